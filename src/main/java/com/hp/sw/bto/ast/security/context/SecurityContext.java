/*
 * Defines what a user's security context offers: validation with and without an HTTP exchange, SSO
 * switching for a domain, access to the user data and an opaque SAML token, and a session-scope
 * flag.
 */
package com.hp.sw.bto.ast.security.context;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface SecurityContext {
    boolean validate(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse);

    boolean validate();

    boolean enableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
	    String domainName);

    boolean disableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
	    String domainName);

    SecurityContextData getSecurityContextData();

    Object getSAMLToken();

    void setSAMLToken(Object token);

    boolean isSessionScope();
    /**
     * In BaseSecurityContext this stays null until the first problem is recorded.
     */
    List<String> getValidationProblems();
}

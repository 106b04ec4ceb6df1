/*
 * Carries identity data with no SSO behaviour: both SSO methods do nothing and return false, and
 * isSessionScope and the no-argument validate also return false. Request-based validation reports
 * only a per-instance flag, which starts false and becomes true once setAlwaysValidated is called;
 * no public method turns it back off. The constructors pass their arguments unchanged to
 * BaseSecurityContext, so customer, tenant and creation-time handling follow the base class.
 */
package com.hp.sw.bto.ast.security.context;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataOnlySecurityContext extends BaseSecurityContext {

    private static final long serialVersionUID = 8373171440174523914L;
    
    /**
     * Not transient, so the flag is part of the serialized form of the context.
     */
    private boolean alwaysValidated = false;
    
    /**
     * These protected constructors, which take no roles or groups, can be used only by subclasses
     * and code in this package.
     */
    protected DataOnlySecurityContext(){
	super();
    }
    
    protected DataOnlySecurityContext(String username){
	super(username);
    }

    protected DataOnlySecurityContext(String username, String customer) {
	super(username, customer);
    }

    protected DataOnlySecurityContext(SecurityContextData securityContextData) {
	super(securityContextData);
    }
    
    public DataOnlySecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups){
	super(userName, roles, groups);
    }
    
    public DataOnlySecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups, Map<String, String> attributes){
	super(userName, roles, groups, attributes);
    }
    
    public DataOnlySecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups){
	super(userName, customer, roles, groups);
    }
    
    public DataOnlySecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups, Map<String, String> attributes){
	super(userName, customer, roles, groups, attributes);
    }
    
    public DataOnlySecurityContext(String username, String customer, String tenants) {
	super(username, customer, tenants);
    }
    
    public DataOnlySecurityContext(String username, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups, String tenants){
	super(username, customer, roles, groups, tenants);
    }
    
    public DataOnlySecurityContext(String username, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups, Map<String, String> attributes, String tenants){
	super(username, customer, roles, groups, attributes, tenants);
    }
    /*
     * (non-Javadoc) 
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#enableSSO(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
     *      java.lang.String)
     */
    public boolean enableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
	    String domainName) {
	// No cookie is written or read; the request, response and domain name are ignored.
	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#disableSSO(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse,
     *      java.lang.String)
     */
    public boolean disableSSO(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse,
	    String domainName) {
	return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#validate(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public boolean validate(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
	// Ignores the request and response, so the result depends only on whether setAlwaysValidated
	// has been called on this instance.
	boolean ret = isAlwaysValidated();
	return ret;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#validate()
     */
    @Override
    public boolean validate() {
	return false;
    }

    /**
     * Acts as a one-way switch: after this call, validate(request, response) returns true for this
     * instance.
     */
    public void setAlwaysValidated() {
	setAlwaysValidated(true);
    }

    private boolean isAlwaysValidated() {
	return alwaysValidated;
    }

    private void setAlwaysValidated(boolean alwaysValidated) {
	this.alwaysValidated = alwaysValidated;
    }
    
    public boolean isSessionScope() {
	return false;
    }

}

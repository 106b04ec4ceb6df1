package com.hp.sw.bto.ast.security.context;

/**
 * Thrown when a SecurityContextData can not be read from a token, as when the token has no user
 * name.
 */
public class SecurityContextDataCreationException extends Exception {

    private static final long serialVersionUID = -5830290470375920632L;

    public SecurityContextDataCreationException(String message) {
	super(message);
    }
}

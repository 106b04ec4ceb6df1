/*
 * Builds SecurityContext objects for callers: each createSecurityContext overload hands its
 * arguments, unchanged and in the same order, to the DataOnlySecurityContext constructor with the
 * matching parameter list. It logs a start and an end message at debug level around that call and
 * returns the new context. One shared factory is exposed through getInstance. Apart from the
 * static logger and instance, the class keeps no state, so calls share nothing mutable and may
 * come in any order. Every call builds a fresh context object.
 */
package com.hp.sw.bto.ast.security.context;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Default implementation of {@link SecurityContextFactory}.
 * 
 */
public class SecurityContextFactoryImpl implements SecurityContextFactory {
	
	/**
	 * This one logger is shared by every overload.
	 */
	private static final Log logger = 
		LogFactory.getLog(SecurityContextFactoryImpl.class);
	
    /**
     * This is created eagerly when the class initializes, so getInstance never sees a null. The
     * constructor is not private, so callers can still make other instances with new.
     */
    private final static SecurityContextFactory instance = 
    	new SecurityContextFactoryImpl();
    
    /**
     * Returns the same object on every call.
     */
    public static SecurityContextFactory getInstance() {
    	return instance;
    }
    
    public SecurityContext createSecurityContext(String userName) {
    	// The isDebugEnabled guard skips the logger call entirely when debug is off. Every
    	// overload below repeats this pattern.
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String) - start");
		}
    	// userName is not checked here. A null or empty name goes straight to the constructor.
    	SecurityContext returnSecurityContext = 
    		new DataOnlySecurityContext(userName);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String) - end");
		}
    	return returnSecurityContext;
	}

    public SecurityContext createSecurityContext(String userName, String customer) {
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String) - start");
		}
    	SecurityContext returnSecurityContext = 
    		new DataOnlySecurityContext(userName, customer);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String) - end");
		}
    	return returnSecurityContext;
	}

    /**
     * The roles and groups arrays are handed over as they are, with no null check or copy in this
     * method.
     */
    public SecurityContext createSecurityContext(String userName,
			PropertyOrigin[] roles, PropertyOrigin[] groups) {
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, PropertyOrigin[]," +
					" PropertyOrigin[]) - start");
		}
    	SecurityContext returnSecurityContext = 
    		new DataOnlySecurityContext(userName, roles, groups);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, PropertyOrigin[], PropertyOrigin[]) - end");
		}
    	return returnSecurityContext;
	}

	/**
	 * The attributes map is forwarded as is. Any handling of null or empty maps belongs to the
	 * constructor.
	 */
	public SecurityContext createSecurityContext(String userName,
			PropertyOrigin[] roles, PropertyOrigin[] groups, Map<String, String> attributes) {
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, PropertyOrigin[]," +
					" PropertyOrigin[], Map<String,String>) - start");
		}

		SecurityContext returnSecurityContext = 
    		new DataOnlySecurityContext(userName, roles, groups, attributes);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, PropertyOrigin[], PropertyOrigin[], Map<String,String>) - end");
		}
    	return returnSecurityContext;
	}

	public SecurityContext createSecurityContext(String userName,
			String customer, PropertyOrigin[] roles, PropertyOrigin[] groups) {
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String," +
					" PropertyOrigin[], PropertyOrigin[]) - start");
		}
    	SecurityContext returnSecurityContext = 
    		new DataOnlySecurityContext(userName, customer, roles, groups);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String, PropertyOrigin[], PropertyOrigin[]) - end");
		}
    	return returnSecurityContext;
	}

	public SecurityContext createSecurityContext(String userName,
			String customer, PropertyOrigin[] roles, PropertyOrigin[] groups,
			Map<String, String> attributes) {
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String," +
					" PropertyOrigin[], PropertyOrigin[]," +
					" Map<String,String>) - start");
		}
    	SecurityContext returnSecurityContext =
    		new DataOnlySecurityContext(userName, customer, roles, groups, attributes);
    	if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(String, String, PropertyOrigin[], PropertyOrigin[], Map<String,String>) - end");
		}
    	return returnSecurityContext;
	}

	/**
	 * tenants arrives as a single String and is passed on without being split or parsed here.
	 */
	public SecurityContext createSecurityContext(String userName,
				String customer, String tenants) {
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer, tenants) - start");
		}
		
		SecurityContext returnSecurityContext = 
				new DataOnlySecurityContext(userName, customer, tenants);
		
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer, tenants) - end");
		}
		
		return returnSecurityContext;
	}

	@Override
	public SecurityContext createSecurityContext(String userName, String customer,
			PropertyOrigin[] roles, PropertyOrigin[] groups, String tenants) {
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer, roles, groups, tenants) - start");
		}
		
		SecurityContext returnSecurityContext = 
				new DataOnlySecurityContext(userName, customer, roles, groups, tenants);
		
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer,roles, groups, tenants) - end");
		}
		
		return returnSecurityContext;
	}

	/**
	 * This is the widest overload. The others each pass a subset of these arguments, always in the
	 * order userName, customer, roles, groups, attributes, tenants.
	 */
	@Override
	public SecurityContext createSecurityContext(String userName, String customer,
			PropertyOrigin[] roles, PropertyOrigin[] groups,
			Map<String, String> attributes, String tenants) {
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer, roles, groups, attributes, tenants) - start");
		}
		
		// If the constructor throws, the exception reaches the caller and the end message is never
		// logged. A start message without a matching end therefore marks a failed build.
		SecurityContext returnSecurityContext = new DataOnlySecurityContext(
				userName, customer, roles, groups, attributes, tenants);
		
		if (logger.isDebugEnabled()) {
			logger.debug("createSecurityContext(userName, customer,roles, groups,attributes, tenants) - end");
		}
		
		return returnSecurityContext;
	}

}

/*
 * Holds the shared state behind a security context: a SecurityContextData record with the user
 * name, roles, groups and attribute map, plus an opaque SAML token, an Idm context object and a
 * list of validation problems built on demand. Every constructor leaves the data object with a
 * TOKEN_CREATION_TIME attribute set to the current time in milliseconds, written as a decimal
 * string. Customer and tenant values go into that same attribute map under the CUSTOMER and
 * AUTHORIZED_TENANTS keys. The class is abstract and leaves request-based validation, the SSO
 * methods and the session-scope flag to subclasses.
 */
package com.hp.sw.bto.ast.security.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public abstract class BaseSecurityContext implements SecurityContext, Serializable {

    private static final long serialVersionUID = -8791714211348073736L;

    protected SecurityContextData securityContextData;

    protected Object samlToken;
    /**
     * Stays null until addValidationProblem is first called, so getValidationProblems returns
     * null, not an empty list, when nothing was recorded.
     */
    protected List<String> validationProblems = null;
    
    /**
     * Holds the data of the corresponding Idm security context
     */
    protected Object idmSecurityContext;

    /**
     * Every other constructor either chains here or repeats these two steps, so no context exists
     * without a data object and a creation time.
     */
    protected BaseSecurityContext() {
	securityContextData = new SecurityContextData();
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    protected BaseSecurityContext(String username) {
	this();
	securityContextData.setUserName(username);
    }

    /**
     * The roles and groups arrays go to the data object as they are, and no customer or tenant
     * attribute is added.
     */
    public BaseSecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups) {
	securityContextData = new SecurityContextData(userName, roles, groups);
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    public BaseSecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups,
	    Map<String, String> attributes) {
	// The caller's map becomes the data object's attribute map, so it must be non-null and
	// writable: the creation time is put into it at once, and the caller sees that entry.
	securityContextData = new SecurityContextData(userName, roles, groups, attributes);
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    protected BaseSecurityContext(String username, String customer) {
	this();
	// A null or empty customer is skipped, so the CUSTOMER key is absent rather than blank.
	if (customer != null && !customer.equals("")) {
	    securityContextData.addAttribute(SecurityContextData.CUSTOMER, customer);
	}
	securityContextData.setUserName(username);
    }

    public BaseSecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups) {
	securityContextData = new SecurityContextData(userName, roles, groups);
	// Here the customer is stored even when it is null or empty, unlike in the two-argument
	// constructor.
	securityContextData.addAttribute(SecurityContextData.CUSTOMER, customer);
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    public BaseSecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups,
	    Map<String, String> attributes) {
	securityContextData = new SecurityContextData(userName, roles, groups, attributes);
	securityContextData.addAttribute(SecurityContextData.CUSTOMER, customer);
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    protected BaseSecurityContext(String username, String customer, String tenants) {
	// Builds through the (username, customer) constructor first, then adds the tenants string only
	// when it is non-empty.
	this(username, customer);
	if (tenants != null && !tenants.equals("")) {
	    securityContextData.addAttribute(SecurityContextData.AUTHORIZED_TENANTS, tenants);
	}
    }

    public BaseSecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups,
	    String tenants) {
	this(userName, customer, roles, groups);
	if (tenants != null && !tenants.equals("")) {
	    securityContextData.addAttribute(SecurityContextData.AUTHORIZED_TENANTS, tenants);
	}
    }

    public BaseSecurityContext(String userName, String customer, PropertyOrigin[] roles, PropertyOrigin[] groups,
	    Map<String, String> attributes, String tenants) {
	this(userName, customer, roles, groups, attributes);
	if (tenants != null && !tenants.equals("")) {
	    securityContextData.addAttribute(SecurityContextData.AUTHORIZED_TENANTS, tenants);
	}
    }

    /**
     * Stores the string as given, an empty string included, while null leaves any earlier value in
     * place.
     */
    public void setAuthorizedTenats(String tenants) {
	if (tenants != null) {
	    securityContextData.addAttribute(SecurityContextData.AUTHORIZED_TENANTS, tenants);
	}

    }

    /**
     * Joins the entries with a trailing comma, so ["t1","t2"] becomes "t1,t2,";
     * getAuthorizedTenantsAsList reads that back as two entries because it skips empty pieces. An
     * empty list leaves the attribute unchanged, and the list itself must be non-null.
     */
    public void setAuthorizedTenats(List<String> tenants) {
	if (tenants.size() > 0) {
	    StringBuilder sb = new StringBuilder();
	    ListIterator<String> listIterator = tenants.listIterator();
	    while (listIterator.hasNext()) {
		sb.append(listIterator.next());
		sb.append(",");
	    }
	    securityContextData.addAttribute(SecurityContextData.AUTHORIZED_TENANTS, sb.toString());
	}

    }

    public void setTokenCreationTime(String tokenCreationTime) {
	// Attributes are keyed by name, so this overwrites any earlier creation time.
	securityContextData.addAttribute(SecurityContextData.TOKEN_CREATION_TIME, tokenCreationTime);
    }

    public boolean isEmpty() {
	// True when the data object is null or when its user name is null or empty.
	boolean ret = SecurityContextData.isEmpty(getSecurityContextData());
	return ret;
    }

    protected BaseSecurityContext(SecurityContextData securityContextData) {
	super();
	// The given object is used itself, and its TOKEN_CREATION_TIME is overwritten with the current
	// time, so the argument must be non-null.
	this.securityContextData = securityContextData;
	setTokenCreationTime(String.valueOf(System.currentTimeMillis()));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#getSecurityContextData()
     */
    public SecurityContextData getSecurityContextData() {
	return securityContextData;
    }

    public Object getSAMLToken() {
	return samlToken;
    }

    public void setSAMLToken(Object token) {
	samlToken = token;
    }

    @Override
    public String toString() {
	// The output looks like "ClassName@1a2b3c SecurityContextData is [usr=alice&atr=...].", where
	// the brackets hold the serialized token from SecurityContextData.toString.
	StringBuffer sb = new StringBuffer(getClass().getName());
	sb.append("@");
	sb.append(Integer.toHexString(hashCode()));
	if (getSecurityContextData() != null) {
	    sb.append(" SecurityContextData is [");
	    sb.append(getSecurityContextData().toString());
	    sb.append("].");
	} else {
	    sb.append(" SecurityContextData is [null]");
	}
	return sb.toString();
    }
    
    /**
     * 
     * Getter for iim security context.
     * 
     * @return the Idm security context.
     */
    public Object getIdmSecurityContext() {
	return idmSecurityContext;
    }

    /**
     * 
     * Setter for the idm security context.
     * 
     * @param idmSecurityContext The Idm security context.
     */
    public void setIdmSecurityContext(Object idmSecurityContext) {
	this.idmSecurityContext = idmSecurityContext;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.hp.sw.bto.ast.security.context.SecurityContext#validate() By default - no external validation for security context
     */
    public boolean validate() {
	// Returns false unless a subclass overrides it.
	return false;
    }

    public List<String> getValidationProblems() {
	return this.validationProblems;
    }

    protected void addValidationProblem(String validationProblem) {
	// Creates the list on first use and keeps duplicates in the order they were added.
	if (this.validationProblems == null) {
	    this.validationProblems = new ArrayList<String>();
	}
	this.validationProblems.add(validationProblem);
    }
}

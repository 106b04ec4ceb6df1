/*
 * Represents a user's identity as a user name, arrays of PropertyOrigin for roles and groups, and
 * a string map of attributes, and turns it into a single text token and back. getToken writes
 * "usr=name&rls=r1;r2&grp=g1&atr=KEY#value;KEY2#value2" and keeps only external roles and groups.
 * The String constructor parses that form and marks every parsed role and group as external. The
 * text NO_COOKIE stands for a missing token in both directions, through the tokenExist flag.
 * Equality and hashing use the user name only.
 */
package com.hp.sw.bto.ast.security.context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityContextData implements Serializable {

    private static final long serialVersionUID = -2411063809585874883L;

    private static final Log logger = LogFactory.getLog(SecurityContextData.class);

    /**
     * Two records are equal when their user names match, two nulls included; roles, groups and
     * attributes are not compared.
     */
    @Override
    public boolean equals(Object other) {
	if (!(other instanceof SecurityContextData))
	    return false;
	SecurityContextData castOther = (SecurityContextData) other;
	boolean ret = false;
	
	if (this.userName == null) {
	    ret = castOther.userName == null;
	} else
	    ret = this.userName.equals(castOther.userName);
	return ret;
    }

    @Override
    public int hashCode() {
	// Follows equals: the user name alone.
	return this.userName == null ? 0 : this.userName.hashCode();
    }

    /**
     * False only after the NO_COOKIE text has been parsed; getToken then returns that text instead
     * of building a token.
     */
    private boolean tokenExist = true;

    private String userName = null;

    private PropertyOrigin[] roles = null;

    private PropertyOrigin[] groups = null;

    /**
     * Starts as an empty HashMap but can be replaced, null included, through setAttributes or the
     * four-argument constructor; getAttribute and addAttribute expect it to be non-null.
     */
    private Map<String, String> attributes = new HashMap<String, String>();
    /*
     * Attributes
     */
    public static final String CUSTOMER = "CUSTOMER";
    public static final String CUSTOMERID = "CUSTOMERID";
    public static final String TOKENID = "TOKENID";
    public static final String TOKEN_CREATION_TIME = "TOKEN_CREATION_TIME";
    public static final String TOKEN_GLOBAL_TIMEOUT = "TOKEN_GLOBAL_TIMEOUT";
    public static final String AUTHORIZED_TENANTS = "AUTHORIZED_TENANTS";
    public static final String SIGNATURE = "SIGNATURE";

    /*
     * Delimiters for token parsing.
     */
    public static final String SECURITY_CONTEXT_DATA_TOKEN = "sdt";

    public static final String USER_NAME = "usr";
    
    public static final String ROLES = "rls";
    
    public static final String GROUPS = "grp";
    
    public static final String ATTRIBUTES = "atr";
    
    public static final String TOKEN_DELIMITER = "&";
    
    public static final String STRING_DELIMITER = ";";
    
    public static final String ATTRIBUTE_DELIMITER = "#";

    public static final String DELIMITER = "=";
    
    public static final String LWSSO_COOKIE_NOT_EXIST = "NO_COOKIE";
    
    /**
     * Evaluates to "sdt=NO_COOKIE".
     */
    public static final String EMPTY_TOKEN = SECURITY_CONTEXT_DATA_TOKEN + DELIMITER + LWSSO_COOKIE_NOT_EXIST;

    public SecurityContextData() {
	setTokenExist(true);
    }

    public SecurityContextData(String wholeToken) throws SecurityContextDataCreationException {
	if (logger.isDebugEnabled()) {
	    logger.debug("SecurityContextData(String) - start. Token is [" + wholeToken + "].");
	}

	// Only the exact text NO_COOKIE marks a missing token; in this branch the user name stays null
	// and no exception is thrown.
	if (LWSSO_COOKIE_NOT_EXIST.equals(wholeToken)) {
	    setTokenExist(false);
	} else {
	    if (wholeToken != null) {
		// For example, "usr=alice&rls=admin;ops&atr=CUSTOMER#acme" gives user "alice", roles admin
		// and ops, and attributes {CUSTOMER=acme}. A later part with the same prefix wins, and
		// parts with other prefixes are ignored.
		String[] tokens = wholeToken.split(TOKEN_DELIMITER);
		for (int i = 0; i < tokens.length; i++) {
		    String token = tokens[i];
		    if (token.startsWith(USER_NAME)) {
			// The cut skips the prefix and one delimiter character, so "usr=alice" yields "alice".
			this.userName = token.substring(USER_NAME.length() + DELIMITER.length());
		    } else if (token.startsWith(ROLES)) {
			String rolesString = token.substring(ROLES.length() + DELIMITER.length());
			this.roles = getArrayFromToken(rolesString);
		    } else if (token.startsWith(GROUPS)) {
			String groupsString = token.substring(GROUPS.length() + DELIMITER.length());
			this.groups = getArrayFromToken(groupsString);
		    } else if (token.startsWith(ATTRIBUTES)) {
			String attrString = token.substring(ATTRIBUTES.length() + DELIMITER.length());
			// Replaces the whole map, so only the last atr part supplies attributes.
			this.attributes = getAttributesFromToken(attrString);
		    }
		}

	    }

	    // A null token, or one without a non-empty usr part, fails here.
	    if (this.userName == null || this.userName.equals("")) {
		throw new SecurityContextDataCreationException("User name is empty. " + "token is [" + wholeToken
			+ "].");
	    }
	    setTokenExist(true);
	}
	if (logger.isDebugEnabled()) {
	    logger.debug("SecurityContextData(String) - end");
	}
    }
    
    public SecurityContextData(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups){
	this();
	this.userName = userName;
	this.roles = roles;
	this.groups = groups;
    }

    public SecurityContextData(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups, Map<String, String> attributes){
	this(userName, roles, groups);
	// The caller's map becomes this record's map, so later addAttribute calls write into it.
	this.attributes = attributes;
    }

    /*
     * Attributes additional mandatory methods
     */

    public String getTokenCreationTime() {
	// These getters check the map for null first, so they return null rather than failing after
	// setAttributes(null).
	if (attributes != null && attributes.containsKey(TOKEN_CREATION_TIME)) {
	    return getAttribute(TOKEN_CREATION_TIME);
	}
	return null;
    }

    public String getTokenGlobalTimeout() {
	if (attributes != null && attributes.containsKey(TOKEN_GLOBAL_TIMEOUT)) {
	    return getAttribute(TOKEN_GLOBAL_TIMEOUT);
	}
	return null;
    }

    public String getAuthorizedTenants() {
	if (attributes != null && attributes.containsKey(AUTHORIZED_TENANTS)) {
	    return getAttribute(AUTHORIZED_TENANTS);
	}
	return null;
    }
    public List<String> getAuthorizedTenantsAsList() {
	List<String> tenats = new ArrayList<String>();
	
	if (attributes != null && attributes.containsKey(AUTHORIZED_TENANTS)) {
	   // Splits on commas and skips empty pieces, so "t1,,t2," gives [t1, t2]; the result is a new
	   // list that is empty when the attribute is absent.
	   StringTokenizer stk= new   StringTokenizer(attributes.get(AUTHORIZED_TENANTS),",");
	   while(stk.hasMoreElements()){
	       tenats.add(stk.nextToken());
	   }
	    
	}
	
	return tenats;
    }
    
    public String getSignature() {
	if (attributes != null && attributes.containsKey(SIGNATURE)) {
	    return getAttribute(SIGNATURE);
	}
	return null;
    }

    /*
     * Mandatory methods
     */

    public String getUserName() {
	return userName;
    }

    public void setUserName(String userName) {
	this.userName = userName;
    }
    
    public void setGlobalTimeout(String globalTimeout) {
	addAttribute(TOKEN_GLOBAL_TIMEOUT, globalTimeout);

    }

    /**
     * For example, user "alice" with roles admin (external) and local (not external), no groups
     * and attributes {CUSTOMER=acme} gives "usr=alice&rls=admin&atr=CUSTOMER#acme". The result is
     * null when tokenExist is true but the user name is null or empty.
     */
    public String getToken() {
	String ret = null;
	if (isTokenExist()) {
	    StringBuilder token = new StringBuilder();
	    if (getUserName() != null && !getUserName().equals("")) {
		token.append(USER_NAME);
		token.append(DELIMITER);
		token.append(getUserName());
		String rolesString = getPublicPropertyOrigin4Token(this.roles);
		if (rolesString != null) {
		    token.append(TOKEN_DELIMITER);
		    token.append(ROLES);
		    token.append(DELIMITER);
		    token.append(rolesString);
		}
		String groupString = getPublicPropertyOrigin4Token(this.groups);
		if (groupString != null) {
		    token.append(TOKEN_DELIMITER);
		    token.append(GROUPS);
		    token.append(DELIMITER);
		    token.append(groupString);
		}
		// HashMap iteration decides the attribute order, so equal maps can serialize in different
		// orders.
		if (this.attributes != null && this.attributes.size() > 0) {
		    String attrString = getAttributes4Token(this.attributes);
		    token.append(TOKEN_DELIMITER);
		    token.append(ATTRIBUTES);
		    token.append(DELIMITER);
		    token.append(attrString);
		}
	    } else {
		logger.trace("Can not create token. User name is empty");
	    }
	    // The builder is empty only when the user name branch was skipped, and that is what makes
	    // the result null.
	    if (token != null && token.length() > 0) {
		ret = token.toString();
	    }
	} else {
	    ret = LWSSO_COOKIE_NOT_EXIST;
	}
	return ret;
    }

    @Override
    public String toString() {
	// Can return null, because getToken does so for an empty user name.
	return getToken();
    }

    public PropertyOrigin[] getRoles() {
	return this.roles;
    }

    public PropertyOrigin[] getGroups() {
	return this.groups;
    }

    public Map<String, String> getAttributes() {
	return this.attributes;
    }

    public String getAttribute(String key) {

	return this.attributes.get(key);
    }

    public void addAttribute(String name, String value) {
	this.attributes.put(name, value);
    }

    public void setRoles(PropertyOrigin[] roles) {
	this.roles = roles;
    }

    /**
     * Keeps the names of non-null external entries and joins them with ";", so a and b give "a;b".
     * It returns null for a null array or when no entry is external, which drops that section from
     * the token.
     */
    private String getPublicPropertyOrigin4Token(PropertyOrigin[] propertyList) {
	String ret = null;
	if (propertyList != null) {
	    ArrayList<String> externalProperties = new ArrayList<String>();
	    for (int i = 0; i < propertyList.length; i++) {
		if (propertyList[i] != null) {
		    if (propertyList[i].isExternal()) {
			externalProperties.add(new String(propertyList[i].getName()));
		    }
		}

	    }
	    if (externalProperties.size() > 0) {
		ret = new String();

		for (String value : externalProperties) {
		    ret += value + STRING_DELIMITER;
		}

		// Removes the final ";" added by the loop; the list is non-empty here, so the cut stays in
		// range.
		ret = ret.substring(0, ret.length() - 1);

	    }
	}
	return ret;
    }

    /**
     * Each name split from the section becomes an external PropertyOrigin; an empty section such
     * as "rls=" yields one entry with an empty name, because splitting "" returns one empty
     * string.
     */
    private PropertyOrigin[] getArrayFromToken(String rolesString) {
	String[] roles = rolesString.split(STRING_DELIMITER);
	PropertyOrigin[] ret = new PropertyOrigin[roles.length];
	for (int i = 0; i < roles.length; i++) {
	    ret[i] = new PropertyOrigin(roles[i], true);

	}
	return ret;
    }

    /**
     * Called only with a non-empty map, since with zero entries the trailing-delimiter cut would
     * get a negative end index. A null value is written as the text "null".
     */
    private String getAttributes4Token(Map<String, String> attributes) {
	String ret = null;
	if (attributes != null) {
	    ret = new String();
	    Set<String> keySet = attributes.keySet();
	    Iterator<String> iterator = keySet.iterator();
	    while (iterator.hasNext()) {
		String key = iterator.next();
		String value = attributes.get(key);
		ret += key + ATTRIBUTE_DELIMITER + value + STRING_DELIMITER;

	    }

	    ret = ret.substring(0, ret.length() - 1);

	}
	return ret;
    }

    private Map<String, String> getAttributesFromToken(String attrString) {
	Map<String, String> ret = new HashMap<String, String>();
	String[] attributes = attrString.split(STRING_DELIMITER);
	for (int i = 0; i < attributes.length; i++) {
	    String[] keyAndValue = attributes[i].split(ATTRIBUTE_DELIMITER);
	    // Keeps only pieces with exactly one key and one value: "k#v" is stored, "k#" splits to
	    // ["k"] because trailing empty strings are dropped, and "a#b#c" gives three parts and is
	    // skipped.
	    if (keyAndValue.length == 2) {
		ret.put(keyAndValue[0], keyAndValue[1]);
	    }

	}
	return ret;
    }

    public void setGroups(PropertyOrigin[] groups) {
	this.groups = groups;
    }

    public void setAttributes(Map<String, String> attributes) {
	this.attributes = attributes;
    }

    private boolean isTokenExist() {
	return tokenExist;
    }

    private void setTokenExist(boolean tokenExist) {
	this.tokenExist = tokenExist;
    }

    private boolean isEmpty() {
	    return getUserName() == null || getUserName().equals("");
    }

    public static boolean isEmpty(SecurityContextData securityContextData) {
	// Treats a null record like one with no user name, so callers need no separate null check.
	boolean ret = securityContextData == null || securityContextData.isEmpty();
	return ret;
    }
}

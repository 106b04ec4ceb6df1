package com.hp.sw.bto.ast.security.context;

import java.util.Map;

/**
 * Each method has the same parameter list as a BaseSecurityContext constructor. The tenants string
 * is read back by SecurityContextData.getAuthorizedTenantsAsList as a comma-separated list.
 */
public interface SecurityContextFactory {
	/**
	 * Creates SecurityContext for provided user name.
	 * @param userName the name of the user for which context is needed.
	 * @return SecurityContext object for the provided user name.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName);

	/**
	 * Creates SecurityContext for provided user name, roles and groups.
	 * @param userName  the name of the user for which context is needed.
	 * @param roles     roles which will be associated to SecurityContext
	 *                  object
	 * @param groups    groups which will be associated to SecurityContext
	 *                  object
	 * @return SecurityContext object for the provided user name, roles and groups.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups);

	/**
	 * Creates SecurityContext for provided user name, roles, groups and attributes.
	 * @param userName the name of the user for which context is needed.
	 * @param roles     roles which will be associated to SecurityContext
	 *                  object
	 * @param groups    groups which will be associated to SecurityContext
	 *                  object
	 * @param attributes A map of additional attributes associated with the user 
	 * @return SecurityContext object for the provided user name, roles, groups and attributes.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName, PropertyOrigin[] roles, PropertyOrigin[] groups,
			Map<String, String> attributes);

	/**
	 * Creates SecurityContext for provided user name and customer.
	 * @param userName the name of the user for which context is needed.
	 * @param customer The customer the user belongs to (or an empty strings if the user does not belong to a customer). 
	 * @return SecurityContext object for the provided user name and customer.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName, String customer);

	/**
	 * Creates SecurityContext for provided user name, roles, groups and customer.
	 * @param userName the name of the user for which context is needed.
	 * @param customer The customer the user belongs to (or an empty strings if the user does not belong to a customer).
	 * @param roles     roles which will be associated to SecurityContext
	 *                  object
	 * @param groups    groups which will be associated to SecurityContext
	 *                  object
	 * @return SecurityContext object for the provided user name, customer, roles and groups.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName, String customer, PropertyOrigin[] roles,
			PropertyOrigin[] groups);

	/**
	 * Creates SecurityContext for provided user name, roles, groups, customer and attributes.
	 * @param userName the name of the user for which context is needed.
	 * @param customer The customer the user belongs to (or an empty strings if the user does not belong to a customer).
	 * @param roles     roles which will be associated to SecurityContext
	 *                  object
	 * @param groups    groups which will be associated to SecurityContext
	 *                  object
	 * @param attributes A map of additional attributes associated with the user
	 * @return SecurityContext object for the provided user name, customer, roles, groups and attributes.
	 * @see SecurityContext
	 */
	SecurityContext createSecurityContext(String userName, String customer, PropertyOrigin[] roles,
			PropertyOrigin[] groups, Map<String, String> attributes);
	 /**
     * Creates SecurityContext for provided user name and customer.
     * 
     * @param userName
     *            the name of the user for which context is needed.
     * @param customer
     *            The customer the user belongs to (or an empty strings if the user does not belong to a
     *            customer).
     * @param tenants
     *            The authorized tenants for which the user belongs.
     * @return SecurityContext object for the provided user name and customer.
     * @see SecurityContext
     */
    SecurityContext createSecurityContext(String userName, String customer, String tenants);

    /**
     * Creates SecurityContext for provided user name, roles, groups, customer and tenants which the user belong.
     * 
     * @param userName
     *            the name of the user for which context is needed.
     * @param customer
     *            The customer the user belongs to (or an empty strings if the user does not belong to a
     *            customer).
     * @param roles
     *            roles which will be associated to SecurityContext object
     * @param groups
     *            groups which will be associated to SecurityContext object
     * @param tenants
     *            The authorized tenants for which the user belongs.
     * @return SecurityContext object for the provided user name, customer, roles and groups.
     * @see SecurityContext
     */
    SecurityContext createSecurityContext(String userName, String customer, PropertyOrigin[] roles,
            PropertyOrigin[] groups, String tenants);

    
    /**
     * Creates SecurityContext for provided user name, roles, groups, customer and attributes.
     * 
     * @param userName
     *            the name of the user for which context is needed.
     * @param customer The customer the user belongs to (or an empty strings if the user does not belong to a customer).
     * @param roles  roles which will be associated to SecurityContext
     *                  object
     * @param groups  groups which will be associated to SecurityContext
     *                  object
     * @param attributes A map of additional attributes associated with the user
     * @param tenants
     *            The authorized tenants for which the user belongs.
     * @return SecurityContext object for the provided user name, customer, roles, groups and attributes.
     * @see SecurityContext
     */
    SecurityContext createSecurityContext(String userName, String customer, PropertyOrigin[] roles,
            PropertyOrigin[] groups, Map<String, String> attributes, String tenants);
}

/*
 * Exercises the security context factory, DataOnlySecurityContext and SecurityContextData through
 * creation by every factory overload, writing and reading tokens, attribute and tenant rules, and
 * Java serialization. The ROLES and GROUPS fixtures are checked by identity, so the tests show
 * that contexts keep the very arrays they were given. The recorder proxies append every method
 * name called on them to calls, which lets a test prove that a context never touched the request
 * or response it was handed.
 */
package com.hp.sw.bto.ast.security.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class SecurityContextTest {

    /**
     * Obtained once through getInstance and shared by every test.
     */
    private static final SecurityContextFactory factory = SecurityContextFactoryImpl.getInstance();

    /**
     * Mixes one external and one internal role, so token tests can show that only "admin" is
     * written while serialization keeps "local" with its flag.
     */
    private static final PropertyOrigin[] ROLES = { new PropertyOrigin("admin", true), new PropertyOrigin("local", false) };

    private static final PropertyOrigin[] GROUPS = { new PropertyOrigin("dev", true) };

    /** Names of the methods called on the request and response made by {@link #recorder}. */
    private final List<String> calls = new ArrayList<String>();

    /**
     * Builds a JDK dynamic proxy for one interface whose handler logs the method name and returns
     * null; a method with a primitive return type would throw NullPointerException on that null,
     * so the proxy serves only to detect calls.
     */
    private <T> T recorder(Class<T> type) {
	return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
		(proxy, method, args) -> {
		    calls.add(method.getName());
		    return null;
		}));
    }

    /**
     * Returns a new map on each call so no two contexts share one attribute map.
     */
    private static Map<String, String> tokenId() {
	Map<String, String> ret = new HashMap<String, String>();
	ret.put(SecurityContextData.TOKENID, "42");
	return ret;
    }

    private static SecurityContextData data(SecurityContext context) {
	return context.getSecurityContextData();
    }

    @Test
    public void everyOverloadCreatesADataOnlyContext() {
	// The creation time must fall between before and after, proving it is stamped in milliseconds
	// when the context is built.
	long before = System.currentTimeMillis();
	SecurityContext[] contexts = { factory.createSecurityContext("alice"),
		factory.createSecurityContext("alice", "acme"),
		factory.createSecurityContext("alice", ROLES, GROUPS),
		factory.createSecurityContext("alice", ROLES, GROUPS, tokenId()),
		factory.createSecurityContext("alice", "acme", ROLES, GROUPS),
		factory.createSecurityContext("alice", "acme", ROLES, GROUPS, tokenId()),
		factory.createSecurityContext("alice", "acme", "t1,t2"),
		factory.createSecurityContext("alice", "acme", ROLES, GROUPS, "t1,t2"),
		factory.createSecurityContext("alice", "acme", ROLES, GROUPS, tokenId(), "t1,t2") };
	long after = System.currentTimeMillis();
	// Each string holds one flag per overload, in the order of contexts; for index 3 (roles,
	// groups, token id) the flags are 1, 0, 1, 0, so roles and token id are expected while
	// customer and tenants stay null.
	String withRoles = "001111011", withCustomer = "010011111", withTokenId = "000101001", withTenants = "000000111";
	for (int i = 0; i < contexts.length; i++) {
	    assertTrue(contexts[i] instanceof DataOnlySecurityContext);
	    SecurityContextData data = data(contexts[i]);
	    assertEquals("alice", data.getUserName());
	    // assertSame rather than assertEquals, because the arrays are expected to be stored by
	    // reference.
	    assertSame(withRoles.charAt(i) == '1' ? ROLES : null, data.getRoles());
	    assertSame(withRoles.charAt(i) == '1' ? GROUPS : null, data.getGroups());
	    assertEquals(withCustomer.charAt(i) == '1' ? "acme" : null, data.getAttribute(SecurityContextData.CUSTOMER));
	    assertEquals(withTokenId.charAt(i) == '1' ? "42" : null, data.getAttribute(SecurityContextData.TOKENID));
	    assertEquals(withTenants.charAt(i) == '1' ? "t1,t2" : null, data.getAuthorizedTenants());
	    long created = Long.parseLong(data.getTokenCreationTime());
	    assertTrue(created >= before && created <= after);
	}
    }

    @Test
    public void emptyCustomerAndTenantsAddNoAttributeWhereTheCodeSaysSo() {
	// An empty customer and empty tenants add no attribute, leaving only the creation time.
	Map<String, String> attributes = data(factory.createSecurityContext("alice", "", "")).getAttributes();
	assertEquals(Collections.singleton(SecurityContextData.TOKEN_CREATION_TIME), attributes.keySet());
	// The String cast selects the tenants overload over the Map one; a null customer still adds a
	// CUSTOMER key, while null tenants add none.
	attributes = data(factory.createSecurityContext("alice", null, ROLES, GROUPS, (String) null)).getAttributes();
	assertTrue(attributes.containsKey(SecurityContextData.CUSTOMER));
	assertFalse(attributes.containsKey(SecurityContextData.AUTHORIZED_TENANTS));
    }

    @Test
    public void getTokenWritesUserExternalRolesGroupsAndAttributes() {
	SecurityContext context = factory.createSecurityContext("alice", "acme", ROLES, GROUPS);
	String token = data(context).getToken();
	// Sections are joined by '&' and the internal "local" role is left out; attributes follow as
	// KEY#value pairs split by ';', compared as a set so the test does not depend on their order.
	String prefix = "usr=alice&rls=admin&grp=dev&atr=";
	assertTrue(token, token.startsWith(prefix));
	assertEquals(new HashSet<String>(Arrays.asList("CUSTOMER#acme",
		"TOKEN_CREATION_TIME#" + data(context).getTokenCreationTime())),
		new HashSet<String>(Arrays.asList(token.substring(prefix.length()).split(";"))));
	// Both toString methods expose the token, the context's wrapped in brackets at its end.
	assertEquals(token, data(context).toString());
	assertTrue(context.toString().endsWith(" SecurityContextData is [" + token + "]."));
    }

    @Test
    public void getTokenLeavesOutWhatItCannotWrite() throws Exception {
	PropertyOrigin[] internal = { new PropertyOrigin("local", false) };
	// A null group entry is skipped and a role array holding only internal roles writes no rls
	// section at all.
	SecurityContextData data = new SecurityContextData("alice", internal, new PropertyOrigin[] { null, GROUPS[0] });
	assertEquals("usr=alice&grp=dev", data.getToken());
	data.setGroups(internal);
	assertEquals("usr=alice", data.getToken());
	// Without a user name no token can be built, so getToken returns null.
	assertNull(data(factory.createSecurityContext(null, ROLES, GROUPS)).getToken());
	// The NO_COOKIE marker is given back unchanged as the token.
	assertEquals("NO_COOKIE", new SecurityContextData("NO_COOKIE").getToken());
    }

    @Test
    public void aTokenReadBackKeepsTheContext() throws Exception {
	SecurityContext context = factory.createSecurityContext("alice", "acme", ROLES, GROUPS, tokenId(), "t1,t2");
	SecurityContextData read = new SecurityContextData(data(context).getToken());
	assertEquals("alice", read.getUserName());
	// Only the external role was written, so one role comes back, marked external.
	assertEquals(1, read.getRoles().length);
	assertEquals("admin", read.getRoles()[0].getName());
	assertTrue(read.getRoles()[0].isExternal());
	assertEquals("dev", read.getGroups()[0].getName());
	assertEquals(data(context).getAttributes(), read.getAttributes());
	assertEquals(Arrays.asList("t1", "t2"), read.getAuthorizedTenantsAsList());
    }

    @Test
    public void readingATokenDropsMalformedPieces() throws Exception {
	// Unknown key xyz is ignored, roles split on ';' and come back external, and attribute entries
	// without '#', with an empty value or with two '#' are dropped; with no grp section the groups
	// stay null.
	SecurityContextData read = new SecurityContextData("usr=bob&xyz=1&rls=a;b&atr=K#v;bad;E#;X#1#2");
	assertEquals("bob", read.getUserName());
	assertEquals("b", read.getRoles()[1].getName());
	assertTrue(read.getRoles()[1].isExternal());
	assertNull(read.getGroups());
	assertEquals(Collections.singletonMap("K", "v"), read.getAttributes());
	// NO_COOKIE parses into an empty data with no attributes rather than being refused.
	SecurityContextData noCookie = new SecurityContextData("NO_COOKIE");
	assertTrue(SecurityContextData.isEmpty(noCookie));
	assertTrue(noCookie.getAttributes().isEmpty());
    }

    @Test
    public void aTokenWithoutUserNameIsRefused() {
	// A missing usr section, an empty user name and a null token all fail with the same message,
	// which embeds the token as given.
	for (String token : new String[] { "rls=admin&grp=dev", "usr=", null }) {
	    try {
		new SecurityContextData(token);
		fail(token);
	    } catch (SecurityContextDataCreationException e) {
		assertEquals("User name is empty. token is [" + token + "].", e.getMessage());
	    }
	}
    }

    @Test
    public void validateAnswersFromTheFlagAndSsoChangesNothing() {
	DataOnlySecurityContext context = (DataOnlySecurityContext) factory.createSecurityContext("alice");
	HttpServletRequest request = recorder(HttpServletRequest.class);
	HttpServletResponse response = recorder(HttpServletResponse.class);
	// By default validation and both SSO calls answer false, and calls must stay empty, proving
	// none of them read or write the request or response.
	assertFalse(context.validate(request, response));
	assertFalse(context.enableSSO(request, response, "example.org"));
	assertFalse(context.disableSSO(request, response, "example.org"));
	assertTrue(calls.isEmpty());
	context.setAlwaysValidated();
	assertTrue(context.validate(request, response));
	// setAlwaysValidated affects only the two-argument validate; the no-argument form still
	// returns false.
	assertFalse(context.validate());
	assertFalse(context.isSessionScope());
	// The problem list is null until the first problem is added.
	assertNull(context.getValidationProblems());
	context.addValidationProblem("expired");
	assertEquals(Collections.singletonList("expired"), context.getValidationProblems());
	Object saml = new Object(), idm = new Object();
	context.setSAMLToken(saml);
	context.setIdmSecurityContext(idm);
	assertSame(saml, context.getSAMLToken());
	assertSame(idm, context.getIdmSecurityContext());
    }

    @Test
    public void tenantsAndAttributesFollowTheirRules() {
	DataOnlySecurityContext context = (DataOnlySecurityContext) factory.createSecurityContext("alice", "acme");
	SecurityContextData data = data(context);
	// Each listed tenant is written with a trailing comma, giving "a,b,".
	context.setAuthorizedTenats(Arrays.asList("a", "b"));
	assertEquals("a,b,", data.getAuthorizedTenants());
	// An empty list and a null string leave the earlier tenants in place.
	context.setAuthorizedTenats(new ArrayList<String>());
	context.setAuthorizedTenats((String) null);
	assertEquals("a,b,", data.getAuthorizedTenants());
	context.setAuthorizedTenats(",c,,d");
	// Empty pieces between commas are dropped, so ",c,,d" yields just c and d.
	assertEquals(Arrays.asList("c", "d"), data.getAuthorizedTenantsAsList());
	data.setGlobalTimeout("3600");
	data.addAttribute(SecurityContextData.SIGNATURE, "sig");
	// Setting the creation time on the context changes the data it wraps.
	context.setTokenCreationTime("7");
	assertEquals("3600", data.getTokenGlobalTimeout());
	assertEquals("sig", data.getSignature());
	assertEquals("7", data.getTokenCreationTime());
	assertEquals("acme", data.getAttribute(SecurityContextData.CUSTOMER));
	assertFalse(context.isEmpty());
	// A context counts as empty for an empty or null user name, and the static isEmpty also
	// accepts null.
	assertTrue(((DataOnlySecurityContext) factory.createSecurityContext("")).isEmpty());
	assertTrue(((DataOnlySecurityContext) factory.createSecurityContext((String) null)).isEmpty());
	assertTrue(SecurityContextData.isEmpty(null));
	// Equality and hash code ignore attributes: data holding customer and tenants still equals a
	// bare alice, but not bob.
	assertEquals(data, new SecurityContextData("alice", null, null));
	assertTrue(new HashSet<SecurityContextData>(Arrays.asList(data)).contains(new SecurityContextData("alice", null, null)));
	assertFalse(data.equals(new SecurityContextData("bob", ROLES, GROUPS)));
    }

    @Test
    public void aContextSurvivesSerialization() throws Exception {
	DataOnlySecurityContext context = (DataOnlySecurityContext) factory.createSecurityContext("alice", "acme",
		ROLES, GROUPS, "t1,t2");
	context.setAlwaysValidated();
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	ObjectOutputStream out = new ObjectOutputStream(bytes);
	out.writeObject(context);
	out.close();
	DataOnlySecurityContext back = (DataOnlySecurityContext) new ObjectInputStream(
		new ByteArrayInputStream(bytes.toByteArray())).readObject();
	// The token, the internal role with its flag and the always-validated flag all survive a write
	// and read through object streams.
	assertEquals(data(context).getToken(), data(back).getToken());
	assertEquals("local", data(back).getRoles()[1].getName());
	assertFalse(data(back).getRoles()[1].isExternal());
	assertTrue(data(back).getRoles()[0].isExternal());
	assertTrue(back.validate(recorder(HttpServletRequest.class), recorder(HttpServletResponse.class)));
    }
}

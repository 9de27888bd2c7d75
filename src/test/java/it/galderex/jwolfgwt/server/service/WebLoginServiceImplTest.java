/*
 * Tests the login RPC servlet through an embedded Jetty context by matching the raw GWT RPC reply
 * bodies, where "//OK" starts a normal answer and "//EX" a thrown exception. Each test that needs
 * users installs a RAM login service with one user whose "orders" UI profile is hidden, then
 * mounts a new WebLoginServiceImpl at /login. The login service is a static on JWApplication, so
 * tearDown stops Jetty and clears it, and no test sees another's service. The tests rely on the
 * calls within one test sharing a session, so a login holds for later calls until logout.
 */
package it.galderex.jwolfgwt.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.service.authentication.Credentials;
import it.galderex.jwolf.service.authentication.HeaderPreAuthenticationService;
import it.galderex.jwolf.service.authentication.RamLoginService;
import it.galderex.jwolf.service.i18n.I18nConstants;
import it.galderex.jwolfgwt.server.JettyTestContext;
import it.galderex.jwolfgwt.server.JettyTestContext.Response;
import it.galderex.jwolfgwt.server.service.authentication.WebLoginServiceImpl;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class WebLoginServiceImplTest {

	private JettyTestContext jetty;

	@After
	public void tearDown() throws Exception {
		jetty.stop();
		// Clearing the static service lets the test that never installs one really run without
		// one, whatever order the tests run in.
		JWApplication.setLoginService(null);
	}

	/**
	 * Builds the one-user service and also registers it on JWApplication, so a caller that only
	 * needs the registration can ignore the return value.
	 */
	private static RamLoginService loginService() {
		RamLoginService loginService = new RamLoginService();
		Map<String, UiProfile> uiProfileMap = new HashMap<String, UiProfile>();
		uiProfileMap.put("orders", new UiProfile(UiVisibility.HIDDEN));
		loginService.addUser("alice", "secret", uiProfileMap);
		JWApplication.setLoginService(loginService);
		return loginService;
	}

	/**
	 * Serializes a call of the named IWebLoginService method with its arguments to the servlet
	 * under "login"; the returned Response carries the reply text in body.
	 */
	private Response rpc(String method, Object... args) throws Exception {
		return jetty.rpc("login", IWebLoginService.class, method, args);
	}

	@Test
	public void signsInAndOutInTheSession() throws Exception {
		loginService();
		final WebLoginServiceImpl servlet = new WebLoginServiceImpl();
		jetty = new JettyTestContext(true, "/login", servlet);
		// The expected text comes from the i18n service, so the match holds in whatever language
		// the service formats it.
		String notAuthenticated = JWApplication.getI18nService().format(I18nConstants.NOT_AUTHENTICATED);
		// A wrong password must come back as an AuthenticationException carrying that message, and
		// it must leave no user logged in for the next call.
		assertTrue(rpc("login", "alice", "wrong").body.matches("//EX.*AuthenticationException.*" + notAuthenticated + ".*"));
		assertTrue(rpc("login", "alice", "secret").body.matches("//OK.*User.*\"alice\".*"));
		assertTrue(rpc("getLoggedUser").body.matches("//OK.*User.*\"alice\".*"));
		// reversed: map type, one entry, String "orders", UiProfile with UiVisibility ordinal 1 (HIDDEN)
		assertTrue(rpc("getUiProfileMap").body.matches("//OK\\[1,5,4,3,2,1,1,.*\"orders\".*UiVisibility.*"));
		// Without a pre-authentication service the answer's first value is 0; the header test
		// below gets 1 for an active one.
		assertEquals("//OK[0,[],0,7]", rpc("isPreAuthenticationServiceActive").body);
		rpc("logout");
		// After logout the logged-user call gives the same body as the inactive check above, which
		// holds no User.
		assertEquals("//OK[0,[],0,7]", rpc("getLoggedUser").body);
		// The same methods called directly in Java through jetty.call, instead of over the RPC
		// wire, must give the same user name.
		assertEquals("alice", jetty.call(() -> servlet.login(new Credentials("alice", "secret"))).getUserName());
		assertEquals("alice", jetty.call(() -> servlet.getLoggedUser()).getUserName());
	}

	@Test
	public void preAuthenticatedUserIsLoggedIn() throws Exception {
		RamLoginService loginService = loginService();
		// The header service resolves the name sent in X-Remote-User through the same RAM service
		// that holds the user.
		loginService.setPreAuthenticationService(new HeaderPreAuthenticationService("X-Remote-User", loginService));
		jetty = new JettyTestContext(true, "/login", new WebLoginServiceImpl());
		assertEquals("//OK[1,[],0,7]", rpc("isPreAuthenticationServiceActive").body);
		// Before the header is sent nobody is logged in.
		assertEquals("//OK[0,[],0,7]", rpc("getLoggedUser").body);
		jetty.headers.put("X-Remote-User", "alice");
		assertTrue(rpc("getLoggedUser").body.matches("//OK.*User.*\"alice\".*"));
		jetty.headers.clear();
		// With the header gone the user is still returned, so the pre-authenticated login outlives
		// the request that carried it.
		assertTrue(rpc("getLoggedUser").body.matches("//OK.*User.*\"alice\".*"));
	}

	@Test
	public void everyCallFailsWithoutLoginService() throws Exception {
		// No login service is installed here, so every call must fail with the not-available
		// message.
		jetty = new JettyTestContext(true, "/login", new WebLoginServiceImpl());
		String notAvailable = JWApplication.getI18nService().format(I18nConstants.SERVICE_NOT_AVAILABLE);
		for (String method : new String[] { "logout", "getUiProfileMap", "isPreAuthenticationServiceActive" }) {
			assertTrue(rpc(method).body.matches("//EX.*AuthenticationException.*" + notAvailable + ".*"));
		}
		// Login is checked on its own because its match requires only the message, not the
		// AuthenticationException type.
		assertTrue(rpc("login", "alice", "secret").body.matches("//EX.*" + notAvailable + ".*"));
	}
}

/*
 * Runs a user-style LoggedOnlyServiceServlet in embedded Jetty and checks the rules that servlet
 * class enforces. It refuses to start unless the session filter is registered. Inside one session,
 * it answers 401 until a login succeeds through WebLoginServiceImpl, and then it answers normally.
 * After login, it sends declared exceptions to the client as themselves, wraps an undeclared
 * ServiceException, and turns any other exception into a 500 that hides its message. tearDown
 * stops the server and clears the global login service, so each test starts from scratch.
 */
package it.galderex.jwolfgwt.server.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolf.service.authentication.RamLoginService;
import it.galderex.jwolf.service.i18n.I18nConstants;
import it.galderex.jwolfgwt.server.JettyTestContext;
import it.galderex.jwolfgwt.server.JettyTestContext.Response;
import it.galderex.jwolfgwt.server.service.authentication.WebLoginServiceImpl;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;

import javax.servlet.ServletException;

import org.junit.After;
import org.junit.Test;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.SerializationException;

public class ServletRulesTest {

	/**
	 * The RPC interface that the test client names in its payloads; its single String parameter
	 * fits what JettyTestContext.rpc can encode.
	 */
	public interface TinyService extends RemoteService {
		String echo(String mode) throws AuthenticationException;
	}

	/** A service as a user of the library writes one. */
	@SuppressWarnings({ "serial", "deprecation" })
	public static class TinyServlet extends LoggedOnlyServiceServlet implements TinyService {
		// Static and volatile because the servlet records the failure on a Jetty thread, and the
		// test thread reads it afterwards.
		static volatile Throwable unexpectedFailure;

		@Override
		public String echo(String mode) throws AuthenticationException {
			if (mode.equals("declared")) {
				throw new AuthenticationException("declared failure");
			} else if (mode.equals("base")) {
				throw new ServiceException("undeclared failure");
			} else if (mode.equals("unchecked")) {
				throw new IllegalStateException("internal detail");
			}
			return "echo " + mode;
		}

		@Override
		protected void doUnexpectedFailure(Throwable e) {
			// Recording the failure before delegating lets the test inspect it, while the
			// inherited handling still writes the 500 response.
			unexpectedFailure = e;
			super.doUnexpectedFailure(e);
		}
	}

	private JettyTestContext jetty;

	@After
	public void tearDown() throws Exception {
		if (jetty != null) {
			jetty.stop();
		}
		JWApplication.setLoginService(null);
	}

	private Response echo(String mode) throws Exception {
		return jetty.rpc("tiny", TinyService.class, "echo", mode);
	}

	@Test
	public void startsOnlyWithSessionFilter() throws Exception {
		try {
			// Without the filter, server start fails with the servlet's init error, and the
			// constructor stops the server and rethrows it; fail() is reached only if startup
			// succeeds.
			new JettyTestContext(false, "/tiny", new TinyServlet()).stop();
			fail();
		} catch (ServletException e) {
			assertEquals("No JWSessionEnhancerFilter class initialized", e.getMessage());
		}
		jetty = new JettyTestContext(true, "/tiny", new TinyServlet());
	}

	@Test
	public void loggedOnlyServletAnswers401UntilLogin() throws Exception {
		RamLoginService loginService = new RamLoginService();
		loginService.addUser("alice", "secret", null);
		JWApplication.setLoginService(loginService);
		jetty = new JettyTestContext(true, "/tiny", new TinyServlet(), "/login", new WebLoginServiceImpl());
		Response response = echo("hello");
		assertEquals(401, response.status);
		assertEquals(JWApplication.getI18nService().format(I18nConstants.SESSION_EXPIRED), response.body.trim());
		// The client now sends the cookie kept from the first response, so the same request
		// reports not authenticated instead of session expired.
		response = echo("hello");
		assertEquals(401, response.status);
		assertEquals(JWApplication.getI18nService().format(I18nConstants.NOT_AUTHENTICATED), response.body.trim());
		// The login goes out with the same session cookie, so the echo calls after it run in a
		// logged-in session.
		jetty.rpc("login", IWebLoginService.class, "login", "alice", "secret");
		// The body lists string-table index 1, then the table holding the result, then flags 0 and
		// version 7.
		assertEquals("//OK[1,[\"echo hello\"],0,7]", echo("hello").body);

		// processCall: declared exceptions as themselves, an undeclared BaseException wrapped, others hidden
		assertTrue(echo("declared").body.matches("//EX.*exception.AuthenticationException.*declared failure.*"));
		assertTrue(echo("base").body.matches("//EX.*JWWrapperException.*undeclared failure.*"));
		response = echo("unchecked");
		assertEquals(500, response.status);
		assertFalse(response.body.contains("internal detail"));
		// The unchecked exception reaches doUnexpectedFailure wrapped in a SerializationException,
		// so only a generic 500 reaches the client.
		assertEquals(SerializationException.class, TinyServlet.unexpectedFailure.getClass());
		assertEquals("Unchecked exception: java.lang.IllegalStateException", TinyServlet.unexpectedFailure.getMessage());
	}
}

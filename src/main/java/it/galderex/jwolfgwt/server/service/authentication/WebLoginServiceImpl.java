/*
 * Authenticates web clients by passing their credentials to the login service taken from
 * JWApplication, then reads the resulting user from the current work session. Both login overloads
 * go through doLogin. doLogin first checks that a login service is set, then treats a null login
 * result as a rejection. getLoggedUser can also log a user in without a password prompt by asking
 * the pre-authentication service for credentials found in the current request. The service field
 * is fixed when the servlet is built, so every call on the instance sees the same service or the
 * same absence of one.
 */
package it.galderex.jwolfgwt.server.service.authentication;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.service.authentication.Credentials;
import it.galderex.jwolf.service.authentication.ILoginService;
import it.galderex.jwolf.service.i18n.I18nConstants;
import it.galderex.jwolfgwt.server.service.AbstractJWServiceServlet;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;

import java.util.Map;

/**
 * Login service implementation for webapps
 */
public class WebLoginServiceImpl extends AbstractJWServiceServlet implements
		IWebLoginService {
	
	/**
	 * Looked up once per servlet instance. When it is null, each method that calls
	 * checkLoginService throws, and getLoggedUser skips pre-authentication and returns only an
	 * already logged user.
	 */
	ILoginService loginService=JWApplication.getLoginService();
	
	/**
	 * Shared guard for the methods that use loginService. It logs the error and throws a localized
	 * AuthenticationException, so callers never reach a null dereference.
	 */
	private void checkLoginService() throws AuthenticationException {
		if (loginService==null) {
			JWApplication.logger().error("Login service not configured!");
			throw new AuthenticationException(
					JWApplication.getI18nService().format(I18nConstants.SERVICE_NOT_AVAILABLE));
		}
	}
	
	
	@Override
	public User login(String user, String pwd) throws AuthenticationException {
		return doLogin(new Credentials(user, pwd));
	}
	
	@Override
	public User login(Credentials credentials) throws AuthenticationException {
		return doLogin(credentials);
	}
	
	
	/**
	 * The user is not taken from the login result; it is read from the work session after a
	 * non-null login, so the work session decides what is returned.
	 */
	protected User doLogin(Credentials credentials) throws AuthenticationException {
		checkLoginService();
		if (loginService.login(credentials)==null) {
			throw new AuthenticationException(JWApplication.getI18nService().format(I18nConstants.NOT_AUTHENTICATED));
		}
		return JWApplication.getWorkSession().getUser();
	}

	/**
	 * This method does not call checkLoginService, so it returns null instead of throwing when the
	 * service is missing or nobody is logged in. If pre-authentication finds credentials, it runs
	 * the full doLogin, which can throw.
	 */
	public User getLoggedUser() throws AuthenticationException {
		User user = JWApplication.getLoggedUser();
		if (user==null &&
				loginService!=null &&
				loginService.getPreAuthenticationService()!=null) {
			Credentials cr = loginService.getPreAuthenticationService().getAuthenticatedCredentials(perThreadRequest.get());
			if (cr!=null) {
				user = doLogin(cr);
			}
		}
		return user;
	}
	
	public void logout() throws AuthenticationException {
		checkLoginService();
		loginService.logout();
	}
	
	
	public Map<String, UiProfile> getUiProfileMap() throws AuthenticationException {
		checkLoginService();
		return loginService.getUiProfileMap();
	}
	
	/**
	 * Throws when the login service is missing, instead of returning false.
	 */
	public boolean isPreAuthenticationServiceActive() throws AuthenticationException {
		checkLoginService();
		return loginService.getPreAuthenticationService()!=null;
	}

}

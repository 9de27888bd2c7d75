/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.authentication;

import javax.servlet.http.HttpServletRequest;

/**
 * A plain pre-authentication stand-in: trusts the user name that a front server puts in a request
 * header, and gives that user's credentials from the login service.
 */
public class HeaderPreAuthenticationService implements IPreAuthenticationService {

	private final String headerName;
	private final RamLoginService loginService;

	public HeaderPreAuthenticationService(String headerName, RamLoginService loginService) {
		this.headerName = headerName;
		this.loginService = loginService;
	}

	@Override
	public Credentials getAuthenticatedCredentials(HttpServletRequest request) {
		String userName = request.getHeader(headerName);
		return userName == null ? null : loginService.getCredentials(userName);
	}
}

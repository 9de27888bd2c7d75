/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.authentication;

import javax.servlet.http.HttpServletRequest;

/** Gives the credentials of a user already authenticated for the request, or null. */
public interface IPreAuthenticationService {

	Credentials getAuthenticatedCredentials(HttpServletRequest request);
}

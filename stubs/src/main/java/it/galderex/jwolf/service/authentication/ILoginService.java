/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.authentication;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.exception.AuthenticationException;

import java.util.Map;

public interface ILoginService {

	/** @return the user, or null when the credentials are refused */
	User login(Credentials credentials);

	void logout();

	/** The UI profile map of the logged user. */
	Map<String, UiProfile> getUiProfileMap() throws AuthenticationException;

	/** null when no pre-authentication is active. */
	IPreAuthenticationService getPreAuthenticationService();
}

/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.authentication;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.service.i18n.I18nConstants;

import java.util.HashMap;
import java.util.Map;

/** A plain sign-in stand-in: users, their passwords and UI profile maps, set by its caller. */
public class RamLoginService implements ILoginService {

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Map<String, UiProfile>> profiles = new HashMap<String, Map<String, UiProfile>>();
	private IPreAuthenticationService preAuthenticationService;

	public void addUser(String userName, String password, Map<String, UiProfile> uiProfileMap) {
		passwords.put(userName, password);
		profiles.put(userName, uiProfileMap);
	}

	/** The credentials of a known user, or null. */
	public Credentials getCredentials(String userName) {
		return passwords.containsKey(userName) ? new Credentials(userName, passwords.get(userName)) : null;
	}

	@Override
	public User login(Credentials credentials) {
		String password = passwords.get(credentials.getUserName());
		if (password == null || !password.equals(credentials.getPassword())) {
			return null;
		}
		User user = new User(credentials.getUserName());
		JWApplication.getWorkSession().setUser(user);
		return user;
	}

	@Override
	public void logout() {
		JWApplication.getWorkSession().setUser(null);
	}

	@Override
	public Map<String, UiProfile> getUiProfileMap() throws AuthenticationException {
		User user = JWApplication.getLoggedUser();
		if (user == null) {
			throw new AuthenticationException(JWApplication.getI18nService().format(I18nConstants.NOT_AUTHENTICATED));
		}
		Map<String, UiProfile> map = profiles.get(user.getUserName());
		return map != null ? map : new HashMap<String, UiProfile>();
	}

	@Override
	public IPreAuthenticationService getPreAuthenticationService() {
		return preAuthenticationService;
	}

	public void setPreAuthenticationService(IPreAuthenticationService preAuthenticationService) {
		this.preAuthenticationService = preAuthenticationService;
	}
}

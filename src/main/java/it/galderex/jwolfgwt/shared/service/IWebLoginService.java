/*
 * Declares the GWT RPC contract for login, logout, looking up the logged user, fetching the UI
 * profile map and checking pre-authentication. Every method declares AuthenticationException.
 */
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.exception.AuthenticationException;
import it.galderex.jwolf.service.authentication.Credentials;

import java.util.Map;

@RemoteServiceRelativePath("jwolfgwt_login")
public interface IWebLoginService extends RemoteService {

	public User login(String userId, String userPass) throws AuthenticationException;

	/**
	 * This overload of login is allowed because GWT RPC matches methods by full signature, and the
	 * async interface mirrors both variants.
	 */
	public User login(Credentials credentials) throws AuthenticationException;

	public User getLoggedUser() throws AuthenticationException;

	public void logout() throws AuthenticationException;

	public Map<String, UiProfile> getUiProfileMap() throws AuthenticationException;
	
	boolean isPreAuthenticationServiceActive() throws AuthenticationException;

}

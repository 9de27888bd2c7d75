package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.authentication.Credentials;

import java.util.Map;

/**
 * Async twin of IWebLoginService. A void return maps to AsyncCallback<Void> and a primitive return
 * to its wrapper type. A missing or mismatched method makes GWT reject the service at compile
 * time.
 */
public interface IWebLoginServiceAsync {

	/**
	 * Method login.
	 * 
	 * @param userId java.lang.String
	 * @param userPass java.lang.String
	 * @param callback com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void login(String userId, String userPass, AsyncCallback<User> callback);

	/**
	 * Method login.
	 * 
	 * @param credentials it.galderex.jwolf.service.authentication.Credentials
	 * @param callback    com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void login(Credentials credentials, AsyncCallback<User> callback);

	/**
	 * Method getLoggedUser.
	 * 
	 * @param callback com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void getLoggedUser(AsyncCallback<User> callback);

	/**
	 * Method logout.
	 * 
	 * @param callback com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void logout(AsyncCallback<Void> callback);

	/**
	 * Method getUiProfileMap.
	 * 
	 * @param callback com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void getUiProfileMap(AsyncCallback<Map<String, UiProfile>> callback);
	
	/**
	 * Method isPreAuthenticationServiceActive.
	 * 
	 * @param callback com.google.gwt.user.client.rpc.AsyncCallback
	 */
	public void isPreAuthenticationServiceActive(AsyncCallback<Boolean> callback);

}

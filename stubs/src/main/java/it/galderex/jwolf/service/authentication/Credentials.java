/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.authentication;

import java.io.Serializable;

public class Credentials implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String password;

	public Credentials() {
	}

	public Credentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}
}

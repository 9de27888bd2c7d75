/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf;

import it.galderex.jwolf.authorization.User;

/** What the application keeps for one user session: the logged user. */
public class WorkSession implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private User user;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}

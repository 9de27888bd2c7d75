/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.authorization;

import java.io.Serializable;

/** A group of users, handled by the profiling crud service. */
public class Group implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

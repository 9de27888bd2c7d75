/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.authorization;

import java.io.Serializable;

/** How one UI element shows for a user. */
public class UiProfile implements Serializable {

	private static final long serialVersionUID = 1L;

	private UiVisibility visibility = UiVisibility.VISIBLE;

	public UiProfile() {
	}

	public UiProfile(UiVisibility visibility) {
		this.visibility = visibility;
	}

	public UiVisibility getVisibility() {
		return visibility;
	}

	public void setVisibility(UiVisibility visibility) {
		this.visibility = visibility;
	}
}

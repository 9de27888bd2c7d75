/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.authorization;

public enum UiVisibility {
	VISIBLE, HIDDEN
}

/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

/** An enum constant with a value of its own. */
public interface ValueEnum {

	String getValue();
}

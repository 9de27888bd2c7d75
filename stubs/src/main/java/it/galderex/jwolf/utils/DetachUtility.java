/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

/**
 * Nulls the fields that a persistence layer left uninitialized (lazy), before an object is sent
 * to the client. The stand-in's services keep whole objects in memory, so there is none to null.
 */
public class DetachUtility {

	public static void nullOutUninitializedFields(Object value) {
	}
}

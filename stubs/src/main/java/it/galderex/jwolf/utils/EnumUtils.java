/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

public class EnumUtils {

	/** The constant whose value equals the given value, or null. */
	public static <E extends ValueEnum> E readEnum(String value, E[] values) {
		for (E e : values) {
			if (e.getValue().equals(value)) {
				return e;
			}
		}
		return null;
	}
}

/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/** One DecimalFormat per thread and pattern. */
public class ThreadSafeDecimalFormat {

	private static final ThreadLocal<Map<String, DecimalFormat>> FORMATS = new ThreadLocal<Map<String, DecimalFormat>>() {
		@Override
		protected Map<String, DecimalFormat> initialValue() {
			return new HashMap<String, DecimalFormat>();
		}
	};

	public static String format(Number number, String pattern) {
		DecimalFormat format = FORMATS.get().get(pattern);
		if (format == null) {
			format = new DecimalFormat(pattern);
			FORMATS.get().put(pattern, format);
		}
		return format.format(number);
	}
}

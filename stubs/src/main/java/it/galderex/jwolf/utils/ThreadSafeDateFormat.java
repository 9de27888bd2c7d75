/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** One SimpleDateFormat per thread and pattern. */
public class ThreadSafeDateFormat {

	private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = new ThreadLocal<Map<String, SimpleDateFormat>>() {
		@Override
		protected Map<String, SimpleDateFormat> initialValue() {
			return new HashMap<String, SimpleDateFormat>();
		}
	};

	public static String format(Date date, String pattern) {
		SimpleDateFormat format = FORMATS.get().get(pattern);
		if (format == null) {
			format = new SimpleDateFormat(pattern);
			FORMATS.get().put(pattern, format);
		}
		return format.format(date);
	}
}

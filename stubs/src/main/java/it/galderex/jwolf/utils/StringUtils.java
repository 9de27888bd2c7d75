/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

/** String helpers; GWT-translatable, so the client code can use them too. */
public class StringUtils {

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static String stackTraceToString(Throwable t) {
		StringBuilder sb = new StringBuilder();
		for (Throwable cause = t; cause != null; cause = cause.getCause()) {
			sb.append(cause == t ? "" : "Caused by: ").append(cause).append('\n');
			for (StackTraceElement element : cause.getStackTrace()) {
				sb.append("\tat ").append(element).append('\n');
			}
		}
		return sb.toString();
	}

	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt((int) (Math.random() * RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	public static String leftPad(String s, int size, char pad) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < size; i++) {
			sb.append(pad);
		}
		return sb.append(s).toString();
	}

	public static String capitalize(String s) {
		return isBlank(s) ? s : s.substring(0, 1).toUpperCase() + s.substring(1);
	}
}

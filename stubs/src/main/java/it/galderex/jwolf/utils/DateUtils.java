/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.utils;

/** Date helpers; the library only extends this class. */
public class DateUtils {
}

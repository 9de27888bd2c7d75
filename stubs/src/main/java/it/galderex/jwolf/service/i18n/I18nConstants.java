/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.i18n;

/** Message codes of the framework. */
public class I18nConstants {

	public static final String SESSION_EXPIRED = "session_expired";
	public static final String NOT_AUTHENTICATED = "not_authenticated";
	public static final String SERVICE_NOT_AVAILABLE = "service_not_available";
	public static final String EXPORTER_ERROR = "exporter_error";

	/** The message code of a name, such as a menu item id: the name itself. */
	public static String getCode(String name) {
		return name;
	}
}

/* Stand-in for the core framework, which cannot be had here: only what the library calls. */
package it.galderex.jwolf.service.i18n;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages from properties bundles: the caller's bundles first, then the framework's own, which
 * holds the texts of the I18nConstants codes.
 */
public class I18nService {

	private static final String FRAMEWORK_BUNDLE = "it.galderex.jwolf.messages";

	private final List<String> bundleNames = new ArrayList<String>();

	public I18nService(String... bundleNames) {
		for (String name : bundleNames) {
			this.bundleNames.add(name);
		}
		this.bundleNames.add(FRAMEWORK_BUNDLE);
	}

	public String format(String code) {
		return format(true, code, new Object[0]);
	}

	/**
	 * @param codeIfMissing when there is no text for the code, true gives back the code and false
	 *          gives null
	 */
	public String format(boolean codeIfMissing, String code, Object[] args) {
		for (String name : bundleNames) {
			try {
				String text = ResourceBundle.getBundle(name).getString(code);
				return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
			} catch (MissingResourceException e) {
				// try the next bundle
			}
		}
		return codeIfMissing ? code : null;
	}
}

package it.galderex.jwolfgwt.client.utils;

import java.io.Serializable;

/**
 * A simple wrapper to represent the information that are needed for an
 * exported file.
 * 
 */
public class UrlFile implements Serializable {
	private String path;
	private String fileName;
	/**
	 * Null by default, which joins path and file name directly. "files", "/" and "a.pdf" give
	 * "files/a.pdf"; without a separator they give "filesa.pdf".
	 */
	private String separator;

	/**
	 * Creates an <code>UrlFile</code> using the specified file path and the
	 * file name
	 * 
	 * @param path
	 *            The file path without slash
	 * @param fileName
	 *            The file name
	 */
	public UrlFile(final String path, final String fileName) {
		this.path = path;
		this.fileName = fileName;
	}

	/**
	 * Set the separator used between the path and the file name
	 * 
	 * @param separator
	 *            The separator string to use
	 */
	public void setSeparator(final String separator) {
		this.separator = separator;
	}

	/**
	 * @return The character used as separator
	 */
	public String getSeparator() {
		return separator;
	}

	/**
	 * @return The string of the url containing file path and file name
	 */
	public String getUrlString() {
		return path + (separator != null ? separator : "") + fileName;
	}

}

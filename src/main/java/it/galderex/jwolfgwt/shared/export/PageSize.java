package it.galderex.jwolfgwt.shared.export;

/**
 * PageSize enum for the export to pdf
 */
public enum PageSize {

	/**
	 * ExportProperties gives no default size; it stays null until set.
	 */
	A4, A3;
}

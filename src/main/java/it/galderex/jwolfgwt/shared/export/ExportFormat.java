/*
 * Lists the supported export formats, each with a display label, a file extension that includes
 * its leading dot, and a flag telling whether templates are used.
 */
package it.galderex.jwolfgwt.shared.export;

public enum ExportFormat implements IExportFormat {

	// @formatter:off
	ODS("Open Document Format Sheet (.ods)", ".ods", true), 
	XLS("Microsoft Excel 97 (.xls)", ".xls", true), 
	OOXML("Microsoft Excel 2007+ xml (.xlsx)", ".xlsx", true),
	/**
	 * Shares ".xlsx" with OOXML, so the extension alone does not identify the format.
	 */
	OOXML_STREAM("Microsoft Excel 2007+ stream xml (.xlsx)", ".xlsx", false),
	CSV("Comma separated value (.csv)", ".csv"), 
	XML("Xml (.xml)", ".xml"), 
	PDF("Pdf (.pdf)", ".pdf");
	// @formatter:on

	private String value;
	private String extension;
	private boolean useTemplates;

	/**
	 * Formats built with two arguments default to not using templates.
	 */
	ExportFormat(String value, String extension) {
		this(value, extension, false);
	}

	ExportFormat(String value, String extension, boolean useTemplates) {
		this.value = value;
		this.extension = extension;
		this.useTemplates = useTemplates;
	}

	@Override
	public String getValue() {
		return this.value;
	}

	@Override
	public String getExtension() {
		return this.extension;
	}

	@Override
	public boolean getUseTemplates() {
		return this.useTemplates;
	}
}

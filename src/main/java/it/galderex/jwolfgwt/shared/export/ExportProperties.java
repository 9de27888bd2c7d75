/*
 * Holds the mutable settings for one export, kept serializable. These cover the format and fields,
 * the PDF page size and orientation, the output and template file names, and where the data goes
 * in a spreadsheet. Nothing is checked when a value is set.
 */
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class ExportProperties implements Serializable {

	protected static final String DEFAULT_SHEET_NAME = "Data";
	
	protected static final String CONFIG_SHEET = "Config";

	/**
	 * The default cell where data starts, written in spreadsheet A1 notation as the top-left cell.
	 */
	protected static final String DEFAULT_DATA_ORIGIN = "A1";

	private IExportFormat exportFormat;
	/**
	 * The setter stores the caller's list itself, so later changes to that list show up here.
	 */
	private List<ExportField> exportFields;

	/**
	 * Page size and orientation start as null until they are set.
	 */
	private PageSize pageSize;
	private PageOrientation pageOrientation;

	private String exportFileName;
	private String dataOrigin = DEFAULT_DATA_ORIGIN;
	private String dataSheetName = DEFAULT_SHEET_NAME;
	private String configSheetName = CONFIG_SHEET;
	/**
	 * Defaults to false, so no header row is written unless asked for.
	 */
	private boolean includeHeader;
	private String templateFileName;
	
	public String getConfigSheetName() {
		return configSheetName;
	}

	public void setConfigSheetName(String configSheetName) {
		this.configSheetName = configSheetName;
	}
	
	public IExportFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(IExportFormat exportFormat) {
		this.exportFormat = exportFormat;
	}

	public List<ExportField> getExportFields() {
		return exportFields;
	}

	public void setExportFields(List<ExportField> exportFields) {
		this.exportFields = exportFields;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	public PageOrientation getPageOrientation() {
		return pageOrientation;
	}

	public void setPageOrientation(PageOrientation pageOrientation) {
		this.pageOrientation = pageOrientation;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public String getDataOrigin() {
		return dataOrigin;
	}

	public void setDataOrigin(String dataOrigin) {
		this.dataOrigin = dataOrigin;
	}

	public String getDataSheetName() {
		return dataSheetName;
	}

	public void setDataSheetName(String sheetName) {
		this.dataSheetName = sheetName;
	}

	public boolean isIncludeHeader() {
		return includeHeader;
	}

	public void setIncludeHeader(boolean includeHeader) {
		this.includeHeader = includeHeader;
	}

	public String getTemplateFileName() {
		return templateFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		this.templateFileName = templateFileName;
	}
}

/*
 * Binds the generic Excel exporter to Apache POI's .xls types, HSSFWorkbook and HSSFSheet. It
 * supplies how to build an empty workbook or load the template file. Layout-range and chart-data
 * extension are left empty.
 */
package it.galderex.jwolfgwt.server.service.export;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Exporter for Excel 97 (.xls) workbooks.
 */
public class Excel97Exporter extends ExcelAbstractExporter<HSSFWorkbook, HSSFSheet> {
	
	public Excel97Exporter(String templateFile) throws ExporterException { super(templateFile); }
	public Excel97Exporter() throws ExporterException { super(); }

	
	@Override
	/**
	 * {@inheritDoc}
	 */
	protected HSSFWorkbook createWorkbook() {
		return new HSSFWorkbook();
	}
	
	@Override
	/**
	 * {@inheritDoc}
	 */
	protected HSSFWorkbook openWorkbook() throws Exception {
		// WorkbookFactory returns an XSSFWorkbook for an .xlsx template, so the cast then throws
		// ClassCastException.
		return (HSSFWorkbook) WorkbookFactory.create(templateFile);
	}

	/**
	 * The empty body means layout ranges and chart data are never extended in .xls output.
	 */
	@Override
	/**
	 * {@inheritDoc}
	 */
	protected void extendLayoutRanges() {
		//NO SUPPORT
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void extendChartsData() {
		//NO SUPPORT
	}
	
	

}

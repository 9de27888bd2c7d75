/*
 * Builds an OpenDocument spreadsheet by collecting rows in a Swing table model and merging that
 * model into a named sheet of either a template workbook or a new empty one. The constructor picks
 * the workbook and open records the output file. init chooses the target sheet and top-left cell
 * and starts an empty model, writeHeader and writeRow fill that model, reset copies it into the
 * sheet, and close saves the whole workbook. Calls therefore run open, then one or more
 * init-to-reset blocks, then close; each init starts a fresh model, so rows not merged by a reset
 * before the next init are dropped.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

import javax.swing.table.DefaultTableModel;

import org.apache.logging.log4j.Logger;
import org.jopendocument.dom.OOUtils;
import org.jopendocument.dom.XMLVersion;
import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;

public class OdsExporter implements IExporter {

	protected  Logger logger = JWApplication.logger();

	protected SpreadSheet wb;
	protected File templateFile;
	protected File outFile;
	protected DefaultTableModel tableModel;
	protected Sheet sheet;
	/**
	 * Top-left cell of the merged block, resolved in init from the data-origin cell reference.
	 */
	protected Point cellOrigin;
	/**
	 * Set to the origin row in init and raised by one for each writeRow.
	 */
	protected int numRows;
	/**
	 * Tells the merge in reset whether the model's column names go into the sheet as a header row;
	 * init sets it from the properties and writeHeader forces it to true.
	 */
	protected boolean includeColNames;

	/**
	 * True only when a template path was given and that file exists; otherwise the workbook starts
	 * empty.
	 */
	protected boolean workingTemplate;


	public OdsExporter(String templateFile) throws ExporterException {
		try {

			logger.debug("templateFile="+templateFile);

			// A null or blank name leaves templateFile null, so the empty-workbook branch is
			// taken.
			if (StringUtils.isNotBlank(templateFile)) {
				this.templateFile = new File(templateFile);
			}

			this.workingTemplate = (this.templateFile != null) && this.templateFile.exists();

			if (workingTemplate) {
				this.wb = SpreadSheet.createFromFile(this.templateFile);
			} else {
				this.tableModel = new DefaultTableModel();
				// The empty workbook is built from a fresh model; init replaces that model before
				// any rows are written.
				this.wb = SpreadSheet.createEmpty(tableModel, XMLVersion.getDefault());
			}
		} catch (Exception e) {
			JWApplication.logger().error(StringUtils.stackTraceToString(e));
			// Failures while reading the template are logged with their stack trace, then rethrown
			// wrapped in ExporterException.
			throw new ExporterException(e.getMessage(), e);
		}
	}

	public OdsExporter() throws ExporterException {
		this(null);
	}


	@Override
	public boolean open(String outFile, PageSize pageSize, PageOrientation pageOrientation) {
		this.outFile = new File(outFile);
		logger.debug("outFile=" + this.outFile);
		return true;
	}


	@Override
	public void init(ExportProperties prop) throws ExporterException {
		logger.debug("\ninit CALLED");

		// Null properties fall back to defaults, which is how init() with no arguments works.
		if (prop == null) {
			prop = new ExportProperties();
		}

		// The sheet is found before the origin because the cell reference is resolved against that
		// sheet.
		sheet = sheetLookup(prop);

		cellOrigin = cellOriginLookup(prop);
		numRows = cellOrigin.y;
		includeColNames = prop.isIncludeHeader();


		logger.debug("sheet=" + sheet);
		logger.debug("cellOrigin=" + prop.getDataOrigin() + "=(" + cellOrigin.x + "," + cellOrigin.y + ")");
		logger.debug("numRows=" + numRows);
		logger.debug("includeColNames=" + includeColNames);

		// Each init starts a new empty model, so each init-to-reset block merges only its own
		// rows.
		initTableModel();
	}


	public void init() throws ExporterException {
		init(null);
	}


	@Override
	public void writeHeader(ExportValue... header) {
		logger.debug("\nwriteHeader CALLED");

		// Setting the identifiers fixes the column count to the header length; a longer row later
		// still adds columns in writeRow.
		tableModel.setColumnIdentifiers(header);
		// Forces the header into the sheet on the next reset, even when the properties turned it
		// off.
		this.includeColNames = true;

		logger.debug("column identifiers: " + Arrays.toString(header));
		logger.debug("includeColNames=" + includeColNames);
	}


	@Override
	public void writeRow(ExportValue... row) {

		logger.debug("=======================================================");
		logger.debug("writeRow CALLED");
		logger.debug("numRows: " + numRows);
		logger.debug("SHEET NAME: " + sheet.getName());
		logger.debug("SHEET-ROW COUNT: " + sheet.getRowCount());
		logger.debug("SHEET-COL COUNT: " + sheet.getColumnCount());

        logger.debug("SHEET-HEADER ROW COUNT: " + sheet.getHeaderRowCount());
        logger.debug("SHEET-HEADER COL COUNT: " + sheet.getHeaderColumnCount());

		logger.debug("TABLE-ROW COUNT: " + tableModel.getRowCount());
		logger.debug("TABLE-COL COUNT: " + tableModel.getColumnCount());

		// setto i nomi delle colone (nel caso non li abbia già)
		if (tableModel.getColumnCount() == 0) {
			// First row with no header yet: one column per value, e.g. three values give Col_0,
			// Col_1 and Col_2.
			String[] header = createDefaultHeader(row.length);
			tableModel.setColumnIdentifiers(header);
			logger.debug("column identifiers: " + Arrays.toString(header));
		} else if (row.length > tableModel.getColumnCount()) {
			// aggiungo dinamicamente una colonna
			int nbrCol = tableModel.getColumnCount();
			// Adds one column per extra value; after a 3-column row, a 5-value row adds Col_3 and
			// Col_4, because each name uses the current column count.
			for (int x = 0; x < (row.length - nbrCol); x++) {
				logger.debug("aggiungo colonna");
				tableModel.addColumn("Col_" + tableModel.getColumnCount());
			}
		}

		logger.debug("AGGIUNGO RIGA: " + Arrays.toString(row));
		logger.debug("in posizione " + tableModel.getRowCount());

		// A row shorter than the column count leaves its trailing cells empty in the model.
		tableModel.addRow(row);
		numRows++;
	}


	@Override
	public void close() throws ExporterException {
		try {
			// Saves every sheet merged so far by reset; open must have set outFile first. Errors
			// are rethrown as ExporterException carrying the exception text.
			wb.saveAs(outFile);
		} catch (Exception e) {
			throw new ExporterException(e.toString(), e);
		}
	}


	@Override
	public void setExportedRows(int exportSize) {
	}


	@Override
	public void reset() {
		logger.debug("\nreset CALLED");
		// Writes the collected model into the sheet starting at the origin cell, with the column
		// names as the first row when includeColNames is set. It needs a prior init, which sets
		// the sheet, the origin and the model.
		sheet.merge(tableModel, cellOrigin.x, cellOrigin.y, includeColNames);
	}


	public void openInOpenOffice() throws IOException {
		// Opens the saved file in the desktop OpenDocument application, so call it only after
		// close has written the file.
		OOUtils.open(outFile);
	}


	protected Point cellOriginLookup(ExportProperties prop) {

			Point cellOrigin = null;

		// A blank or missing data origin falls back to cell A1.
		if (StringUtils.isNotBlank(prop.getDataOrigin())) {
			cellOrigin = sheet.resolveHint(prop.getDataOrigin());

		} else {
			cellOrigin = sheet.resolveHint("A1"); // default origine dati
		}
		return cellOrigin;

	}



	protected Sheet sheetLookup(ExportProperties prop) {
		// Reuses a sheet with the given name, such as one from the template, and adds a new one
		// only when none matches.
		Sheet sheet = wb.getSheet(prop.getDataSheetName());
		if (sheet == null) {
			logger.debug("Aggiungo il nuovo sheet " + prop.getDataSheetName());
			sheet = wb.addSheet(prop.getDataSheetName());
		}
		return sheet;
	}


	protected void initTableModel() {
		logger.debug("\ninitTableModel CALLED");

		// Zero rows and zero columns, so the first writeHeader or writeRow defines the columns.
		tableModel = new DefaultTableModel(0, 0);

		logger.debug("tableModel=" + tableModel);
		logger.debug("TABLE-ROW COUNT: " + tableModel.getRowCount());
		logger.debug("TABLE-COL COUNT: " + tableModel.getColumnCount());
	}

	protected String[] createDefaultHeader(int nc) {
		String[] header = new String[nc];
		for (int x = 0; x < nc; x++) {
			header[x] = "Col_" + x;
		}
		return header;
	}



	// ------------------------- main ----------------------------------------

	public static void main(String[] args) throws Exception {

		boolean usatemplate = true;

		String templateFileName = usatemplate ? "C:/opportunity/forecast.tpl.ods" : null;

		OdsExporter odsExporter = new OdsExporter(templateFileName);

		odsExporter.open("pippo.ods", PageSize.A4, PageOrientation.PORTRAIT);

		ExportProperties prop = new ExportProperties();
		prop.setDataOrigin("A2");
		prop.setDataSheetName("Opportunita");

		odsExporter.init(prop);

		ExportHelper helper = new ExportHelper();
		helper.setFormat("dd/MM/yyyy");

		ExportValue b2 = new ExportValue(helper, new Date());

		odsExporter.writeRow(ExportValue.v("a1"), ExportValue.v("a2"), ExportValue.v("a3"));
		// This five-value row widens the block from three to five columns, and the three-value
		// rows around it leave their last cells empty.
		odsExporter.writeRow(ExportValue.v("b1"), b2, ExportValue.v("b3"), ExportValue.v("b4"), ExportValue.v("b5"));
		odsExporter.writeRow(ExportValue.v(1), ExportValue.v(2.54), ExportValue.v("c3"));


		odsExporter.writeRow(ExportValue.v("d1"), ExportValue.v(new Date()), ExportValue.v("d3"), ExportValue.v("d4"));
		odsExporter.writeRow(ExportValue.v("e1"), ExportValue.v("e2"), ExportValue.v("e3"));
		odsExporter.reset();


		prop.setDataOrigin("F10");
		prop.setDataSheetName("Foglio3");
		// Header inclusion is turned off here, but the writeHeader call below turns it back on for
		// this block.
		prop.setIncludeHeader(false);

		odsExporter.init(prop);

		odsExporter.writeHeader(ExportValue.v("Header 1"), ExportValue.v("Header 2"), ExportValue.v("Header 3"));
		odsExporter.writeRow(ExportValue.v("r1"), ExportValue.v("r2"), ExportValue.v("r3"));
		// Six values after a three-column header add Col_3, Col_4 and Col_5 to the model.
		odsExporter.writeRow(ExportValue.v("rr1"), ExportValue.v(new Date()), ExportValue.v("rr3"), ExportValue.v("rr4"), ExportValue.v("rr5"), ExportValue.v("rr6"));
		odsExporter.writeRow(ExportValue.v(4), ExportValue.v(5), ExportValue.v("rrr3"));
		odsExporter.reset();



		odsExporter.close();

		odsExporter.openInOpenOffice();
	}



}

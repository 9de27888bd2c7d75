/*
 * Builds an Apache POI workbook from rows of typed values and saves it to a path. The workbook is
 * either new or opened from a template file. The constructor chooses between template and new
 * workbook and prepares fonts and number styles. open stores the output path, and init picks the
 * data sheet, the optional configuration sheet and the starting cell. writeRow and writeHeader
 * then fill consecutive rows from that cell, and close applies the template configuration before
 * writing the file. Subclasses supply workbook creation and opening, the extension of layout and
 * chart ranges, and optionally a per-row flushToDisk.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaParsingWorkbook;
import org.apache.poi.ss.formula.FormulaRenderingWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * W and S let subclasses work with their own concrete workbook and sheet types without casting;
 * the unchecked casts happen here in sheetLookup and getConfigurationSheet.
 */
public abstract class ExcelAbstractExporter<W extends Workbook, S extends Sheet> implements IExporter {

	protected Logger logger = JWApplication.logger();

	protected final static String BASIC_DATE_FORMAT = "dd/MM/yyyy";
	/**
	 * The configuration sheet is read from zero-based row 1 downward: column 0 holds layout
	 * formulas, column 1 chart names, and row 1 of column 2 a text flag for hiding the data sheet.
	 */
	protected final static int FIRST_CONFIG_ROW = 1;
	protected final static int LAYOUT_TABLE_COL = 0, CHARTS_NAME_COL = 1, HIDE_DATA_SHEET_COL = 2;

	protected List<String> layoutGrids = new ArrayList<String>();

	/**
	 * A linked set keeps chart names in the order they appear in the configuration sheet and drops
	 * repeated names.
	 */
	protected LinkedHashSet<String> layoutCharts = new LinkedHashSet<String>();

	protected boolean hideDataSheet = false;

	/**
	 * Set from outside through setExportedRows; actualizeTemplate refuses to run when it is
	 * negative.
	 */
	protected int exportedRows = 0;

	protected ExportProperties exportProperties;

	protected W wb;
	protected File templateFile;
	protected String outFile;
	/**
	 * Assigned inside createOrOpenWorkbook and true only when a template path was given and the
	 * file exists.
	 */
	protected boolean workingTemplate;
	protected S dataSheet;
	protected S configSheet;
	/**
	 * Zero-based index of the next row writeRow fills, not a count of rows; init starts it at the
	 * origin row.
	 */
	protected int numRows;
	/**
	 * One past the rightmost column written so far; adjust autosizes columns up to, but not
	 * including, this index.
	 */
	private int maxCol;
	private CellReference cellOrigin;

	private CellStyle intCellStyle;
	private CellStyle floatCellStyle;
	private Map<String, CellStyle> cellStyleMap;
	private Font font;
	private Font boldFont;

	protected ExcelAbstractExporter() throws ExporterException {
		this(null);
	}

	protected ExcelAbstractExporter(String templateFile) throws ExporterException {
		super();
		logger.debug("templateFile=" + templateFile);
		// A blank path leaves templateFile null, so createOrOpenWorkbook builds a new workbook.
		if (StringUtils.isNotBlank(templateFile)) this.templateFile = new File(templateFile);
		// Must follow the templateFile assignment, because createOrOpenWorkbook reads it to decide
		// between opening and creating.
		wb = createOrOpenWorkbook();
		// Stili
		font = wb.getFontAt((short) 0);
		font.setFontName("sans-serif");

		boldFont = wb.createFont();
		boldFont.setFontName("Calibri");
		boldFont.setFontHeightInPoints((short) 11);
		boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

		cellStyleMap = new HashMap<String, CellStyle>();
		CellStyle dateCellStyle = wb.createCellStyle();
		DataFormat df = wb.createDataFormat();

		dateCellStyle.setDataFormat(df.getFormat(BASIC_DATE_FORMAT));
		// Keyed by the bare format string so getCellStyle reuses it.
		// createCellStyle keys always contain underscores and booleans.
		cellStyleMap.put(BASIC_DATE_FORMAT, dateCellStyle);

		intCellStyle = wb.createCellStyle();
		// Built-in format "0" shows whole numbers; "0.00" below shows two decimals.
		intCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0"));

		floatCellStyle = wb.createCellStyle();
		floatCellStyle.setDataFormat(HSSFDataFormat.getBuiltinFormat("0.00"));
	}

	@Override
	public boolean open(String outFile, PageSize pageSize, PageOrientation pageOrientation) throws ExporterException {
		this.outFile = outFile;
		return true;
	}

	@Override
	public void close() throws ExporterException {
		// Runs before export so that removing the configuration sheet and hiding the data sheet
		// are part of the saved file; it is skipped when no configuration sheet name was set.
		if (workingTemplate && configSheet != null) actualizeTemplate();
		export(outFile);
	}

	@Override
	public void init(ExportProperties prop) throws ExporterException {
		// A null argument gets default properties, and those must still carry a dataOrigin, or
		// cellOriginLookup throws.
		if (prop == null) exportProperties = new ExportProperties();
		else exportProperties = prop;
		// exportProperties must be set first, because sheetLookup, getConfigurationSheet and
		// cellOriginLookup all read it.
		dataSheet = sheetLookup();
		if (workingTemplate) configSheet = getConfigurationSheet();
		int rows = dataSheet.getPhysicalNumberOfRows();
		logger.debug("Foglio " + dataSheet.getSheetName() + " ha " + rows + " righe.");
		// For a dataOrigin of "B3", the reference gives row 2 and column 1, so the first writeRow
		// fills row index 2 starting in column B.
		cellOrigin = cellOriginLookup();
		numRows = cellOrigin.getRow();
		maxCol = cellOrigin.getCol();
	}

	protected CellReference cellOriginLookup() throws ExporterException {
		// A blank data origin fails even without a template, since writeRow needs a starting cell.
		if (StringUtils.isBlank(exportProperties.getDataOrigin())) {
			logger.debug("Non settata proprietà dataOrigin dell'export properties");
			throw new ExporterException("Impossibile procedere all'export con template, origine dati non definita.");
		}
		else return new CellReference(exportProperties.getDataOrigin());
	}

	@SuppressWarnings("unchecked")
	protected S sheetLookup() throws ExporterException {
		Sheet sheet = null;
		// With a template the data sheet must already exist; otherwise an existing sheet of that
		// name is reused or a new one is added.
		if (workingTemplate) {
			sheet = wb.getSheet(exportProperties.getDataSheetName());
			if (sheet == null) {
				logger.debug("Non trovato lo sheet " + exportProperties.getDataSheetName());
				throw new ExporterException("Impossibile procedere all'export con template, foglio \"dati\" non presente nel template.");
			}
		}
		else {
			logger.debug("Ricerco lo sheet " + exportProperties.getDataSheetName());
			sheet = wb.getSheet(exportProperties.getDataSheetName());
			if (sheet == null) {
				logger.debug("Aggiungo il nuovo sheet " + exportProperties.getDataSheetName());
				sheet = wb.createSheet(exportProperties.getDataSheetName());
			}
		}
		return (S) sheet;
	}

	@SuppressWarnings("unchecked")
	protected S getConfigurationSheet() throws ExporterException {
		// A blank configuration sheet name returns null, which makes close skip actualizeTemplate.
		if (StringUtils.isNotBlank(exportProperties.getConfigSheetName())) {
			S configSheet = (S) wb.getSheet(exportProperties.getConfigSheetName());
			if (configSheet == null) {
				logger.debug("Non trovato lo sheet " + exportProperties.getConfigSheetName());
				throw new ExporterException("Impossibile procedere all'export con template, foglio di configurazione \"" + exportProperties.getConfigSheetName() + "\"  non presente nel template.");
			}
			return configSheet;
		}
		return null;
	}

	@Override
	public void reset() {
		// Reset only autosizes the written columns; it does not rewind numRows.
		adjust();
	}

	@Override
	public void writeHeader(ExportValue... header) throws ExporterException {
		writeRow(header);
	}

	@Override
	public void writeRow(ExportValue... row) throws ExporterException {
		try {
			// An existing row is reused so that template rows keep their other cells; each written
			// cell is created again in its column.
			Row sheetRow = dataSheet.getRow(numRows);
			if (sheetRow == null) sheetRow = dataSheet.createRow(numRows);

			int numCols = cellOrigin.getCol();
			for (ExportValue value : row) {
				// A null value leaves its column empty but still advances numCols, so later values
				// keep their positions.
				if (value != null) {
					Cell cell = sheetRow.createCell(numCols);
					// A decode map takes precedence over the value's type: the value is written as
					// text with no style applied here.
					if (value.getHelper() != null && value.getHelper().getDecodeMap() != null) {
						cell.setCellValue(getStringValue(value));
					}
					else if (value.getValue() instanceof Date) {
						cell.setCellStyle(getCellStyle(value.getHelper(), BASIC_DATE_FORMAT));
						cell.setCellValue(getDateValue(value));
					}
					else if (value.getValue() instanceof Integer) {
						cell.setCellStyle(intCellStyle);
						cell.setCellValue(getIntegerValue(value));
					}
					else if (value.getValue() instanceof BigInteger) {
						cell.setCellStyle(intCellStyle);
						cell.setCellValue(getBigIntegerValue(value));
					}
					else if (value.getValue() instanceof Float) {
						cell.setCellStyle(floatCellStyle);
						cell.setCellValue(getFloatValue(value));

					}
					else if (value.getValue() instanceof Double) {
						// Only Double and the fallback branch pass through createCellStyle, so a
						// helper's format, alignment and bold apply there. Integer, BigInteger,
						// Float and BigDecimal always get the fixed int or float style.
						cell.setCellStyle(createCellStyle(value, floatCellStyle));
						cell.setCellValue(getDoubleValue(value));
					}
					else if (value.getValue() instanceof BigDecimal) {
						cell.setCellStyle(floatCellStyle);
						cell.setCellValue(getBigDecimalValue(value));
					}
					else {
						cell.setCellStyle(createCellStyle(value, wb.getCellStyleAt((short) 0)));
						cell.setCellValue(getStringValue(value));
					}
				}
				numCols++;
			}
			// With an origin in column 1 and three values, numCols ends at 4, so maxCol becomes at
			// least 4 and adjust sizes columns 1 to 3.
			maxCol = Math.max(maxCol, numCols);
			numRows++;
			// Called once per written row; the default does nothing.
			flushToDisk();
		}
		catch (IOException e) {
			JWApplication.logger().error(StringUtils.stackTraceToString(e));
			throw new ExporterException(e.getMessage(), e);
		}
	}

	/**
	 * Passing true hides the data sheet; nothing happens if the sheet is not found in the
	 * workbook.
	 */
	public void setSheetVisible(boolean hidden) {
		int sheetIx = getSheetIndex();
		if (sheetIx >= 0) {
			wb.setSheetHidden(sheetIx, hidden);
		}
	}

	public int getSheetIndex() {
		return wb.getSheetIndex(dataSheet);
	}

	/**
	 * Any failure, such as an index out of range, is logged and yields null instead of an
	 * exception.
	 */
	public Sheet getSheet(int sheetIx) {
		Sheet sheet = null;
		try {
			sheet = wb.getSheetAt(sheetIx);
		}
		catch (Exception e) {
			JWApplication.logger().error(StringUtils.stackTraceToString(e));
		}
		return sheet;
	}

	private void init() throws ExporterException {
		// Uses default ExportProperties, which must still provide a dataOrigin.
		init(null);
	}

	public void adjust() {
		// Needs init to have run first, since cellOrigin is only set there.
		for (int i = cellOrigin.getCol(); i < maxCol; i++) {
			dataSheet.autoSizeColumn(i);
		}
	}

	private W createOrOpenWorkbook() throws ExporterException {
		W wb = null;
		try {
			// The assignment inside the condition records template mode; a template path pointing
			// to a missing file quietly falls back to a new workbook.
			if (workingTemplate = (templateFile != null && templateFile.exists())) wb = openWorkbook();
			else wb = createWorkbook();
			return wb;
		}
		catch (Exception e) {
			JWApplication.logger().error(StringUtils.stackTraceToString(e));
			throw new ExporterException(e.getMessage(), e);
		}
	}

	protected abstract W createWorkbook();

	protected abstract W openWorkbook() throws Exception;

	protected void flushToDisk() throws IOException {
		// No-op by default; subclasses may override
	}

	protected W getWorkbook() {
		return wb;
	}

	/**
	 * The stream is closed in finally; a failure while closing is only logged, while a failure
	 * while writing becomes an ExporterException.
	 */
	protected void export(String outFile) throws ExporterException {
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(outFile);
			wb.write(fileOut);
		}
		catch (IOException e) {
			JWApplication.logger().error(StringUtils.stackTraceToString(e));
			throw new ExporterException(e.toString(), e);
		}
		finally {
			try {
				if (fileOut != null) fileOut.close();
			}
			catch (IOException ex) {
				JWApplication.logger().error(StringUtils.stackTraceToString(ex));
			}
		}
	}

	protected CellStyle createCellStyle(ExportValue value, CellStyle defCellStyle) {
		if (value.getHelper() != null) {
			// The key joins format, alignment and bold, for example "0.000_RIGHT_true", so values
			// with equal helper settings share one style; a null format appears as "null" in the
			// key.
			String chiave = value.getHelper().getFormat() + "_" + value.getHelper().getAlignment() + "_" + value.getHelper().isBold();
			CellStyle cellStyle = cellStyleMap.get(chiave);
			if (cellStyle == null) {
				cellStyle = wb.createCellStyle();
				if (value.getHelper().getAlignment() != null) {
					switch (value.getHelper().getAlignment()) {
						case LEFT:
							cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
							break;
						case CENTER:
							cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
							break;
						case RIGHT:
							cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
							break;
						case JUSTIFY:
							cellStyle.setAlignment(CellStyle.ALIGN_JUSTIFY);
							break;
					}
				}
				else {
					// Only the alignment is taken from defCellStyle; its font and data format are
					// not carried into the new style.
					cellStyle.setAlignment(defCellStyle.getAlignment());
				}
				if (value.getHelper().isBold()) {
					// Every bold style shares the single bold font built in the constructor rather
					// than creating a font per style.
					cellStyle.setFont(boldFont);
				}
				if (value.getHelper().getFormat() != null) cellStyle.setDataFormat(wb.createDataFormat().getFormat(value.getHelper().getFormat()));
				cellStyleMap.put(chiave, cellStyle);
			}
			return cellStyle;
		}
		return defCellStyle;
	}

	/**
	 * The cache is keyed by the bare format string. A null helper or blank helper format resolves
	 * to the default, so dates reuse the style registered in the constructor.
	 */
	protected CellStyle getCellStyle(ExportHelper helper, String defaultFormat) {
		String format = defaultFormat;
		if (helper != null && StringUtils.isNotBlank(helper.getFormat())) {
			format = helper.getFormat();
		}
		CellStyle ret = cellStyleMap.get(format);
		if (ret == null) {
			ret = wb.createCellStyle();
			DataFormat df = wb.createDataFormat();
			ret.setDataFormat(df.getFormat(format));
			cellStyleMap.put(format, ret);
		}
		return ret;
	}

	protected void actualizeTemplate() throws ExporterException {
		// loadParameters must read the configuration sheet before it is removed, and the sheet is
		// removed before the data sheet is hidden and the subclass ranges are extended.
		if (exportedRows < 0) throw new ExporterException("Numero righe esportate minore di zero!");
		loadParameters(configSheet);
		wb.removeSheetAt(wb.getSheetIndex(exportProperties.getConfigSheetName()));
		wb.setSheetHidden(wb.getSheetIndex(exportProperties.getDataSheetName()), hideDataSheet);
		extendLayoutRanges();
		extendChartsData();
	}

	private void loadParameters(S configSheet) {
		int j = FIRST_CONFIG_ROW;
		Row layoutRangeRow = configSheet.getRow(j);
		if (layoutRangeRow != null) {
			Cell layoutRangeCell = layoutRangeRow.getCell(LAYOUT_TABLE_COL);
			// Collects consecutive formula cells in column 0 and stops at the first non-formula
			// cell, missing cell or missing row.
			while (layoutRangeCell != null && layoutRangeCell.getCellType() == Cell.CELL_TYPE_FORMULA) {
				layoutGrids.add(layoutRangeCell.getCellFormula());
				j++;
				layoutRangeRow = configSheet.getRow(j);
				if (layoutRangeRow == null) break;
				layoutRangeCell = layoutRangeRow.getCell(LAYOUT_TABLE_COL);
			}
		}

		int k = FIRST_CONFIG_ROW;
		Row chartNameRow = configSheet.getRow(k);
		if (chartNameRow != null) {
			Cell chartNameCell = chartNameRow.getCell(CHARTS_NAME_COL);
			while (chartNameCell != null && chartNameCell.getCellType() == Cell.CELL_TYPE_STRING) {
				layoutCharts.add(chartNameCell.getStringCellValue());
				k++;
				chartNameRow = configSheet.getRow(k);
				if (chartNameRow == null) break;
				chartNameCell = chartNameRow.getCell(CHARTS_NAME_COL);
			}
		}
		Row hideDataSheetRow = configSheet.getRow(FIRST_CONFIG_ROW);
		if (hideDataSheetRow != null) {
			Cell hideDataSheetCell = hideDataSheetRow.getCell(HIDE_DATA_SHEET_COL);
			// Boolean.parseBoolean gives true only for the text "true" in any case; any other text
			// leaves the data sheet visible.
			if (hideDataSheetCell != null && hideDataSheetCell.getCellType() == Cell.CELL_TYPE_STRING) hideDataSheet = Boolean.parseBoolean(hideDataSheetCell.getStringCellValue());
		}
	}

	/**
	 * Returns null for workbook types other than HSSF and XSSF; the same holds for the rendering
	 * variant below.
	 */
	protected FormulaParsingWorkbook createParsingWorkbookInstance(Workbook workbook) {
		if (workbook instanceof HSSFWorkbook) {
			return HSSFEvaluationWorkbook.create((HSSFWorkbook) workbook);
		}
		else if (workbook instanceof XSSFWorkbook) {
			return XSSFEvaluationWorkbook.create((XSSFWorkbook) workbook);
		}
		return null;
	}

	protected FormulaRenderingWorkbook createRenderingWorkbookInstance(Workbook workbook) {
		if (workbook instanceof HSSFWorkbook) {
			return HSSFEvaluationWorkbook.create((HSSFWorkbook) workbook);
		}
		else if (workbook instanceof XSSFWorkbook) {
			return XSSFEvaluationWorkbook.create((XSSFWorkbook) workbook);
		}
		return null;
	}

	protected abstract void extendLayoutRanges();

	protected abstract void extendChartsData();

	protected Date getDateValue(ExportValue value) {
		return (Date) value.getValue();
	}

	protected Integer getIntegerValue(ExportValue value) {
		return (Integer) value.getValue();
	}

	protected Integer getBigIntegerValue(ExportValue value) {
		// The value is narrowed with BigInteger.intValue, which keeps only the low-order 32 bits.
		return ((BigInteger) value.getValue()).intValue();
	}

	protected Float getFloatValue(ExportValue value) {
		return (Float) value.getValue();
	}

	protected Double getDoubleValue(ExportValue value) {
		return (Double) value.getValue();
	}

	protected Double getBigDecimalValue(ExportValue value) {
		// The value is converted with BigDecimal.doubleValue, so digits beyond double precision
		// are rounded.
		return ((BigDecimal) value.getValue()).doubleValue();
	}

	protected String getStringValue(ExportValue value) {
		// The text is the toString of the whole ExportValue, not of its raw value.
		return value.toString();
	}

	public String getOutFile() {
		return outFile;
	}

	public void setOutFile(String outFile) {
		this.outFile = outFile;
	}

	public File getTemplateFile() {
		return templateFile;
	}

	public void setTemplateFile(File templateFile) {
		// Changing the template here does not reopen the workbook, which was already created or
		// opened in the constructor.
		this.templateFile = templateFile;
	}

	@Override
	public void setExportedRows(int exportedRows) {
		this.exportedRows = exportedRows;
	}
}

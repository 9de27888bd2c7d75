/*
 * Writes ExportValue rows to a text file, one line per row, with fields separated by ';'. open
 * creates the writer and must come first. writeHeader and writeRow append lines, and close flushes
 * and releases the file. Page size, orientation and row count are ignored. Each value is formatted
 * by its runtime type through per-instance formats that setters can replace. Any failure is
 * rethrown as ExporterException.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Scrive un file CSV su disco, con i valori separati da ';'.
 */
public class CsvExporter extends IExporterAdapter {
	
	/**
	 * SimpleDateFormat and DecimalFormat are not thread-safe, so an exporter instance should serve
	 * one export at a time.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	/**
	 * The symbols come from the JVM default locale: 1234567 gives "1,234,567" in an English
	 * locale. Numbers are left unquoted, and the ';' separator keeps a locale comma from splitting
	 * a field.
	 */
	private DecimalFormat integerFormat=new DecimalFormat("###,###,###,##0");
	/**
	 * Always two decimals, with DecimalFormat's default HALF_EVEN rounding: 3f gives "3.00" and
	 * 2.345f gives "2.35" or "2.34" depending on the float's exact binary value.
	 */
	private DecimalFormat floatFormat=new DecimalFormat("###,###,###,##0.00");
	private DecimalFormat doubleFormat=new DecimalFormat("###,###,###,##0.00");
	/**
	 * The extra '#' groups do not limit the length. DecimalFormat repeats the last three-digit
	 * grouping for any number of digits.
	 */
	private DecimalFormat bigIntegerFormat=new DecimalFormat("###,###,###,###,###,###,##0");
	private DecimalFormat bigDecimalFormat=new DecimalFormat("###,###,###,###,###,###,##0.00");

	
	/**
	 * Null until open succeeds, so writing before open fails.
	 */
	protected BufferedWriter out;

	@Override
	public boolean open(String outFile, PageSize pageSize, PageOrientation pageOrientation) throws ExporterException {
		try {
			// FileWriter truncates an existing file and encodes with the platform default charset.
			out=new BufferedWriter(new FileWriter(outFile));
			return true;
		} catch (IOException e) {
			throw new ExporterException(e.toString(), e);
		}
				
	}

	@Override
	public void writeHeader(ExportValue... header) throws ExporterException {
		try {
			// The header is formatted like a data row, so string labels come out quoted.
			writeRow(header);
		} catch (Exception e) {
			throw new ExporterException(e.toString(), e);
		}
	}

	
	@Override
	public void writeRow(ExportValue... row) throws ExporterException {
		try {
			if (row!=null) {
				StringBuilder sb=new StringBuilder();
				// A decoded value is text; otherwise only the listed types get a number or date
				// format. Any other type, Long and Short included, goes to getStringValue and is
				// quoted. Subclasses of Date use the date format.
				for (int i=0;i<row.length;i++) {
					ExportValue value = row[i];
					if (value.getHelper() != null && value.getHelper().getDecodeMap() != null) {
						sb.append(getStringValue(value));
					} else if (value.getValue() instanceof Date) {
						sb.append(getDateValue(value));
					} else if (value.getValue() instanceof Integer) {
						sb.append(getIntegerValue(value));
					} else if (value.getValue() instanceof BigInteger) {
						sb.append(getBigIntegerValue(value));
					} else  if (value.getValue() instanceof Float) {
						sb.append(getFloatValue(value));
					} else  if (value.getValue() instanceof Double) {
						sb.append(getDoubleValue(value));
					} else if (value.getValue() instanceof BigDecimal) {
						sb.append(getBigDecimalValue(value));
					} else {
						sb.append(getStringValue(value));
					}
					sb.append(";");
	
				}
				// Replaces the trailing ';' with '\n'. For example, a1, a2, a3 become
				// "a1";"a2";"a3" followed by a newline. An empty array makes the delete start at
				// -1, which throws and is reported as ExporterException.
				sb.delete(sb.length()-1, sb.length()).append('\n');
				out.write(sb.toString());
			}
		} catch (Exception e) {
			throw new ExporterException(e.toString(), e);
		}
	}

	@Override
	public void close() throws ExporterException {
		try {
			out.close();
		} catch (IOException e) {
			throw new ExporterException(e.toString(), e);
		}
	}

	/**
	 * Demo writing pippo.csv in the working directory. Its last row comes out as 1;2.54;"c3" in an
	 * English locale.
	 */
	public static void main(String[] args) throws Exception {
		CsvExporter csvExporter=new CsvExporter();
		csvExporter.open("pippo.csv", PageSize.A4, PageOrientation.PORTRAIT);
		csvExporter.writeHeader(ExportValue.v("Col <1>"), ExportValue.v("Col <<2"), ExportValue.v("Col <&3"));
		csvExporter.writeRow(ExportValue.v("a1"), ExportValue.v("a2"), ExportValue.v("a3"));
		csvExporter.writeRow(ExportValue.v("b1"), ExportValue.v(new Date()), ExportValue.v("b3"));
		csvExporter.writeRow(ExportValue.v(1), ExportValue.v(2.54), ExportValue.v("c3"));
		csvExporter.close();
	}
	
	/**
	 * Rows stream straight to the file, so no size is needed in advance.
	 */
	@Override
	public void setExportedRows(int exportSize) {
		//do nothing
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}


	/**
	 * Affects only rows written after the call; earlier lines are already in the writer.
	 */
	public void setDateFormat(DateFormat dateFormat) {
		this.dateFormat = dateFormat;
	}
	
	/**
	 * These protected formatters receive the raw value, so a subclass can change the output for
	 * one type without touching the dispatch in writeRow.
	 */
	protected String getDateValue(ExportValue value) {
		return dateFormat.format(value.getValue());
	}
	
	protected String getIntegerValue(ExportValue value) {
		return integerFormat.format(value.getValue());
	}
	
	protected String getBigIntegerValue(ExportValue value) {
		return bigIntegerFormat.format(value.getValue());
	}
	
	protected String getFloatValue(ExportValue value) {
		return floatFormat.format(value.getValue());
	}
	
	protected String getDoubleValue(ExportValue value) {
		return doubleFormat.format(value.getValue());
	}
	
	protected String getBigDecimalValue(ExportValue value) {
		return bigDecimalFormat.format(value.getValue());
	}
	
	/**
	 * Could be overridden by a subclass if you need a different
	 * String value or management. A double quote inside the value is doubled, so the quoted
	 * field keeps its quotes and line breaks.
	 */
	protected String getStringValue(ExportValue value) {
		// Uses the ExportValue's own toString, not getValue. For example, He said "hi" becomes "He
		// said ""hi""".
		return "\""+value.toString().replace("\"", "\"\"")+"\"";
	}


	public DecimalFormat getIntegerFormat() {
		return integerFormat;
	}


	public void setIntegerFormat(DecimalFormat integerFormat) {
		this.integerFormat = integerFormat;
	}


	public DecimalFormat getFloatFormat() {
		return floatFormat;
	}


	public void setFloatFormat(DecimalFormat floatFormat) {
		this.floatFormat = floatFormat;
	}


	public DecimalFormat getDoubleFormat() {
		return doubleFormat;
	}


	public void setDoubleFormat(DecimalFormat doubleFormat) {
		this.doubleFormat = doubleFormat;
	}


	public DecimalFormat getBigIntegerFormat() {
		return bigIntegerFormat;
	}


	public void setBigIntegerFormat(DecimalFormat bigIntegerFormat) {
		this.bigIntegerFormat = bigIntegerFormat;
	}


	public DecimalFormat getBigDecimalFormat() {
		return bigDecimalFormat;
	}


	public void setBigDecimalFormat(DecimalFormat bigDecimalFormat) {
		this.bigDecimalFormat = bigDecimalFormat;
	}
	
	
	
	
	
	
	
}

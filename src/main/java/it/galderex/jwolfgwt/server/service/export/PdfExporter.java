/*
 * Builds a PDF by accumulating an HTML page in a string buffer and rendering it at the end. An
 * HTML template from the classpath, holding a page-properties placeholder and a content
 * placeholder, is loaded once. open copies the template up to the content placeholder, fills in
 * page size and orientation, and starts a table. writeHeader and writeRow append table rows, and
 * close appends the rest of the template, parses the whole text as XML, renders it to the output
 * file and also saves an .html copy. open must run first, since it creates the buffer.
 */
package it.galderex.jwolfgwt.server.service.export;

import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.w3c.dom.Document;
import org.xhtmlrenderer.pdf.ITextRenderer;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class PdfExporter extends IExporterAdapter {

	/**
	 * Loaded once when the class initialises; if the resource is missing or unreadable the
	 * template is empty and both placeholder offsets below are -1.
	 */
	private static final String HTML_TEMPLATE = loadResource("it/galderex/jwolfgwt/server/resources/PdfReportTemplate.html");

	private static final String PAGE_PROPERTIES_PLACEHOLDER = "$PAGE_PROPERTIES$";
	private static final String CONTENT_PLACEHOLDER = "$CONTENT$";

	/**
	 * Offsets computed once; open and close cut the template around these positions.
	 */
	private static final int PAGE_PROPERTIES_POS = HTML_TEMPLATE.indexOf(PAGE_PROPERTIES_PLACEHOLDER);
	private static final int CONTENT_POS = HTML_TEMPLATE.indexOf(CONTENT_PLACEHOLDER);

	private static final String HEADER_TAG = "th";
	private static final String DATA_TAG = "td";

	private String outFile;
	private StringBuilder content;


	@Override
	public boolean open(String outFileNameAbsolute, PageSize pageSize, PageOrientation pageOrientation) {
		outFile = outFileNameAbsolute;
		// For an A4 portrait page the buffer holds the template text before the first placeholder,
		// then the page size's text, a space and "portrait", then the template text up to the
		// content placeholder.
		content = new StringBuilder(HTML_TEMPLATE.substring(0, PAGE_PROPERTIES_POS));
		content.append(pageSize).append(' ').append(pageOrientation.name().toLowerCase());
		content.append(HTML_TEMPLATE.substring(PAGE_PROPERTIES_POS + PAGE_PROPERTIES_PLACEHOLDER.length(), CONTENT_POS));
		// The table stays open until close appends its end tags.
		content.append("<table width=\"100%\">");
		return true;
	}

	private static String loadResource(String resourcePath) {
		try {
			InputStream is = PdfExporter.class.getClassLoader().getResourceAsStream(resourcePath);
			if (is == null) {
				// A missing resource yields an empty template rather than an error.
				return "";
			} else {
				Writer writer = new StringWriter();
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(
							new InputStreamReader(is, "UTF-8"));
					int n;
					// Copies the resource in 1024-character chunks decoded as UTF-8; the stream is
					// closed in finally even if reading fails.
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					is.close();
				}
				return writer.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return  "";
	}

	@Override
	public void writeHeader(ExportValue... header) {
		// Call once, before any writeRow: besides the header it writes a footer of empty cells,
		// one per column, and opens the tbody that close ends.
		content.append("<thead>\n");
		internalWriteRow(header, HEADER_TAG);
		content.append("</thead>\n");
		// empty footer row with one cell per header column
		content.append("<tfoot>\n");
		content.append("<tr>");
		for (int i = 0; i < header.length; i++) {
			content.append("<td></td>");
		}
		content.append("</tr>");
		content.append("</tfoot>");
		content.append("<tbody>");
	}

	protected void internalWriteRow(ExportValue[] row, String tag) {
		// A null row adds nothing.
		if (row != null) {
			content.append("<tr class=\"aggregato\">\n");
			for (int i = 0; i < row.length; i++) {
				ExportValue value = row[i];
				content.append("<").append(tag);
				if (i == row.length - 1) {
					content.append(" class=\"lastCell\"");
				}
				if (value.getHelper() != null) {
					// A negative helper width means 100, so a width of -1 gives "width: 100%";
					// cells without a helper get no style attribute.
					int width = value.getHelper().getWidth() >= 0 ? value.getHelper().getWidth() : 100;
					content.append(" style=\"width: ").append(String.valueOf(width)).append("%\"");
				}
				content.append(">\n");
				// Escaping is needed because close parses the buffer as XML, and a value such as
				// a<b would otherwise break the parse.
				content.append(StringEscapeUtils.escapeXml(value.toString()));
				content.append("</").append(tag).append(">\n");
			}
			content.append("</tr>\n");
		}
	}

	@Override
	public void writeRow(ExportValue... row) throws ExporterException {
		internalWriteRow(row, DATA_TAG);
	}

	@Override
	public void close() throws ExporterException {
		ByteArrayOutputStream os = null;
		ITextRenderer renderer = new ITextRenderer();
		try {
			content.append("</tbody></table>");
			// Takes the template text after the content placeholder, skipping one further
			// character past it.
			content.append(HTML_TEMPLATE.substring(CONTENT_POS + CONTENT_PLACEHOLDER.length() + 1));
			os = new ByteArrayOutputStream();
			InputSource is = new InputSource(
					new StringReader(content.toString()));
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			factory.setValidating(false);
			DocumentBuilder db = factory.newDocumentBuilder();
			// Every external reference resolves to empty input, so parsing never fetches a DTD or
			// any other file.
			db.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId,
															 String systemId) throws SAXException, IOException {
					// don't try to load any referenced objects
					return new InputSource(
							new ByteArrayInputStream(new byte[0]));
				}
			});
			Document doc = db.parse(is);
			renderer.setDocument(doc, null);
			renderer.layout();
			// The PDF is rendered fully into memory first, and the output file is written only
			// after rendering succeeds.
			renderer.createPDF(os);
			File fil = new File(outFile);
			FileOutputStream fileOut = FileUtils.openOutputStream(fil);
			try {
				os.writeTo(fileOut);
			} finally {
				fileOut.close();
			}
			// Also saves the raw markup next to the PDF as the output name plus .html, encoded
			// with the platform default charset.
			fil = new File(outFile+".html");
			fileOut = FileUtils.openOutputStream(fil);
			try {
				fileOut.write(content.toString().getBytes());
			} finally {
				fileOut.close();
			}
		} catch (Exception e) {
			// Any failure in parsing, rendering or writing is rethrown as ExporterException
			// carrying the exception text.
			throw new ExporterException(e.toString(), e);
		}
	}


	public static void main(String[] args) throws Exception {
		PdfExporter pdfExporter = new PdfExporter();
		pdfExporter.open("pippo.pdf", PageSize.A4, PageOrientation.PORTRAIT);
		pdfExporter.writeHeader(ExportValue.v("Col 1"), ExportValue.v("Col 2"), ExportValue.v("Col 3"));
		for (int i = 1; i<= 200; i++) {
			pdfExporter.writeRow(ExportValue.v("a"+i), ExportValue.v("b"+i), ExportValue.v("c"+i));
		}
		pdfExporter.close();
	}

	@Override
	public void setExportedRows(int exportSize) {
	}
}

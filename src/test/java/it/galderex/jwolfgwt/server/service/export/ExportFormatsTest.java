/*
 * Exports the same sixty sample cities in each format through the crud servlet and reads every
 * file back as text rows, checking titles, number and date formats, value maps and entity
 * decoding. export builds the field list that all tests share and returns the written file, read
 * turns each format but PDF into header-first rows of strings, and the PDF test checks pages,
 * orientation and the HTML file left beside the PDF. The ExportServer class rule starts one Jetty
 * for the class, and addRows fills the shared sample once.
 */
package it.galderex.jwolfgwt.server.service.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExportFormatsTest {

	@ClassRule
	public static ExportServer server = new ExportServer();

	/**
	 * Seven titles although eight fields are sent: the field "missing", which City has no getter
	 * for, must give no column. The first title is sent as "Citt&agrave;" and must come back
	 * decoded.
	 */
	static final String[] TITLES = { "Città", "Fondata", "Area", "Abitanti", "Regione", "Tipo", "Note" };
	/**
	 * Città's row: the date through "dd/MM/yyyy", 1234.5 through "#,##0.00" gives "1,234.50",
	 * region 1 decoded to Umbria, kind "C" mapped to Capoluogo, and the null note as an empty
	 * cell.
	 */
	static final String[] FIRST = { "Città", "01/03/2020", "1,234.50", "999", "Umbria", "Capoluogo", "" };

	@BeforeClass
	public static void addRows() {
		ExportServer.addSample();
	}

	/** Exports the cities through the servlet: titles, formats, a width, a value map, a decoding entity. */
	static File export(ExportServer server, ExportFormat format, PageSize size, PageOrientation orientation) throws Exception {
		ExportProperties properties = new ExportProperties();
		properties.setExportFormat(format);
		properties.setPageSize(size);
		properties.setPageOrientation(orientation);
		// The region cell is decoded by finding the Region whose code equals the city's regionId
		// and writing its label.
		ExportField region = field("regionId", "Regione", null);
		region.setDecodingEntityClassName(ExportServer.Region.class.getName());
		region.setDecodingEntityKeyPropertyName("code");
		region.setDecodingEntityDescriptionPropertyName("label");
		ExportField kind = field("kind", "Tipo", null);
		kind.setValueMap(Collections.singletonMap("C", "Capoluogo"));
		ExportField area = field("area", "Area", "#,##0.00");
		// The width is checked only in the PDF test, where it shows up as "width: 20%" in the HTML
		// beside the PDF.
		area.setWidth(20);
		properties.setExportFields(Arrays.asList(field("name", "Citt&agrave;", null), field("founded", "Fondata", "dd/MM/yyyy"),
				area, field("population", "Abitanti", null), region, kind, field("note", "Note", null), field("missing", "Missing", null)));
		FetchRequest request = new FetchRequest(ExportServer.City.class.getName());
		// The leading minus sorts by population descending: Città with 999 first, then Paese 60
		// down to Paese 2, which lands at row 60 after the header.
		request.setSorting(new String[] { "-population" });
		// The returned id is the file name inside the downloads folder.
		String id = server.crud.export(properties, request);
		assertTrue(id.endsWith(format.getExtension()));
		return new File(server.downloads, id);
	}

	static ExportField field(String name, String title, String format) {
		ExportField field = new ExportField();
		field.setName(name);
		field.setTitle(title);
		field.setFormat(format);
		return field;
	}

	@Test
	public void eachFormatIsReadBack() throws Exception {
		for (ExportFormat format : ExportFormat.values()) {
			// PDF has no branch in read and is checked in its own test.
			if (format == ExportFormat.PDF) {
				continue;
			}
			List<String[]> rows = read(format, export(server, format, null, null));
			assertArrayEquals(format.name(), TITLES, rows.get(0));
			assertArrayEquals(format.name(), FIRST, rows.get(1));
			assertEquals(format.name(), "Paese 2", rows.get(60)[0]);
			assertEquals(format.name(), "Lazio", rows.get(60)[4]);
			// Sixty-one rows: one header plus sixty cities, with nothing after the last.
			assertEquals(format.name(), 61, rows.size());
		}
	}

	@Test
	public void pdfHonoursPageSizeAndOrientation() throws Exception {
		File file = export(server, ExportFormat.PDF, PageSize.A4, PageOrientation.LANDSCAPE);
		PDDocument pdf = PDDocument.load(file);
		try {
			String text = new PDFTextStripper().getText(pdf);
			PDFTextStripper secondPage = new PDFTextStripper();
			secondPage.setStartPage(2);
			assertTrue(pdf.getNumberOfPages() >= 2);
			// The second page must start by repeating the header.
			assertTrue(secondPage.getText(pdf).startsWith("Città Fondata Area Abitanti Regione Tipo Note"));
			PDRectangle box = pdf.getPage(0).getMediaBox();
			// Landscape A4 swaps the sides: the box width equals the A4 height and vice versa,
			// within one point.
			assertEquals(PDRectangle.A4.getHeight(), box.getWidth(), 1);
			assertEquals(PDRectangle.A4.getWidth(), box.getHeight(), 1);
			// Line breaks are removed because text extraction may wrap a row's cells over several
			// lines.
			assertTrue(text.replace("\n", "").contains("Città01/03/20201,234.50 999 Umbria Capoluogo"));
			assertTrue(text.contains("Paese 2 2 Lazio"));
		} finally {
			pdf.close();
		}
		// The area field's width of 20 must reach the HTML written beside the PDF as a percentage.
		assertTrue(FileUtils.readFileToString(new File(file + ".html"), StandardCharsets.UTF_8).contains("width: 20%"));
	}

	/** The rows of an exported file as text, header first. */
	static List<String[]> read(ExportFormat format, File file) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		if (format == ExportFormat.CSV) {
			for (String line : FileUtils.readLines(file, StandardCharsets.UTF_8)) {
				// Splitting with limit -1 keeps trailing empty strings, so the empty Note column
				// still gives seven cells instead of six.
				rows.add(line.replace("\"", "").split(";", -1));
			}
		} else if (format == ExportFormat.XML) {
			// Each element child of the root is one row; the instanceof check skips whitespace
			// text between elements.
			NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement().getChildNodes();
			for (int i = 0; i < elements.getLength(); i++) {
				if (elements.item(i) instanceof Element) {
					// The "*" lookup returns every descendant element in document order, one per
					// field.
					NodeList fields = ((Element) elements.item(i)).getElementsByTagName("*");
					String[] row = new String[fields.getLength()];
					for (int j = 0; j < row.length; j++) {
						row[j] = fields.item(j).getTextContent();
					}
					rows.add(row);
				}
			}
		} else if (format == ExportFormat.ODS) {
			org.jopendocument.dom.spreadsheet.Sheet sheet = SpreadSheet.createFromFile(file).getSheet("Data");
			// The loop stops at the first row with an empty first cell, as the sheet may report
			// more rows than were written.
			for (int r = 0; r < sheet.getRowCount() && sheet.getCellAt(0, r).getTextValue().length() > 0; r++) {
				String[] row = new String[TITLES.length];
				for (int c = 0; c < row.length; c++) {
					row[c] = sheet.getCellAt(c, r).getTextValue();
				}
				rows.add(row);
			}
		} else {
			Workbook workbook = WorkbookFactory.create(file);
			Sheet sheet = workbook.getSheet("Data");
			// The founded cell of the first data row must be numeric, so the date is stored as a
			// date value and not as text.
			assertEquals(Cell.CELL_TYPE_NUMERIC, sheet.getRow(1).getCell(1).getCellType());
			for (Row sheetRow : sheet) {
				String[] row = new String[TITLES.length];
				for (int c = 0; c < row.length; c++) {
					// DataFormatter renders each cell as displayed, using its number or date
					// format; an absent cell becomes an empty string.
					row[c] = new DataFormatter().formatCellValue(sheetRow.getCell(c));
				}
				rows.add(row);
			}
		}
		return rows;
	}
}

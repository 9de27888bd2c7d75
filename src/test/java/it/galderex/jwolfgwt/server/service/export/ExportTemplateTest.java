/*
 * Tests OOXML exports built from a workbook template. writeTemplate writes an xlsx with Data,
 * Report and Config sheets plus a .config file beside it, export runs the crud export with that
 * template's name, and the checks show the data filling Data while Report formulas, conditional
 * format ranges and the configured charts' series grow to cover every data row. Config decides
 * which charts grow and whether Data is hidden, and is removed from the result. Other tests shift
 * a formula directly through ExcelXmlExporter, list templates by dotted package name and refuse a
 * template path leading out of the folder.
 */
package it.galderex.jwolfgwt.server.service.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.charts.AxisPosition;
import org.apache.poi.ss.usermodel.charts.ChartDataSource;
import org.apache.poi.ss.usermodel.charts.DataSources;
import org.apache.poi.ss.usermodel.charts.LineChartData;
import org.apache.poi.ss.usermodel.charts.ScatterChartData;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFChart;
import org.apache.poi.xssf.usermodel.XSSFDrawing;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.BeforeClass;
import org.openxmlformats.schemas.drawingml.x2006.chart.CTScatterSer;
import org.junit.ClassRule;
import org.junit.Test;

public class ExportTemplateTest {

	@ClassRule
	public static ExportServer server = new ExportServer();

	@BeforeClass
	public static void addRows() {
		ExportServer.addSample();
	}

	/**
	 * Data sheet, Report sheet (A2 = Data!B2*2 with a conditional format, a picture, then line charts
	 * "Vendite" and "Altro" and scatter chart "Dispersione" on Data!B2:B3) and Config sheet (layout
	 * range Report!A2, charts Vendite and Dispersione, hide data).
	 */
	static void writeTemplate(File file) throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet data = workbook.createSheet("Data");
		XSSFSheet report = workbook.createSheet("Report");
		// With only name and population exported, Data column B holds population, so B2 is the
		// first city's.
		report.createRow(1).createCell(0).setCellFormula("Data!B2*2");
		report.getSheetConditionalFormatting().addConditionalFormatting(new CellRangeAddress[] { CellRangeAddress.valueOf("A2") },
				report.getSheetConditionalFormatting().createConditionalFormattingRule("A2>100"));
		XSSFDrawing drawing = report.createDrawingPatriarch();
		// A one-byte picture shares the drawing with the charts, so the charts are not its only
		// anchors.
		drawing.createPicture(drawing.createAnchor(0, 0, 0, 0, 9, 0, 10, 2), workbook.addPicture(new byte[1], Workbook.PICTURE_TYPE_PNG));
		for (String name : new String[] { "Vendite", "Altro", "Dispersione" }) {
			XSSFChart chart = drawing.createChart(drawing.createAnchor(0, 0, 0, 0, 2, 0, 8, 10));
			// Every chart's values start on the two rows B2:B3; the test then checks which of them
			// are extended.
			ChartDataSource<Number> values = DataSources.fromNumericCellRange(data, CellRangeAddress.valueOf("B2:B3"));
			if (name.equals("Dispersione")) {
				ScatterChartData points = chart.getChartDataFactory().createScatterChartData();
				points.addSerie(values, values);
				chart.plot(points, chart.getChartAxisFactory().createValueAxis(AxisPosition.BOTTOM),
						chart.getChartAxisFactory().createValueAxis(AxisPosition.LEFT));
			} else {
				LineChartData lines = chart.getChartDataFactory().createLineChartData();
				lines.addSerie(DataSources.fromStringCellRange(data, CellRangeAddress.valueOf("A2:A3")), values);
				chart.plot(lines, chart.getChartAxisFactory().createCategoryAxis(AxisPosition.BOTTOM),
						chart.getChartAxisFactory().createValueAxis(AxisPosition.LEFT));
			}
			// The anchor just added is the last one, and its frame name is what Config refers to.
			drawing.getCTDrawing().getTwoCellAnchorArray(drawing.getCTDrawing().sizeOfTwoCellAnchorArray() - 1).getGraphicFrame().getNvGraphicFramePr().getCNvPr().setName(name);
		}
		XSSFSheet configSheet = workbook.createSheet("Config");
		XSSFRow config = configSheet.createRow(1);
		config.createCell(0).setCellFormula("Report!A2");
		config.createCell(1).setCellValue("Vendite");
		// Config names only Vendite and Dispersione, so Altro must keep its two-row range.
		config.createCell(2).setCellValue("true");
		configSheet.createRow(2).createCell(1).setCellValue("Dispersione");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		workbook.write(out);
		out.close();
		// Written beside the template with ".config" appended; the data starts at A1 with the
		// header, putting the first city on row 2.
		FileUtils.writeStringToFile(new File(file + ".config"), "dataOrigin=A1\n", StandardCharsets.ISO_8859_1);
	}

	/**
	 * The template is named without extension, relative to the templates folder; the file written
	 * has ".xlsx".
	 */
	static String export(String template) throws Exception {
		ExportProperties properties = new ExportProperties();
		properties.setExportFormat(ExportFormat.OOXML);
		properties.setTemplateFileName(template);
		properties.setExportFields(Arrays.asList(ExportFormatsTest.field("name", "Nome", null), ExportFormatsTest.field("population", "Abitanti", null)));
		return server.crud.export(properties, new FetchRequest(ExportServer.City.class.getName()));
	}

	static String chartValues(XSSFChart chart) {
		// Formula of the first line series' values, the range the test expects to grow.
		return chart.getCTChart().getPlotArea().getLineChartArray(0).getSerArray(0).getVal().getNumRef().getF();
	}

	@Test
	public void templateConfigSheetIsApplied() throws Exception {
		writeTemplate(new File(server.templates, "crm/sales/report.xlsx"));
		XSSFWorkbook result = new XSSFWorkbook(new File(server.downloads, export("crm/sales/report")).getPath());
		// getSheetIndex gives -1 for a missing sheet, so Config must be gone from the result.
		assertEquals(-1, result.getSheetIndex("Config"));
		assertTrue(result.isSheetHidden(result.getSheetIndex("Data")));
		assertEquals("Città", result.getSheet("Data").getRow(1).getCell(0).getStringCellValue());
		XSSFSheet report = result.getSheet("Report");
		assertEquals("Data!B2*2", report.getRow(1).getCell(0).getCellFormula());
		// Sixty cities fill Data rows 2 to 61, so the formula is copied down Report with its row
		// shifted: row 61 gets Data!B61*2 and nothing is written below it.
		assertEquals("Data!B61*2", report.getRow(60).getCell(0).getCellFormula());
		assertEquals(null, report.getRow(61));
		// The conditional format grows the same way, from A2 to A2:A61.
		assertEquals("A2:A61", report.getSheetConditionalFormatting().getConditionalFormattingAt(0).getFormattingRanges()[0].formatAsString());
		assertEquals("Data!$B$2:$B$61", chartValues(report.createDrawingPatriarch().getCharts().get(0)));
		// The first chart, Vendite, grows to row 61; the second, Altro, keeps B2:B3.
		assertEquals("Data!$B$2:$B$3", chartValues(report.createDrawingPatriarch().getCharts().get(1)));
		CTScatterSer scatter = report.createDrawingPatriarch().getCharts().get(2).getCTChart().getPlotArea().getScatterChartArray(0).getSerArray(0);
		// Both axes of the scatter series use B2:B3 in the template, and both must grow.
		assertEquals("Data!$B$2:$B$61", scatter.getYVal().getNumRef().getF());
		assertEquals("Data!$B$2:$B$61", scatter.getXVal().getNumRef().getF());
	}

	@Test
	public void formulaIsExtendedPastTheShortRowRange() throws Exception {
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet("Report");
		XSSFCell cell = sheet.createRow(1).createCell(0);
		cell.setCellFormula("B2+SUM(C1:C2)");
		// Copying from row 2 to row 40001 shifts every relative row by 39999: B2 becomes B40001
		// and C1:C2 becomes C40000:C40001.
		assertEquals("B40001+SUM(C40000:C40001)", new ExcelXmlExporter().extendFormula(workbook, sheet, cell, sheet.createRow(40000).createCell(0)));
	}

	@Test
	public void templatesAreListedAndNoneIsTakenOutsideTheFolder() throws Exception {
		writeTemplate(new File(server.templates, "crm/sales/report.xlsx"));
		FileUtils.touch(new File(server.templates, "crm/sales/letter.ods"));
		// The dotted package maps to the crm/sales folder, templates are filtered by the format's
		// extension and listed without it.
		assertArrayEquals(new String[] { "report" }, server.crud.getExportTemplates("crm.sales", ExportFormat.OOXML));
		assertArrayEquals(new String[] { "letter" }, server.crud.getExportTemplates("crm.sales", ExportFormat.ODS));
		// A package with no folder gives an empty array.
		assertArrayEquals(new String[0], server.crud.getExportTemplates("crm.none", ExportFormat.OOXML));
		// The template is put in the parent of the templates folder, reachable only through "..".
		writeTemplate(new File(server.templates.getParentFile(), "outside.xlsx"));
		int downloads = server.downloads.list().length;
		try {
			export("../outside");
			fail();
		} catch (ServiceException e) {
			// The refused export must leave no new file in the downloads folder.
			assertEquals(downloads, server.downloads.list().length);
		}
	}
}

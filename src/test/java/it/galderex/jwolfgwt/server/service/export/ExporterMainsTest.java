/*
 * Runs exporters' main methods in separate JVMs with a temporary folder as working directory and
 * checks the sample files they write there. runMain builds the java command from the running JVM's
 * home and classpath and returns the exit code; the files are read back with the same CSV, XML,
 * PDF and ODS readers used elsewhere. TextSample is run under a Latin-1 default encoding to show
 * how CSV and XML text with quotes, a line break and an accent comes out.
 */
package it.galderex.jwolfgwt.server.service.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.io.FileUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.jopendocument.dom.spreadsheet.Sheet;
import org.jopendocument.dom.spreadsheet.SpreadSheet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExporterMainsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Runs the main of an exporter in a new JVM in the temp folder, with no PATH to launch programs. */
	int runMain(Class<?> exporter, String... options) throws Exception {
		// The child uses the same java binary as the test, headless so it needs no display.
		List<String> command = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(), "-Djava.awt.headless=true"));
		command.addAll(Arrays.asList(options));
		command.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), exporter.getName()));
		ProcessBuilder builder = new ProcessBuilder(command);
		// With an empty PATH no external program can be found, so a main that tries to open its
		// file fails there.
		builder.environment().put("PATH", "");
		// The working directory makes relative names such as "pippo.csv" land in the temp folder;
		// output and errors go to one log per exporter.
		Process process = builder.directory(folder.getRoot()).redirectErrorStream(true).redirectOutput(folder.newFile(exporter.getSimpleName() + ".log")).start();
		// waitFor with a timeout returns false if the child still runs after 120 seconds, failing
		// the test.
		assertTrue(process.waitFor(120, TimeUnit.SECONDS));
		return process.exitValue();
	}

	@Test
	public void eachMainWritesItsSample() throws Exception {
		assertEquals(0, runMain(CsvExporter.class));
		// Only the first two lines are compared: every field is quoted and ";"-separated, with
		// markup characters kept as they are.
		assertEquals(Arrays.asList("\"Col <1>\";\"Col <<2\";\"Col <&3\"", "\"a1\";\"a2\";\"a3\""),
				FileUtils.readLines(new File(folder.getRoot(), "pippo.csv"), StandardCharsets.UTF_8).subList(0, 2));
		assertEquals(0, runMain(XmlExporter.class));
		// The parsed text equals "Col <&3", so the XML escaped those characters.
		assertEquals("Col <&3", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder.getRoot(), "pippo.xml"))
				.getElementsByTagName("field3").item(0).getTextContent());
		assertEquals(0, runMain(PdfExporter.class));
		PDDocument pdf = PDDocument.load(new File(folder.getRoot(), "pippo.pdf"));
		assertTrue(pdf.getNumberOfPages() > 1);
		assertTrue(new PDFTextStripper().getText(pdf).contains("a200 b200 c200"));
		pdf.close();
		// its last step opens the file in an office program, which fails here
		runMain(OdsExporter.class);
		SpreadSheet ods = SpreadSheet.createFromFile(new File(folder.getRoot(), "pippo.ods"));
		assertEquals("a1", ods.getSheet("Opportunita").getCellAt("A2").getTextValue());
		Sheet second = ods.getSheet("Foglio3");
		assertEquals("Header 1", second.getCellAt("F10").getTextValue());
		assertEquals("rrr3", second.getCellAt("H13").getTextValue());
	}

	/** Writes a CSV and an XML file of text with a quote, a line break and an accent. */
	public static class TextSample {
		/**
		 * Each exporter opens its file, writes one row with a quoted word, a line break and an
		 * accented letter, and is closed.
		 */
		public static void main(String[] args) throws Exception {
			IExporter[] exporters = { new CsvExporter(), new XmlExporter() };
			for (int i = 0; i < exporters.length; i++) {
				exporters[i].open(i == 0 ? "text.csv" : "text.xml", null, null);
				exporters[i].writeRow(ExportValue.v("Via \"Roma\"\nCittà"), ExportValue.v("x"));
				exporters[i].close();
			}
		}
	}

	@Test
	public void textKeepsItsFieldAndXmlItsEncodingOnALatin1Machine() throws Exception {
		assertEquals(0, runMain(TextSample.class, "-Dfile.encoding=ISO-8859-1"));
		// The test expects the CSV in Latin-1, the child's default, with the field kept whole in
		// one quoted cell, inner quotes doubled and the line break inside it.
		assertEquals("\"Via \"\"Roma\"\"\nCittà\";\"x\"\n", FileUtils.readFileToString(new File(folder.getRoot(), "text.csv"), StandardCharsets.ISO_8859_1));
		// The parser honours the file's declared encoding, so the accent must survive whatever
		// default the child used.
		assertEquals("Via \"Roma\"\nCittà", DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(folder.getRoot(), "text.xml"))
				.getElementsByTagName("field1").item(0).getTextContent());
	}
}

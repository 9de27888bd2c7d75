/*
 * Checks the export servlet's download endpoint. A file exported by the crud servlet is streamed
 * back byte for byte under its content type, or as a named attachment, and then removed from the
 * downloads folder; paths leading outside it, unknown ids and requests without an id get 404.
 * createFileLink turns each kind of attachment field into an id that the same endpoint serves.
 * Uses the shared ExportServer rule and sample rows, plus one Attachment whose file lies in the
 * temporary root.
 */
package it.galderex.jwolfgwt.server.service.export;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.galderex.jwolf.exception.ServiceException;
import it.galderex.jwolfgwt.client.utils.UrlFile;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import javax.sql.rowset.serial.SerialBlob;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/** ExportServlet downloads and WebCrudServiceImpl.createFileLink attachments. */
public class ExportServletTest {

	@ClassRule
	public static ExportServer server = new ExportServer();

	/**
	 * Holds a zero byte and bytes that are not valid UTF-8, so only a byte-exact download matches.
	 */
	static final byte[] BLOB = { '%', 'P', 'D', 'F', 0, (byte) 0xE0, (byte) 0xFF, 10 };

	@BeforeClass
	public static void addRows() throws Exception {
		ExportServer.addSample();
		File source = new File(server.temp.getRoot(), "allegato.txt");
		FileUtils.writeStringToFile(source, "allegato Città", StandardCharsets.UTF_8);
		UrlFile url = new UrlFile(server.temp.getRoot().getAbsolutePath(), "allegato.txt");
		// The platform separator makes the folder and name join into the path of the file written
		// just above.
		url.setSeparator(File.separator);
		ExportServer.add(new ExportServer.Attachment(1, "Città\nseconda riga", new SerialBlob(BLOB), url));
	}

	@Test
	public void exportedFileIsDownloadedWithItsTypeThenDeleted() throws Exception {
		File file = ExportFormatsTest.export(server, ExportFormat.PDF, PageSize.A4, PageOrientation.PORTRAIT);
		// Read before the download, since the download deletes the file.
		byte[] content = FileUtils.readFileToByteArray(file);
		HttpURLConnection connection = server.get("exportFileId=" + file.getName());
		assertEquals("application/pdf", connection.getContentType());
		assertArrayEquals(content, ExportServer.body(connection));
		assertFalse(file.exists());
	}

	@Test
	public void attachmentNameGetsTheExtensionOfTheDetectedType() throws Exception {
		// Pairs of format and the extension expected on the attachment name; CSV gets none, so its
		// name stays "report".
		String[][] cases = { { "PDF", "pdf" }, { "XLS", "xls" }, { "OOXML", "xlsx" }, { "XML", "xml" }, { "CSV", "" } };
		for (String[] expected : cases) {
			File file = ExportFormatsTest.export(server, ExportFormat.valueOf(expected[0]), PageSize.A4, PageOrientation.PORTRAIT);
			byte[] content = FileUtils.readFileToByteArray(file);
			// With noMimeType set the content type must be application/octet-stream whatever the
			// format.
			HttpURLConnection connection = server.get("exportFileId=" + file.getName() + "&exportFileName=report&noMimeType=true");
			String name = expected[1].isEmpty() ? "report" : "report." + expected[1];
			assertEquals("Attachment;filename=\"" + name + "\"", connection.getHeaderField("Content-Disposition"));
			assertEquals("application/octet-stream", connection.getContentType());
			assertArrayEquals(content, ExportServer.body(connection));
			assertFalse(file.exists());
		}
	}

	@Test
	public void fileOutsideTheFolderOrMissingIsNotStreamed() throws Exception {
		File outside = new File(server.temp.getRoot(), "secret.txt");
		FileUtils.writeStringToFile(outside, "secret", StandardCharsets.UTF_8);
		// A path climbing out of the folder with "..", an id with no file, and a request with a
		// name but no id: each must answer 404.
		for (String query : new String[] { "exportFileId=../secret.txt", "exportFileId=missing", "exportFileName=x" }) {
			assertEquals(query, HttpURLConnection.HTTP_NOT_FOUND, server.get(query).getResponseCode());
		}
		// The file outside the folder must be neither streamed nor deleted.
		assertTrue(outside.exists());
	}

	@Test
	public void eachAttachmentKindIsDownloaded() throws Exception {
		String[] fields = { "text", "blob", "url" };
		// Expected bytes per field: the text as UTF-8, the blob unchanged, and the linked file's
		// content.
		byte[][] contents = { "Città\nseconda riga".getBytes(StandardCharsets.UTF_8), BLOB, "allegato Città".getBytes(StandardCharsets.UTF_8) };
		GetByIdRequest request = new GetByIdRequest(ExportServer.Attachment.class.getName(), 1L);
		for (int i = 0; i < fields.length; i++) {
			String id = server.crud.createFileLink(request, fields[i]);
			assertArrayEquals(fields[i], contents[i], ExportServer.body(server.get("exportFileId=" + id)));
			// The link's file is removed from the downloads folder once it is downloaded.
			assertFalse(new File(server.downloads, id).exists());
		}
		try {
			// A null field must throw ServiceException with this message instead of returning an
			// id; reaching fail means nothing was thrown.
			server.crud.createFileLink(request, "empty");
			fail();
		} catch (ServiceException e) {
			assertEquals("Il campo empty dell'oggetto selezionato &egrave; vuoto.<br/>Non c'&egrave; nulla da scaricare", e.getMessage());
		}
	}
}

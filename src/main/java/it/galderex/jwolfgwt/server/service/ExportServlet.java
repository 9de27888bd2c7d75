/*
 * Streams a previously written export file from the download folder to the client and then deletes
 * it. The request names the file by exportFileId, may give a download name with exportFileName,
 * and may set noMimeType to force an attachment download. The MIME type is detected from the
 * file's content and, through a properties table, supplies a missing file name extension. Missing
 * or invalid files get 404 and other failures 500.
 */
package it.galderex.jwolfgwt.server.service;

import eu.medsea.mimeutil.MimeType;
import eu.medsea.mimeutil.MimeUtil2;

import it.galderex.jwolf.JWApplication;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.server.utils.ServletUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;

public class ExportServlet extends HttpServlet {

  private static final MimeUtil2 mimeUtil = new MimeUtil2();
  /**
   * Maps a MIME type string to a file extension; filled once when the class loads and shared by
   * all requests.
   */
  private static final Properties mimeExtensions = new Properties();

  static {
    // Types are detected by inspecting the file's content bytes with this detector.
    mimeUtil.registerMimeDetector("eu.medsea.mimeutil.detector.MagicMimeMimeDetector");
    URL url = ExportServlet.class.getClassLoader().getResource(
        "it/galderex/jwolfgwt/server/resources/mime-extensions.properties");
    try {
      mimeExtensions.load(url.openStream());
    } catch (IOException e) {
      JWApplication.logger().error("Unable to load MIME extensions file!", e);
    }
  }

  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    try {
      String exportFileId = request.getParameter("exportFileId");
      String exportFileName = request.getParameter("exportFileName");
      String noMimeType = request.getParameter("noMimeType");
      if (exportFileId == null) {
        // IllegalArgumentException is the exception the catch below maps to 404.
        throw new IllegalArgumentException("exportFileId");
      }

      File downloadFolder = ServletUtils.getDownloadFolder(getServletContext());
      final File fileDel = FileUtils.getFile(downloadFolder, exportFileId);
      // the requested file must stay inside the download folder
      if (!fileDel.getCanonicalFile().toPath().startsWith(downloadFolder.getCanonicalFile().toPath())) {
        throw new IllegalArgumentException("File Download: invalid file: " + exportFileId);
      }
      if (!fileDel.exists()) {
        throw new IllegalArgumentException("File Download: no such file or directory: "
            + exportFileId);
      }

      MimeType mimeType = MimeUtil2.getMostSpecificMimeType(mimeUtil.getMimeTypes(fileDel));
      // An extension is added only when a name was given without any dot and the detected type has
      // a mapping: with a mapping to e, "report" becomes "report.e", while "report.csv" is kept.
      if (exportFileName != null && exportFileName.indexOf('.') < 0 && mimeType != null) {
        String ext = mimeExtensions.getProperty(mimeType.toString());
        if (ext != null) {
          exportFileName = exportFileName + "." + ext;
        }
      }

      // Clears any buffered headers or data before the content type is set.
      response.reset();
      FileInputStream fileStream = new FileInputStream(fileDel);

      // The detected type is sent inline when noMimeType is absent or exactly "false"; any other
      // noMimeType value, or no detected type, sends a named octet-stream attachment.
      if (mimeType != null && (noMimeType == null || noMimeType.equals(Boolean.FALSE.toString()))) {
        response.setContentType(mimeType.toString());
      } else {
        response.setContentType("application/octet-stream");
        response.setHeader("Content-Disposition", "Attachment;filename=\"" + exportFileName + "\"");
      }

      byte[] buf = new byte[1024];
      int len;
      try {
        // read returns -1 at the end of the file, which ends the copy.
        while ((len = fileStream.read(buf)) > 0) {
          response.getOutputStream().write(buf, 0, len);
        }
      } finally {
        fileStream.close();
        // The file is removed once it is streamed, or the streaming failed, so each export can be
        // downloaded only once.
        fileDel.delete();
      }

      response.getOutputStream().flush();
    } catch (Exception e) {
      // Failures are logged, and the client gets an error status unless streaming had begun.
      JWApplication.logger().error(StringUtils.stackTraceToString(e));
      // Once bytes have been sent the status can no longer change, so only the log entry remains.
      if (!response.isCommitted()) {
        response.sendError(e instanceof IllegalArgumentException ? HttpServletResponse.SC_NOT_FOUND
            : HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
    }
  }

}

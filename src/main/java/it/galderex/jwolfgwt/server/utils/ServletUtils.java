/*
 * Finds the working folders of the web application and creates them if they are missing, plus
 * small helpers for file names. A folder path comes from a context init parameter or from a
 * built-in default. Absolute paths are used as given, while relative ones are placed under the
 * context's real path on disk.
 */
package it.galderex.jwolfgwt.server.utils;

import java.io.File;
import java.io.IOException;

import javax.servlet.ServletContext;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

public class ServletUtils {

    private static final String TEMPLATES_FOLDER_INIT_PARAM = "templates_folder";

    private static final String DOWNLOAD_FOLDER_INIT_PARAM = "download_folder";

    private static final int RANDOM_FILENAME_LENGTH = 36;

    /**
     * For example, with no "download_folder" parameter the path "download" is relative, so the
     * result is <real path>/download, created with its parents if absent. An IOException is thrown
     * when creation fails or the container gives no real path.
     */
    public static File getFolder(ServletContext servletContext, String contextParameterFolderName,
            String defaultRelativeFolderName) throws IOException {
        String folderName = getFolderPath(servletContext, contextParameterFolderName, defaultRelativeFolderName);
        File dir = new File(folderName);
        if (dir.isAbsolute()) {
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Unable to create the directory '" + dir.getAbsolutePath() + "'");
            }
            return dir;
        } else {
            // Relative folders are resolved against the context real path
            String contextFileSystemPath = servletContext.getRealPath("/");
            // getRealPath returns null when the container cannot map the context to a file system
            // path, for example when it runs from an unpacked archive.
            if (contextFileSystemPath == null) {
                throw new IOException("Unable to locate the context real path");
            }
            dir = FileUtils.getFile(contextFileSystemPath, folderName);

            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Unable to create the directory '" + dir.getAbsolutePath() + "'");
            }
            return dir;
        }
    }

    private static String getFolderPath(ServletContext servletContext, String contextParameterFolderName,
            String defaultFolderName) {
        String folderName = servletContext.getInitParameter(contextParameterFolderName);
        // Only a missing parameter falls back to the default, so an empty value is kept as an
        // empty path.
        if (folderName == null) {
            folderName = defaultFolderName;
        }
        return folderName;
    }

    public static File getTemplatesFolder(ServletContext servletContext) throws IOException {
        return getFolder(servletContext, TEMPLATES_FOLDER_INIT_PARAM, "WEB-INF/templates");
    }

    public static File getDownloadFolder(ServletContext servletContext) throws IOException {
        return getFolder(servletContext, DOWNLOAD_FOLDER_INIT_PARAM, "download");
    }

    public static String getExtension(String fileName) {
        if (fileName == null || fileName.length() == 0) {
            return "";
        }

        // The last dot wins, so "report.tar.gz" gives "gz", "README" gives "" and "name." gives
        // "".
        int index = fileName.lastIndexOf('.');
        return index < 0 ? "" : fileName.substring(index + 1);
    }

    /**
     * Builds a 36-character random name, adding a dot and the lower-cased extension when one is
     * given; "PDF" gives "<36 chars>.pdf". Null and "" both count as no extension.
     */
    public static String getRandomFilename(String fileExtension) {
        if (!StringUtils.isEmpty(fileExtension)) {
            return it.galderex.jwolf.utils.StringUtils.getRandomString(RANDOM_FILENAME_LENGTH) + "." + fileExtension.toLowerCase();
        }
        return it.galderex.jwolf.utils.StringUtils.getRandomString(RANDOM_FILENAME_LENGTH);
    }
}

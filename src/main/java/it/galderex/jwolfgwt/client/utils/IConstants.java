package it.galderex.jwolfgwt.client.utils;

/**
 * Constants used in administration client (JWolfGWT) and server (JWolf) components 
 *
 */
public class IConstants {
	/**
	 * The servlet used as <code>IExportServlet</code>
	 */
	public final static String EXPORT_SERVLET_NAME = "jwolfgwt_export";
	/**
	 * The ID of the file to be exported. This is used by <code>IExportServlet</code>
	 */
	public final static String EXPORT_FILE_ID = "exportFileId";
	/**
	 * The file name of the file to be exported (without extension). This is used by <code>IExportServlet</code>
	 */
	public final static String EXPORT_FILE_NAME = "exportFileName";
	
	/**
	 * Tells if the exported file should honor forced download or actual mime type
	 * (does it has custom mime type?)
	 */
	public final static String EXPORT_NO_MIME_TYPE = "noMimeType";
}

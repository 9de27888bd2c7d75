package it.galderex.jwolfgwt.client.utils;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.http.client.UrlBuilder;
import com.google.gwt.i18n.client.LocaleInfo;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Widget;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.i18n.UIResources;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helper for client operations
 *
 */
public class ClientHelper {
	/**
	 * @return the base url of the application, i.e. http://www.google.com
	 */
	public static String getBaseUrl()
	{
		return GWT.getModuleBaseURL().replace(GWT.getModuleName()+
				"/", "");
	}
	/**
	 * Call GWT JSNI to brutally extract an attributes as object
	 * @param json The JSON object
	 * @param name The attribute name
	 * @return The value
	 */
	public static native Object getAttributeAsObject(JavaScriptObject json, String name)
	/*-{
	   var value = json[name];
	   return value;
	}-*/;
	
	/**
	 * Set the application name
	 * @param applicationName
	 */
	public static void setApplicationName (String applicationName) {
		APPLICATION_NAME = applicationName;
	}
	
	/**
	 * Just a silly cast helper
	 * @param value
	 * @return A wrapper for the specified primitive int
	 */
	public static Integer toInteger(int value)
	{
		return Integer.valueOf(value);
	}
	
	/**
	 * Localized strings created by deferred binding; DateUtils and JWAsyncCallback also read this
	 * shared instance.
	 */
	public static UIResources T = GWT.create(UIResources.class);
	
	/**
	 * Chunk size for cookie values; getCookie and setCookie must agree on it.
	 */
	private static final int MAX_COOKIE_LENGTH = 2000;
	
	/**
	 * Name of the application, will be needed to update cookies
	 */
	public static String APPLICATION_NAME = "";
	
	/**
	 * get the specified cookie
	 * @param name the cookie name
	 * @return the cookie value
	 */
	public static String getCookie(String name)
    {
        if (!Cookies.isCookieEnabled())
         return null;
        
        // Chunks are stored as name1, name2, and so on, numbered from 1.
        int count = 1;
        String value;
        StringBuffer completeValue = new StringBuffer(MAX_COOKIE_LENGTH);
        
        value = Cookies.getCookie(name + count);
        while (value != null)
        {
        	completeValue.append(value);
        	count++;
        	
        	// A chunk shorter than the maximum must be the last one, so reading stops without
        	// looking for another.
        	if (value.length() < MAX_COOKIE_LENGTH)
        		break;

        	value = Cookies.getCookie(name + count);
        }
        
        // An empty stored value reads back as null, the same as a missing cookie.
        return (completeValue.length() == 0 ? null : completeValue.toString());
    }
	
	/**
	 * Set a new cookie, split in chunks when too long. The expires date is ignored
	 * @param name cookie name
	 * @param completeValue value
	 * @param expiresOn expires date
	 */
	public static void setCookie(String name, String completeValue, Date expiresOn)
    {
        if (!Cookies.isCookieEnabled())
         return;
        
        int count = 1;

        // A 4500-character value is written as name1 (0-2000), name2 (2000-4000) and name3
        // (4000-4500). The expiresOn argument is never passed on.
        if (completeValue.length() > MAX_COOKIE_LENGTH)
        {
        	int start = 0, end = MAX_COOKIE_LENGTH;
        	
        	do {
				Cookies.setCookie(name + count, completeValue.substring(start, end));
				start = end;
				end = Math.min(end + MAX_COOKIE_LENGTH, completeValue.length());
				
				// count only advances when another chunk follows, so it ends on the last chunk
				// written.
				if (start < end)
					count++;
        	} while (start < end);
        }
        else
        	Cookies.setCookie(name + count, completeValue);

        // Removes the next numbered chunk left by a longer earlier value, so reading stops at this
        // value's end.
        Cookies.removeCookie(name + (count + 1));
    }
	
	/**
	 * Simply sleep current thread for an amount of milliseconds
	 * @param milliseconds
	 */
	public static void sleep(long milliseconds)
	{
		Date now = new Date ();
		// Spins on the clock until the time has passed, holding the thread busy the whole time.
		long exitTime = now.getTime() + milliseconds;
		
		do {
			now = new Date ();
		} while (now.getTime() <= exitTime);
	}
	
	/**
	 * Remove extension from a file name
	 * @param val
	 * @return
	 */
	public static String removeFileExtension (String val) {
		int pos = -1;
		// pos > 0 keeps names like ".profile" whole, and null is returned unchanged. "a.tar.gz"
		// becomes "a.tar".
		if (val != null && (pos = val.lastIndexOf('.')) > 0)
		  val = val.substring (0, pos);
		
		return val;
	}
	
	/**
	 * Create a map with the months of the year with the key representing the month number
	 * 
	 * @param fillTwoDigits It add a zero to the number representing the month if it is a single digit
	 * @return LinkedHashMap containing the months of the year
	 */
	public static LinkedHashMap<String, String> createMonthsMap(boolean fillTwoDigits) {
		String[] monthNames = LocaleInfo.getCurrentLocale().getDateTimeFormatInfo().monthsFull();
		
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String> ();
		
		// Keys run "1" to "12", or "01" to "12" when padded. The LinkedHashMap keeps them in
		// calendar order.
		for (int i = 0; i < 12; i++) {
			
			if (fillTwoDigits) {
				map.put(StringUtils.leftPad(String.valueOf(i+1), 2, '0'), StringUtils.capitalize(monthNames[i]));
			}
			else
				map.put(String.valueOf(i+1), StringUtils.capitalize(monthNames[i]));
			
		}
		
		return map;
	}
	
	/**
	 * Get the simple name for a class. No inner classes check is performed
	 * 
	 * @param clazz The class for which the simple name is asked
	 * @return the simple name for the specified Class
	 */
	public static String getSimpleName (Class<?> clazz) {
		String simpleName = clazz.getName();
		// "a.b.Outer$Inner" gives "Outer$Inner".
		return simpleName.substring(simpleName.lastIndexOf('.') + 1);
	}
	
	/**
	 * Holds strong references to widgets, and entries are never removed here.
	 */
	private static Map<Widget, String> profileMap = new HashMap<Widget, String> ();
	
	public static void setProfilationID (Widget canvas, String uiElementId)
	{
		if (canvas == null || uiElementId == null)
			return;
		
		profileMap.put(canvas, uiElementId);
	}
	
	public static String getProfilationID (Widget canvas)
	{
		if (canvas == null)
			return null;
		
		return profileMap.get(canvas);
	}
	
	/**
	 * Create an url to export a file already registered in the server
	 * 
	 * @param exportFileId The export file identifier on the server
	 * @param displayFileName The name of the file when downloaded (without the extension)
	 * @param forceDownload speed up browser download unrecognized mime types. Returnes
	 * HTTP header "Content type: application/force-download"
	 * 
	 * @return An url on the export servlet specifying parameters for correctly export file
	 */
	public static String createExportUrl (String exportFileId, String displayFileName, boolean forceDownload)
	{
		UrlBuilder ub = new UrlBuilder ();
		ub.setPath(GWT.getModuleBaseURL() + IConstants.EXPORT_SERVLET_NAME);
		
		ub.setParameter(IConstants.EXPORT_FILE_ID, exportFileId);
		ub.setParameter(IConstants.EXPORT_NO_MIME_TYPE, String.valueOf(forceDownload));
		ub.setParameter(IConstants.EXPORT_FILE_NAME, displayFileName);
		
		String ret = ub.buildString();
		return ret.substring("http:///".length());
	}
	
	/**
	 * A global type for every alert type
	 *
	 */
	public enum AlertType {
		MESSAGE, WARNING, ERROR
	}
	
	/**
	 * Alert an error happened to the user.
	 */
	public static void showError (String message) {
		// All three alert levels use the same plain browser alert.
		Window.alert(message);
	}
	
	/**
	 * Alert a warning to the user
	 */
	public static void showWarning (String message) {
		Window.alert(message);
	}
	
	/**
	 * Alert a message to the user
	 */
	public static void showMessage (String message) {
		Window.alert(message);
	}
}

package it.galderex.jwolfgwt.client.utils;

/**
 * JSNI MD5 Support
 */
public class MD5 {

    /**
     * Just create the MD5 of the specified string
     * @param text The text to MD5
     * @return The MD5 string
     */
	public static native String md5 (String text)
    /*-{
		return $wnd.fh_md5(text);
    }-*/;
}

/*
 * Builds variant URLs from a media URL by keeping its prefix through "/get/" plus a fixed 52
 * characters, then appending "/" and a variant name.
 */
package com.android.commonviewlib.helper.media;

public class AttachHelper
{
	private static String getUrlByExt(String urlStr, String ext)
	{
		String ky = "/get/";
        int index = urlStr.indexOf(ky);
        int subIndex = index + ky.length() + 52;
        
        // The prefix is kept only when "/get/" occurs after position 0 and the cut falls inside
        // the string; otherwise the whole URL is kept. For example, "/get/" at index 10 cuts at
        // 67.
        String domain = index > 0 && subIndex < urlStr.length() ? urlStr.substring(0, subIndex) : urlStr;
        return domain + "/" + ext;
	}

	public static String getRawUrl(String urlStr)
	{
		return getUrlByExt(urlStr, "raw");
	}

	public static String getLogo3Url(String urlStr)
	{
		return getUrlByExt(urlStr, "logo3");
	}

	public static String getMlogoUrl(String urlStr)
	{
		return getUrlByExt(urlStr, "mlogo");
	}

	public static String getPreviewUrl(String urlStr)
	{
		return getUrlByExt(urlStr, "preview");
	}

	public static String getMp4Url(String urlStr)
	{
		return getUrlByExt(urlStr, "mp4");
	}
}

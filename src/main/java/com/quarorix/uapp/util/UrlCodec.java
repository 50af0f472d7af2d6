package com.quarorix.uapp.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlCodec {

	/**
	 * URL Encode.
	 * 
	 * @param URL
	 *            to encode
	 * @param enc
	 *            URL encoding(e.g. UTF-8, GBK etc.)
	 * @return Encoded URL, or null if URL or enc is null. Letters, digits
	 *         and ".-*_" are kept as they are and a blank is encoded as
	 *         "%20".
	 */
	public static String encode(String URL, String enc) {

		if (URL == null || enc == null)
			return null;
		try {
			"".getBytes(enc);
		}
		catch (Exception e) {
		}
		StringBuffer buf = new StringBuffer();
		int start = -1;
		for (int i = 0; i < URL.length(); i++) {
			char c = URL.charAt(i);
			if (('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z')
					|| ('0' <= c && c <= '9') || (" .-*_".indexOf(c) > -1)) {
				if (start >= 0) {
					appendEncoded(URL.substring(start, i), buf, enc);
					start = -1;
				}
				if (c == ' ')
					buf.append("%20");
				else
					buf.append(c);
			}
			else {
				if (start < 0)
					start = i;
			}
		}
		if (start >= 0) {
			appendEncoded(URL.substring(start, URL.length()), buf, enc);
		}
		return buf.toString();
	}

	private static void appendEncoded(String unencoded, StringBuffer buf,
			String enc) {
		try {
			// Masking keeps negative bytes in range. Byte 0xC3 (-61) gives nibbles 12 and 3, so
			// the output is "%C3".
			byte[] bb = unencoded.getBytes(enc);
			for (int j = 0; j < bb.length; j++) {
				buf.append('%');
				char ch = "0123456789ABCDEF".charAt((bb[j] & 0xf0) >> 4);
				buf.append(ch);
				ch = "0123456789ABCDEF".charAt(bb[j] & 0xf);
				buf.append(ch);
			}
		}
		catch (Exception e) {
		}
	}

	/**
	 * A null input gives "", not null as encode does. URLDecoder also turns '+' into a space.
	 */
	public static String decode(String URL) {
		if (URL == null)
			return "";
		try {
			return URLDecoder.decode(URL, "UTF-8");
		}
		catch (UnsupportedEncodingException uee) {
			return URL;
		}
	}

}

/*
 * Stream and string helpers: readAll collects a stream's text, and truncate shortens strings for
 * the share text.
 */
package com.quarorix.uapp.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

public class StreamUtils {
    public static String readAll(InputStream is) {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            // Lines are joined with no separator, so "a\nb" yields "ab". A read error returns
            // null, and the stream is closed in either case.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String truncate(String content, int length) {
        String ret = content;
        // Null or empty input gives "". A longer string keeps its first length characters plus
        // "...", so ("abcdef", 3) gives "abc...".
        if (StringUtils.isEmpty(content)) {
            ret = "";
        } else if (content.length() > length) {
            if (content.length() > length) {
                ret = content.substring(0, length) + "...";
            } else {
                ret = "";
            }
        }
        return ret;
    }
}

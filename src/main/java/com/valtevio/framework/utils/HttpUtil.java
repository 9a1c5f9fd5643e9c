/*
 * GET helper that reads a whole reply body as text.
 */
package com.valtevio.framework.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.springframework.util.StreamUtils;

public class HttpUtil {

    /**
     * GETs url with the parameters URL-encoded and appended to its query, and returns the body
     * read as UTF-8.
     */
    public static String getContentUseGet(String url, Map<String, Object> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        // Keeps any query already in url: a?x=1 with y=2 gives a?x=1&y=2.
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, Object> en : params.entrySet()) {
            // String.valueOf turns a null value into the text null.
            sb.append(sep).append(EncodeUtil.url(en.getKey())).append('=').append(EncodeUtil.url(String.valueOf(en.getValue())));
            sep = '&';
        }
        InputStream in = new URL(sb.toString()).openStream();
        try {
            // Read as UTF-8 whatever charset the reply declares; the stream closes even if reading
            // fails.
            return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }
}

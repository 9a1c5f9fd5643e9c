/*
 * Three escaping helpers; input builds on html, so quote marks are escaped only by input.
 */
package com.valtevio.framework.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Escapes values for XML/HTML text, for a quoted HTML attribute, and for a URL.
 */
public class EncodeUtil {

    /**
     * Escapes &amp;, &lt; and &gt; for XML/HTML text; null becomes "". With newLineToBr each line
     * break becomes &lt;br/&gt;.
     */
    public static String html(String s, boolean newLineToBr) {
        if (s == null)
            return "";
        // & is replaced first; replacing it later would turn the &lt; just produced into &amp;lt;.
        String res = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        // Only \n is matched, so text with \r\n keeps a \r before each <br/>.
        return newLineToBr ? res.replace("\n", "<br/>") : res;
    }

    /**
     * Escapes a value for a single- or double-quoted HTML attribute.
     */
    public static String input(String s) {
        return html(s, false).replace("\"", "&quot;").replace("'", "&#39;");
    }

    /**
     * URL-encodes in UTF-8.
     */
    public static String url(String s) {
        try {
            // Form encoding: a space becomes + and other unsafe characters become their UTF-8
            // bytes, so a b&c= becomes a+b%26c%3D.
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

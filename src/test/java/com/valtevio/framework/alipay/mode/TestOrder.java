/*
 * Gives the payment tests an order whose values are all fixed except the subject. fields and md5Of
 * work as a pair: a test pulls the hidden inputs out of a generated form, then recomputes their
 * MD5 sign with the seller key and compares it to the form's own sign field.
 */
package com.valtevio.framework.alipay.mode;

import com.valtevio.framework.alipay.ICreateAlipayOrderParam;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.DigestUtils;
import org.springframework.web.util.HtmlUtils;

/**
 * An order for the tests, and helpers that read the payment form back.
 */
public class TestOrder implements ICreateAlipayOrderParam {
    private final String subject;

    public TestOrder(String subject) {
        this.subject = subject;
    }

    public String getUrlNotify() { return "http://shop.test/notify"; }
    public String getUrlReturn() { return "http://shop.test/return"; }
    public String getOrderId() { return "order-42"; }
    public String getSubject() { return subject; }
    public String getPrice() { return "0.01"; }
    public String getBody() { return "body"; }
    public String getUrlShow() { return "http://shop.test/show"; }
    public String getUrlFail() { return "http://shop.test/fail"; }

    /** The hidden fields of a payment form, unescaped. */
    static Map<String, String> fields(String html) {
        Map<String, String> res = new LinkedHashMap<String, String>();
        // Only inputs written with single quotes match; values are HTML-unescaped so an escaped
        // subject compares equal to the original, and a repeated name keeps its last value.
        Matcher m = Pattern.compile("name='([^']*)' value='([^']*)'").matcher(html);
        while (m.find())
            res.put(m.group(1), HtmlUtils.htmlUnescape(m.group(2)));
        return res;
    }

    /** The MD5 sign of the fields other than sign and sign_type, sorted, with the key. */
    static String md5Of(Map<String, String> fields, String key) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys in String order, so {b=2, a=1, sign=s} with key K hashes "a=1&b=2K":
        // the key follows the last pair with no separator.
        for (Map.Entry<String, String> en : new TreeMap<String, String>(fields).entrySet()) {
            // Any key starting with "sign" is skipped, which removes both sign and sign_type.
            if (!en.getKey().startsWith("sign"))
                sb.append(sb.length() > 0 ? "&" : "").append(en.getKey()).append('=').append(en.getValue());
        }
        return DigestUtils.md5DigestAsHex((sb + key).getBytes());
    }
}

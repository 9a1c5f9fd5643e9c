/*
 * Signs and checks parameter strings with the seller's shared key; verify re-signs the text and
 * compares strings, so a signature in upper-case hex never matches.
 */
package com.alipay.sign;

import java.io.UnsupportedEncodingException;

import org.springframework.util.DigestUtils;

/* *
 *类名：MD5
 *功能：MD5签名与验签，签名为 text+key 的小写十六进制MD5
 */
public class MD5 {

    public static String sign(String text, String key, String inputCharset) {
        try {
            return DigestUtils.md5DigestAsHex((text + key).getBytes(inputCharset));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name becomes an unchecked exception, so callers have nothing to
            // catch.
            throw new IllegalArgumentException("不支持的编码 " + inputCharset, e);
        }
    }

    public static boolean verify(String text, String sign, String key, String inputCharset) {
        return sign(text, key, inputCharset).equals(sign);
    }
}

/*
 * Unit tests for the signing rules, with no network: parameter filtering and ordering, MD5 and RSA
 * signing and checking, and the three escaping helpers.
 */
package com.alipay;

import static org.junit.Assert.*;

import com.alipay.sign.MD5;
import com.alipay.sign.RSASignature;
import com.alipay.util.AlipayCore;
import com.valtevio.framework.utils.EncodeUtil;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AlipayRulesTest {

    @Test
    public void paraFilterAndLinkString() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("b", "2");
        params.put("a", "1");
        // Empty, null, sign and sign_type entries must all be dropped, leaving only a and b in
        // name order.
        params.put("empty", "");
        params.put("none", null);
        params.put("sign", "s");
        params.put("sign_type", "MD5");
        Map<String, String> filtered = AlipayCore.paraFilter(params);
        assertEquals("a=1&b=2", AlipayCore.createLinkString(filtered));
        // paraFilter returns a new map; the input still holds all six entries.
        assertEquals(6, params.size());
    }

    @Test
    public void md5() {
        // sign joins text and key, so this is the digest of ab followed by the key c; checking
        // with the key d must fail.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.sign("ab", "c", "utf-8"));
        assertTrue(MD5.verify("ab", "900150983cd24fb0d6963f7d28e17f72", "c", "utf-8"));
        assertFalse(MD5.verify("ab", "900150983cd24fb0d6963f7d28e17f72", "d", "utf-8"));
    }

    @Test
    public void rsaRoundTrip() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String sign = RSASignature.sign("notify_data=<notify/>", Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        // A space inside the key checks that whitespace in Base64 input is tolerated.
        String spaced = publicKey.substring(0, 76) + " " + publicKey.substring(76);
        assertTrue(RSASignature.doCheck("notify_data=<notify/>", sign, spaced));
        // Changed signed text must fail, and an undecodable key must give false rather than throw.
        assertFalse(RSASignature.doCheck("notify_data=<notify></notify>", sign, publicKey));
        assertFalse(RSASignature.doCheck("notify_data=<notify/>", sign, "not a key"));
    }

    @Test
    public void escapes() {
        assertEquals("&lt;a&gt;&amp;&quot;&#39;", EncodeUtil.input("<a>&\"'"));
        // html leaves both quote marks as they are; only input escapes them.
        assertEquals("&lt;b&gt;'\"", EncodeUtil.html("<b>'\"", false));
        // Space becomes +, & and = are percent-encoded, and 中 becomes its three UTF-8 bytes.
        assertEquals("a+b%26c%3D%E4%B8%AD", EncodeUtil.url("a b&c=中"));
    }
}

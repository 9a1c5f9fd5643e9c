/*
 * Signs order strings with a seller's private key and checks notice signatures with a public key,
 * both over the text's bytes in AlipayConfig.input_charset, so signer and checker must share that
 * setting. sign turns any failure into an unchecked exception, while doCheck reports every
 * failure, a malformed key or signature included, as false.
 */
package com.alipay.sign;

import com.alipay.config.AlipayConfig;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/* *
 *类名：RSASignature
 *功能：SHA1withRSA 签名与验签，密钥与签名均为Base64（解码时跳过空白）
 */
public class RSASignature {

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    public static String sign(String content, String privateKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            // Expects the Base64 of a PKCS#8 key, the form PrivateKey.getEncoded produces.
            signature.initSign(keyFactory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(privateKey))));
            signature.update(content.getBytes(AlipayConfig.input_charset));
            return Base64.getEncoder().encodeToString(signature.sign());
        } catch (Exception e) {
            throw new IllegalStateException("RSA签名失败", e);
        }
    }

    public static boolean doCheck(String content, String sign, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            // Expects the Base64 of an X.509 key, the form PublicKey.getEncoded produces.
            signature.initVerify(keyFactory.generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(publicKey))));
            signature.update(content.getBytes(AlipayConfig.input_charset));
            return signature.verify(Base64.getMimeDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }
}

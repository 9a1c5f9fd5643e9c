/*
 * Holds a reply body as bytes together with the charset to decode it in.
 */
package com.alipay.util.httpClient;

import java.io.UnsupportedEncodingException;

/* *
 *类名：HttpResponse
 *功能：HTTP应答的正文及其编码
 */
public class HttpResponse {

    private final byte[] byteResult;
    private final String charset;

    public HttpResponse(byte[] byteResult, String charset) {
        this.byteResult = byteResult;
        this.charset = charset;
    }

    /**
     * Decodes on every call; an unknown charset name surfaces here as the checked exception.
     */
    public String getStringResult() throws UnsupportedEncodingException {
        return new String(byteResult, charset);
    }
}

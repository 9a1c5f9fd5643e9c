/*
 * Holds the URL, posted name/value pairs and charset that HttpProtocolHandler.execute reads.
 * Everything but the result type is set through setters after construction, and execute uses all
 * three, so each must be set before the call.
 */
package com.alipay.util.httpClient;

import org.apache.commons.httpclient.NameValuePair;

/* *
 *类名：HttpRequest
 *功能：待POST的地址、参数、编码与结果形式
 */
public class HttpRequest {

    private String url;
    private NameValuePair[] parameters;
    private String charset;
    // 结果总以字节读取，再按charset解码
    private final HttpResultType resultType;

    /**
     * The result type is fixed here; HttpResultType offers only BYTES.
     */
    public HttpRequest(HttpResultType resultType) {
        this.resultType = resultType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public NameValuePair[] getParameters() {
        return parameters;
    }

    public void setParameters(NameValuePair[] parameters) {
        this.parameters = parameters;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }
}

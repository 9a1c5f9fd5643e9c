/*
 * Posts a form to a gateway and wraps the raw reply body. One shared instance serves all callers;
 * each call builds its own HttpClient and PostMethod, so calls share no connection state.
 */
package com.alipay.util.httpClient;

import com.valtevio.framework.utils.LogUtil;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/* *
 *类名：HttpProtocolHandler
 *功能：用commons-httpclient以POST方式提交请求
 */
public class HttpProtocolHandler {
    private static final Log log = LogFactory.getLog(HttpProtocolHandler.class);

    private static final HttpProtocolHandler instance = new HttpProtocolHandler();

    public static HttpProtocolHandler getInstance() {
        return instance;
    }

    /**
     * 以请求的编码POST参数到请求的地址。strParaFileName与strFilePath为上传文件所用，本项目不上传文件。
     * 请求失败时返回null
     */
    public HttpResponse execute(HttpRequest request, String strParaFileName, String strFilePath) {
        PostMethod method = new PostMethod(request.getUrl());
        // The request charset encodes the posted parameters here and later decodes the reply in
        // HttpResponse.
        method.getParams().setContentCharset(request.getCharset());
        method.addParameters(request.getParameters());
        try {
            new HttpClient().executeMethod(method);
            return new HttpResponse(method.getResponseBody(), request.getCharset());
        } catch (IOException e) {
            LogUtil.traceError(log, e, "HTTP请求失败 " + request.getUrl());
            // Null is how a failed post is reported; the gateway test expects null here and a
            // RuntimeException from the mobile order.
            return null;
        } finally {
            // Runs on success and on failure, so the connection is always released.
            method.releaseConnection();
        }
    }
}

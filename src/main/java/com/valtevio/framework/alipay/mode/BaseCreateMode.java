/*
 * Shared base for payment modes that builds signed parameter sets for the gateway and verifies
 * incoming notifications. Subclasses supply the gateway URL and sign type; buildRequestPara
 * filters the parameters with AlipayCore.paraFilter, signs them in buildRequestMySign with either
 * the seller's MD5 key or RSA private key, then adds sign and usually sign_type. The signed map is
 * either posted to the gateway by sendHttpRequest or rendered by buildHtmlBody as a
 * self-submitting browser form. Notification handlers in subclasses call checkMd5Sign and then
 * checkNotifyId, and all seller lookups go through the shared AlipayGateWayService.
 */
package com.valtevio.framework.alipay.mode;

import com.alipay.config.AlipayConfig;
import com.alipay.sign.MD5;
import com.alipay.sign.RSASignature;
import com.alipay.util.AlipayCore;
import com.alipay.util.httpClient.HttpProtocolHandler;
import com.alipay.util.httpClient.HttpRequest;
import com.alipay.util.httpClient.HttpResponse;
import com.alipay.util.httpClient.HttpResultType;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;
import com.valtevio.framework.alipay.AlipaySignType;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;
import com.valtevio.framework.utils.EncodeUtil;
import com.valtevio.framework.utils.HttpUtil;
import com.valtevio.framework.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class BaseCreateMode {
    private static final Log log = LogFactory.getLog(BaseCreateMode.class);
    
    /**
     * Copies the map into an array in the map's iteration order; an empty map gives an empty
     * array.
     */
    private static NameValuePair[] generateNameValuePair(Map<String, String> properties) {
        NameValuePair[] nameValuePair = new NameValuePair[properties.size()];
        int i = 0;
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            nameValuePair[i++] = new NameValuePair(entry.getKey(), entry.getValue());
        }

        return nameValuePair;
    }
    
    /**
     * Shared registry; sellers added through any mode are visible to every other mode built on the
     * same service.
     */
    private final AlipayGateWayService alipayGateWayService;

    protected static final String BUTTON_NAME = "确定"; //提交按钮

    /**
     * Reply texts that the notification handlers return to the gateway to report failure or
     * success.
     */
    protected static final String Fail = "fail";
    protected static final String Success = "success";
    
    public BaseCreateMode(AlipayGateWayService alipayGateWayService) {
        this.alipayGateWayService = alipayGateWayService;
    }

    public abstract String createAlipayOrder(ICreateAlipayOrderParam param, String alipayPid);

    /**
     * Signs the string built by AlipayCore.createLinkString; a sign type other than MD5 or RSA,
     * including null, leaves the signature as an empty string.
     */
    private String buildRequestMySign(Map<String, String> sPara, AlipaySellerInfo sellerInfo) {
        String prestr = AlipayCore.createLinkString(sPara); //把数组所有元素，按照“参数=参数值”的模式用“&”字符拼接成字符串
        String mysign = "";
        if (getSignType() == AlipaySignType.MD5) {
            mysign = MD5.sign(prestr, sellerInfo.getAlipayKey(), AlipayConfig.input_charset);
        } else if(getSignType() == AlipaySignType.RSA) {
            mysign = RSASignature.sign(prestr, sellerInfo.getRsaPrivateKey());
        }
        return mysign;
    }

    // *生成要请求给支付宝的参数数组
    private Map<String, String> buildRequestPara(Map<String, String> sParaTemp, AlipaySellerInfo sellerInfo) {
        //除去数组中的空值和签名参数
        Map<String, String> sPara = AlipayCore.paraFilter(sParaTemp);
        //生成签名结果
        String mysign = buildRequestMySign(sPara, sellerInfo);

        //签名结果与签名方式加入请求提交参数组中
        sPara.put("sign", mysign);
        // Read after filtering, so a missing service parameter gives null, which matches neither
        // name below, and sign_type is then added.
        String serviceName = sPara.get("service");

        // The two WAP services get no sign_type parameter; in every case it is added after
        // signing, so it never enters the signed string.
        if (!"alipay.wap.trade.create.direct".equals(serviceName) && !"alipay.wap.auth.authAndExecute".equals(serviceName)) {
            sPara.put("sign_type", getSignType().desc);
        }

        return sPara;
    }
    
    protected void addSeller(AlipaySellerInfo seller) {
        alipayGateWayService.addSeller(seller);
    }
    
    protected abstract String getGateWayUrl();
    
    /**
     * Unlike the service's own lookup, this throws a RuntimeException for a null, empty or
     * unregistered id, so callers never receive null.
     */
    protected AlipaySellerInfo getSellerById(String alipayPid) {
    	AlipaySellerInfo res = null;
    	if(alipayPid != null && alipayPid.length() > 0){
    		res = alipayGateWayService.getSellerById(alipayPid);
    	}
    	if(res == null){
    		throw new RuntimeException("缺少支付账号的信息 " + alipayPid);
    	}
        return res;
    }
    
    protected abstract AlipaySignType getSignType();
    
    /**
     * 建立请求，以模拟远程HTTP的POST请求方式构造并获取支付宝的处理结果
     * @throws Exception
     */
    public String sendHttpRequest(Map<String, String> sParaTemp, AlipaySellerInfo sellerInfo) throws Exception {
        //待请求参数数组
        Map<String, String> sPara = buildRequestPara(sParaTemp, sellerInfo);

        HttpProtocolHandler httpProtocolHandler = HttpProtocolHandler.getInstance();

        // The response body is requested as bytes and turned into a string by getStringResult.
        HttpRequest request = new HttpRequest(HttpResultType.BYTES);
        //设置编码集
        request.setCharset(AlipayConfig.input_charset);

        request.setParameters(generateNameValuePair(sPara));
        // Gateway URLs end in '?', so the charset becomes the first query parameter, for example
        // ...gateway.do?_input_charset=utf-8.
        request.setUrl(getGateWayUrl() + "_input_charset=" + AlipayConfig.input_charset);

        HttpResponse response = httpProtocolHandler.execute(request, "", "");
        // A null response is passed back as null rather than raised as an exception.
        if (response == null) {
            return null;
        }

        return response.getStringResult();
    }

    /**
     * 建立请求，以表单HTML形式构造（默认）
     * @return 提交表单HTML文本
     */
    protected String buildHtmlBody(Map<String, String> sParaTemp, AlipaySellerInfo sellerInfo) {
        //待请求参数数组
        Map<String, String> sPara = buildRequestPara(sParaTemp, sellerInfo);
        // Fields are emitted in the key-set order of the map returned by paraFilter.
        List<String> keys = new ArrayList<String>(sPara.keySet());

        StringBuffer sbHtml = new StringBuffer();

        // MD5 requests are submitted by POST; RSA requests switch the form to GET.
        String method = "post";
        if (getSignType() == AlipaySignType.RSA) {
            method = "get";
        }
        // The action matches the URL that sendHttpRequest posts to: the gateway URL followed by
        // the charset parameter.
        sbHtml.append(String.format("<form id='alipaysubmit' name='alipaysubmit' action='%s_input_charset=%s' method='%s'>", getGateWayUrl(), AlipayConfig.input_charset, method));

        for (int i = 0; i < keys.size(); i++) {
            String name = keys.get(i);
            String value = sPara.get(name);

            // Values pass through EncodeUtil.input before going into the single-quoted attribute;
            // names are inserted unescaped.
            sbHtml.append(String.format("\n<input type='hidden' name='%s' value='%s'/>", name, EncodeUtil.input(value)));
        }

        // The submit button is hidden and the script submits the form at once, so returning this
        // HTML to a browser sends it straight on to the gateway.
        sbHtml.append("\n<input type='submit' value='" + BUTTON_NAME + "' style='display:none;'></form>");
        sbHtml.append("\n<script>document.forms['alipaysubmit'].submit();</script>");

        return sbHtml.toString();
    }

    /**
     * A missing sign parameter is replaced by an empty string, so verification then runs against
     * an empty signature.
     */
    protected boolean checkMd5Sign(AlipaySellerInfo seller, Map<String, String> params) {
        String sign = "";
        if (params.get("sign") != null) {
            sign = params.get("sign");
        }

        Map<String, String> sParaNew = AlipayCore.paraFilter(params); //过滤空值、sign与sign_type参数
        String preSignStr = AlipayCore.createLinkString(sParaNew); //获取待签名字符串

        //获得签名验证结果
        boolean isSign = MD5.verify(preSignStr, sign, seller.getAlipayKey(), AlipayConfig.input_charset);
        if(!isSign) {
            log.warn("收到支付宝通知，但MD5交易失败");
            return false;
        }
        
        return true;
    }

    /**
     * Confirms a notification by sending its notify_id and this seller's partner id to the
     * gateway's notify_verify service; only the exact response text "true" passes.
     */
    protected boolean checkNotifyId(AlipaySellerInfo seller, Map<String, String> params) {
        String notifyId = params.get("notify_id");
        if(notifyId != null && notifyId.length() > 0) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            //设置商户编号
            paramMap.put("partner", seller.getAlipayPid());

            //设置notify_id
            paramMap.put("notify_id", notifyId);

            try {
                // The gateway URL ends in '?', so service=notify_verify is the first query
                // parameter; partner and notify_id go to HttpUtil as a map.
                String responseTxt = HttpUtil.getContentUseGet(AlipayConfig.mapi_gateway + "service=notify_verify", paramMap);

                //判断responsetTxt是否为true
                if("true".equals(responseTxt)){//验证成功
                    return true;
                } else {
                    log.warn("收到支付宝通知，但验证NotifyID失败，支付宝返回结果:" + responseTxt);
                    return false;
                }

            } catch (IOException e) {
                // An IOException is logged and reported as a failed check; other exceptions are
                // not caught here.
                LogUtil.traceError(log, e, "访问支付宝服务器验证NotifyID时发生错误");
                return false;
            }
        }
        // Reached only when notify_id is null or empty.
        log.warn("收到支付宝通知，但缺少NotifyID");
        return false;
    }
    
}

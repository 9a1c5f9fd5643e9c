/*
 * Mobile-web payment needs a token before the page can be built, so createAlipayOrder makes a
 * blocking server-side post first and only then renders the form. Both requests start from the
 * base parameters of createPara, and the gateway test finds the final form signed with MD5 under
 * the seller's key. No form is ever returned without a token: every failure to get one ends in a
 * RuntimeException.
 */
package com.valtevio.framework.alipay.mode;

import com.alipay.config.AlipayConfig;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;
import com.valtevio.framework.alipay.AlipaySignType;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;
import com.valtevio.framework.alipay.ReqDataTokenBuilder;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * <pre>
 * 手机网站支付类
 * 先向WAP网关请求授权令牌（alipay.wap.trade.create.direct），再以令牌构造授权并执行的表单（alipay.wap.auth.authAndExecute）
 * </pre>
 */
public class DirectTradeForMobileWeb extends BaseCreateModeForMobile {

    public DirectTradeForMobileWeb(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }

    @Override
    public String createAlipayOrder(ICreateAlipayOrderParam param, String alipayPid) {
        AlipaySellerInfo seller = getSellerById(alipayPid);

        ReqDataTokenBuilder reqData = new ReqDataTokenBuilder();
        reqData.put("notify_url", param.getUrlNotify());
        reqData.put("call_back_url", param.getUrlReturn());
        reqData.put("seller_account_name", seller.getAlipaySeller());
        reqData.put("out_trade_no", param.getOrderId());
        reqData.put("subject", param.getSubject());
        reqData.put("total_fee", param.getPrice());
        reqData.put("merchant_url", param.getUrlFail());

        Map<String, String> sParaTemp = createPara(seller, "alipay.wap.trade.create.direct");
        // A new random id for each token request: a UUID's 32 hex digits without dashes.
        sParaTemp.put("req_id", UUID.randomUUID().toString().replace("-", ""));
        sParaTemp.put("req_data", reqData.toString());

        String reply;
        String requestToken;
        try {
            // Network and decoding errors are wrapped here; a null reply from an unreachable
            // gateway gives a null token and is refused just below, so the caller gets a
            // RuntimeException either way, as the gateway test expects.
            reply = sendHttpRequest(sParaTemp, seller);
            requestToken = getRequestToken(reply);
        } catch (Exception e) {
            throw new RuntimeException("请求支付宝授权令牌失败", e);
        }
        if (requestToken == null)
            throw new RuntimeException("支付宝未返回request_token: " + reply);

        Map<String, String> sPara = createPara(seller, "alipay.wap.auth.authAndExecute");
        // Only the token goes into this request; the order details reached the gateway with the
        // first one.
        sPara.put("req_data", "<auth_and_execute_req><request_token>" + requestToken + "</request_token></auth_and_execute_req>");
        return buildHtmlBody(sPara, seller);
    }

    private Map<String, String> createPara(AlipaySellerInfo seller, String service) {
        Map<String, String> sPara = new HashMap<String, String>();
        sPara.put("service", service);
        sPara.put("partner", seller.getAlipayPid());
        sPara.put("_input_charset", AlipayConfig.input_charset);
        // The mode's sign type goes in sec_id, here MD5; the gateway test finds no sign_type on
        // the mobile form.
        sPara.put("sec_id", getSignType().desc);
        sPara.put("format", "xml");
        sPara.put("v", "2.0");
        return sPara;
    }

    /**
     * The request_token inside res_data of the URL-encoded reply, or null when there is none.
     */
    private String getRequestToken(String reply) throws Exception {
        if (reply == null)
            return null;
        // Pairs are split before decoding, so an encoded & inside res_data stays in its pair.
        // Example: res_data=%3Cr%3E%3Crequest_token%3Etk%3C%2Frequest_token%3E%3C%2Fr%3E decodes
        // to <r><request_token>tk</request_token></r> and yields tk.
        for (String pair : reply.split("&")) {
            if (pair.startsWith("res_data=")) {
                String resData = URLDecoder.decode(pair.substring("res_data=".length()), AlipayConfig.input_charset);
                int begin = resData.indexOf("<request_token>");
                int end = resData.indexOf("</request_token>");
                // A missing closing tag, or one placed before the opening tag, moves on to the
                // next pair and finally to null.
                if (begin >= 0 && end > begin)
                    return resData.substring(begin + "<request_token>".length(), end);
            }
        }
        return null;
    }

    @Override
    protected String getGateWayUrl() {
        // The gateway test sees the final form posting to this URL rather than to the mapi gateway
        // of web orders.
        return AlipayConfig.wap_gateway;
    }

    @Override
    protected AlipaySignType getSignType() {
        return AlipaySignType.MD5;
    }
}

/*
 * Builds the signed order string that a client app passes to Alipay, and verifies app-payment
 * notifications. Order fields become key="value" pairs joined with '&'; that string is signed with
 * the seller's RSA private key, and the URL-encoded signature plus sign_type are appended. This
 * mode uses neither a gateway URL nor a base sign type, so the base request helpers are bypassed.
 * doNotify checks the RSA signature of notify_data against the Alipay public key in AlipayConfig,
 * parses the XML with parserXml and passes the result to the callback.
 */
package com.valtevio.framework.alipay.mode;

import com.alipay.config.AlipayConfig;
import com.alipay.sign.RSASignature;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;
import com.valtevio.framework.alipay.AlipaySignType;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;
import com.valtevio.framework.alipay.INotifyCallbackForApp;
import com.valtevio.framework.alipay.form.AliNotifyFormForApp;
import com.valtevio.framework.alipay.form.MobileNotifyForm;
import com.valtevio.framework.utils.EncodeUtil;
import com.valtevio.framework.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * APP支付类
 * 在服务端对订单参数进行RSA签名，并校验支付宝的异步通知
 * </pre>
 *
 */
public class DirectTradeForApp extends BaseCreateModeForMobile {   
    private static final Log log = LogFactory.getLog(DirectTradeForApp.class);
    
    public DirectTradeForApp(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }
    
    @Override
    public String createAlipayOrder(ICreateAlipayOrderParam param, String alipayPid) {
        // Throws a RuntimeException for an unknown or empty partner id before any string is built.
        AlipaySellerInfo seller = getSellerById(alipayPid);
        return getEncryptString(param, seller);
    }
    
    /**
     * Each entry becomes key="value"; entries are joined with '&', and a non-empty prefix gets an
     * '&' before the first entry. The characters + " { } & and backslash are dropped from values,
     * so a total_fee of "1+2" becomes total_fee="12"; a null value becomes "" and is logged.
     */
    private String buildString(Map<String, Object> map, String prefix){
        StringBuffer sb = new StringBuffer(2000);
        if(prefix != null)
            sb.append(prefix);
        
        // Order follows the map's iteration; with a HashMap that is not the insertion order.
        for(Map.Entry<String, Object> en : map.entrySet()) {
            if(sb.length() > 0)
                sb.append('&');
            sb.append(en.getKey()).append('=');
            
            sb.append('"');
            if(en.getValue() != null) {
                char[] ca = en.getValue().toString().toCharArray();
                for(char c : ca) {
                    switch(c){
                    case '+':
                    case '"':
                    case '{':
                    case '}':
                    case '&':
                    case '\\':
                        break;
                    default:
                        sb.append(c);
                        break;
                    }
                }
            } else
                log.warn(LogUtil.format("参数 %s 的值为空值", en.getKey()));
            sb.append('"');
        }
        
        return sb.toString();
    }
    
    /**
     * 移动支付的最新参数
     * "partner="2008888"&seller="seller@shop.example"&out_trade_no="12345654321"&subject="标题"&body="描述信息xxxxxxx"&
      total_fee="0.01"&notify_url="http://notify.shop.example/index.jsp"&sign="sldfjlsdjflds"&sign_type="RSA""
     * @param form
     * @param sellerInfo
     * @return
     */
    private String getEncryptString(ICreateAlipayOrderParam form, AlipaySellerInfo sellerInfo){
        // The same orderInfo string is both signed and returned, so whatever field order the
        // HashMap gives is the same in both.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("partner", sellerInfo.getAlipayPid());
        map.put("seller", sellerInfo.getAlipaySeller());
        map.put("out_trade_no", form.getOrderId());
        map.put("subject", form.getSubject());
        map.put("body", form.getBody());
        map.put("total_fee", form.getPrice());
        map.put("notify_url", form.getUrlNotify());
        
        String orderInfo = buildString(map, null);
        
        String strsign = RSASignature.sign(orderInfo, sellerInfo.getRsaPrivateKey());
        //仅需对sign 做URL编码
        Map<String, Object> map2 = new HashMap<String, Object>();
        // buildString would drop '+' and '&' from the raw signature, so it is URL-encoded before
        // being passed in.
        map2.put("sign", EncodeUtil.url(strsign));
        // Written here as the literal RSA, not as AlipaySignType.RSA.desc.
        map2.put("sign_type", "RSA");
        
        // Result: orderInfo followed by &sign="..." and &sign_type="RSA", in map order.
        return buildString(map2, orderInfo);
    }

    /**
     * This mode builds and signs its string itself and sends no gateway request, so no URL is
     * supplied.
     */
    @Override
    protected String getGateWayUrl() {
        return null;
    }

    @Override
    protected AlipaySignType getSignType() {
        return null;
    }
    
    public String doNotify(final MobileNotifyForm form, INotifyCallbackForApp callback) {
        // A form that fails isValid gets Fail without any signature verification.
        if(!form.isValid())
            return Fail;
        
        // The signed content is the literal notify_data= followed by the raw notify_data value.
        boolean verified = RSASignature.doCheck("notify_data=" + form.getNotify_data(), form.getSign(), AlipayConfig.RSA_ALIPAY_PUBLIC);
        if(verified) {
            try {
                AliNotifyFormForApp res = parserXml(form.getNotify_data());
                callback.doNotify(res);
                return Success;
            } catch (Exception e) {
                LogUtil.traceError(log, e);
                return Fail;
            }
        }
        
        
        // Reached only when the signature check fails.
        log.warn("收到无线支付宝通知，但校验不通过");
        return Fail;
    }
}

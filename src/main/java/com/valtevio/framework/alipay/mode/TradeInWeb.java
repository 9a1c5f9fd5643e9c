/*
 * getHtmlBody maps the order and seller onto the gateway's parameters and hands them to
 * buildHtmlBody, which the tests show signing them with the seller's MD5 key into a
 * self-submitting form for the mapi gateway. Subclasses change the service name through
 * getServiceName and keep everything else.
 */
package com.valtevio.framework.alipay.mode;

import com.alipay.config.AlipayConfig;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 网站担保交易（create_partner_trade_by_buyer）
 */
public class TradeInWeb extends BaseCreateModeForWeb {

    public TradeInWeb(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }

    /**
     * The only hook DualModeInWeb overrides.
     */
    protected String getServiceName() {
        return "create_partner_trade_by_buyer";
    }

    @Override
    protected String getHtmlBody(ICreateAlipayOrderParam param, AlipaySellerInfo sellerInfo) {
        // sign and sign_type are not set here; the tests find both on the finished form.
        Map<String, String> sParaTemp = new HashMap<String, String>();
        sParaTemp.put("service", getServiceName());
        sParaTemp.put("partner", sellerInfo.getAlipayPid());
        sParaTemp.put("seller_email", sellerInfo.getAlipaySeller());
        sParaTemp.put("_input_charset", AlipayConfig.input_charset);
        sParaTemp.put("payment_type", "1");
        sParaTemp.put("notify_url", param.getUrlNotify());
        sParaTemp.put("return_url", param.getUrlReturn());
        sParaTemp.put("out_trade_no", param.getOrderId());
        sParaTemp.put("subject", param.getSubject());
        sParaTemp.put("body", param.getBody());
        sParaTemp.put("show_url", param.getUrlShow());
        sParaTemp.put("price", param.getPrice());
        // Quantity is fixed at 1, so price is the whole amount of the goods.
        sParaTemp.put("quantity", "1");
        //物流：卖家承担的快递，运费为0
        sParaTemp.put("logistics_fee", "0.00");
        sParaTemp.put("logistics_type", "EXPRESS");
        sParaTemp.put("logistics_payment", "SELLER_PAY");

        return buildHtmlBody(sParaTemp, sellerInfo);
    }
}

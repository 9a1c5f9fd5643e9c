/*
 * Builds orders without any network and checks the output: the seller registry, the dual-function
 * and guarantee-trade web forms, and the RSA-signed app order string. Web forms are parsed back
 * with TestOrder.fields and their sign recomputed with TestOrder.md5Of, so both the values and the
 * signature over them are checked.
 */
package com.valtevio.framework.alipay.mode;

import static org.junit.Assert.*;

import com.alipay.config.AlipayConfig;
import com.alipay.sign.RSASignature;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.AlipaySellerInfo;

import java.net.URLDecoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

public class AlipayOrderTest {
    /**
     * PID and MD5 key also used by GatewayTest.
     */
    static final String PID = "2088000000000001";
    static final String KEY = "md5key";

    private AlipayGateWayService service;

    @Before
    public void setUp() {
        service = new AlipayGateWayService();
        service.addSellerInfo(PID, "seller@shop.test", KEY, null);
    }

    @Test
    public void sellers() {
        // Adding an existing PID again must return the same object the lookup gives.
        AlipaySellerInfo again = service.addSellerInfo(PID, "other@shop.test", "k2", null);
        assertSame(again, service.getSellerById(PID));
        service.addSeller(AlipaySellerInfo.createInfo("2088000000000002", "b@shop.test", "k3", null));
        assertEquals("k3", service.getSellerById("2088000000000002").getAlipayKey());
        // An unknown PID gives null from the lookup, but createAlipayOrder throws with the PID in
        // its message.
        assertNull(service.getSellerById("2088999"));
        service.getDefaultCreateModeInWeb().setNotifyUrl("/notify");
        try {
            service.getDefaultCreateModeInWeb().createAlipayOrder(new TestOrder("s"), "2088999");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("2088999"));
        }
    }

    private Map<String, String> webOrder(BaseCreateModeForWeb mode, String serviceName) {
        mode.setNotifyUrl("/notify");
        // & and < in the subject must come back unchanged once the form is parsed.
        String html = mode.createAlipayOrder(new TestOrder("Tea & <cake>"), PID);
        // The form posts to the mapi gateway with the charset in the query and submits itself by
        // script.
        assertTrue(html.contains("action='" + AlipayConfig.mapi_gateway + "_input_charset=utf-8' method='post'"));
        assertTrue(html.contains("document.forms['alipaysubmit'].submit()"));
        Map<String, String> fields = TestOrder.fields(html);
        assertEquals(serviceName, fields.get("service"));
        assertEquals("Tea & <cake>", fields.get("subject"));
        assertEquals("seller@shop.test", fields.get("seller_email"));
        assertEquals("MD5", fields.get("sign_type"));
        assertEquals(TestOrder.md5Of(fields, KEY), fields.get("sign"));
        return fields;
    }

    @Test
    public void webOrderDualFunction() {
        try {
            // The mode has no notify URL yet, so building an order must fail.
            service.getDefaultCreateModeInWeb().createAlipayOrder(new TestOrder("s"), PID);
            fail();
        } catch (RuntimeException expected) {
        }
        webOrder(service.getDefaultCreateModeInWeb(), "trade_create_by_buyer");
    }

    @Test
    public void webOrderGuaranteeTrade() {
        Map<String, String> fields = webOrder(service.getTradeInWeb(), "create_partner_trade_by_buyer");
        assertEquals("0.01", fields.get("price"));
        // notify_url is the order's own getUrlNotify value, not the /notify path given to
        // setNotifyUrl.
        assertEquals("http://shop.test/notify", fields.get("notify_url"));
    }

    @Test
    public void appOrderIsSignedWithTheSellersKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        // Registers the PID again, now with an RSA private key that the app order must be signed
        // with.
        service.addSellerInfo(PID, "seller@shop.test", KEY, Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded()));

        String order = service.getDirectTradeForApp().createAlipayOrder(new TestOrder("a+\"b{c}&d\\"), PID);
        // Quote, plus, braces, & and backslash are stripped from the subject.
        assertTrue(order.contains("subject=\"abcd\""));
        assertTrue(order.contains("sign_type=\"RSA\""));
        Matcher m = Pattern.compile("&sign=\"([^\"]*)\"").matcher(order);
        assertTrue(m.find());
        // The signed text is the order string minus its sign and sign_type pairs; the sign value
        // is URL-encoded, so it is decoded before checking.
        String orderInfo = order.replaceAll("&sign(_type)?=\"[^\"]*\"", "");
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        assertTrue(RSASignature.doCheck(orderInfo, URLDecoder.decode(m.group(1), "UTF-8"), publicKey));
    }
}

/*
 * Tests the Alipay notification handling against a gateway service that holds one seller. An app
 * notification with no data, or with a sign that does not verify, must come back as "fail" without
 * reaching the callback, which the calls counter proves. The notify XML is parsed on its own to
 * check the field mapping. A web return request built by notifyRequest must have its parameters
 * bound into a form.
 */
package com.valtevio.framework.alipay.mode;

import static org.junit.Assert.*;

import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.INotifyCallbackForApp;
import com.valtevio.framework.alipay.form.AliNotifyFormForApp;
import com.valtevio.framework.alipay.form.AliNotifyFormForWeb;
import com.valtevio.framework.alipay.form.MobileNotifyForm;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class NotifyTest {
    private AlipayGateWayService service;
    private int calls;

    @Before
    public void setUp() {
        service = new AlipayGateWayService();
        // Every test uses this one seller, under the partner id and key from AlipayOrderTest;
        // notifyRequest reuses that id as seller_id.
        service.addSellerInfo(AlipayOrderTest.PID, "seller@shop.test", AlipayOrderTest.KEY, null);
    }

    @Test
    public void appNotificationIsCheckedBeforeTheCallback() throws Exception {
        DirectTradeForApp app = service.getDirectTradeForApp();
        INotifyCallbackForApp callback = new INotifyCallbackForApp() {
            public void doNotify(AliNotifyFormForApp form) {
                calls++;
            }
        };
        MobileNotifyForm form = new MobileNotifyForm();
        // An empty form, with neither notify_data nor sign, is refused.
        assertEquals("fail", app.doNotify(form, callback));
        form.setNotify_data("<notify><out_trade_no>order-42</out_trade_no><subject>\u8ba2\u5355</subject><trade_status>TRADE_FINISHED</trade_status></notify>");
        form.setSign("bm90IGEgc2lnbg==");
        // Well-formed data with an arbitrary sign is refused as well.
        assertEquals("fail", app.doNotify(form, callback));
        // calls is still 0, so neither refused notification reached the callback.
        assertEquals(0, calls);

        // parserXml is checked apart from the sign: each tag present maps to its field, the
        // non-ASCII subject survives, and trade_no, absent from the XML, stays null.
        AliNotifyFormForApp res = app.parserXml(form.getNotify_data());
        assertEquals("order-42", res.getOut_trade_no());
        assertEquals("TRADE_FINISHED", res.getTrade_status());
        assertEquals("\u8ba2\u5355", res.getSubject());
        assertNull(res.getTrade_no());
    }

    /**
     * Static and package-visible, it builds a POST carrying the registered seller id and whatever
     * sign the caller passes.
     */
    static MockHttpServletRequest notifyRequest(String sign) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/notify");
        request.addParameter("seller_id", AlipayOrderTest.PID);
        request.addParameter("out_trade_no", "order-42");
        request.addParameter("trade_status", "TRADE_SUCCESS");
        request.addParameter("total_fee", "0.01");
        request.addParameter("notify_id", "n-1");
        request.addParameter("sign_type", "MD5");
        request.addParameter("sign", sign);
        return request;
    }

    @Test
    public void webReturnBindsTheParameters() {
        // doReturn gets a sign of "x", yet the test expects every parameter bound into the
        // returned form.
        AliNotifyFormForWeb form = service.getDefaultCreateModeInWeb().doReturn(notifyRequest("x"));
        assertEquals(AlipayOrderTest.PID, form.getSeller_id());
        assertEquals("order-42", form.getOut_trade_no());
        assertEquals("TRADE_SUCCESS", form.getTrade_status());
        assertEquals("0.01", form.getTotal_fee());
    }
}

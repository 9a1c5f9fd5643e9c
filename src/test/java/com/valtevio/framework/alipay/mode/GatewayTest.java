/*
 * Exercises the gateway round trips against a local AlipayGatewayStub: the mobile-web token
 * exchange, web notice checking, the anti-phishing timestamp query and an unreachable gateway.
 * setUp points the static AlipayConfig gateway URLs at the stub, and tearDown stops it and puts
 * the saved URLs back, so no test leaks the stub address into others.
 */
package com.valtevio.framework.alipay.mode;

import static org.junit.Assert.*;

import com.alipay.config.AlipayConfig;
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.INotifyCallbackForWeb;
import com.valtevio.framework.alipay.NotifyException;
import com.valtevio.framework.alipay.form.AliNotifyFormForWeb;
import com.valtevio.framework.web.WebUtils;

import java.util.HashMap;
import java.util.Map;

import gatewaystub.AlipayGatewayStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class GatewayTest {
    /**
     * Read when JUnit creates the test instance, before setUp overwrites the static fields.
     */
    private final String mapiGateway = AlipayConfig.mapi_gateway;
    private final String wapGateway = AlipayConfig.wap_gateway;
    private AlipayGatewayStub stub;
    private AlipayGateWayService service;

    @Before
    public void setUp() throws Exception {
        stub = new AlipayGatewayStub();
        AlipayConfig.mapi_gateway = stub.mapiUrl();
        AlipayConfig.wap_gateway = stub.wapUrl();
        service = new AlipayGateWayService();
        service.addSellerInfo(AlipayOrderTest.PID, "seller@shop.test", AlipayOrderTest.KEY, null);
    }

    @After
    public void tearDown() {
        stub.stop();
        AlipayConfig.mapi_gateway = mapiGateway;
        AlipayConfig.wap_gateway = wapGateway;
    }

    @Test
    public void mobileWebOrderCarriesTheIssuedToken() {
        String html = service.getDirectTradeForMobileWeb().createAlipayOrder(new TestOrder("Tea"), AlipayOrderTest.PID);
        assertTrue(html.contains("action='" + stub.wapUrl() + "_input_charset=utf-8'"));
        Map<String, String> fields = TestOrder.fields(html);
        assertEquals("alipay.wap.auth.authAndExecute", fields.get("service"));
        // The final form must carry exactly the token the stub issued for the first request.
        assertEquals("<auth_and_execute_req><request_token>" + stub.getLastToken() + "</request_token></auth_and_execute_req>",
            fields.get("req_data"));
        assertEquals("MD5", fields.get("sec_id"));
        // Mobile-web forms name the sign method in sec_id and carry no sign_type.
        assertNull(fields.get("sign_type"));
        assertEquals(TestOrder.md5Of(fields, AlipayOrderTest.KEY), fields.get("sign"));
    }

    private String notifyWith(INotifyCallbackForWeb callback) {
        MockHttpServletRequest request = NotifyTest.notifyRequest("");
        // Signs the notice with the seller key, so only the stub's notify_id answer decides the
        // outcome.
        request.setParameter("sign", TestOrder.md5Of(WebUtils.getParamsFromRequest(request), AlipayOrderTest.KEY));
        return service.getDefaultCreateModeInWeb().doNotify(request, callback);
    }

    @Test
    public void webNotification() {
        final Map<String, String> got = new HashMap<String, String>();
        INotifyCallbackForWeb callback = new INotifyCallbackForWeb() {
            public void doNotify(AliNotifyFormForWeb form) {
                got.put(form.getOut_trade_no(), form.getTrade_status());
            }
        };
        // No notify_id is registered yet, so a correctly signed notice is still refused and the
        // callback never runs.
        assertEquals("fail", notifyWith(callback));
        assertTrue(got.isEmpty());

        stub.registerNotifyId(AlipayOrderTest.PID, "n-1");
        // Without the sign that notifyWith adds, a notice fails even after n-1 is registered.
        assertEquals("fail", service.getDefaultCreateModeInWeb().doNotify(NotifyTest.notifyRequest("0123"), callback));
        assertEquals("success", notifyWith(callback));
        // The callback received the form bound from the notice.
        assertEquals("TRADE_SUCCESS", got.get("order-42"));

        // A callback throwing NotifyException turns an otherwise valid notice into fail.
        assertEquals("fail", notifyWith(new INotifyCallbackForWeb() {
            public void doNotify(AliNotifyFormForWeb form) throws NotifyException {
                throw new NotifyException("order already closed");
            }
        }));
    }

    @Test
    public void antiPhishingTimestamp() throws Exception {
        String key = service.getTradeInWeb().queryTimestampFormWeb(service.getSellerById(AlipayOrderTest.PID));
        // The returned key must be the one the stub last issued.
        assertEquals(stub.getLastTimestampKey(), key);
    }

    @Test
    public void unreachableGateway() throws Exception {
        // With the stub stopped, every post fails to connect; tearDown stops it again.
        stub.stop();
        DirectTradeForMobileWeb mobile = service.getDirectTradeForMobileWeb();
        // The failed post comes back as null rather than as an exception.
        assertNull(mobile.sendHttpRequest(new HashMap<String, String>(), service.getSellerById(AlipayOrderTest.PID)));
        try {
            mobile.createAlipayOrder(new TestOrder("Tea"), AlipayOrderTest.PID);
            fail();
        } catch (RuntimeException expected) {
        }
    }
}

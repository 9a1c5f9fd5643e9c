/*
 * Command-line demo of the web payment flow: it registers one seller from the three arguments,
 * takes the service's default web mode and prints the HTML form that mode builds for a fixed
 * one-cent order.
 */
import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.ICreateAlipayOrderParam;
import com.valtevio.framework.alipay.mode.BaseCreateModeForWeb;

/**
 * Registers a seller from the arguments (PID, seller account, MD5 key) and prints the payment
 * form of one order made with the default web mode.
 */
public class PayFormExample {

    public static void main(String[] args) {
        AlipayGateWayService service = new AlipayGateWayService();
        // The last argument is the RSA private key; null is enough here because web orders are
        // signed with MD5.
        service.addSellerInfo(args[0], args[1], args[2], null);

        BaseCreateModeForWeb web = service.getDefaultCreateModeInWeb();
        // Must come before createAlipayOrder; the tests show the default mode refusing to build an
        // order until a notify URL is set.
        web.setNotifyUrl("/alipay/notify");
        System.out.println(web.createAlipayOrder(new ICreateAlipayOrderParam() {
            public String getUrlNotify() { return "http://shop.example/alipay/notify"; }
            public String getUrlReturn() { return "http://shop.example/alipay/return"; }
            public String getOrderId() { return "20261215-0001"; }
            public String getSubject() { return "Green tea"; }
            public String getPrice() { return "0.01"; }
            public String getBody() { return "One box of green tea"; }
            public String getUrlShow() { return "http://shop.example/tea"; }
            public String getUrlFail() { return "http://shop.example/alipay/fail"; }
        }, args[0]));
    }
}

/*
 * The @XNode paths are relative to the notify element, so each field takes the text of the child
 * with the same name; there are no setters because XMap assigns the private fields itself. A child
 * missing from the notice leaves its field null, and every value, amount and times included, stays
 * text for the caller to parse.
 */
package com.valtevio.framework.alipay.form;

import org.nuxeo.common.xmap.annotation.XNode;
import org.nuxeo.common.xmap.annotation.XObject;

/**
 * APP支付异步通知中notify_data的订单字段，由XMap从 &lt;notify&gt; 的子元素读入
 */
@XObject("notify")
public class AliNotifyFormForApp {
    @XNode("notify_id")
    private String notify_id;
    @XNode("notify_time")
    private String notify_time;
    @XNode("seller_id")
    private String seller_id;
    @XNode("seller_email")
    private String seller_email;
    @XNode("buyer_id")
    private String buyer_id;
    @XNode("buyer_email")
    private String buyer_email;
    /**
     * The seller's own order number, the value createAlipayOrder sent as out_trade_no.
     */
    @XNode("out_trade_no")
    private String out_trade_no;
    @XNode("trade_no")
    private String trade_no;
    @XNode("subject")
    private String subject;
    /**
     * Raw status text from the notice.
     */
    @XNode("trade_status")
    private String trade_status;
    @XNode("total_fee")
    private String total_fee;
    @XNode("gmt_payment")
    private String gmt_payment;

    public String getNotify_id() {
        return notify_id;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getSeller_email() {
        return seller_email;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public String getGmt_payment() {
        return gmt_payment;
    }
}

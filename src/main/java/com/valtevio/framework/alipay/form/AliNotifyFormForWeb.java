/*
 * Field names keep the underscores of the request parameters so that BinderUtil.bindForm, which
 * matches parameter names to bean properties, fills them without any mapping. Every field is a
 * plain string, so amounts and times arrive unparsed and a parameter the request lacks leaves its
 * field null. The gateway test shows this form reaching an INotifyCallbackForWeb only after the
 * notice's signature and notify_id are accepted.
 */
package com.valtevio.framework.alipay.form;

/**
 * 支付宝WEB异步通知与同步返回的参数，属性名与参数名相同
 */
public class AliNotifyFormForWeb {
    private String notify_id;
    private String notify_time;
    private String seller_id;
    private String seller_email;
    private String buyer_id;
    private String buyer_email;
    /**
     * The order id given as getOrderId when the order was built; the gateway test reads order-42
     * back from here.
     */
    private String out_trade_no;
    private String trade_no;
    private String subject;
    /**
     * Status text such as TRADE_SUCCESS, as the gateway test receives.
     */
    private String trade_status;
    /**
     * Amount as text, for example 0.01.
     */
    private String total_fee;
    private String gmt_payment;

    public String getNotify_id() {
        return notify_id;
    }

    public void setNotify_id(String notify_id) {
        this.notify_id = notify_id;
    }

    public String getNotify_time() {
        return notify_time;
    }

    public void setNotify_time(String notify_time) {
        this.notify_time = notify_time;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public void setSeller_id(String seller_id) {
        this.seller_id = seller_id;
    }

    public String getSeller_email() {
        return seller_email;
    }

    public void setSeller_email(String seller_email) {
        this.seller_email = seller_email;
    }

    public String getBuyer_id() {
        return buyer_id;
    }

    public void setBuyer_id(String buyer_id) {
        this.buyer_id = buyer_id;
    }

    public String getBuyer_email() {
        return buyer_email;
    }

    public void setBuyer_email(String buyer_email) {
        this.buyer_email = buyer_email;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }

    public String getTrade_no() {
        return trade_no;
    }

    public void setTrade_no(String trade_no) {
        this.trade_no = trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getTrade_status() {
        return trade_status;
    }

    public void setTrade_status(String trade_status) {
        this.trade_status = trade_status;
    }

    public String getTotal_fee() {
        return total_fee;
    }

    public void setTotal_fee(String total_fee) {
        this.total_fee = total_fee;
    }

    public String getGmt_payment() {
        return gmt_payment;
    }

    public void setGmt_payment(String gmt_payment) {
        this.gmt_payment = gmt_payment;
    }
}

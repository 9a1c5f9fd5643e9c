/*
 * Raw app payment notice as bound from request parameters of the same names.
 */
package com.valtevio.framework.alipay.form;

/**
 * APP支付异步通知：notify_data 与其 RSA 签名 sign
 */
public class MobileNotifyForm {
    private String notify_data;
    private String sign;

    public String getNotify_data() {
        return notify_data;
    }

    public void setNotify_data(String notify_data) {
        this.notify_data = notify_data;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * A blank value fails here, before any signature check is tried.
     */
    public boolean isValid() {
        return notify_data != null && notify_data.length() > 0 && sign != null && sign.length() > 0;
    }
}

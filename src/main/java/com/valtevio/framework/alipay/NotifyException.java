/*
 * Checked, so a callback must declare it; the gateway test shows doNotify returning fail rather
 * than passing it on.
 */
package com.valtevio.framework.alipay;

/**
 * Thrown by a notification callback; the mode then answers Alipay with fail.
 */
public class NotifyException extends Exception {
    private static final long serialVersionUID = 1L;

    public NotifyException(String message) {
        super(message);
    }
}

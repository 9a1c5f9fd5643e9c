package com.valtevio.framework.alipay;

import com.valtevio.framework.alipay.form.AliNotifyFormForApp;

/**
 * APP支付平台 回调接口
 * @see INotifyCallbackForWeb
 *
 */
public interface INotifyCallbackForApp {
    
    /**
     * APP平台的回调结果
     * @param form
     * @throws NotifyException 当出现异常时，会给支付宝返回一个fail的信息
     */
	public abstract void doNotify(AliNotifyFormForApp form) throws NotifyException;
}

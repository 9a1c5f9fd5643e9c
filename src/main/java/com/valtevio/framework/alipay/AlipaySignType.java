/*
 * Signing schemes for gateway requests; desc is the value sent as the sign_type parameter, so RSA
 * sends "0001".
 */
package com.valtevio.framework.alipay;

/**
 * 支付宝签名或验证 所使用的类型
 * 所有支付宝签名或验证都依赖于该枚举 
 */
public enum AlipaySignType {
    MD5("MD5"),
    RSA("0001");
    public final String desc;
    private AlipaySignType(String desc){
        this.desc = desc;
    }
}

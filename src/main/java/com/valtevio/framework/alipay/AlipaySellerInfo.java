/*
 * Mutable holder of one seller's credentials: the partner id that keys the registry, the MD5 key,
 * the RSA private key and the seller account. The constructor is protected, so code outside the
 * package and its subclasses builds instances through createInfo or
 * AlipayGateWayService.addSellerInfo.
 */
package com.valtevio.framework.alipay;

public class AlipaySellerInfo {
    
    /**
     * Only builds the object; pass it to AlipayGateWayService.addSeller to make it findable by
     * partner id.
     */
    public static AlipaySellerInfo createInfo(String alipayPid, String alipaySeller, String alipayKey, String rsaKey) {
        AlipaySellerInfo info = new AlipaySellerInfo();
        info.setAlipayKey(alipayKey);
        info.setAlipayPid(alipayPid);
        info.setAlipaySeller(alipaySeller);
        info.setRsaPrivateKey(rsaKey);
        return info;
    }
    
    private String alipayPid;       //支付宝帐号
    private String alipayKey;       //支付宝key
    
    private String rsaPrivateKey;   //商户私钥
    private String alipaySeller;    //支付宝卖家账号
    
    protected AlipaySellerInfo() {
    }
    
    public String getAlipayKey() {
        return alipayKey;
    }
    
    public String getAlipayPid() {
        return alipayPid;
    }
    
    public String getAlipaySeller() {
        return alipaySeller;
    }
    
    public String getRsaPrivateKey() {
        return rsaPrivateKey;
    }
    
    public void setAlipayKey(String alipayKey) {
        this.alipayKey = alipayKey;
    }
    
    public void setAlipayPid(String alipayPid) {
        this.alipayPid = alipayPid;
    }
    
    public void setAlipaySeller(String alipaySeller) {
        this.alipaySeller = alipaySeller;
    }
    
    public void setRsaPrivateKey(String rsaPrivateKey) {
        this.rsaPrivateKey = rsaPrivateKey;
    }
}

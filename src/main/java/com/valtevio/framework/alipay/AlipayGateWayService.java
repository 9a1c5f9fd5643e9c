/*
 * Central registry for the payment integration: it maps each seller's partner id to that seller's
 * credentials and owns one instance of each payment mode. Every mode is built with a reference
 * back to this service, so a mode finds sellers through getSellerById when it handles an order or
 * a notification. Sellers must therefore be registered with addSeller or addSellerInfo before a
 * mode handles an order for their id.
 */
package com.valtevio.framework.alipay;

import com.valtevio.framework.alipay.mode.BaseCreateModeForWeb;
import com.valtevio.framework.alipay.mode.DirectTradeForApp;
import com.valtevio.framework.alipay.mode.DirectTradeForMobileWeb;
import com.valtevio.framework.alipay.mode.DualModeInWeb;
import com.valtevio.framework.alipay.mode.TradeInWeb;

import java.util.HashMap;
import java.util.Map;

public class AlipayGateWayService {
    
    /**
     * Keyed by partner id; registering a second seller with the same id replaces the first.
     */
    private final Map<String, AlipaySellerInfo> sellerMap = new HashMap<String, AlipaySellerInfo>();
    
    /**
     * App支付类
     */
    private final DirectTradeForApp directTradeForApp = new DirectTradeForApp(this);
    
    /**
     * 手机网站支付类
     */
    private final DirectTradeForMobileWeb directTradeForMobileWeb = new DirectTradeForMobileWeb(this);
    
    /**
     * 网站担保支付类
     */
    private final TradeInWeb tradeInWeb = new TradeInWeb(this);

    
    /**
     * 网站双功能支付类
     */
    private final DualModeInWeb dualModeInWeb = new DualModeInWeb(this);
    
    
    public void addSeller(AlipaySellerInfo seller) {
        sellerMap.put(seller.getAlipayPid(), seller);
    }
    
    /**
     * Builds the seller the same way as AlipaySellerInfo.createInfo, then registers it and returns
     * the stored instance.
     */
    public AlipaySellerInfo addSellerInfo(String alipayPid, String alipaySeller, String alipayKey, String rsaKey) {
        AlipaySellerInfo info = new AlipaySellerInfo();
        info.setAlipayKey(alipayKey);
        info.setAlipayPid(alipayPid);
        info.setAlipaySeller(alipaySeller);
        info.setRsaPrivateKey(rsaKey);
        sellerMap.put(info.getAlipayPid(), info);
        
        return info;
    }
    
    /**
     * The default web mode is the same dual-mode object that getDualModeInWeb returns.
     */
    public BaseCreateModeForWeb getDefaultCreateModeInWeb() {
        return dualModeInWeb;
    }
    
    public DirectTradeForApp getDirectTradeForApp(){
    	return this.directTradeForApp;
    }
    
    public DirectTradeForMobileWeb getDirectTradeForMobileWeb(){
    	return this.directTradeForMobileWeb;
    }
    
    public AlipaySellerInfo getSellerById(String alipayPid) {
        // A null or empty id yields null without a map lookup; BaseCreateMode.getSellerById turns
        // that null into an exception.
        if (alipayPid == null || alipayPid.length() == 0) {
            return null;
        }
        return sellerMap.get(alipayPid);
    }
    
    public TradeInWeb getTradeInWeb() {
        return tradeInWeb;
    }
    
    public DualModeInWeb getDualModeInWeb() {
        return dualModeInWeb;
    }

}

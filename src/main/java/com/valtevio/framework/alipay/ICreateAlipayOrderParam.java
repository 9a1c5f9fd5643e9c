/*
 * Order data a caller supplies to create a payment; the app mode reads the order id, subject,
 * body, price and notify URL, while the web modes build their form fields from it.
 */
package com.valtevio.framework.alipay;

public interface ICreateAlipayOrderParam {
    /**
     * Web：服务器异步通知页面路径
     */
    String getUrlNotify();
    
    /**
     * Web：页面跳转同步通知页面路径
     */
    String getUrlReturn();
    
    /**
     * 订单号, 商户订单号,商户网站订单系统中唯一订单号，必填 
     */
    String getOrderId();
    
    /**
     * 品名，订单的商品名称
     */
    String getSubject();
    
    /**
     * 总金额，该笔订单的资金总额
     */
    String getPrice();
    
    /**
     *  描述，对一笔交易的具体描述信息
     */
    String getBody();
    
    String getUrlShow();
    
    String getUrlFail();

}

/*
 * Overrides only getServiceName, so the form TradeInWeb builds goes out under
 * trade_create_by_buyer; the tests show this is the service's default web mode.
 */
package com.valtevio.framework.alipay.mode;

import com.valtevio.framework.alipay.AlipayGateWayService;

/**
 * 网站双功能支付（trade_create_by_buyer），参数与担保交易相同
 */
public class DualModeInWeb extends TradeInWeb {

    public DualModeInWeb(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }

    @Override
    protected String getServiceName() {
        return "trade_create_by_buyer";
    }
}

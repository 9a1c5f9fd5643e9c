/*
 * Base for mobile payment modes that adds parsing of notification XML into AliNotifyFormForApp. A
 * single static XMap, with that class registered once when the class loads, is shared by all
 * instances and subclasses.
 */
package com.valtevio.framework.alipay.mode;

import com.valtevio.framework.alipay.AlipayGateWayService;
import com.valtevio.framework.alipay.form.AliNotifyFormForApp;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.nuxeo.common.xmap.XMap;

public abstract class BaseCreateModeForMobile extends BaseCreateMode {
    
    private static final XMap xmap = new XMap();
    static {
        xmap.register(AliNotifyFormForApp.class);
    }

    public BaseCreateModeForMobile(AlipayGateWayService alipayGateWayService) {
        super(alipayGateWayService);
    }
    
    /**
     * Encodes the input as UTF-8 bytes for XMap; the cast assumes the document maps to the
     * registered AliNotifyFormForApp class.
     */
    protected AliNotifyFormForApp parserXml(String input) throws Exception {
        // <notify><payment_type>1</payment_type><seller_email>......</notify>
        ByteArrayInputStream in = new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8));
        return (AliNotifyFormForApp) xmap.load(in);
    }

}

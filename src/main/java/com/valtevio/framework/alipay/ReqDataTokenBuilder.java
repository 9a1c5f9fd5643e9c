/*
 * Collects name/value pairs in insertion order and renders them as flat child elements of a
 * direct_trade_create_req XML element. Values are HTML-escaped through EncodeUtil.html, names are
 * written as given, and nested elements cannot be expressed.
 */
package com.valtevio.framework.alipay;

import com.valtevio.framework.utils.EncodeUtil;
import com.valtevio.framework.utils.PairValue;

import java.util.LinkedList;
import java.util.List;

/**
 * 待请求参数数据，数据集合
 */
public class ReqDataTokenBuilder {
    /**
     * A list rather than a map keeps insertion order and lets the same name appear more than once.
     */
    private final List<PairValue<String, String>> list = new LinkedList<PairValue<String, String>>();
    
    /**
     * 注意：子标签，不能处理
     * @param name
     * @param value
     */
    public void put(String name, String value){
        list.add(new PairValue<String, String>(name, value));
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer(1000);
        sb.append("<direct_trade_create_req>");
        for (PairValue<String, String> en : list) {
            sb.append("<").append(en.getOne()).append(">");
            Object value = en.getTwo();
            // Values are stored as String, so this test is false only for null, which appends the
            // text null: put("a", null) renders <a>null</a>.
            if (value instanceof String) {
                sb.append(EncodeUtil.html((String)value, false));
            } else {
                sb.append(value);
            }
            sb.append("</").append(en.getOne()).append(">");
        }
        sb.append("</direct_trade_create_req>");
        return sb.toString();
    }
}

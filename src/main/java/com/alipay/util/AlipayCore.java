/*
 * Produces the exact text that gets signed: paraFilter first, then createLinkString, as the tests
 * run them, give the sorted key=value string that MD5 or RSASignature signs or checks.
 */
package com.alipay.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/* *
 *类名：AlipayCore
 *功能：参数过滤与待签名字符串拼接
 */
public class AlipayCore {

    /**
     * 除去数组中的空值和签名参数，返回新的Map
     */
    public static Map<String, String> paraFilter(Map<String, String> sArray) {
        Map<String, String> result = new HashMap<String, String>();
        for (Map.Entry<String, String> en : sArray.entrySet()) {
            String value = en.getValue();
            // Names match in any letter case, so SIGN or Sign_Type are dropped too; a value of
            // only spaces is kept, because only length zero counts as empty. The input map is not
            // changed.
            if (value == null || value.length() == 0 || en.getKey().equalsIgnoreCase("sign")
                || en.getKey().equalsIgnoreCase("sign_type")) {
                continue;
            }
            result.put(en.getKey(), value);
        }
        return result;
    }

    /**
     * 把所有元素按参数名升序排列，并按照“参数=参数值”的模式用“&”字符拼接成字符串
     */
    public static String createLinkString(Map<String, String> params) {
        List<String> keys = new ArrayList<String>(params.keySet());
        // String order puts upper-case names before lower-case ones, and values are joined without
        // URL encoding. Example: {b=2, a=1} gives a=1&b=2.
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0)
                sb.append('&');
            sb.append(key).append('=').append(params.get(key));
        }
        return sb.toString();
    }
}

/*
 * Flattens request parameters into a single-value map, the form the signing helpers take.
 */
package com.valtevio.framework.web;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletRequest;

public class WebUtils {

    /**
     * Maps each request parameter to its value; several values are joined with commas.
     */
    public static Map<String, String> getParamsFromRequest(ServletRequest request) {
        Map<String, String> params = new HashMap<String, String>();
        for (Map.Entry<String, String[]> en : request.getParameterMap().entrySet()) {
            // Example: a=1&a=2 gives a mapped to 1,2.
            params.put(en.getKey(), String.join(",", en.getValue()));
        }
        return params;
    }
}

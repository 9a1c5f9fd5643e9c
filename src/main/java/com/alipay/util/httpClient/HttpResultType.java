/*
 * Single-value enum naming how a reply body is kept: as bytes.
 */
package com.alipay.util.httpClient;

/* *
 *类名：HttpResultType
 *功能：HTTP请求结果的保存形式
 */
public enum HttpResultType {
    BYTES
}

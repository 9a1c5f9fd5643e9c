package com.alipay.config;

/* *
 *类名：AlipayConfig
 *功能：基础配置类
 */

public class AlipayConfig {

	// 字符编码格式
	public static String input_charset = "utf-8";
	
	// 支付宝网关（mapi）
	public static String mapi_gateway = "https://mapi.alipay.com/gateway.do?";
	
	// 手机网站支付网关（WAP）
	public static String wap_gateway = "http://wappaygw.alipay.com/service/rest.htm?";
	
	// 支付宝的公钥
	public static final String RSA_ALIPAY_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM9B9mjge95NtX5FdsNOiGK+913rOnOv7FQEg5 nnfRb4qQ3UZzGXtDb0n7eeqIphTNQvAU1qRcKAOfW34N0/4gFt4Q4Zxisq2MvwttVkH+sxYC+vvR 06jbUIigXWEYkplNXAqVQom+FkUkmkm8hxR+mIYIZTV8vUHNJm2BqBOkiQIDAQAB";//支付宝提供的

}

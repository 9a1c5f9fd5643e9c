/*
 * Declares an empty public class in the util package that has no fields, methods or behavior.
 */
package com.alipay.util;

public class AlipaySubmit {}

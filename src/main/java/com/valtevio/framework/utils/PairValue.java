/*
 * Holds two values of any types in final fields set once by the constructor.
 */
package com.valtevio.framework.utils;

public class PairValue<A, B> {
    private final A one;
    private final B two;

    public PairValue(A one, B two) {
        this.one = one;
        this.two = two;
    }

    public A getOne() {
        return one;
    }

    public B getTwo() {
        return two;
    }
}

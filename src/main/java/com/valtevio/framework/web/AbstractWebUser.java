/*
 * Serializable so it can be kept in the HTTP session; subclasses add their own fields and the
 * rights rule.
 */
package com.valtevio.framework.web;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

/**
 * The user kept in the session by LoginCheckInterceptor.saveUser. An application extends it with
 * its own rights rule.
 */
public abstract class AbstractWebUser implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The client address recorded by updateIp.
     */
    protected String ip;

    public void updateIp(HttpServletRequest request) {
        // The address as the container reports it; behind a proxy this is the proxy's address.
        this.ip = request.getRemoteAddr();
    }

    /**
     * Whether this user may perform the operation optId (never negative here).
     */
    public abstract boolean checkRights(int optId);
}

/*
 * Retained at runtime and allowed on both methods and classes, so it can be read by reflection
 * from either.
 */
package com.valtevio.framework.annotation;

import com.valtevio.framework.web.AbstractWebUser;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a handler method or class whose requests LoginCheckInterceptor lets through only for a
 * logged-in user of userClass; others are redirected to reloginView under the context path.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface ANeedCheckLogin {
    // The AbstractWebUser subclass whose checkRights rule applies.
    Class<? extends AbstractWebUser> userClass();

    /**
     * The operation passed to AbstractWebUser.checkRights; a negative one means being logged in
     * is enough.
     */
    int optId() default -1;

    // Has no default, so every use must name where users who fail the check are sent.
    String reloginView();
}

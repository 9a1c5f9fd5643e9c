/*
 * Binds request parameters onto a new form object with Spring's data binder.
 */
package com.valtevio.framework.web;

import javax.servlet.ServletRequest;

import org.springframework.beans.BeanUtils;
import org.springframework.validation.BindException;
import org.springframework.web.bind.ServletRequestDataBinder;

public class BinderUtil {

    /**
     * Creates a form of the given class and binds the request parameters to its properties of the
     * same names. With throwOnError a binding error throws; without it the field is left unset.
     */
    public static <T> T bindForm(ServletRequest request, Class<T> clazz, boolean throwOnError) {
        // The class needs a constructor BeanUtils can call, normally a no-argument one.
        T form = BeanUtils.instantiateClass(clazz);
        ServletRequestDataBinder binder = new ServletRequestDataBinder(form);
        binder.bind(request);
        // Conversion failures are collected in the binding result rather than thrown by bind, so
        // they only come to light here.
        if (throwOnError && binder.getBindingResult().hasErrors())
            throw new IllegalArgumentException(new BindException(binder.getBindingResult()));
        return form;
    }
}

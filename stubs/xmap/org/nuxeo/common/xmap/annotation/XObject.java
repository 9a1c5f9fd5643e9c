/*
 * Stand-in for the Nuxeo XMap annotation of the same name, which no reachable registry serves.
 * Written for this project: it binds a class to the root element named by value().
 */
package org.nuxeo.common.xmap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XObject {
    String value();
}

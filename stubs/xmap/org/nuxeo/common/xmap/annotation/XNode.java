/*
 * Stand-in for the Nuxeo XMap annotation of the same name, which no reachable registry serves.
 * Written for this project: it binds a String field to the text of the child element named by
 * value().
 */
package org.nuxeo.common.xmap.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XNode {
    /**
     * Only value is declared, unlike Nuxeo's XNode, which adds trim.
     */
    String value();
}

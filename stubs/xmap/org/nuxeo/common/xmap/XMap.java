/*
 * Stand-in for Nuxeo's XMap, which no reachable registry serves. Written for this project with
 * only what it calls: register a class annotated with XObject, then load a document whose root
 * element names a registered class into a new instance, each XNode field set to its child's text.
 */
package org.nuxeo.common.xmap;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.nuxeo.common.xmap.annotation.XNode;
import org.nuxeo.common.xmap.annotation.XObject;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMap {

    private final Map<String, Class<?>> roots = new HashMap<String, Class<?>>();

    public void register(Class<?> klass) {
        roots.put(klass.getAnnotation(XObject.class).value(), klass);
    }

    public Object load(InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        Class<?> klass = roots.get(root.getTagName());
        if (klass == null)
            throw new IllegalArgumentException("No class registered for element " + root.getTagName());
        Object res = klass.getDeclaredConstructor().newInstance();
        for (Field field : klass.getDeclaredFields()) {
            XNode node = field.getAnnotation(XNode.class);
            if (node == null)
                continue;
            // getElementsByTagName matches the name at any depth, and the text is stored as a
            // String, unlike Nuxeo's XMap, which reads a path relative to the element and converts
            // the value to the field's type.
            NodeList children = root.getElementsByTagName(node.value());
            if (children.getLength() > 0) {
                field.setAccessible(true);
                field.set(res, children.item(0).getTextContent());
            }
        }
        return res;
    }
}

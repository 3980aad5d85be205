/*
 * Stand-in for ksoap2-android's SoapObject (served by no registry here), written from its callers: a
 * request's method element with its arguments, or a reply element with its child elements in order. A child
 * with text only is its text (a String), so getProperty(i).toString() gives an item's text.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    final String namespace;
    final String name;
    final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public void addProperty(PropertyInfo property) {
        properties.add(property);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    public Object getProperty(int index) {
        return properties.get(index).value;
    }

    /** The value of the first child named name, or null. */
    Object get(String childName) {
        for (PropertyInfo p : properties) {
            if (p.name.equals(childName)) {
                return p.value;
            }
        }
        return null;
    }

    /** An empty element gives "", else name{child=value; ...}. */
    @Override
    public String toString() {
        // ksoap2 gives name{} for an element with no children, not "".
        if (properties.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder(name).append('{');
        for (PropertyInfo p : properties) {
            sb.append(p.name).append('=').append(p.value).append("; ");
        }
        return sb.append('}').toString();
    }
}

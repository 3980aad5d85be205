/*
 * Stand-in for ksoap2-android's PropertyInfo (served by no registry here), written from its callers: one
 * named argument of a SOAP request (or one element of a reply).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

    /**
     * These fields are package-private here; ksoap2 declares them public.
     */
    String name;
    Object value;
    Object type;

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public void setType(Object type) {
        this.type = type;
    }
}

/*
 * Stand-in for ksoap2-android's SoapEnvelope (served by no registry here), written from its callers (the
 * banner, theme, music and click-count SOAP calls): the SOAP version constant and the request/reply bodies.
 * The XML work is in serialization.SoapSerializationEnvelope.
 */
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1, the only version the callers use. */
    public static final int VER11 = 110;

    public int version;
    /** The request body, a SoapObject. */
    public Object bodyOut;
    /** The reply body after a call: a SoapObject, or a SoapFault for a soap:Fault. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}

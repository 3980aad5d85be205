/*
 * Stand-in for ksoap2-android's SoapFault (served by no registry here), written from its callers: the
 * soap:Fault of a reply, thrown by SoapSerializationEnvelope.getResponse(). An IOException, as the callers'
 * catch order needs.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    /**
     * The message is "faultcode: faultstring". In ksoap2, getMessage() gives the faultstring
     * alone.
     */
    public SoapFault(String faultcode, String faultstring) {
        super(faultcode + ": " + faultstring);
    }
}

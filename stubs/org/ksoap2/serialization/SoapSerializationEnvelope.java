/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (served by no registry here), written from its
 * callers: writes the SOAP 1.1 request for the output SoapObject (dotNet: the arguments in the method's
 * namespace, as .asmx services expect) and reads the reply into bodyIn. getResponse() gives the first child
 * of the reply's body element (the <method>Result element), or throws the reply's SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        // Only the first child is returned. When the body element has several children, ksoap2
        // returns a Vector of all of them instead.
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    /** The request document; used by HttpTransportSE. */
    public String createRequest() {
        SoapObject request = (SoapObject) bodyOut;
        String tag = dotNet ? request.name : "n0:" + request.name;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\" xmlns:xsi=\"").append(XSI)
                .append("\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>");
        sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.namespace))
                .append("\">");
        for (PropertyInfo p : request.properties) {
            if (p.value == null) {
                sb.append('<').append(p.name).append(" xsi:nil=\"true\" />");
            } else {
                sb.append('<').append(p.name).append('>').append(escape(String.valueOf(p.value)))
                        .append("</").append(p.name).append('>');
            }
        }
        sb.append("</").append(tag).append("></soap:Body></soap:Envelope>");
        return sb.toString();
    }

    /** Reads a reply document into bodyIn; used by HttpTransportSE. */
    public void parseResponse(InputStream in) throws IOException, XmlPullParserException {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(in, null);
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
        while (parser.nextTag() == XmlPullParser.START_TAG && !"Body".equals(parser.getName())) {
            readElement(parser);
        }
        parser.require(XmlPullParser.START_TAG, ENV, "Body");
        bodyIn = null;
        if (parser.nextTag() == XmlPullParser.START_TAG) {
            boolean fault = ENV.equals(parser.getNamespace()) && "Fault".equals(parser.getName());
            Object body = readElement(parser);
            if (fault) {
                SoapObject f = body instanceof SoapObject ? (SoapObject) body : new SoapObject(ENV, "Fault");
                bodyIn = new SoapFault(String.valueOf(f.get("faultcode")), String.valueOf(f.get("faultstring")));
            } else {
                bodyIn = body;
            }
        }
    }

    /**
     * Reads the element at the parser's START_TAG up to its END_TAG: null for xsi:nil, its text when it
     * has text and no child elements, else a SoapObject of its children.
     */
    private static Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        boolean nil = "true".equals(parser.getAttributeValue(XSI, "nil"));
        SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                PropertyInfo p = new PropertyInfo();
                p.setName(parser.getName());
                p.setValue(readElement(parser));
                object.addProperty(p);
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (nil) {
            return null;
        }
        return object.getPropertyCount() == 0 && text.length() > 0 ? text.toString() : object;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

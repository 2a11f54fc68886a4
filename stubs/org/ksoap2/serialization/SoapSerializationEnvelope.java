/*
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (org.ksoap2.serialization), which no
 * registry here serves: writes a SOAP 1.1 request for one SoapObject whose property values are
 * sent as text (null as xsi:nil), and reads the reply's Body into SoapObjects and SoapPrimitives
 * with Android's XmlPullParser.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SoapSerializationEnvelope extends SoapEnvelope {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** Set by the app; requests are always written .NET style (the arguments in the operation's namespace). */
    public boolean dotNet;
    private SoapObject bodyOut;

    /** version: SoapEnvelope.VER11, the only one written. */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    @Override
    public byte[] write() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        XmlSerializer out = Xml.newSerializer();
        out.setOutput(bytes, "UTF-8");
        out.startDocument("UTF-8", null);
        out.setPrefix("soap", ENV);
        out.setPrefix("xsi", XSI);
        out.startTag(ENV, "Envelope");
        out.startTag(ENV, "Body");
        String ns = bodyOut.namespace;
        out.setPrefix("", ns);
        out.startTag(ns, bodyOut.name);
        for (int i = 0; i < bodyOut.names.size(); i++) {
            Object value = bodyOut.values.get(i);
            out.startTag(ns, bodyOut.names.get(i));
            if (value == null) {
                out.attribute(XSI, "nil", "true");
            } else {
                out.text(value.toString());
            }
            out.endTag(ns, bodyOut.names.get(i));
        }
        out.endTag(ns, bodyOut.name);
        out.endTag(ENV, "Body");
        out.endTag(ENV, "Envelope");
        out.endDocument();
        return bytes.toByteArray();
    }

    @Override
    public void parse(InputStream in) throws IOException {
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            p.setInput(in, null);
            p.nextTag();
            p.require(XmlPullParser.START_TAG, ENV, "Envelope");
            p.nextTag();
            p.require(XmlPullParser.START_TAG, ENV, "Body");
            p.nextTag();
            bodyIn = read(p);
        } catch (XmlPullParserException e) {
            throw new IOException("the reply is not a SOAP envelope: " + e.getMessage(), e);
        }
    }

    // Reads the element the parser is on, through its end tag: a SoapObject when it has child
    // elements, else a SoapPrimitive of its text.
    private static Object read(XmlPullParser p) throws IOException, XmlPullParserException {
        SoapObject object = new SoapObject(p.getNamespace(), p.getName());
        StringBuilder text = new StringBuilder();
        for (int event = p.next(); event != XmlPullParser.END_TAG; event = p.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = p.getName();
                object.addProperty(name, read(p));
            } else if (event == XmlPullParser.TEXT) {
                text.append(p.getText());
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of the reply");
            }
        }
        if (!object.names.isEmpty()) {
            return object;
        }
        return new SoapPrimitive(text.toString());
    }
}

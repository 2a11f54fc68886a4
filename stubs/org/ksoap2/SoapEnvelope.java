/*
 * Stand-in for ksoap2-android's SoapEnvelope (org.ksoap2), which no registry here serves: only
 * what SoapObjectProvider needs. SOAP 1.1 only.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {
    public static final int VER11 = 110;

    /** The first element of the reply's Body, set by the transport. */
    public Object bodyIn;

    /** The request document, UTF-8. */
    public abstract byte[] write() throws IOException;

    /** Reads a reply document and sets bodyIn; throws when it is not a SOAP envelope. */
    public abstract void parse(InputStream in) throws IOException;
}

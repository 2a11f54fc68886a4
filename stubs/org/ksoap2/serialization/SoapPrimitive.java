/*
 * Stand-in for ksoap2-android's SoapPrimitive (org.ksoap2.serialization), which no registry here
 * serves: the text of a reply element without child elements.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {
    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}

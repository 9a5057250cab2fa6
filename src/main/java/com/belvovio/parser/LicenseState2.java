/*
 * Keeps a static licensed flag beside a typed marker; reset sets the flag back to false.
 */
package com.belvovio.parser;

class LicenseState2 {

    private static final TypedMarker<Object> marker = new TypedMarker<Object>() { };

    private static boolean licensed;

    public static void reset() {
        licensed = false;
    }
}

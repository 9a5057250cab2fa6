/*
 * Lists three marker constants; getValues returns a copied array and fromName looks one up by
 * exact name.
 */
package com.belvovio.parser.internal.pdf4172;

public enum Marker {


    Start,
    Separator,
    Terminator;


    public static Marker[] getValues() {
        return values().clone();
    }

    public static Marker fromName(String name) {
        return Enum.valueOf(Marker.class, name);
    }
}

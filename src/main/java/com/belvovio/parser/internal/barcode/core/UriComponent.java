/*
 * Registers an Integer-based enumeration with four names, Scheme, Authority, Path and Query,
 * mapped to 0 through 3 to match the int constants. The static block runs when the class is
 * loaded, which EnumBase.getInfo triggers on the first lookup.
 */
package com.belvovio.parser.internal.barcode.core;

public final class UriComponent extends EnumBase {

    public static final int Scheme = 0x0;  //x00
    public static final int Authority = 0x1;  //x01
    public static final int Path = 0x2;  //x02
    public static final int Query = 0x3;  //x03

    static {
        EnumBase.register(new EnumEntry(UriComponent.class, Integer.class) {
            {
                addValue("Scheme", 0);
                addValue("Authority", 1);
                addValue("Path", 2);
                addValue("Query", 3);
            }
        });
    }
}

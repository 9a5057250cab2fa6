/*
 * Defines integer codes 0 to 4 for XMP node kinds and registers each with a display name through
 * EnumBase, so a code can be mapped to a name.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/**
 * Type of XMP node.
 */
public final class XmpNodeType extends EnumBase {
    /**
     * Structure
     */
    public static final int STRUCT = 0;
    /**
     * Array
     */
    public static final int ARRAY = 1;
    /**
     * Property
     */
    public static final int PROPERTY = 2;
    /**
     * Packet
     */
    public static final int PACKET = 3;
    /**
     * Unknown type
     */
    public static final int UNKNOWN = 4;

    static {
        EnumBase.register(new EnumBase.EnumRegistration(XmpNodeType.class, Integer.class) {
            {
                addValue("Struct", STRUCT);
                addValue("Array", ARRAY);
                addValue("Property", PROPERTY);
                addValue("Packet", PACKET);
                addValue("Unknown", UNKNOWN);
            }
        });
    }

    /**
     * Blocks instances; the class only holds the constants and their registration.
     */
    private XmpNodeType() {}
}

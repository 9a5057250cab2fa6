/*
 * Holds calling-convention bit values as int constants and, when the class loads, registers each
 * one with EnumBase under a display name.
 */
package com.belvovio.parser.internal.members.lookup;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
public final class CallingConventionFlags extends EnumBase {
    public static final int STANDARD = 0x01;
    public static final int VAR_ARGS = 0x02;
    /**
     * ANY is STANDARD | VAR_ARGS, since 0x01 | 0x02 = 0x03; HAS_THIS and EXPLICIT_THIS sit in
     * separate higher bits and can be combined with either.
     */
    public static final int ANY = 0x03;
    public static final int HAS_THIS = 0x20;
    public static final int EXPLICIT_THIS = 0x40;

    static {
        EnumBase.register(new EnumRegistration(CallingConventionFlags.class, Integer.class) {{
            add("Standard", CallingConventionFlags.STANDARD);
            add("VarArgs", CallingConventionFlags.VAR_ARGS);
            add("Any", CallingConventionFlags.ANY);
            add("HasThis", CallingConventionFlags.HAS_THIS);
            add("ExplicitThis", CallingConventionFlags.EXPLICIT_THIS);
        }});
    }

    private CallingConventionFlags() {
    }
}

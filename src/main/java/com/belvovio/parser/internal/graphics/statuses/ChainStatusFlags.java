/*
 * Defines named integer flag constants and registers each name with its value, as a long, with
 * EnumBase, using Integer as the declared value type. Every nonzero value is a distinct power of
 * two, so statuses can be combined bitwise, and NoError is zero.
 */
package com.belvovio.parser.internal.graphics.statuses;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

/**
 * Chain status flags.
 */
@Marker
@TypeMarker
public final class ChainStatusFlags extends EnumBase {

    /**
     * Example of combining: NotTimeValid | NotTimeNested gives 3, and NoError means no bit is set.
     */
    public static final int InvalidBasicConstraints = 1024;
    public static final int NoError = 0;
    public static final int NotSignatureValid = 8;
    public static final int NotTimeNested = 2;
    public static final int NotTimeValid = 1;
    public static final int PartialChain = 65536;
    public static final int UntrustedRoot = 32;

    static {
        // The registered names and numbers repeat the constants above and must be kept in step
        // whenever a value changes.
        EnumBase.register(new EnumBase.Definition(ChainStatusFlags.class, Integer.class) {
            {
                add("InvalidBasicConstraints", 1024L);
                add("NoError", 0L);
                add("NotSignatureValid", 8L);
                add("NotTimeNested", 2L);
                add("NotTimeValid", 1L);
                add("PartialChain", 65536L);
                add("UntrustedRoot", 32L);
            }
        });
    }

    /**
     * Private, so the class is only a holder of constants and is never instantiated.
     */
    private ChainStatusFlags() {
    }
}

/*
 * Registers the line cap names with the EnumBase registry on class load, using Integer values.
 */
package com.belvovio.parser.internal.shaded.vendor.imaging.internal.gdi;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase;

/**
 * Specifies the types of caps used to end lines.
 */
public final class PostScriptCap extends com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.EnumBase {

    static {
        EnumBase.register(new PlainEnumInfo(PostScriptCap.class, java.lang.Integer.class) {
            {
                // -2 lies outside the 0 to 2 range of the other three constants, so an unset cap
                // never collides with them.
                addConstant("PostScriptNotSet", -2L);
                addConstant("PostScriptFlatCap", 0L);
                addConstant("PostScriptRoundCap", 1L);
                addConstant("PostScriptSquareCap", 2L);
            }
        });
    }

    private PostScriptCap() {
    }
}

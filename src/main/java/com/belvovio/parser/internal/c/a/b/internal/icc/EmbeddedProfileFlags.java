/*
 * Defines two bit-flag constants, 1 and 2, and registers them with DecodeStrategy under display
 * names when the class is initialized; the private constructor leaves it a holder of constants
 * with no instances.
 */
package com.belvovio.parser.internal.c.a.b.internal.icc;

import com.belvovio.parser.internal.engine.imaging.core.internal.runtime.DecodeStrategy;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
final class EmbeddedProfileFlags extends DecodeStrategy {
    public static final long EMBEDDED_PROFILE = 1;
    public static final long USE_WITH_EMBEDDED_DATA_ONLY = 2;

    private EmbeddedProfileFlags() {
    }

    static {
        register(new EnumDefinition(EmbeddedProfileFlags.class, Long.class) {
            {
                addValue("EmbeddedProfile", EMBEDDED_PROFILE);
                addValue("UseWithEmbeddedDataOnly", USE_WITH_EMBEDDED_DATA_ONLY);
            }
        });
    }
}

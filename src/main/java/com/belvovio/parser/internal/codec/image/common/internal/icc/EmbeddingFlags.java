/*
 * Registers the two embedding flag bits with EnumBase under display names, so they can be looked
 * up or shown by name. The constants are distinct single bits, 1 and 2, and can be combined in one
 * value.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.TypeMarker;

@TypeMarker
final class EmbeddingFlags extends EnumBase
{

    public static final long EMBEDDED_PROFILE = 0x00000001;
    public static final long USE_WITH_EMBEDDED_DATA_ONLY = 0x00000002;

    private EmbeddingFlags()
    {
    }

    static
    {
        EnumBase.register(new FlagEntry(EmbeddingFlags.class, Long.class)
        {{
                add("EmbeddedProfile", EMBEDDED_PROFILE);
                add("UseWithEmbeddedDataOnly", USE_WITH_EMBEDDED_DATA_ONLY);
            }});
    }
}

/*
 * Registers the primary platform signatures with EnumBase as named values, so a header's platform
 * field can be shown by name. UNKNOWN is zero. These are registered with EnumEntry as plain
 * values, not with FlagEntry as the flag types are.
 */
package com.belvovio.parser.internal.codec.image.common.internal.icc;

import com.belvovio.parser.internal.barcode.core.EnumBase;

/**
 * Primary platform signatures.
 */
final class PlatformType extends EnumBase
{
    public static final long UNKNOWN = 0;
    public static final long MACINTOSH = 0x4150504c;
    public static final long MICROSOFT = 0x4d534654;
    public static final long SOLARIS = 0x53554e57;
    public static final long SGI = 0x53474920;
    public static final long TALIGENT = 0x54474e54;

    private PlatformType()
    {
    }

    static
    {
        EnumBase.register(new EnumEntry(PlatformType.class, Long.class)
        {{
                add("Macintosh", MACINTOSH);
                add("Microsoft", MICROSOFT);
                add("Solaris", SOLARIS);
                add("SGI", SGI);
                add("Taligent", TALIGENT);
                add("Unknown", UNKNOWN);
            }});
    }
}

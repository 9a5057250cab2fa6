/*
 * Int constants for four color channels plus a closing value, registered with EnumBase so each
 * value maps back to a name.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ColorChannel extends EnumBase {
    private ColorChannel() {
    }

    public static final int Cyan = 0;
    public static final int Magenta = 1;
    public static final int Yellow = 2;
    public static final int Black = 3;
    /**
     * One past the last channel, so it equals the channel count and bounds loops over 0 to 3.
     */
    public static final int Last = 4;

    static {
        // The registered names differ from the field names, so lookups by name must use these
        // strings.
        register(new EnumEntry(ColorChannel.class, Integer.class) {{
            addValue("ColorChannelC", 0L);
            addValue("ColorChannelM", 1L);
            addValue("ColorChannelY", 2L);
            addValue("ColorChannelK", 3L);
            addValue("ColorChannelLast", 4L);
        }});
    }
}

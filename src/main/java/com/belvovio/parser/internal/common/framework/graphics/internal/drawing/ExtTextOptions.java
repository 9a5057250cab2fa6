/*
 * Lists the bit values for extended text output options and, when the class initializes, hands
 * them by name to Enum.register.
 */
package com.belvovio.parser.internal.common.framework.graphics.internal.drawing;

final class ExtTextOptions extends com.belvovio.parser.internal.common.framework.graphics.system.Enum {
    /**
     * Use the current background color as a text box background.
     */
    public static final int ETO_OPAQUE = 0x02;

    /**
     * Clip text output to the given rectangle.
     */
    public static final int ETO_CLIPPED = 0x04;

    /**
     * The string contains glyph indices rather than characters.
     */
    public static final int ETO_GLYPH_INDEX = 0x10;

    /**
     * Like the described options above, these are single distinct bits, so options can be ORed
     * together; for example, ETO_OPAQUE | ETO_CLIPPED gives 0x06.
     */
    public static final int ETO_RTL_READING = 0x80;

    public static final int ETO_NUMERICS_LOCAL = 0x0400;

    public static final int ETO_NUMERICS_LATIN = 0x0800;

    public static final int ETO_PDY = 0x2000;

    static {
        com.belvovio.parser.internal.common.framework.graphics.system.Enum.register(new Values());
    }

    private ExtTextOptions() {
    }

    /**
     * Registers the seven single bits by name under SimpleEnum, not FlaggedEnum as the flag
     * classes here do. A combined value such as 0x06 is not itself one of the registered
     * constants.
     */
    private static final class Values extends com.belvovio.parser.internal.common.framework.graphics.system.Enum.SimpleEnum {
        Values() {
            super(ExtTextOptions.class, Integer.class);

            this.addConstant("EtoOpaque", ETO_OPAQUE);
            this.addConstant("EtoClipped", ETO_CLIPPED);
            this.addConstant("EtoGlyphIndex", ETO_GLYPH_INDEX);
            this.addConstant("EtoRtlReading", ETO_RTL_READING);
            this.addConstant("EtoNumericsLocal", ETO_NUMERICS_LOCAL);
            this.addConstant("EtoNumericsLatin", ETO_NUMERICS_LATIN);
            this.addConstant("EtoPdy", ETO_PDY);
        }
    }
}

package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;

/**
 * The Class GlyphPropertiesWriter.
 */
public class GlyphPropertiesWriter extends SwfWriterBase {
    /**
     * Initializes a new instance of the {@link GlyphPropertiesWriter} class.
     * @param writer The writer.
     */
    public GlyphPropertiesWriter(TagStream writer) {
        super(writer);
    }

    /**
     * Writes the glyph properties tag by exporting the specified pen.
     * @param pen The pen.
     */
    public void writeGlyphProperties(Pen2 pen) {
        // The flag fields are written as 2+2+1+1+1+1+5+1+2 bits, which is 16 bits in all after the
        // leading byte and short.
        getBits().writeByte(1);
        getBits().writeShort((short) (EmptyArrays.getIndex(pen.getCharCode())));
        getBits().writeBits(mapBidiLevel(pen.getLevel()), 2, false);
        int flags = mapBidiFlag(pen.getFlags());
        getBits().writeBits(flags, 2, false);
        getBits().writeBit(true, false);
        getBits().writeBit(false, false);
        getBits().writeBit(false, false);
        getBits().writeBit(false, false);
        getBits().writeBits(0, 5, false);
        getBits().writeBit(false, false);
        getBits().writeBits(mapBidiLevel(pen.getDirection()), 2, false);
        // The extra secondary index is written only when the mapped flag is 2, which happens for
        // input flags 0 and 3.
        if (flags == 2) {
            getBits().writeShort((short) (EmptyArrays.getIndex(pen.getSecondary())));
        }

        FillStyleWriter dataWriter = new FillStyleWriter(getStream());
        dataWriter.write(pen.getData());
    }

    /**
     * Writes a zero at the tag end.
     */
    public void writeTerminator() {
        getBits().writeByte(0);
    }

    /**
     * Maps the bidi level.
     * @param level The level.
     * @return The level.
     */
    private static int mapBidiLevel(int level) {
        // Levels 1 and 17 map to 2, levels 2 and 18 map to 0, and every other level maps to 1.
        switch (level) {
            case 1:
            case 17:
                return 2;
            case 2:
            case 18:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Maps the bidi flag.
     * @param flag The flag.
     * @return The flag.
     */
    private static int mapBidiFlag(int flag) {
        // Unknown flags fall back to 1, the same as flag 1.
        switch (flag) {
            case 0:
            case 3:
                return 2;
            case 1:
                return 1;
            case 2:
                return 0;
            default:
                return 1;
        }
    }
}

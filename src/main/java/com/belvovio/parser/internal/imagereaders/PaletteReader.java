package com.belvovio.parser.internal.imagereaders;

import com.belvovio.parser.internal.c.a.s.internal.emf.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.imaging.io.StreamReader2;

public class PaletteReader extends Cell2 {
    @Override
    public FontRecordBase read(StreamReader2 dataStream) {
        ColorPalette2 color = new ColorPalette2();
        color.setVersion(dataStream.readUInt16());

        // This one 16-bit value is stored as the flags and also used as the color count, 0 to
        // 65535.
        int count = dataStream.readUInt16();
        //Flags are read in place of colors count
        color.setFlags(count);
        color.setRawEntries(readColors(dataStream, count & 0xFFFF));

        return color;
    }

    /**
     * Read colors from stream, swapping the red and blue bytes and setting alpha to 0xFF.
     *
     * @param dataStream Emf stream
     * @param count      Color count
     * @return Colors
     */
    public static int[] readColors(StreamReader2 dataStream, long count) {
        int[] colors = new int[(int) (count & 0xFFFFFFFFL)];
        for (int i = 0; i < (count & 0xFFFFFFFFL); i++) {
            int bgr = dataStream.readInt32();
            // Example: a stored 0x00332211 becomes 0xFF112233.
            colors[i] = 0xFF000000 | ((bgr & 0xFF) << 16) | (bgr & 0xFF00) | ((bgr >> 16) & 0xFF);
        }

        return colors;
    }
}

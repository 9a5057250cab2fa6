/*
 * Serializes palette entries 8 to 63 into a fixed 226-byte record: a count of 56 in the first two
 * bytes, then four bytes per colour.
 */
package com.belvovio.parser.internal.chart.layout;

class ColorPaletteRecord extends DataRecord {
    ColorPaletteRecord() {
        setRecordType(146);
        setDataSize(226);
    }

    void fillColors(ColorPalette2 defaultPalette) {
        int[] colors = defaultPalette.palette;
        data = new byte[getDataLength()];
        data[0] = (byte) 56;
        int offset = 2;

        for (int index = 8; index < 64; index++) {
            int color = colors[index];
            // Colours are read as 0xRRGGBB ints. Red, green and blue go in that order and the
            // fourth byte of each slot stays zero, so 2 + 56 × 4 = 226.
            data[offset] = (byte) ((color & 16711680) >> 16);
            data[offset + 1] = (byte) ((color & 65280) >> 8);
            data[offset + 2] = (byte) (color & 255);
            offset = offset + 4;
        }
    }
}

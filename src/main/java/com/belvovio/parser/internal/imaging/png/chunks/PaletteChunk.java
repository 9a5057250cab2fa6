/*
 * Encodes a Palette as a PLTE chunk body: the type word, then three bytes per entry in red, green,
 * blue order. The palette is given at construction or replaced through setPalette and is read only
 * when encodeData runs, so it must be non-null by then.
 */
package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.colors.Palette;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;

/**
 * Png PLTE chunk.
 */
public class PaletteChunk extends PngChunk {

    public PaletteChunk(Palette palette) {
        this.palette = palette;
    }

    private Palette palette;

    /**
     * Gets the palette.
     * 
     * @return The palette.
     */
    public Palette getPalette() {
        return this.palette;
    }

    /**
     * Sets the palette.
     * 
     * @param value The palette.
     */
    public void setPalette(Palette value) {
        this.palette = value;
    }

    /**
     * Encode srcData from class properties.
     * 
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        // The size is four type bytes plus three per entry. A palette of 2 colors gives 4 + 6 = 10
        // bytes, and an empty palette gives only the type word.
        byte[] data = new byte[4 + (this.palette.getCount() * 3)];
        ByteWriter.writeUInt32(PngChunkTypes.PLTE, data, 0);

        int k = 4;
        for (int i = 0; i < this.palette.getCount(); i++) {
            // getValues() must hold at least getCount() packed entries. Bits above 23 are dropped,
            // so 0xFF204080 becomes the bytes 0x20, 0x40 and 0x80.
            int value = this.palette.getValues()[i];
            byte red = TypeUtils.toByte(Integer.valueOf(value >> 16 & 0xFF), 9);
            byte green = TypeUtils.toByte(Integer.valueOf(value >> 8 & 0xFF), 9);
            byte blue = TypeUtils.toByte(Integer.valueOf(value & 0xFF), 9);

            // k advances by one per channel, so it reaches data.length after the last entry.
            data[k] = red;
            k++;
            data[k] = green;
            k++;
            data[k] = blue;
            k++;
        }

        return data;
    }
}

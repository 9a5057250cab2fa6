/*
 * Packs ARGB pixels into one-bit-per-pixel rows by mapping each color to its nearest palette index
 * and keeping the low bit. Bits fill each byte from the most significant end. Only the first byte
 * of a row uses the scan layout's bit offset; later bytes start at bit 7.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.system.MathUtils;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Indexed1BitEncoder extends PackedBitmapDecoder {
    public Indexed1BitEncoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette) {
        super(bmpInfoHeader, bmpStream, bmpPalette);
    }

    @Override
    protected void unpackRow(byte[] decompressedRaster, int[] colors, Rectangle bounds, ScanLayout scanLayout) {
        int height = bounds.getHeight();
        int width = bounds.getWidth();
        for (int i = 0; i < height; i++) {
            int colorIndex = width * i;
            int rawLine = scanLayout.getStride() * i;
            int bitOffset = scanLayout.getBitOffset();
            int pixelsLeft = width;
            do {
                if (pixelsLeft <= 0) {
                    break;
                }
                // With a bit offset of 3 and a width of 10, the first byte takes 5 pixels in bits
                // 4 to 0, and the next byte takes the other 5 in bits 7 to 3.
                int pixelsInByte = MathUtils.min(pixelsLeft, 8 - bitOffset);
                // Bits are ORed into the byte's current value, so any bits already set in the
                // buffer stay set.
                byte packed = decompressedRaster[rawLine];
                for (int j = 0; j < pixelsInByte; j++) {
                    packed = (byte) (packed | (byte) ((getIndexedPalette().getNearestColorIndex(colors[colorIndex++]) & 1) << (7 - bitOffset)));
                    bitOffset++;
                }
                pixelsLeft -= pixelsInByte;
                decompressedRaster[rawLine++] = packed;
                bitOffset = 0;
            } while (true);
        }
    }
}

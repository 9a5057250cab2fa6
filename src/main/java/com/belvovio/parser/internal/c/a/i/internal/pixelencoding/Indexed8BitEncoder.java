/*
 * Writes ARGB pixels as eight-bit palette indices, one byte each, using the palette's
 * nearest-color lookup. The indices go straight into the rows of the byte array, or, for
 * compression 1, into an RLE8 stream installed with setBuffer.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.MemoryStream;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Indexed8BitEncoder extends PackedBitmapDecoder {
    public Indexed8BitEncoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette) {
        super(bmpInfoHeader, bmpStream, bmpPalette);
    }

    @Override
    protected void unpackRow(byte[] decompressed, int[] colors, Rectangle bounds, ScanLayout scanLayout) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();
        int resultColorsCounter = 0;
        // Compression 1: run-length encoded 8-bit data
        if ((int) getBitmapHeader().getCompression() == 1) {
            // This path reads only the colors and the dimensions; the rows and scan layout passed
            // in are not consulted.
            this.encodeRle8(colors, bmpHeight, bmpWidth);
        } else {
            for (int i = 0; i < bmpHeight; i++) {
                int rawLine = scanLayout.getStride() * i;
                for (int j = 0; j < bmpWidth; j++) {
                    // Row starts follow the stride, and the index is cast to a byte, so 255 is
                    // stored as 0xFF.
                    decompressed[rawLine++] = (byte) (getIndexedPalette().getNearestColorIndex(colors[resultColorsCounter++]));
                }
            }
        }
    }

    private void encodeRle8(int[] colors, int bmpHeight, int bmpWidth) {
        int colorsCounter = 0;
        int pixelsCounter = 0;
        MemoryStream rleMemStream = new MemoryStream(bmpWidth);
        for (int i = 0; i < bmpHeight; i++) {
            // Each row's first pixel is read before the loop, so every row opens with a run of 1;
            // even a width of 0 takes one color per row.
            byte lastByte = (byte) (getIndexedPalette().getNearestColorIndex(colors[pixelsCounter++]));
            int colorsRepeatCount = 1;
            MemoryStream rleMemStreamTemp = new MemoryStream(bmpWidth);
            for (int column = 1; column < bmpWidth; column++) {
                byte currentByte = (byte) (getIndexedPalette().getNearestColorIndex(colors[pixelsCounter++]));
                // Runs are closed at 255 so the count fits one unsigned byte. Row indices 5, 5, 7
                // write 2, 5 here, then 1, 7 after the loop.
                if (currentByte != lastByte || colorsRepeatCount >= 255) {
                    rleMemStreamTemp.writeByte((byte) colorsRepeatCount);
                    rleMemStreamTemp.writeByte(lastByte);
                    lastByte = currentByte;
                    colorsRepeatCount = 1;
                    colorsCounter += 2;
                } else {
                    colorsRepeatCount++;
                }
            }

            colorsCounter += 4;
            rleMemStreamTemp.writeByte((byte) colorsRepeatCount);
            rleMemStreamTemp.writeByte(lastByte);
            // The final run is followed by 0, 0, the end-of-line marker.
            rleMemStreamTemp.writeByte((byte) 0);
            rleMemStreamTemp.writeByte((byte) 0);
            // Each row's output is appended to the stream.
            rleMemStream.write(rleMemStreamTemp.toArray());
        }

        // 0, 1 ends the bitmap.
        rleMemStream.write(new byte[]{0, 1});
        this.setBuffer(rleMemStream.toArray());
    }
}

/*
 * Writes ARGB pixels as four-bit palette indices, mapped with the palette's nearest-color lookup
 * and masked to four bits. For compression 2 it builds a separate RLE4 byte stream and installs it
 * with setBuffer. Otherwise it writes nibbles into the rows of the byte array, high nibble first.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixelencoding;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.MemoryStream;
import com.belvovio.parser.internal.lib.imaging.core.internal.system.MathUtils;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.PackedBitmapDecoder;
import com.belvovio.parser.internal.imaging.bmp.decoding.ScanLayout;

public class Indexed4BitEncoder extends PackedBitmapDecoder {
    public Indexed4BitEncoder(BitmapHeader bmpInfoHeader, StreamContainer bmpStream, IColorPalette bmpPalette) {
        super(bmpInfoHeader, bmpStream, bmpPalette);
    }

    @Override
    protected void unpackRow(byte[] decompressed, int[] colorArgb, Rectangle bounds, ScanLayout scanLayout) {
        int bmpHeight = bounds.getHeight();
        int bmpWidth = bounds.getWidth();

        // Compression 2: run-length encoded 4-bit data
        if ((int) getBitmapHeader().getCompression() == 2) {
            // The RLE path receives scanLayout.copy() and installs its own buffer through
            // setBuffer instead of filling the rows.
            this.encodeRle4(decompressed, colorArgb, scanLayout.copy(), bmpHeight, bmpWidth);
        } else {
            for (int i = 0; i < bmpHeight; i++) {
                int rowPosCounter = bmpWidth * i;
                int rawLine = scanLayout.getStride() * i;
                int bitOffset = scanLayout.getBitOffset();
                int pixelsLeft = bmpWidth;
                do {
                    if (pixelsLeft <= 0) {
                        break;
                    }

                    // A byte at offset 0 holds two pixels, and an offset of 4 leaves room for one.
                    // At width 3 and offset 0, pixels 0 and 1 fill the high and low nibbles of
                    // byte 0, and pixel 2 takes the high nibble of byte 1.
                    int pixelsInByte = MathUtils.min(pixelsLeft, (8 - bitOffset) / 4);
                    byte mask = decompressed[rawLine];
                    for (int j = 0; j < pixelsInByte; j++) {
                        mask = (byte) (mask | (byte) ((getIndexedPalette().getNearestColorIndex(colorArgb[rowPosCounter++]) & 15) << (4 - bitOffset)));
                        bitOffset += 4;
                    }

                    pixelsLeft -= pixelsInByte;
                    decompressed[rawLine++] = mask;
                    // Only a row's first byte starts at the layout's offset; later bytes start at
                    // the high nibble.
                    bitOffset = 0;
                } while (true);
            }
        }
    }

    /**
     * Encodes each row as pairs of a pixel count and a packed byte. Each row ends with 0, 0 and
     * the image with 0, 1, the end-of-line and end-of-bitmap markers of BMP run-length encoding.
     */
    private void encodeRle4(byte[] decompressed, int[] colorArgb, ScanLayout scanLayout, int bmpHeight, int bmpWidth) {
        int encodedSize = 0;
        MemoryStream rleMemStream = new MemoryStream();
        for (int i = 0; i < bmpHeight; i++) {
            int rowPosCounter = bmpWidth * i;
            int rawLine = scanLayout.getStride() * i;
            int bitOffset = scanLayout.getBitOffset();
            int pixelsLeft = bmpWidth;
            byte currentByte = 0;
            int colorsRepeatCount = 0;
            MemoryStream rleMemStreamTemp = new MemoryStream();
            int encodedPixels = 0;
            do {
                if (pixelsLeft <= 0) {
                    break;
                }

                int pixelsInByte = MathUtils.min(pixelsLeft, (8 - bitOffset) / 4);
                byte mask = decompressed[rawLine];
                for (int j = 0; j < pixelsInByte; j++) {
                    mask = (byte) (mask & 0xff | (getIndexedPalette().getNearestColorIndex(colorArgb[rowPosCounter++]) & 15) << (4 - bitOffset) & 0xff);
                    bitOffset += 4;
                }

                //if pixel index is the 1st found pixel in a row
                if (pixelsLeft == bmpWidth) {
                    // The row's first packed byte opens the first run, because pixelsLeft has not
                    // yet been reduced here.
                    currentByte = mask;
                }

                pixelsLeft -= pixelsInByte;
                // Counts grow by the pixels held in the byte: two, or one for a final half byte. A
                // run is closed at 127 or more so the count still fits the signed byte being written.
                if (mask != currentByte || colorsRepeatCount >= 127) {
                    // Example: packed bytes A, A, B in a row of width 6. The first A opens a run
                    // of 2 and the second A raises it to 4. B then writes 4, A and starts a run of
                    // 2.
                    rleMemStreamTemp.write(new byte[]{(byte) colorsRepeatCount, currentByte});
                    currentByte = mask;
                    encodedPixels += colorsRepeatCount;
                    colorsRepeatCount = pixelsInByte;
                    encodedSize += 2;
                } else {
                    colorsRepeatCount += pixelsInByte;
                }

                bitOffset = 0;
            } while (true);

            encodedSize += 4;
            // encodedPixels counts only the runs already closed, so the open run is written here
            // with the end-of-line pair; in the example the row ends with 2, B, 0, 0.
            if (encodedPixels != bmpWidth) {
                rleMemStreamTemp.write(new byte[]{(byte) colorsRepeatCount, currentByte, 0, 0});
            } else {
                rleMemStreamTemp.write(new byte[]{0, 0});
            }

            // Each row's bytes are appended after the earlier rows.
            rleMemStream.write(rleMemStreamTemp.toArray());
        }

        rleMemStream.write(new byte[]{0, 1});
        this.setBuffer(rleMemStream.toArray());
    }

}

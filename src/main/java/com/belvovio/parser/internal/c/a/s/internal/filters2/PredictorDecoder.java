/*
 * Undoes TIFF or PNG row prediction on bytes that are already inflated. When the predictor is 1,
 * the input is copied through unchanged. Otherwise it works out the row size from colors, bits per
 * component and columns. It then reads one row at a time, rebuilds it in place from the left
 * neighbour and the previous decoded row, and writes it out. For predictors of 10 and above, each
 * row starts with its own filter-type byte. Below 10, the predictor value chooses the filter for
 * every row. previousRow is the only state carried from one row to the next.
 */
package com.belvovio.parser.internal.c.a.s.internal.filters2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.IOException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.StreamCopier;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;

public class PredictorDecoder {
    public static void applyPredictor(int predictor, int colors, int bitsPerComponent, int columns, SeekableStream input, SeekableStream output, int bufferSize) {
        if (predictor == 1) {
            // no prediction
            StreamCopier.copy(input, output, bufferSize);
            return;
        }

        // Zero or negative values would give an empty or negative row size, so they are rejected
        // before any sizing is done.
        if (colors < 1 || bitsPerComponent < 1 || columns < 1) {
            throw new IOException(StringHelper.format("Invalid predictor parameters: Colors={0}, BitsPerComponent={1}, Columns={2}", new Object[]{colors, bitsPerComponent, columns}));
        }
        // The sizes are computed as long so that very large parameters are rejected instead of
        // wrapping. For example, 3 colors at 8 bits over 4 columns give 24 bits per pixel and
        // (4*24+7)/8 = 12 bytes per row. 1 color at 1 bit over 10 columns gives 2 bytes per row.
        long bitsPerPixelLong = (long) colors * bitsPerComponent;
        long rowLengthLong = ((long) columns * bitsPerPixelLong + 7) / 8;
        if (bitsPerPixelLong > Integer.MAX_VALUE || rowLengthLong > Integer.MAX_VALUE) {
            throw new IOException(StringHelper.format("Invalid predictor parameters: Colors={0}, BitsPerComponent={1}, Columns={2}", new Object[]{colors, bitsPerComponent, columns}));
        }
        int bitsPerPixel = (int) bitsPerPixelLong;
        // This rounds up to at least one byte, so for pixels smaller than a byte the left
        // neighbour is simply the previous byte.
        int bytesPerPixel = (bitsPerPixel + 7) / 8;
        int rowLength = (int) rowLengthLong;
        byte[] row = new byte[rowLength];
        // It starts as all zeros, so Up, Average and Paeth treat the row above the first row as
        // zeros.
        byte[] previousRow = new byte[rowLength];
        int pred = predictor;
        byte[] temp = new byte[bufferSize];
        int b = 0;
        while (input.getLength() - input.getPosition() > 0) {
            // The tag byte is added to 10. Tag 0 gives 10 (no case, so the row is kept as read), 1
            // gives Sub, 2 Up, 3 Average and 4 Paeth. A readByte result of -1 ends decoding.
            if (predictor >= 10) {
                byte[] tag = new byte[1];
                b = input.readByte();
                if (b == -1) {
                    break; // EOF
                }
                // each row starts with its own PNG filter type
                pred = b + 10;
            }
            int readOffset = 0;
            int readBytes = rowLength;
            // This loops because a read may return fewer bytes than asked for. A read of zero or
            // less stops filling, yet the row is still processed and written at its full length.
            while (readOffset < rowLength) {
                b = input.read(row, readOffset, readBytes);
                if (b <= 0) {
                    break; // EOF
                }
                readOffset += b;
                readBytes -= b;
            }
            int i;
            // Any pred value without a case here, such as 10 or a predictor from 3 to 9, leaves
            // the row exactly as read.
            switch (pred) {
                // TIFF horizontal differencing
                case 2:
                    switch (bitsPerComponent) {
                        case 8:
                            // Going left to right, row[i - bytesPerPixel] is already decoded. Each
                            // byte therefore becomes a running sum, modulo 256, along its
                            // component column.
                            for (i = 0; i < rowLength; i++) {
                                b = row[i] & 0xFF;
                                int left = (i - bytesPerPixel >= 0) ? (row[i - bytesPerPixel] & 0xFF) : 0;
                                row[i] = (byte) ((b + left) & 0xFF);
                            }
                            break;
                        case 16:
                            // Each component is a big-endian 16-bit pair. For example, bytes 0x00
                            // 0xFF plus a left value of 0x0001 give 0x0100, stored as 0x01 then
                            // 0x00. The masks drop any carry above 16 bits.
                            for (i = 0; i + 1 < rowLength; i += 2) {
                                int b0 = row[i] & 0xFF;
                                int b1 = row[i + 1] & 0xFF;
                                int left16 = i - bytesPerPixel >= 0
                                        ? ((row[i - bytesPerPixel] & 0xFF) << 8) + (row[i - bytesPerPixel + 1] & 0xFF)
                                        : 0;

                                row[i] = (byte) (((b0 << 8) + b1 + left16) >> 8 & 0xFF);
                                row[i + 1] = (byte) (((b0 << 8) + b1 + left16) & 0xFF);
                            }
                            break;
                        default:
                            throw new IOException(StringHelper.format("TIFF-Predictor with {0} bits per component not supported", new Object[]{bitsPerComponent}));
                    }
                    break;
                // PNG Sub
                case 11:
                    for (i = 0; i < rowLength; i++) {
                        b = row[i] & 0xFF;
                        // left is read as a signed byte here, but only the low 8 bits of the sum
                        // are kept, so the result is the same as with unsigned addition.
                        int left = (i - bytesPerPixel >= 0) ? row[i - bytesPerPixel] : 0;
                        row[i] = (byte) ((b + left) & 0xFF);
                    }
                    break;
                // PNG Up
                case 12:
                    for (i = 0; i < rowLength; i++) {
                        b = row[i] & 0xFF;
                        int up = previousRow[i] & 0xFF;
                        row[i] = (byte) ((b + up) & 0xFF);
                    }
                    break;
                // PNG Average
                case 13:
                    for (i = 0; i < rowLength; i++) {
                        b = row[i] & 0xFF;
                        int left = (i - bytesPerPixel >= 0) ? row[i - bytesPerPixel] & 0xFF : 0;
                        int up = previousRow[i] & 0xFF;
                        // (left + up) / 2 is integer division of non-negative values, so it
                        // already rounds down. For example, left 5 and up 8 give 6.
                        row[i] = (byte) ((b + ObjectCasts.toInt32(MathHelper.floor((left + up) / 2), 14)) & 0xFF);
                    }
                    break;
                // PNG Paeth
                case 14:
                    for (i = 0; i < rowLength; i++) {
                        b = row[i] & 0xFF;
                        int left = (i - bytesPerPixel >= 0) ? row[i - bytesPerPixel] & 0xFF : 0;
                        int up = previousRow[i] & 0xFF;
                        int upLeft = (i - bytesPerPixel >= 0) ? previousRow[i - bytesPerPixel] & 0xFF : 0;
                        // Paeth adds whichever neighbour is closest to left + up - upLeft, with
                        // ties going to left first, then up. For example, left 10, up 20 and
                        // upLeft 5 give p = 25 and distances 15, 5 and 20, so up is added.
                        int p = left + up - upLeft;
                        int pLeft = MathHelper.abs(p - left);
                        int pUp = MathHelper.abs(p - up);
                        int pUpLeft = MathHelper.abs(p - upLeft);

                        if (pLeft <= pUp && pLeft <= pUpLeft) {
                            row[i] = (byte) ((b + left) & 0xFF);
                        } else if (pUp <= pUpLeft) {
                            row[i] = (byte) ((b + up) & 0xFF);
                        } else {
                            row[i] = (byte) ((b + upLeft) & 0xFF);
                        }
                    }
                    break;
            }

            // The decoded row, not the raw one, becomes previousRow, because the next row's
            // filters refer to rebuilt values.
            ArrayHelper2.arrayCopy(row, 0, previousRow, 0, rowLength);

            // row.length equals rowLength, so each pass writes exactly one full row.
            output.write(row, 0, row.length);
        }
    }
}

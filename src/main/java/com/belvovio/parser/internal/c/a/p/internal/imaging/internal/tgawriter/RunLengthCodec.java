/*
 * Encodes and decodes row-wise run-length packets in which each header byte carries a 7-bit count
 * and a high bit marking a repeated run. The encoder derives the bytes per pixel from the data
 * length and encodes each row on its own, choosing a run or a literal packet by comparing
 * neighboring entries. The decoder reads packets from a stream until the requested number of
 * output bytes is filled. The two methods share no state.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ArrayCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.ByteStream;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

/**
 * Run length codec.
 */
public final class RunLengthCodec {
    /**
     * A packet covers at most 128 entries, since its header stores the count minus one in 7 bits.
     */
    private static final int MaximumRepeats = 128;

    /**
     * Encode image data rows.
     *
     * @param imageData Image data.
     * @param width     Width.
     * @param height    Height.
     * @return the encoded bytes, or null if encoding fails.
     */
    public static byte[] encodeRows(byte[] imageData, int width, int height) {
        if (imageData == null) {
            throw new ArgumentNullException("imageData");
        }

        if (width <= 0 || height <= 0) {
            throw new ArgumentOutOfRangeException("width and height must be > 0.");
        }

        // Bytes per pixel is derived from the length: 1200 bytes at 10×40 give 3, and 1201 bytes
        // also give 3 but then fail the check below.
        int bytesPerEntry = (imageData.length / width / height);
        int rowLength = width * bytesPerEntry;

        if (rowLength * height != imageData.length) {
            throw new ArgumentOutOfRangeException("ImageData has wrong Length.");
        }

        try {
            ByteStream writer = new ByteStream();
            byte[] row = new byte[rowLength];

            int index;
            for (int y = 0; y < height; y++) {
                index = 0;
                // Copy single raster line.
                System.arraycopy(imageData, y * rowLength, row, 0, rowLength);

                while (index < rowLength) {
                    int count;

                    // The last entry of a row cannot start a run, so it is written as a literal
                    // packet of one entry with header 0.
                    if (index >= rowLength - bytesPerEntry) {
                        // Last as a single entry.
                        writer.writeByte((byte) 0);
                        writer.write(row, index, bytesPerEntry);
                        break;
                    }

                    // Number of further entries in this packet.
                    count = 0;

                    // A packet is a run when the current entry equals the next one, and a literal
                    // otherwise.
                    boolean rawCount = ArrayCopier.rangesEqual(row, index, index + bytesPerEntry,
                            bytesPerEntry);

                    // The scan stops one entry before both the 128-entry limit and the row end, so
                    // the comparisons below stay inside the row.
                    long max = MathUtils.min(index + (long) MaximumRepeats * bytesPerEntry, rowLength) - bytesPerEntry;
                    for (int j = index + bytesPerEntry; j < max; j += bytesPerEntry) {
                        // For bytesPerEntry 1 and row 5,5,5,7 this writes 0x81 5, then 0x00 5,
                        // then 0x00 7: the run stops at j = 2 because row[0] is compared with
                        // row[3].
                        if (rawCount ? ArrayCopier.rangesEqual(row, index, j + bytesPerEntry, bytesPerEntry) : !ArrayCopier.rangesEqual(row, j, j + bytesPerEntry, bytesPerEntry)) {
                            count++;
                            continue;
                        }
                        break;
                    }

                    int countWithDup = (count + 1) * bytesPerEntry;
                    // A run writes one entry with the count in the low bits and 0x80 set, while a
                    // literal writes all count + 1 entries.
                    writer.writeByte((byte) (rawCount ? (count | 0x80) : count));
                    int writeLength = rawCount ? bytesPerEntry : countWithDup;
                    writer.write(row, index, writeLength);
                    index += countWithDup;
                }
            }

            return writer.toByteArray();
        } catch (RuntimeException e) {
            // Any runtime failure while writing is turned into a null result instead of an
            // exception.
            return null;
        }
    }

    /**
     * Decode rows.
     *
     * @param dataStream RLE encoded row data.
     * @param width      Width.
     * @param height     Height.
     * @return the decoded bytes.
     */
    public static byte[] decodeRows(DataStream dataStream, int width, int height) {
        int currentWidth = 0;
        byte[] buff1 = new byte[1];
        byte[] data;
        byte[] buff2 = new byte[height];
        byte[] image = new byte[width];
        do {
            dataStream.read(buff1, 0, 1);

            // Here height acts as the entry size in bytes: header 0x81 with height 3 yields 2 × 3
            // = 6 bytes.
            data = new byte[((buff1[0] & 0xFF & 0x7F) + 1) * height];
            if ((buff1[0] & 0xFF) >= 128) {
                // A run reads one entry and repeats it until the packet is full, cycling with i %
                // height.
                dataStream.read(buff2, 0, height);
                for (int i = 0; i < data.length; i++) {
                    data[i] = (buff2[i % height]);
                }
            } else {
                dataStream.read(data, 0, data.length);
            }

            // Bytes of the last packet that go past width are dropped, so the output is exactly
            // width bytes long.
            int copyLength = Math.min(data.length, width - currentWidth);
            System.arraycopy(data, 0, image, currentWidth, copyLength);
            currentWidth += copyLength;
        } while (currentWidth < width);

        return image;
    }

    // Private constructor to disable the instance creation.
    private RunLengthCodec() {
    }
}

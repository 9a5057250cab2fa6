/*
 * Converts ARGB pixel ints into packed sample bytes for a TIFF encoder. createWriter reads the
 * options' bits per sample, photometric value and predictor to choose one RowTable subclass, and
 * builds a default black-and-white or gray palette when the image is not palette-colored. Callers
 * then pass pixels to RowTable.write, possibly over several calls with consecutive slices; it asks
 * the subclass's packSamples to pack as many pixels as fit in the shared buffer and the current
 * row batch, then flushes bytes and completed row counts to a ByteSink. The buffer cursor
 * (bufferPos, bitIndex) and the row counters are shared between write and every packSamples
 * implementation, so each subclass must leave the cursor at the next free position. The delta
 * writers also keep the previous pixel across calls and clear it at each row end.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ByteArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ByteOrderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PaletteFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.AbstractCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.ByteSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codec.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayFill;

import java.awt.Color;

/**
 * Adds only the static writer factory and the writers below to AbstractCodec; the constructor just
 * forwards the options and image size.
 */
public abstract class AbstractEncoder extends AbstractCodec {
    protected AbstractEncoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    /**
     * Returns a packer for one image of the given size, or throws: ArgumentException when bits per
     * sample are absent or a palette-color image has no palette, InvalidOperationException when no
     * writer matches. samplesPerPixel is passed on to the writers, where RowTable uses it as the
     * number of rows buffered per flush; the delta writers ignore it and buffer one row.
     */
    protected static RowTable createWriter(TiffOptions2 tiffOptions, int width, int height, int samplesPerPixel) {
        int predictor = tiffOptions.getPredictor();
        RowTable writer = null;
        int[] bitsPerSample = tiffOptions.getBitsPerSample();
        int bitsPerPixel = tiffOptions.getBitsPerPixel();
        if (bitsPerSample == null)
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        int photometric = tiffOptions.getPhotometric();
        // With a single sample every branch writes palette indices produced by palette.map, so a
        // palette is needed even for gray images.
        if (bitsPerSample.length == 1) {
            ColorMapData palette = tiffOptions.getPalette();
            // photometric 3: palette color
            if (photometric == 3 && palette == null)
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            // For photometric values other than 3, any palette from the options is replaced by a
            // generated one. Photometric 0 is passed as true to the factories, and for 1-bit data
            // any value other than 1 puts white at index 0. Depths other than 1, 4, 8 and 16 keep
            // the options' palette and then find no writer.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        if (photometric != 1)
                            palette = new ColorPalette2(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        else
                            palette = new ColorPalette2(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        break;
                    case 4:
                        palette = PaletteFactory.createPalette4(photometric == 0);
                        break;
                    case 8:
                    case 16:
                        palette = PaletteFactory.createPalette8(photometric == 0);
                        break;
                }
            }
            // predictor 2: horizontal differencing
            if (predictor == 2) {
                // Only 8-bit indices support the differencing predictor; any other depth leaves
                // writer null and reaches the unsupported-depth error below.
                if ((bitsPerSample[0] & 0xffff) == 8)
                    writer = new DeltaPixelWriter6(width, height, palette);
            } else
                switch (bitsPerSample[0]) {
                    case 1:
                        writer = new Bilevel1Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 4:
                        writer = new Palette4Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 8:
                        writer = new Palette8Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 16:
                        // Palette-color 16-bit indices go through PaletteWide16Writer and
                        // generated gray palettes through Palette16Writer; the two differ only in
                        // how the two bytes of each index are produced.
                        if (photometric == 3)
                            writer = new PaletteWide16Writer(width, height, samplesPerPixel, palette);
                        else
                            writer = new Palette16Writer(width, height, samplesPerPixel, palette);
                        break;
                }
        } else if (bitsPerSample.length == 3) {
            // Three samples are accepted only as 8-8-8 RGB. Two-sample images match no branch at
            // all and end in the error below.
            if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8)
                if (predictor == 2)
                    writer = new DeltaRgb24Writer(width, height);
                else
                    writer = new Rgb24Writer(width, height, samplesPerPixel);
        } else if (bitsPerSample.length >= 4) {
            // Four or more samples must all be 8 bits. The sample count becomes the byte stride
            // per pixel, and bitsPerPixel is handed to RowTable as the size of one packed item, so
            // buffer capacity is counted in whole pixels.
            boolean allEight = true;
            for (int bps : bitsPerSample)
                if ((bps & 0xffff) != 8) {
                    allEight = false;
                    break;
                }
            if (allEight)
                if (predictor == 2)
                    writer = new DeltaRgba32Writer(width, height, bitsPerPixel, bitsPerSample.length);
                else
                    writer = new InterleavedRgba32Writer(width, height, samplesPerPixel, bitsPerSample.length, bitsPerPixel);
        }
        // Lists every sample size in the message, e.g. {4, 4} gives "TiffImageException:
        // Unsupported bits per sample 4, 4 count."
        if (writer == null) {
            String message = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                message = StringUtils.append(message, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1)
                    message = StringUtils.append(message, ", ");
            }
            message = StringUtils.append(message, " count.");
            throw new InvalidOperationException(message);
        }
        return writer;
    }

    /**
     * Packs pixels into one reusable buffer sized for a batch of rows and flushes it to a ByteSink
     * when a batch ends or the buffer cannot take another item. Subclasses write at
     * buffer[bufferPos], at bit bitIndex for sub-byte depths.
     */
    protected abstract static class RowTable {
        protected final int width;
        protected final byte[] buffer;
        /**
         * Index of the byte being filled; reset to 0 after each flush.
         */
        protected int bufferPos;
        /**
         * Next bit to fill within buffer[bufferPos], counting down from 7, the most significant
         * bit; 7 means that byte is untouched.
         */
        protected int bitIndex = 7;
        /**
         * Despite the name, counts pixels still to pack in the current batch of rows, not bytes.
         */
        protected int rowBytesLeft;
        /**
         * Bits one packed item takes; for InterleavedRgba32Writer and DeltaRgba32Writer this is
         * the whole pixel.
         */
        private final int bitsPerSample;
        /**
         * Used as the number of rows gathered in the buffer before a flush.
         */
        private int samplesPerPixel;
        /**
         * Rows not yet reported to the sink.
         */
        private int rowsLeft;

        protected RowTable(int width, int rows, int samplesPerPixel, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.samplesPerPixel = samplesPerPixel;
            rowsLeft = rows;
            // When a row does not end on a byte boundary, batching drops to one row, so the
            // padding step in write can round each row up to a whole byte; in a multi-row batch
            // unpadded rows would run into each other's bits. Example: width 10 at 1 bit gives 10
            // % 8 = 2, so one row per flush.
            boolean planar = width * bitsPerSample % 8 != 0;
            if (planar)
                this.samplesPerPixel = 1;
            rowBytesLeft = this.samplesPerPixel * width;
            // One padded row takes (width * bits + 7) / 8 bytes, e.g. 10 one-bit pixels take 2
            // bytes; the buffer holds that times the rows per batch.
            buffer = ByteArrayFactory.create((width * bitsPerSample + 7) / 8 * this.samplesPerPixel);
            // Rejects a buffer that cannot hold even one item, for example when width is 0.
            if (buffer.length * 8 / bitsPerSample == 0)
                throw new TiffOptionsException("The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Buffer, cursor and row counters carry over between calls, so a row may arrive in several
         * slices. Pixels beyond the last row are ignored because availableCount drops to 0 once
         * rowsLeft reaches 0. Trace for width 10, 1 bit, 2 rows: 10 pixels pack 10 bits, leaving
         * bufferPos 1 and bitIndex 5; the row is done, so bufferPos becomes 2, the buffer and a
         * row count of 1 go to the sink, and the cursor resets for the second row.
         */
        public void write(int[] argb, ByteSink sink) {
            int pos = 0;
            int argbLen = argb.length;
            int bufferLen = buffer.length;
            int count = availableCount(argbLen - pos);
            while (count > 0) {
                packSamples(argb, pos, count);
                pos += count;
                // rowBytesLeft is lowered only after packSamples, which lets the delta writers
                // detect the row end by comparing it with count.
                rowBytesLeft -= count;

                // Free bits exclude those already used in the partial byte, e.g. 2 bytes with
                // bufferPos 1 and bitIndex 5 leave 8 - 2 = 6 bits.
                int bitsLeftInBuffer = (bufferLen - bufferPos) * 8 - (7 - bitIndex);
                int capacityLeft = bitsLeftInBuffer / bitsPerSample;
                if (rowBytesLeft == 0 || capacityLeft == 0) {
                    // At a row end a partly filled byte counts as written, padding the row to a
                    // whole byte.
                    if (rowBytesLeft == 0 && bitIndex != 7)
                        ++bufferPos;

                    // write pending bytes
                    sink.write(buffer, bufferPos);

                    // Reports how many rows the flushed bytes complete and sizes the next batch,
                    // which shrinks for the final rows: with 7 rows and batches of 4, the first
                    // flush reports 4 and the next batch is min(3, 4) * width pixels.
                    if (rowBytesLeft == 0) {
                        int rowsCount = MathUtils.min(rowsLeft, this.samplesPerPixel);
                        sink.write(rowsCount);
                        rowsLeft -= rowsCount;
                        rowBytesLeft = this.width * MathUtils.min(rowsLeft, this.samplesPerPixel);
                        bitIndex = 7;
                    } else {
                        // What we are doing here is validating that bufferPos is greater than zero (at least one byte must have been written to the buffer),
                        // also the buffer cursor is still on a position on the buffer (lower than length).
                        // And finally that the bitIndex indicates it had to continue using it's next bit (partial byte).
                        // Then we copy the byte on buffer[bufferPos] to buffer[0] to continue writing where we left off.
                        // Since buffer[bufferPos] has a partial byte we need to continue writing at the same bit position starting from bit 7 down to 0 in that buffer position.
                        if (bufferPos > 0 && bufferPos < bufferLen && bitIndex < 7) {
                            buffer[0] = buffer[bufferPos];
                        }
                    }

                    bufferPos = 0;
                }
                count = availableCount(argbLen - pos);
            }
        }

        protected abstract void packSamples(int[] argb, int pos, int count);

        /**
         * Limits a packing step to the smallest of the pixels offered, the whole items that fit in
         * the free bits, and the pixels left in the row batch, so packSamples never crosses a
         * batch or the buffer end.
         */
        private int availableCount(int count) {
            return MathUtils.min(MathUtils.min(count, (((buffer.length - bufferPos) * 8 - (7 - bitIndex))) / bitsPerSample), rowBytesLeft);
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first; palette index 1 sets the bit and any
     * other index clears it.
     */
    private static class Bilevel1Writer extends RowTable {
        private final ColorMapData palette;

        public Bilevel1Writer(int width, int height, int samplesPerPixel, ColorMapData palette) {
            super(width, height, samplesPerPixel, 1);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            while (count > 0) {
                // Handles at most the bits left in the current byte per pass, e.g. bitIndex 5 with
                // 10 pixels packs 6 now and the rest into the next byte.
                int part = MathUtils.min(bitIndex + 1, count);
                // Starts from the byte's current value so bits packed earlier into the same byte
                // survive; bits for other indices are cleared explicitly because the buffer is
                // reused between flushes.
                byte cur = buffer[bufferPos];
                for (int i = 0; i < part; i++) {
                    int k = palette.map(argb[pos++]);
                    byte bit = (byte) (1 << bitIndex);
                    if (k == 1)
                        cur = (byte) ((cur & 0xff) | (bit & 0xff));
                    else
                        cur = (byte) ((cur & 0xff) & ((byte) ~(bit & 0xff) & 0xff));
                    --bitIndex;
                }
                buffer[bufferPos] = cur;
                count -= part;
                // A full byte moves the cursor on; a partial byte stays at bufferPos for the next
                // call.
                if (bitIndex < 0) {
                    bitIndex = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * Packs two 4-bit indices per byte, high nibble first; bitIndex only takes the values 7 and 3
     * here.
     */
    private static class Palette4Writer extends RowTable {
        private final ColorMapData palette;

        public Palette4Writer(int width, int height, int samplesPerPixel, ColorMapData palette) {
            super(width, height, samplesPerPixel, 4);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            while (count > 0) {
                // (bitIndex + 1) / 4 gives 2 free nibbles at bitIndex 7 and 1 at bitIndex 3.
                int part = MathUtils.min((bitIndex + 1) / 4, count);
                byte axis = buffer[bufferPos];
                for (int i = 0; i < part; i++) {
                    int k = palette.map(argb[pos++]);
                    // Offset 4 selects the high nibble and 0 the low one; that nibble is cleared
                    // before the index is ORed in.
                    int offset = (bitIndex - 3);
                    axis = (byte) (((axis & 0xff) & ((byte) ~(0xf << offset) & 0xff)) | (byte) (k << offset));
                    bitIndex -= 4;
                }
                buffer[bufferPos] = axis;
                count -= part;
                if (bitIndex < 0) {
                    bitIndex = 7;
                    bufferPos++;
                }
            }
        }
    }

    /**
     * One byte per pixel; the palette index is truncated to its low 8 bits.
     */
    private static class Palette8Writer extends RowTable {
        private final ColorMapData palette;

        public Palette8Writer(int width, int height, int samplesPerPixel, ColorMapData palette) {
            super(width, height, samplesPerPixel, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                byte k = (byte) palette.map(argb[pos++]);
                buffer[bufferPos++] = k;
            }
        }
    }

    /**
     * Two bytes per pixel, written by ByteOrderReader.writeShort from the low 16 bits of the
     * index.
     */
    private static class Palette16Writer extends RowTable {
        private final ColorMapData palette;

        public Palette16Writer(int width, int height, int samplesPerPixel, ColorMapData palette) {
            super(width, height, samplesPerPixel, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int k = palette.map(argb[pos++]) & 0xffff;
                ByteOrderReader.writeShort(k, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }

    /**
     * Stores the first two bytes of IntBytes.toBytes for the low 16 bits of the index;
     * createWriter uses it only for palette-color images.
     */
    private static class PaletteWide16Writer extends RowTable {
        private final ColorMapData palette;

        public PaletteWide16Writer(int width, int height, int samplesPerPixel, ColorMapData palette) {
            super(width, height, samplesPerPixel, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int k = palette.map(argb[pos++]) & 0xffff;
                byte[] v = IntBytes.toBytes(k);
                ArrayFill.copy(v, 0, buffer, bufferPos, 2);
                bufferPos += 2;
            }
        }
    }

    /**
     * Three bytes per pixel in red, green, blue order; alpha is dropped.
     */
    private static class Rgb24Writer extends RowTable {
        public Rgb24Writer(int width, int height, int samplesPerPixel) {
            super(width, height, samplesPerPixel, 24);
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int v = argb[pos++];
                byte r = (byte) ((v >> 16) & 0xff);
                byte g = (byte) ((v >> 8) & 0xff);
                byte b = (byte) (v & 0xff);
                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }
    }

    /**
     * Writes red, green, blue, then alpha into the first four bytes of each pixel slot and
     * advances by stride, the sample count; with more than four samples the extra bytes of a slot
     * are not written here.
     */
    private static class InterleavedRgba32Writer extends RowTable {
        private final int stride;

        public InterleavedRgba32Writer(int width, int height, int samplesPerPixel, int stride, int bitsPerSample) {
            super(width, height, samplesPerPixel, bitsPerSample);
            this.stride = stride;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int v = argb[pos++];
                byte a = (byte) ((v >> 24) & 0xff);
                byte r = (byte) ((v >> 16) & 0xff);
                byte g = (byte) ((v >> 8) & 0xff);
                byte b = (byte) (v & 0xff);
                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;
                bufferPos += stride;
            }
        }
    }

    /**
     * Base for horizontal differencing: each channel is stored as its difference from the same
     * channel of the previous pixel, modulo 256, with one row buffered per flush. The previous
     * pixel persists across packSamples and write calls.
     */
    private abstract static class DeltaPixelWriter extends RowTable {
        protected byte prevA;
        protected byte prevR;
        protected byte prevG;
        protected byte prevB;

        protected DeltaPixelWriter(int width, int height, int bitsPerSample) {
            super(width, height, 1, bitsPerSample);
            rowBytesLeft = width;
        }

        // Resets the previous pixel when the packed samples finish the current row.
        protected void resetAtRowEnd(int count) {
            // Must run after packing but before write lowers rowBytesLeft, so a zero result means
            // this chunk ended the row; the next row's first pixel is then stored as its raw
            // value.
            if (rowBytesLeft - count == 0)
                prevA = prevR = prevG = prevB = 0;
        }
    }

    private static class DeltaRgb24Writer extends DeltaPixelWriter {
        public DeltaRgb24Writer(int width, int height) {
            super(width, height, 24);
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int v = argb[pos++];
                byte r = (byte) ((v >> 16) & 0xff);
                byte g = (byte) ((v >> 8) & 0xff);
                byte b = (byte) (v & 0xff);
                // Differences wrap in a byte, e.g. red 10 after red 200 stores 10 - 200 = -190,
                // written as 66.
                buffer[bufferPos] = (byte) ((r & 0xff) - (prevR & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (prevG & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (prevB & 0xff));
                bufferPos += 3;
                prevR = r;
                prevG = g;
                prevB = b;
            }
            resetAtRowEnd(count);
        }
    }

    /**
     * Same differencing over four channels, stored red, green, blue, alpha. pixelStride is the
     * sample count, and bitsPerSample receives the whole pixel's bits from createWriter.
     */
    private static class DeltaRgba32Writer extends DeltaPixelWriter {
        private final int pixelStride;

        public DeltaRgba32Writer(int width, int height, int bitsPerSample, int pixelStride) {
            super(width, height, bitsPerSample);
            this.pixelStride = pixelStride;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                int v = argb[pos++];
                byte a = (byte) ((v >> 24) & 0xff);
                byte r = (byte) ((v >> 16) & 0xff);
                byte g = (byte) ((v >> 8) & 0xff);
                byte b = (byte) (v & 0xff);
                buffer[bufferPos] = (byte) ((r & 0xff) - (prevR & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (prevG & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (prevB & 0xff));
                buffer[bufferPos + 3] = (byte) ((a & 0xff) - (prevA & 0xff));
                bufferPos += pixelStride;
                prevA = a;
                prevR = r;
                prevG = g;
                prevB = b;
            }
            resetAtRowEnd(count);
        }
    }

    /**
     * Differences 8-bit palette indices, keeping its own previous index and clearing it at row end
     * the same way resetAtRowEnd does.
     */
    private static class DeltaPixelWriter6 extends RowTable {
        private final ColorMapData palette;
        private byte prevIndex;

        public DeltaPixelWriter6(int width, int height, ColorMapData palette) {
            super(width, height, 1, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void packSamples(int[] argb, int pos, int count) {
            for (int i = 0; i < count; i++) {
                byte k = (byte) palette.map(argb[pos++]);
                // Index 3 after index 5 stores 3 - 5 = -2, written as 254.
                buffer[bufferPos++] = (byte) ((k & 0xff) - (prevIndex & 0xff));
                prevIndex = k;
            }
            if (rowBytesLeft - count == 0)
                prevIndex = 0;
        }
    }
}

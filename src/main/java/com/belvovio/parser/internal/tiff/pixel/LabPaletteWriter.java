/*
 * Chooses and runs a row encoder that turns packed pixel ints into the byte layout of a TIFF
 * strip. createWriter reads the bits-per-sample array, photometric value, predictor and palette
 * from the options. It returns one PixelWriter subclass, or throws when no case matches. Each
 * subclass only implements encodeSamples, which packs a run of pixels into the shared buffer at
 * bufferPos and bitPos. PixelWriter.write drives it, sizing each run so it fits both the buffer
 * and the current row group, flushing the buffer to the TiffStreamWriter and reporting finished
 * rows. Writer state persists between write calls, so a row may arrive in several pieces.
 */
package com.belvovio.parser.internal.tiff.pixel;

import com.belvovio.parser.internal.c.a.n.internal.tiff2.ImageCodec;
import com.belvovio.parser.internal.embedded.imaging.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.embedded.imaging.core.internal.options.TiffOptions2;
import com.belvovio.parser.internal.c.a.n.internal.raster.BigEndianConverter;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator;
import com.belvovio.parser.internal.embedded.imaging.core.internal.raster.GrayscalePalettes;
import com.belvovio.parser.internal.c.a.n.internal.raster.IntArrayBuffer;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiffio.ColorPalette2;
import com.belvovio.parser.internal.embedded.imaging.core.internal.tiffio.TiffStreamWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.embedded.imaging.core.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.embedded.imaging.core.system.exceptions.InvalidOperationException;

import java.awt.Color;

/**
 * Holds the writer factory and the writer types; the constructor only forwards the options and
 * source size to ImageCodec.
 */
public abstract class LabPaletteWriter extends ImageCodec {

    protected LabPaletteWriter(TiffOptions2 options, int srcWidth, int srcHeight) {
        super(options, srcWidth, srcHeight);
    }

    /**
     * Single-sample images get palette-index writers, three 8-bit samples get RGB writers, and
     * four or more 8-bit samples get RGBA writers; predictor 2 selects the differencing variants.
     * Any other combination, such as two samples or {8, 8, 16}, leaves writer null and ends in the
     * exception below.
     */
    protected static PixelWriter createWriter(TiffOptions2 options, int width, int height, int samplesPerPixel) {
        PixelWriter writer = null;
        int predictor = options.getPredictor();
        int[] bitsPerSample = options.getBitsPerSample();
        // The value read from getBitsPerPixel is passed to the RGBA writers, where it becomes
        // their bits per written pixel.
        int compression = options.getBitsPerPixel();

        // A missing bits-per-sample array is rejected before any case is examined.
        if (bitsPerSample == null) {
            throw new ArgumentException(
                    "TiffImageException: The bits per sample are not specified");
        }

        int photometric = options.getPhotometric();

        if (bitsPerSample.length == 1) {
            // A palette-color image needs the palette from the options, because every pixel is
            // written as an index into it.
            ColorPalette2 palette = options.getPalette();
            // 3: palette color
            if (photometric == 3 && palette == null) {
                throw new ArgumentException(
                        "TiffImageException: The palette is not defined for palettized tiff image.");
            }
            // For non-palette photometric values, a grayscale palette replaces the option palette,
            // so the nearest-color lookup yields a gray level. Depths other than 1, 4, 8 and 16
            // keep the option palette but get no writer below.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    // With one bit, the order of the two entries decides which color index 0 gets:
                    // photometric 1 puts black at index 0, and every other value puts white there.
                    case 1:
                        // 1: BlackIsZero
                        if (photometric != 1) {
                            // Index 0 maps to white
                            palette = new IntArrayBuffer(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        } else {
                            palette = new IntArrayBuffer(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        }
                        break;
                    case 4:
                        // 0: WhiteIsZero
                        palette = GrayscalePalettes.create16Colors(photometric == 0);
                        break;
                    // 16-bit grayscale also uses the 256-entry palette, so its two-byte indices
                    // come from a 256-entry table.
                    case 8:
                    case 16:
                        palette = GrayscalePalettes.create256Colors(photometric == 0);
                        break;
                }
            }
            // 2: horizontal differencing
            if (predictor == 2) {
                // Only 8-bit single-sample data has a differencing writer; any other depth with
                // predictor 2 leaves writer null.
                int bps = bitsPerSample[0] & 0xffff;
                if (bps == 8) {
                    writer = new PaletteDeltaWriter(width, height, palette);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        writer = new Palette1Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 4:
                        writer = new Palette4Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 8:
                        writer = new Palette8Writer(width, height, samplesPerPixel, palette);
                        break;
                    case 16:
                        // At 16 bits, a palette-color image goes through PaletteWideWriter and
                        // grayscale goes through PaletteShortWriter; both write two bytes per
                        // pixel.
                        if (photometric == 3) {
                            writer = new PaletteWideWriter(width, height, samplesPerPixel, palette);
                        } else {
                            writer = new PaletteShortWriter(width, height, samplesPerPixel, palette);
                        }
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // RGB
            int bps1 = (bitsPerSample[0] & 0xffff);
            int bps2 = (bitsPerSample[1] & 0xffff);
            int bps3 = (bitsPerSample[2] & 0xffff);
            if (bps1 == 8 && bps2 == 8 && bps3 == 8) {
                if (predictor == 2) {
                    writer = new RgbPredictorWriter(width, height);
                } else {
                    writer = new RgbWriter(width, height, samplesPerPixel);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            // Every entry must be 8 bits; one differing entry, as in {8, 8, 8, 16}, sets
            // shouldRestore to false and no writer is made.
            boolean shouldRestore = true;
            for (int bitsPerSampleValue : bitsPerSample) {
                if ((bitsPerSampleValue & 0xffff) != 8) {
                    shouldRestore = false;
                    break;
                }
            }
            if (shouldRestore) {
                if (predictor == 2) {
                    // The sample count is passed as the stride, so each pixel moves the buffer
                    // position by bitsPerSample.length bytes while four bytes are written.
                    writer = new RgbaPredictorWriter(width, height, compression, bitsPerSample.length);
                } else {
                    writer = new RgbaWriter(width, height, samplesPerPixel, bitsPerSample.length, compression);
                }
            }
        }
        // The message lists every bits-per-sample entry joined by ", ", followed by " count.".
        if (writer == null) {
            String bitsPerSampleString = "TiffImageException: Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                bitsPerSampleString = StringUtils.concat(bitsPerSampleString, ElementCaster.format(bitsPerSample[i]));
                if (i < bitsPerSample.length - 1) {
                    bitsPerSampleString = StringUtils.concat(bitsPerSampleString, ", ");
                }
            }
            bitsPerSampleString = StringUtils.concat(bitsPerSampleString, " count.");
            throw new InvalidOperationException(bitsPerSampleString);
        }
        return writer;
    }
    /**
     * Writes each pixel as a 16-bit palette index for palette-color images.
     */
    private static class PaletteWideWriter extends PixelWriter {
        private final ColorPalette2 palette;

        public PaletteWideWriter(int width, int height, int samplesPerPixel, ColorPalette2 palette) {
            super(width, height, samplesPerPixel, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {

            while (--count >= 0) {
                // The index is masked to 16 bits and converted with BitConverter2.getBytes; only
                // the first two bytes of that array are copied. bitPos is never touched, so write
                // sees whole bytes.
                byte[] data = BitConverter2.getBytes(palette.getNearestColorIndex(samples[offset++]) & 0xffff);
                ArrayCopy.copy(Buffers.wrap(data), 0, Buffers.wrap(buffer), bufferPos, 2);
                bufferPos += 2;
            }
        }
    }
    /**
     * Writes each grayscale pixel as a 16-bit index into the palette.
     */
    private static class PaletteShortWriter extends PixelWriter {
        private final ColorPalette2 palette;

        public PaletteShortWriter(int width, int height, int samplesPerPixel, ColorPalette2 palette) {
            super(width, height, samplesPerPixel, 16);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {

            while (--count >= 0) {
                // Each nearest index is stored as an unsigned short through BigEndianConverter at
                // bufferPos, two bytes per pixel.
                BigEndianConverter.writeUShort(palette.getNearestColorIndex(samples[offset++]) & 0xffff, buffer, bufferPos);
                bufferPos += 2;
            }
        }
    }
    /**
     * Horizontal differencing on 8-bit palette indices: each byte holds the index minus the
     * previous index of the same row, wrapping modulo 256.
     */
    private static class PaletteDeltaWriter extends PixelWriter {
        private final ColorPalette2 palette;
        /**
         * Previous index in the current row; it starts at 0, so the first pixel of a row is
         * written as its own index.
         */
        private byte last;

        public PaletteDeltaWriter(int width, int height, ColorPalette2 palette) {
            super(width, height, 1, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {

            // write subtracts count from samplesLeft only after this method returns. So the
            // samplesLeft - count == 0 test below means this run ends the row, and the history is
            // cleared for the next row.
            for (int i = 0; i < count; ++i) {
                byte value = (byte) palette.getNearestColorIndex(samples[offset++]);
                // Example: indices 10 then 7 write 10, then 7 - 10 = -3, stored as 0xFD.
                buffer[bufferPos++] = (byte) ((value & 0xff) - (last & 0xff));
                last = value;
            }
            // Reset last for the next line
            if (samplesLeft - count == 0)
                last = 0;
        }
    }
    /**
     * Stores each nearest palette index as one byte, keeping only its low 8 bits.
     */
    private static class Palette8Writer extends PixelWriter {
        private final ColorPalette2 palette;

        public Palette8Writer(int width, int height, int samplesPerPixel, ColorPalette2 palette) {
            super(width, height, samplesPerPixel, 8);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {

            while (--count >= 0) {
                byte value = (byte) palette.getNearestColorIndex(samples[offset++]);
                buffer[bufferPos++] = value;
            }
        }
    }
    /**
     * Packs two 4-bit palette indices per byte, high nibble first.
     */
    private static class Palette4Writer extends PixelWriter {
        private final ColorPalette2 palette;

        public Palette4Writer(int width, int height, int samplesPerPixel, ColorPalette2 palette) {
            super(width, height, samplesPerPixel, 4);
            if (palette == null)
                throw new ArgumentNullException("palette");
            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {
            while (count > 0) {
                // At bitPos 7 two nibbles fit and at bitPos 3 only one, so (bitPos + 1) / 4 caps
                // the run that goes into the current byte.
                int availableSamples = FloatMath.min((bitPos + 1) / 4, count);

                // Starts from the byte already in the buffer, so a nibble written earlier, or
                // carried to buffer[0] by write, is kept.
                byte value = buffer[bufferPos];
                for (int i = 0; i < availableSamples; ++i) {
                    int global = palette.getNearestColorIndex(samples[offset++]);

                    // shift is 4 for the high nibble (bitPos 7) and 0 for the low one (bitPos 3);
                    // for example, indices 5 then 9 give 0x59.
                    int shift = (bitPos - 4 + 1);
                    // Reset the 4 bits
                    value = (byte) (value & (0xff & (byte) ~(0xf << shift)));
                    // Write the 4 bits back into the buffer
                    value = (byte) (value | (byte) (global << shift));

                    bitPos -= 4;
                }
                buffer[bufferPos] = value;

                count -= availableSamples;
                // After the low nibble, bitPos is -1, so the byte is complete and the next index
                // starts the following byte. Otherwise the half-filled byte stays at bufferPos.
                if (bitPos < 0) {
                    bitPos = 7;
                    ++bufferPos;
                }
            }
        }
    }
    /**
     * Packs one bit per pixel, most significant bit first. Only a nearest index of exactly 1 sets
     * the bit; any other index clears it.
     */
    private static class Palette1Writer extends PixelWriter {
        private final ColorPalette2 palette;

        public Palette1Writer(int width, int height, int samplesPerPixel, ColorPalette2 palette) {
            super(width, height, samplesPerPixel, 1);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.palette = palette;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {

            while (count > 0) {
                // At most bitPos + 1 pixels fit in the current byte; for example, 3 fit at bitPos
                // 2.
                int availableSamples = FloatMath.min(bitPos + 1, count);
                byte value = buffer[bufferPos];
                for (int i = 0; i < availableSamples; ++i) {
                    int index = palette.getNearestColorIndex(samples[offset++]);

                    byte setMask = (byte) (1 << bitPos);
                    if (index == 1) {
                        // Set the bit
                        value = (byte) (value | setMask);
                    } else {
                        // Reset bit
                        value = (byte) (value & (0xff & (byte) ~setMask));
                    }

                    --bitPos;
                }
                buffer[bufferPos] = value;

                count -= availableSamples;
                // Once bit 0 is written the byte is full, so the next pixel starts bit 7 of the
                // following byte.
                if (bitPos < 0) {
                    bitPos = 7;
                    ++bufferPos;
                }
            }
        }
    }
    /**
     * Horizontal differencing on 8-bit R, G, B and alpha from packed ARGB ints. Each output byte
     * is the channel minus the same channel of the previous pixel, modulo 256, written in R, G, B,
     * A order.
     */
    private static class RgbaPredictorWriter extends PredictorWriter {
        private final int stride;

        public RgbaPredictorWriter(int width, int height, int compression, int length) {
            super(width, height, compression);
            stride = length;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int p = samples[offset++];
                // Alpha is the top byte; the shift keeps the sign, but the cast to byte keeps only
                // the low 8 bits.
                byte a = (byte) (p >> 24);
                byte r = (byte) (p >> 16 & 0xff);
                byte g = (byte) (p >> 8 & 0xff);
                byte b = (byte) (p & 0xff);

                buffer[bufferPos] = (byte) ((r & 0xff) - (lastR & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (lastG & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (lastB & 0xff));
                buffer[bufferPos + 3] = (byte) ((a & 0xff) - (lastAlpha & 0xff));
                // The position advances by the sample count, not by the four bytes just written.
                bufferPos += stride;

                lastAlpha = a;
                lastR = r;
                lastG = g;
                lastB = b;
            }
            // Clears the four previous values once this run finishes the row, so each row starts
            // differencing from zero.
            this.resetIfLineComplete(count);
        }
    }
    /**
     * Applies the same differencing as the RGBA variant, but on three bytes per pixel with alpha
     * dropped. The 24 passed up makes write count each packed int as 24 bits.
     */
    private static class RgbPredictorWriter extends PredictorWriter {
        public RgbPredictorWriter(int width, int height) {
            super(width, height, 24);
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int p = samples[offset++];
                byte r = (byte) (p >> 16 & 0xff);
                byte g = (byte) (p >> 8 & 0xff);
                byte b = (byte) (p & 0xff);

                // Example: an R of 200 after 250 gives 200 - 250 = -50, stored as 0xCE.
                buffer[bufferPos] = (byte) ((r & 0xff) - (lastR & 0xff));
                buffer[bufferPos + 1] = (byte) ((g & 0xff) - (lastG & 0xff));
                buffer[bufferPos + 2] = (byte) ((b & 0xff) - (lastB & 0xff));
                bufferPos += 3;

                lastR = r;
                lastG = g;
                lastB = b;
            }
            this.resetIfLineComplete(count);
        }
    }

    /**
     * Shared previous-pixel channel state for the differencing writers. Rows are flushed one at a
     * time because the row group size is fixed at 1.
     */
    private abstract static class PredictorWriter extends PixelWriter {
        protected byte lastR;
        protected byte lastG;
        protected byte lastB;
        protected byte lastAlpha;

        protected PredictorWriter(int width, int height, int compression) {
            // The compression argument becomes the bits per written pixel, for example 24 for RGB.
            super(width, height, 1, compression);
            samplesLeft = width;
        }

        /**
         * Must be called from encodeSamples before write decrements samplesLeft; only then does
         * samplesLeft - count == 0 mean this run finished the row.
         */
        protected void resetIfLineComplete(int count) {
            // Reset last for the next line
            if (samplesLeft - count == 0) {
                lastAlpha = 0;
                lastR = 0;
                lastG = 0;
                lastB = 0;
            }
        }

    }
    /**
     * Copies packed ARGB ints out as R, G, B, A bytes without differencing.
     */
    private static class RgbaWriter extends PixelWriter {
        private final int stride;

        public RgbaWriter(int width, int height, int samplesPerPixel, int length, int compression) {
            super(width, height, samplesPerPixel, compression);
            stride = length;
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int p = samples[offset++];
                byte a = (byte) (p >> 24);
                byte r = (byte) (p >> 16 & 0xff);
                byte g = (byte) (p >> 8 & 0xff);
                byte b = (byte) (p & 0xff);

                buffer[bufferPos] = r;
                buffer[bufferPos + 1] = g;
                buffer[bufferPos + 2] = b;
                buffer[bufferPos + 3] = a;
                // stride is the bits-per-sample count, so with more than four samples the bytes
                // after the first four of each pixel keep whatever the buffer held.
                bufferPos += stride;
            }
        }
    }
    /**
     * Writes R, G, B bytes from each packed int and drops the alpha byte.
     */
    private static class RgbWriter extends PixelWriter {

        public RgbWriter(int width, int height, int samplesPerPixel) {
            super(width, height, samplesPerPixel, 24);
        }

        @Override
        protected void encodeSamples(int[] samples, int offset, int count) {
            for (int i = 0; i < count; ++i) {
                int p = samples[offset++];
                byte r = (byte) (p >> 16 & 0xff);
                byte g = (byte) (p >> 8 & 0xff);
                byte b = (byte) (p & 0xff);

                buffer[bufferPos++] = r;
                buffer[bufferPos++] = g;
                buffer[bufferPos++] = b;
            }
        }
    }
    /**
     * bufferPos is the byte being filled, and bitPos is the next free bit in it, counting down
     * from 7 for sub-byte depths. samplesLeft counts pixels still owed to the current row group,
     * and rowsLeft counts rows not yet reported to the output.
     */
    protected abstract static class PixelWriter {
        protected final int width;
        protected final byte[] buffer;
        private final int bitsPerSample;
        protected int samplesLeft;
        /**
         * write uses this as the number of rows gathered before each flush and addRows call.
         */
        private int samplesPerPixel;
        private int rowsLeft;
        protected int bufferPos;
        protected int bitPos = 7;

        protected PixelWriter(int width, int height, int samplesPerPixel, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.samplesPerPixel = samplesPerPixel;
            rowsLeft = height;

            // When a row does not end on a byte boundary, rows are grouped one at a time so each
            // row is padded to a whole byte; for example, width 10 at 1 bit is 10 bits and forces
            // 1.
            if (width * bitsPerSample % 8 != 0)
                this.samplesPerPixel = 1;

            samplesLeft = this.samplesPerPixel * width;
            // Each row is rounded up to whole bytes, and the buffer holds samplesPerPixel such
            // rows; width 10 at 1 bit gives (10 + 7) / 8 = 2 bytes.
            int bufferSize = ((width * bitsPerSample + 7) / 8) * this.samplesPerPixel;

            // Allocate buffer, check if there is enough space for at least one write
            buffer = BufferAllocator.allocateBytes(bufferSize);
            // Rejects a buffer that cannot hold even one sample; for example, width 0 gives
            // bufferSize 0.
            if (buffer.length * 8 / bitsPerSample == 0)
                throw new InvalidOperationException(
                        "TiffImageException: The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Consumes data in runs sized by computeChunk; a run stops at the end of the buffer, the
         * end of the row group or the end of data. A partly filled buffer stays for the next call,
         * and once rowsLeft reaches 0, further calls encode nothing.
         */
        public void write(int[] data, TiffStreamWriter output) {
            int dataOffset = 0;
            int length = data.length;

            int chunk;
            int bufferLength = buffer.length;

            // samplesLeft = 0 means we're done with a vertical chunk (all rows of that chunk)
            while ((chunk = computeChunk(length - dataOffset)) > 0) {
                encodeSamples(data, dataOffset, chunk);
                dataOffset += chunk;
                // samplesLeft drops only after encodeSamples returns, and the row-end checks in
                // the differencing writers rely on that order.
                samplesLeft -= chunk;

                // bufferRemaining calculates the storage available in the buffer, accounting for bit position
                int bufferRemaining = ((bufferLength - bufferPos) * 8) - (7 - bitPos);
                // bufferAvailable is the number of complete samples (vs. roundoff) that will fit in the buffer
                int bufferAvailable = bufferRemaining / bitsPerSample;

                // Flushes when the row group is complete or not one more sample fits. For example,
                // a 2-byte buffer at 1 bit with bufferPos 1 and bitPos 4 has (2 - 1) * 8 - 3 = 5
                // bits left, room for 5 more samples.
                if (samplesLeft == 0 || bufferAvailable == 0) {
                    // Increase bufferpos if there's pending data
                    if (samplesLeft == 0 && bitPos != 7)
                        ++bufferPos;

                    // Flush the buffer
                    output.write(buffer, bufferPos);
                    // Tell TiffStreamWriter how many lines we've written
                    if (samplesLeft == 0) {
                        // -> we're done with a set of vertical chunks (either, 1: one row when non-planar is used 2: all rows of that chunk)
                        int rows = FloatMath.min(rowsLeft, samplesPerPixel);
                        // Rows are reported only when the whole group is done, and the last group
                        // may be shorter; for example, height 5 in groups of 2 reports 2, 2, then
                        // 1.
                        output.addRows(rows);
                        rowsLeft -= rows;
                        // New chunk
                        samplesLeft = width * FloatMath.min(rowsLeft, samplesPerPixel);
                        // Each group starts on a fresh byte, so trailing bits of a row's last byte
                        // are padding.
                        bitPos = 7;
                    } else {
                        // -> buffer is full, the current "row" is not finished yet
                        // -> samples were or weren't encoded into the buffer
                        if (bufferPos > 0 && bufferPos < bufferLength) {
                            // -> bitPos < 7 handles the case when buffer[0] would get overwritten in the next step (if we're on a byte boundary then the data is already written)
                            if (bitPos < 7) {
                                // Either: last sample spans to the next byte OR spills over slightly with padding and we have samples left
                                buffer[0] = buffer[bufferPos];
                            }
                        }
                    }
                    // The next run writes from the start of the buffer. In the buffer-full case, a
                    // partly filled byte was first moved to buffer[0] so its bits survive, because
                    // the flush above stopped before it.
                    bufferPos = 0;
                }
            }
        }

        /**
         * Encodes count pixels from samples[offset] at bufferPos and bitPos and must advance them;
         * write has already checked that they fit.
         */
        protected abstract void encodeSamples(int[] samples, int offset, int count);

        /**
         * Returns the smallest of the pixels left in data, the whole samples that still fit
         * (counting the used bits of a partial byte), and samplesLeft. A zero result ends the loop
         * in write.
         */
        private int computeChunk(int samplesAvailable) {
            // The bits remaining/sampleBit makes sure to account for partially encoded bits
            // If not, we would buffer overflow because of bad assumption of samples that fit into the buffer
            int bufferRemaining = (buffer.length - bufferPos) * 8 - (7 - bitPos);
            int sampleNum = bufferRemaining / bitsPerSample;

            int chunk = FloatMath.min(samplesAvailable, sampleNum);
            return FloatMath.min(chunk, samplesLeft);
        }
    }
}

/*
 * Packs ARGB pixels into uncompressed TIFF strip bytes, one encoder per supported sample layout.
 * createEncoder reads bits per sample, photometric interpretation, palette and predictor from the
 * options and returns a StripPacker subclass; a predictor of 2 selects a horizontal-differencing
 * variant that works one row per strip. Callers then feed pixels to encode, possibly over several
 * calls, because the packer keeps its buffer, bit position and row counters between calls.
 * StripPacker decides how many pixels fit in its buffer and when to flush a strip to the
 * BitPackedPixelWriter; each subclass's packPixels only turns pixels into bytes at bufferIndex and
 * bitOffset.
 */
package com.belvovio.parser.internal.tiff.encoding;

import com.belvovio.parser.internal.core.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.engine.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.engine.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.engine.imaging.internal.errors.ImageException;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ByteOrderConverter;
import com.belvovio.parser.internal.core.engine.imaging.internal.geometry.ColorPalette;
import com.belvovio.parser.internal.c.a.i.internal.geometry.MemoryAllocator;
import com.belvovio.parser.internal.c.a.i.internal.geometry.PaletteFactory;
import com.belvovio.parser.internal.core.engine.imaging.internal.memory.BufferUtils;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.core.engine.imaging.internal.pixels.BitPackedPixelWriter;
import com.belvovio.parser.internal.core.engine.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.core.engine.imaging.internal.tiff.Brush2;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.BitConverter2;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.StringUtils;

import java.awt.Color;

public abstract class TiffStripEncoderBase extends Brush2 {

    protected TiffStripEncoderBase(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Returns a packer for 1, 4, 8 or 16-bit single-sample images, 8-8-8 images, or images with
     * four or more samples that are all 8 bits; any other layout, including two samples or a
     * predictor on non-8-bit data, ends in an InvalidOperationException.
     */
    protected static StripPacker createEncoder(TiffOptions2 options, int width, int height, int rowsPerStrip) {
        // Despite the variable name this is the predictor; only the value 2 changes the choice of
        // encoder below.
        int compression = options.getPredictor();
        StripPacker encoder = null;
        int[] bitsPerSample = options.getBitsPerSample();
        int totalBitsPerPixel = options.getTotalBitsPerSample();
        // totalBitsPerPixel is read before this check but is only used in the four-or-more-sample
        // branch.
        if (bitsPerSample == null) {
            throw new ArgumentException("TiffImageException: The bits per sample are not specified");
        }
        int photometricInterpretation = options.getPhotometricInterpretation();
        if (bitsPerSample.length == 1) {
            ColorPalette2 palette = options.getPalette();
            // Photometric interpretation 3 means palette colour, so the caller's palette is
            // required and is used as given.
            if (photometricInterpretation == 3 && palette == null) {
                throw new ArgumentException("TiffImageException: The palette is not defined for palettized tiff image.");
            }
            // For every other interpretation a grayscale palette is built here and any palette in
            // the options is ignored for 1, 4, 8 and 16 bits.
            if (photometricInterpretation != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        // With interpretation 1, index 0 is black and index 1 white; otherwise the
                        // order is reversed, so a white pixel maps to index 0.
                        if (photometricInterpretation == 1) {
                            palette = new ColorPalette(new int[]{Color.BLACK.getRGB(), Color.WHITE.getRGB()});
                        } else {
                            palette = new ColorPalette(new int[]{Color.WHITE.getRGB(), Color.BLACK.getRGB()});
                        }

                        break;
                    case 4:
                        // The flag is true only for interpretation 0, the same case in which the
                        // 1-bit palette puts white at index 0.
                        palette = PaletteFactory.createGrayscale4Bit(photometricInterpretation == 0);
                        break;
                    case 8:
                    // 16-bit grayscale shares the 8-bit palette, so at most 256 distinct levels
                    // are produced.
                    case 16:
                        palette = PaletteFactory.createGrayscale8Bit(photometricInterpretation == 0);
                        break;
                }
            }
            // Predictor 2 means horizontal differencing.
            if (compression == 2) {
                // Only 8-bit indexes support the predictor; any other depth leaves encoder null
                // and reaches the exception below. rowsPerStrip is not passed, because
                // differencing packers always use one row per strip.
                switch (bitsPerSample[0] & 0xFFFF) {
                    case 8:
                        encoder = new Palette8DifferencingEncoder(width, height, palette);
                        break;
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        encoder = new Palette1Encoder(width, height, rowsPerStrip, palette);
                        break;
                    case 4:
                        encoder = new Palette4Encoder(width, height, rowsPerStrip, palette);
                        break;
                    case 8:
                        encoder = new Palette8Encoder(width, height, rowsPerStrip, palette);
                        break;
                    case 16:
                        // A palette image stores 16-bit indexes through BitConverter2, a grayscale
                        // one through ByteOrderConverter; both map each pixel to its nearest
                        // palette index.
                        if (photometricInterpretation == 3) {
                            encoder = new Palette16ColorEncoder(width, height, rowsPerStrip, palette);
                        } else {
                            encoder = new Palette16ValueEncoder(width, height, rowsPerStrip, palette);
                        }

                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Only the low 16 bits of each sample size are compared, so a value such as 0x10008
            // also counts as 8.
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                if (compression == 2) {
                    encoder = new Rgb24DifferencingEncoder(width, height);
                } else {
                    encoder = new Rgb24Encoder(width, height, rowsPerStrip);
                }
            }
        } else if (bitsPerSample.length >= 4) {
            // Every sample must be 8 bits; one different sample makes the layout unsupported.
            boolean allSamplesAre8Bit = true;
            for (int sample : bitsPerSample) {
                if ((sample & 0xFFFF) != 8) {
                    allSamplesAre8Bit = false;
                    break;
                }
            }
            if (allSamplesAre8Bit) {
                if (compression == 2) {
                    // totalBitsPerPixel becomes the packer's bits per pixel and the sample count
                    // becomes the byte stride, so five 8-bit samples give 40 bits and 5 bytes per
                    // pixel.
                    encoder = new Rgba32DifferencingEncoder(width, height, totalBitsPerPixel, bitsPerSample.length);
                } else {
                    encoder = new Rgba32Encoder(width, height, rowsPerStrip, bitsPerSample.length, totalBitsPerPixel);
                }
            }
        }

        // The message lists every sample size, for example {8, 8} gives "TiffImageException:
        // Unsupported bits per sample 8, 8 count.".
        if (encoder == null) {
            String error = "TiffImageException: Unsupported bits per sample ";
            for (int k = 0; k < bitsPerSample.length; k++) {
                error = StringUtils.concatInt(error, bitsPerSample[k]);
                if (k < bitsPerSample.length - 1) {
                    error = StringUtils.concat(error, ", ");
                }
            }
            error = StringUtils.concat(error, " count.");
            throw new InvalidOperationException(error);
        }
        return encoder;
    }

    /**
     * Writes two bytes per pixel: the nearest palette index, masked to 16 bits, converted by
     * BitConverter2.getBytes.
     */
    private static class Palette16ColorEncoder extends StripPacker {

        private final ColorPalette2 palette;

        public Palette16ColorEncoder(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
            super(width, height, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                // Only the first two bytes of the converted value are copied; the encoder reads
                // the buffer as bytes, so bitOffset stays at 7.
                byte[] value = BitConverter2.getBytes(this.palette.getNearestColorIndex(color) & 0xffff);
                BufferUtils.blockCopy(value, 0, this.buffer, this.bufferIndex, 2);
                this.bufferIndex += 2;
            }
        }
    }

    /**
     * Writes the nearest palette index as an unsigned 16-bit value through ByteOrderConverter, two
     * bytes per pixel.
     */
    private static class Palette16ValueEncoder extends StripPacker {

        private final ColorPalette2 palette;

        public Palette16ValueEncoder(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
            super(width, height, rowsPerStrip, 16);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                ByteOrderConverter.writeUInt16(this.palette.getNearestColorIndex(color) & 0xFFFF, this.buffer, this.bufferIndex);
                this.bufferIndex += 2;
            }
        }
    }

    /**
     * Stores each 8-bit palette index as its difference from the previous index in the same row,
     * one row per strip.
     */
    private static class Palette8DifferencingEncoder extends StripPacker {

        private final ColorPalette2 palette;
        /**
         * Last index written in the current row; it is 0 at the start of each row, so the first
         * pixel is stored unchanged.
         */
        private byte previousValue;

        public Palette8DifferencingEncoder(int width, int height, ColorPalette2 palette) {
            super(width, height, 1, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                int value = this.palette.getNearestColorIndex(color);
                // The difference wraps modulo 256: indexes 10, 13, 12 are stored as 10, 3 and 255.
                this.buffer[this.bufferIndex++] = (byte) ((value & 0xFF) - (this.previousValue & 0xFF));
                this.previousValue = (byte) value;
            }

            // The difference chain restarts with every row.
            int remaingPixels = this.pixelsLeftInRow - count;
            // encode subtracts count from pixelsLeftInRow only after packPixels returns, and
            // countFittingSamples never lets a batch cross the end of a row, so zero here means
            // this batch finished the row.
            if (remaingPixels == 0) {
                this.previousValue = 0;
            }
        }
    }

    /**
     * One byte per pixel; the nearest index is cast to byte, so only its low 8 bits are kept.
     */
    private static class Palette8Encoder extends StripPacker {

        private final ColorPalette2 palette;

        public Palette8Encoder(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
            super(width, height, rowsPerStrip, 8);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                byte value = (byte) this.palette.getNearestColorIndex(color);
                this.buffer[this.bufferIndex++] = value;
            }
        }
    }

    /**
     * Packs two 4-bit indexes per byte, the first pixel in the high nibble.
     */
    private static class Palette4Encoder extends StripPacker {

        private final ColorPalette2 palette;

        public Palette4Encoder(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
            super(width, height, rowsPerStrip, 4);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            while (count > 0) {
                // Pixels that still fit in the current byte: bitOffset 7 gives 2 and bitOffset 3
                // gives 1.
                int n = MathHelper.min((this.bitOffset + 1) / 4, count);
                // The current byte is read back instead of zeroed, so a nibble already written,
                // including one carried to buffer[0] by encode, is kept.
                byte currentValue = this.buffer[this.bufferIndex];
                for (int k = 0; k < n; ++k) {
                    int color = pixels[startIndex++];
                    int value = this.palette.getNearestColorIndex(color);
                    // Offset 4 writes the high nibble and offset 0 the low one; the mask clears
                    // only that nibble before the index is ORed in.
                    int offset = this.bitOffset - 3;
                    currentValue &= 0xFF & (byte) ~(15 << offset);
                    currentValue |= 0xFF & (byte) (value << offset);
                    this.bitOffset -= 4;
                }

                this.buffer[this.bufferIndex] = currentValue;
                count -= n;
                // bitOffset drops to -1 once both nibbles are written; the next pixel then starts
                // a fresh byte at the high nibble.
                if (this.bitOffset < 0) {
                    this.bitOffset = 7;
                    this.bufferIndex++;
                }
            }
        }
    }

    /**
     * Packs one bit per pixel, most significant bit first; index 1 sets the bit and any other
     * index clears it.
     */
    private static class Palette1Encoder extends StripPacker {

        private final ColorPalette2 palette;

        public Palette1Encoder(int width, int height, int rowsPerStrip, ColorPalette2 palette) {
            super(width, height, rowsPerStrip, 1);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }
            this.palette = palette;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            while (count > 0) {
                // With bitOffset 7 and three pixels of indexes 1, 0, 1, n is 3, the byte becomes
                // 101xxxxx and bitOffset ends at 4.
                int n = MathHelper.min(this.bitOffset + 1, count);
                byte currentValue = this.buffer[this.bufferIndex];
                for (int k = 0; k < n; ++k) {
                    int color = pixels[startIndex++];
                    int value = this.palette.getNearestColorIndex(color);
                    // The mask for the current bit; clearing uses its complement so the bits
                    // already written in this byte are kept.
                    byte pixel = (byte) (1 << this.bitOffset);
                    if (value == 1) {
                        currentValue |= 0xFF & pixel;
                    } else {
                        currentValue &= 0xFF & (byte) ~(pixel & 0xFF);
                    }

                    this.bitOffset--;
                }

                this.buffer[this.bufferIndex] = currentValue;
                count -= n;
                if (this.bitOffset < 0) {
                    this.bitOffset = 7;
                    this.bufferIndex++;
                }
            }
        }
    }

    /**
     * Writes R, G and B as differences from the previous pixel's channels in the same row, three
     * bytes per pixel.
     */
    private static class Rgb24DifferencingEncoder extends DifferencingEncoder {

        public Rgb24DifferencingEncoder(int width, int height) {
            super(width, height, 24);
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                byte r = (byte) (0xFF & (color >> 16));
                byte g = (byte) (0xFF & (color >> 8));
                byte b = (byte) (0xFF & color);
                // Each channel wraps modulo 256: after 0x102030, the pixel 0x0F2030 is stored as
                // 0xFF, 0x00, 0x00.
                this.buffer[this.bufferIndex] = (byte) ((r & 0xFF) - (previousRed & 0xFF));
                this.buffer[this.bufferIndex + 1] = (byte) ((g & 0xFF) - (previousGreen & 0xFF));
                this.buffer[this.bufferIndex + 2] = (byte) ((b & 0xFF) - (previousBlue & 0xFF));
                this.bufferIndex += 3;
                this.previousRed = r;
                this.previousGreen = g;
                this.previousBlue = b;
            }

            this.resetIfRowComplete(count);
        }
    }

    private static class Rgb24Encoder extends StripPacker {

        public Rgb24Encoder(int width, int height, int rowsPerStrip) {
            super(width, height, rowsPerStrip, 24);
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                byte r = (byte) (0xFF & (color >> 16));
                byte g = (byte) (0xFF & (color >> 8));
                byte b = (byte) (0xFF & color);
                this.buffer[this.bufferIndex++] = r;
                this.buffer[this.bufferIndex++] = g;
                this.buffer[this.bufferIndex++] = b;
            }
        }
    }

    /**
     * Like the RGB differencing packer but adds alpha as a fourth difference byte and advances by
     * the sample count.
     */
    private static class Rgba32DifferencingEncoder extends DifferencingEncoder {

        private final int channelCount;

        /**
         * bitsPerSample here receives the total bits per pixel from createEncoder, not a
         * per-sample size.
         */
        public Rgba32DifferencingEncoder(int width, int height, int bitsPerSample, int channelCount) {
            super(width, height, bitsPerSample);
            this.channelCount = channelCount;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                // The cast to byte keeps the low 8 bits of color >> 24, which is the top byte of
                // the ARGB value.
                byte a = (byte) (color >> 24);
                byte r = (byte) (0xFF & (color >> 16));
                byte g = (byte) (0xFF & (color >> 8));
                byte b = (byte) (0xFF & color);
                this.buffer[this.bufferIndex] = (byte) ((r & 0xFF) - (previousRed & 0xFF));
                this.buffer[this.bufferIndex + 1] = (byte) ((g & 0xFF) - (previousGreen & 0xFF));
                this.buffer[this.bufferIndex + 2] = (byte) ((b & 0xFF) - (previousBlue & 0xFF));
                this.buffer[this.bufferIndex + 3] = (byte) ((a & 0xFF) - (previousAlpha & 0xFF));
                // Only four bytes are written per pixel, R, G, B, A in that order; with more than
                // four samples the remaining bytes of each pixel are left as they are in the
                // buffer.
                this.bufferIndex += this.channelCount;
                this.previousRed = r;
                this.previousGreen = g;
                this.previousBlue = b;
                this.previousAlpha = a;
            }

            this.resetIfRowComplete(count);
        }
    }

    /**
     * Holds the per-channel values of the previous pixel for the differencing packers and fixes
     * them to one row per strip.
     */
    private static abstract class DifferencingEncoder extends StripPacker {

        protected byte previousRed;
        protected byte previousGreen;
        protected byte previousBlue;
        protected byte previousAlpha;

        protected DifferencingEncoder(int width, int height, int bitsPerPixel) {
            super(width, height, 1, bitsPerPixel);
            this.pixelsLeftInRow = width;
        }

        // The difference chain restarts with every row.
        protected void resetIfRowComplete(int count) {
            // Uses the same batch-end test as the palette differencing packer; resetting all four
            // channels to 0 makes the next row's first pixel be stored unchanged.
            int remaingPixels = this.pixelsLeftInRow - count;
            if (remaingPixels == 0) {
                this.previousRed = this.previousGreen = this.previousBlue = this.previousAlpha = 0;
            }
        }
    }

    /**
     * Writes R, G, B and A bytes per pixel unchanged, stepping by the sample count as the
     * differencing variant does.
     */
    private static class Rgba32Encoder extends StripPacker {

        private final int channelCount;

        public Rgba32Encoder(int width, int height, int rowsPerStrip, int channelCount, int bitsPerPixel) {
            super(width, height, rowsPerStrip, bitsPerPixel);

            this.channelCount = channelCount;
        }

        @Override
        protected void packPixels(int[] pixels, int startIndex, int count) {
            for (int k = 0; k < count; k++) {
                int color = pixels[startIndex++];
                byte a = (byte) (color >> 24);
                byte r = (byte) (0xFF & (color >> 16));
                byte g = (byte) (0xFF & (color >> 8));
                byte b = (byte) (0xFF & color);
                this.buffer[this.bufferIndex] = r;
                this.buffer[this.bufferIndex + 1] = g;
                this.buffer[this.bufferIndex + 2] = b;
                this.buffer[this.bufferIndex + 3] = a;
                this.bufferIndex += this.channelCount;
            }
        }
    }

    /**
     * Owns the strip buffer and the position in it; subclasses write pixel bytes at bufferIndex,
     * and at bitOffset for sub-byte depths, while encode decides batch sizes and flushes finished
     * strips.
     */
    protected static abstract class StripPacker {

        protected final int width;
        /**
         * Image rows not yet flushed; it limits the size of the last strip.
         */
        private int rowsRemaining;
        private final int bitsPerSample;
        /**
         * Despite the name, counts pixels left in the current strip, which spans rowsPerBlock
         * rows.
         */
        protected int pixelsLeftInRow;
        /**
         * Rows per strip; forced to 1 by the constructor when a row does not fill whole bytes.
         */
        private int rowsPerBlock;
        protected final byte[] buffer;
        /**
         * Next byte to write; bytes before it are complete and are what a flush writes.
         */
        protected int bufferIndex;
        /**
         * Next free bit within buffer[bufferIndex], counting down from 7 (most significant) to 0;
         * byte-aligned packers leave it at 7.
         */
        protected int bitOffset = 7;

        protected StripPacker(int width, int height, int rowsPerBlock, int bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
            this.width = width;
            this.rowsRemaining = height;
            this.rowsPerBlock = rowsPerBlock;
            // Rows that do not end on a byte boundary are written one at a time.
            boolean incompletePixel = width * bitsPerSample % 8 != 0;
            if (incompletePixel) {
                this.rowsPerBlock = 1;
            }

            // A strip holds rowsPerBlock full rows, so this is the pixel count of the first strip.
            this.pixelsLeftInRow = this.rowsPerBlock * width;
            // Buffer holds one strip, each row rounded up to whole bytes: width 16 at 8 bits with
            // 4 rows gives 64 bytes, width 10 at 1 bit gives 2 bytes and one row.
            this.buffer = MemoryAllocator.allocate((long) ((width * bitsPerSample + 7) / 8 * this.rowsPerBlock));
            // Rejects a buffer that cannot hold even one sample, for example when width is 0 and
            // the buffer is empty.
            if ((this.buffer.length * 8) / bitsPerSample == 0) {
                throw new ImageException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Consumes increments in batches that fit both the buffer and the current strip, flushing
         * when either is full; state carries over between calls, and pixels arriving after the
         * last row are ignored.
         */
        public void encode(int[] increments, BitPackedPixelWriter writer) {
            int start = 0;
            int incrementsLeft = increments.length;
            int bufferLength = this.buffer.length;
            // The start of the first batch, at most the buffer's remaining sample capacity and at
            // most the pixels left in the strip.
            int incrementsLength = this.countFittingSamples(incrementsLeft - start);
            while (incrementsLength > 0) {
                this.packPixels(increments, start, incrementsLength);
                start += incrementsLength;
                this.pixelsLeftInRow -= incrementsLength;
                // Free bits after this batch divided by bits per pixel; zero means the buffer is
                // full.
                int i = (8 * (bufferLength - this.bufferIndex)) - (7 - this.bitOffset);
                i /= this.bitsPerSample;
                if (this.pixelsLeftInRow == 0 || i == 0) {
                    // At the end of a strip a partly filled byte is included in the write; its
                    // unused low bits pad the row to a byte boundary.
                    if (this.pixelsLeftInRow == 0 && this.bitOffset != 7) {
                        this.bufferIndex++;
                    }

                    // Mid-strip, a partly filled byte is not included because bufferIndex still
                    // points at it.
                    writer.write(this.buffer, this.bufferIndex);
                    if (this.pixelsLeftInRow == 0) {
                        // The last strip can be shorter: height 10 with 4 rows per strip gives
                        // strips of 4, 4 and 2 rows.
                        int rows = MathHelper.min(this.rowsRemaining, this.rowsPerBlock);
                        writer.endStrip(rows);
                        this.rowsRemaining -= rows;
                        // After the final strip this becomes 0, so countFittingSamples returns 0
                        // and further input is dropped.
                        this.pixelsLeftInRow = this.width * MathHelper.min(this.rowsRemaining, this.rowsPerBlock);
                        this.bitOffset = 7;
                    } else if ((this.bufferIndex > 0) && (this.bufferIndex < bufferLength) && this.bitOffset < 7) {
                        // Carry the partially filled byte over to the start of the buffer.
                        this.buffer[0] = this.buffer[this.bufferIndex];
                    }

                    // Both branches restart the buffer at index 0; mid-strip the carried byte
                    // waits there for the packers to read back.
                    this.bufferIndex = 0;
                }

                incrementsLength = this.countFittingSamples(incrementsLeft - start);
            }
        }

        protected abstract void packPixels(int[] pixels, int startIndex, int count);

        /**
         * Free bits are whole free bytes minus bits used in the current byte: a 2-byte buffer with
         * bufferIndex 1 and bitOffset 4 has 8 - 3 = 5 bits, so five 1-bit pixels fit.
         */
        private int countFittingSamples(int numberOfElements) {
            int i = (8 * (this.buffer.length - this.bufferIndex)) - (7 - this.bitOffset);
            i /= this.bitsPerSample;
            i = MathHelper.min(numberOfElements, i);
            return MathHelper.min(i, this.pixelsLeftInRow);
        }
    }
}

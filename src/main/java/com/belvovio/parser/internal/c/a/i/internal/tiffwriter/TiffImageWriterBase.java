/*
 * Turns packed 32-bit pixels (alpha in the top byte, then red, green and blue), or raw CMYK bytes,
 * into TIFF sample bytes and passes them to a buffer processor one strip-sized unit at a time.
 * createWriter and createRawWriter read the options' bits per sample, photometric value and
 * predictor and return one TiffPixelWriter subclass. Each subclass only implements convertRow,
 * which encodes a run of pixels into the shared buffer at bufferIndex and bitIndex. The base
 * TiffPixelWriter drives convertRow from write and counts the pixels and rows left in the current
 * unit. It flushes the buffer when a unit ends or the buffer fills, applying YCbCr subsampling and
 * 16-bit byte swapping on the way out.
 */
package com.belvovio.parser.internal.c.a.i.internal.tiffwriter;

import com.belvovio.parser.internal.c.a.i.CmykColorHelper;
import com.belvovio.parser.internal.c.a.i.Color;
import com.belvovio.parser.internal.c.a.i.ColorPalette;
import com.belvovio.parser.internal.c.a.i.ColorPaletteHelper;
import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.c.a.i.IAdvancedBufferProcessor;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.lib.vendor.imaging.coreexceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.i.imageoptions.TiffOptions;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.common.ByteCopyHelper;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.common.ColorArrayConverter;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.common.DefaultProfileLoader;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.common.PaletteColorMatcher;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.processors.IPlanarBufferProcessor;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.subsampling.YCbCrSubsampler;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.tiffcolor.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.lib.imaging.api.internal.converters.CmykaConverter;
import com.belvovio.parser.internal.lib.imaging.api.internal.converters.YCbCrConverter;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.vendor.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.lib.vendor.imaging.system.io.Stream;

/**
 * Base class of TIFF image writers that convert pixels to TIFF sample data.
 */
public abstract class TiffImageWriterBase extends AlphaMaskPixelWriter {
    /**
     * Only forwards the options and image size to the alpha-mask base; this class declares no
     * fields of its own.
     */
    protected TiffImageWriterBase(TiffOptions options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Picks the writer from the sample layout. One sample per pixel gives a paletted writer, three
     * samples an RGB or lookup-table YCbCr writer, four samples with photometric 5 the CMYK
     * writer, and four or more all-8 or all-16 samples an RGBA writer. A combination that matches
     * none leaves writer null and ends in the exception below; for example {8, 16, 8} throws
     * "Unsupported bits per sample 8, 16, 8 count.".
     */
    protected static TiffPixelWriter createWriter(TiffOptions imageOptions, int width, int height, int rowsPerStrip, MemoryScope memoryScope) {
        int predictor = imageOptions.getPredictor();
        TiffPixelWriter writer = null;
        int[] bitsPerSample = imageOptions.getBitsPerSample();
        int tiffBitsPerPixel = imageOptions.getBitsPerPixel();
        // Checked before anything else, because every branch below depends on the array's length
        // and values.
        if (bitsPerSample == null) {
            throw new TiffImageException("The bits per sample are not specified");
        }

        int photometricInterpretation = imageOptions.getPhotometric();
        if (bitsPerSample.length == 1) {
            IColorPalette palette = imageOptions.getPalette();
            // Photometric 3 takes its colours from the caller's palette, so that palette must
            // exist. Every other photometric value gets a palette built below, which replaces any
            // palette the options carry.
            if (photometricInterpretation == 3 && palette == null) {
                throw new TiffImageException("The palette is not defined for palettized tiff image.");
            }

            // For 1-bit data, photometric 1 puts black at index 0 and white at index 1, and any
            // other value reverses them. The 4-bit and 8-bit gray helpers receive a flag that is
            // true only for photometric 0. 16-bit gray reuses the 8-bit palette, and the shifted
            // word writer later scales its indices up. Other depths keep the options' palette, but
            // no writer exists for them, so the method throws.
            if (photometricInterpretation != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        if (photometricInterpretation != 1)
                            palette = new ColorPalette(new int[] { ColorArrayConverter.getWhite(), ColorArrayConverter.getBlack() });
                        else
                            palette = new ColorPalette(new int[] { ColorArrayConverter.getBlack(), ColorArrayConverter.getWhite() });
                        break;
                    case 4:
                        palette = ColorPaletteHelper.create4BitGrayscale(photometricInterpretation == 0);
                        break;
                    case 8:
                    case 16:
                        palette = ColorPaletteHelper.create8BitGrayscale(photometricInterpretation == 0);
                        break;
                }
            }

            // Predictor 2 makes each sample hold the difference from its left neighbour. Only 8
            // and 16 bits have delta writers, so any other depth combined with this predictor
            // fails at the null check below. The 8-bit delta writer takes no rowsPerStrip because
            // it always works on one row per unit.
            if (predictor == 2) {
                // The 0xFFFF mask reads each entry as an unsigned 16-bit value. The switch
                // statements compare the raw ints instead.
                if ((bitsPerSample[0] & 0xFFFF) == 8)
                    writer = new PalettedDeltaByteWriter(imageOptions, width, height, palette, memoryScope);
                else if ((bitsPerSample[0] & 0xFFFF) == 16)
                    writer = new PalettedDeltaWordWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
            }
            else {
                switch (bitsPerSample[0]) {
                    case 1:
                        writer = new Paletted1BitWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
                        break;
                    case 4:
                        writer = new Paletted4BitWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
                        break;
                    case 8:
                        writer = new PalettedByteWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
                        break;
                    case 16:
                        // Under photometric 3 the palette index is written unchanged. A
                        // synthesized gray palette instead goes to the shifted writer, which moves
                        // the index into the top bits. With the 256-entry gray palette, log2Ceil
                        // gives 8, so index 200 is written as 51200.
                        if (photometricInterpretation == 3)
                            writer = new PalettedWordWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
                        else
                            writer = new PalettedShiftedWordWriter(imageOptions, width, height, rowsPerStrip, palette, memoryScope);
                        break;
                }
            }
        }
        else if (bitsPerSample.length == 3) {
            // All three samples must share one depth. Mixed depths such as 8, 8, 16 match neither
            // branch and fail at the null check.
            if ((bitsPerSample[0] & 0xFFFF) == 8 && (bitsPerSample[1] & 0xFFFF) == 8 && (bitsPerSample[2] & 0xFFFF) == 8) {
                // Photometric 2 writes RGB. Without the predictor, PremultipliedRgbWriter scales
                // each colour by its alpha and drops the alpha.
                if (photometricInterpretation == 2) {
                    if (predictor == 2)
                        writer = new RgbDeltaByteWriter(imageOptions, width, height, memoryScope);
                    else
                        writer = new PremultipliedRgbWriter(imageOptions, width, height, rowsPerStrip, memoryScope);
                }
                else if (photometricInterpretation == 6) {
                    // Photometric 6 converts to YCbCr through lookup tables. The delta variant
                    // takes the options' total bits per pixel and uses one row per unit.
                    if (predictor == 2)
                        writer = new RgbDeltaLookupWriter(width, height, tiffBitsPerPixel, imageOptions, memoryScope);
                    else
                        writer = new RgbLookupWriter(width, height, rowsPerStrip, imageOptions, memoryScope);
                }
            }
            else if ((bitsPerSample[0] & 0xFFFF) == 16 && (bitsPerSample[1] & 0xFFFF) == 16 && (bitsPerSample[2] & 0xFFFF) == 16) {
                // At 16 bits only photometric 2 has a writer, so 16-bit YCbCr throws below.
                if (photometricInterpretation == 2) {
                    if (predictor == 2)
                        writer = new RgbDeltaWordWriter(imageOptions, width, height, rowsPerStrip, memoryScope);
                    else
                        writer = new RgbWordWriter(imageOptions, width, height, rowsPerStrip, memoryScope);
                }
            }
        }
        else if (bitsPerSample.length == 4 && photometricInterpretation == 5) {
            // Alpha storage is set to 0 on the caller's options object, so the change is still
            // visible after this method returns.
            imageOptions.setAlphaStorage(0);
            writer = new CmykStreamWriter(imageOptions, width, height, rowsPerStrip, memoryScope);
        }
        else if (bitsPerSample.length >= 4) {
            // True only when every sample, including any beyond the fourth, is 8 bits wide.
            boolean eight = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 8) {
                    eight = false;
                    break;
                }
            }

            if (eight) {
                // The number of samples is passed as the per-pixel step. Each pixel fills only its
                // first four slots, so samples beyond the fourth keep whatever bytes the buffer
                // already held.
                if (predictor == 2)
                    writer = new RgbaDeltaByteWriter(imageOptions, width, height, tiffBitsPerPixel, bitsPerSample.length, memoryScope);
                else
                    writer = new RgbaByteWriter(imageOptions, width, height, rowsPerStrip, bitsPerSample.length, tiffBitsPerPixel, memoryScope);
            }

            // A sample cannot be both 8 and 16 bits wide, so this check never replaces a writer
            // chosen by the 8-bit branch above.
            boolean sixteen = true;
            for (int bits : bitsPerSample) {
                if ((bits & 0xFFFF) != 16) {
                    sixteen = false;
                    break;
                }
            }

            if (sixteen) {
                if (predictor == 2)
                    writer = new RgbaDeltaWordWriter(imageOptions, width, height, rowsPerStrip, tiffBitsPerPixel, bitsPerSample.length, memoryScope);
                else
                    writer = new RgbaWordWriter(imageOptions, width, height, rowsPerStrip, bitsPerSample.length, tiffBitsPerPixel, memoryScope);
            }
        }

        // Reached whenever no branch matched, including one-sample depths such as 2 bits and
        // three-sample layouts under an unhandled photometric value.
        if (writer == null) {
            String msg = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                msg = StringUtils.append(msg, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1)
                    msg = StringUtils.concat(msg, ", ");
            }

            msg = StringUtils.concat(msg, " count.");
            throw new TiffImageException(msg);
        }

        return writer;
    }

    /**
     * Raw input is accepted only when photometric is 5 and the raw format equals CMYKA or CMYK.
     * Every other combination throws NotSupportedException.
     */
    protected static TiffPixelWriter createRawWriter(TiffOptions imageOptions, int width, int height, int rowsPerStrip, RawDataSettings rawDataSettings, MemoryScope memoryScope) {
        PixelDataFormat rawFormat = rawDataSettings.getPixelDataFormat();
        if (imageOptions.getPhotometric() == 5 && (PixelDataFormat.op_Equality(rawFormat, PixelDataFormat.getCmyka()) || PixelDataFormat.op_Equality(rawFormat, PixelDataFormat.getCmyk())))
            return new CmykaConverter(imageOptions, width, height, rowsPerStrip, rawDataSettings, memoryScope);
        else
            throw new NotSupportedException("Color format not supported of the raw loader");
    }

    /**
     * Writes 32 bits (four bytes) per pixel by converting each pixel to CMYK. The ICC profile
     * stream is read from the options once, at construction.
     */
    private static class CmykStreamWriter extends TiffPixelWriter {
        private final Stream cmykStream;
        public CmykStreamWriter(TiffOptions options, int width, int height, int rowsPerStrip, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 32, memoryScope);
            // imageOptions is the base field that the super constructor has already set, so it can
            // be read here.
            cmykStream = imageOptions.getIccProfileStream();
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            byte[] cmyk;
            // Without a profile stream the plain conversion is used. With one, the helper converts
            // from the default profile's stream to the supplied profile.
            if (cmykStream == null)
                cmyk = CmykColorHelper.toCmykBytes(input, index, count);
            else
                cmyk = CmykColorHelper.toCmykIccBytes(input, index, count, DefaultProfileLoader.getDefaultProfile().getStream(), cmykStream);

            // availableCount limits count to the free space at 32 bits per pixel. A result of four
            // bytes per pixel therefore fits at bufferIndex.
            System.arraycopy(cmyk, 0, buffer, bufferIndex, cmyk.length);
            bufferIndex += cmyk.length;
        }
    }

    /**
     * Writes each nearest palette index as two bytes, high byte first. For byte order 18761 the
     * output step later swaps each pair.
     */
    private static class PalettedWordWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        public PalettedWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 16, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            for (int i = 0; i < count; i++) {
                // Matches the pixel to its closest palette entry. Only the low 16 bits of the
                // index are kept by the two byte writes that follow.
                int paletteIndex = colorMatcher.getNearestColorIndex(input[index++]);
                localBuffer[bufIndex++] = (byte)((paletteIndex >> 8) & 0xFF);
                localBuffer[bufIndex++] = (byte)(paletteIndex & 0xFF);
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * Like PalettedWordWriter, but the index is left-aligned in the 16-bit word, so a small
     * palette spans the full sample range.
     */
    private static class PalettedShiftedWordWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        public PalettedShiftedWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 16, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            // The shift equals the unused high bits. 256 entries give a shift of 8, and 16 entries
            // give 12, so index 15 becomes 0xF000.
            int bitsOffset = 16 - log2Ceil(colorMatcher.getEntriesCount());
            for (int i = 0; i < count; i++) {
                // The shift binds tighter than the &, so the index is shifted first and then cut
                // to 16 bits.
                int c = colorMatcher.getNearestColorIndex(input[index++]) << bitsOffset & 0xFFFF;
                localBuffer[bufIndex++] = (byte)((c >> 8) & 0xFF);
                localBuffer[bufIndex++] = (byte)(c & 0xFF);
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * Writes left-aligned 16-bit palette indices as differences from the previous pixel in the
     * same row. The first pixel of each row is written against zero.
     */
    private static class PalettedDeltaWordWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        /**
         * Index of the last pixel written by the previous call. It lets the differences continue
         * across calls within a row, and it is 0 once a row is complete.
         */
        private int previousIndex;
        public PalettedDeltaWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 16, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int lastPaletteIndex = previousIndex;
            int wordShift = 16 - log2Ceil(colorMatcher.getEntriesCount());
            // This is the count before the caller subtracts this call's pixels. After each pixel
            // it drops by one, and reaching a multiple of width means that pixel ended a row. With
            // width 4 and 8 remaining, the reset happens after the fourth pixel.
            long pixelCount = remainingPixels;
            for (int i = 0; i < count; i++) {
                int c;
                int paletteIndex = colorMatcher.getNearestColorIndex(input[index++]);
                // The difference is taken on the indices and then shifted and wrapped to 16 bits.
                // With 256 entries, indices 3 then 1 give (1 - 3) << 8 & 0xFFFF = 0xFE00.
                c = (paletteIndex - lastPaletteIndex) << wordShift & 0xFFFF;
                localBuffer[bufIndex++] = (byte)((c >> 8) & 0xFF);
                localBuffer[bufIndex++] = (byte)(c & 0xFF);
                if (--pixelCount % width == 0)
                    lastPaletteIndex = 0;
                else
                    lastPaletteIndex = paletteIndex;
            }

            bufferIndex = bufIndex;
            previousIndex = lastPaletteIndex;
        }
    }

    /**
     * Writes 8-bit palette indices as byte differences, one row per unit (its constructor passes
     * 1). At 8 bits a row always ends on a byte, so each unit is exactly one row.
     */
    private static class PalettedDeltaByteWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        private byte previousByte;

        public PalettedDeltaByteWriter(TiffOptions options, int width, int height, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, 1, 8, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            byte lastPaletteIndex = previousByte;
            for (int i = 0; i < count; i++) {
                byte paletteIndex = ((byte)colorMatcher.getNearestColorIndex(input[index++]));
                // The byte difference wraps modulo 256: indices 2 then 5 store 3, while 5 then 2
                // store 253.
                localBuffer[bufIndex++] = (byte)((paletteIndex & 0xFF) - (lastPaletteIndex & 0xFF));
                lastPaletteIndex = paletteIndex;
            }

            bufferIndex = bufIndex;
            // remainingPixels is decremented only after convertRow returns, so equality here means
            // this call wrote the last pixels of the row. The next row then starts against zero.
            if (remainingPixels - count == 0)
                previousByte = 0;
            else
                previousByte = lastPaletteIndex;
        }
    }

    /**
     * One byte per pixel. The cast keeps only the low 8 bits of the palette index.
     */
    private static class PalettedByteWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        public PalettedByteWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 8, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            for (int i = 0; i < count; i++) {
                byte paletteIndex = (byte)colorMatcher.getNearestColorIndex(input[index++]);
                localBuffer[bufIndex++] = paletteIndex;
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * Packs two 4-bit indices per byte, high nibble first. bitIndex is 7 while the high nibble is
     * free and 3 while only the low nibble is free.
     */
    private static class Paletted4BitWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        public Paletted4BitWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 4, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int offset = bitIndex;
            int chunkSize = 0;
            byte paletteIndex;

            while (count > 0) {
                // (offset + 1) >> 2 is the number of nibbles still free in the current byte:
                // offset 7 gives 2 and offset 3 gives 1.
                chunkSize = MathHelper.min((offset + 1) >> 2, count);
                // Reads the current byte first, so a high nibble written at the end of the
                // previous call is kept.
                paletteIndex = buffer[bufIndex];
                for (int i = 0; i < chunkSize; i++) {
                    // Clears the nibble at bit offset - 3 and ORs in the new index. Offset 7
                    // shifts by 4 (high nibble) and offset 3 by 0 (low nibble).
                    paletteIndex = (byte)(paletteIndex & 0xFF & ((byte)~(0xF << (offset - 3)) & 0xFF)
                            | (byte)(colorMatcher.getNearestColorIndex(input[index++]) << (offset - 3)) & 0xFF);
                    offset -= 4;
                }

                localBuffer[bufIndex] = paletteIndex;
                count -= chunkSize;
                // After a low nibble the offset becomes -1, so the writer moves to the next byte
                // and starts again at 7. If the pixels run out after a high nibble, the offset
                // stays 3 and the byte stays current for the next call.
                if (offset < 0) {
                    offset = 7;
                    bufIndex++;
                }
            }

            bufferIndex = bufIndex;
            bitIndex = offset;
        }
    }

    /**
     * Packs eight pixels per byte, most significant bit first, and resumes inside a partly filled
     * byte using bitIndex.
     */
    private static class Paletted1BitWriter extends TiffPixelWriter {
        private final PaletteColorMatcher paletteMatcher;
        public Paletted1BitWriter(TiffOptions options, int width, int height, int rowsPerStrip, IColorPalette palette, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 1, memoryScope);
            if (palette == null)
                throw new ArgumentNullException("palette");

            this.paletteMatcher = new PaletteColorMatcher(palette);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            PaletteColorMatcher colorMatcher = paletteMatcher;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int offset = bitIndex;
            int chunkSize = 0;
            byte b;

            while (count > 0) {
                // Fills the bits left in the current byte or stops at the pixel count. With offset
                // 7 and 3 pixels, bits 7, 6 and 5 are written and the next call starts at bit 4.
                chunkSize = MathHelper.min(offset + 1, count);
                b = localBuffer[bufIndex];
                for (int i = 0; i < chunkSize; i++) {
                    int paletteIndex = colorMatcher.getNearestColorIndex(input[index++]);
                    byte mask = (byte)(1 << offset);
                    // Only palette index 1 sets the bit, and every other index clears it.
                    if (paletteIndex == 1)
                        b = (byte)(b & 0xFF | mask & 0xFF);
                    else
                        b = (byte)(b & 0xFF & ((byte)~(mask & 0xFF) & 0xFF));

                    offset--;
                }

                localBuffer[bufIndex] = b;
                count -= chunkSize;
                if (offset < 0) {
                    offset = 7;
                    bufIndex++;
                }
            }

            bufferIndex = bufIndex;
            bitIndex = offset;
        }
    }

    /**
     * Converts to YCbCr through the lookup table and stores each component as the difference from
     * the previous pixel's value. It works one row per unit. The lastR, lastG and lastB fields
     * hold the previous Y, Cb and Cr.
     */
    private static class RgbDeltaLookupWriter extends YCbCrConverter {
        private byte lastR;
        private byte lastG;
        private byte lastB;
        public RgbDeltaLookupWriter(int width, int height, int bitsPerPixel, TiffOptions imageOptions, MemoryScope memoryScope) {
            super(width, height, 1, bitsPerPixel, imageOptions, memoryScope);
            // Sets the unit to one row of pixels, so the end-of-row reset below coincides with the
            // end of the unit.
            remainingPixels = width;
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r1, g1, b1, r2, g2, b2, y, cb, cr;
            // Lower and upper clamp bounds for the converted components.
            int a1 = 0, a2 = 255;
            int[] colorHistogram = lookupTable;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            r1 = lastR & 0xFF;
            g1 = lastG & 0xFF;
            b1 = lastB & 0xFF;

            for (int i = 0; i < count; i++) {
                int c = input[index++];
                r2 = (c >> 16) & 0xFF;
                g2 = (c >> 8) & 0xFF;
                b2 = c & 0xFF;

                // lookupTable holds nine 256-entry tables, one per input channel and output
                // component. Y sums offsets 0, 256 and 512, Cr sums 768, 1024 and 1280, and Cb
                // sums 1536, 1792 and 2048. The sum has 16 fractional bits, which the shift
                // removes before clamping to 0..255.
                y = (colorHistogram[r2 + 0] + colorHistogram[g2 + 256] + colorHistogram[b2 + 512]) >> 16;
                cb = (colorHistogram[r2 + 1536] + colorHistogram[g2 + 1792] + colorHistogram[b2 + 2048]) >> 16;
                cr = (colorHistogram[r2 + 768] + colorHistogram[g2 + 1024] + colorHistogram[b2 + 1280]) >> 16;

                y = y < a1 ? a1 : y > a2 ? a2 : y;
                cb = cb < a1 ? a1 : cb > a2 ? a2 : cb;
                cr = cr < a1 ? a1 : cr > a2 ? a2 : cr;

                // Differences are taken against the clamped previous component and stored modulo
                // 256.
                localBuffer[bufIndex++] = (byte)(y - r1);
                localBuffer[bufIndex++] = (byte)(cb - g1);
                localBuffer[bufIndex++] = (byte)(cr - b1);

                r1 = y;
                g1 = cb;
                b1 = cr;
            }

            bufferIndex = bufIndex;
            // remainingPixels has not yet been reduced by this call, so equality means the row
            // ends here. The next row then starts from zero instead of from this row's last pixel.
            if (remainingPixels - count == 0) {
                lastR = 0;
                lastG = 0;
                lastB = 0;
            }
            else {
                lastR = (byte)r1;
                lastG = (byte)g1;
                lastB = (byte)b1;
            }
        }
    }

    /**
     * Blends each pixel over the options' background colour by its alpha, converts it to YCbCr
     * through the lookup table, and writes 48 bits per pixel.
     */
    private static class RgbaBlendWriter extends YCbCrConverter {
        public RgbaBlendWriter(int width, int height, int rowsPerStrip, TiffOptions imageOptions, MemoryScope memoryScope) {
            super(width, height, rowsPerStrip, 48, imageOptions, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r1, g1, b1, r2, g2, b2, a2, y, cb, cr;
            int a1 = 0, a3 = 255;
            int[] colorHistogram = lookupTable;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            // The background is read again on every call, so a change in the options takes effect
            // at the next run of pixels.
            Color backgroundColor = imageOptions.getBackgroundColor();
            r1 = backgroundColor.getR() & 0xFF;
            g1 = backgroundColor.getG() & 0xFF;
            b1 = backgroundColor.getB() & 0xFF;

            for (int i = 0; i < count; i++) {
                int c = input[index++];
                a2 = (c >> 24) & 0xFF;
                r2 = (c >> 16) & 0xFF;
                g2 = (c >> 8) & 0xFF;
                b2 = c & 0xFF;

                // Blend with background
                r2 = (r2 * a2 + r1 * (255 - a2)) / 255;
                // Same weighting as the red line. With a2 = 128, g2 = 200 and a background of 100,
                // (25600 + 12700) / 255 gives 150.
                g2 = (g2 * a2 + g1 * (255 - a2)) / 255;
                b2 = (b2 * a2 + b1 * (255 - a2)) / 255;

                y = (colorHistogram[r2 + 0] + colorHistogram[g2 + 256] + colorHistogram[b2 + 512]) >> 16;
                cb = (colorHistogram[r2 + 1536] + colorHistogram[g2 + 1792] + colorHistogram[b2 + 2048]) >> 16;
                cr = (colorHistogram[r2 + 768] + colorHistogram[g2 + 1024] + colorHistogram[b2 + 1280]) >> 16;

                y = y < a1 ? a1 : y > a3 ? a3 : y;
                cb = cb < a1 ? a1 : cb > a3 ? a3 : cb;
                cr = cr < a1 ? a1 : cr > a3 ? a3 : cr;

                // Each component takes two bytes: the 8-bit value, then a zero byte.
                localBuffer[bufIndex] = (byte)y;
                localBuffer[bufIndex + 1] = 0x0;
                localBuffer[bufIndex + 2] = (byte)cb;
                localBuffer[bufIndex + 3] = 0x0;
                localBuffer[bufIndex + 4] = (byte)cr;
                localBuffer[bufIndex + 5] = 0x0;
                bufIndex += 6;
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * Converts each pixel to YCbCr through the same nine-table lookup and writes three bytes per
     * pixel, with no differencing.
     */
    private static class RgbLookupWriter extends YCbCrConverter {
        public RgbLookupWriter(int width, int height, int rowsPerStrip, TiffOptions imageOptions, MemoryScope memoryScope) {
            super(width, height, rowsPerStrip, 24, imageOptions, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r, g, b, y, cb, cr;
            int a1 = 0, a2 = 255;
            int[] colorHistogram = lookupTable;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                r = (c >> 16) & 0xFF & 0xFF;
                g = (c >> 8) & 0xFF & 0xFF;
                b = c & 0xFF & 0xFF;

                y = (colorHistogram[r + 0] + colorHistogram[g + 256] + colorHistogram[b + 512]) >> 16;
                cb = (colorHistogram[r + 1536] + colorHistogram[g + 1792] + colorHistogram[b + 2048]) >> 16;
                cr = (colorHistogram[r + 768] + colorHistogram[g + 1024] + colorHistogram[b + 1280]) >> 16;

                y = y < a1 ? a1 : y > a2 ? a2 : y;
                cb = cb < a1 ? a1 : cb > a2 ? a2 : cb;
                cr = cr < a1 ? a1 : cr > a2 ? a2 : cr;

                localBuffer[bufIndex++] = (byte)y;
                localBuffer[bufIndex++] = (byte)cb;
                localBuffer[bufIndex++] = (byte)cr;
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * Writes 16-bit RGBA slots as differences from the previous pixel in the row, optionally
     * premultiplied. It writes eight bytes and then advances by two bytes per sample. The last*
     * fields carry the previous values across calls.
     */
    private static class RgbaDeltaWordWriter extends TiffPixelWriter {
        private final int samplesPerPixel;
        private final boolean premultiplied;
        private byte lastAlpha;
        private byte lastR, lastG, lastB;
        public RgbaDeltaWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, int bitsPerPixel, int samplesPerPixel, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, bitsPerPixel, memoryScope);
            this.samplesPerPixel = samplesPerPixel;
            // Alpha storage 1 selects premultiplied colour. Other values write the colour
            // unchanged.
            premultiplied = imageOptions.getAlphaStorage() == 1;
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r1, g1, b1, a1, r2, g2, b2, a2;
            r2 = g2 = b2 = a2 = 0;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int stride = samplesPerPixel * 2;
            r1 = lastR & 0xFF;
            g1 = lastG & 0xFF;
            b1 = lastB & 0xFF;
            a1 = lastAlpha & 0xFF;
            long pixelCount = remainingPixels;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                a2 = (c >> 24) & 0xFF;
                r2 = (c >> 16) & 0xFF;
                g2 = (c >> 8) & 0xFF;
                b2 = c & 0xFF;

                if (premultiplied) {
                    // Integer premultiplication: r = 200 with a = 128 gives 25600 / 255 = 100.
                    r2 = r2 * a2 / 255;
                    g2 = g2 * a2 / 255;
                    b2 = b2 * a2 / 255;
                }

                // Each difference of 8-bit values is stored modulo 256 in the first byte of a
                // two-byte slot. The second byte is zero.
                localBuffer[bufIndex + 0] = (byte)(r2 - r1);
                localBuffer[bufIndex + 1] = 0;
                localBuffer[bufIndex + 2] = (byte)(g2 - g1);
                localBuffer[bufIndex + 3] = 0;
                localBuffer[bufIndex + 4] = (byte)(b2 - b1);
                localBuffer[bufIndex + 5] = 0;
                localBuffer[bufIndex + 6] = (byte)(a2 - a1);
                localBuffer[bufIndex + 7] = 0;

                bufIndex += stride;
                // Same end-of-row test as PalettedDeltaWordWriter: when the remaining count
                // reaches a multiple of width, the next pixel is differenced against zero.
                if (--pixelCount % width == 0) {
                    a1 = r1 = g1 = b1 = 0;
                }
                else {
                    a1 = a2;
                    r1 = r2;
                    g1 = g2;
                    b1 = b2;
                }
            }

            bufferIndex = bufIndex;
            lastAlpha = (byte)a1;
            lastR = (byte)r1;
            lastG = (byte)g1;
            lastB = (byte)b1;
        }
    }

    /**
     * Writes four 8-bit differences per pixel (R, G, B, A) and advances by bytesPerPixel. That
     * value is the sample count, so any extra samples are skipped.
     */
    private static class RgbaDeltaByteWriter extends DeltaByteWriterBase {
        private final int bytesPerPixel;
        public RgbaDeltaByteWriter(TiffOptions options, int width, int height, int bitsPerPixel, int bytesPerPixel, MemoryScope memoryScope) {
            super(options, width, height, bitsPerPixel, memoryScope);
            this.bytesPerPixel = bytesPerPixel;
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r1, g1, b1, a1, r2, g2, b2, a2;
            r2 = g2 = b2 = a2 = 0;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            r1 = lastR & 0xFF;
            g1 = lastG & 0xFF;
            b1 = lastB & 0xFF;
            a1 = lastA & 0xFF;

            for (int i = 0; i < count; i++) {
                int c = input[index++];
                a2 = (c >> 24) & 0xFF;
                r2 = (c >> 16) & 0xFF;
                g2 = (c >> 8) & 0xFF;
                b2 = c & 0xFF;

                localBuffer[bufIndex + 0] = (byte)(r2 - r1);
                localBuffer[bufIndex + 1] = (byte)(g2 - g1);
                localBuffer[bufIndex + 2] = (byte)(b2 - b1);
                localBuffer[bufIndex + 3] = (byte)(a2 - a1);

                bufIndex += bytesPerPixel;
                a1 = a2;
                r1 = r2;
                g1 = g2;
                b1 = b2;
            }

            bufferIndex = bufIndex;
            lastR = (byte)r1;
            lastG = (byte)g1;
            lastB = (byte)b1;
            lastA = (byte)a1;
            // Runs after the fields are stored. When this call finished the row, the saved values
            // are replaced with zero.
            resetIfComplete(count);
        }
    }

    /**
     * Three-byte RGB version of the byte delta writer. It uses the same one-row units and
     * end-of-row reset.
     */
    private static class RgbDeltaByteWriter extends DeltaByteWriterBase {
        public RgbDeltaByteWriter(TiffOptions options, int width, int height, MemoryScope memoryScope) {
            super(options, width, height, 24, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r1, g1, b1, r2, g2, b2;
            r2 = g2 = b2 = 0;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            r1 = lastR & 0xFF;
            g1 = lastG & 0xFF;
            b1 = lastB & 0xFF;

            for (int i = 0; i < count; i++) {
                int c = input[index++];
                r2 = (c >> 16) & 0xFF;
                g2 = (c >> 8) & 0xFF;
                b2 = c & 0xFF;

                localBuffer[bufIndex + 0] = (byte)(r2 - r1);
                localBuffer[bufIndex + 1] = (byte)(g2 - g1);
                localBuffer[bufIndex + 2] = (byte)(b2 - b1);

                bufIndex += 3;
                r1 = r2;
                g1 = g2;
                b1 = b2;
            }

            bufferIndex = bufIndex;
            lastR = (byte)r1;
            lastG = (byte)g1;
            lastB = (byte)b1;
            resetIfComplete(count);
        }
    }

    /**
     * Holds the previous pixel's components for the byte delta writers and fixes each unit at one
     * row, so a completed unit is a completed row.
     */
    private static abstract class DeltaByteWriterBase extends TiffPixelWriter {
        protected byte lastR, lastG, lastB, lastA;
        protected DeltaByteWriterBase(TiffOptions options, int width, int height, int bitsPerPixel, MemoryScope memoryScope) {
            super(options, width, height, 1, bitsPerPixel, memoryScope);
            // Makes the unit exactly one row of pixels. resetIfComplete relies on this.
            remainingPixels = width;
        }

        protected void resetIfComplete(int count) {
            // The caller subtracts count only after convertRow returns, so equality means this
            // call wrote the row's final pixels.
            if (remainingPixels - count == 0) {
                lastA = lastR = lastG = lastB = 0;
            }
        }
    }

    /**
     * Writes 48-bit RGB: each 8-bit component followed by a zero byte.
     */
    private static class RgbWordWriter extends TiffPixelWriter {
        public RgbWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 48, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;

                localBuffer[bufIndex] = (byte)r;
                localBuffer[bufIndex + 1] = 0x0;
                localBuffer[bufIndex + 2] = (byte)g;
                localBuffer[bufIndex + 3] = 0x0;
                localBuffer[bufIndex + 4] = (byte)b;
                localBuffer[bufIndex + 5] = 0x0;
                bufIndex += 6;
            }
            bufferIndex = bufIndex;
        }
    }

    /**
     * Writes 16-bit RGBA slots (value byte, then zero byte) and advances by two bytes per sample.
     * Colours are premultiplied when alpha storage is 1.
     */
    private static class RgbaWordWriter extends TiffPixelWriter {
        private final int samplesPerPixel;
        private final boolean premultiplied;
        public RgbaWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, int samplesPerPixel, int bitsPerPixel, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, bitsPerPixel, memoryScope);
            this.samplesPerPixel = samplesPerPixel;
            premultiplied = imageOptions.getAlphaStorage() == 1;
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int stride = samplesPerPixel * 2;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                int a = (c >> 24) & 0xFF;
                int r = (c >> 16) & 0xFF;
                int g = (c >> 8) & 0xFF;
                int b = c & 0xFF;

                if (premultiplied) {
                    r = r * a / 255;
                    g = g * a / 255;
                    b = b * a / 255;
                }

                localBuffer[bufIndex] = (byte)r;
                localBuffer[bufIndex + 1] = 0x0;
                localBuffer[bufIndex + 2] = (byte)g;
                localBuffer[bufIndex + 3] = 0x0;
                localBuffer[bufIndex + 4] = (byte)b;
                localBuffer[bufIndex + 5] = 0x0;
                localBuffer[bufIndex + 6] = (byte)a;
                localBuffer[bufIndex + 7] = 0x0;
                bufIndex += stride;
            }
            bufferIndex = bufIndex;
        }
    }

    /**
     * Writes R, G, B and A bytes, then advances by samplesPerPixel. With five samples, the fifth
     * byte of each pixel is left as it was.
     */
    private static class RgbaByteWriter extends TiffPixelWriter {
        private final int samplesPerPixel;
        public RgbaByteWriter(TiffOptions options, int width, int height, int rowsPerStrip, int samplesPerPixel, int bitsPerPixel, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, bitsPerPixel, memoryScope);
            this.samplesPerPixel = samplesPerPixel;
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                // The cast keeps the low 8 bits of c >> 24, so the sign extension of the shift
                // does not matter.
                byte a = (byte)(c >> 24);
                byte r = (byte)((c >> 16) & 0xFF);
                byte g = (byte)((c >> 8) & 0xFF);
                byte b = (byte)(c & 0xFF);

                localBuffer[bufIndex] = r;
                localBuffer[bufIndex + 1] = g;
                localBuffer[bufIndex + 2] = b;
                localBuffer[bufIndex + 3] = a;
                bufIndex += samplesPerPixel;
            }
            bufferIndex = bufIndex;
        }
    }

    /**
     * Multiplies each colour by alpha / 255 and writes three bytes, dropping the alpha itself.
     */
    private static class PremultipliedRgbWriter extends TiffPixelWriter {
        public PremultipliedRgbWriter(TiffOptions options, int width, int height, int rowsPerStrip, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 24, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            byte r, g, b;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;

            for (int i = 0; i < count; i++) {
                int c = input[index++];
                // With alpha 128 the factor is about 0.502, so a red of 200 becomes about 100.4
                // before TypeUtils.toByte converts it. An alpha of 0 turns every colour to 0.
                float a = ((c >> 24) & 0xFF) / 255f;
                r = TypeUtils.toByte(((c >> 16) & 0xFF) * a);
                g = TypeUtils.toByte(((c >> 8) & 0xFF) * a);
                b = TypeUtils.toByte((c & 0xFF) * a);

                localBuffer[bufIndex++] = r;
                localBuffer[bufIndex++] = g;
                localBuffer[bufIndex++] = b;
            }

            bufferIndex = bufIndex;
        }
    }

    /**
     * 48-bit RGB writer that stores each component as the difference from the previous pixel in
     * the row, resetting to zero at each row end.
     */
    private static class RgbDeltaWordWriter extends TiffPixelWriter {
        private int lastR;
        private int lastG;
        private int lastB;
        public RgbDeltaWordWriter(TiffOptions options, int width, int height, int rowsPerStrip, MemoryScope memoryScope) {
            super(options, width, height, rowsPerStrip, 48, memoryScope);
        }

        @Override
        protected void convertRow(int[] input, int index, int count) {
            int r, g, b;
            byte[] localBuffer = buffer;
            int bufIndex = bufferIndex;
            int r2, g2, b2;
            r2 = lastR;
            g2 = lastG;
            b2 = lastB;
            long pixelCount = remainingPixels;
            for (int i = 0; i < count; i++) {
                int c = input[index++];
                r = (c >> 16) & 0xFF;
                g = (c >> 8) & 0xFF;
                b = c & 0xFF;

                localBuffer[bufIndex] = (byte)(r - r2);
                localBuffer[bufIndex + 1] = 0;
                localBuffer[bufIndex + 2] = (byte)(g - g2);
                localBuffer[bufIndex + 3] = 0;
                localBuffer[bufIndex + 4] = (byte)(b - b2);
                localBuffer[bufIndex + 5] = 0;

                bufIndex += 6;
                // A remaining count that is a multiple of width marks the last pixel of a row, so
                // the next row's first differences are taken against zero.
                if (--pixelCount % width == 0)
                    r2 = g2 = b2 = 0;
                else {
                    r2 = r;
                    g2 = g;
                    b2 = b;
                }
            }

            bufferIndex = bufIndex;
            lastR = r2;
            lastG = g2;
            lastB = b2;
        }
    }

    /**
     * Common driver for the pixel writers. It owns a byte buffer sized for one unit of rows (or
     * less under a memory limit), calls convertRow to fill it, and flushes it to the processor.
     * The subclass state is valid only while write calls arrive in pixel order.
     */
    public static abstract class TiffPixelWriter extends DisposableObject{
        /**
         * Set once from the options: photometric 6 with a compression other than 6 or 7. In that
         * case the output step subsamples the data.
         */
        private final boolean isYCbCrUncompressed;
        protected final MemoryScope memoryScope;
        protected int width;
        private int bitsPerPixel;
        /**
         * Rows per flush unit. configure forces it to 1 when a row does not end on a byte
         * boundary.
         */
        private int rowsPerUnit;
        /**
         * Pixels left in the current unit. convertRow sees the value from before its own pixels
         * are subtracted.
         */
        protected long remainingPixels;
        /**
         * Rows of the image not yet reported through finishRows.
         */
        private int remainingRows;
        protected byte[] buffer;
        protected int bufferIndex;
        /**
         * Next free bit in the byte at bufferIndex, counted from 7 down to 0. A value of 7 means
         * that byte is untouched, and lower values mean a 1-bit or 4-bit writer left it partly
         * filled.
         */
        protected int bitIndex;
        protected TiffOptions imageOptions;

        protected TiffPixelWriter(TiffOptions imageOptions, int width, int height, int rowsPerStrip, int bitsPerPixel, MemoryScope memoryScope) {
            this.imageOptions = imageOptions;
            isYCbCrUncompressed = imageOptions.getPhotometric() == 6
                    && imageOptions.getCompression() != 7
                    && imageOptions.getCompression() != 6;
            this.memoryScope = memoryScope;
            configure(width, height, rowsPerStrip, bitsPerPixel);
        }

        /**
         * Planar configuration 1 converts interleaved pixels and 2 converts plane by plane. Any
         * other value returns without writing anything.
         */
        public void write(int[] pixels, IAdvancedBufferProcessor partialDataWriter) {
            switch (imageOptions.getPlanarConfiguration()) {
                case 1:
                    convertChunky(pixels, partialDataWriter);
                    break;
                case 2:
                    convertPlanar(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Raw byte input goes through convertRow(byte[]). Only a subclass that overrides that
         * method accepts this input, and the others throw NotImplementedException.
         */
        public void write(byte[] pixels, IAdvancedBufferProcessor partialDataWriter) {
            switch (imageOptions.getPlanarConfiguration()) {
                case 1:
                    convertChunky(pixels, partialDataWriter);
                    break;
                case 2:
                    convertPlanar(pixels, partialDataWriter);
                    break;
            }
        }

        /**
         * Smallest n with 2^n >= value. For example, 16 gives 4, 17 gives 5, and 1 or less gives
         * 0.
         */
        protected static int log2Ceil(int value) {
            int result = 0;
            int power = 1;

            while(power < value) {
                power <<= 1;
                result++;
            }

            // When the loop ends, power >= value, so result already equals the ceiling.
            return result;
        }

        /**
         * Encodes count pixels starting at input[index] into buffer. It must advance bufferIndex
         * and bitIndex past what it wrote and must not change remainingPixels, which the caller
         * updates.
         */
        protected abstract void convertRow(int[] input, int index, int count);
        protected void convertRow(byte[] input, int index, int count) {
            throw new NotImplementedException();
        }

        @Override
        protected void releaseManagedResources() {
            // Gives this writer's memory budget back to the scope before the base disposal runs.
            memoryScope.releaseProcessor(this);
            super.releaseManagedResources();
        }

        // Number of pixels to convert next: limited by the request, the free bits in the buffer and the pixels left in the unit.
        private long availableCount(long requested) {
            // Example: a 100-byte buffer with bufferIndex 40 and bitIndex 7 at 24 bits per pixel
            // leaves 60 * 8 / 24 = 20 pixels. A bitIndex of 4 takes away the 3 bits already used
            // in the current byte.
            return MathHelper.min(MathHelper.min(requested, ((buffer.length - (long)bufferIndex) * 8 - (7 - bitIndex)) / bitsPerPixel), remainingPixels);
        }

        /**
         * Resets the unit state and allocates a new buffer. It runs from the constructor and again
         * for each band in convertPlanar, so any earlier buffer is replaced.
         */
        private void configure(int width, int height, int rowsPerStrip, int bitsPerPixel) {
            bitIndex = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = width;
            remainingRows = height;
            this.rowsPerUnit = rowsPerStrip;
            // Rows that don't end on a byte boundary are written one at a time.
            if ((width * bitsPerPixel % 8) != 0)
                this.rowsPerUnit = 1;

            // Example: 10 rows per unit at width 3000 gives 30000 pixels. The product is formed as
            // a long, so it can be checked against the limit below.
            remainingPixels = this.rowsPerUnit * (long)width;
            if (remainingPixels >= 0xFFFFFFFFL)
                throw new TiffImageException(StringUtils.format("The total count of pixels can't exceed {0}", new Object[] { Long.valueOf(0xFFFFFFFFL) }));

            long maxBufferLength = 0xFFFFFFFFL;
            // Bytes per row are rounded up and then multiplied by the rows in a unit. Width 10 at
            // 1 bit per pixel gives (10 + 7) / 8 = 2 bytes per row.
            long totalBufferLength = (width * bitsPerPixel + 7L) / 8L * this.rowsPerUnit;
            if (totalBufferLength > maxBufferLength)
                throw new TiffImageException(StringUtils.format("The total buffer length {0} exceeds {1} bytes.", new Object[] { Long.valueOf(totalBufferLength), Long.valueOf(maxBufferLength) }));

            // Under a memory limit the buffer shrinks to the scope's allowance, but it is kept at
            // least bitsPerPixel / 8 bytes. Below 8 bits per pixel that floor is 0.
            if (memoryScope.hasLimit())
                totalBufferLength = MathHelper.max(MathHelper.min(memoryScope.getMemoryLimitFor(this), totalBufferLength), (long) (bitsPerPixel / 8));

            buffer = (byte[]) ArrayAllocator.getInstance(0).allocate(byte.class, totalBufferLength);
            // Fails when not even one pixel fits, for example a limit of 2 bytes at 32 bits per
            // pixel.
            if (buffer.length * 8 / bitsPerPixel == 0)
                throw new TiffImageException("The buffer allocated is too small. Cannot continue execution.");
        }

        /**
         * Converts as many pixels as fit into the buffer, flushes when the unit ends or the buffer
         * is full, and repeats until the input array is used up. Unit state persists between
         * calls, so one unit can span several write calls.
         */
        private void convertChunky(Object pixels, IAdvancedBufferProcessor partialDataWriter) {
            long index = 0;
            long count;
            int[] rgbPixels = TypeUtils.tryCast(pixels, int[].class);
            byte[] rawPixels = TypeUtils.tryCast(pixels, byte[].class);

            // Reached when neither cast yields an array, for example when pixels is null.
            if (rawPixels == null && rgbPixels == null)
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");

            long pixelsLength = rgbPixels == null ? rawPixels.length : rgbPixels.length;
            long bufferLength = buffer.length;
            // The swap decision below uses only the first sample's depth.
            int bps = imageOptions.getBitsPerSample()[0] & 0xFFFF;
            int byteOrder = imageOptions.getByteOrder();

            count = availableCount(pixelsLength - index);
            while (count > 0) {
                if (rgbPixels != null)
                    convertRow(rgbPixels, (int)index, (int)count);
                else
                    convertRow(rawPixels, (int)index, (int)count);

                index += count;
                remainingPixels -= count;
                // Free room in pixels after this run. A value of 0 forces a flush even though the
                // unit is not finished.
                long availableSpace = ((bufferLength - bufferIndex) * 8 - (7 - bitIndex)) / bitsPerPixel;
                if (remainingPixels == 0 || availableSpace == 0) {
                    // At the end of a unit, a partly filled last byte is counted so it is included
                    // in the output.
                    if (remainingPixels == 0 && bitIndex != 7)
                        bufferIndex++;

                    byte[] outputBuffer = buffer;
                    int optputLength = bufferIndex;
                    // The height passed to the subsampler is this run's pixel count divided by
                    // width, so each run is assumed to cover whole rows.
                    if (isYCbCrUncompressed) {
                        int height = (int)(count / width);
                        outputBuffer = YCbCrSubsampler.create(imageOptions, width, height).subsample(buffer);
                        optputLength = outputBuffer.length;
                    }

                    // Swap the bytes of each 16-bit sample for byte order 0x4949.
                    if (bps == 16 && byteOrder == 18761) {
                        for (int i = 0; i < optputLength; i += 2) {
                            byte temp = outputBuffer[i];
                            outputBuffer[i] = outputBuffer[i + 1];
                            outputBuffer[i + 1] = temp;
                        }
                    }

                    // Sends the encoded bytes, or the subsampled copy, with the length to consume.
                    partialDataWriter.processBuffer(outputBuffer, optputLength);
                    // When the unit is complete, its rows are reported and the next unit is sized
                    // from the rows left. Height 10 with 4 rows per unit gives units of 4, 4 and 2
                    // rows. Once the rows run out, remainingPixels stays 0 and no further pixels
                    // are converted.
                    if (remainingPixels == 0) {
                        int rowsProcessed = MathHelper.min(remainingRows, rowsPerUnit);
                        partialDataWriter.finishRows(rowsProcessed);
                        remainingRows -= rowsProcessed;
                        remainingPixels = width * (long)MathHelper.min(remainingRows, rowsPerUnit);
                        bitIndex = 7;
                    }
                    else if(bufferIndex > 0 && bufferIndex < bufferLength && bitIndex < 7)
                        buffer[0] = buffer[bufferIndex];

                    // In a mid-unit flush with a partly filled byte, that byte was not sent and
                    // has just been copied to position 0. Restarting at 0 with bitIndex unchanged
                    // lets the writer keep filling it.
                    bufferIndex = 0;
                }

                // Recomputed with the possibly reset buffer and unit, so the loop stops when the
                // input ends or no pixels remain in any unit.
                count = availableCount(pixelsLength - index);
            }
        }

        /**
         * Writes one plane per band. For each band it resets the writer state, converts the whole
         * pixel array into the interleaved buffer again, extracts that band's bits, and sends them
         * between startPlane calls. The pixel array must therefore hold the full image on every
         * call.
         */
        private void convertPlanar(Object pixels, IAdvancedBufferProcessor partialDataWriter) {
            if(partialDataWriter == null)
                throw new ArgumentNullException("partialDataWriter");

            int[] rgbPixels = TypeUtils.tryCast(pixels, int[].class);
            byte[] rawPixels = TypeUtils.tryCast(pixels, byte[].class);
            if (rawPixels == null && rgbPixels == null)
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");

            // Planar output is possible only when the processor also implements
            // IPlanarBufferProcessor.
            IPlanarBufferProcessor planarDataWriter = TypeUtils.tryCast(partialDataWriter, IPlanarBufferProcessor.class);
            if (planarDataWriter == null)
                throw new TiffImageException(StringUtils.format("Processing of image data with planar configuration isn't supported for compression={0}", new Object[] { Integer.valueOf(imageOptions.getCompression()) }));

            // Captured before the loop because configure and the flush step change these fields.
            // Each band then starts from the same geometry.
            int localBitsPerPixel = bitsPerPixel;
            int localWidth = width;
            int localRowsPerStrip = rowsPerUnit;
            int localRemainingRows = remainingRows;

            int bandCount = imageOptions.getBitsPerSample().length;
            long index = 0;
            // Total bits per interleaved pixel from the options. It is the step between pixels
            // when extracting a band.
            int outputBitsPerPixel = imageOptions.getBitsPerPixel();
            int byteOrder = imageOptions.getByteOrder();

            // Each band gets an equal share of the interleaved buffer's length.
            byte[] bandBuffer = new byte[(int)(buffer.length / bandCount)];
            for (int b = 0, bufferOffset = 0; b < bandCount; b++) {
                int bps = imageOptions.getBitsPerSample()[b] & 0xFFFF;
                // Resets the counters and allocates a fresh buffer, so every band walks the same
                // pixels from the start.
                configure(localWidth, localRemainingRows, localRowsPerStrip, localBitsPerPixel);
                planarDataWriter.startPlane();

                index = 0;
                long pixelsLength = rgbPixels == null ? rawPixels.length : rgbPixels.length;
                long bufferLength = buffer.length;
                long count = availableCount(pixelsLength - index);
                while (count > 0) {
                    if (rgbPixels != null)
                        convertRow(rgbPixels, (int) index, (int) count);
                    else
                        convertRow(rawPixels, (int) index, (int) count);

                    index += count;
                    remainingPixels -= count;
                    long availableSpace = ((bufferLength - bufferIndex) * 8 - (7 - bitIndex)) / bitsPerPixel;
                    if (remainingPixels == 0 || availableSpace == 0) {
                        if (remainingPixels == 0 && bitIndex != 7)
                            bufferIndex++;

                        // Extract this band's samples from the interleaved buffer.
                        for (int i = 0, ind = bufferOffset; i < count; i++, ind += outputBitsPerPixel)
                            ByteCopyHelper.copyBits(buffer, ind, bandBuffer, i * bps, bps);

                        // The copy loop above reads bps bits per pixel from bit offset
                        // bufferOffset, stepping outputBitsPerPixel bits each time, and packs them
                        // into bandBuffer.
                        byte[] bufferData = bandBuffer;
                        // Byte length of this run's band data, rounded up. Five pixels at 8 bits
                        // give 5 bytes, and five at 1 bit give 1 byte.
                        int outLength = (int)((count * bps + 7) / 8);
                        // Only bands 1 and 2 are subsampled, and band 0 is sent at full size.
                        if (isYCbCrUncompressed && (b == 1 || b == 2)) {
                            int height = (int)(count / width);
                            YCbCrSubsampler subsampler = new YCbCrSubsampler(imageOptions, width, height);
                            bufferData = subsampler.subsamplePlane(bandBuffer);
                            outLength = bufferData.length;
                        }

                        // Swap the bytes of each 16-bit sample for byte order 0x4949.
                        if (bps == 16 && byteOrder == 18761) {
                            for (int i = 0; i < outLength; i += 2) {
                                byte temp = bufferData[i];
                                bufferData[i] = bufferData[i + 1];
                                bufferData[i + 1] = temp;
                            }
                        }

                        partialDataWriter.processBuffer(bufferData, outLength);
                        // Same unit bookkeeping as the chunky path. Rows are reported through
                        // finishRows separately for each band.
                        if (remainingPixels == 0) {
                            int rowsProcessed = MathHelper.min(remainingRows, rowsPerUnit);
                            partialDataWriter.finishRows(rowsProcessed);
                            remainingRows -= rowsProcessed;
                            remainingPixels = width * (long) MathHelper.min(remainingRows, rowsPerUnit);
                            bitIndex = 7;

                        }
                        else if (bufferIndex > 0 && bufferIndex < bufferLength && bitIndex < 7)
                            buffer[0] = buffer[bufferIndex];

                        bufferIndex = 0;
                    }

                    count = availableCount(pixelsLength - index);
                }

                // Moves the bit offset to the next band within a pixel.
                bufferOffset += bps;
            }
        }
    }
}

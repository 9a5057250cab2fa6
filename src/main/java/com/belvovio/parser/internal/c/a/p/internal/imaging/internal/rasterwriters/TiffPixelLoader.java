package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2.CmykaImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2.YCbCrRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transforms.PredictorTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.sinks.PlanarRowSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.BitPlaneCopier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachingPalette;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.FrameFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterDecoder;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.CmykConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.DisposableResource;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.buildParagraphIcon;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.ImageException;
import com.belvovio.parser.internal.c.a.p.internal.formats.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;

/**
 * A tiff images pixel loader, implements logic of writing pixels into underlying
 * images.
 */
public abstract class TiffPixelLoader extends TiffRasterDecoder {
    /**
     * Initializes a new instance of the pixel loader with initialization offset.
     *
     * @param imageInfo    Image info.
     * @param rowsPerChunk Count of rows in a chunk
     * @param startY       Initialization offset
     */
    protected TiffPixelLoader(JpegEncoder imageInfo, int rowsPerChunk, int startY) {
        super(imageInfo, rowsPerChunk, startY);
    }

    // #region Factories
    protected static RasterWriterBase createWriter(JpegEncoder imageInfo, int rowsPerChunk, int count, int right, MemoryManager allocator) {
        // Picks a writer from sample depth, channel count, photometric and predictor 2; a layout
        // with no match ends as an ImageException listing the depths.
        RasterWriterBase writer = null;
        int predictor = imageInfo.getPredictor();
        int[] bitsPerSample = imageInfo.getBitsPerSample();
        int samplesPerPixel = imageInfo.getSamplesPerPixel();
        // Every branch below reads the bit depths, so a missing array stops here.
        if (bitsPerSample == null) {
            throw new ImageException("The bits per sample are not specified");
        }

        int photometric = imageInfo.getPhotometric();
        // palettes - 1, 4, 8, 16
        if (bitsPerSample.length == 1) {
            Palette palette = imageInfo.getPalette();
            // Photometric 3 uses the file's palette, which must be present.
            if (photometric == 3 && palette == null) {
                throw new ImageException("The palette is not defined for palettized tiff image.");
            }
            // Other single-channel images get a generated gray palette; photometric 1 puts black
            // first, other values put white first.
            if (photometric != 3) {
                switch (bitsPerSample[0]) {
                    case 1:
                        if (photometric != 1) {
                            palette = new ArgbColorPalette(new int[]{ColorArrayConverter.getWhite(), ColorArrayConverter.getBlack()});
                        } else {
                            palette = new ArgbColorPalette(new int[]{ColorArrayConverter.getBlack(), ColorArrayConverter.getWhite()});
                        }
                        break;
                    case 4:
                        // Photometric 0 is passed as the flag for this generated palette.
                        palette = buildParagraphIcon.create4BitGrayscale(photometric == 0);
                        break;
                    case 8:
                    // 16-bit gray uses the 8-bit gray palette; ShiftedPalette16Writer spreads its
                    // indices across 16 bits.
                    case 16:
                        palette = buildParagraphIcon.create8BitGrayscale(photometric == 0);
                        break;
                }
            }
            // Predictor 2 is only supported at 8 and 16 bits; other depths leave the writer null
            // and reach the error below.
            if (predictor == 2) {
                if ((bitsPerSample[0] & 0xffff) == 8) {
                    writer = new DeltaPalette8Writer(imageInfo, rowsPerChunk, count, palette, allocator);
                } else if ((bitsPerSample[0] & 0xffff) == 16) {
                    writer = new DeltaPalette16Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                }
            } else {
                switch (bitsPerSample[0]) {
                    case 1:
                        writer = new Palette1Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                        break;
                    case 4:
                        writer = new Palette4Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                        break;
                    case 8:
                        writer = new Palette8Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                        break;
                    case 16:
                        // Palette indices are written as they are, while gray indices are shifted
                        // left into the 16-bit range.
                        if (photometric == 3) {
                            writer = new Palette16Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                        } else {
                            writer = new ShiftedPalette16Writer(imageInfo, rowsPerChunk, count, right, palette, allocator);
                        }
                        break;
                }
            }
        } else if (bitsPerSample.length == 3) {
            // Three channels must all be 8 bits or all 16 bits; mixed depths are rejected.
            if ((bitsPerSample[0] & 0xffff) == 8 && (bitsPerSample[1] & 0xffff) == 8 && (bitsPerSample[2] & 0xffff) == 8) {
                if (photometric == 2) {
                    if (predictor == 2) {
                        writer = new RgbDeltaWriter(imageInfo, rowsPerChunk, count, allocator);
                    } else {
                        writer = new PremultipliedRgbWriter(imageInfo, rowsPerChunk, count, right, allocator);
                    }
                } else if (photometric == 6) {
                    if (predictor == 2) {
                        // Arguments follow this constructor's parameter order, which differs from
                        // the other writers.
                        writer = new LutRgbDeltaWriter(rowsPerChunk, count, samplesPerPixel, imageInfo, allocator);
                    } else {
                        writer = new LutRgbWriter(rowsPerChunk, count, right, imageInfo, allocator);
                    }
                }
            } else if ((bitsPerSample[0] & 0xffff) == 16 && (bitsPerSample[1] & 0xffff) == 16 && (bitsPerSample[2] & 0xffff) == 16) {
                if (photometric == 2) {
                    if (predictor == 2) {
                        writer = new Rgb16DeltaWriter(imageInfo, rowsPerChunk, count, right, allocator);
                    } else {
                        writer = new Rgb16Writer(imageInfo, rowsPerChunk, count, right, allocator);
                    }
                }
            }
        } else if (bitsPerSample.length == 4 && photometric == 5) {
            // looks like we ran into cmyk image
            imageInfo.setExtraSamples(0);
            writer = new CmykRowWriter(imageInfo, rowsPerChunk, count, right, allocator);
        } else if (bitsPerSample.length >= 4) {
            // looks like rgba image
            boolean check8 = true;
            for (int bitsPerSampleVal : bitsPerSample) {
                if ((bitsPerSampleVal & 0xffff) != 8) {
                    check8 = false;
                    break;
                }
            }

            if (check8) {
                if (predictor == 2) {
                    writer = new ChannelDeltaWriter(imageInfo, rowsPerChunk, count, samplesPerPixel, bitsPerSample.length, allocator);
                } else {
                    writer = new ChannelWriter(imageInfo, rowsPerChunk, count, right, bitsPerSample.length, samplesPerPixel, allocator);
                }
            }

            boolean check16 = true;
            for (int bitsPerSampleVal : bitsPerSample) {
                if ((bitsPerSampleVal & 0xffff) != 16) {
                    check16 = false;
                    break;
                }
            }

            if (check16) {
                if (predictor == 2) {
                    writer = new RgbaDeltaWriter(imageInfo, rowsPerChunk, count, right, samplesPerPixel, bitsPerSample.length, allocator);
                } else {
                    writer = new Rgba16Writer(imageInfo, rowsPerChunk, count, right, bitsPerSample.length, samplesPerPixel, allocator);
                }
            }
        }

        if (writer == null) {
            String message = "Unsupported bits per sample ";
            for (int i = 0; i < bitsPerSample.length; i++) {
                message = StringUtils.concat(message, bitsPerSample[i]);
                if (i < bitsPerSample.length - 1) {
                    message = StringUtils.concat(message, ", ");
                }
            }

            message = StringUtils.concat(message, " count.");

            throw new ImageException(message);
        }

        return writer;
    }

    /**
     * Create a raw over planar writer, capable of handling CMYK, when cmyk is encoded.
     *
     * @param imageInfo    The image info.
     * @param width        The width.
     * @param height       The height.
     * @param rowsPerChunk The rows per chunk.
     * @param rawSettings  The raw settings.
     * @return New instance of {@link RasterWriterBase}
     */
    protected static RasterWriterBase createRawWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, RawDataSettings2 rawSettings, MemoryManager allocator) {
        PixelDataFormat2 format = rawSettings.getPixelDataFormat();

        // Only photometric 5 requested in CMYK or CMYKA pixel format is supported here.
        if (imageInfo.getPhotometric() == 5 && (PixelDataFormat2.op_Equality(format, PixelDataFormat2.getCmyka()) || PixelDataFormat2.op_Equality(format, PixelDataFormat2.getCmyk()))) {
            return new CmykaImage(imageInfo, width, height, rowsPerChunk, rawSettings, allocator);
        }

        throw new NotSupportedException("Color format not supported of the raw loader");
    }
    // #endregion

    private static class CmykRowWriter extends RasterWriterBase {
        private final DataStream colorTransform;

        /**
         * Initializes a new instance of the CmykRowWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         */
        public CmykRowWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 32, allocator);
            this.colorTransform = imageInfo.getColorTransform();
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] cmykPixels;
            if (this.colorTransform == null) {
                // With no color transform a direct RGB to CMYK mapping is used; otherwise a CMYK
                // profile and the transform are used.
                cmykPixels = CmykConverter.toCmykBytes(pixels, offset, count);
            } else {
                cmykPixels = CmykConverter.convertWithTransform(
                        pixels,
                        offset,
                        count,
                        FrameFactory.getInstance().getCmykProfile(),
                        this.colorTransform);
            }

            // The converted bytes go in after those already written; the caller only passes counts
            // that computeBufferOffset allows.
            System.arraycopy(cmykPixels, 0, this.buffer, this.bufferPos, cmykPixels.length);
            this.bufferPos += cmykPixels.length;
        }
    }

    private static class Palette16Writer extends RasterWriterBase {
        private final CachingPalette palette;

        /**
         * Initializes a new instance of the Palette16Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public Palette16Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 16, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;

            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            int colorIndex;
            for (int i = 0; i < count; i++) {
                colorIndex = selfPalette.getNearestColorIndex(pixels[offset++]);
                // Index written as two bytes, high byte first; the byte swap for "II" order runs
                // later.
                selfBuffer[selfBufferPos++] = (byte) (colorIndex >> 8 & 255);
                selfBuffer[selfBufferPos++] = (byte) (colorIndex & 255);
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class ShiftedPalette16Writer extends RasterWriterBase {
        private final CachingPalette palette;

        /**
         * Initializes a new instance of the ShiftedPalette16Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public ShiftedPalette16Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 16, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;

            // Moves indices into the top bits of the 16-bit sample. Example: 16 entries need 4
            // bits, so the shift is 12 and index 3 becomes 0x3000.
            final int shift = 16 - RasterWriterBase.ceilLog2(selfPalette.getEntriesCount());
            int colorIndex;
            for (int i = 0; i < count; i++) {
                colorIndex = (selfPalette.getNearestColorIndex(pixels[offset++]) << shift) & 0xFFFF;
                selfBuffer[selfBufferPos++] = (byte) (colorIndex >> 8 & 255);
                selfBuffer[selfBufferPos++] = (byte) (colorIndex & 255);
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class DeltaPalette16Writer extends RasterWriterBase {
        private final CachingPalette palette;

        private int previousIndex;

        /**
         * Initializes a new instance of the DeltaPalette16Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public DeltaPalette16Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 16, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;

            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            int selfPreviousIndex = this.previousIndex;
            long selfPixelsLeft = this.pixelsLeft;
            final int shift = 16 - RasterWriterBase.ceilLog2(selfPalette.getEntriesCount());
            int colorIndex;
            int diff;
            for (int i = 0; i < count; i++) {
                colorIndex = selfPalette.getNearestColorIndex(pixels[offset++]);
                // Difference from the previous index in the row, shifted like the plain value and
                // kept to 16 bits.
                diff = (colorIndex - selfPreviousIndex) << shift & 0xFFFF;
                selfBuffer[selfBufferPos++] = (byte) (diff >> 8 & 255);
                selfBuffer[selfBufferPos++] = (byte) (diff & 255);

                selfPixelsLeft--;
                // The predictor starts at zero on each new row; the check uses the chunk's pixel
                // count, so rows are expected to begin at multiples of the width.
                if (selfPixelsLeft % this.width == 0) {
                    selfPreviousIndex = 0;
                } else {
                    selfPreviousIndex = colorIndex;
                }
            }

            this.bufferPos = selfBufferPos;
            this.previousIndex = selfPreviousIndex;
        }
    }

    private static class DeltaPalette8Writer extends RasterWriterBase {
        private final CachingPalette palette;

        private byte previousByte;

        /**
         * Initializes a new instance of the DeltaPalette8Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param palette      The palette.
         */
        public DeltaPalette8Writer(JpegEncoder imageInfo, int width, int height, Palette palette, MemoryManager allocator) {
            // One row per chunk, which the end-of-chunk reset below relies on.
            super(imageInfo, width, height, 1, 8, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            CachingPalette selfPalette = this.palette;

            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            byte selfPreviousByte = this.previousByte;
            byte colorIndex;
            for (int i = 0; i < count; i++) {
                colorIndex = (byte) selfPalette.getNearestColorIndex(pixels[offset++]);
                // Difference with the previous index, modulo 256.
                selfBuffer[selfBufferPos++] = (byte) ((colorIndex & 0xff) - (selfPreviousByte & 0xff));
                selfPreviousByte = colorIndex;
            }

            this.bufferPos = selfBufferPos;
            // When this call ends the chunk, which here is one row, the next row starts from zero.
            if (this.pixelsLeft - count == 0) {
                this.previousByte = 0;
            } else {
                this.previousByte = selfPreviousByte;
            }
        }
    }

    private static class Palette8Writer extends RasterWriterBase {
        private final CachingPalette palette;

        /**
         * Initializes a new instance of the Palette8Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public Palette8Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 8, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;

            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            byte colorIndex;
            for (int i = 0; i < count; i++) {
                colorIndex = (byte) selfPalette.getNearestColorIndex(pixels[offset++]);
                selfBuffer[selfBufferPos++] = colorIndex;
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class Palette4Writer extends RasterWriterBase {
        private final CachingPalette palette;

        /**
         * Initializes a new instance of the Palette4Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public Palette4Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 4, allocator);
            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;

            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;
            int selfBitPos = this.bitPos;
            while (count > 0) {
                // Each byte holds two 4-bit pixels: bitPos 7 leaves room for 2 and bitPos 3 for 1.
                final int pixelsInByte = MathUtils.min((selfBitPos + 1) >> 2, count);
                byte b = this.buffer[selfBufferPos];
                int colorIndex;
                for (int i = 0; i < pixelsInByte; i++) {
                    colorIndex = selfPalette.getNearestColorIndex(pixels[offset++]);
                    // Clears the nibble at bitPos..bitPos-3 and writes the index there, keeping
                    // the other nibble's bits.
                    byte mask = (byte) (15 << (selfBitPos - 3));
                    b = (byte) ((b & 255 & ((byte) ~mask & 255)) & 255 | ((byte) (colorIndex << (selfBitPos - 3))) & 255);
                    selfBitPos -= 4;
                }

                bs[selfBufferPos] = b;
                count -= pixelsInByte;
                // Moving below bit 0 means the byte is full, so writing moves on to the top of the
                // next one.
                if (selfBitPos < 0) {
                    selfBitPos = 7;
                    selfBufferPos++;
                }
            }

            this.bufferPos = selfBufferPos;
            this.bitPos = selfBitPos;
        }
    }

    private static class Palette1Writer extends RasterWriterBase {
        private final CachingPalette palette;

        /**
         * Initializes a new instance of the Palette1Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param palette      The palette.
         */
        public Palette1Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, Palette palette, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 1, allocator);

            if (palette == null) {
                throw new ArgumentNullException("palette");
            }

            this.palette = new CachingPalette(palette);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            final CachingPalette selfPalette = this.palette;

            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;
            int selfBitPos = this.bitPos;
            while (count > 0) {
                // Bits left in the current byte; pixels are packed from the most significant bit.
                final int pixelsInByte = MathUtils.min(selfBitPos + 1, count);
                byte b = bs[selfBufferPos];
                int colorIndex;
                byte mask;
                for (int i = 0; i < pixelsInByte; i++) {
                    colorIndex = selfPalette.getNearestColorIndex(pixels[offset++]);
                    mask = (byte) ((1 << selfBitPos));
                    // Only index 1 sets the bit; any other index clears it.
                    if (colorIndex == 1) {
                        b = (byte) (b & 0xff | mask & 0xff);
                    } else {
                        b = (byte) (b & 0xff & ((byte) ~(mask & 0xff) & 0xff));
                    }

                    selfBitPos--;
                }

                bs[selfBufferPos] = b;
                count -= pixelsInByte;
                if (selfBitPos < 0) {
                    selfBitPos = 7;
                    selfBufferPos++;
                }
            }

            this.bufferPos = selfBufferPos;
            this.bitPos = selfBitPos;
        }
    }

    private static class LutRgbDeltaWriter extends YCbCrRasterImage {
        private byte residualRed;

        private byte residualGreen;

        private byte residualBlue;

        /**
         * Initializes a new instance of the LutRgbDeltaWriter class.
         *
         * @param stride       The width.
         * @param y            The height.
         * @param bitsPerPixel The bits per pixel.
         * @param imageInfo    The image info.
         */
        public LutRgbDeltaWriter(int stride, int y, int bitsPerPixel, JpegEncoder imageInfo, MemoryManager allocator) {
            // One row per chunk; the pixel counter is set to the width so the end-of-row test
            // works.
            super(stride, y, 1, bitsPerPixel, imageInfo, allocator);
            this.pixelsLeft = stride;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            int selfPixelsLeft = count;
            int[] ct = this.conversionTable;

            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;

            int red = this.residualRed & 0xff;
            int green = this.residualGreen & 0xff;
            int blue = this.residualBlue & 0xff;

            int r;
            int b;
            int g;
            int x;
            int rgb;

            while (selfPixelsLeft > 0) {
                rgb = pixels[offset++];

                r = rgb >> 16 & 255;
                g = rgb >> 8 & 255;
                b = rgb & 255;
                // Fixed-point table sums; each block of 256 entries belongs to one input channel
                // and the result sits in the top 16 bits. The first value is written first, then
                // the one from tables 6-8, then the one from 3-5.
                x = ct[r + 0 * 256];
                x += ct[g + 1 * 256];
                x += ct[b + 2 * 256];
                x = x >> 16;
                int cr = x;
                x = ct[r + 6 * 256];
                x += ct[g + 7 * 256];
                x += ct[b + 8 * 256];
                x = x >> 16;
                int y = x;
                x = ct[r + 3 * 256];
                x += ct[g + 4 * 256];
                x += ct[b + 5 * 256];
                x = x >> 16;
                int cb = x;

                x = cr;
                // Results are clamped to 0..255 before the difference is taken.
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }

                cr = x;
                x = y;
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                y = x;
                x = cb;
                if (x < 0) {
                    x = 0;
                } else if (x > 255) {
                    x = 255;
                }
                // Differences with the previous pixel, modulo 256.
                bs[selfBufferPos++] = (byte) (cr - red);
                bs[selfBufferPos++] = (byte) (y - green);
                bs[selfBufferPos++] = (byte) (x - blue);
                red = cr;
                green = y;
                blue = x;
                selfPixelsLeft--;
            }

            this.bufferPos = selfBufferPos;
            // Stored values reset at the end of the row so the next row starts from zero.
            if (this.pixelsLeft - count == 0) {
                this.residualRed = 0;
                this.residualGreen = 0;
                this.residualBlue = 0;
            } else {
                this.residualRed = (byte) red;
                this.residualGreen = (byte) green;
                this.residualBlue = (byte) blue;
            }
        }
    }

    private static class LutRgbWriter extends YCbCrRasterImage {
        /**
         * Initializes a new instance of the LutRgbWriter class.
         *
         * @param stride    The width.
         * @param y         The height.
         * @param total     The rows per chunk.
         * @param imageInfo The image info.
         */
        public LutRgbWriter(int stride, int y, int total, JpegEncoder imageInfo, MemoryManager allocator) {
            super(stride, y, total, 24, imageInfo, allocator);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels         The pixels.
         * @param offset         The offset.
         * @param selfPixelsLeft The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int selfPixelsLeft) {
            final int[] ct = this.conversionTable;
            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;
            // Holds the three converted values, which are written in the order they are computed.
            int[] ycc = new int[3];

            int r;
            int b;
            int g;
            int index;
            int x;
            int rgb;
            while (selfPixelsLeft > 0) {
                rgb = pixels[offset++];
                r = rgb >> 16 & 255 & 255;
                g = rgb >> 8 & 255 & 255;
                b = rgb & 255 & 255;
                x = ct[r + 0 * 256];
                x += ct[g + 1 * 256];
                x += ct[b + 2 * 256];
                x = x >> 16;
                index = 0;
                ycc[index] = x;
                x = ct[r + 6 * 256];
                x += ct[g + 7 * 256];
                x += ct[b + 8 * 256];
                x = x >> 16;
                index = 1;
                ycc[index] = x;
                x = ct[r + 3 * 256];
                x += ct[g + 4 * 256];
                x += ct[b + 5 * 256];
                x = x >> 16;
                index = 2;
                ycc[index] = x;
                for (int q = 0; q < 3; q++) {
                    if (ycc[q] < 0) {
                        ycc[q] = 0;
                    } else if (ycc[q] > 255) {
                        ycc[q] = 255;
                    }
                }
                bs[selfBufferPos++] = (byte) ycc[0];
                bs[selfBufferPos++] = (byte) ycc[1];
                bs[selfBufferPos++] = (byte) ycc[2];

                selfPixelsLeft--;
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class Rgba16Writer extends RasterWriterBase {
        private final int stride;
        private final boolean premultiplied;

        /**
         * Initializes a new instance of the Rgba16Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param stride       The stride.
         * @param bitsPerPixel Count of bits per pixel in input data.
         */
        public Rgba16Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, int stride, int bitsPerPixel, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, bitsPerPixel, allocator);
            this.stride = stride;
            // Alpha type 1 means color values are multiplied by alpha before being written.
            this.premultiplied = imageInfo.getAlphaType() == 1;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            final int bytesPerPixel = this.stride * 2;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                final int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                if (this.premultiplied) {
                    // Integer premultiply. Example: 200 at alpha 128 gives 25600 / 255 = 100.
                    r = r * a / 0xff;
                    g = g * a / 0xff;
                    b = b * a / 0xff;
                }

                selfBuffer[selfBufferPos] = (byte) r;
                // Each 8-bit value fills one byte and a zero byte follows, giving a 16-bit sample
                // with the value in its low byte.
                selfBuffer[selfBufferPos + 1] = 0;
                selfBuffer[selfBufferPos + 2] = (byte) g;
                selfBuffer[selfBufferPos + 3] = 0;
                selfBuffer[selfBufferPos + 4] = (byte) b;
                selfBuffer[selfBufferPos + 5] = 0;
                selfBuffer[selfBufferPos + 6] = (byte) a;
                selfBuffer[selfBufferPos + 7] = 0;
                // Steps over stride * 2 bytes; the writes above fill 8 bytes, which covers four
                // channels.
                selfBufferPos += bytesPerPixel;
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class RgbaDeltaWriter extends RasterWriterBase {
        private final int stride;
        private final boolean premultiplied;
        private byte previousRed;
        private byte previousGreen;
        private byte previousBlue;
        private byte previousAlpha;

        /**
         * Initializes a new instance of the RgbaDeltaWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param stride       The stride.
         * @param bitsPerPixel Count of bits per pixel in input data.
         */
        public RgbaDeltaWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, int bitsPerPixel, int stride, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, bitsPerPixel, allocator);
            this.stride = stride;
            this.premultiplied = imageInfo.getAlphaType() == 1;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            final int bytesPerPixel = this.stride * 2;
            int lastR = this.previousRed & 0xff;
            int lastG = this.previousGreen & 0xff;
            int lastB = this.previousBlue & 0xff;
            int lastA = this.previousAlpha & 0xff;
            long selfPixelsLeft = this.pixelsLeft;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                final int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                if (this.premultiplied) {
                    r = r * a / 0xff;
                    g = g * a / 0xff;
                    b = b * a / 0xff;
                }

                selfBuffer[selfBufferPos] = (byte) (r - lastR);
                selfBuffer[selfBufferPos + 1] = 0;
                selfBuffer[selfBufferPos + 2] = (byte) (g - lastG);
                selfBuffer[selfBufferPos + 3] = 0;
                selfBuffer[selfBufferPos + 4] = (byte) (b - lastB);
                selfBuffer[selfBufferPos + 5] = 0;
                selfBuffer[selfBufferPos + 6] = (byte) (a - lastA);
                selfBuffer[selfBufferPos + 7] = 0;

                selfBufferPos += bytesPerPixel;
                selfPixelsLeft--;

                // At a row boundary the previous values go back to zero, so each row's first
                // sample is stored as it is.
                if (selfPixelsLeft % this.width == 0) {
                    lastA = 0;
                    lastR = 0;
                    lastG = 0;
                    lastB = 0;
                } else {
                    lastA = a;
                    lastR = r;
                    lastG = g;
                    lastB = b;
                }
            }

            this.bufferPos = selfBufferPos;
            this.previousRed = (byte) lastR;
            this.previousGreen = (byte) lastG;
            this.previousBlue = (byte) lastB;
            this.previousAlpha = (byte) lastA;
        }
    }

    private static class Rgb16DeltaWriter extends RasterWriterBase {
        private int previousRed;
        private int previousGreen;
        private int previousBlue;

        /**
         * Initializes a new instance of the Rgb16DeltaWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         */
        public Rgb16DeltaWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 48, allocator);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            final int bytesPerPixel = 3 * 2;
            int lastR = this.previousRed;
            int lastG = this.previousGreen;
            int lastB = this.previousBlue;
            long selfPixelsLeft = this.pixelsLeft;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                // Differences are taken on 8-bit values and kept to the low byte; the high byte
                // stays zero.
                selfBuffer[selfBufferPos] = (byte) (r - lastR);
                selfBuffer[selfBufferPos + 1] = 0;
                selfBuffer[selfBufferPos + 2] = (byte) (g - lastG);
                selfBuffer[selfBufferPos + 3] = 0;
                selfBuffer[selfBufferPos + 4] = (byte) (b - lastB);
                selfBuffer[selfBufferPos + 5] = 0;

                selfBufferPos += bytesPerPixel;
                selfPixelsLeft--;

                if (selfPixelsLeft % this.width == 0) {
                    lastR = 0;
                    lastG = 0;
                    lastB = 0;
                } else {
                    lastR = r;
                    lastG = g;
                    lastB = b;
                }
            }

            this.bufferPos = selfBufferPos;
            this.previousRed = lastR;
            this.previousGreen = lastG;
            this.previousBlue = lastB;
        }
    }

    private static class RgbDeltaWriter extends DeltaWriterBase {
        /**
         * Initializes a new instance of the RgbDeltaWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         */
        public RgbDeltaWriter(JpegEncoder imageInfo, int width, int height, MemoryManager allocator) {
            super(imageInfo, width, height, 24, allocator);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;
            // Stored bytes are masked so values over 127 are not read as negative.
            int selfPreviousFirst = this.previousFirst & 0xff;
            int selfPreviousSecond = this.previousSecond & 0xff;
            int selfPreviousThird = this.previousThird & 0xff;

            for (int i = 0; i < count; i++) {
                int pixel = pixels[offset++];
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                bs[selfBufferPos] = (byte) (r - selfPreviousFirst);
                bs[selfBufferPos + 1] = (byte) (g - selfPreviousSecond);
                bs[selfBufferPos + 2] = (byte) (b - selfPreviousThird);

                selfBufferPos += 3;
                selfPreviousFirst = r;
                selfPreviousSecond = g;
                selfPreviousThird = b;
            }

            this.bufferPos = selfBufferPos;
            this.previousFirst = (byte) selfPreviousFirst;
            this.previousSecond = (byte) selfPreviousSecond;
            this.previousThird = (byte) selfPreviousThird;

            // Clears the stored values when this call finished the row, which is the whole chunk
            // here.
            resetPrevious(count);
        }
    }

    private static class ChannelDeltaWriter extends DeltaWriterBase {
        private final int stride;

        /**
         * Initializes a new instance of the ChannelDeltaWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param bitsPerPixel Count of bits per pixel in input data.
         * @param stride       The stride.
         */
        public ChannelDeltaWriter(JpegEncoder imageInfo, int width, int height, int bitsPerPixel, int stride, MemoryManager allocator) {
            super(imageInfo, width, height, bitsPerPixel, allocator);

            this.stride = stride;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;
            int selfPreviousFirst = this.previousFirst & 0xff;
            int selfPreviousSecond = this.previousSecond & 0xff;
            int selfPreviousThird = this.previousThird & 0xff;
            int selfPreviousFourth = this.previousFourth & 0xff;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                int a = (pixel >> 24) & 0xff;
                int r = (pixel >> 16) & 0xff;
                int g = (pixel >> 8) & 0xff;
                int b = pixel & 0xff;

                bs[selfBufferPos] = (byte) (r - selfPreviousFirst);
                bs[selfBufferPos + 1] = (byte) (g - selfPreviousSecond);
                bs[selfBufferPos + 2] = (byte) (b - selfPreviousThird);
                bs[selfBufferPos + 3] = (byte) (a - selfPreviousFourth);

                // Moves forward by stride bytes; the four bytes written are R, G, B, A and any
                // bytes left in the stride are not written.
                selfBufferPos += this.stride;
                selfPreviousFourth = a;
                selfPreviousFirst = r;
                selfPreviousSecond = g;
                selfPreviousThird = b;
            }

            this.bufferPos = selfBufferPos;
            this.previousFirst = (byte) selfPreviousFirst;
            this.previousSecond = (byte) selfPreviousSecond;
            this.previousThird = (byte) selfPreviousThird;
            this.previousFourth = (byte) selfPreviousFourth;

            resetPrevious(count);
        }
    }

    private static class Rgb16Writer extends RasterWriterBase {
        /**
         * Initializes a new instance of the Rgb16Writer class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         */
        public Rgb16Writer(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 48, allocator);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;
            final int bytesPerPixel = 3 * 2;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                final int r = (pixel >> 16) & 0xff;
                final int g = (pixel >> 8) & 0xff;
                final int b = pixel & 0xff;

                selfBuffer[selfBufferPos] = (byte) r;
                selfBuffer[selfBufferPos + 1] = 0;
                selfBuffer[selfBufferPos + 2] = (byte) g;
                selfBuffer[selfBufferPos + 3] = 0;
                selfBuffer[selfBufferPos + 4] = (byte) b;
                selfBuffer[selfBufferPos + 5] = 0;

                selfBufferPos += bytesPerPixel;
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class ChannelWriter extends RasterWriterBase {
        private final int stride;

        /**
         * Initializes a new instance of the ChannelWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         * @param stride       The stride.
         * @param bitsPerPixel Count of bits per pixel in input data.
         */
        public ChannelWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, int stride, int bitsPerPixel, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, bitsPerPixel, allocator);
            this.stride = stride;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] selfBuffer = this.buffer;
            int selfBufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                // Alpha is written last, after R, G and B.
                final byte a = (byte) (pixel >> 24);
                byte r = (byte) ((pixel >> 16) & 0xff);
                byte g = (byte) ((pixel >> 8) & 0xff);
                byte b = (byte) (pixel & 0xff);

                selfBuffer[selfBufferPos] = r;
                selfBuffer[selfBufferPos + 1] = g;
                selfBuffer[selfBufferPos + 2] = b;
                selfBuffer[selfBufferPos + 3] = a;
                selfBufferPos += this.stride;
            }

            this.bufferPos = selfBufferPos;
        }
    }

    private static class PremultipliedRgbWriter extends RasterWriterBase {
        /**
         * Initializes a new instance of the PremultipliedRgbWriter class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param height       The height.
         * @param rowsPerChunk The rows per chunk.
         */
        public PremultipliedRgbWriter(JpegEncoder imageInfo, int width, int height, int rowsPerChunk, MemoryManager allocator) {
            super(imageInfo, width, height, rowsPerChunk, 24, allocator);
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        @Override
        protected void writeRows(int[] pixels, int offset, int count) {
            byte[] bs = this.buffer;
            int selfBufferPos = this.bufferPos;

            for (int i = 0; i < count; i++) {
                final int pixel = pixels[offset++];
                // Multiplies by alpha as a fraction; TypeUtils.toByte turns the float result into
                // the stored byte.
                final float a = ((pixel >> 24) & 0xff) / 255.0f;
                float r = ((pixel >> 16) & 0xff) * a;
                float g = ((pixel >> 8) & 0xff) * a;
                float b = (pixel & 0xff) * a;

                bs[selfBufferPos++] = TypeUtils.toByte(r);
                bs[selfBufferPos++] = TypeUtils.toByte(g);
                bs[selfBufferPos++] = TypeUtils.toByte(b);
            }

            this.bufferPos = selfBufferPos;
        }
    }

    public static abstract class RasterWriterBase extends DisposableResource {
        protected MemoryManager allocator;

        protected int width;

        protected long pixelsLeft;

        protected byte[] buffer;

        protected int bufferPos;

        protected int bitPos;

        protected JpegEncoder imageInfo;

        private int rowsLeft;

        private int bitsPerPixel;

        private int planeCount;

        private final boolean needsTransform;

        /**
         * Initializes a new instance of the RasterWriterBase class.
         *
         * @param imageInfo    The image info.
         * @param width        The overall width.
         * @param totalHeight  The overall height.
         * @param rowsPerChunk The rows per iteration.
         * @param bitsPerPixel The bits per pixel.
         * @param allocator    Array allocation tool class instance.
         */
        protected RasterWriterBase(JpegEncoder imageInfo, int width, int totalHeight, int rowsPerChunk, int bitsPerPixel, MemoryManager allocator) {
            this.imageInfo = imageInfo;
            // The color transform is only applied to photometric 6 data when compression is
            // neither 6 nor 7.
            this.needsTransform = this.imageInfo.getPhotometric() == 6 && this.imageInfo.getCompression() != 7 && this.imageInfo.getCompression() != 6;
            this.allocator = allocator;

            this.initBuffer(width, totalHeight, rowsPerChunk, bitsPerPixel);
        }

        public void processInts(int[] pixels, RowSink rowSink) {
            // Planar config 1 means interleaved samples and 2 means separate planes; any other
            // value writes nothing.
            switch (this.imageInfo.getPlanarConfig()) {
                case 1:
                    convertChunky(pixels, rowSink);
                    break;
                case 2:
                    convertPlanar(pixels, rowSink);
                    break;
            }
        }

        public void processBytes(byte[] pixels, RowSink rowSink) {
            switch (this.imageInfo.getPlanarConfig()) {
                case 1:
                    convertChunky(pixels, rowSink);
                    break;
                case 2:
                    convertPlanar(pixels, rowSink);
                    break;
            }
        }

        /**
         * Integer log2 ceil value.
         *
         * @param value Input value.
         * @return Log2 of value.
         */
        protected static int ceilLog2(int value) {
            // Fewest bits that can index the given number of values. Example: 256 gives 8 and 300
            // gives 9; 0 or 1 give 0.
            int result = 0;
            int current = 1;
            while (current < value) {
                current <<= 1;
                result++;
            }

            // The loop already gives the ceiling.
            return result;
        }

        /**
         * For a writer do something with pixels.
         *
         * @param pixels The pixels.
         * @param offset The offset.
         * @param count  The count.
         */
        protected abstract void writeRows(int[] pixels, int offset, int count);

        protected void writeBytes(byte[] pixels, int offset, int count) {
            // Writers that take byte input must override this; only writeRows must be implemented.
            throw new NotImplementedException();
        }

        @Override
        protected void releaseManagedResources() {
            // Returns the memory measured while sizing the buffer to the allocator.
            this.allocator.releaseMeasuredMemory(this);
            super.releaseManagedResources();
        }

        private long computeBufferOffset(long count) {
            // Pixels that still fit in the buffer, capped by the request and by the pixels left in
            // the current chunk; (7 - bitPos) removes bits already used in a partial byte.
            // Example: 10 free bytes, bitPos 3, 4 bpp gives (80 - 4) / 4 = 19 pixels.
            return MathUtils.min(MathUtils.min(count, (((long) this.buffer.length - this.bufferPos) * 8 - (7 - this.bitPos)) / this.bitsPerPixel), this.pixelsLeft);
        }

        /**
         * Initializes the buffer.
         *
         * @param rowsPerChunk  The overall width.
         * @param totalHeight   The overall height.
         * @param rowsPerChunk2 The rows per iteration.
         * @param bitsPerPixel  The bits per pixel.
         */
        private void initBuffer(int rowsPerChunk, int totalHeight, int rowsPerChunk2, int bitsPerPixel) {
            this.bitPos = 7;
            this.bitsPerPixel = bitsPerPixel;
            this.width = rowsPerChunk;
            this.planeCount = rowsPerChunk2;
            this.rowsLeft = totalHeight;

            // When a row does not end on a byte boundary the chunk holds a single row, so each row
            // starts on a fresh byte and the bit position can be reset per row.
            if (rowsPerChunk * bitsPerPixel % 8 != 0) {
                this.planeCount = 1;
            }

            // Pixels in the first chunk; this counter goes down as pixels are written and drives
            // each flush.
            this.pixelsLeft = (long) this.planeCount * rowsPerChunk;
            // The total must stay under 2^32 - 1.
            if (this.pixelsLeft >= Integer.MAX_VALUE * 2L + 1L) {
                throw new ImageException(StringUtils.format("The total count of pixels can't exceed {0}", new Object[]{Long.valueOf(0xFFFFFFFFL)}));
            }

            // Bytes per row are rounded up to whole bytes before multiplying by the rows in the
            // chunk. Example: width 10 at 1 bpp gives (10 + 7) / 8 = 2 bytes per row.
            long selfCount = ((long) this.width * bitsPerPixel + 7L) / 8 * this.planeCount;

            // Counts over 32 bits fall back to the largest int length.
            if (selfCount > 0xFFFFFFFFL) {
                selfCount = Integer.MAX_VALUE;
            }
            // Under a memory limit the buffer shrinks to the measured budget, but never below one
            // pixel's whole bytes.
            if (allocator.hasMemoryLimit()) {
                selfCount = MathUtils.max(
                        MathUtils.min(allocator.measureMemory(this), selfCount),
                        (long) (bitsPerPixel / 8));
            }

            this.buffer = (byte[]) ArrayFactory.getAllocator(0).allocateArray(byte.class, selfCount);

            // Fails when the buffer cannot hold even one pixel, since the write loops would
            // otherwise never advance.
            if (this.buffer.length * 8 / bitsPerPixel == 0) {
                throw new ImageException("The buffer allocated is too small. Cannot continue execution.");
            }
        }

        /**
         * Converts chunky image.
         *
         * @param pixels            The pixels.
         * @param partialDataWriter The writer.
         */
        private void convertChunky(Object pixels, RowSink partialDataWriter) {
            long offset = 0;
            int[] ai = TypeUtils.castTo(pixels, int[].class);
            byte[] ab = TypeUtils.castTo(pixels, byte[].class);
            if (ab == null && ai == null) {
                throw new ArgumentNullException("ConvertChunkyData - Input pixels is null");
            }

            long pixelsLeft = ai == null ? ab.length : ai.length;
            long bufferSize = this.buffer.length;
            int bitsPerComponent = this.imageInfo.getBitsPerSample()[0] & 0xffff;
            int byteOrder = this.imageInfo.getByteOrder();
            long realCount = computeBufferOffset(pixelsLeft - offset);
            while (realCount > 0) {
                if (ai != null) {
                    this.writeRows(ai, (int) offset, (int) realCount);
                } else {
                    this.writeBytes(ab, (int) offset, (int) realCount);
                }

                offset += realCount;
                this.pixelsLeft -= realCount;

                // Whole pixels that still fit in the remaining buffer; the buffer is flushed only
                // when it is full or the chunk is done.
                long pixelsLeft2 = ((bufferSize - this.bufferPos) * 8 - (7 - this.bitPos)) / this.bitsPerPixel;
                if (this.pixelsLeft != 0 && pixelsLeft2 != 0) {
                    realCount = computeBufferOffset(pixelsLeft - offset);
                    continue;
                }

                // A final byte filled only in its high bits still counts, so the position moves
                // past it before flushing.
                if (this.pixelsLeft == 0 && this.bitPos != 7) {
                    // Without this the partly filled last byte would be dropped from the flushed
                    // length.
                    this.bufferPos++;
                }

                byte[] selfBuffer = this.buffer;
                int selfBufferpos = this.bufferPos;
                if (this.needsTransform) {
                    // Rows in this flush, taken from the last write count; the transform works on
                    // whole rows.
                    final int rowsCount = (int) (realCount / this.width);
                    PredictorTransform transform = PredictorTransform.create(this.imageInfo, this.width, rowsCount);
                    selfBuffer = transform.apply(this.buffer);
                    selfBufferpos = selfBuffer.length;
                }

                // Writers emit 16-bit samples low byte first and the swap is done on the whole
                // flushed range, so the length is expected to be even.
                if (bitsPerComponent == 16 && byteOrder == 18761) { // swap the bytes of 16-bit samples for the "II" byte order
                    byte tmp;
                    for (int i = 0; i < selfBufferpos; i += 2) {
                        tmp = selfBuffer[i];
                        selfBuffer[i] = selfBuffer[i + 1];
                        selfBuffer[i + 1] = tmp;
                    }
                }

                partialDataWriter.processBuffer(selfBuffer, selfBufferpos);

                // End of the chunk: report its rows, then size the next chunk, which is shorter
                // when fewer rows remain.
                if (this.pixelsLeft == 0) {
                    int rows = MathUtils.min(this.rowsLeft, this.planeCount);
                    partialDataWriter.finishRows(rows);
                    this.rowsLeft -= rows;
                    this.pixelsLeft = (long) this.width * MathUtils.min(this.rowsLeft, this.planeCount);

                    // Each new chunk starts on a fresh byte at the top bit.
                    this.bitPos = 7;
                } else if (this.bufferPos > 0 && this.bufferPos < bufferSize && this.bitPos < 7) {
                    // A byte only partly filled in the middle of a chunk moves to the front so the
                    // next write carries on in it.
                    this.buffer[0] = this.buffer[this.bufferPos];
                }

                // The buffer is always reused from the start after a flush.
                this.bufferPos = 0;
                realCount = computeBufferOffset(pixelsLeft - offset);
            }
        }

        /**
         * Convert planar buffer to the chunky output.
         *
         * @param pixels            The pixels.
         * @param partialDataWriter The writer.
         */
        private void convertPlanar(Object pixels, RowSink partialDataWriter) {
            if (partialDataWriter == null) {
                throw new ArgumentNullException("partialDataWriter");
            }

            int[] ai = TypeUtils.castTo(pixels, int[].class);
            byte[] ab = TypeUtils.castTo(pixels, byte[].class);
            if (ab == null && ai == null) {
                throw new ArgumentNullException("ConvertPlanarData - Input pixels is null");
            }

            long offset;
            long realCount;
            final PlanarRowSink planarWriter = TypeUtils.castTo(partialDataWriter, PlanarRowSink.class);
            if (planarWriter == null) {
                throw new ImageException(StringUtils.format("Processing of image data with planar configuration isn't supported for compression={0}", new Object[]{Integer.valueOf(this.imageInfo.getCompression())}));
            }

            byte[] selfBuffer;
            int bitsPerRow = this.bitsPerPixel;
            int width = this.width;
            int row = this.planeCount;
            int rowsLeft = this.rowsLeft;
            final int plains = this.imageInfo.getBitsPerSample().length;
            final int samplesPerPixel = this.imageInfo.getSamplesPerPixel();
            final int byteOrder = this.imageInfo.getByteOrder();
            // One plane gets an equal share of the chunky buffer; each plane is taken out of it
            // before being sent.
            final byte[] planeBuffer = new byte[(int) (this.buffer.length / plains)];
            int readOffset = 0;
            for (int i = 0; i < plains; i++) {
                offset = 0;
                int bitsPerComponent = this.imageInfo.getBitsPerSample()[i] & 0xffff;
                // Buffer and counters are reset before every plane, so each plane walks the whole
                // input again from offset 0.
                this.initBuffer(width, rowsLeft, row, bitsPerRow);

                selfBuffer = this.buffer;
                long pixelsLeft = ai == null ? ab.length : ai.length;
                final long bufferSize = this.buffer.length;

                realCount = computeBufferOffset(pixelsLeft - offset);
                planarWriter.beginPlane();
                while (realCount > 0) {
                    if (ai != null) {
                        this.writeRows(ai, (int) offset, (int) realCount);
                    } else {
                        this.writeBytes(ab, (int) offset, (int) realCount);
                    }

                    offset += realCount;
                    this.pixelsLeft -= realCount;

                    final long pixelsLeft2 = ((bufferSize - this.bufferPos) * 8 - (7 - this.bitPos)) / this.bitsPerPixel;
                    if (this.pixelsLeft != 0 && pixelsLeft2 != 0) {
                        realCount = computeBufferOffset(pixelsLeft - offset);
                        continue;
                    }

                    if (this.pixelsLeft == 0 && this.bitPos != 7) {
                        this.bufferPos++;
                    }

                    // Takes this plane's component out of each interleaved pixel: readOffset
                    // selects the component and matching steps one pixel at a time.
                    int writeOffset = 0;
                    int matching = readOffset;
                    for (int j = 0; j < realCount; j++) {
                        BitPlaneCopier.copyBits(selfBuffer, matching, planeBuffer, writeOffset, bitsPerComponent);
                        matching += samplesPerPixel;
                        writeOffset += bitsPerComponent;
                    }

                    byte[] bs = planeBuffer;
                    // Plane length in whole bytes. Example: 5 samples of 1 bit give (5 + 7) / 8 =
                    // 1 byte.
                    int len = (int) ((realCount * bitsPerComponent + 7L) / 8);

                    // Only the second and third planes go through the transform; the first is sent
                    // unchanged.
                    if (this.needsTransform && (i == 1 || i == 2)) {
                        final int rowsCount = (int) (realCount / this.width);
                        PredictorTransform transform = new PredictorTransform(this.imageInfo, this.width, rowsCount);
                        bs = transform.applyToPlane(planeBuffer);
                        len = bs.length;
                    }

                    if (bitsPerComponent == 16 && byteOrder == 18761) { // swap the bytes of 16-bit samples for the "II" byte order
                        byte tmp;
                        for (int k = 0; k < len; k += 2) {
                            tmp = bs[k];
                            bs[k] = bs[k + 1];
                            bs[k + 1] = tmp;
                        }
                    }

                    partialDataWriter.processBuffer(bs, len);
                    // Same end-of-chunk handling as in chunky mode, done separately for each
                    // plane.
                    if (this.pixelsLeft == 0) {
                        int rows = MathUtils.min(this.rowsLeft, this.planeCount);
                        partialDataWriter.finishRows(rows);
                        this.rowsLeft -= rows;
                        this.pixelsLeft = (long) this.width * MathUtils.min(this.rowsLeft, this.planeCount);

                        this.bitPos = 7;
                    } else if (this.bufferPos > 0 && this.bufferPos < bufferSize && this.bitPos < 7) {
                        this.buffer[0] = this.buffer[this.bufferPos];
                    }

                    this.bufferPos = 0;

                    realCount = computeBufferOffset(pixelsLeft - offset);
                }

                // The next plane reads the component that follows this one.
                readOffset += bitsPerComponent;
            }
        }
    }

    private abstract static class DeltaWriterBase extends RasterWriterBase {
        protected byte previousFirst;

        protected byte previousSecond;

        protected byte previousThird;

        protected byte previousFourth;

        /**
         * Initializes a new instance of the DeltaWriterBase class.
         *
         * @param imageInfo    The image info.
         * @param width        The width.
         * @param totalHeight  The total height.
         * @param bitsPerPixel The bits per pixel.
         */
        protected DeltaWriterBase(JpegEncoder imageInfo, int width, int totalHeight, int bitsPerPixel, MemoryManager allocator) {
            super(imageInfo, width, totalHeight, 1, bitsPerPixel, allocator);
            // One row per chunk, so the pixel counter equals the width and resetPrevious marks the
            // end of each row.
            this.pixelsLeft = width;
        }

        protected void resetPrevious(int pixelsRead) {
            // Resets only when this call used up the rest of the row.
            if (this.pixelsLeft - pixelsRead == 0) {
                this.previousFourth = this.previousFirst = this.previousSecond = this.previousThird = 0;
            }
        }
    }

}

/*
 * Decodes bitmap pixel data (plain rows, RLE8 or RLE4 runs, or an extended-compression block) for
 * rectangular chunks. It delivers the result either as bytes converted to a caller-chosen format
 * or as 32-bit ARGB ints. ImageProcessor.process drives one of two private ChunkLoader
 * implementations for each request. Both inherit PixelSourceBase.readPixelBytes, which picks the
 * read path from the header's compression code. RawDataLoader then converts the bytes to the
 * settings of a RawDataSettings2, while Argb32Loader passes them to the subclass's decodePixels or
 * to BitmapUtils. Both load methods dereference a weakly held CachedData, so it has to be set and
 * still reachable before loading.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.bitmap;

import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.memory.MemoryUtils;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.memory.TextStyle;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.text.GroupCodeFactory;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.loading.ProcessingLimits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelConverterFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3.PixelDataConverter;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.codecs.BitmapUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.OffsetStream;
import com.belvovio.parser.internal.core.common.platform.internal.imaging.internal.bitmapimages.Bmp16BppImage;
import com.belvovio.parser.internal.c.a.p.internal.image.CustomColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.DataLoader;
import com.belvovio.parser.internal.c.a.p.internal.image.IndexedColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.core.common.platform.internal.caching.CachedData;
import com.belvovio.parser.internal.core.common.platform.internal.io.DataStream;

import java.lang.ref.WeakReference;

/**
 * Base for bitmap images of one fixed bit depth: subclasses supply decodePixels for the ARGB path
 * and may override onRawBytesDecoded to see each chunk's bytes before conversion.
 */
public abstract class BmpImage2 extends BmpImageBase implements DataLoader {
    /**
     * Image source passed to ImageProcessor.process along with each chunk loader; when non-null,
     * RawDataLoader also takes its source data as the raw palette data for the pixel converter.
     */
    private final ImageSource palette;
    /**
     * Held weakly, so this image alone does not keep the cache alive; once the garbage collector
     * clears it, get returns null.
     */
    private WeakReference<CachedData> cachedData;

    protected BmpImage2(EncoderOptions header, DwgOutputStream streamSource, Palette colorPalette,
                        ImageSource palette) {
        super(header, streamSource, colorPalette);
        this.palette = palette;
    }

    /**
     * Reads through the weak reference, so the result can be null after collection even though a
     * value was set.
     */
    public CachedData getCachedData() {
        return this.cachedData.get();
    }

    /**
     * Replaces the reference; the image keeps no strong hold on value, so the caller has to keep
     * it reachable for as long as loading may happen.
     */
    public void setCachedData(CachedData value) {
        this.cachedData = new WeakReference<>(value);
    }

    /**
     * Describes the stored pixels for raw-data requests: the image's own palette, its line size,
     * and a PixelDataFormat2 picked from the bit depth, which is masked with 0xFFFF so it is
     * compared as an unsigned 16-bit count.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        RawDataSettings2 dataSection = new RawDataSettings2();
        EncoderOptions header = getHeader();
        dataSection.setColorPalette(getPalette());
        dataSection.setLineSize(header.getLineSize());
        int bitsPerPixel = header.getBitsPerPixel() & 0xFFFF;
        switch (bitsPerPixel) {
            case 1:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgbIndexed1Bpp());
                break;
            case 2:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgbIndexed2Bpp());
                break;
            case 4:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgbIndexed4Bpp());
                break;
            case 8:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgbIndexed8Bpp());
                break;
            // Sixteen-bit images pick between the 565 and 555 layouts by asking the image itself,
            // so in this case the instance has to be a Bmp16BppImage for the cast to succeed.
            case 16:
                dataSection.setPixelDataFormat(TypeUtils.<Bmp16BppImage>cast(
                        this, Bmp16BppImage.class).isRgb565() ?
                        PixelDataFormat2.getRgb16Bpp565() : PixelDataFormat2.getRgb16Bpp555());
                break;
            case 24:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgb24Bpp());
                break;
            case 32:
                dataSection.setPixelDataFormat(PixelDataFormat2.getRgb32Bpp());
                break;
            // Any other depth throws; for example, a 12-bit header yields the message "The 12 bits
            // count is not supported.".
            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The ",
                        GroupCodeFactory.toInvariantString(bitsPerPixel),
                        " bits count is not supported."}));
        }

        return dataSection;
    }

    /**
     * Raw bytes are offered only when the header does not report extended compression.
     */
    @Override
    public boolean isRawDataAvailable() {
        return !getHeader().isExtendedCompression();
    }

    /**
     * Builds a RawDataLoader from the requested settings and the cached width, gives it the cached
     * data, and lets ImageProcessor.process drive its loadChunk over the rectangle.
     */
    @Override
    public void loadRawData(Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink processor) {
        // The cache has to be reachable here; its width is what getRowBytes compares against to
        // recognise chunks spanning full rows.
        CachedData cache = this.cachedData.get();
        RawDataLoader chunk = new RawDataLoader(this, settings, processor, cache.getWidth());
        chunk.setSourceData(cache.getData());
        ImageProcessor.process(rectangle, chunk, this.palette);
    }

    /**
     * Same flow as loadRawData, but the Argb32Loader delivers one ARGB int per pixel to the
     * PixelProcessor2, and the cached width is not needed.
     */
    @Override
    public void loadPartialArgb32Pixels(Rectangle2 rectangle, PixelProcessor2 processor) {
        Argb32Loader chunk = new Argb32Loader(this, processor);
        chunk.setSourceData(this.cachedData.get().getData());
        ImageProcessor.process(rectangle, chunk, this.palette);
    }

    /**
     * Implemented per bit depth: fills pixels with one ARGB int per pixel of bounds from
     * sourceData, whose rows are rowBytes apart; used for every header without extended
     * compression, RLE output included.
     */
    public abstract void decodePixels(int[] pixels, byte[] sourceData, Rectangle2 bounds, int rowBytes);

    /**
     * Hook called by RawDataLoader.loadChunk with each chunk's bytes exactly as read, before
     * format conversion; does nothing by default.
     */
    public void onRawBytesDecoded(byte[] rawData) {
    }

    /**
     * Chunk loader for the raw-data path: reads a chunk's stored bytes, converts them to the
     * requested format, palette and row size, and passes the result to a ByteRowSink.
     */
    private static class RawDataLoader extends PixelSourceBase implements ChunkLoader {
        private final ByteRowSink processor;
        /**
         * Full image width taken from the cache; getRowBytes compares it to a chunk's right edge.
         */
        private final int width;
        private final PixelDataFormat2 pixelFormat;
        private final Palette colorPalette;
        private final int ditheringMethod;
        private final IndexedColorConverter indexedColorConverter;
        private final CustomColorConverter customColorConverter;
        private final int fallbackIndex;
        /**
         * Target row size from the settings, used only for chunks that span the full width.
         */
        private final int lineSize;

        /**
         * Reads every conversion option from the settings once at construction; loadChunk never
         * consults the settings object again.
         */
        public RawDataLoader(BmpImage2 sourceImage, RawDataSettings2 dataSection, ByteRowSink processor,
                             int width) {
            super(sourceImage);
            this.processor = processor;
            this.width = width;
            this.pixelFormat = dataSection.getPixelDataFormat();
            this.colorPalette = dataSection.getColorPalette();
            this.ditheringMethod = dataSection.getDitheringMethod();
            this.indexedColorConverter = dataSection.getIndexedColorConverter();
            this.customColorConverter = dataSection.getCustomColorConverter();
            this.fallbackIndex = dataSection.getFallbackIndex();
            this.lineSize = dataSection.getLineSize();
        }

        /**
         * Per chunk: read the stored bytes, let the owner see them, convert into a buffer of
         * getRowBytes times the chunk height, then hand it to the sink with the chunk's top-left
         * corner and its right/bottom edge as the end point.
         */
        @Override
        public final void loadChunk(Rectangle2 rectangle) {
            byte[] rawData = readPixelBytes(rectangle);
            this.owner.onRawBytesDecoded(rawData);
            EncoderOptions header = this.owner.getHeader();
            EncoderOptions temp = new EncoderOptions();
            temp.initialize();
            temp.setWidth(header.getWidth());
            temp.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);
            // Sized by the target layout, not the source: a 4-bit target chunk at left 0 and 10
            // pixels wide, in a wider image, gets (40 + 7) / 8 = 5 bytes per row.
            byte[] converted = new byte[this.getRowBytes(rectangle) * rectangle.getHeight()];
            this.createPixelConverter(header, rectangle).convert(rectangle, rawData, 0, converted, 0);
            this.processor.process(
                    rectangle, converted, rectangle.getLocation(),
                    new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        /**
         * Estimates the two buffers loadChunk allocates. The first is the source rows at the
         * scanline writer's byte count. The second is the target rows at the line size of a
         * temporary header set to the image width and the target depth. Each is multiplied by the
         * chunk height.
         */
        @Override
        public long estimateSize(Rectangle2 rectangle) {
            ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
            long size = MemoryUtils.calculateArraySize(byte.class, writer.rowByteCount * rectangle.getHeight());
            EncoderOptions temp = new EncoderOptions();
            temp.initialize();
            temp.setWidth(this.owner.getHeader().getWidth());
            temp.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += MemoryUtils.calculateArraySize(byte.class, temp.getLineSize() * rectangle.getHeight());
            return size;
        }

        /**
         * Per-row form of estimateSize, with the same two terms for a single row.
         */
        @Override
        public long estimateRowSize(Rectangle2 rectangle) {
            ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
            long size = MemoryUtils.calculateArraySize(byte.class, writer.rowByteCount);
            EncoderOptions temp = new EncoderOptions();
            temp.initialize();
            temp.setWidth(this.owner.getHeader().getWidth());
            temp.setBitsPerPixel(this.pixelFormat.getBitsPerPixel() & 0xFFFF);
            size += MemoryUtils.calculateArraySize(byte.class, temp.getLineSize());
            return size;
        }

        /**
         * Constant overhead independent of the rectangle: 32 + 24 + 2 = 58.
         */
        @Override
        public long estimateFixedSize() {
            long size = 32;
            size += 8 + 8 + 8;
            size += 2;
            return size;
        }

        /**
         * Builds the converter for one chunk. The source side is the chunk size, the stored row
         * stride from the scanline writer, and the image's palette and format. The target side is
         * the settings' palette and format, the target row bytes, dithering, both color converters
         * and the fallback index. The owner's raw palette data is added when present.
         */
        private PixelDataConverter createPixelConverter(EncoderOptions header, Rectangle2 rectangle) {
            Object rawPaletteData = null;
            if (((BmpImage2) this.owner).palette != null) {
                rawPaletteData = ((BmpImage2) this.owner).palette.getSourceData();
            }

            ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
            return PixelConverterFactory.convert(
                    rectangle.getWidth(), rectangle.getHeight(), writer.rowByteCount,
                    this.owner.getPalette(), header.getPixelDataFormat(),
                    rectangle, this.colorPalette, this.pixelFormat, this.getRowBytes(rectangle),
                    this.ditheringMethod, this.indexedColorConverter, this.customColorConverter,
                    this.fallbackIndex, rawPaletteData);
        }

        /**
         * Bytes per target row for a chunk. A full-width chunk uses the configured line size,
         * which keeps any row padding. A partial chunk spans from the byte holding its left pixel
         * to the byte holding its right edge: with 4 bits per pixel, left 3 and right 10, the
         * offset is 12 / 8 = 1 and the span is (40 + 7) / 8 - 1 = 4.
         */
        private int getRowBytes(Rectangle2 rectangle) {
            int left = rectangle.getLeft();
            int right = rectangle.getRight();
            if (left == 0 && right == this.width) {
                return this.lineSize;
            } else {
                int bitsPerPixel = this.pixelFormat.getBitsPerPixel();
                int offset = bitsPerPixel * left / 8;
                int width = (bitsPerPixel * right + 7) / 8 - offset;
                return width;
            }
        }
    }

    /**
     * Reading logic shared by both loaders; readPixelBytes returns a chunk's pixels at the stored
     * bit depth.
     */
    private static class PixelSourceBase extends TextStyle {
        protected final BmpImage2 owner;

        protected PixelSourceBase(BmpImage2 sourceImage) {
            this.owner = sourceImage;
        }

        /**
         * Compression 1 is decoded as RLE8 and 2 as RLE4, both from the stream's current position.
         * Extended compression reads a single block. Any other code copies uncompressed rows at
         * the offsets the scanline writer gives.
         */
        protected byte[] readPixelBytes(Rectangle2 rectangle) {
            EncoderOptions header = this.owner.getHeader();
            // RLE8 is rejected for any depth other than 8, since its decoder writes one byte per
            // pixel.
            if (header.getCompression() == 1L) {
                if ((header.getBitsPerPixel() & 0xFFFF) != 8) {
                    throw new NotSupportedException(StringUtils.format(
                            "BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                } else {
                    // One byte per pixel, row-major within the chunk; pixels no run reaches stay
                    // zero.
                    byte[] result = new byte[rectangle.getWidth() * rectangle.getHeight()];
                    OffsetStream stream = new OffsetStream(this.owner.getStreamSource().getStream());

                    try {
                        // Decoding starts wherever the underlying stream currently stands.
                        stream.setPosition(stream.getBaseStream().getPosition());
                        int y = 0;
                        int yInc = 0;
                        // positive height means the rows are stored bottom-up
                        if (header.getHeight() >= 0) {
                            y = header.getHeight() - 1;
                            yInc = -1;
                        } else {
                            y = 0;
                            yInc = 1;
                        }

                        decodeRle8(stream, result, rectangle, header.getWidth(), y, yInc);
                    } finally {
                        stream.dispose();
                    }

                    return result;
                }
            } else if (header.getCompression() == 2L) {
                // RLE4 packs two pixels per byte, so any depth other than 4 is rejected.
                if ((header.getBitsPerPixel() & 0xFFFF) != 4) {
                    throw new NotSupportedException(StringUtils.format(
                            "BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.",
                            new Object[]{Integer.valueOf(header.getBitsPerPixel())}));
                } else {
                    // Two pixels per byte, so a 10 by 4 chunk gets 40 / 2 = 20 bytes.
                    byte[] result = new byte[rectangle.getWidth() * rectangle.getHeight() / 2];
                    OffsetStream stream = new OffsetStream(this.owner.getStreamSource().getStream());

                    try {
                        stream.setPosition(stream.getBaseStream().getPosition());
                        int y = 0;
                        int yInc = 0;
                        // positive height means the rows are stored bottom-up
                        if (header.getHeight() >= 0) {
                            y = header.getHeight() - 1;
                            yInc = -1;
                        } else {
                            y = 0;
                            yInc = 1;
                        }

                        decodeRle4(stream, result, rectangle.Clone(), header.getWidth(), y, yInc);
                    } finally {
                        stream.dispose();
                    }

                    return result;
                }
            } else if (header.isExtendedCompression()) {
                return readUncompressedBytes(rectangle);
            } else {
                // Uncompressed data: the writer gives the chunk's bytes per row, the stream offset
                // of its first row and the step between rows, and the rows are copied into one
                // contiguous buffer.
                ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
                byte[] result = new byte[writer.rowByteCount * rectangle.getHeight()];
                readRows(result, writer.rowByteCount, writer.startOffset, writer.rowStep, rectangle.getHeight());
                return result;
            }
        }

        /**
         * Decodes RLE8 codes two bytes at a time, tracking x and the stored row y, and keeps only
         * pixels inside the rectangle. Decoding ends at end of stream, at the end-of-bitmap
         * escape, or once y has passed the rectangle in the direction of rowStep.
         */
        private static void decodeRle8(DataStream stream, byte[] pixelBytes, Rectangle2 rectangle, int width,
                                       int startRow, int rowStep) {
            int x = 0;
            int y = startRow;

            // With a negative rowStep the loop stops once y falls below the chunk's top; with a
            // positive one it stops once y passes the bottom. In both cases no later row can land
            // inside the chunk.
            while ((rowStep >= 0 || y >= rectangle.getTop()) && (rowStep <= 0 || y <= rectangle.getBottom())) {
                // Every branch that handles a code breaks out of this block to read the next pair;
                // only falling through to the return below ends decoding.
                nextCode:
                {
                    int firstByte = stream.readByte();
                    int secondByte = stream.readByte();
                    if (firstByte < 0 || secondByte < 0) {
                        return; // end of stream
                    }
                    int count;
                    int i;
                    int xOld;
                    if (firstByte != 0) {
                        // encoded run: the second byte repeated count times
                        count = firstByte & 255;

                        // A run stops at the row end even if count is larger; the remaining
                        // repeats are dropped, not wrapped to the next row.
                        for (i = 0; i < count && x != width; ++i) {
                            xOld = x;
                            x = xOld + 1;
                            if (rectangle.contains(xOld, y)) {
                                // x was already advanced, so x - 1 is the pixel just decoded: for
                                // a chunk at left 2, top 0 and width 4, pixel (3, 1) lands at
                                // index 1 * 4 + 1 = 5.
                                pixelBytes[(y - rectangle.getTop()) * rectangle.getWidth() +
                                        (x - 1 - rectangle.getLeft())] = (byte) secondByte;
                            }
                        }
                        break nextCode;
                    } else {
                        // escape: 0 = end of line, 1 = end of bitmap, 2 = delta, otherwise an absolute run
                        if (secondByte == 0) {
                            x = 0;
                            y += rowStep;
                            break nextCode;
                        }

                        if (secondByte != 1) {
                            if (secondByte == 2) {
                                // Delta offsets are read as unsigned bytes, and dy is applied in
                                // the direction of rowStep.
                                int dx = stream.readByte();
                                int dy = stream.readByte();
                                x += dx & 255;
                                y += (dy & 255) * rowStep;
                                // A delta that lands at or past the row end throws
                                // IndexOutOfRangeException.
                                if (x >= width) {
                                    throw new IndexOutOfRangeException("X coordinate is out of bounds");
                                }
                                break nextCode;
                            }

                            // For the absolute-run escape, the second byte is the number of
                            // literal pixels that follow.
                            count = secondByte & 255;
                            // absolute runs are padded to a 16-bit boundary
                            byte[] extraBytes = new byte[(count * 8 + 15) / 16 * 2];
                            // For example, a run of 3 reads (24 + 15) / 16 * 2 = 4 bytes, one of
                            // them padding. All of them are consumed even if the row ends early,
                            // so the next code is read from the right place.
                            stream.read(extraBytes, 0, extraBytes.length);

                            for (i = 0; i < count && x != width; ++i) {
                                xOld = x;
                                x = xOld + 1;
                                if (rectangle.contains(xOld, y)) {
                                    pixelBytes[(y - rectangle.getTop()) * rectangle.getWidth() +
                                            (x - 1 - rectangle.getLeft())] = extraBytes[i];
                                }
                            }
                            break nextCode;
                        }
                    }

                    // Reached only for the end-of-bitmap escape, where the second byte is 1.
                    return;
                }
            }

        }

        /**
         * Same code structure as decodeRle8, but pixels are 4-bit and packed two per output byte.
         * nibble counts the bits written along the current row, so nibble % 8 tells whether the
         * next pixel goes into the high half (0) or the low half (4) of a byte.
         */
        private static void decodeRle4(DataStream stream, byte[] pixelBytes, Rectangle2 rectangle, int width,
                                       int startRow, int rowStep) {
            int x = 0;
            int nibble = 0;
            int y = startRow;

            while ((rowStep >= 0 || y >= rectangle.getTop()) && (rowStep <= 0 || y <= rectangle.getBottom())) {
                nextCode:
                {
                    int firstByte = stream.readByte();
                    int secondByte = stream.readByte();
                    if (firstByte < 0 || secondByte < 0) {
                        return; // end of stream
                    }
                    if (firstByte != 0) {
                        // Single-element arrays let the helper advance the caller's x and nibble.
                        int[] x_ref = new int[]{x};
                        int[] nibble_ref = new int[]{nibble};
                        decodeRle4EncodedRun(pixelBytes, rectangle, width, firstByte, secondByte, x_ref, y, nibble_ref);
                        x = x_ref[0];
                        nibble = nibble_ref[0];
                        break nextCode;
                    } else {
                        // escape: 0 = end of line, 1 = end of bitmap, 2 = delta, otherwise an absolute run
                        if (secondByte == 0) {
                            // A new row starts on a byte boundary, so the nibble counter resets
                            // together with x.
                            nibble = 0;
                            x = 0;
                            y += rowStep;
                            break nextCode;
                        }

                        if (secondByte != 1) {
                            if (secondByte == 2) {
                                int dx = stream.readByte();
                                int dy = stream.readByte();
                                x += dx & 255;
                                y += (dy & 255) * rowStep;
                                // Skipped pixels still advance the nibble position by 4 bits each,
                                // so later writes land in the correct half of a byte.
                                nibble += 4 * (dx & 255);
                                if (x >= width) {
                                    throw new IndexOutOfRangeException("X coordinate is out of bounds");
                                }
                                break nextCode;
                            }

                            int[] x_ref = new int[]{x};
                            int[] nibble_ref = new int[]{nibble};
                            BmpImage2.PixelSourceBase.readRle4AbsoluteRun(stream, pixelBytes, rectangle, width, secondByte, x_ref, y,
                                    nibble_ref);
                            x = x_ref[0];
                            nibble = nibble_ref[0];
                            break nextCode;
                        }
                    }

                    // Reached only for the end-of-bitmap escape.
                    return;
                }
            }

        }

        /**
         * Copies an absolute RLE4 run; firstByte here carries the pixel count from the escape
         * code. Each stored byte yields its high nibble, then its low nibble, and writing stops
         * after count pixels or at the row end.
         */
        private static void readRle4AbsoluteRun(DataStream stream, byte[] pixelBytes, Rectangle2 rectangle, int width,
                                                 int firstByte, int[] x_ref, int y, int[] nibble_ref) {
            int count = firstByte & 255;
            // absolute runs are padded to a 16-bit boundary
            byte[] extraBytes = new byte[(count * 4 + 15) / 16 * 2];
            stream.read(extraBytes, 0, extraBytes.length);
            int i = 0;

            for (int j = 0; j < extraBytes.length && x_ref[0] != width; ++j) {
                byte sa = (byte)((extraBytes[j] & 255) >> 4);
                if (rectangle.contains(x_ref[0], y)) {
                    // Output rows are rectangle width / 2 bytes long, and each pair of adjacent
                    // pixels shares one byte.
                    int pixelBytesIndex =
                            (y - rectangle.getTop()) * (rectangle.getWidth() / 2) +
                                    (x_ref[0] - rectangle.getLeft()) / 2;
                    
                    if (nibble_ref[0] % 8 == 0) {
                        // Values are ORed into the byte, which relies on the freshly allocated
                        // buffer being zero: the high nibble is shifted into place and the low
                        // nibble is added as is.
                        pixelBytes[pixelBytesIndex] = (byte)((sa & 255) << 4 | pixelBytes[pixelBytesIndex] & 255);
                    } else {
                        pixelBytes[pixelBytesIndex] = (byte)(pixelBytes[pixelBytesIndex] & 255 | sa & 255);
                    }
                }

                nibble_ref[0] += 4;
                x_ref[0]++;
                // The count can end between the two nibbles of one stored byte, so it is checked
                // after each pixel.
                ++i;
                if (i >= count) {
                    break;
                }

                sa = (byte)(extraBytes[j] & 255 & 15);
                if (rectangle.contains(x_ref[0], y)) {
                    int pixelBytesIndex =
                        (y - rectangle.getTop()) * (rectangle.getWidth() / 2) +
                                (x_ref[0] - rectangle.getLeft()) / 2;
                    
                    if (nibble_ref[0] % 8 == 0) {
                        pixelBytes[pixelBytesIndex] = (byte)((sa & 255) << 4 | pixelBytes[pixelBytesIndex] & 255);
                    } else {
                        pixelBytes[pixelBytesIndex] = (byte)(pixelBytes[pixelBytesIndex] & 255 | sa & 255);
                    }
                }

                nibble_ref[0] += 4;
                x_ref[0]++;
                ++i;
                if (i >= count) {
                    break;
                }
            }

        }

        /**
         * Writes an encoded RLE4 run in which secondByte holds two pixel values that alternate for
         * count pixels: count 3 with 0x12 gives pixels 1, 2, 1. The run stops at the row end.
         */
        private static void decodeRle4EncodedRun(byte[] pixelBytes, Rectangle2 rectangle, int width, int firstByte,
                                                  int secondByte, int[] x_ref, int y, int[] nibble_ref) {
            int count = firstByte & 255;
            byte sa = (byte)(secondByte >> 4);
            byte sb = (byte)(secondByte & 15);

            for (int i = 0; i < count && x_ref[0] != width; ++i) {
                if (rectangle.contains(x_ref[0], y)) {
                    int pixelBytesIndex =
                        (y - rectangle.getTop()) * (rectangle.getWidth() / 2) +
                                (x_ref[0] - rectangle.getLeft()) / 2;
                    // the run alternates between the high and the low nibble
                    byte value = i % 2 == 0 ? sa : sb;

                    // The nibble counter, not x, decides which half of the output byte receives
                    // the value.
                    if (nibble_ref[0] % 8 == 0) {
                        pixelBytes[pixelBytesIndex] =
                                (byte)((value & 255) << 4 | pixelBytes[pixelBytesIndex] & 255);
                    } else {
                        pixelBytes[pixelBytesIndex] = (byte)(pixelBytes[pixelBytesIndex] & 255 | value & 255);
                    }
                }

                nibble_ref[0] += 4;
                x_ref[0]++;
            }

        }

        /**
         * Reads a block sized by BitmapUtils.getBufferSize for the chunk's width and height in one
         * call, starting at the underlying stream's current position, with no row stepping.
         */
        private byte[] readUncompressedBytes(Rectangle2 rectangle) {
            byte[] bytes = new byte[BitmapUtils.getBufferSize(rectangle.getWidth(), rectangle.getHeight())];
            OffsetStream stream = new OffsetStream(this.owner.getStreamSource().getStream());

            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                stream.read(bytes, 0, bytes.length);
            } finally {
                stream.close();
            }

            return bytes;
        }

        /**
         * Copies height rows of rowBytes each into buffer back to back. It seeks before every row
         * because stored rows are rowStep apart, which need not equal rowBytes.
         */
        private void readRows(byte[] buffer, int rowBytes, long position, long rowStep, int height) {
            OffsetStream stream = new OffsetStream(this.owner.getStreamSource().getStream());

            try {
                for (int y = 0; y < height; ++y) {
                    stream.setPosition(position);
                    stream.read(buffer, y * rowBytes, rowBytes);
                    position += rowStep;
                }
            } finally {
                stream.close();
            }

        }
    }

    /**
     * Chunk loader for the ARGB path: reads a chunk's stored bytes, decodes them to one int per
     * pixel and passes the array to a PixelProcessor2.
     */
    private static class Argb32Loader extends PixelSourceBase implements ChunkLoader {
        private final PixelProcessor2 processor;

        public Argb32Loader(BmpImage2 sourceImage, PixelProcessor2 processor) {
            super(sourceImage);
            this.processor = processor;
        }

        @Override
        public final void loadChunk(Rectangle2 rectangle) {
            // Guards the pixel allocation with the configured limit, where a limit of zero or less
            // disables the check. An oversize chunk throws OutOfMemoryError before anything is
            // allocated or read.
            int newLength = rectangle.getWidth() * rectangle.getHeight();
            int limit = ProcessingLimits.getMaxPixels();
            if (limit > 0 && newLength > limit) {
                throw new OutOfMemoryError();
            }

            int[] argb32Bytes = new int[newLength];
            byte[] data = readPixelBytes(rectangle);
            // The row stride is derived from the returned buffer: a 10 by 4 RLE8 chunk gives 40
            // bytes, so 10 per row.
            int rowBytes = data.length / rectangle.getHeight();
            this.decodeArgbPixels(argb32Bytes, data, rectangle.Clone(), rowBytes);
            this.processor.process(
                rectangle, argb32Bytes, rectangle.getLocation(),
                    new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        /**
         * Estimate of the int pixel array plus the source bytes as the scanline writer lays them
         * out for the chunk.
         */
        @Override
        public long estimateSize(Rectangle2 rectangle) {
            long size = MemoryUtils.calculateArraySize(int.class, rectangle.getWidth() * rectangle.getHeight());
            ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
            size += MemoryUtils.calculateArraySize(byte.class, writer.rowByteCount * rectangle.getHeight());
            return size;
        }

        /**
         * The same two terms for a single row.
         */
        @Override
        public long estimateRowSize(Rectangle2 rectangle) {
            long size = MemoryUtils.calculateArraySize(int.class, rectangle.getWidth());
            ScanlineWriter writer = this.owner.getScanlineWriter(rectangle);
            size += MemoryUtils.calculateArraySize(byte.class, writer.rowByteCount);
            return size;
        }

        /**
         * Independent of the rectangle: the size of a one-element int array plus a one-element
         * byte array.
         */
        @Override
        public long estimateFixedSize() {
            return MemoryUtils.calculateArraySize(int.class, 1) + MemoryUtils
                    .calculateArraySize(byte.class, 1);
        }

        /**
         * Extended compression is decoded by BitmapUtils using the header's compression code;
         * everything else goes to the subclass's decodePixels with the derived row stride.
         */
        private void decodeArgbPixels(int[] argb32Bytes, byte[] sourceData, Rectangle2 bounds, int rowBytes) {
            EncoderOptions header = this.owner.getHeader();
            if (header.isExtendedCompression()) {
                BitmapUtils.decodeCompressed(header.getCompression(), argb32Bytes, sourceData, bounds.Clone());
            } else {
                this.owner.decodePixels(argb32Bytes, sourceData, bounds, rowBytes);
            }

        }
    }
}

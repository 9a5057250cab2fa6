/*
 * Base loader that serves BMP pixels for rectangular areas, either as ARGB ints or as raw bytes
 * converted to a caller's format. loadRawData and loadPartialArgb32Pixels each wrap the request in
 * an adapter and pass it to DecodeScheduler with the load options; each adapter implements
 * processArea along with memory estimates per area, per row and per pixel. Both adapters extend
 * PixelDecoder, which reads an area's bytes from the shared stream by one of three paths: it
 * expands RLE8 or RLE4 runs (compression 1 or 2), copies an embedded image's bytes, or reads
 * uncompressed rows using the layout from getRowLayout. ARGB decoding of plain data is left to
 * subclasses through decodePixels, and raw requests go through a converter from
 * PixelConverterFactory. setImage must be called before either load method, since both read the
 * image's width or loading context.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.c.a.i.IColorConverter;
import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IIndexedColorConverter;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.IPartialRawDataLoader;
import com.belvovio.parser.internal.c.a.i.IRasterImageArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.PixelDataFormat;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RawDataSettings;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.vendor.graphics.imaging.fileformats.bmp.BmpImage;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.raster.PixelSource;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.raster.DecodeScheduler;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.raster.MemoryLimit;
import com.belvovio.parser.internal.c.a.i.internal.pixelconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.i.internal.pixelconvert.PixelConverterFactory;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.memory.elementCount;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.memory.getLayerMode;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.text.Int32Formatter;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.i.internal.pixeldecoding.Rgb16Decoder;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.streams.StreamWrapper;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.embedded.EmbeddedImageDecoder;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;

public abstract class BmpRasterImageLoader extends RawDataReader implements IRasterImageArgb32PixelLoader {

    /**
     * May be null; createConverter checks for that before taking the user data from it.
     */
    private final LoadOptions loadOptions;
    /**
     * Must be set before loadRawData or loadPartialArgb32Pixels runs; both dereference it for the
     * loading context, and loadRawData also reads its width.
     */
    private BmpImage image;

    protected BmpRasterImageLoader(BitmapHeader fileHeader, StreamContainer stream, IColorPalette colorPalette, LoadOptions loadOptions) {
        super(fileHeader, stream, colorPalette);
        this.loadOptions = loadOptions;
    }

    public BmpImage getImage() {
        return this.image;
    }

    public void setImage(BmpImage value) {
        this.image = value;
    }

    /**
     * entireFrameStride is the byte length of one source row, derived in
     * Argb32PixelLoader.processArea as the data length divided by the area height.
     */
    public abstract void decodePixels(int[] target, byte[] sourceData, Rectangle entireFrame, int entireFrameStride);

    /**
     * Hook that receives the freshly read source bytes in RawDataPartialLoader.processArea before
     * conversion; the default does nothing.
     */
    public void onRawDataRead(byte[] Data) {
    }

    @Override
    public RawDataSettings getRawDataSettings() {
        RawDataSettings settings = new RawDataSettings();

        BitmapHeader infoHeader = getInfoHeader();
        settings.setColorPalette(getPalette());
        // getNamespace is the stored line length that getRowLayout also uses as the row stride.
        settings.setLineSize(infoHeader.getNamespace());
        // The mask reads the bit count as an unsigned 16-bit value.
        int bitsPerPixel = infoHeader.getBitCount() & 0xFFFF;
        switch (bitsPerPixel) {
            case 32:
                settings.setPixelDataFormat(PixelDataFormat.getRgb32Bpp());
                break;

            case 24:
                settings.setPixelDataFormat(PixelDataFormat.getRgb24Bpp());
                break;

            case 16:
                // The 16-bit case needs this loader to be an Rgb16Decoder, since its getRgb565
                // flag chooses between the 565 and 555 layouts.
                boolean is565 = TypeUtils.cast(this, Rgb16Decoder.class).getRgb565();
                settings.setPixelDataFormat(is565 ? PixelDataFormat.getRgb16Bpp565() : PixelDataFormat.getRgb16Bpp555());
                break;
            case 8:
                settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed8Bpp());
                break;
            case 4:
                settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed4Bpp());
                break;
            case 2:
                settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed2Bpp());
                break;
            case 1:
                settings.setPixelDataFormat(PixelDataFormat.getRgbIndexed1Bpp());
                break;
            // Any other depth, for example 12, throws NotSupportedException with the count in the
            // message.
            default:
                throw new NotSupportedException(StringUtils.concat(new String[]{"The ", Int32Formatter.format(bitsPerPixel), " bits count is not supported."}));
        }
        return settings;
    }

    @Override
    public boolean isRawDataAvailable() {
        // Embedded images offer only the ARGB path, where EmbeddedImageDecoder does the decoding.
        return !getInfoHeader().isEmbeddedImage();
    }

    @Override
    public void loadRawData(Rectangle area, RawDataSettings settings, IPartialRawDataLoader loader) {
        // The image width lets the adapter recognise full-width areas and use the settings' line
        // size for them.
        RawDataPartialLoader loaderAdapter = new RawDataPartialLoader(this, settings, loader, image.getWidth());
        loaderAdapter.setLoadingContext(image.getLoadingContext());
        DecodeScheduler.schedule(area, loaderAdapter, this.loadOptions);
    }

    @Override
    public void loadPartialArgb32Pixels(Rectangle area, IPartialArgb32PixelLoader loader) {
        Argb32PixelLoader loaderAdapter = new Argb32PixelLoader(this, loader);
        loaderAdapter.setLoadingContext(image.getLoadingContext());
        DecodeScheduler.schedule(area, loaderAdapter, this.loadOptions);
    }

    private static class Argb32PixelLoader extends PixelDecoder implements PixelSource {

        private final IPartialArgb32PixelLoader pixelLoader;

        public Argb32PixelLoader(BmpRasterImageLoader rasterImageLoader, IPartialArgb32PixelLoader loader) {
            super(rasterImageLoader);
            this.pixelLoader = loader;
        }

        @Override
        public final void processArea(Rectangle area) {
            // Example: a 100 by 50 area needs 5000 ints; with a positive limit below that,
            // OutOfMemoryError is thrown before allocation, and a limit of 0 or less disables the
            // check.
            int bufferSize = area.getWidth() * area.getHeight();
            int maxBufferSize = MemoryLimit.getMaxBufferSize();
            if (maxBufferSize > 0 && bufferSize > maxBufferSize) {
                throw new OutOfMemoryError();
            }
            int[] pixels = new int[bufferSize];
            // Read the pixels.
            byte[] data = readPixelData(area);
            // Stride is taken from what was read: rowSize bytes for uncompressed data, the area
            // width for RLE8, and (width+1)/2 for RLE4, e.g. 3 bytes for a 5-pixel-wide area.
            int dataRowByteCount = data.length / area.getHeight();

            // Convert to ARGB
            decodeToArgb(pixels, data, area.Clone(), dataRowByteCount);
            // The caller receives the area, one ARGB int per pixel in row order, the top-left
            // corner and the right-bottom corner.
            pixelLoader.process(area, pixels, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }

        /**
         * Example: a 100 by 50 area with a row layout of 300 bytes counts 5000 ints plus 300*50 =
         * 15000 bytes of raw rows.
         */
        @Override
        public long getRequiredMemory(Rectangle area) {
            // Buffer.
            long requiredMemory = elementCount.sizeOf(int.class, area.getWidth() * area.getHeight());
            // Raw data.
            ScanLayout layout = this.loader.getRowLayout(area);
            requiredMemory += elementCount.sizeOf(byte.class, layout.rowSize * area.getHeight());
            return requiredMemory;
        }

        /**
         * Same sum as getRequiredMemory for a single row: one row of ints plus one raw row of
         * layout.rowSize bytes.
         */
        @Override
        public long getRowMemory(Rectangle area) {
            // One row of a buffer.
            long requiredMemory = elementCount.sizeOf(int.class, area.getWidth());
            // One row of the raw data.
            ScanLayout layout = this.loader.getRowLayout(area);
            requiredMemory += elementCount.sizeOf(byte.class, layout.rowSize);
            return requiredMemory;
        }

        /**
         * Counts one int for the colour buffer and one raw byte per pixel.
         */
        @Override
        public long getPixelOverhead() {
            // A temporary color buffer overhead.
            long requiredMemory = elementCount.sizeOf(int.class, 1);
            // One raw data row pixel overhead.
            requiredMemory += elementCount.sizeOf(byte.class, 1);
            return requiredMemory;
        }

        /**
         * The compression value picks the embedded decoder's format; plain data goes to the
         * subclass's decodePixels.
         */
        private void decodeToArgb(int target[], byte[] sourceData, Rectangle entireFrame, int entireFrameStride) {
            BitmapHeader infoHeader = this.loader.getInfoHeader();
            if (infoHeader.isEmbeddedImage()) {
                EmbeddedImageDecoder.decode(infoHeader.getCompression(), target, sourceData, entireFrame.Clone());
            } else {
                this.loader.decodePixels(target, sourceData, entireFrame, entireFrameStride);
            }
        }
    }

    /**
     * Reads every value it needs from the settings once, in the constructor.
     */
    private static class RawDataPartialLoader extends PixelDecoder implements PixelSource {

        private final IPartialRawDataLoader rawDataLoader;
        private final int width;
        private final PixelDataFormat pixelFormat;
        private final IColorPalette colorPalette;
        private final int ditheringMethod;
        private final IIndexedColorConverter indexedConverter;
        private final IColorConverter customConverter;
        private final int fallbackIndex;
        private final int lineSize;

        public RawDataPartialLoader(BmpRasterImageLoader rasterImageLoader, RawDataSettings settings, IPartialRawDataLoader rawDataLoader, int layerWidth) {
            super(rasterImageLoader);
            this.rawDataLoader = rawDataLoader;
            this.width = layerWidth;
            this.pixelFormat = settings.getPixelDataFormat();
            this.colorPalette = settings.getColorPalette();
            this.ditheringMethod = settings.getDitheringMethod();
            this.indexedConverter = settings.getIndexedColorConverter();
            this.customConverter = settings.getCustomColorConverter();
            this.fallbackIndex = settings.getFallbackIndex();
            this.lineSize = settings.getLineSize();
        }

        @Override
        public final void processArea(Rectangle area) {
            // Subclasses see the source bytes through onRawDataRead before they are converted.
            byte[] rawData = readPixelData(area);
            this.loader.onRawDataRead(rawData);
            //create a header for a request pixel format
            BitmapHeader infoHeader = this.loader.getInfoHeader();
            BitmapHeader outputInfoHeader = new BitmapHeader();
            outputInfoHeader.initialize();
            outputInfoHeader.setWidth(infoHeader.getWidth());
            outputInfoHeader.setBitCount(pixelFormat.getBitsPerPixel() & 0xFFFF);
            // The output holds getRowByteCount(area) bytes per area row, so a partial-width area
            // gets a tightly packed row rather than a full line.
            byte[] data = new byte[getRowByteCount(area) * area.getHeight()];
            // The source header is passed, so the converter is told the file's own pixel format
            // together with the requested pixelFormat.
            ColorConverter converter = createConverter(infoHeader, area);
            converter.convert(area, rawData, 0, data, 0);
            rawDataLoader.process(area, data, area.getLocation(), new Point(area.getRight(), area.getBottom()));
        }

        @Override
        public long getRequiredMemory(Rectangle area) {
            // Loaded pixels.
            ScanLayout layout = this.loader.getRowLayout(area);
            // Counts the source rows read for the area plus output rows sized by a temporary
            // header of full image width at the requested bit count, so each output row is
            // estimated as a whole stored line even for a narrow area.
            long requiredMemory = elementCount.sizeOf(byte.class, layout.rowSize * area.getHeight());
            // Output result data.
            BitmapHeader outputInfoHeader = new BitmapHeader();
            outputInfoHeader.initialize();
            outputInfoHeader.setWidth(this.loader.getInfoHeader().getWidth());
            outputInfoHeader.setBitCount(pixelFormat.getBitsPerPixel() & 0xFFFF);
            requiredMemory += elementCount.sizeOf(byte.class, outputInfoHeader.getNamespace() * area.getHeight());
            return requiredMemory;
        }

        @Override
        public long getRowMemory(Rectangle area) {
            // One row of the loaded pixels.
            ScanLayout layout = this.loader.getRowLayout(area);
            long requiredMemory = elementCount.sizeOf(byte.class, layout.rowSize);
            // One row of the out pixels.
            BitmapHeader outputInfoHeader = new BitmapHeader();
            outputInfoHeader.initialize();
            outputInfoHeader.setWidth(this.loader.getInfoHeader().getWidth());
            outputInfoHeader.setBitCount(pixelFormat.getBitsPerPixel() & 0xFFFF);
            requiredMemory += elementCount.sizeOf(byte.class, outputInfoHeader.getNamespace());
            return requiredMemory;
        }

        @Override
        public long getPixelOverhead() {
            // A fixed per-pixel figure of 58 that does not depend on either pixel format.
            int requiredMemory = 32;
            requiredMemory += 24;
            requiredMemory += 2;
            return requiredMemory;
        }

        /**
         * The factory gets the area size, the source row size, palette and format, then the
         * requested palette, format and output row size, dithering method, converters, fallback
         * index and user data.
         */
        private ColorConverter createConverter(BitmapHeader outputInfoHeader, Rectangle area) {
            Object userData = null;
            // User data is passed only when load options were given; otherwise null goes to the
            // factory.
            if (this.loader.loadOptions != null) {
                userData = this.loader.loadOptions.getUserData();
            }
            ScanLayout layout = this.loader.getRowLayout(area);
            return PixelConverterFactory.create(
                    area.getWidth(),
                    area.getHeight(),
                    layout.rowSize,
                    this.loader.getPalette(),
                    outputInfoHeader.getPixelFormat(),
                    area,
                    colorPalette,
                    pixelFormat,
                    getRowByteCount(area),
                    ditheringMethod,
                    indexedConverter,
                    customConverter,
                    fallbackIndex,
                    userData
            );
        }

        /**
         * Example at 4 bits per pixel with x from 3 to 10: startByte = 12/8 = 1, endByte =
         * (40+7)/8 = 5, giving 4 bytes.
         */
        private int getRowByteCount(Rectangle area) {
            int startX = area.getLeft();
            int endX = area.getRight();
            // An area spanning the whole image width uses the line size from the settings, which
            // can include padding.
            if (startX == 0 && endX == this.width) {
                return this.lineSize;
            }
            // Bytes count may be not aligned according to a line size
            int bitsPerPixel = pixelFormat.getBitsPerPixel();
            int startByte = bitsPerPixel * startX / BITS_PER_BYTE;
            int endByte = (bitsPerPixel * endX + BITS_PER_BYTE - 1) / BITS_PER_BYTE;
            int rowByteCount = endByte - startByte;
            return rowByteCount;
        }
    }

    /**
     * Shared base of both adapters; readPixelData chooses RLE8, RLE4, embedded or uncompressed
     * reading from the header.
     */
    private static class PixelDecoder extends getLayerMode {

        protected final BmpRasterImageLoader loader;

        protected PixelDecoder(BmpRasterImageLoader bmpImageLoader) {
            this.loader = bmpImageLoader;
        }

        protected byte[] readPixelData(Rectangle area) {
            BitmapHeader fileHeader = this.loader.getInfoHeader();

            // Compression 1 is accepted only at 8 bits per pixel; any other depth throws
            // NotSupportedException.
            if (fileHeader.getCompression() == 1L) {
                if ((fileHeader.getBitCount() & 0xFFFF) != 8) {
                    throw new NotSupportedException(StringUtils.format("BMP RLE 8-bit compression implies 8 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(fileHeader.getBitCount())}));
                }

                // One byte per pixel in area-sized rows; the new array is zeroed, so pixels that
                // no run or literal reaches stay 0.
                byte[] data = new byte[area.getWidth() * area.getHeight()];
                int yStart, yStep;
                // A non-negative height means rows are stored from the bottom up, so decoding
                // starts at row height-1 and moves up; a negative height starts at row 0 and moves
                // down.
                if (fileHeader.getHeight() >= 0) {
                    //bottom-up DIB: scan from bottom to top
                    yStart = fileHeader.getHeight() - 1;
                    yStep = -1;
                } else {
                    //top-down DIB: scan from top to bottom
                    yStart = 0;
                    yStep = 1;
                }

                // The wrapper starts at the base stream's current position, so the encoded data
                // must begin there when this runs.
                final StreamWrapper stream = new StreamWrapper(loader.getStream().getStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());
                    decodeRle8(stream, data, area, fileHeader.getWidth(), yStart, yStep);
                } finally {
                    stream.dispose();
                }

                return data;
            }

            if (fileHeader.getCompression() == 2L) {
                if ((fileHeader.getBitCount() & 0xFFFF) != 4) {
                    throw new NotSupportedException(StringUtils.format("BMP RLE 4-bit compression implies 4 bits per pixel. The actual number of bits {0} is not valid. Perhaps the file header is broken.", new Object[]{Integer.valueOf(fileHeader.getBitCount())}));
                }

                // Two pixels per byte with each area row rounded up, e.g. a 5-pixel-wide row takes
                // 3 bytes.
                byte[] data = new byte[((area.getWidth() + 1) / 2) * area.getHeight()];
                int yStart, yStep;
                if (fileHeader.getHeight() >= 0) {
                    //bottom-up DIB: scan from bottom to top
                    yStart = fileHeader.getHeight() - 1;
                    yStep = -1;
                } else {
                    //top-down DIB: scan from top to bottom
                    yStart = 0;
                    yStep = 1;
                }

                final StreamWrapper stream = new StreamWrapper(loader.getStream().getStream());
                try {
                    stream.setPosition(stream.getBaseStream().getPosition());
                    decodeRle4(stream, data, area.Clone(), fileHeader.getWidth(), yStart, yStep);
                } finally {
                    stream.dispose();
                }

                return data;
            }

            // Embedded data is copied as a block sized by EmbeddedImageDecoder.getBufferSize for
            // the area.
            if (fileHeader.isEmbeddedImage()) {
                return readRawBytes(area);
            } else {
                // Uncompressed data is read one area row at a time, rowSize bytes each, starting
                // at the layout offset and moving by its stride.
                ScanLayout scanLayout = this.loader.getRowLayout(area);
                byte[] data = new byte[scanLayout.rowSize * area.getHeight()];
                readRows(data, scanLayout.rowSize, scanLayout.offset, scanLayout.stride, area.getHeight());
                return data;
            }
        }

        /**
         * Decodes the whole stream from the first stored row, writing only pixels inside the area;
         * the loop ends once y passes the area in the scan direction, an end-of-bitmap code
         * appears or the stream ends.
         */
        private static void decodeRle8(Stream stream, byte[] data, Rectangle area, int width, int y, int yStep) {
            int x = 0;
            while ((yStep >= 0 || y >= area.getTop()) && (yStep <= 0 || y <= area.getBottom())) {
                int k = stream.readByte();
                int l = stream.readByte();
                // A negative byte value is treated as the end of the stream and stops decoding.
                if (k < 0 || l < 0) break;

                if (k != 0) // encoded mode
                {
                    // A run repeats byte l k times; x stops at width, so a run cannot spill into
                    // the next row. Example: k=5 at x=2 writes columns 2 to 6 with l where they
                    // fall inside the area.
                    int pixelCount = k & 0xFF;
                    for (int i = 0; i < pixelCount && x != width; ++i, ++x) {
                        if (area.contains(x, y)) {
                            // Index is the row relative to the area top times the area width, plus
                            // the column relative to its left edge.
                            data[(y - area.getTop()) * area.getWidth() + (x - area.getLeft())] = (byte) l;
                        }
                    }

                } else // escape mode, k == 0
                {
                    if (l == 0) // end of line
                    {
                        x = 0;
                        // End of line resets the column and moves one row in the scan direction.
                        y += yStep;
                    } else if (l == 1) // end of bitmap
                    {
                        break;

                    } else if (l == 2) // delta
                    {
                        int dx = stream.readByte();
                        int dy = stream.readByte();
                        x += dx & 0xFF;
                        // dy is applied in the scan direction, so in a bottom-up image a delta
                        // moves up the picture.
                        y += (dy & 0xFF) * yStep;

                        if (x >= width) {
                            throw new IndexOutOfRangeException("X coordinate is out of bounds");
                        }
                    } else // absolute mode
                    {
                        int count = l & 0xFF;
                        int bitCount = 8;
                        // Literal bytes are padded to an even count; 3 pixels read ((24+15)/16)*2
                        // = 4 bytes, keeping the stream on a 16-bit boundary.
                        byte[] bytes = new byte[((count * bitCount + 15) / 16) * 2];
                        stream.read(bytes, 0, bytes.length);
                        for (int i = 0; i < count && x != width; ++i, ++x) {
                            if (area.contains(x, y)) {
                                data[(y - area.getTop()) * area.getWidth() + (x - area.getLeft())] = bytes[i];
                            }
                        }
                    }
                }
            }
        }

        private static void decodeRle4(Stream stream, byte[] data, Rectangle area, int width, int y, int yStep) {
            int x = 0;
            // rX counts bits from the row start in 4-bit steps; a multiple of 8 means the pixel
            // goes into the high nibble of its byte.
            int rX = 0;
            // Read all.
            while ((yStep >= 0 || y >= area.getTop()) && (yStep <= 0 || y <= area.getBottom())) {
                int k = stream.readByte();
                int l = stream.readByte();
                if (k < 0 || l < 0) break;

                if (k != 0) // encoded mode
                {
                    // Single-element arrays let the helper advance x and rX, which are copied back
                    // afterwards.
                    final int[] xBox = new int[]{x}, rXBox = new int[]{rX};
                    decodeRle4Run(data, area, width, k, l, xBox, y, rXBox);
                    x = xBox[0];
                    rX = rXBox[0];
                } else // escape mode, k == 0
                {
                    if (l == 0) // end of line
                    {
                        // Both the pixel column and the bit position restart with the new row.
                        rX = 0;
                        x = 0;
                        y += yStep;
                    } else if (l == 1) // end of bitmap
                    {
                        break;
                    } else if (l == 2) // delta
                    {
                        int dx = stream.readByte();
                        int dy = stream.readByte();
                        x += dx & 0xFF;
                        y += (dy & 0xFF) * yStep;
                        // A delta advances rX by 4 bits per skipped pixel so it stays in step with
                        // x.
                        rX += 4 * (dx & 0xFF);

                        if (x >= width) {
                            throw new IndexOutOfRangeException("X coordinate is out of bounds");
                        }
                    } else // absolute mode
                    {
                        final int[] xBox = new int[]{x}, rXBox = new int[]{rX};
                        decodeRle4Absolute(stream, data, area, width, l, xBox, y, rXBox);
                        x = xBox[0];
                        rX = rXBox[0];
                    }
                }
            }
        }

        /**
         * Reads pixelCount literal pixels, two per byte with the high nibble first, and writes
         * those inside the area.
         */
        private static void decodeRle4Absolute(Stream stream, byte[] data, Rectangle area, int width, int pixelCount, int[] xBox, int y, int[] rXBox) {
            pixelCount = pixelCount & 0xFF;
            int bitCount = 4;

            // Nibbles are padded to a 16-bit boundary; 5 pixels read ((20+15)/16)*2 = 4 bytes.
            byte[] bytes = new byte[((pixelCount * bitCount + 15) / 16) * 2];
            stream.read(bytes, 0, bytes.length);

            int pi = 0;
            int byteIndex = 0;
            // Stops at the row width or once pixelCount pixels are consumed; the padding bytes are
            // read but never used.
            for (; byteIndex < bytes.length && xBox[0] != width; byteIndex++) {
                byte nibble1 = (byte) ((bytes[byteIndex] & 0xFF) >> 4);
                if (area.contains(xBox[0], y)) {
                    // Each area row takes (width+1)/2 bytes, and the pixel at column offset c goes
                    // into byte c/2.
                    int index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xBox[0] - area.getLeft()) / 2;
                    boolean rXEven = rXBox[0] % 8 == 0;
                    if (rXEven) {
                        // The nibble is ORed into the byte so the other nibble of the same byte is
                        // kept; this relies on the buffer starting zeroed.
                        data[index] = (byte) (((nibble1 & 0xFF) << 4) | (data[index] & 0xFF));
                    } else {
                        data[index] = (byte) ((data[index] & 0xFF) | (nibble1 & 0xFF));
                    }
                }
                rXBox[0] += 4;
                xBox[0]++;
                pi++;
                // An odd count ends after a high nibble, e.g. 3 pixels use both nibbles of
                // bytes[0] and the high nibble of bytes[1].
                if (pi >= pixelCount)
                {
                    break;
                }

                byte nibble2 = (byte) ((bytes[byteIndex] & 0xFF) & 0x0F);
                if (area.contains(xBox[0], y)) {
                    int index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xBox[0] - area.getLeft()) / 2;
                    boolean rXEven = rXBox[0] % 8 == 0;
                    if (rXEven) {
                        data[index] = (byte) (((nibble2 & 0xFF) << 4) | (data[index] & 0xFF));
                    } else {
                        data[index] = (byte) ((data[index] & 0xFF) | (nibble2 & 0xFF));
                    }
                }
                rXBox[0] += 4;
                xBox[0]++;
                pi++;
                if (pi >= pixelCount)
                {
                    break;
                }
            }
        }

        /**
         * A run alternates the high and low nibble of ch by pixel parity; 5 pixels from 0x3A
         * produce 3, A, 3, A, 3.
         */
        private static void decodeRle4Run(byte data[], Rectangle area, int width, int pixelCount, int ch, int[] xBox, int y, int[] rXBox) {
            boolean rXEven;
            int index;
            pixelCount = pixelCount & 0xFF;
            // ch comes from readByte and has already been checked non-negative, so the shift
            // yields the high nibble.
            byte nibble1 = (byte) (ch >> 4);
            byte nibble2 = (byte) (ch & 0x0F);
            int i = 0;
            byte nibble;
            // Pixels past the row width are dropped, and x is left at width until an end-of-line
            // code resets it.
            while (i < pixelCount && xBox[0] != width) {
                if (area.contains(xBox[0], y)) {
                    index = (y - area.getTop()) * ((area.getWidth() + 1) / 2) + (xBox[0] - area.getLeft()) / 2;
                    rXEven = rXBox[0] % 8 == 0;
                    nibble = i % 2 == 0 ? nibble1 : nibble2;
                    if (rXEven) {
                        data[index] = (byte) (((nibble & 0xFF) << 4) | (data[index] & 0xFF));
                    } else {
                        data[index] = (byte) ((data[index] & 0xFF) | (nibble & 0xFF));
                    }
                }
                rXBox[0] += 4;
                i++;
                xBox[0]++;
            }
        }

        /**
         * Copies a block sized for the area from the base stream's current position and closes the
         * wrapper afterwards, even if reading fails.
         */
        private byte[] readRawBytes(Rectangle area) {
            byte[] data = new byte[EmbeddedImageDecoder.getBufferSize(area.getWidth(), area.getHeight())];
            final StreamWrapper stream = new StreamWrapper(this.loader.getStream().getStream());
            try {
                stream.setPosition(stream.getBaseStream().getPosition());
                stream.read(data, 0, data.length);
            } finally {
                stream.close();
            }
            return data;
        }

        /**
         * Data row i comes from yOffset + i*yStep; with the negative stride of a bottom-up image,
         * data row 0 is still the area's top row.
         */
        private void readRows(byte[] data, int rowSize, long yOffset, long yStep, int rowCount) {
            long rowOffset = yOffset;
            final StreamWrapper stream = new StreamWrapper(this.loader.getStream().getStream());
            try {
                for (int i = 0; i < rowCount; i++) {
                    stream.setPosition(rowOffset);
                    stream.read(data, rowSize * i, rowSize);
                    rowOffset += yStep;
                }
            } finally {
                stream.close();
            }
        }
    }
}

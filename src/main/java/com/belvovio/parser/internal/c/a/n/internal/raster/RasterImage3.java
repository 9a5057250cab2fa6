/*
 * Base class for raster images that sends pixel reads, raw reads and pixel writes through a
 * replaceable ArrayHandler source and a set of small callback adapters. The region read methods
 * call checkEvaluationMode and pass the area through lockRegion. They may wrap the sink in a
 * Dither built from the transform settings, then let RegionProcessor split the area and ask the
 * image source for each piece. The default source hands those requests back to loadPixels and
 * loadRawPixels, which allocate buffers (int pixels filled with the background color, or zeroed
 * raw bytes sized from the settings) and deliver them to the sink. Writes go through lockRegion
 * and then the subclass's writePixelBlock, and the image source is disposed when it is replaced or
 * the image is released.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.dithering.Dither;
import com.belvovio.parser.internal.dithering.DitherSettings;
import com.belvovio.parser.internal.vendor.imaging.core.internal.errors.ImageParseException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ArrayHandler;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ImageSegment;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelFormat;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelSink;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelSource;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.RawPixelSink;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.RegionCallback;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.ElementCaster;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.OverflowException;

/**
 * Implements ArrayHandler itself, so one instance can serve as another's source; subclasses must
 * supply writePixelBlock, where every pixel write ends up.
 */
public abstract class RasterImage3 extends ImageBase implements ArrayHandler {
    /**
     * Target of every read and raw read: set to a DefaultImageSource by both constructors,
     * replaced through setImageSource and set to null by releaseResources.
     */
    private ArrayHandler imageSource;
    /**
     * When non-null, pixel reads are wrapped in a Dither built from its width, bit depth and
     * palette, and the read area is widened to the whole image.
     */
    private DitherSettings transform;
    /**
     * This field and the next three take no part in pixel access here; createSettings copies them
     * into each settings object it returns.
     */
    private ImageSegment colorPalette;
    private int rowAlignment;
    private int bitDepth;
    private PixelFormat pixelFormat;

    protected RasterImage3() {
        // The default source answers reads with buffers built by this image's own loadPixels and
        // loadRawPixels.
        imageSource = new DefaultImageSource(this);
    }

    protected RasterImage3(ColorPalette2 colorModel) {
        super(colorModel);
        imageSource = new DefaultImageSource(this);
    }


    public int getBitDepth() {
        return bitDepth;
    }

    public void setBitDepth(int value) {
        bitDepth = value;
    }

    public ImageSegment getColorPalette() {
        return colorPalette;
    }

    public void setColorPalette(ImageSegment value) {
        colorPalette = value;
    }

    public PixelFormat getPixelFormat() {
        return pixelFormat;
    }

    public void setPixelFormat(PixelFormat value) {
        pixelFormat = value;
    }

    public int getRowAlignment() {
        return rowAlignment;
    }

    public void setRowAlignment(int value) {
        rowAlignment = value;
    }

    @Override
    public RawDataSettings2 createSettings() {
        // Starts from the source's settings so its color space and buffer length are kept, then
        // overwrites palette, row alignment, bit depth and pixel format with this image's values.
        RawDataSettings2 settings = imageSource.createSettings();
        settings.setPalette(colorPalette);
        settings.setRowAlignment(rowAlignment);
        settings.setBitDepth(bitDepth);
        settings.setPixelFormat(pixelFormat);
        return settings;
    }

    public PixelFormat2 getColorModel() {
        return PixelFormat2.getDefault();
    }

    public int getPadding() {
        return 0;
    }

    @Override
    public boolean isReady() {
        // checkEvaluationMode runs before the source is consulted.
        checkEvaluationMode();
        return imageSource.isReady();
    }


    /**
     * Resolution is fixed at 96 on both axes; setHorizontalResolution, setVerticalResolution and
     * setResolution leave it unchanged.
     */
    public double getHorizontalResolution() {
        return 96;
    }

    public void setHorizontalResolution(double value) {

    }



    public double getVerticalResolution() {
        return 96;
    }

    public void setVerticalResolution(double value) {

    }

    /**
     * Like getCompression and getPadding this returns a constant, and the matching setter stores
     * nothing.
     */
    public boolean isIndexed() {
        return false;
    }

    public void setIndexed(boolean value) {

    }

    public DitherSettings getTransform() {
        return transform;
    }

    public void setTransform(DitherSettings value) {
        transform = value;
    }

    public int getCompression() {
        return 0;
    }

    public void setCompression(int value) {

    }

    public ArrayHandler getImageSource() {
        return imageSource;
    }

    public void setImageSource(ArrayHandler value) {
        // Null is rejected so imageSource stays non-null for the read paths that dereference it.
        if (value == null)
            throw new ArgumentNullException("value");

        // Passing the current source again does nothing; otherwise the old source is disposed when
        // it is Disposable, so a caller must not keep using a source it has replaced.
        if (value != imageSource) {
            Disposable disp = ElementCaster.cast(imageSource, Disposable.class);
            if (disp != null) {
                disp.dispose();
            }
            imageSource = value;
        }
    }


    public void loadPixels(Rectangle2 area, PixelSink callback) {
       
        // Called by the default source: RegionProcessor splits the normalized area and
        // PixelReadCallback hands each piece to the sink as a background-filled buffer, skipping
        // the checkEvaluationMode and lockRegion steps of loadRegionPixels.
        PixelReadCallback internalCallback = new PixelReadCallback(this, callback);
        Rectangle2 normalufft = area.normalize();
        RegionProcessor.process(normalufft, internalCallback);
    }
    public void loadRawPixels(Rectangle2 area, RawPixelSink callback, RawDataSettings2 rawDataSettings) {
       
        // Raw counterpart of loadPixels; each piece gets a zeroed byte buffer sized by
        // createRawBuffer from the given settings.
        RawReadCallback internalCallback = new RawReadCallback(this, callback, rawDataSettings);
        Rectangle2 normalufft = area.normalize();
        RegionProcessor.process(normalufft, internalCallback);
    }

    public int[] createPixelBuffer(Rectangle2 rect) {
        // Every entry starts as the background color's entry at index 0, or 0 when no background
        // color is set.
        int backColor = 0;
        if (this.getBackgroundColor() != null) {
            backColor = this.getBackgroundColor().getColorAt(0);
        }
        int[] pixels;
        try {
            // Length is multiplyChecked(width, 9) times height, so a 4x2 rectangle gets 72
            // entries; an OverflowException from the checked multiply is reported as
            // OutOfMemoryException.
            pixels = new int[(int) (ElementCaster.multiplyChecked(rect.getWidth(), 9) * rect.getHeight())];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = backColor;
            }
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
        return pixels;

    }

    public byte[] createRawBuffer(Rectangle2 rect, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null)
            throw new ArgumentNullException("rawDataSettings");

        long rowSize = 0;
        // A row spanning the full image width uses the settings' buffer length directly; for the
        // default source that is width*4.
        if (rect.getLeft() == 0 && rect.getRight() == this.getWidth()) {
            rowSize = rawDataSettings.getBufferLength();
        } else {
            // Otherwise the bytes covering the row's bits are counted, rounding the start down and
            // the end up: 4 bits per pixel with left 3 and right 10 gives bytes 1 to 5, a 4-byte
            // row.
            int bpp = rawDataSettings.getColorSpace().getBitsPerPixel();
            long pos1 = (bpp * rect.getLeft()) / 8;
            long pos2 = (bpp * rect.getRight() + 7) / 8;
            rowSize = pos2 - pos1;
        }

        // One rowSize per row of the rectangle, so 4-byte rows over 3 rows give a 12-byte buffer.
        long pixelBytes = rowSize * rect.getHeight();
        try {
            return new byte[(int) pixelBytes];
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }
    }

    /**
     * Gets color of pixel at specified location
     */
    public int getPixel(int x, int y) {
        checkEvaluationMode();
        Rectangle2 rect = new Rectangle2(x, y, 1, 1);
        PixelCollector collector = new PixelCollector(rect.normalize());
        loadPixelsInternal(rect.normalize(), true, collector);
        // A 1x1 read that delivered nothing is reported as ImageParseException instead of
        // returning a value.
        if (collector.getPixels() == null || collector.getPixels().length == 0) {
            throw new ImageParseException("Cannot get pixel in evaluation mode. Please set license first.");
        }
        return collector.getPixels()[0];
    }

    /**
     * Gets color of pixel at specified location
     */
    public int readPixel(int x, int y) {
        return getPixel(x, y);
    }

    /**
     * Sets color of specified pixel
     */
    public void setPixel(int x, int y, int pixel) {
        checkEvaluationMode();
        // The single value becomes a one-element array written to a 1x1 area.
        writePixelsInternal((new Rectangle2(x, y, 1, 1)), (new int[]{pixel}), true);
    }

    /**
     * Sets color of specified pixel
     */
    public void writePixel(int x, int y, int pixel) {
        setPixel(x, y, pixel);
    }

    /**
     * Gets entries of specified image row
     */
    public int[] getRow(int y) {
        checkEvaluationMode();
        // Covers the full width at row y; the result is null if the sink never received pixels.
        Rectangle2 rect = new Rectangle2(0, y, this.getWidth(), 1);
        PixelCollector collector = new PixelCollector(rect.normalize());
        loadPixelsInternal(rect.normalize(), true, collector);
        return collector.getPixels();
    }

    /**
     * Sets pixels of specified image row
     */
    public void setRow(int y, int[] entries) {
        checkEvaluationMode();
        writePixelsInternal((new Rectangle2(0, y, this.getWidth(), 1)), entries, true);
    }

    /**
     * Loads pixels of the specified area
     */
    @Override
    public void loadRegionPixels(Rectangle2 area, PixelSink callback) {
        checkEvaluationMode();
        loadPixelsInternal(area.normalize(), true, callback);
    }

    /**
     * Loads pixels of the specified area
     */
    public void readPixels(Rectangle2 area, PixelSource callback) {
        checkEvaluationMode();
        // The adapter lets the PixelSource receive the same chunks a PixelSink would.
        loadPixelsInternal(area.normalize(), true, new CallbackPixelAdapter(callback));
    }

    /**
     * Reads pixels of the specified area
     */
    public int[] readRegion(Rectangle2 area) {
        checkEvaluationMode();
        PixelCollector collector = new PixelCollector(area.normalize());
        loadPixelsInternal(area.normalize(), true, collector);
        return collector.getPixels();
    }

    /**
     * Gets pixels in specified area
     */
    public int[] getRegion(Rectangle2 area) {
        return readRegion(area.normalize());
    }

    /**
     * Gets pixels from specified area
     */
    public PixelColor[] readRegionEntries(Rectangle2 area) {
        checkEvaluationMode();
        PixelCollector collector = new PixelCollector(area.normalize());
        loadPixelsInternal(area.normalize(), true, collector);
        int[] pixels = collector.getPixels();
        // Stays null, not an empty array, when no chunk reached the collector.
        PixelColor[] entries = null;
        if (pixels != null) {
            entries = ColorConverter.toColors(pixels);
        }
        return entries;
    }

    /**
     * Loads raw data of the specified area
     */
    @Override
    public void loadRawRegion(Rectangle2 region, RawDataSettings2 rawDataSettings, RawPixelSink callback) {
        checkEvaluationMode();
        // Raw reads take the same checkEvaluationMode and lockRegion steps as pixel reads, then go
        // to the image source.
        loadRawInternal(region.normalize(), true, rawDataSettings, callback);
    }

    public void writeRawPixels(byte[] data, int length, Rectangle2 area, RawDataSettings2 rawDataSettings) {
        throw new NotImplementedException();
    }

    /**
     * Writes pixel block
     */
    public void writeRegion(Rectangle2 area, int[] pixels) {
        checkEvaluationMode();
        Rectangle2 normalufft = area.normalize();
        writePixelsInternal(normalufft, pixels, true);
    }

    /**
     * Writes pixels in specified area
     */
    public void writeRegionPixels(Rectangle2 area, int[] pixels) {
        writeRegion(area.normalize(), pixels);
    }

    /**
     * Writes pixels in specified area
     */
    public void writeRegionEntries(Rectangle2 area, PixelColor[] values) {
        // Colors are turned into int pixels with ColorConverter.fromColors before the ordinary
        // write.
        writeRegion(area.normalize(), ColorConverter.fromColors(values));
    }

    public void setResolution(double x, double y) {
    }

    /**
     * Attach a new color model to image
     */
    @Override
    public void attachSource(ColorPalette2 colorModel, boolean updatePixels) {
        // Pixels are read under the current color model before the new one is attached and then
        // written back, so the content is carried over; without updatePixels only the model
        // changes.
        if (updatePixels) {
            Rectangle2 imageBounds = this.getBounds().normalize();
            int[] pixels = readRegion(imageBounds.normalize());
            attachColorModel(colorModel);
            writeRegion(imageBounds.normalize(), pixels);
        } else {
            attachColorModel(colorModel);
        }
    }

    @Override
    public void writePixelRaw(int x, int y, int pixel) {
        throw new NotImplementedException();
    }

    public void loadRegion(Rectangle2 region) {
        throw new NotImplementedException();
    }

    public void writeByte(byte b) {
        throw new NotImplementedException();
    }

    public void beginUpdate() {
        throw new NotImplementedException();
    }

    public void endUpdate() {
        throw new NotImplementedException();
    }

    public void setQuality(int value) {
        throw new NotImplementedException();
    }

    public void setGamma(float value) {
        throw new NotImplementedException();
    }

    public void drawColor(float value1, float value2, float value3) {
        throw new NotImplementedException();
    }

    public void setAlpha(float value) {
        throw new NotImplementedException();
    }

    public void crop(int left, int right, int top, int bottom) {
        // Margins shrink the size: a 100-wide image with left 10 and right 20 gives a rectangle 70
        // wide starting at x 10.
        Rectangle2 rect = new Rectangle2(left, top,
                this.getWidth() - left - right, getHeight() - top - bottom);
        loadRegion(rect);
    }

    public void fill(float density, boolean clip, int fillType) {
        throw new NotImplementedException();
    }

    public void setFill(float v1) {
        fill(v1, true, 0);
    }


    protected void loadPixelsFromSource(Rectangle2 area, PixelSink callback) {
        // Each piece chosen by RegionProcessor is requested from imageSource; with the default
        // source this returns to loadPixels, which does not call back here, so the chain ends
        // after one round trip.
        SourceDrawCallback internalCallback = new SourceDrawCallback(this.imageSource, callback);
        Rectangle2 normalufft = area.normalize();
        RegionProcessor.process(normalufft, internalCallback);
    }

    /**
     * Receives the bounds as adjusted by lockRegion together with the caller's pixel array.
     */
    protected abstract void writePixelBlock(Rectangle2 bounds, int[] pixels);

    @Override
    protected void releaseResources() {
        // Disposes the source when it is Disposable and then drops it; afterwards the read paths
        // have no source, so the image must not be read again.
        Disposable disp = ElementCaster.cast(imageSource, Disposable.class);
        if (disp != null) {
            disp.dispose();
        }
        imageSource = null;
        super.releaseResources();
    }

    private int[] loadPixelsInternal(Rectangle2 bounds, boolean allowPartial, PixelSink callback) {
        checkEvaluationMode();
        // lockRegion's result is copied into bounds, so bounds may change to the locked area
        // before anything is read.
        this.lockRegion(bounds.normalize()).copyTo(bounds);
        if (this.transform != null) {
            // The Dither receives the requested area before bounds is overwritten with the whole
            // image, so it knows the requested area while the source is read in full.
            callback = Dither.create(transform.getWidth(),

                    transform.getBitDepth(), transform.getPalette(), this.getWidth(), this.getHeight(), bounds.normalize(), callback);
            this.getBounds().copyTo(bounds);
        }
        // Callers get their data through the sink; readPixelsInternal returns null, so this does
        // too.
        return readPixelsInternal(bounds.normalize(), null, allowPartial, callback);
    }

    private void writePixelsInternal(Rectangle2 bounds, int[] pixels, boolean allowPartial) {
        checkEvaluationMode();
        // Same lock-then-copy step as reads, with the pixels passed along; writePixelBlock then
        // gets the possibly adjusted bounds.
        this.lockRegion(bounds.normalize(), pixels).copyTo(bounds);
        writePixelBlock(bounds.normalize(), pixels);
    }

    private int[] readPixelsInternal(Rectangle2 bounds, int[] pixels, boolean allowPartial, PixelSink callback) {
        loadPixelsFromSource(bounds.normalize(), callback);
        return null;
    }

    private byte[] loadRawInternal(Rectangle2 area, boolean allowPartial, RawDataSettings2 rawDataSettings, RawPixelSink callback) {
        checkEvaluationMode();
        this.lockRegion(area.normalize()).copyTo(area);
        byte[] rawBuffer = new byte[8];
        loadRawBytesInternal(area.normalize(), rawBuffer, allowPartial, rawDataSettings, callback);
        return rawBuffer;
    }

    private byte[] loadRawBytesInternal(Rectangle2 area, byte[] rawBuffer, boolean allowPartial, RawDataSettings2 rawDataSettings, RawPixelSink callback) {
        // The sink receives the raw data directly from the image source.
        imageSource.loadRawRegion(area.normalize(), rawDataSettings, callback);
        return null;
    }

    /**
     * Lets a PixelSource take PixelSink deliveries, unwrapping both Callback arguments with
     * getValue.
     */
    private static class CallbackPixelAdapter implements PixelSink {
        private final PixelSource callback;

        public CallbackPixelAdapter(PixelSource callback) {
            this.callback = callback;
        }

        @Override
        public void write(Rectangle2 area, int[] pixels, Callback newCallback, Callback progressCallback) {
            callback.read(area.normalize(), pixels, newCallback.getValue(), progressCallback.getValue());
        }
    }

    /**
     * Forwards raw chunks to another RawPixelSink with the bounds normalized and both Callbacks
     * unwrapped.
     */
    private static class RawRegionWriter implements RawPixelSink {
        private RawPixelSink rawCallback;
        private RasterImage3 owner;
        private RawDataSettings2 settings;

        public RawRegionWriter(RasterImage3 owner, RawDataSettings2 settings, RawPixelSink rawCallback) {
            this.rawCallback = rawCallback;
            this.owner = owner;
            this.settings = settings;
        }

        @Override
        public void write(Rectangle2 bounds, byte[] data, Callback newCallback, Callback progressCallback) {
            rawCallback.write(bounds.normalize(), data, newCallback.getValue(), progressCallback.getValue());
        }

        @Override
        public void write(Rectangle2 bounds, byte[] data, Callback newCallback, Callback progressCallback, ParseContext parseContext) {
            throw new NotImplementedException();
        }
    }

    /**
     * Gathers the chunks delivered for one region into a single row-major int array whose row
     * stride is the region's width.
     */
    private static class PixelCollector implements PixelSink {
        /**
         * Holds its own copy of the region, filled by copyTo, so later changes to the caller's
         * rectangle do not move the placement.
         */
        private Rectangle2 region = new Rectangle2();
        private int[] pixels;

        public PixelCollector(Rectangle2 region) {
            region.copyTo(this.region);
        }

        public int[] getPixels() {
            return pixels;
        }

        @Override
        public void write(Rectangle2 area, int[] pixels, Callback newCallback, Callback progressCallback) {
            // A chunk equal to the whole region is kept as the caller's array itself, without
            // copying, and replaces anything gathered so far.
            if (area.equals(ElementCaster.copyOf(region))) {
                this.pixels = pixels;
            } else {
                // Only the overlap of chunk and region is copied; a chunk that misses the region
                // adds nothing.
                Rectangle2 dstRegion = Rectangle2.intersect(region.normalize(), area.normalize());
                dstRegion = dstRegion.normalize();
                if (dstRegion.getWidth() > 0 && dstRegion.getHeight() > 0) {
                    // Allocated on the first partial chunk with the same multiplyChecked(width, 9)
                    // times height length as createPixelBuffer; allocation failure or overflow
                    // becomes ImageParseException.
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) (ElementCaster.multiplyChecked(region.getWidth(), 9) * region.getHeight())];
                        } catch (OutOfMemoryError ex) {
                            throw new ImageParseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException err) {
                            throw new ImageParseException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }
                    // When the chunk spans exactly the region's columns, rows are contiguous in
                    // both arrays and one copy suffices; srcOffset is the start in this.pixels,
                    // and if the chunk begins above the region its extra rows are skipped in the
                    // chunk instead. Region top 10 and width 5 with a chunk at top 8 gives
                    // srcOffset -10, so copying starts 10 entries into the chunk and at 0 here.
                    if (area.getLeft() == region.getLeft() && area.getRight() == region.getRight()) {
                        int srcOffset = (area.getTop() - region.getTop()) * region.getWidth();
                        int dstOffset = 0;
                        if (srcOffset < 0) {
                            dstOffset = srcOffset * -1;
                            srcOffset = 0;
                        }
                        System.arraycopy(pixels, dstOffset, this.pixels, srcOffset, dstRegion.getWidth() * dstRegion.getHeight());
                    } else {
                        // Otherwise copy row by row: srcY skips chunk rows above and columns left
                        // of the region. With a region at 0,0 10 wide and a 5-wide chunk at left
                        // -2, top 3, this gives srcY 2, dstY 3, dstX 0, so the first row goes from
                        // index 2 to index 30 for the overlap width 3.
                        int srcY = 0;
                        int dstY = area.getTop() - region.getTop();
                        if (dstY < 0) {
                            srcY = (region.getTop() - area.getTop()) * area.getWidth();
                            dstY = 0;
                        }
                        int dstX = area.getLeft() - region.getLeft();
                        if (dstX < 0) {
                            srcY += dstX * -1;
                            dstX = 0;
                        }
                        for (int i = 0; i < dstRegion.getHeight(); i++) {
                            // Each step moves the source by the chunk's width and the destination
                            // by the region's width.
                            int srcIndex = srcY + i * area.getWidth();
                            int dstCounter = (dstY++) * region.getWidth() + dstX;
                            System.arraycopy(pixels, srcIndex, this.pixels, dstCounter, dstRegion.getWidth());
                        }

                    }

                }
            }
        }
    }

    /**
     * Passes chunks to another sink with the bounds normalized and both Callbacks unwrapped.
     */
    private static class ForwardingPixelCallback implements PixelSink {
        private PixelSink callback;
        private RasterImage3 owner;

        public ForwardingPixelCallback(RasterImage3 owner, PixelSink callback) {
            this.callback = callback;
            this.owner = owner;
        }

        @Override
        public void write(Rectangle2 bounds, int[] pixels, Callback newCallback, Callback progressCallback) {
            callback.write(bounds.normalize(), pixels, newCallback.getValue(), progressCallback.getValue());
        }
    }

    /**
     * Turns every delivered chunk into a writePixelBlock call on the owner.
     */
    private static class OwnerPixelWriter implements PixelSink {
        private final RasterImage3 owner;

        public OwnerPixelWriter(RasterImage3 owner) {
            this.owner = owner;
        }


        @Override
        public void write(Rectangle2 bounds, int[] pixels, Callback type, Callback progressCallback) {
            owner.writePixelBlock(bounds.normalize(), pixels);
        }
    }

    /**
     * Per-piece step of loadRawPixels: allocates with createRawBuffer and delivers the buffer with
     * the piece's origin value and a Callback made from its right and bottom edges.
     */
    private static class RawReadCallback implements RegionCallback {
        private final RawPixelSink callback;
        private final RasterImage3 owner;
        private final RawDataSettings2 settings;

        public RawReadCallback(RasterImage3 owner, RawPixelSink callback, RawDataSettings2 settings) {
            this.owner = owner;
            this.callback = callback;
            this.settings = settings;
        }

        @Override
        public void invoke(Rectangle2 rect) {
            byte[] data = owner.createRawBuffer(rect.normalize(), settings);
            callback.write(rect.normalize(), data, rect.getOrigin().getValue(), new Callback(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Per-piece step of loadPixels, delivering a background-filled buffer from createPixelBuffer
     * with the same origin and edge values as RawReadCallback.
     */
    private static class PixelReadCallback implements RegionCallback {
        private final PixelSink callback;
        private final RasterImage3 owner;

        public PixelReadCallback(RasterImage3 owner, PixelSink callback) {
            this.owner = owner;
            this.callback = callback;
        }


        @Override
        public void invoke(Rectangle2 rect) {
            int[] pixels = owner.createPixelBuffer(rect.normalize());
            callback.write(rect.normalize(), pixels, rect.getOrigin().getValue(), new Callback(rect.getRight(), rect.getBottom()));
        }
    }

    /**
     * Source installed by the constructors: always ready, and it sends loads back to the owner's
     * loadRawPixels and loadPixels, which build buffers themselves instead of consulting a source.
     */
    private static class DefaultImageSource implements ArrayHandler {
        private final RasterImage3 owner;

        public DefaultImageSource(RasterImage3 owner) {
            this.owner = owner;
        }

        @Override
        public boolean isReady() {
            return true;
        }


        @Override
        public RawDataSettings2 createSettings() {
            // Default color space and a buffer length of width*4, e.g. 400 for a 100-pixel-wide
            // image; createRawBuffer uses it as the row size of full-width raw reads.
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setColorSpace(PixelFormat2.getDefaultSpace());
            settings.setBufferLength(owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void loadRawRegion(Rectangle2 region, RawDataSettings2 settings, RawPixelSink callback) {
            owner.loadRawPixels(region.normalize(), callback, settings);
        }

        @Override
        public void loadRegionPixels(Rectangle2 region, PixelSink callback) {
            owner.loadPixels(region.normalize(), callback);
        }
    }

    /**
     * Per-piece step of loadPixelsFromSource, asking the source for exactly that piece.
     */
    private static class SourceDrawCallback implements RegionCallback {
        private final ArrayHandler source;
        private final PixelSink callback;

        public SourceDrawCallback(ArrayHandler source, PixelSink callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void invoke(Rectangle2 rect) {
            source.loadRegionPixels(rect.normalize(), callback);
        }
    }
}

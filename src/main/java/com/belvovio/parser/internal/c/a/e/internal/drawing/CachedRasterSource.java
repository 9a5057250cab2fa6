/*
 * An abstract pixel source that hands each read to a replaceable ProgressiveScanDecoder held in
 * source. The initial source is an OwnerSource that calls back into this object's fetchPixels and
 * fetchRawData, which deliver freshly built buffers block by block through
 * RegionProcessor.processArea. Pixel and raw reads first clip the requested rectangle to the
 * image, then forward it to the source. readPixels gathers the delivered blocks into one array
 * with PixelCollector. Writes go to the subclass's applyPixels. A source replaced through
 * setSource, or held at release, is disposed when it is IDisposable.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IdctStep;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.TransformStep;
import com.belvovio.parser.internal.imaging.graphics.core.system.IDisposable;
import com.belvovio.parser.internal.imaging.graphics.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.graphics.core.system.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.imaging.graphics.core.system.exceptions.OverflowException;

/**
 * Cached source.
 */
public abstract class CachedRasterSource extends PixelSource implements ProgressiveScanDecoder {
    /**
     * Starts as an OwnerSource that routes requests back to this object. It becomes null after
     * releaseManagedResources.
     */
    private ProgressiveScanDecoder source = new CachedRasterSource.OwnerSource(this);
    /**
     * The three override fields are applied in getRawDataSettings only when set, meaning non-null
     * or, for bitsPerPixel, non-zero.
     */
    private IdctStep pixelFormat;
    private TransformStep cacheSettings;
    private int bitsPerPixel;

    public IdctStep getPixelFormat() {
        return this.pixelFormat;
    }

    public TransformStep getCacheSettings() {
        return this.cacheSettings;
    }

    /**
     * Gets image bitsPerPixel.
     * @return Image bitsPerPixel.
     */
    public int getBitsPerPixel() {
        return bitsPerPixel;
    }

    protected CachedRasterSource() {

    }

    protected CachedRasterSource(HuffmanTable colorSpace) {
        super(colorSpace);
    }

    public boolean isIndexed() {
        return false;
    }

    /**
     * The overrides are written into whatever settings object the current source returns. With the
     * default OwnerSource, that is a new 32-bit settings object on each call.
     */
    @Override
    public RawDataSettings2 getRawDataSettings() {
        // Pixel format, bits per pixel and cache settings from this source, when set, replace the
        // values the current source reported. Bits per pixel is stored into the width field.
        RawDataSettings2 settings = this.source.getRawDataSettings();
        if (this.pixelFormat != null) {
            settings.setPalette(this.pixelFormat);
        }
        if (this.bitsPerPixel != 0) {
            settings.setWidth(this.bitsPerPixel);
        }
        if (this.cacheSettings != null) {
            settings.setLookupTable(this.cacheSettings);
        }
        return settings;
    }

    public PixelFormat2 getDefaultColor() {
        return PixelFormat2.rgbIndexed1Bpp();
    }

    @Override
    public boolean isRawDataAvailable() {
        this.throwIfDisposed();
        return this.source.isRawDataAvailable();
    }

    public void disposeCore(boolean disposing) {
    }

    public int getOffset() {
        return 0;
    }

    public ProgressiveScanDecoder getSource() {
        return this.source;
    }

    /**
     * Ownership of the new source passes to this object, because it is disposed on the next
     * replacement or on release.
     */
    public void setSource(ProgressiveScanDecoder value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else {
            // Passing the current source again is ignored, so the object in use is not disposed
            // and then kept.
            if (value != this.source) {
                IDisposable d = TypeHelper.as(this.source, IDisposable.class);
                if (d != null) {
                    d.dispose();
                }

                this.source = value;
            }

        }
    }

    /**
     * For each block rectangle handed to the delivery, PixelDelivery builds a new default-filled
     * int buffer and passes it to dataStreamer together with the block's corners.
     */
    public void fetchPixels(Rectangle2 sourceRect, IntBlockDecoder dataStreamer) {
        CachedRasterSource.PixelDelivery delivery = new CachedRasterSource.PixelDelivery(this, dataStreamer);
        RegionProcessor.processArea(sourceRect.copy(), delivery);
    }

    public void fetchRawData(Rectangle2 sourceRect, ByteBlockDecoder dataStreamer, RawDataSettings2 rawDataSettings) {
        RawDataDelivery delivery = new RawDataDelivery(this, dataStreamer, rawDataSettings);
        RegionProcessor.processArea(sourceRect.copy(), delivery);
    }

    /**
     * Every entry gets the first component of the color space, or 0 when there is none. For
     * example, a 3 by 2 rectangle yields 6 entries, each set to that value.
     */
    public int[] createPixelArray(Rectangle2 sourceRect) {
        int defVal = 0;
        if (this.getColorSpace() != null) {
            defVal = this.getColorSpace().getComponent(0);
        }

        int size;
        try {
            // The product is formed in long before narrowing back to int.
            size = (int) ((long) sourceRect.getWidth() * sourceRect.getHeight());
        } catch (OverflowException e) {
            throw new OutOfMemoryException();
        }

        int[] pixels = new int[size];

        for (int i = 0; i < pixels.length; ++i) {
            pixels[i] = defVal;
        }

        return pixels;
    }

    /**
     * Allocates a byte buffer sized to the rectangle. It is made of whole bytes per row times the
     * row count.
     */
    public byte[] createRawBuffer(Rectangle2 sourceRect, RawDataSettings2 rawDataSettings) {
        if (rawDataSettings == null) {
            throw new ArgumentNullException("rawDataSettings");
        } else {
            long size;
            // When the rectangle spans from zero up to the image width, the settings' precomputed
            // height value is used as the bytes per row.
            if (sourceRect.getRight() == 0 && sourceRect.getRightEdge() == this.getWidth()) {
                size = (long) rawDataSettings.getHeight();
            } else {
                // Partial rows take the bytes that cover the columns from X to X+Width. At 4 bits
                // per pixel with X=3 and X+Width=10, y=12/8=1 and the row size is (40+7)/8-1=4, so
                // a height of 5 gives 20 bytes.
                int x = rawDataSettings.getColor().getBitsPerPixel();
                int y = x * sourceRect.getRight() / 8;
                size = (x * sourceRect.getRightEdge() + 7) / 8 - y;
            }

            size *= (long) sourceRect.getHeight();

            try {
                return new byte[(int) size];
            } catch (OverflowException e) {
                throw new OutOfMemoryException();
            }
        }
    }

    /**
     * Passes the pixels of the given area to the decoder.
     *
     * @param roi     Area to be passed.
     * @param decoder Receiver of the pixels.
     */
    @Override
    public void decodeScan(Rectangle2 roi, IntBlockDecoder decoder) {
        this.throwIfDisposed();
        this.loadInts(roi.copy(), true, decoder);
    }

    /**
     * Load pixels to buffer.
     *
     * @param sourceRect Source rectangle.
     * @return Buffer array with pixel data.
     */
    public int[] readPixels(Rectangle2 sourceRect) {
        // The collector keeps the unclipped requested rectangle, while loadInts clips its own
        // copy. Delivered blocks are therefore placed relative to the request. If no block
        // overlaps, getPixels returns null.
        this.throwIfDisposed();
        CachedRasterSource.PixelCollector collector = new CachedRasterSource.PixelCollector(sourceRect.copy());
        this.loadInts(sourceRect.copy(), true, collector);
        return collector.getPixels();
    }

    /**
     * Loads cloned pixels.
     *
     * @param sourceRect Source rectangle.
     * @return Buffer array with pixel data.
     */
    public int[] readPixelsCopy(Rectangle2 sourceRect) {
        // Only the rectangle is copied. The result is whatever readPixels produces for it.
        return this.readPixels(sourceRect.copy());
    }

    @Override
    public void loadRawData(Rectangle2 roi, RawDataSettings2 settings, ByteBlockDecoder e) {
        this.throwIfDisposed();
        this.loadBytes(roi.copy(), true, settings, e);
    }

    /**
     * writeInts is called with clip set to true, so the data always reaches applyPixels.
     */
    public void writePixels(Rectangle2 destRect, int[] sourceData) {
        this.throwIfDisposed();
        this.writeInts(destRect.copy(), sourceData, true);
    }

    public void storePixels(Rectangle2 destRect, int[] sourceData) {
        this.writePixels(destRect.copy(), sourceData);
    }

    /**
     * SourceRequest captures the source held at this moment. Each block is then forwarded to that
     * object's decodeScan along with streamer.
     */
    protected void queuePixelLoad(Rectangle2 region, IntBlockDecoder streamer) {
        CachedRasterSource.SourceRequest r = new CachedRasterSource.SourceRequest(this.source, streamer);
        RegionProcessor.processArea(region.copy(), r);
    }

    protected abstract void applyPixels(Rectangle2 sourceRect, int[] sourceData);

    /**
     * The source is disposed and cleared before the base class releases its own resources.
     */
    @Override
    protected void releaseManagedResources() {
        IDisposable d = TypeHelper.as(this.source, IDisposable.class);
        if (d != null) {
            d.dispose();
        }

        this.source = null;
        super.releaseManagedResources();
    }

    /**
     * roi is overwritten in place with the intersection returned by getIntersection, so only the
     * part inside the image is requested.
     */
    private int[] loadInts(Rectangle2 roi, boolean clip, IntBlockDecoder e) {
        this.throwIfDisposed();
        this.getIntersection(roi.copy()).copyTo(roi);
        int[] handle = new int[1];
        return this.readInts(roi.copy(), handle, clip, e);
    }

    private void writeInts(Rectangle2 roi, int[] pixels, boolean clip) {
        this.throwIfDisposed();
        if (clip) {
            this.applyPixels(roi.copy(), pixels);
        }

    }

    private int[] readInts(Rectangle2 roi, int[] result, boolean clip, IntBlockDecoder e) {
        int[] pixels = null;
        this.queuePixelLoad(roi.copy(), e);
        return pixels;
    }

    /**
     * Clips roi the same way as loadInts, then pipeBytes asks the current source for raw data of
     * the clipped area.
     */
    private byte[] loadBytes(Rectangle2 roi, boolean clip, RawDataSettings2 settings, ByteBlockDecoder e) {
        this.throwIfDisposed();
        this.getIntersection(roi.copy()).copyTo(roi);
        byte[] handle = new byte[4];
        byte[] result = new byte[8];
        this.pipeBytes(roi.copy(), handle, clip, settings, e);
        return handle;
    }

    private byte[] pipeBytes(Rectangle2 roi, byte[] result, boolean clip, RawDataSettings2 settings, ByteBlockDecoder e) {
        byte[] data = null;
        this.source.loadRawData(roi.copy(), settings, e);
        return data;
    }

    /**
     * Block handler for fetchPixels. Each block gets a buffer from createPixelArray sized to that
     * block.
     */
    private static class PixelDelivery implements BlockDecoder {
        private final IntBlockDecoder dataStreamer;
        private final CachedRasterSource owner;

        public PixelDelivery(CachedRasterSource owner, IntBlockDecoder dataStreamer) {
            this.owner = owner;
            this.dataStreamer = dataStreamer;
        }

        @Override
        public void decodeBlock(Rectangle2 scanRoi) {
            int[] pixels = this.owner.createPixelArray(scanRoi.copy());
            this.dataStreamer.decodeBlockInts(scanRoi.copy(), pixels, scanRoi.getLocation().copy(), new Point2(scanRoi.getRightEdge(), scanRoi.getBottomEdge()));
        }
    }

    /**
     * Block handler for fetchRawData. Each block gets a buffer from createRawBuffer, sized with
     * the settings captured at construction.
     */
    private static class RawDataDelivery implements BlockDecoder {
        private final ByteBlockDecoder dataStreamer;
        private final CachedRasterSource owner;
        private final RawDataSettings2 rawDataSettings;

        public RawDataDelivery(CachedRasterSource owner, ByteBlockDecoder dataStreamer, RawDataSettings2 rawDataSettings) {
            this.owner = owner;
            this.dataStreamer = dataStreamer;
            this.rawDataSettings = rawDataSettings;
        }

        @Override
        public void decodeBlock(Rectangle2 scanRoi) {
            byte[] data = this.owner.createRawBuffer(scanRoi.copy(), this.rawDataSettings);
            this.dataStreamer.decodeBlockBytes(scanRoi.copy(), data, scanRoi.getLocation().copy(), new Point2(scanRoi.getRightEdge(), scanRoi.getBottomEdge()));
        }
    }

    /**
     * Streamer for data loading. Collects pixels and clips needed part.
     */
    private static class PixelCollector implements IntBlockDecoder {
        private int[] pixels;

        /**
         * Rectangle that is needed to collect.
         */
        private Rectangle2 area = new Rectangle2();

        /**
         * Initializes a new instance of the CachedRasterSource.PixelCollector class.
         *
         * @param rect Area with pixels to be collected.
         */
        public PixelCollector(Rectangle2 rect) {
            rect.copyTo(this.area);
        }

        /**
         * Resulting data array.
         *
         * @return Pixels array.
         */
        public int[] getPixels() {
            return this.pixels;
        }

        /**
         * Collects part of image.
         *
         * @param scanRect Area of the delivered pixels.
         * @param data     Delivered pixels.
         * @param start    Top left corner of the delivered area.
         * @param end      Bottom right corner of the delivered area.
         */
        @Override
        public void decodeBlockInts(Rectangle2 scanRect, int[] data, Point2 start, Point2 end) {
            // A block equal to the whole area is kept as the result array itself, with no copy.
            if (scanRect.equals(TypeHelper.copyOf(this.area))) {
                this.pixels = data;
            } else {
                Rectangle2 intersection = Rectangle2.intersect(this.area.copy(), scanRect.copy()).copy();
                // Blocks that do not overlap the area with a positive width and height are
                // ignored.
                if (intersection.getWidth() > 0 && intersection.getHeight() > 0) {
                    // The result is allocated on the first partially overlapping block, sized to
                    // the full area. Both allocation failures surface as CompressionException.
                    if (this.pixels == null) {
                        try {
                            this.pixels = new int[(int) ((long) this.area.getWidth() * this.area.getHeight())];
                        } catch (OutOfMemoryError e) {
                            throw new CompressionException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        } catch (OverflowException e) {
                            throw new CompressionException("Cannot allocate so many bytes. Use LoadPartialPixels instead.");
                        }
                    }

                    if (scanRect.getRight() == this.area.getRight() && scanRect.getRightEdge() == this.area.getRightEdge()) {
                        // Same columns: rows are contiguous, copy in one block
                        int srcStart = 0;
                        // With equal columns, rows are contiguous in both arrays. For an area at
                        // Y=0 with width 10 and a block at Y=4, the copy starts at index 40. A
                        // block at Y=-2 gives -20, so copying starts 20 entries into the block and
                        // at index 0 of the result.
                        int destStart = (scanRect.getBottom() - this.area.getBottom()) * this.area.getWidth();
                        if (destStart < 0) {
                            srcStart = destStart * -1;
                            destStart = 0;
                        }

                        System.arraycopy(data, srcStart, this.pixels, destStart, intersection.getWidth() * intersection.getHeight());
                    } else {
                        int srcStart = 0;
                        // Rows above the area are skipped in the source by whole block rows.
                        // Columns left of the area are skipped within each row.
                        int destY = scanRect.getBottom() - this.area.getBottom();
                        if (destY < 0) {
                            srcStart = (this.area.getBottom() - scanRect.getBottom()) * scanRect.getWidth();
                            destY = 0;
                        }

                        int destX = scanRect.getRight() - this.area.getRight();
                        if (destX < 0) {
                            srcStart += destX * -1;
                            destX = 0;
                        }

                        // For a block at X=0 with width 10 and an area at X=2 with width 5,
                        // srcStart is 2. Row r then copies from 2+r*10 to r*5.
                        for (int row = 0; row < intersection.getHeight(); row++) {
                            int srcOffset = srcStart + row * scanRect.getWidth();
                            int destOffset = destY++ * this.area.getWidth() + destX;
                            System.arraycopy(data, srcOffset, this.pixels, destOffset, intersection.getWidth());
                        }

                    }
                }
            }
        }
    }

    /**
     * Default source that serves every request from the owner's own fetch methods, so reads return
     * default-filled buffers until another source is set. It always reports raw data as available.
     */
    private static class OwnerSource implements ProgressiveScanDecoder {
        private final CachedRasterSource owner;

        public OwnerSource(CachedRasterSource owner) {
            this.owner = owner;
        }

        @Override
        public boolean isRawDataAvailable() {
            return true;
        }

        @Override
        public RawDataSettings2 getRawDataSettings() {
            RawDataSettings2 settings = new RawDataSettings2();
            settings.setColor(PixelFormat2.rgb32Bpp());
            // The settings' height is set to the image width times 4, the byte count of a 32-bit
            // line, used by createRawBuffer as bytes per row.
            settings.setHeight(this.owner.getWidth() * 4);
            return settings;
        }

        @Override
        public void decodeScan(Rectangle2 roi, IntBlockDecoder decoder) {

            this.owner.fetchPixels(roi.copy(), decoder);

        }

        @Override
        public void loadRawData(Rectangle2 roi, RawDataSettings2 settings, ByteBlockDecoder e) {
            this.owner.fetchRawData(roi.copy(),e,settings);
        }
    }

    /**
     * Adapts a ProgressiveScanDecoder to the BlockDecoder interface for queuePixelLoad. Every
     * block rectangle becomes a decodeScan call on the captured source.
     */
    private static class SourceRequest implements BlockDecoder {
        private final ProgressiveScanDecoder source;
        private final IntBlockDecoder streamer;

        public SourceRequest(ProgressiveScanDecoder source, IntBlockDecoder streamer) {
            this.source = source;
            this.streamer = streamer;
        }

        @Override
        public void decodeBlock(Rectangle2 scanRect) {
            source.decodeScan(scanRect.copy(),streamer);
        }
    }
}

package com.belvovio.parser.internal.c.a.s.internal.gif;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ArgbPixelData;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Attributes;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ByteAllocator;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Point2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ProcessingContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.buffers.RegionProcessor;
import com.belvovio.parser.internal.c.a.s.internal.buffers.SubStream;
import com.belvovio.parser.internal.render.callbacks.IndexMap;
import com.belvovio.parser.internal.render.callbacks.PaintHandler;
import com.belvovio.parser.internal.render.callbacks.PathHandler;
import com.belvovio.parser.internal.render.callbacks.PixelHandler;
import com.belvovio.parser.internal.render.callbacks.StateHandler;
import com.belvovio.parser.internal.c.a.s.internal.exceptions2.ImageFormatException;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GifFrame;
import com.belvovio.parser.internal.c.a.s.internal.gifblocks.GraphicControlExtension;
import com.belvovio.parser.internal.c.a.s.internal.lzw.LzwDecoder;
import com.belvovio.parser.internal.c.a.s.internal.objects.ObjectExt;

/**
 * Decodes the LZW-compressed, palette-indexed pixel data of a GIF frame.
 */
public class FrameWriter implements PathHandler {
    
    /**
     * Read position of the LZW data inside stream; every decode seeks back here, so a frame can be
     * decoded any number of times.
     */
    private final SubStream stream;
    private final IndexMap palette;
    private final int width;
    private final int height;
    private final int lzwCodeSize;
    private final boolean interlaced;
    private final long offset;
    /**
     * May stay null, in which case no palette entry is made transparent.
     */
    private GifFrame graphicControl;
    
    /**
     * Initializes a new instance of the FrameWriter class.
     * 
     * @param loadPixelsDataStream
     *            The pixels data stream.
     * @param loadPixelsDataOffset
     *            The pixels data offset.
     * @param isInterlaced
     *            if set to true then this is interlaced frame.
     * @param pixelsPalette
     *            The pixels palette.
     * @param frameWidth
     *            The frame width.
     * @param frameHeight
     *            The frame height.
     * @param lzwCodeSize
     *            The Lempel-Ziv size of the code word.
     * @throws ArgumentNullException
     *             loadPixelsDataStream
     * @throws ArgumentNullException
     *             pixelsPalette
     */
    public FrameWriter(SubStream loadPixelsDataStream, long loadPixelsDataOffset, boolean isInterlaced, IndexMap pixelsPalette, int frameWidth, int frameHeight, int lzwCodeSize) {
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }

        if (pixelsPalette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }

        this.offset = loadPixelsDataOffset;
        this.stream = loadPixelsDataStream;

        this.palette = pixelsPalette;

        this.width = frameWidth;
        this.height = frameHeight;
        this.lzwCodeSize = lzwCodeSize;

        this.interlaced = isInterlaced;
    }
    
    @Override
    public boolean isReady() {
        return false;
    }
    
    @Override
    public ProcessingContext getCurrent() {
        throw new NotImplementedException();
    }
    
    @Override
    public void process(Rectangle2 rect, ProcessingContext state, PixelHandler callback) {
        throw new NotImplementedException();
    }

    /**
     * @param value
     *            The frame whose graphic control extension supplies the transparent color.
     */
    public void setGraphicControl(GifFrame value) {
        this.graphicControl = value;
    }
    
    @Override
    public void drawPath(Rectangle2 area, PaintHandler callback) {
        // Every rectangle is passed as a copy, so the callees never change the caller's area.
        TransparentFrameSink sink = new TransparentFrameSink(area.copy(), this, callback);
        encodeFrameData(area.copy(), sink);
    }
    
    /**
     * @param area
     *            The area to decode.
     * @param callback
     *            Receives the decoded palette indices.
     */
    public void encodeFrameData(Rectangle2 area, PixelHandler callback) {
        // 0: seek from the beginning of the stream
        stream.seek(offset, 0);

        // A fresh decoder per call, because its code table and bit position are only valid from
        // offset onward.
        LzwDecoder lzwStream = new LzwDecoder(stream, lzwCodeSize);
        lzwStream.initialize();

        // The wrapper keeps the originally requested area, while area itself is widened below.
        IndexedPixelDecoder callbackWrapper = new IndexedPixelDecoder(lzwStream, callback, area.copy());

        // LZW data can only be decoded sequentially from the first row, so the decode area starts
        // at 0,0 and spans the full frame width, down to the requested bottom. For example, a
        // request for rows 40..60 of a 100-pixel-wide frame decodes 0,0..100,60. The & 0xFFFF
        // reads the width as an unsigned 16-bit value.
        Rectangle2.fromLTRB(0, 0, (this.width & 0xFFFF), area.getBottom()).copyTo(area);
        // In interlaced frames rows are stored out of order, so the frame height is also needed to
        // map stored rows to image rows.
        if (interlaced) {
            // handle interlaced part:
            RegionProcessor.processPartial(area.copy(), this.width & 0xFFFF, this.height & 0xFFFF, callbackWrapper);
        } else {
            // handle nonintelreaved part:
            RegionProcessor.processWhole(area.copy(), callbackWrapper);
        }
    }

    /**
     * Maps decoded palette indices to colors, clearing the alpha of the transparent color.
     */
    private static class TransparentFrameSink implements PixelHandler {
        
        private final PaintHandler sink;
        private final FrameWriter owner;
        private final Rectangle2 bounds = new Rectangle2();
        
        /**
         * Initializes a new instance of the TransparentFrameSink class.
         * 
         * @param area
         *            The area.
         * @param ownerObject
         *            The owner object.
         * @param targetObject
         *            The target object.
         */
        public TransparentFrameSink(Rectangle2 area, FrameWriter ownerObject, PaintHandler targetObject) {
            area.copyTo(this.bounds);
            this.owner = ownerObject;
            this.sink = targetObject;
        }
        
        @Override
        public void render(Rectangle2 area, byte[] dataArgs, Point2 pos, Point2 limit) {
            // Handle transparent color:
            int[] ct = this.owner.palette.getValues();
            // A frame without a graphic control, or without the transparent flag, keeps every
            // palette color as read.
            if (this.owner.graphicControl != null) {
                GraphicControlExtension gce = this.owner.graphicControl.findGraphicControl();
                if (gce != null && gce.isTransparent()) {
                    // The mask reads the index as unsigned, 0..255. The bounds check covers
                    // palettes shorter than 256 entries.
                    int index = gce.getTransparentColorIndex() & 0xFF;
                    if (index >= 0 && index < ct.length) {
                        // Clears only the alpha byte, so 0xFF123456 becomes 0x00123456 and the RGB
                        // value stays.
                        ct[index] &= 0x00FFFFFF;
                    }
                }
            }

            PaletteMapper callback = new PaletteMapper(dataArgs, area.copy(), ct, this.sink);
            // The mapper is driven over the bounds given at construction. The decoded buffer
            // covers only the area handed to render, and the mapper skips anything outside it.
            RegionProcessor.processWhole(this.bounds.copy(), callback);
        }
    }

    /**
     * Reads LZW-decoded palette indices for a requested area and passes them on.
     */
    private static class IndexedPixelDecoder implements StateHandler {
        
        private final LzwDecoder lzwStream;
        private final PixelHandler sink;
        private final Rectangle2 bounds = new Rectangle2();
        private final IndexMap palette = null;
        private final ArgbPixelData pixelData = null;
        private final int[] colors = null;
        private final byte mode = 0;
        private final int frameIndex = 0;
        private final int frameCount = 0;
        private final boolean done = false;
        
        /**
         * Initializes a new instance of the IndexedPixelDecoder class.
         * 
         * @param lzwStream
         *            The LZW stream.
         * @param originalCallback
         *            The original callback.
         * @param area
         *            The area.
         */
        public IndexedPixelDecoder(LzwDecoder lzwStream, PixelHandler originalCallback, Rectangle2 area) {
            area.copyTo(this.bounds);
            this.lzwStream = lzwStream;
            this.sink = originalCallback;
        }
        
        @Override
        public void applyState(Rectangle2 area) {
            // Width times height gives one palette index byte per pixel of the decoded area.
            int areaW = area.getWidth();
            int areaH = area.getHeight();

            // check if internal arrays will be too big:
            int desSize = areaW * areaH;
            // A limit of zero or below means no limit is enforced.
            if (ByteAllocator.getLimit() > 0 && desSize > ByteAllocator.getLimit()) {
                throw new OutOfMemoryException();
            }
            
            Rectangle2 areaIntersectSelf = Rectangle2.intersect(area.copy(), this.bounds.copy()).copy();
            
            // The whole area is decoded, even the rows outside the requested bounds, so the LZW
            // stream stays in step with the pixel order.
            byte[] tempBuffer = new byte[desSize];
            
            byte[] temp2 = null;
            if (areaIntersectSelf.getWidth() > 0 && areaIntersectSelf.getHeight() > 0) {
                // A second buffer is allocated only when the requested part is smaller than the
                // decoded area. When both match, temp2 stays null.
                if (!areaIntersectSelf.equals(ObjectExt.memberwiseClone(area))) {
                    temp2 = new byte[areaIntersectSelf.getWidth() * areaIntersectSelf.getHeight()];
                }
            }

            Attributes args = this.lzwStream.decode(tempBuffer, tempBuffer.length).getResult();

            int count = args.index;    

            // The decoder must fill the buffer exactly and report enabled. A short or failed read
            // means the stream ran out before this area's pixels.
            if (tempBuffer.length != count || !args.enabled) {
                throw new ImageFormatException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }
            
            if (areaIntersectSelf.getWidth() > 0 && areaIntersectSelf.getHeight() > 0) {
                // copy range of pixels.
                Rectangle2 range = new Rectangle2(
                        areaIntersectSelf.getLeft() - area.getLeft(),
                        areaIntersectSelf.getTop() - area.getTop(),
                        areaIntersectSelf.getWidth(),
                        areaIntersectSelf.getHeight());

                byte[] data = ByteAllocator.copyRegion(tempBuffer, areaW, areaH, temp2, range.copy(), false);
                // Shifts range back to image coordinates, so top 2 becomes 12 again before it is
                // passed on.
                range.offset(area.getLocation().copy());
                this.sink.render(range.copy(), data, range.getLocation().copy(), new Point2(range.getRight(), range.getBottom()));
            }
        }
    }

    /**
     * Converts palette indices of an area to color values.
     */
    private static class PaletteMapper implements StateHandler {

        private final byte[] indices;
        private final PaintHandler sink;
        private final int[] colors;
        private Rectangle2 bounds = new Rectangle2();
        
        /**
         * Initializes a new instance of the PaletteMapper class.
         * 
         * @param buffer
         *            The buffer.
         * @param loadArgs
         *            The load arguments.
         * @param palette
         *            The palette.
         * @param originalCallback
         *            The original callback.
         */
        public PaletteMapper(byte[] buffer, Rectangle2 loadArgs, int[] palette, PaintHandler originalCallback) {
            this.colors = palette;
            this.indices = buffer;
            loadArgs.copyTo(this.bounds);
            this.sink = originalCallback;
        }
        
        @Override
        public void applyState(Rectangle2 area) {
            // Only the overlap of the buffer area and the requested area is converted. An empty
            // overlap emits nothing.
            Rectangle2 areaIntersectSelf = Rectangle2.intersect(this.bounds.copy(), area.copy()).copy();

            if (areaIntersectSelf.isEmpty()) {
                return;
            }
            
            int[] destinationPixels = new int[areaIntersectSelf.getWidth() * areaIntersectSelf.getHeight()];
            for (int y = areaIntersectSelf.getTop(); y < areaIntersectSelf.getBottom(); y++) {
                // Rows are addressed within the index buffer, whose stride is the buffer width.
                // For example, with bounds top 10 and width 100, row 12 starts at offset 200.
                int srcOffset = (y - this.bounds.getTop()) * this.bounds.getWidth()
                        + (areaIntersectSelf.getLeft() - this.bounds.getLeft());
                int destOffset = (y - areaIntersectSelf.getTop()) * areaIntersectSelf.getWidth();
                for (int x = 0; x < areaIntersectSelf.getWidth(); x++) {
                    // The & 0xFF makes the index unsigned, 0..255, before the palette lookup.
                    destinationPixels[x + destOffset] = this.colors[this.indices[x + srcOffset] & 0xFF];
                }
            }

            this.sink.apply(areaIntersectSelf.copy(), destinationPixels, areaIntersectSelf.getLocation().copy(), 
            new Point2(areaIntersectSelf.getRight(), areaIntersectSelf.getBottom()));
        }
    }
}

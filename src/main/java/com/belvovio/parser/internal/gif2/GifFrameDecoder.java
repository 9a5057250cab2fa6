/*
 * Decodes one GIF frame's compressed color indices into ARGB pixels for a requested rectangle.
 * decodeScan wraps the caller's int receiver in a FrameSink and calls decodeFrame. decodeFrame
 * seeks the shared stream to the frame data, starts a DeflateReader with the LZW code size and
 * lets PathDrawer walk full-width blocks, interlaced or in order, through a FrameRowDecoder. That
 * decoder reads each block's indices, clips them to the request and hands them to the FrameSink,
 * which applies transparency and uses an IndexedRowCopier to turn indices into colors.
 * setGraphicControl must come before decoding for transparency to apply.
 */
package com.belvovio.parser.internal.gif2;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.deflate.DeflateReader;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Palette2;
import com.belvovio.parser.internal.lib.imaging.core.internal.drawing.PathDrawer;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.lib.imaging.core.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.lib.imaging.core.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.drawing.TaggedValue;
import com.belvovio.parser.internal.gif.internal.block.GifGraphicControlExtension;
import com.belvovio.parser.internal.gif.internal.block.GifImageFrame;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ProgressiveScanDecoder;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.OutOfMemoryException;

public class GifFrameDecoder implements ProgressiveScanDecoder {
    /**
     * Shared with the caller; decodeFrame seeks it back to dataPartOffset on every call, so each
     * decode restarts at the frame's first data byte.
     */
    private final StreamSlice loadPixelsDataStream;
    private final long dataPartOffset;
    /**
     * Color table that FrameSink uses to map indices to ARGB values; the constructor rejects null.
     */
    private final HuffmanTable pixelsPalette;
    /**
     * Only the low 16 bits of the width and height are used when decoding, e.g. 300 stays 300.
     */
    private final int width;
    private final int height;
    /**
     * Passed to DeflateReader as its starting code size.
     */
    private final int lzwCodeSize;
    /**
     * Selects PathDrawer.processRegion, which also gets the frame width and height, instead of
     * processArea.
     */
    private final boolean isInterlaced;
    /**
     * When this is null or has no transparent graphic control block, every palette entry keeps its
     * alpha.
     */
    private GifImageFrame imageFrame;

    /**
     * Only the stream and palette are checked for null; the sizes and the offset are stored
     * without checks.
     */
    public GifFrameDecoder(StreamSlice loadPixelsDataStream, long dataPartOffset, boolean isInterlaced, HuffmanTable pixelsPalette, int width, int height, int lzwCodeSize) {
        if (loadPixelsDataStream == null) {
            throw new ArgumentNullException("loadPixelsDataStream");
        }
        if (pixelsPalette == null) {
            throw new ArgumentNullException("pixelsPalette");
        }
        this.dataPartOffset = dataPartOffset;
        this.loadPixelsDataStream = loadPixelsDataStream;
        this.pixelsPalette = pixelsPalette;
        this.width = width;
        this.height = height;
        this.lzwCodeSize = lzwCodeSize;
        this.isInterlaced = isInterlaced;
    }

    @Override
    public boolean isProgressive() {
        return false;
    }

    @Override
    public RectangleI getState() {
        throw new NotImplementedException();
    }

    @Override
    public void initialize(RectangleF2 requestedBlockBounds, RectangleI startingBlockBounds, ByteBlockDecoder pixelsReceiver) {
        throw new NotImplementedException();
    }

    /**
     * Must be called before decodeScan for transparency to apply, because FrameSink reads this
     * frame while blocks are delivered.
     */
    public void setGraphicControl(GifImageFrame value) {
        this.imageFrame = value;
    }

    @Override
    public void decodeScan(RectangleF2 rectToDecode, IntBlockDecoder pixelsReceiver) {
        // The sink keeps its own copy of the requested rectangle, which later bounds the color
        // conversion walk.
        FrameSink frameSink = new FrameSink(rectToDecode.copy(), this, pixelsReceiver);
        decodeFrame(rectToDecode.copy(), frameSink);
    }

    public void decodeFrame(RectangleF2 region, ByteBlockDecoder decoder) {
        this.loadPixelsDataStream.seek(this.dataPartOffset, 0);
        DeflateReader deflateResumableDecoder = new DeflateReader(this.loadPixelsDataStream, this.lzwCodeSize);
        deflateResumableDecoder.start();
        // The row decoder gets a copy of the requested region before the next line widens it, so
        // blocks are still clipped to what the caller asked for.
        FrameRowDecoder gifRowHandler = new FrameRowDecoder(deflateResumableDecoder, decoder, region.copy());
        // Widen the walk to start at the origin and span the full frame width down to the
        // requested bottom edge. The indices come out of the reader in sequence, so rows above and
        // columns beside the request must still be read to reach it. For a request whose bottom
        // edge is 60 on a frame 200 wide, the walk covers 0,0 to 200,60.
        RectangleF2.fromLTRB(0, 0, this.width & 65535, region.getBottomEdge()).copyTo(region);
        if (this.isInterlaced) {
            PathDrawer.processRegion(region.copy(), this.width & 65535, this.height & 65535, gifRowHandler);
        } else {
            PathDrawer.processArea(region.copy(), gifRowHandler);
        }
    }

    /**
     * PathDrawer calls this for each block of rows. Each call consumes exactly width times height
     * indices from the shared reader, so blocks must arrive in the order the compressed data holds
     * them.
     */
    private static class FrameRowDecoder implements BlockDecoder {
        private final DeflateReader decoder;
        private final ByteBlockDecoder pixelsReceiver;
        // The following fields are never assigned or read.
        private final HuffmanTable palette = null;
        private final Palette2 indexedPalette = null;
        private final int[] paletteColors = null;
        private final byte flags = 0;
        private final int rowOffset = 0;
        private final int columnOffset = 0;
        private final boolean initialized = false;
        private final RectangleF2 frameBounds = new RectangleF2();

        public FrameRowDecoder(DeflateReader decoder, ByteBlockDecoder pixelsReceiver, RectangleF2 bounds) {
            bounds.copyTo(this.frameBounds);
            this.decoder = decoder;
            this.pixelsReceiver = pixelsReceiver;
        }

        @Override
        public void decodeBlock(RectangleF2 bounds) {
            int width = bounds.getWidth();
            int height = bounds.getHeight();
            int pixelCount = width * height;
            // A positive memory limit caps the pixels per block, and zero or less disables the
            // check; with a limit of 10000, a 200 by 60 block (12000 pixels) throws.
            if (MemoryUtils.getLimit() > 0 && pixelCount > MemoryUtils.getLimit()) {
                throw new OutOfMemoryException();
            }
            // Part of this block inside the requested region; when it is empty, the indices are
            // still read to keep the reader in step, but nothing is delivered.
            RectangleF2 visibleBounds = RectangleF2.intersect(bounds.copy(), this.frameBounds.copy()).copy();
            byte[] indices = new byte[pixelCount];
            byte[] regionIndices = null;
            // A separate target buffer is allocated only when the block lies partly outside the
            // requested region; otherwise it stays null.
            if (visibleBounds.getWidth() > 0 && visibleBounds.getHeight() > 0 && !visibleBounds.equals(TypeHelper.box(bounds))) {
                regionIndices = new byte[visibleBounds.getWidth() * visibleBounds.getHeight()];
            }
            TaggedValue readResult = this.decoder.readBlock(indices, indices.length).copy();
            // A short read or an unset flag from the reader means the data holds fewer indices
            // than the block size implies.
            if (indices.length != readResult.count || !readResult.flag) {
                throw new InflateException("Found inconsistency in image data. The image data contained has incorrect pixels count.");
            }
            if (visibleBounds.getWidth() > 0 && visibleBounds.getHeight() > 0) {
                // Position of the visible part relative to the block, used to cut it out of the
                // indices. For a block at 0,40 and a visible part at 50,40 this is 50,0, and the
                // offset below shifts it back to 50,40, so the receiver gets frame coordinates.
                RectangleF2 targetBounds = new RectangleF2(visibleBounds.getRight() - bounds.getRight(), visibleBounds.getBottom() - bounds.getBottom(), visibleBounds.getWidth(), visibleBounds.getHeight());
                byte[] accumulateBytes = MemoryUtils.transferRegion(indices, width, height, regionIndices, targetBounds.copy(), false);
                targetBounds.offsetByPoint(bounds.getLocation().copy());
                this.pixelsReceiver.decodeBlockBytes(targetBounds.copy(), accumulateBytes, targetBounds.getLocation().copy(), new Point2(targetBounds.getRightEdge(), targetBounds.getBottomEdge()));
            }
        }
    }

    /**
     * Turns byte index blocks into int color blocks: each delivered block triggers a walk over the
     * whole requested rectangle, and IndexedRowCopier drops the sub-blocks that miss the delivered
     * data.
     */
    private static class FrameSink implements ByteBlockDecoder {
        private final IntBlockDecoder pixelsReceiver;
        private final GifFrameDecoder framesHandler;
        private final RectangleF2 allBounds = new RectangleF2();

        public FrameSink(RectangleF2 allBounds, GifFrameDecoder framesHandler, IntBlockDecoder pixelsReceiver) {
            allBounds.copyTo(this.allBounds);
            this.framesHandler = framesHandler;
            this.pixelsReceiver = pixelsReceiver;
        }

        @Override
        public void decodeBlockBytes(RectangleF2 bounds, byte[] colorIndices, Point2 firstPixel, Point2 beyondLastPixel) {
            HuffmanTable huffmanTable = this.framesHandler.pixelsPalette;
            // Transparency is applied to this values array again on every delivered block before
            // indices are looked up in it.
            int[] colors = huffmanTable.getValues();
            if (this.framesHandler.imageFrame != null) {
                GifGraphicControlExtension graphicControlBlock = this.framesHandler.imageFrame.getGraphicControlBlock();
                if (graphicControlBlock != null && graphicControlBlock.isTransparent()) {
                    // Clear the alpha channel of the transparent palette entry.
                    int transparentColorIndex = graphicControlBlock.getTransparentColorIndex() & 255;
                    // The index is masked to 0..255; an index beyond a smaller palette, e.g. 200
                    // with 16 entries, leaves every color unchanged.
                    if (transparentColorIndex >= 0 && transparentColorIndex < colors.length) {
                        colors[transparentColorIndex] = colors[transparentColorIndex] & 16777215;
                    }
                }
            }
            IndexedRowCopier indexedRowHandler = new IndexedRowCopier(colorIndices, bounds.copy(), colors, this.pixelsReceiver);
            // PathDrawer splits the requested rectangle into blocks, and each one is clipped
            // against the delivered data.
            PathDrawer.processArea(this.allBounds.copy(), indexedRowHandler);
        }
    }

    /**
     * Converts the part of a walked block that overlaps one delivered index block into ARGB
     * values, row by row.
     */
    private static class IndexedRowCopier implements BlockDecoder {
        private final IntBlockDecoder pixelsReceiver;
        private RectangleF2 passBounds = new RectangleF2();
        private final byte[] passData;
        private final int[] palette;

        public IndexedRowCopier(byte[] passData, RectangleF2 bounds, int[] palette, IntBlockDecoder pixelsReceiver) {
            this.palette = palette;
            this.passData = passData;
            bounds.copyTo(this.passBounds);
            this.pixelsReceiver = pixelsReceiver;
        }

        @Override
        public void decodeBlock(RectangleF2 bounds) {
            RectangleF2 visibleBounds = RectangleF2.intersect(this.passBounds.copy(), bounds.copy()).copy();
            // Blocks that miss the delivered data produce no output call.
            if (visibleBounds.isEmpty()) {
                return;
            }
            int[] pixels = new int[visibleBounds.getWidth() * visibleBounds.getHeight()];
            for (int y = visibleBounds.getBottom(); y < visibleBounds.getBottomEdge(); y++) {
                // Row start within passData plus the column offset. With passBounds at 10,20 and
                // 50 wide and a visible part at 15,22, row 22 starts at 2 * 50 + 5 = 105.
                int sourceOffset = (y - this.passBounds.getBottom()) * this.passBounds.getWidth() + (visibleBounds.getRight() - this.passBounds.getRight());
                int targetOffset = (y - visibleBounds.getBottom()) * visibleBounds.getWidth();
                for (int x = 0; x < visibleBounds.getWidth(); x++) {
                    // The byte index is masked to 0..255 before the lookup, so a stored -1 reads
                    // as entry 255.
                    pixels[x + targetOffset] = this.palette[this.passData[x + sourceOffset] & 255];
                }
            }
            this.pixelsReceiver.decodeBlockInts(visibleBounds.copy(), pixels, visibleBounds.getLocation().copy(), new Point2(visibleBounds.getRightEdge(), visibleBounds.getBottomEdge()));
        }
    }
}

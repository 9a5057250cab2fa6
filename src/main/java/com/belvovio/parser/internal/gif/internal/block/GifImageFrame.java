/*
 * Models one GIF image frame: its position, size, packed descriptor flags and LZW minimum code
 * size, on top of the pixel handling it inherits from RasterLoader. Transparency is not stored on
 * the frame but in the graphic control extension that sits directly before it in its parent
 * GifBlockContainer. Writing emits the image descriptor, an optional local palette, the minimum
 * code size and then the compressed pixels. compressImageData passes a FrameDataWriter to
 * RegionProcessor, and for each block handed to the writer's decodeBlock, it takes indexed bytes
 * from a GifFrameDecoder source or loads pixels and maps them to palette codes, feeding either
 * kind to an LzwEncoder.
 */
package com.belvovio.parser.internal.gif.internal.block;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.deflate.LzwEncoder;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedLookup;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.DisposableBase;
import com.belvovio.parser.internal.c.a.e.internal.drawing.MemoryUtils;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RasterLoader;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.RegionProcessor;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.gif2.GifBlockContainer;
import com.belvovio.parser.internal.gif2.GifBlockNode;
import com.belvovio.parser.internal.gif2.GifFrameDecoder;
import com.belvovio.parser.internal.gif2.GifStreamHelper;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateException;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.lib.imaging.core.system.BitConverter;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.lib.imaging.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.lib.imaging.core.system.io.Stream;

public final class GifImageFrame extends RasterLoader implements GifBlockNode {
    private int width;
    private int height;
    private int left;
    private int top;
    private byte packedFields;
    private byte lzwMinCodeSize;

    public GifImageFrame(int width, int height) {
        this(0, 0, width, height);
    }

    public GifImageFrame(int left, int top, int width, int height) {
        this(null, left, top, width, height, null, false, false, (byte) 8);
    }

    public GifImageFrame(int left, int top, int width, int height, HuffmanTable palette, boolean sorted, boolean interlaced, byte lzwMinCodeSize) {
        this(null, left, top, width, height, palette, sorted, interlaced, lzwMinCodeSize);
    }

    /**
     * init computes the packed flags from the palette and clamps the code size. A null decoder, as
     * passed by the other constructors, skips the decoder registration.
     */
    public GifImageFrame(GifFrameDecoder decoder, int left, int top, int width, int height, HuffmanTable palette, boolean sorted, boolean interlaced, byte lzwMinCodeSize) {
        super(palette);
        init(palette, left, top, TypeHelper.cast(Integer.valueOf(width), 8), TypeHelper.cast(Integer.valueOf(height), 8), sorted, interlaced, lzwMinCodeSize);

        if (decoder != null) {
            setFrameDecoder(decoder);
            decoder.setGraphicControl(this);
        }
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    public boolean isInterlaced() {
        ensureLoaded();
        return (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) & 0x40) != 0;
    }

    public int getLeft() {
        ensureLoaded();
        return this.left;
    }

    public int getTop() {
        ensureLoaded();
        return this.top;
    }

    /**
     * Returns the graphic control extension that directly precedes this frame in its container, or null.
     */
    public GifGraphicControlExtension getGraphicControlBlock() {
        GifBlockNode extension;
        GifGraphicControlExtension gce = null;
        if (TypeHelper.isInstance(getParent(), GifBlockContainer.class)) {
            GifBlockContainer parent = TypeHelper.castTo(getParent(), GifBlockContainer.class);
            GifBlockNode[] blocks = parent.getBlocks();
            // Only the block immediately before this frame counts. A graphic control extension
            // further back, a frame at index 0 or a frame missing from the parent's list all yield
            // null.
            for (int i = 0; i < blocks.length; i++) {
                if (blocks[i] == this) {
                    if (i > 0) {
                        extension = blocks[i - 1];
                        if (TypeHelper.isInstance(extension, GifGraphicControlExtension.class)) {
                            gce = (GifGraphicControlExtension) extension;
                            break;
                        }
                    }
                    break;
                }
            }
        }
        return gce;
    }

    @Override
    public boolean isIndexed() {
        // Returns true only when a preceding graphic control extension exists and has its
        // transparency bit set; a frame without one reports false.
        GifGraphicControlExtension gce = getGraphicControlBlock();
        if (gce == null) {
            return false;
        }

        return gce.isTransparent();
    }

    @Override
    public void setTransparent(boolean value) {
        // An existing extension is updated in place. Otherwise a new one is created and inserted,
        // which requires a GifBlockContainer parent.
        if (getGraphicControlBlock() != null) {
            getGraphicControlBlock().setTransparent(value);
        } else {
            if (TypeHelper.isInstance(getParent(), GifBlockContainer.class)) {
                GifBlockNode[] blocks = TypeHelper.castTo(getParent(), GifBlockContainer.class).getBlocks();
                for (int i = 0; i < blocks.length; i++) {
                    if (blocks[i] == this) {
                        GifBlockContainer parent = TypeHelper.castTo(getParent(), GifBlockContainer.class);
                        // A fresh extension starts with every packed bit at zero, so
                        // setTransparent(false) leaves it as is and true sets bit 0. It is
                        // inserted at the frame's index in the snapshot taken from getBlocks.
                        GifGraphicControlExtension gce = new GifGraphicControlExtension();
                        gce.setTransparent(value);
                        parent.insertBlock(i, gce);
                    }
                }
            } else {
                // A frame with no container parent has no place to hold the extension, so the call
                // fails.
                throw new CompressionException("The block does not belong to any image and transparent color could not be set.");
            }
        }
    }

    @Override
    public int getTransparentColorIndex() {
        GifGraphicControlExtension gce = getGraphicControlBlock();
        if (gce == null) {
            return 0;
        }

        // The extension's index is translated through the effective palette with getLengthOf. An
        // index at or past the palette size gives 0, and getEffectivePalette throws
        // InflateException when neither the frame nor its parent has a palette.
        HuffmanTable palette = getEffectivePalette();
        if (palette != null && TypeHelper.cast(Byte.valueOf(gce.getTransparentColorIndex()), 6) < palette.getSize()) {
            return palette.getLengthOf(TypeHelper.cast(Byte.valueOf(gce.getTransparentColorIndex()), 6));
        }

        return 0;
    }

    /**
     * The frame's own palette wins over the parent's. When both are null the method throws instead
     * of returning null, so callers never receive null.
     */
    public static HuffmanTable resolvePalette(HuffmanTable palette, HuffmanTable parentPalette) {
        HuffmanTable result = null;
        if (palette != null) {
            result = palette;
        } else if (parentPalette != null) {
            result = parentPalette;
        }

        if (result == null) {
            throw new InflateException(
                    "Cannot work with GIF frame pixels since palette is not present neither in GIF image nor in GIF frame. Tip: setup color palette first.");
        }
        return result;
    }

    /**
     * Builds the descriptor's packed byte: the low bits hold the palette size exponent, 0x80 marks
     * a local palette, 0x20 means sorted and 0x40 means interlaced. Without a local palette, only
     * the sorted and interlaced bits can be set.
     */
    public static byte encodePackedFields(HuffmanTable localPalette, boolean sorted, boolean interlaced) {
        byte b = 0;
        if (localPalette != null) {
            if (localPalette.getSize() == 1) {
                throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
            }

            // The low bits store log2(size) - 1; the size must be a power of two.
            byte sizeBits = 0;
            int size = localPalette.getSize();
            // Halves the size until it reaches 2, counting the steps and rejecting any odd value
            // on the way. Examples: 256 gives 7, 8 gives 2, 2 gives 0, and 6 halves to 3 and
            // throws. A size of 0 skips the loop and stores 0.
            while (size > 2) {
                if ((size & 1) == 1) {
                    throw new ArgumentOutOfRangeException("colorPalette", "The color palette must contain entries count equal to the power of 2. Minimal entries count are 2 and maximal 256.");
                }

                size >>= 1;
                sizeBits++;
            }

            b |= sizeBits;

            // Local color table present.
            b |= (byte) 0x80;
        }

        if (sorted) {
            b |= (byte) 0x20;
        }

        if (interlaced) {
            b |= (byte) 0x40;
        }

        return b;
    }

    /**
     * Emits, in fixed order, the separator, then x, y, width and height as 16-bit values, then the
     * packed byte, which is the layout a GIF reader expects for an image descriptor.
     */
    static void writeImageDescriptor(StreamSlice stream, Rectangle2 dimensions, byte packedFields) {
        // Image separator.
        stream.writeByte((byte) 0x2C);
        stream.write(BitConverter.getBytesUInt16(TypeHelper.toUInt16(dimensions.getX())));
        stream.write(BitConverter.getBytesUInt16(TypeHelper.toUInt16(dimensions.getY())));
        stream.write(BitConverter.getBytesUInt16(TypeHelper.toUInt16(dimensions.getWidth())));
        stream.write(BitConverter.getBytesUInt16(TypeHelper.toUInt16(dimensions.getHeight())));
        stream.writeByte(packedFields);
    }

    /**
     * The palette must already be resolved, and null is rejected. The code size byte comes first
     * because the compressed data that follows is encoded with that same size.
     */
    static void writeImageBody(CachedRasterSource rasterGifWriter, StreamSlice stream, HuffmanTable palette, byte lzwMinCodeSize, boolean interlaced) {
        if (palette == null) {
            throw new ArgumentNullException("palette");
        }

        stream.writeByte(lzwMinCodeSize);

        compressImageData(rasterGifWriter, stream, palette, lzwMinCodeSize, interlaced);
    }

    @Override
    protected void writeTo(Stream stream) {
        ensureLoaded();

        // The slice is disposed in finally even if encoding throws. The local palette is written
        // only when the frame has its own, but the body is encoded against the effective palette,
        // so a frame without one uses its parent's. With no palette at all, getEffectivePalette
        // throws after the descriptor has been written.
        StreamSlice gifStream = new StreamSlice(stream);
        try {
            Rectangle2 dimensions = new Rectangle2(TypeHelper.cast(Integer.valueOf(this.left), 8), TypeHelper.cast(Integer.valueOf(this.top), 8), this.width, this.height);
            writeImageDescriptor(gifStream, dimensions, this.packedFields);
            HuffmanTable palette = getPalette();
            if (palette != null) {
                GifStreamHelper.writePalette(gifStream, palette);
            }
            writeImageBody(this, gifStream, getEffectivePalette(), this.lzwMinCodeSize, isInterlaced());
        } finally {
            if (gifStream != null) {
                gifStream.dispose();
            }
        }
    }

    @Override
    protected void setDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onPaletteChanged(HuffmanTable oldPalette, HuffmanTable newPalette) {
        // Rebuilds the packed byte from the new palette while keeping the sorted (0x20) and
        // interlaced (0x40) bits, so the local-palette flag and size bits follow the new palette.
        // An invalid palette size throws here, before the base class is notified.
        this.packedFields = encodePackedFields(newPalette,
                (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) & 0x20) > 0,
                (TypeHelper.cast(Byte.valueOf(this.packedFields), 6) & 0x40) > 0);

        super.onPaletteChanged(oldPalette, newPalette);
    }

    private static void compressImageData(CachedRasterSource rasterGifWriter, StreamSlice stream, HuffmanTable palette, byte lzwMinCodeSize, boolean interlaced) {
        FrameDataWriter writer = new FrameDataWriter(rasterGifWriter, stream, palette, TypeHelper.cast(Byte.valueOf(lzwMinCodeSize), 6), rasterGifWriter.getWidth(), rasterGifWriter.getHeight());
        try {
            // Interlaced frames go through processRegion with the full width and height, and
            // others go through processArea. Both start from the canvas bounds, and the writer is
            // disposed in finally, which also disposes its own stream slice.
            if (interlaced) {
                RegionProcessor.processRegion(rasterGifWriter.getCanvas().getBounds(), rasterGifWriter.getWidth(), rasterGifWriter.getHeight(), writer);
            } else {
                RegionProcessor.processArea(rasterGifWriter.getCanvas().getBounds(), writer);
            }
        } finally {
            if (writer != null) writer.dispose();
        }
    }

    private HuffmanTable getEffectivePalette() {
        HuffmanTable parentPalette = null;
        if (getParent() != null) {
            parentPalette = getParent().getPalette();
        }
        return resolvePalette(getPalette(), parentPalette);
    }

    private void init(HuffmanTable palette, int left, int top, int width, int height, boolean sorted, boolean interlaced, byte lzwMinCodeSize) {
        this.packedFields = encodePackedFields(palette, sorted, interlaced);
        this.left = left;
        this.top = top;
        // The LZW minimum code size is kept within 2..8.
        if (TypeHelper.cast(Byte.valueOf(lzwMinCodeSize), 6) > 8) {
            this.lzwMinCodeSize = (byte) 8;
        } else if (TypeHelper.cast(Byte.valueOf(lzwMinCodeSize), 6) < 2) {
            this.lzwMinCodeSize = (byte) 2;
        } else {
            this.lzwMinCodeSize = lzwMinCodeSize;
        }
        this.width = width;
        this.height = height;
    }

    /**
     * Connects the raster source to LzwEncoder: it receives block requests in decodeBlock, takes
     * input as ints or bytes, and writes encoded rows out through writeRow. finish runs only when
     * the input count reaches exactly width*height.
     */
    private static class FrameDataWriter extends DisposableBase implements BlockSink, IntBlockDecoder, BlockDecoder, ByteBlockDecoder {
        private final StreamSlice stream;
        private final HuffmanTable palette;
        private final CachedLookup cachedCodeProvider;
        private final LzwEncoder lzwEncoder;
        private final CachedRasterSource owner;
        private final int height;
        private byte[] buffer = null;
        private int bufferPos;
        private int remainingBytes;

        public FrameDataWriter(CachedRasterSource owner, StreamSlice stream, HuffmanTable palette, int lzwMinCodeSize, int width, int height) {
            this.owner = owner;
            this.palette = palette;
            this.cachedCodeProvider = new CachedLookup(palette);
            // Uses its own slice over the caller's base stream, and releaseManagedResources
            // disposes that slice apart from the caller's.
            this.stream = new StreamSlice(stream.getBaseStream());
            this.stream.rewind();
            this.lzwEncoder = new LzwEncoder(this, lzwMinCodeSize);
            this.lzwEncoder.reset();
            this.height = height;

            // Counts the input values still expected; a 10 x 4 frame starts at 40.
            this.remainingBytes = width * this.height;

            // The buffer exists only when the owner is not backed by a GifFrameDecoder.
            // Decoder-backed input arrives as bytes and bypasses the buffer, while decodeBlockInts
            // relies on it being present.
            if (!hasIndexedOwner()) {
                this.buffer = MemoryUtils.allocate(this.remainingBytes);
            }
        }

        @Override
        public void decodeBlockInts(Rectangle2 bounds, int[] data, Point2 dataOffset, Point2 pixelsOffset) {
            // Maps each int pixel to a palette code through cachedCodeProvider and copies it into
            // the buffer. Whenever the buffer fills, it is passed to the encoder, and the loop
            // runs until all of data is consumed.
            int toCopy = MathHelper.min(this.buffer.length - this.bufferPos, data.length);
            for (int srcIdx = 0; ; ) {
                for (int dstIdx = 0; dstIdx < toCopy; ) {
                    int c = data[srcIdx];
                    srcIdx++;
                    int value = c;
                    this.buffer[this.bufferPos] = (byte) this.cachedCodeProvider.getCodeFor(value);
                    this.bufferPos++;
                    dstIdx++;
                }

                // The buffer holds width*height codes and its position is reset only here, so it
                // fills once the whole frame has arrived. Example: a 40-pixel frame delivered in
                // one call copies 40, encodes all 40, resets the position, then computes toCopy as
                // 0 and leaves the loop.
                if (this.buffer.length - this.bufferPos == 0) {
                    this.lzwEncoder.encode(this.buffer, this.bufferPos);
                    this.bufferPos = 0;
                }

                toCopy = MathHelper.min(this.buffer.length - this.bufferPos, data.length - srcIdx);

                if (toCopy <= 0) {
                    break;
                }
            }

            // Once every pixel is in, the leftover buffered codes are encoded and finish is called
            // with the frame height. In the 40-pixel example this final encode gets a length of 0.
            this.remainingBytes -= data.length;
            if (this.remainingBytes == 0) {
                this.lzwEncoder.encode(this.buffer, this.bufferPos);
                this.lzwEncoder.finish(this.height);
            }
        }

        @Override
        public void decodeBlockBytes(Rectangle2 bounds, byte[] data, Point2 srcOffset, Point2 dstOffset) {
            // Indexed bytes are already palette codes, so they go straight to the encoder with no
            // lookup or buffering.
            this.lzwEncoder.encode(data, data.length);
            this.remainingBytes -= data.length;
            if (this.remainingBytes == 0) {
                this.lzwEncoder.finish(this.height);
            }
        }

        @Override
        public void writeRow(byte[] row, int toWrite) {
            // Rows are written at once to the writer's own slice with nothing held back, which
            // leaves flush with nothing to do.
            this.stream.write(row, 0, toWrite);
        }

        @Override
        public void flush() {
        }

        @Override
        public void skipRows(int count) {
        }

        @Override
        public void decodeBlock(Rectangle2 blockBounds) {
            // A decoder-backed owner supplies the block as indexed bytes through decodeFrame, with
            // this writer acting as its ByteBlockDecoder. Any other owner loads the region through
            // loadRegion, and both paths receive a copy of the bounds.
            if (hasIndexedOwner()) {
                GifFrameDecoder decoder = (GifFrameDecoder) ((GifImageFrame) this.owner).getSource();
                decoder.decodeFrame(blockBounds.copy(), (ByteBlockDecoder) this);
            } else {
                this.owner.loadRegion(blockBounds.copy(), this);
            }
        }

        @Override
        protected void releaseManagedResources() {
            this.stream.dispose();
            super.releaseManagedResources();
        }

        /**
         * Returns true only when the owner is a GifImageFrame whose getSource() is a
         * GifFrameDecoder; every other owner takes the loadRegion path.
         */
        private boolean hasIndexedOwner() {
            return TypeHelper.isInstance(this.owner, GifImageFrame.class) &&
                    TypeHelper.isInstance(TypeHelper.castTo(this.owner, GifImageFrame.class).getSource(), GifFrameDecoder.class);
        }
    }
}

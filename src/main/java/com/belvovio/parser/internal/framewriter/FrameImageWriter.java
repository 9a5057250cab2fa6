/*
 * Decodes a region of a JPEG frame in batches of row strips and writes it through a color
 * converter into a BufferedImage. decodeBlock allocates one byte buffer per component, then calls
 * the decoder's decodeRows. It attaches two event handlers to the decoder only while those calls
 * run. onImageData copies each strip of component rows into the buffers and grows the tracked
 * region. onBlockComplete runs the component processors and the converter once a batch is full,
 * then notifies the next ByteBlockDecoder. The handlers share frameIndex, startIndex, stripCount
 * and region with decodeBlock, which must set them before rows arrive; on OutOfMemoryError it
 * decodes fewer strips per call, then buffers fewer strips, and finally fails with
 * CompressionException.
 */
package com.belvovio.parser.internal.framewriter;

import com.belvovio.parser.internal.c.a.e.internal.colorconvert.BgrConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.ColorConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.CmykToRgbConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.GrayscaleChannelConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.InvertedCmykConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.InvertedCmykToRgbConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.RgbPlanarConverter;
import com.belvovio.parser.internal.c.a.e.internal.colorconvert.YccToRgbConverter;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.vendor.imaging.core.internal.support.BinaryRecordBase;
import com.belvovio.parser.internal.vendor.imaging.core.internal.support.IntegerMath;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.IccProfiles;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.drawing.RectangleI;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder.EndOfImageEventArgs;
import com.belvovio.parser.internal.c.a.e.internal.jpeg.ProgressiveJpegDecoder.ImageDataEventArgs;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.tiling.ComponentSpec;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.vendor.imaging.core.system.EventArgs;
import com.belvovio.parser.internal.vendor.imaging.core.system.EventHandler;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.imaging.core.system.io.Stream;

/**
 * Frame image writer
 */
public class FrameImageWriter implements BlockDecoder {
    private final ProgressiveJpegDecoder context;
    private final ByteBlockDecoder output;
    private final JpegImage2 source;
    private final RectangleI format;
    private final java.awt.image.BufferedImage image;
    /**
     * True only when a format was passed in and its color kind differs from the decoder header's
     * color kind; selects the converting CMYK converters in createConverter.
     */
    private final boolean needsConversion;
    /**
     * One-based position of the current strip within the block, rewritten by both event handlers
     * from the event's row index minus startIndex.
     */
    private int frameIndex = 0;
    /**
     * One buffer per frame component, each holding stripCount strips; allocated in decodeBlock and
     * possibly replaced through the holder array in onBlockComplete.
     */
    private byte[][] frameBuffers = new byte[BinaryRecordBase.MAX_CHANNELS][];
    /**
     * Number of strips a buffer holds before it is flushed; starts at the block's strip count and
     * is halved after each failed allocation.
     */
    private int stripCount = 1;
    /**
     * Strips in the MCU height rounded up to 8, e.g. height 50 gives 56, and 56 / 8 = 7 strips
     * when the horizontal factor is 1.
     */
    private int rowsPerBlock = 0;
    private int blockCount = 0;
    /**
     * Strip index of the block's first row, subtracted in the handlers so that frameIndex starts
     * at 1.
     */
    private int startIndex = 0;
    /**
     * Area covered by the strips currently buffered; reset at the start of each batch and passed
     * to the converter and the output.
     */
    private RectangleF2 region = new RectangleF2();

    /**
     * Initializes a new instance of the FrameImageWriter class.
     *
     * @param source    The source.
     * @param next      The next.
     * @param format    The header info to use, or null to use the one of the source.
     * @param jpegImage The JPEG image.
     * @param image     The image.
     */
    public FrameImageWriter(ProgressiveJpegDecoder source, ByteBlockDecoder next, RectangleI format,
                            JpegImage2 jpegImage, java.awt.image.BufferedImage image) {
        this.context = source;
        this.output = next;
        this.source = jpegImage;
        // A null format falls back to the decoder's header info, and needsConversion is then
        // false.
        this.format = (format == null) ? source.getHeaderInfo() : format;
        this.needsConversion = (format == null) ? false : (source.getHeaderInfo().getColor().getKind() != format
                .getColor().getKind());
        this.image = image;
    }

    /**
     * Decodes the block.
     * When memory runs out, decoding is retried with smaller row batches and then with fewer buffered strips.
     *
     * @param block The block.
     */
    @Override
    public void decodeBlock(RectangleF2 block) {
        // The frame's render state is flushed before new scan data is decoded into it.
        this.context.getFrame().getRenderState().flush();
        try {
            RectangleF2 scanBlock = new RectangleF2(block.getX(), block.getY(), block.getWidth(), block.getHeight());
            this.context.decodeScanData(this.context.getFrame().getRenderState(), scanBlock.copy(), -1, -1, -1, false);
            this.context.updateScanParameters();

            // Clips the block to the frame area with both sides rounded up to 8; e.g. MCU size
            // 100x50 gives 104x56, so block (0,40,200,40) becomes (0,40,104,16).
            RectangleF2.intersect(new RectangleF2(0, 0,
                            TypeHelper.roundUp(this.context.getFrame().getLayout().getMcuWidth(), 8),
                            TypeHelper.roundUp(this.context.getFrame().getLayout().getMcuHeight(), 8)),
                    block.copy()).copyTo(block);
            // Index of the block's first strip, with strips of 8 times the horizontal factor rows;
            // e.g. y 16 with factor 1 gives strip 2.
            int offset = block.getLocation().getY() /
                    (this.context.getFrame().getLayout().getHorizontalFactor() * 8);
            this.rowsPerBlock = IntegerMath.divideRoundUp(TypeHelper.roundUp(this.context.getFrame().getLayout()
                            .getMcuHeight(), 8),
                    (this.context.getFrame().getLayout().getHorizontalFactor() * 8));
            // Strips covered by the clipped block, rounded up; height 16 with factor 1 gives 2.
            int numBlocks = IntegerMath.divideRoundUp(block.getHeight(),
                    this.context.getFrame().getLayout().getHorizontalFactor() * 8);
            boolean retry;
            // Buffers first try to hold every strip of the block at once, so a single flush covers
            // the whole block.
            this.stripCount = numBlocks;
            this.blockCount = numBlocks;
            do {
                retry = false;
                this.frameIndex = 0;
                try {
                    for (int i = 0; i < this.context.getFrame().getLayout().getComponents().length; ++i) {
                        // Each strip is roundUp(mcuWidth, 8) / (8 * vertical factor) times 8 *
                        // horizontal factor bytes; with width 104 and both factors 1 that is 13 *
                        // 8 = 104 bytes per strip.
                        this.frameBuffers[i] = new byte[this.stripCount
                                * IntegerMath.divide(TypeHelper.roundUp(this.context.getFrame().getLayout()
                                        .getMcuWidth(), 8), 8
                                * this.context.getFrame().getLayout().getVerticalFactor())
                                * 8 * this.context.getFrame().getLayout().getHorizontalFactor()];
                    }

                    int rowsRemaining = numBlocks;
                    int startOffset;
                    // Picks the largest strip count per decodeRows call that is at most numBlocks
                    // and divides stripCount, so that decode calls line up with buffer batches; it
                    // reaches 1 at worst.
                    for (startOffset = rowsRemaining; this.stripCount % startOffset != 0; --startOffset) {
                    }

                    this.startIndex = offset;
                    int startBlock = offset;
                    // The end strip is inclusive, and a final call that covers fewer strips stops
                    // at the last remaining strip.
                    int endBlock = rowsRemaining > startOffset ? startBlock + startOffset - 1 : startBlock +
                            rowsRemaining - 1;
                    // Adapts the decoder's generic event into a typed call to onImageData; the
                    // cast assumes this event always carries ImageDataEventArgs.
                    EventHandler imageDataHandler = new EventHandler() {
                        @Override
                        public void invoke(Object sender, EventArgs e) {
                            onImageData(sender, (ImageDataEventArgs) e);
                        }

                        public void onImageData(Object sender, ImageDataEventArgs e) {
                            FrameImageWriter.this.onImageData(sender, e);
                        }
                    };
                    EventHandler blockCompleteHandler = new EventHandler() {
                        @Override
                        public void invoke(Object sender, EventArgs e) {
                            onBlockComplete(sender, (EndOfImageEventArgs) e);
                        }

                        public void onBlockComplete(Object sender, EndOfImageEventArgs e) {
                            FrameImageWriter.this.onBlockComplete(sender, e);
                        }
                    };
                    boolean decoded = false;
                    while (!decoded) {
                        try {
                            // The handlers are added on every attempt and removed in finally, so a
                            // failed pass leaves none attached and a retry does not register them
                            // twice.
                            this.context.imageDataEvent.add(imageDataHandler);
                            this.context.endOfImageEvent.add(blockCompleteHandler);
                            do {
                                // Decodes strips startBlock..endBlock with rowsPerBlock - 1 as the
                                // last row index; the handlers fill and flush the buffers during
                                // this call.
                                this.context.decodeRows(startBlock, endBlock, this.rowsPerBlock - 1, block.copy());
                                // Advances by one call's worth of strips; e.g. 6 strips with
                                // startOffset 3 takes two calls, covering strips 0-2 and then 3-5
                                // relative to offset.
                                rowsRemaining -= rowsRemaining > startOffset ? startOffset : rowsRemaining;
                                startBlock = endBlock + 1;
                                endBlock = rowsRemaining > startOffset ? startBlock + startOffset - 1 : startBlock
                                        + rowsRemaining - 1;
                            }
                            while (rowsRemaining != 0);
                            decoded = true;
                        } catch (OutOfMemoryError ex) {
                            // Already at one strip per call, so the error goes to the outer
                            // handler, which shrinks the buffers instead.
                            if (startOffset == 1) {
                                throw ex;
                            }
                            rowsRemaining = numBlocks;
                            // Steps down to the next divisor of stripCount and restarts the whole
                            // block from offset; e.g. stripCount 6 and startOffset 6 go to 5, then
                            // on to 3.
                            startOffset--;
                            startOffset = MathHelper.max(1, startOffset);
                            for (; this.stripCount % startOffset != 0; --startOffset) {
                            }
                            startBlock = offset;
                            endBlock = rowsRemaining > startOffset ? startBlock + startOffset - 1 : startBlock
                                    + rowsRemaining - 1;
                        } finally {
                            this.context.imageDataEvent.remove(imageDataHandler);
                            this.context.endOfImageEvent.remove(blockCompleteHandler);
                        }
                    }
                } catch (OutOfMemoryError er) {
                    // With a single-strip buffer there is nothing left to shrink, so the error
                    // reaches the outermost catch and becomes a CompressionException.
                    if (this.stripCount == 1) {
                        throw er;
                    }
                    retry = true;
                    // Halves the buffered strips, e.g. 6 to 3 to 1, and drops the old buffers so
                    // their memory can be reclaimed before the next allocation.
                    this.stripCount >>= 1;
                    for (int i = 0; i < this.context.getFrame().getLayout().getComponents().length; ++i) {
                        this.frameBuffers[i] = null;
                    }
                }
            }
            while (retry);
        } catch (OutOfMemoryError er) {
            throw new CompressionException("Cannot allocate image in memory. Image size exceeds memory size", er);
        }
    }

    /**
     * Called when [image data].
     *
     * @param sender The sender.
     * @param e      The <see cref="ProgressiveJpegDecoder.ImageDataEventArgs" /> instance containing the event data.
     */
    private void onImageData(Object sender, ImageDataEventArgs e) {
        // Example: startIndex 2 and event index 3 give frameIndex 2, the block's second strip;
        // this is updated even when the event carries no rows.
        this.frameIndex = e.getIndex() - this.startIndex + 1;
        if (e.getPixelRows() == null) {
            throw new ArgumentNullException(new String("e.ImageData"));
        }

        if (e.getPixelRows().length == 0) {
            return;
        }

        // Counts non-null component rows; only the first that many component slots are then
        // copied.
        int components = 0;
        for (byte[] componentPixelRow : e.getPixelRows()) {
            if (componentPixelRow != null) {
                components = components + 1;
            }
        }

        // The length of component 0's row is the base strip length; each component scales it by
        // its low nibble divided by the frame's horizontal factor.
        int componentSize = e.getPixelRows()[0].length;
        // Equals 1 for the first strip of a batch when stripCount is greater than 1, which
        // triggers the region reset below.
        int lastBufferIndex = this.frameIndex % this.stripCount;
        for (int i = 0; i < components; ++i) {
            ComponentSpec component = this.context.getFrame().getLayout().getComponents()[i];
            // Slot within the batch; e.g. stripCount 3 and frameIndex 4 write to slot 0, at byte
            // offset 0.
            int dstIndex = this.stripCount == 1 ? 0 : (this.frameIndex - 1) % this.stripCount;
            int stripSize = componentSize * (component.getLowNibble() & 255) / this.context.getFrame().getLayout()
                    .getHorizontalFactor();
            ArrayCopier.copy(e.getPixelRows()[i], 0, this.frameBuffers[i], dstIndex * stripSize, stripSize);
        }

        // A new batch, or single-strip buffering, starts the region from this event's area; later
        // strips add their height only when they reach further down.
        if (lastBufferIndex == 1 || this.stripCount == 1) {
            this.region = new RectangleF2(e.getRegion().getX(), e.getRegion().getY(), e.getRegion().getWidth(),
                    e.getRegion().getHeight());
        } else if (this.region.getBottomEdge() < e.getRegion().getBottomEdge()) {
            this.region.setHeight(this.region.getHeight() + e.getRegion().getHeight());
        }
    }

    /**
     * Called when [block complete].
     *
     * @param sender The sender.
     * @param e      The <see cref="ProgressiveJpegDecoder.EndOfImageEventArgs" /> instance containing the event data.
     */
    private void onBlockComplete(Object sender, EndOfImageEventArgs e) {
        this.frameIndex = e.getEndRow() - this.startIndex + 1;
        // The buffers are flushed and encoded once a batch of stripCount rows is full, or at the
        // last row of the region or of the MCU height.
        if (this.frameIndex % this.stripCount == 0 || this.frameIndex == this.rowsPerBlock
                || this.frameIndex == this.blockCount) {
            // The buffers travel in a one-element holder so that the processors and the converter
            // can replace the array set; the field is read back after each step.
            byte[][][] flushBuffers = {this.frameBuffers};
            this.flushBuffers(flushBuffers);
            this.frameBuffers = flushBuffers[0];
            flushBuffers[0] = this.frameBuffers;
            this.encodeFrame(flushBuffers, this.region.copy());
            this.frameBuffers = flushBuffers[0];
        }
    }

    /**
     * Flushes all buffers to pass them to the converter
     *
     * @param frameBuffers The buffers.
     */
    private void flushBuffers(byte[][][] frameBuffers) {
        // Each component's processor from the decoder's image region receives the same holder, in
        // the order the layout lists the components.
        for (ComponentSpec component : this.context.getFrame().getLayout().getComponents()) {
            this.context.getImageRegion().getProcessor(component).flush(frameBuffers);
        }
    }

    /**
     * Encodes a frame.
     *
     * @param buffers The buffers.
     * @param region  The region.
     */
    private void encodeFrame(byte[][][] buffers, RectangleF2 region) {
        // Same per-strip width factor used to size the buffers in decodeBlock, passed to the
        // converter with the buffers.
        int componentSize = IntegerMath.divide(TypeHelper.roundUp(this.context.getFrame().getLayout()
                        .getMcuWidth(), 8),
                8 * this.context.getFrame().getLayout().getVerticalFactor());
        // The converter follows the decoder's header color, not this.format; the format only
        // matters through needsConversion.
        PixelFormat2 pixelFormat = this.context.getHeaderInfo().getColor();
        this.createConverter(region.getWidth(), region.getHeight(), pixelFormat).convert(buffers[0], componentSize);
        // The next decoder receives the region, its top-left point and its bottom-right point,
        // together with an empty byte array.
        this.output.decodeBlockBytes(region
                        .copy(), new byte[0], region.getLocation().copy(),
                new Point2(region.getRightEdge(), region.getBottomEdge()));
    }

    /**
     * @param width       Width of region
     * @param height      Height of region
     * @param pixelFormat Pixel format
     * @return Color converter
     */
    private ColorConverter createConverter(int width, int height, PixelFormat2 pixelFormat) {
        // Each known color kind selects one converter. Kinds 4 and 5 use their RGB-converting
        // classes with mask and alpha streams only when needsConversion is set, and otherwise both
        // use InvertedCmykConverter. Any other kind throws NotImplementedException.
        if (pixelFormat.getKind() == 5) {
            if (this.needsConversion) {
                return new InvertedCmykToRgbConverter(width, height, new StreamSlice(this.getMaskStream()),
                        new StreamSlice(this.getAlphaStream()), this.image);
            } else {
                return new InvertedCmykConverter(width, height, this.image);
            }
        } else if (pixelFormat.getKind() == 4) {
            if (this.needsConversion) {
                return new CmykToRgbConverter(width, height, new StreamSlice(this.getMaskStream()),
                        new StreamSlice(this.getAlphaStream()), this.image);
            } else {
                return new InvertedCmykConverter(width, height, this.image);
            }
        } else if (pixelFormat.getKind() == 1) {
            return new RgbPlanarConverter(width, height, this.image);
        } else if (pixelFormat.getKind() == 2) {
            return new BgrConverter(width, height, this.image);
        } else if (pixelFormat.getKind() == 0) {
            return new GrayscaleChannelConverter(width, height, this.image);
        } else if (pixelFormat.getKind() == 3) {
            return new YccToRgbConverter(width, height, this.image);
        } else {
            throw new NotImplementedException(StringHelper.format("Cannot perform conversion for {0} format.",
                    new Object[]{pixelFormat}));
        }
    }

    /**
     * Gets the mask stream.
     *
     * @return The mask stream
     */
    private Stream getMaskStream() {
        // Uses the JPEG image's preview stream when one exists and the image is not cached;
        // otherwise it uses a new SWOP profile stream.
        return this.source.getPreview() != null && !this.source.isCached() ?
                this.source.getPreview().getStream() : IccProfiles.createSwopProfile().toStream();
    }

    /**
     * Gets the alpha stream.
     *
     * @return The alpha stream
     */
    private Stream getAlphaStream() {
        // Uses the thumbnail stream when one exists and the image is not cached; otherwise it uses
        // a new default CMYK profile stream.
        return this.source.getThumbnail() != null && !this.source.isCached() ?
                this.source.getThumbnail().getStream() : IccProfiles.createDefaultCmykProfile().toStream();
    }
}

/*
 * Decodes the clipped area of a JPEG frame in horizontal bands whose height is a whole number of
 * band rows, each band row being getMcuCols() * 8 pixels high. For each band, accept sets
 * sourceArea and destArea, allocates one byte buffer per component and calls decodeRegion; the
 * inherited writeData later reads both areas. While accept runs, the converter is registered as a
 * listener on the decoder, and onTileEnd decodes, writes and frees the component buffers it
 * receives. When allocation runs out of memory, the band row count is halved and the same band top
 * is retried.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.conversion;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.imaging.MemoryUtil;
import com.belvovio.parser.internal.engine.graphics.render.internal.jpeg.DecodeOptions;
import com.belvovio.parser.internal.engine.graphics.render.internal.jpeg.DecoderOne;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameInfo;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.FrameSession;
import com.belvovio.parser.internal.jpeg.JpegDecoder;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.image.BufferedImage;

/**
 * Decodes a JPEG image band by band through a <code>JpegDecoder</code> and writes the decoded component
 * buffers to the target image. When the component buffers cannot be allocated, the band height is halved.
 */
public class TiledImageConverter extends ImageConverter<JpegDecoder> implements Visitor {

    /**
     * Initializes a new instance of the <code>TiledImageConverter</code> class.
     * @param source The source.
     * @param output The output
     * @param profile The target profile
     * @param colorModel The color model used to process the data
     * @param context The rendering context
     * @param settings The conversion settings
     */
    public TiledImageConverter(JpegDecoder source, ByteRenderer output, ConversionSettings profile, IRasterFrame colorModel, GraphicsState2 context, DecodeOptions settings, BufferedImage image) {
        super(source, output, profile, colorModel, context, settings, image);
    }

    // Visitor method.
    public final void accept(Rectangle2 area) {
        // The finally block removes the listener even when decoding or a memory check throws, so
        // the decoder keeps no reference to this converter after accept.
        try {
            FrameSession session = this.source.getColorModel();
            // Locking on the scan value serialises converters that share the same scan, because
            // reset, decodeScan and the band loop all change its state.
            synchronized (session.getScan().getValue()) {
                session.getScan().reset();

                // Must come before decodeScan and decodeRegion so that the tile callbacks of this
                // pass reach this converter.
                this.source.addListener(this);

                this.source.decodeScan(session.getScan(), area.copy(), -1, -1, -1, false);
                this.source.advanceScanPosition();
                // Height in pixels of one band row; band row indexes below are pixel rows divided
                // by this value, e.g. getMcuCols() of 2 gives 16, so pixel row 40 lies in band row
                // 40 / 16 = 2.
                int quantBandHeight = session.getFrame().getMcuCols() * 8;
                // Clip the requested area to the frame bounds.
                Rectangle2.intersect(new Rectangle2(0, 0, (session.getFrame().getMcuRows() & 65535), (session.getFrame().getTileWidth() & 65535)), area.copy()).copyTo(area);
                // Buffer width in pixels, taken from getMcuRows() read as an unsigned 16-bit value
                // and aligned by 8 * getQuantSelector().
                int quantCols = IntMath.alignUp((session.getFrame().getMcuRows() & 65535), (8 * session.getFrame().getQuantSelector()));
                // Index of the last band row in the frame; it is passed on as the third argument
                // of decodeRegion and estimateMemory.
                int quantRows = IntMath.ceilDivide((session.getFrame().getTileWidth() & 65535), quantBandHeight) - 1;
                int bandFirstRow = area.getTop() / quantBandHeight;
                int bandLastRow = (IntMath.ceilDivide(area.getBottom(), quantBandHeight) - 1);
                // Upper bound for band row indexes; a halved or shifted band never ends past it.
                int bandLastRowMax = bandLastRow;
                // The first attempt tries the whole area as one band; only an OutOfMemoryError
                // makes bands smaller.
                int bandMaxRows = (bandLastRow - bandFirstRow) + 1;
                int bandTopFixed = area.getTop();
                int bandBottomFixed = area.getBottom();
                Rectangle2 decodeArea = new Rectangle2();

                // bandTopFixed only moves forward after a band decodes; a failed allocation
                // re-enters the loop with the same top and fewer rows.
                while (bandTopFixed < area.getBottom()) {
                    try {
                        // Set decoding area which is restricted to MCU rows.
                        decodeArea.setLeft(area.getLeft());
                        decodeArea.setTop(bandTopFixed);
                        decodeArea.setWidth(area.getWidth());
                        decodeArea.setHeight(bandBottomFixed - bandTopFixed);

                        // With a positive limit, a band spanning several band rows that exceeds it
                        // fails at once, while a single band row is still attempted after printing
                        // a warning, as it cannot be split further.
                        if (MemoryUtil.getMaxBytes() > 0) {
                            long buffersSize = this.estimateMemory(bandFirstRow, bandLastRow, quantRows, quantCols, quantBandHeight, decodeArea.copy());
                            if (buffersSize > MemoryUtil.getMaxBytes()) {
                                if (bandFirstRow != bandLastRow) {
                                    // Error: Memory is not enough.
                                    throw new OutOfMemoryException2();
                                }

                                // Trying to decode a single band is forced
                                ConsoleHelper.writeLine(
                                        "WARNING: The memory limit {0} bytes is not enough to allocate a JPEG DCT processing buffer {1}x{2} and related structures which require {3} bytes.",
                                        MemoryUtil.getMaxBytes(),
                                        quantCols,
                                        quantBandHeight,
                                        buffersSize);
                            }
                        }

                        // Calculate source bounds.
                        this.sourceArea = new Rectangle2(0, (bandFirstRow * quantBandHeight), quantCols, bandMaxRows * quantBandHeight);

                        // Calculate destination bounds.
                        decodeArea.copyTo(this.destArea);
                        // Buffers are sized for bandMaxRows band rows of quantCols by
                        // quantBandHeight bytes, so they are recreated for every band and after
                        // every halving.
                        this.allocateBuffers(bandMaxRows, quantCols, quantBandHeight);
                        this.source.decodeRegion(bandFirstRow, bandLastRow, quantRows, decodeArea.copy());
                    } catch (OutOfMemoryError ex) {
                        // Dropping the partly allocated component buffers lets them be reclaimed
                        // before the smaller retry allocates again.
                        if (this.source.getComponentBuffers() != null) {
                            for (int i = 0; i < session.getFrame().getComponents().length; i++) {
                                if (this.source.getComponentBuffers()[i] != null) {
                                    this.source.getComponentBuffers()[i] = null;
                                }
                            }
                        }

                        // Example with 16-pixel band rows and a band of rows 2 to 6: bandMaxRows 5
                        // becomes 2, bandLastRow becomes 3 and the band bottom becomes min(64,
                        // area bottom). With one row left, the error is rethrown.
                        if (bandMaxRows > 1) {
                            // try with half of band height.
                            bandMaxRows >>= 1;
                            bandLastRow = (bandFirstRow + bandMaxRows) - 1;
                            Debug.assertTrue(bandLastRow <= bandLastRowMax);
                            bandBottomFixed = MathUtil.min((bandLastRow + 1) * quantBandHeight, area.getBottom());
                            continue;
                        }

                        // Error: JPeg component buffers cannot be allocated.
                        throw ex;
                    }

                    // Next band.
                    bandTopFixed = bandBottomFixed;
                    // The next band starts at the band row holding the old bottom and keeps the
                    // current bandMaxRows, so a size reduced by halving stays reduced for the rest
                    // of the area.
                    if (bandTopFixed < area.getBottom()) {
                        bandFirstRow = bandTopFixed / quantBandHeight;
                        bandLastRow = (bandFirstRow + bandMaxRows) - 1;
                        // A band that would pass bandLastRowMax is shortened to end on it, and
                        // bandMaxRows is cut to match, so the final band may have fewer rows.
                        if (bandLastRow > bandLastRowMax) {
                            // last band.
                            bandLastRow = bandLastRowMax;
                            bandMaxRows = (bandLastRowMax - bandFirstRow) + 1;
                        }
                        bandBottomFixed = MathUtil.min((bandLastRow + 1) * quantBandHeight, area.getBottom());
                    }
                }
            }
        } finally {
            this.source.removeListener(this);
        }
    }

    /**
     * Adds four estimates in bytes: component buffers (band rows times quantCols times
     * quantBandHeight times component count), per-component quantization buffers, RGBA buffers for
     * the block-aligned decode area, and, when the color space changes, ICC conversion buffers.
     */
    private long estimateMemory(int bandFirstRow, int lastRow, int bandMaxRows, int quantCols, int quantBandHeight, Rectangle2 decodeArea) {
        FrameSession session = this.source.getColorModel();
        long buffersSize = 0;
        int bandHeight = ((lastRow - bandFirstRow) + 1);
        int numComps = session.getFrame().getComponents().length;
        buffersSize += bandHeight * (quantCols * quantBandHeight * numComps);

        long quantBuffersSize = 0;
        int blockSize = 8 * TypeUtils.sizeOf(7);

        // Estimate quantization table sizes.
        for (int i = 0; i < session.getFrame().getComponents().length; i++) {
            FrameInfo component = session.getFrame().getComponents()[i];
            // Per component, its table selector times the band rows times its quant selector times
            // the session sample count times blockSize, with the selectors read as unsigned bytes.
            quantBuffersSize += (long) ((component.getTableSelector() & 0xff) * bandHeight
                    * ((component.getQuantSelector() & 0xff) * session.getSampleCount())
                    * blockSize);
        }

        // Estimate RGBA buffers size.
        long rgbaBuffersSize = 0;

        // Aligned bounds of the first and last band rows.
        Rectangle2 firstAlignedRegion = DecoderOne.blockArea(bandFirstRow, bandMaxRows, session.getFrame().getMcuCols(), decodeArea.copy()).copy();
        // The first and last band rows are aligned separately; the combined bounds take their x
        // and y from the first, the width from the last, and the height from the first top down to
        // the last bottom.
        Rectangle2 lastAlignedRegion = DecoderOne.blockArea(lastRow, bandMaxRows, session.getFrame().getMcuCols(), decodeArea.copy()).copy();
        Rectangle2 alignedRegionBounds = new Rectangle2(firstAlignedRegion.getX(), firstAlignedRegion.getY(),
                lastAlignedRegion.getWidth(), lastAlignedRegion.getBottom() - firstAlignedRegion.getTop());

        // RGBA buffer:
        // BlockWidth x BlockHeight x Component.Count x BitmapPixelSize
        rgbaBuffersSize = ((alignedRegionBounds.getWidth() * alignedRegionBounds.getHeight()) * numComps)
                * TypeUtils.sizeOf(6);

        // Estimate ICC profile conversion buffers.
        long iccBuffersSize = 0;
        // The ICC share scales the RGBA estimate by target over source channel count, e.g. a
        // 4-channel target over a 3-channel source turns 300 bytes into 400.
        if (this.differentColorSpace) {
            ColorModel2 profile1 = this.source.getSource().getConverter();

            // Scale by the ratio of target to source channel counts.
            iccBuffersSize = ((profile.getConverter().getChannelCount() * rgbaBuffersSize) / profile1.getChannelCount());
        }

        return buffersSize + quantBuffersSize + rgbaBuffersSize + iccBuffersSize;
    }

    /**
     * Nothing is prepared when a tile starts; the buffers are allocated in accept before
     * decodeRegion.
     */
    public final void onTileStart(Object source, int index, Rectangle2 area) {
    }

    // Decodes and writes the component buffers of the decoder, then releases them.
    public final void onTileEnd(Object source, int index) {
        // Callbacks from a source that is not a JpegDecoder are ignored.
        JpegDecoder jpeg = TypeUtils.cast(source, JpegDecoder.class);
        if (jpeg == null) {
            return;
        }

        // decodeBands replaces each component buffer with its decoded form before writeData reads
        // them; the finally block clears the entries even if either step throws, so the next band
        // allocates fresh buffers.
        try {
            this.decodeBands(jpeg.getComponentBuffers());
            this.writeData(jpeg.getComponentBuffers());
        } finally {
            // Release JPeg bands buffers.
            for (int i = 0; i < jpeg.getColorModel().getFrame().getComponents().length; i++) {
                jpeg.getComponentBuffers()[i] = null;
            }
        }
    }

    /**
     * Each component's buffer decoder converts its raw bytes using the sourceArea width and
     * height, which accept sets before decodeRegion; the returned array replaces the entry in
     * place.
     */
    private void decodeBands(byte[][] output) {
        FrameSession session = this.source.getColorModel();
        int sourceWidth = this.sourceArea.getWidth();
        int sourceHeight = this.sourceArea.getHeight();

        for (int i = 0; i < session.getFrame().getComponents().length; i++) {
            output[i] = session
                    .getFrame()
                    .getComponents()[i]
                    .getBuffer()
                    .decode(output[i], sourceWidth, sourceHeight);
        }
    }

    // Allocates the component buffers for one band.
    private void allocateBuffers(int bandHeight, int quantBandRows, int quantBandHeight) {
        FrameSession session = this.source.getColorModel();
        // One component buffer holds quantBandRows * quantBandHeight * bandHeight bytes, e.g. 64 *
        // 16 * 2 = 2048. The array has 10 slots, but only the first getComponents().length are
        // filled, and each of those components has its restart interval reset to 0.
        final int len = quantBandRows * quantBandHeight * bandHeight;
        this.source.setComponentBuffers(new byte[10][]);
        for (int i = 0; i < session.getFrame().getComponents().length; i++) {
            this.source.getComponentBuffers()[i] = new byte[len];
            session.getFrame().getComponents()[i].setRestartInterval(0);
        }
    }
}

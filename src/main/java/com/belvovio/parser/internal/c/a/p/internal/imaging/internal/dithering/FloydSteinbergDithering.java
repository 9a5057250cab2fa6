/*
 * Reduces pixels to a palette with Floyd–Steinberg error diffusion over two padded rows. process
 * loads input rows into errorCurrent and errorNext. Once two rows are present, diffuseErrors sets
 * each pixel of the upper row to its nearest palette colour and spreads the error to its right and
 * lower neighbours. processRow then moves the finished row into outputBuffer. Rows are staged
 * there and handed to fallbackProcessor when the buffer fills, or chunk by chunk when the buffer
 * is narrower than the work rectangle. rowCounter and both rows keep their state across process
 * calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dithering;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.math.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.ColorMapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixelprocessing.PixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ImageAllocationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.buffers.ArrayFill;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;

/**
 * Implements «Floyd–Steinberg» algorithm
 */
public class FloydSteinbergDithering extends Dithering {
    /**
     * errorCurrent holds the row being finished and errorNext the row below, which receives spread
     * error. Both have width+2 cells, with one pad cell at each end, so neighbours at x-1 and x+1
     * stay in range.
     */
    private final int[] errorCurrent;
    private final int[] errorNext;
    /**
     * Staging buffer taken from ColorConverter.getPixelBuffer; finished rows collect here before
     * going to fallbackProcessor.
     */
    private final int[] outputBuffer;
    private final int[] paletteColors;
    private final PixelProcessor fallbackProcessor;
    /**
     * Number of rows staged in outputBuffer so far; pendingRect starts as that buffer's bounds.
     */
    private int pendingRows;
    private Rectangle2 pendingRect = new Rectangle2();
    /**
     * Counts rows loaded while untilBottom holds. It persists across calls, so a row left in
     * errorCurrent is finished by the next call.
     */
    private int rowCounter;

    public FloydSteinbergDithering(
            int width,
            int height,
            Rectangle2 rectangle,
            int bitsPerPixel,
            ColorMapData palette,
            PixelProcessor innerProcessor,
            boolean transparencyEnabled,
            int initialTransparentIndex,
            int initialReplacementIndex) {
        super(width, height, bitsPerPixel, rectangle, innerProcessor, transparencyEnabled, initialTransparentIndex, initialReplacementIndex, palette);

        this.fallbackProcessor = innerProcessor;
        this.errorCurrent = new int[width + 2];
        this.errorNext = new int[width + 2];

        final PixelBuffer outputProxy = ColorConverter.getPixelBuffer(rectangle.copy());
        // A buffer with empty bounds throws ImageAllocationException.
        if (outputProxy.getBounds().getHeight() < 1 || outputProxy.getBounds().getWidth() < 1) {
            throw new ImageAllocationException("Cannot allocate buffer. Fatal exception.");
        }

        this.outputBuffer = outputProxy.getData();
        outputProxy.getBounds().copyTo(this.pendingRect);

        this.paletteColors = new int[this.palette.getSize()];
        // paletteColors has getSize() entries, and the copy length is getSize()<<2, four times the
        // count. This matches the times-four scaling of every ArrayFill.copy offset and length in
        // this class.
        ArrayFill.copy(this.palette.getEntries(), 0, this.paletteColors, 0, this.palette.getSize() << 2);
    }

    public PixelProcessor getFallbackProcessor() {
        return fallbackProcessor;
    }

    @Override
    public void process(Rectangle2 rectangle, int[] pixels, Point2 start, Point2 end) {
        int offset = 0;
        int scanWidth = rectangle.getWidth();
        int totalLength = rectangle.getWidth() * rectangle.getHeight();
        int rectY = rectangle.getY();
        int rectX = rectangle.getX();
        boolean untilBottom = rectangle.getRight() == getWidth();
        boolean hasNext = false;
        int currentRowLength;

        while (offset < totalLength || hasNext) {
            currentRowLength = MathUtils.min(this.getWidth(), scanWidth);

            // Only the very first row goes into errorCurrent; later rows go into errorNext,
            // because after each finished row errorNext is copied down into errorCurrent.
            int[] errors = this.errorNext;
            if (this.rowCounter == 0) {
                errors = this.errorCurrent;
            }

            // A filler row has every cell set to replacementIndex, giving the last real row a row
            // below it to diffuse into.
            if (hasNext) {
                for (int k = 0; k < errors.length; k++) {
                    errors[k] = this.replacementIndex;
                }
            }
            else {
                // Both pad cells get replacementIndex, and the input row is copied in starting at
                // cell rectX+1. Offsets and lengths are shifted left by two, so 3 pixels become a
                // length of 12.
                errors[0] = this.replacementIndex;
                errors[this.getWidth() + 1] = this.replacementIndex;
                ArrayFill.copy(pixels, offset << 2, errors, (rectX + 1) << 2, currentRowLength << 2);
            }
            offset += currentRowLength;

            // When untilBottom is false (the rectangle's right edge is short of the image width),
            // rows are copied in but never counted, diffused or sent on.
            if (!untilBottom) {
                continue;
            }

            this.rowCounter++;
            // A single-row image has no row below it, so one filler row is fed to flush it.
            if (this.rowCounter == 1 && this.getHeight() == 1) {
                hasNext = true;
            }

            // Two rows must be loaded before the upper one can receive error from below.
            if (this.rowCounter < 2) {
                continue;
            }

            this.diffuseErrors(this.errorCurrent, this.errorNext);
            // The row finished is the one two rows behind the read position. For example, with
            // scanWidth 10 and rectY 0, two rows read give offset 20, so rowIndex is 20/10-2+0 =
            // 0.
            final int rowIndex = ((offset / scanWidth) - 2) + rectY;
            this.processRow(rowIndex);

            // Stops once the last row of the work rectangle or of the image has been emitted.
            if (rowIndex == this.workRect.getBottom() - 1 || rowIndex == this.getHeight() - 1) {
                break;
            }

            System.arraycopy(this.errorNext, 0, this.errorCurrent, 0, this.errorCurrent.length);
            // When the row just emitted is second to last, the next pass feeds a filler row,
            // because the last row has nothing below it.
            hasNext = rowIndex == this.getHeight() - 2;
        }

        // Sends the staged rows on only if the buffer has filled to pendingRect height.
        this.flushPending();
    }

    private void processRow(final int y) {
        final int left = 0;
        final Rectangle2 scanRow = new Rectangle2(left, y, this.getWidth(), 1);
        final Rectangle2 intersection = Rectangle2.intersect(this.workRect, scanRow);

        // Rows outside workRect produce no output.
        if (intersection.getWidth() <= 0 || intersection.getHeight() <= 0) {
            return;
        }

        // When the staging buffer is as wide as the work rectangle, whole rows are stacked in it.
        // It is flushed first if full, then row y is copied from errorCurrent into slot
        // pendingRows, starting at rectX+1 to skip the pad cell.
        if (this.pendingRect.getWidth() == this.workRect.getWidth()) {
            this.flushPending();

            final int destOffset = this.pendingRows * this.pendingRect.getWidth();
            final int rectX = this.workRect.getX();
            final int srcOffset = (rectX + 1);
            final int rowLength = this.pendingRect.getWidth();
            ArrayFill.copy(this.errorCurrent, srcOffset << 2, this.outputBuffer, destOffset << 2, rowLength << 2);
            this.pendingRows++;
        }
        else {
            // Otherwise the row is cut into chunks no wider than pendingRect, and each is copied
            // to the start of outputBuffer and sent at once. For example, x 0, right 10 and a
            // buffer width of 4 give chunks of 4, 4 and 2.
            final int x = this.workRect.getX();
            final int right = this.workRect.getRight();
            final int rowLength = this.pendingRect.getWidth();
            int currentRowLength = MathUtils.min(right - x, rowLength);
            int offset = x;
            while (currentRowLength > 0) {
                ArrayFill.copy(this.errorCurrent, (offset + 1) << 2, this.outputBuffer, 0, currentRowLength << 2);
                final Rectangle2 scanRect = new Rectangle2(offset, this.pendingRect.getY(), currentRowLength, 1);
                this.fallbackProcessor.process(scanRect, this.outputBuffer, scanRect.getLocation(), new Point2(scanRect.getRight(), scanRect.getBottom()));
                offset += currentRowLength;
                currentRowLength = MathUtils.min(right - offset, rowLength);
            }
            this.pendingRect.reset(0, 1);
        }
    }

    private void flushPending() {
        // Acts only once pendingRows reaches pendingRect height. The rectangle sent starts at
        // workRect's X and pendingRect's Y; after the reset its bottom is clipped to workRect's
        // bottom and the row count restarts at 0.
        if (this.pendingRows >= this.pendingRect.getHeight()) {
            final Rectangle2 pendingRect = new Rectangle2(this.workRect.getX(), this.pendingRect.getY(), this.pendingRect.getWidth(), this.pendingRect.getHeight());
            this.fallbackProcessor.process(pendingRect, this.outputBuffer, pendingRect.getLocation(), new Point2(this.pendingRect.getRight(), this.pendingRect.getBottom()));
            this.pendingRect.reset(0, this.pendingRows);
            if (this.pendingRect.getBottom() > this.workRect.getBottom()) {
                Rectangle2.create(this.pendingRect.getX(), this.pendingRect.getY(), this.pendingRect.getRight(), this.workRect.getBottom()).copyTo(this.pendingRect);
            }
            this.pendingRows = 0;
        }
    }

    /**
     * errorDst is the current row and errorSrc the row below. For each x from 1 to width, the
     * pixel is fixed to a palette colour and its error is spread right by 7/16, below-left by
     * 3/16, below by 5/16 and below-right by 1/16. Pad cells absorb the writes at either end.
     */
    private void diffuseErrors(final int[] errorDst, final int[] errorSrc) {
        for (int x = 1; x < this.getWidth() + 1; x++) {
            final int elA = errorDst[x];
            final int elB = errorDst[x + 1];
            final int elC = errorSrc[x - 1];
            final int elD = errorSrc[x];
            final int elE = errorSrc[x + 1];

            // With transparency on, if any of the five cells equals transparentIndex, none of them
            // changes for this x.
            if (this.transparencyEnabled && (elA == this.transparentIndex || elB == this.transparentIndex || elC == this.transparentIndex || elD == this.transparentIndex || elE == this.transparentIndex)) {
                continue;
            }

            // The nearest palette entry for elA passes through mapTransparent. Each channel's
            // error is the input minus the chosen value, divided by 16 as a double.
            final int nearestARGB = this.paletteColors[this.paletteIndexer.indexOf(elA)];
            final int transformedColor = this.mapTransparent(nearestARGB);
            final int transformedColorR = (transformedColor >> 16) & 0xff;
            final int transformedColorG = (transformedColor >> 8) & 0xff;
            final int transformedColorB = transformedColor & 0xff;
            final int aR = (elA >> 16) & 0xFF;
            final int aG = (elA >> 8) & 0xFF;
            final int aB = elA & 0xFF;
            // For example, red 200 mapped to 255 gives errorR = -55/16 = -3.4375. A right
            // neighbour with red 100 then becomes 100 + 7 * -3.4375 = 75.9375, which rounds to 76.
            final double errorR = (aR - transformedColorR) / 16D;
            final double errorG = (aG - transformedColorG) / 16D;
            final double errorB = (aB - transformedColorB) / 16D;
            // The current cell takes the chosen colour with that colour's own alpha, while the
            // four neighbours get alpha forced to 0xFF.
            errorDst[x] = transformedColor;
            final int bR = TypeUtils.round(((elB >> 16) & 0xFF) + 7 * errorR);
            final int bG = TypeUtils.round(((elB >> 8) & 0xFF) + 7 * errorG);
            final int bB = TypeUtils.round((elB & 0xFF) + 7 * errorB);
            errorDst[x + 1] = this.mapTransparent(0xFF000000 | clampChannel(bR) << 16 | clampChannel(bG) << 8 | clampChannel(bB));

            final int cR = TypeUtils.round(((elC >> 16) & 0xFF) + 3 * errorR);
            final int cG = TypeUtils.round(((elC >> 8) & 0xFF) + 3 * errorG);
            final int cB = TypeUtils.round((elC & 0xFF) + 3 * errorB);
            errorSrc[x - 1] = this.mapTransparent(0xFF000000 | clampChannel(cR) << 16 | clampChannel(cG) << 8 | clampChannel(cB));

            final int dR = TypeUtils.round(((elD >> 16) & 0xFF) + 5 * errorR);
            final int dG = TypeUtils.round(((elD >> 8) & 0xFF) + 5 * errorG);
            final int dB = TypeUtils.round((elD & 0xFF) + 5 * errorB);
            errorSrc[x] = this.mapTransparent(0xFF000000 | clampChannel(dR) << 16 | clampChannel(dG) << 8 | clampChannel(dB));

            final int eR = TypeUtils.round(((elE >> 16) & 0xFF) + 1 * errorR);
            final int eG = TypeUtils.round(((elE >> 8) & 0xFF) + 1 * errorG);
            final int eB = TypeUtils.round((elE & 0xFF) + 1 * errorB);
            errorSrc[x + 1] = this.mapTransparent(0xFF000000 | clampChannel(eR) << 16 | clampChannel(eG) << 8 | clampChannel(eB));
        }
    }

    /**
     * Keeps a channel within 0..255, so -12 becomes 0 and 300 becomes 255.
     */
    private int clampChannel(final int value) {
        return MathUtils.max(0, MathUtils.min(255, value));
    }
}

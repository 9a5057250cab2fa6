/*
 * Dithers an image by error diffusion, one row at a time. process copies incoming rows into two
 * padded arrays, evenRow for the current row and oddRow for the next; once both are filled,
 * diffuseError quantizes the current row and pushes its colour error into the right neighbour and
 * the three pixels below. processRow then either batches the finished row into rowBuffer, which
 * flushPending hands to the inner processor once full, or passes it on in chunks, after which the
 * next row moves up. rowCounter, pendingRows and pendingBuffer persist between process calls.
 */
package com.belvovio.parser.internal.dithering;

import com.belvovio.parser.internal.ported.libraries.imaging.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.exceptions.ImageParseException;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.ColorPalette2;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.pixels.PixelProcessor;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.raster.PixelBuffer;
import com.belvovio.parser.internal.ported.libraries.imaging.internal.raster.PixelBufferFactory;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.ArrayCopy;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

public class ErrorDiffusionDither extends Dither {
    private final PixelProcessor inner;
    /**
     * Pixel array of a buffer allocated with the source bounds; finished rows wait here before
     * being handed to inner.
     */
    private final int[] rowBuffer;
    private final int[] evenRow;
    private final int[] oddRow;
    /**
     * The palette entries as plain ints, so a palette index can be turned into a colour directly.
     */
    private final int[] colorLookup;
    /**
     * Rows written into rowBuffer since the last delivery.
     */
    private int pendingRows;
    /**
     * The region rowBuffer currently stands for; its Y moves down as rows are delivered.
     */
    private Rectangle2 pendingBuffer = new Rectangle2();
    /**
     * Stays 0 until the first row has been read, which routes that row into evenRow and every
     * later row into oddRow.
     */
    private int rowCounter;

    public ErrorDiffusionDither(int width, int height, Rectangle2 source, int bitDepth, ColorPalette2 palette,
                                PixelProcessor sourceProcessor, boolean hasReplacement, int startIndex,
                                int ditherLevel) {
        super(width, height, bitDepth, source.copy(), sourceProcessor, hasReplacement, startIndex, ditherLevel,
                palette);

        this.inner = sourceProcessor;

        // One pixel of padding on each side of a row.
        evenRow = new int[width + 2];
        oddRow = new int[width + 2];

        PixelBuffer sourceBitmap = PixelBufferFactory.allocate(source.copy());

        // An empty source region leaves no room to collect rows, so construction fails.
        if ((sourceBitmap.getBounds().getHeight() < 1) || (sourceBitmap.getBounds().getWidth() < 1)) {
            throw new ImageParseException("Cannot allocate buffer. Fatal exception.");
        }

        rowBuffer = sourceBitmap.getPixels();
        sourceBitmap.getBounds().copyTo(pendingBuffer);

        colorLookup = new int[this.palette.getEntryCount()];

        // blockCopy counts bytes, hence the shift by 2: 16 entries copy 64 bytes.
        ArrayCopy.blockCopy(Buffers.wrap(this.palette.getEntries()), 0, Buffers.wrap(colorLookup), 0,
                this.palette.getEntryCount() << 2);
    }

    public PixelProcessor getInner() {
        return inner;
    }

    @Override
    public void process(Rectangle2 pixels, int[] pixelData, Callback size, Callback outputSize) {
        int pixelIndex = 0;
        int rowWidth = pixels.getWidth();
        int totalPixels = rowWidth * pixels.getHeight();
        int startRow = pixels.getY();
        int startColumn = pixels.getX();
        // Rows are only counted and diffused when the region reaches the right edge of the image;
        // narrower blocks are copied into the row array and nothing more happens to them.
        boolean fullWidth = pixels.getRight() == getWidth();
        boolean drainPending = false;

        while ((pixelIndex < totalPixels) || drainPending) {
            // Each pass consumes at most one image row of input.
            int count = FloatMath.min(getWidth(), rowWidth);
            int[] target = oddRow;

            if (rowCounter == 0) {
                target = evenRow;
            }

            // Past the last image row there is no real row below, so a row made entirely of
            // replacementIndex stands in for it.
            if (drainPending) {
                for (int k = 0; k < target.length; k++) {
                    target[k] = replacementIndex;
                }
            } else {
                // The padding cells at both ends are reset so the diffusion at x = 1 and x = width
                // has neighbours to read.
                target[0] = replacementIndex;
                target[getWidth() + 1] = replacementIndex;

                // Offsets are in bytes; the row lands at column startColumn + 1 because of the
                // left padding, e.g. startColumn 0 and count 4 fill target[1] to target[4].
                ArrayCopy.blockCopy(Buffers.wrap(pixelData), pixelIndex << 2,
                        Buffers.wrap(target), (startColumn + 1) << 2,
                        count << 2);
            }

            pixelIndex += count;

            if (!fullWidth) {
                continue;
            }

            rowCounter++;

            // The first row only fills evenRow; diffusion needs the row below as well.
            if (rowCounter < 2) {
                continue;
            }

            diffuseError(evenRow, oddRow);

            // Image row of evenRow: with startRow 10 and rowWidth 8, after two rows pixelIndex is
            // 16, so row = 16 / 8 - 2 + 10 = 10.
            int row = pixelIndex / rowWidth - 2 + startRow;

            processRow(row);

            // Stops after the last row of the region or of the image has been handed on.
            if ((row == this.pixels.getBottom() - 1) || (row == getHeight() - 1)) {
                break;
            }

            // The next row becomes the current one.
            Buffers.copy(Buffers.wrap(oddRow), Buffers.wrap(evenRow), evenRow.length);
            // When the row just handed on is the second-to-last, the last row is now in evenRow
            // and the next pass builds a padding row below it instead of reading input.
            drainPending = row == getHeight() - 2;
        }

        // Only a batch that has reached the buffer height is delivered here; a shorter batch stays
        // pending.
        flushPending();
    }

    private void processRow(int row) {
        Rectangle2 rowRect = new Rectangle2(0, row, getWidth(), 1);
        Rectangle2 intersection = Rectangle2.intersect(pixels.copy(), rowRect.copy()).copy();

        // Rows that fall outside the region are dropped.
        if ((intersection.getWidth() <= 0) || (intersection.getHeight() <= 0)) {
            return;
        }

        // When the buffer is as wide as the region, rows are collected, and a batch that is
        // already full is delivered first so the new row has room.
        if (pendingBuffer.getWidth() == pixels.getWidth()) {
            flushPending();

            // Rows sit one after another, e.g. width 8 and two pending rows put the new row at
            // index 16.
            int offset = pendingRows * pendingBuffer.getWidth();
            int dstRow = pixels.getX() + 1;
            int width = pendingBuffer.getWidth();

            ArrayCopy.blockCopy(Buffers.wrap(evenRow), dstRow << 2,
                    Buffers.wrap(rowBuffer), offset << 2,
                    width << 2);
            pendingRows++;
        } else {
            // The buffer is narrower than the region: pass the row on piece by piece.
            int x = pixels.getX();
            int end = pixels.getRight();
            int chunk = pendingBuffer.getWidth();

            // Splits the row into pieces no wider than the buffer, e.g. a region 20 wide with a
            // buffer 8 wide is sent as 8, 8 and 4 pixels, each copied to the start of rowBuffer.
            for (int length = FloatMath.min(end - x, chunk); length > 0; length = FloatMath.min(end - x, chunk)) {
                ArrayCopy.blockCopy(Buffers.wrap(evenRow), x + 1 << 2, Buffers.wrap(rowBuffer), 0,
                        length << 2);

                Rectangle2 part = new Rectangle2(x, pendingBuffer.getY(), length, 1);

                inner.process(part.copy(), rowBuffer, part.getLocation().copy(),
                        new Callback(part.getRight(), part.getBottom()));
                x += length;
            }

            // The next row's pieces are reported one row lower.
            pendingBuffer.offset(0, 1);
        }
    }

    private void flushPending() {
        // Nothing is delivered until the batch is full.
        if (pendingRows < pendingBuffer.getHeight()) {
            return;
        }

        Rectangle2 region = new Rectangle2(pixels.getX(), pendingBuffer.getY(), pendingBuffer.getWidth(),
                pendingBuffer.getHeight());

        inner.process(region.copy(), rowBuffer, region.getLocation().copy(),
                new Callback(pendingBuffer.getRight(), pendingBuffer.getBottom()));

        // Moves the window below the rows just delivered.
        pendingBuffer.offset(0, pendingRows);

        // Clips the last batch to the region: a window at Y 4 with height 4 against a region
        // bottom of 6 becomes 2 rows tall.
        if (pendingBuffer.getBottom() > pixels.getBottom()) {
            Rectangle2.fromBounds(pendingBuffer.getX(), pendingBuffer.getY(), pendingBuffer.getRight(),
                    pixels.getBottom()).copyTo(pendingBuffer);
        }

        pendingRows = 0;
    }

    // Spreads the quantization error to the neighbours with weights of 7, 3, 5 and 1 sixteenths.
    private void diffuseError(int[] current, int[] next) {
        // Walks only the real pixels, skipping the padding at index 0 and index width + 1.
        for (int x = 1; x < getWidth() + 1; x++) {
            int cur = current[x];
            int right = current[x + 1];
            int belowLeft = next[x - 1];
            int below = next[x];
            int belowRight = next[x + 1];

            // With replacement on, a pixel is left alone when it or any of the four cells it would
            // change equals transparentIndex.
            if (!hasReplacement || ((cur != transparentIndex) && (right != transparentIndex) &&
                    (belowLeft != transparentIndex) && (below != transparentIndex) &&
                    (belowRight != transparentIndex))) {

                // The nearest palette index is turned into its colour, then replaced if it equals
                // transparentIndex.
                int quantized = mapIndex(colorLookup[paletteMapper.getNearestIndex(cur)]);
                int qRed = (quantized >> 16) & 0xff;
                int qGreen = (quantized >> 8) & 0xff;
                int qBlue = quantized & 0xff;
                int red = (cur >> 16) & 0xff;
                int green = (cur >> 8) & 0xff;
                int blue = cur & 0xff;
                // Each channel's error is divided by 16 so the weights 7, 3, 5 and 1 spread it
                // out: red 200 quantized to 255 gives -55 / 16 = -3.4375, and the right
                // neighbour's red drops by about 24.
                double errRed = (double) (red - qRed) / 16.0;
                double errGreen = (double) (green - qGreen) / 16.0;
                double errBlue = (double) (blue - qBlue) / 16.0;

                current[x] = quantized;
                // Alpha is forced to 0xff in every value written back.
                current[x + 1] = mapIndex(0xff000000 |
                        (clampChannel(ElementCaster.castToInt(
                                ((right >> 16) & 0xff) + (7.0 * errRed), 14)) << 16) |
                        (clampChannel(ElementCaster.castToInt(
                                ((right >> 8) & 0xff) + (7.0 * errGreen), 14)) << 8) |
                        clampChannel(ElementCaster.castToInt(
                                (right & 0xff) + (7.0 * errBlue), 14)));

                next[x - 1] = mapIndex(0xff000000 |
                        (clampChannel(ElementCaster.castToInt(
                                ((belowLeft >> 16) & 0xff) + (3.0 * errRed), 14)) << 16) |
                        (clampChannel(ElementCaster.castToInt(
                                ((belowLeft >> 8) & 0xff) + (3.0 * errGreen), 14)) << 8) |
                        clampChannel(ElementCaster.castToInt(
                                (belowLeft & 0xff) + (3.0 * errBlue), 14)));

                next[x] = mapIndex(0xff000000 |
                        (clampChannel(ElementCaster.castToInt(
                                ((below >> 16) & 0xff) + (5.0 * errRed), 14)) << 16) |
                        (clampChannel(ElementCaster.castToInt(
                                ((below >> 8) & 0xff) + (5.0 * errGreen), 14)) << 8) |
                        clampChannel(ElementCaster.castToInt(
                                (below & 0xff) + (5.0 * errBlue), 14)));

                next[x + 1] = mapIndex(0xff000000 |
                        (clampChannel(ElementCaster.castToInt(
                                ((belowRight >> 16) & 0xff) + errRed, 14)) << 16) |
                        (clampChannel(ElementCaster.castToInt(
                                ((belowRight >> 8) & 0xff) + errGreen,
                                14)) << 8) |
                        clampChannel(ElementCaster.castToInt(
                                (belowRight & 0xff) + errBlue, 14)));
            }
        }
    }

    /**
     * Keeps a channel within 0 to 255, e.g. 280 becomes 255 and -5 becomes 0.
     */
    private int clampChannel(int value) {
        return FloatMath.max(0, FloatMath.min(255, value));
    }
}

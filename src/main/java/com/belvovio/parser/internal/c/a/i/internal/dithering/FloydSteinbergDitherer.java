/*
 * Applies Floyd-Steinberg error diffusion to ARGB32 pixel rows streamed in through process,
 * quantizing them to a palette and forwarding the result to the output loader. Incoming rows land
 * in two error rows that are swapped after each finished row. Once a second row is present, the
 * upper row is quantized, its error is spread into itself and the row below, and the finished
 * upper row is handed to flushRow. flushRow collects finished rows in a buffer that initBuffer
 * creates lazily, and emit sends filled parts of that buffer on. rowCount, the error rows and the
 * buffer position carry over between process calls.
 */
package com.belvovio.parser.internal.c.a.i.internal.dithering;

import com.belvovio.parser.internal.c.a.i.IColorPalette;
import com.belvovio.parser.internal.c.a.i.IPartialArgb32PixelLoader;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.thirdparty.imaging.core.coreexceptions.FrameworkException;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.arrays.IntArrayCollection;
import com.belvovio.parser.internal.buffer.internal.window.IntValueCollection;
import com.belvovio.parser.internal.buffer.internal.window.PixelBuffer;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.buffer.internal.window.RectangularBuffer;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.common.ArrayLimits;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.memory.AllocatedBlock;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.util.MathHelper;
import com.belvovio.parser.internal.thirdparty.imaging.core.system.IDisposable;

import java.util.Iterator;

class FloydSteinbergDitherer extends PixelDitherer {

    /**
     * Copy of the palette's ARGB entries, indexed by the nearest color index that activePalette
     * returns.
     */
    private final int[] paletteArgb;

    /**
     * Row being quantized, with one padding column on each side, so image pixel x sits at index x
     * + 1.
     */
    private int[] currentErrors;

    /**
     * Row below currentErrors, which receives 3/16, 5/16 and 1/16 of each pixel's error.
     */
    private int[] nextErrors;

    /**
     * Finished rows stored in the buffer since its last emit; flushBufferedRows compares it with
     * the buffer height.
     */
    private int bufferedRows;

    private PixelBuffer buffer;

    /**
     * Image area the buffer currently covers; its top moves down as rows are emitted, and it may
     * be smaller than bounds when the allocation gives less.
     */
    private Rectangle bufferBounds = new Rectangle();

    /**
     * Complete image rows received so far; the first row goes into currentErrors, and diffusion
     * starts only with the second.
     */
    private int rowCount;

    /**
     * Lookup used by diffuseError, chosen by initBuffer according to the memory limit.
     */
    private IColorPalette activePalette;

    FloydSteinbergDitherer(
            int width,
            int height,
            Rectangle bounds,
            int bits,
            IColorPalette inputPalette,
            IPartialArgb32PixelLoader outputLoader,
            boolean hasTransparency,
            int keyColorStart,
            int keyColorEnd) {
        super(width, height, bits, bounds, outputLoader, hasTransparency, keyColorStart, keyColorEnd, inputPalette);
        currentErrors = new int[width + 2];
        nextErrors = new int[width + 2];
        // The padding columns start as the replacement color and let diffuseError read x - 1 and x
        // + 1 at both image edges without going out of the array.
        currentErrors[0] = replacementColor;
        currentErrors[width + 1] = replacementColor;
        nextErrors[0] = replacementColor;
        nextErrors[width + 1] = replacementColor;
        paletteArgb = new int[palette.getEntriesCount()];
        System.arraycopy(palette.getArgb32Entries(), 0, paletteArgb, 0, palette.getEntriesCount());
    }

    @Override
    public void process(Rectangle pixelsRectangle, int[] pixels, Point colorRangeFrom, Point colorRangeTo) {
        initBuffer();
        int rectangleWidth = pixelsRectangle.getWidth();
        int imageSize = rectangleWidth * pixelsRectangle.getHeight();
        // A non-positive max element count disables this size check.
        if (ArrayLimits.getMaxElementCount() > 0 && imageSize > ArrayLimits.getMaxElementCount())
            throw new OutOfMemoryError();
        // Each step copies one row's worth of pixels, at most the image width.
        int processArrayPart = MathHelper.min(getWidth(), rectangleWidth);
        int top = pixelsRectangle.getTop();
        int left = pixelsRectangle.getLeft();
        // A row may arrive in horizontal pieces; it counts as complete only after the piece that
        // reaches the image's right edge has been copied.
        boolean isRight = pixelsRectangle.getRight() == getWidth();
        // Set once the second-to-last image row is finished, so the loop runs one extra step past
        // the supplied pixels and diffuses the last row against a filler row.
        boolean isNeedToProcessAndRestoreLater = false;
        for (int i = 0; i < imageSize || isNeedToProcessAndRestoreLater; i += processArrayPart) {
            int[] nextRow = nextErrors;
            if (rowCount == 0)
                nextRow = currentErrors;
            // The extra step has no pixel data, so the row below is filled with the replacement
            // color instead.
            if (isNeedToProcessAndRestoreLater) {
                int w = getWidth();
                for (int j = 1; j < w; j++)
                    nextRow[j] = replacementColor;
            } else {
                // left + 1 skips the padding column at index 0.
                System.arraycopy(pixels, i, nextRow, left + 1, processArrayPart);
            }
            if (!isRight)
                continue;

            rowCount++;
            if (rowCount <= 1)
                continue;

            diffuseError(currentErrors, nextErrors);
            // y is the row just finished, two rows above the row that ends at i +
            // processArrayPart. Example: width 100, top 0, part 100 and i = 100 give (200 / 100) -
            // 2 = 0, so row 0 is flushed once row 1 has arrived.
            int y = top + (((i + processArrayPart) / rectangleWidth) - 2);
            flushRow(y);
            // Stops after the last row of the loading bounds or of the image.
            if (y == bounds.getBottom() - 1 || y == getHeight() - 1)
                break;
            // The diffused lower row becomes the next row to quantize, and the old array is reused
            // for the next input.
            int[] t = currentErrors;
            currentErrors = nextErrors;
            nextErrors = t;
            isNeedToProcessAndRestoreLater = y == getHeight() - 2;
        }
        // Emits the last block once the final rows have filled it.
        flushBufferedRows();
    }

    @Override
    protected void releaseManagedResources() {
        if (buffer instanceof IDisposable) {
            ((IDisposable) buffer).dispose();
            buffer = null;
        }
        super.releaseManagedResources();
    }

    /**
     * Creates the buffer once. With a memory limit the scope supplies a buffer shaped like bounds,
     * and palette does the lookups. Otherwise an int block of up to the size of bounds is
     * allocated, its real width and height set bufferBounds, and nearestColorFinder does the
     * lookups.
     */
    private void initBuffer() {
        if (buffer != null)
            return;

        if (getState().hasLimit()) {
            buffer = getState().createBuffer(bounds);
            bounds.CloneTo(bufferBounds);
            activePalette = palette;
        } else {
            AllocatedBlock r = ArrayAllocator.get(0).allocate(int.class, bounds.getWidth(),
                    bounds.getHeight());
            // A block with no rows or columns cannot hold any part of a row.
            if (r.getHeight() < 1 || r.getWidth() < 1)
                throw new FrameworkException("Cannot allocate buffer. Fatal exception.");
            buffer = new IntArrayCollection(r.getData());
            bufferBounds = new Rectangle(bounds.getX(), bounds.getY(), r.getWidth(), r.getHeight());
            activePalette = nearestColorFinder;
        }
    }

    // Fills Buffer. Once it is full, emits Buffer to output loader
    private void flushRow(int y) {
        // Rows outside bounds still take part in error diffusion but are never stored.
        Rectangle currentRowRectangle = new Rectangle(0, y, getWidth(), 1);
        currentRowRectangle = Rectangle.intersect(bounds, currentRowRectangle);
        if (currentRowRectangle.getWidth() <= 0 || currentRowRectangle.getHeight() <= 0) // Current row lies outside of the loading bounds
            return;

        if (bufferBounds.getWidth() == bounds.getWidth()) {
            // Dump the buffer if it is full, then append the current row to it.
            flushBufferedRows();

            // The source starts at bounds.getLeft() + 1 because of the padding column; the target
            // is buffer row bufferedRows.
            IntValueCollection.copy(currentErrors, bounds.getLeft() + 1, buffer, bufferedRows * bufferBounds.getWidth(), bufferBounds.getWidth());
            bufferedRows += 1;
        } else {
            // The buffer is narrower than the bounds: emit the row in buffer-wide parts

            int currentStartX = bounds.getLeft();
            int wholeRowsWidth = bounds.getRight();
            int nextWOffsetForSavedErrorRow = bufferBounds.getWidth();

            // Example: bounds from x 0 to 250 with a buffer 100 wide gives parts of 100, 100 and
            // 50 pixels, each emitted at once.
            int partWidth = MathHelper.min(wholeRowsWidth - currentStartX, nextWOffsetForSavedErrorRow);
            while (partWidth > 0) {
                IntValueCollection.copy(currentErrors, currentStartX + 1L, buffer, 0L, partWidth);
                emit(new Rectangle(currentStartX, bufferBounds.getTop(), partWidth, 1));
                currentStartX += partWidth;
                partWidth = MathHelper.min(wholeRowsWidth - currentStartX, nextWOffsetForSavedErrorRow);
            }
            // Moves down one row, because the emitted rectangles take their y from bufferBounds.
            bufferBounds.offset(0, 1);
        }
    }

    // If buffer is full, emits buffer
    private void flushBufferedRows() {
        // Emits only when bufferedRows has reached the buffer height. Example: bounds height 10
        // and buffer height 4: rows 0-3 are emitted when row 4 arrives. The buffer then moves to
        // top 4, and later to top 8, where its bottom of 12 is cut to 10. Rows 8 and 9 fill it,
        // and the call at the end of process emits them.
        if (bufferedRows > bufferBounds.getHeight() - 1) {
            emit(new Rectangle(bounds.getLeft(), bufferBounds.getTop(), bufferBounds.getWidth(), bufferBounds.getHeight()));
            bufferBounds.offset(0, bufferedRows);
            if (bufferBounds.getBottom() > bounds.getBottom())
                Rectangle.fromLeftTopRightBottom(bufferBounds.getLeft(), bufferBounds.getTop(), bufferBounds.getRight(), bounds.getBottom()).CloneTo(bufferBounds);
            bufferedRows = 0;
        }
    }

    /**
     * Sends the pixels inside updateLockRect to the output loader. A rectangular buffer is walked
     * one row buffer at a time, each clipped to the rectangle, while a plain int array is passed
     * whole.
     */
    private void emit(Rectangle updateLockRect) {
        if (TypeUtils.isOfType(buffer, RectangularBuffer.class)) {
            Iterator it = ((IntValueCollection) buffer).getRows(true).iterator();
            try {
                while (it.hasNext()) {
                    PixelRowBuffer b = (PixelRowBuffer) it.next();
                    Rectangle r = Rectangle.intersect(b.bounds, updateLockRect);
                    if (!r.isEmpty())
                        outputLoader.process(r, b.getPixels(), r.getLocation(), new Point(r.getRight(), r.getBottom()));
                }
            } finally {
                // The row iterator is disposed even when the output loader throws.
                if (TypeUtils.isInstanceOf(it, IDisposable.class))
                    ((IDisposable) it).dispose();
            }
        } else if (TypeUtils.isOfType(buffer, IntArrayCollection.class)) {
            outputLoader.process(updateLockRect, (int[]) buffer.getData(), updateLockRect.getLocation(),
                    new Point(updateLockRect.getRight(), updateLockRect.getBottom()));
        }
    }

    /**
     * Keeps a channel within 0..255, so the shifted value cannot spill into the neighboring
     * channels.
     */
    private static int clampToByte(int x) {
        if (x > 255)
            return 255;

        return Math.max(x, 0);
    }

    /**
     * Quantizes each pixel of lineN from left to right and spreads its per-channel error: 7/16 to
     * the right neighbor in lineN, and 3/16, 5/16 and 1/16 to the lower-left, lower and
     * lower-right pixels in lineNp1. Because the pass runs left to right, each pixel already holds
     * its left neighbor's error when it is quantized.
     */
    private void diffuseError(int[] lineN, int[] lineNp1) {
        int l = 1;
        int r = getWidth() + 1;
        for (int x = l; x < r; x++) {
            int colorN = lineN[x];
            int colorNp = lineN[x + 1];
            int colorNm1p = lineNp1[x - 1];
            int colorNp1 = lineNp1[x];
            int colorNp1p = lineNp1[x + 1];
            // With transparency on, the step is skipped when the pixel or any of its four
            // receiving neighbors is the key color, so no error flows into or out of a key-color
            // pixel.
            if (hasTransparency && (colorN == keyColor || colorNp == keyColor || colorNm1p == keyColor
                    || colorNp1 == keyColor || colorNp1p == keyColor)
            )
                continue;

            // colorN always not a transparent color
            // Nearest colorN quantization
            int nearestColor = mapTransparent(paletteArgb[activePalette.getNearestColorIndex(colorN)]);

            // The quantized color keeps the palette's alpha, while the diffused neighbors below
            // are forced to opaque 255.
            int nqr = (nearestColor >> 16) & 0xFF;
            int nqg = (nearestColor >> 8) & 0xFF;
            int nqb = nearestColor & 0xFF;

            int cNr = (colorN >> 16) & 0xFF;
            int cNg = (colorN >> 8) & 0xFF;
            int cNb = colorN & 0xFF;

            // One sixteenth of the channel error, kept as a double so the fraction lasts until the
            // truncating cast. Example: red 200 mapped to 128 gives 72 / 16 = 4.5, and a right
            // neighbor with red 100 becomes (int)(100 + 31.5) = 131.
            double d7By16r = (cNr - nqr) / 16d;
            double d7By16g = (cNg - nqg) / 16d;
            double d7By16b = (cNb - nqb) / 16d;

            // Written after the error is taken, so the row holds the final palette color for
            // output.
            lineN[x] = nearestColor;

            // Diffuse the colorN
            lineN[x + 1] = mapTransparent(((255 << 24) |
                    clampToByte((int) (((colorNp >> 16) & 0xFF) + 7d * d7By16r)) << 16 |
                    clampToByte((int) (((colorNp >> 8) & 0xFF) + 7d * d7By16g)) << 8 |
                    clampToByte((int) ((colorNp & 0xFF) + 7d * d7By16b))
            ));

            lineNp1[x - 1] = mapTransparent(((255 << 24) |
                    clampToByte((int) (((colorNm1p >> 16) & 0xFF) + 3d * d7By16r)) << 16 |
                    clampToByte((int) (((colorNm1p >> 8) & 0xFF) + 3d * d7By16g)) << 8 |
                    clampToByte((int) ((colorNm1p & 0xFF) + 3d * d7By16b))
            ));


            lineNp1[x] = mapTransparent(((255 << 24) |
                    clampToByte((int) (((colorNp1 >> 16) & 0xFF) + 5d * d7By16r)) << 16 |
                    clampToByte((int) (((colorNp1 >> 8) & 0xFF) + 5d * d7By16g)) << 8 |
                    clampToByte((int) ((colorNp1 & 0xFF) + 5d * d7By16b))
            ));

            lineNp1[x + 1] = mapTransparent(((255 << 24) |
                    clampToByte((int) (((colorNp1p >> 16) & 0xFF) + 1d * d7By16r)) << 16 |
                    clampToByte((int) (((colorNp1p >> 8) & 0xFF) + 1d * d7By16g)) << 8 |
                    clampToByte((int) ((colorNp1p & 0xFF) + 1d * d7By16b))
            ));
        }
    }
}

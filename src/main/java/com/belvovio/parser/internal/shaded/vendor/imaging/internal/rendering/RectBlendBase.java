package com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.EmfBitBltRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

/**
 * Base Rect blending functionality.
 */
public abstract class RectBlendBase extends ImagePaintOperation {
    protected RectBlendBase(RenderVisitor visitor) {
        super(visitor);
    }

    /**
     * Executes the blend.
     *
     * @param record      Record.
     * @param graphState2 Graphics state.
     */
    @Override
    public void execute(EmfRecord2 record, GraphicsState2 graphState2) {
        // The cast throws ClassCastException for any record that is not an EmfBitBltRecord.
        processRecord((EmfBitBltRecord) record, graphState2);
    }

    /**
     * Performs the record.
     *
     * @param record      Bit Blt record.
     * @param graphState2 Graphics state.
     */
    protected abstract void processRecord(EmfBitBltRecord record, GraphicsState2 graphState2);

    /**
     * Normalize rectangle definitions.
     *
     * @param x1     Left coordinate.
     * @param y1     Top coordinate.
     * @param width  Width of target rectangle.
     * @param height Height of target rectangle.
     * @return Returns a normalized rectangle.
     */
    protected final Rectangle2 normalizeRect(int x1, int y1, int width, int height) {
        // Negative sizes describe a rectangle drawn from the opposite corner. Example: x1 10 with
        // width -4 becomes x 6, width 4.
        int x = x1;
        int y = y1;

        if (width < 0) {
            x += width;
            // Integer.MIN_VALUE has no positive counterpart, so its absolute value cannot be
            // represented as a positive int.
            width = MathHelper.abs(width);
        }

        if (height < 0) {
            y += height;
            height = MathHelper.abs(height);
        }

        // A zero width or height passes through unchanged, giving an empty rectangle.
        return new Rectangle2(x, y, width, height);
    }
}

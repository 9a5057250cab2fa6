/*
 * Handles a rational scale record by multiplying the graphics state's window width and height by
 * the record's numerator over denominator. The window location is kept, and the map transform is
 * then recomputed from the new window.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers7;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.metafile.records3.EmfRationalScaleRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.c.a.s.internal.recordhandlers.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class PointRenderer extends ExtensionHolder {
    // Scales the window size by the record's ratios, rounded, and refreshes the mapping.
    @Override
    protected void renderPoint(EmfRecord2 record, GraphicsState2 state) {
        // The cast throws ClassCastException if a record of another type is passed here.
        EmfRationalScaleRecord scaleRecord = (EmfRationalScaleRecord) record;
        float width = state.getWindow().getWidth();
        float height = state.getWindow().getHeight();
        // Each side adds 0.5 before ObjectCasts.toInt32; a width of 100 with ratio 3/2 passes
        // 150.5 to the conversion.
        state.setWindow(new Rectangle2(state.getWindow().getLocation().getPoint(),
                new Size2(ObjectCasts.toInt32(Double.valueOf(width * scaleRecord.getXNum() / scaleRecord.getXDenom()
                + 0.5), 14),
                ObjectCasts.toInt32(Double.valueOf(height * scaleRecord.getYNum() / scaleRecord.getYDenom() + 0.5),
                14))));
        // Must come after setWindow so the transform is built from the scaled window.
        state.updateMapTransform();
    }
}

/*
 * Rescales the render state's window extent from the viewport extent using two ratios taken from a
 * four-short record, and keeps the viewport's location. The state then recomputes its isotropic
 * scale, and no bounds are returned.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.QuadShortRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

public class TransformMatrixOperator extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        QuadShortRecord typedRecord = (QuadShortRecord) record;
        float width = state.getViewportExtent().getWidth();
        float height = state.getViewportExtent().getHeight();
        // The new width is the viewport width times bottom over right, and the new height is the
        // viewport height times top over left. Each has 0.5 added before conversion to int; for
        // example, width 800 with bottom 3 and right 4 gives 600.5.
        state.copyWindowExtentTo(new Rectangle2(state.getViewportExtent().getArea().getLocation(),
                new Size2(ObjectCasts.toInt32(
                        Double.valueOf(width * typedRecord.getBottom() / typedRecord.getRight() + 0.5),
                        14),
                        ObjectCasts.toInt32(
                                Double.valueOf(height * typedRecord.getTop() / typedRecord.getLeft() + 0.5),
                                14))));
        // This runs after the extent is copied, so the scale update sees the new window extent.
        state.updateIsotropicScale();
        return RectangleHolder.empty();
    }
}

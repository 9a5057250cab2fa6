/*
 * Prepares and applies a fill for a brush record. First the device stroke's brush receives a copy
 * of the record's bounds, then applyPoint decides whether the subclass has finished. If not, and
 * the state carries a brush, applyArc gets that brush and the record pattern's end point.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathops;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.DelegatingPaintOperation;
import com.belvovio.parser.internal.c.a.s.internal.painting.PaintContext;
import com.belvovio.parser.internal.metafile.records3.EmfBrushRecord;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;

public abstract class PathFillOperation extends DelegatingPaintOperation {
    protected PathFillOperation(PaintContext paintContext) {
        super(paintContext);
    }

        @Override
        public void execute(EmfRecord2 record, GraphicsState2 graphicsState){
            EmfBrushRecord br = (EmfBrushRecord)record;

            Rectangle2 bounds = br.getBounds().getRectangle().toRectangle();

            // Bounds are set on the device stroke's brush before applyPoint runs, so the subclass
            // sees the record's rectangle on that brush.
            Brush2 brush = graphicsState.getDeviceStroke().getBrush();
            brush.setBounds(bounds.copy());

            // A true result ends the call and skips the brush step below.
            if (applyPoint(brush, graphicsState)) {
                return;
            }

            Paint2 paint = graphicsState.getBrush();
            if (paint != null) {
                applyArc(paint, br.getPattern().getEndPoint(), graphicsState);
            }
        }

        @Override
        public boolean canExecute(EmfRecord2 record, GraphicsState2 graphicsState){
            return true;
        }

    /**
     * Returning true means the fill is fully handled; false lets execute go on to applyArc.
     */
    protected abstract boolean applyPoint(Brush2 brush, GraphicsState2 graphicsState);

    protected abstract void applyArc(Paint2 paint, Brush2 brush2, GraphicsState2 graphicsState);
}

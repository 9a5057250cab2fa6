/*
 * Fills a rectangle from the record with the current object and outlines it with the palette, each
 * only when it is set. When the map mode is 8 and the world matrix has a negative fourth element
 * and a positive first element, drawing happens under a plain y-flip transform. The rectangle's
 * corners are flipped to match.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.records5.QuadShortBlockRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class RectHandler extends RasterOperation {
    @Override
    public void render(StructureBase s, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        QuadShortBlockRecord rect = (QuadShortBlockRecord) s;

        // The location is shiftY then shiftX, and the size is scaleY minus shiftY by scaleX minus
        // shiftX. The corner list below follows the same pairing.
        Rectangle2 r = new Rectangle2(rect.getShiftY(),
                rect.getShiftX(),
                rect.getScaleY() - rect.getShiftY(),
                rect.getScaleX() - rect.getShiftX());

        boolean isYFlipped = wmfRenderState.getMapMode() == 8 && wmfRenderState.getWorldMatrix().toArray()[3] < 0 && wmfRenderState.getWorldMatrix().toArray()[0] > 0;

        GraphicsState2 prev = null;
        if (isYFlipped) {
            prev = graphicsContext.getTransformStack();

            Matrix2 preConfiguredMatrix = new Matrix2();
            preConfiguredMatrix.scale(1, -1);

            // While drawing, the context transform is replaced by the flip alone; the state kept
            // in prev restores it afterwards.
            graphicsContext.setTransformValue(preConfiguredMatrix);

            Point2[] points = new Point2[]
                    {
                            r.getLocation(),
                            new Point2(rect.getScaleY(), rect.getShiftX()),
                            new Point2(rect.getScaleY(), rect.getScaleX()),
                            new Point2(rect.getShiftY(), rect.getScaleX())
                    };

            preConfiguredMatrix.transformPoints(points);

            // The location comes from the first flipped corner and the size from corner
            // differences. A y range of 20 to 50 becomes -20 and -50, which gives top -20 and
            // height -30.
            r = new Rectangle2(points[0].copy(),
                    new Size2(points[1].getX() - points[0].getX(), points[2].getY() - points[0].getY()));
        }

        if (wmfRenderState.getCurrentObject() != null) {
            graphicsContext.fillRectangle(wmfRenderState.getCurrentObject(), r.copy());
        }

        if (wmfRenderState.getPalette() != null) {
            graphicsContext.drawRectangle(wmfRenderState.getPalette(), r.copy());
        }

        // Only the flipped path saved a state, so only that path restores one.
        if (prev != null) {
            graphicsContext.setTransformStack(prev);
        }
    }
}

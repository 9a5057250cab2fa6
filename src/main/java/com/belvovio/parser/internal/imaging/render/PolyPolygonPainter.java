/*
 * Splits one flat point list into several polygons and adds each as a closed figure to a single
 * path built with the state's poly fill mode. That path is then drawn with the current object and
 * with the palette, each when present. getIndices holds each polygon's point count and getGlyphs
 * holds all points in order.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.core.imaging.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.PaletteRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Fills and outlines a set of closed polygons.
 */
public class PolyPolygonPainter extends RasterOperation {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        PaletteRecord record = (PaletteRecord) r;
        int lastIndex = 0;
        GraphicsPath2 poly = new GraphicsPath2(state.getPolyFillMode());
        // The polygon count is getVersion masked to 16 bits, capped by the length of the indices
        // array.
        for (int i = 0; i < (record.getVersion() & 65535) && i < record.getIndices().length; i++) {
            int pointCount = record.getIndices()[i] & 65535;
            // Counts are clamped to the points remaining: counts 4 and 5 over 7 points give
            // polygons of 4 and 3.
            pointCount = Math.min(pointCount, record.getGlyphs().length - lastIndex);
            PointF2[] points =
                    (PointF2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class),
                            pointCount));
            for (int j = 0; j < pointCount; j++) {
                // Slot j of points pairs with stored point lastIndex + j.
                record.getGlyphs()[lastIndex + j].getPosition().setPosition(points[j]);
            }
            poly.addLines(points);
            poly.closeOpenFigure();
            // lastIndex moves past the used points so the next polygon starts where this one
            // ended.
            lastIndex += pointCount;
        }
        if (state.getCurrentObject() != null) {
            graphics.drawPathAt(state.getCurrentObject(), poly);
        }
        if (state.getPalette() != null) {
            graphics.drawPath(state.getPalette(), poly);
        }
    }
}

/*
 * Draws curve records as paths: the record's points are turned into Bézier curves using its
 * tension, then the path gets the context's combined transform and, when a pen is set, the pen's
 * style before being appended to the current surface. Other drawing callbacks go to its own
 * GraphicsRenderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.FlagRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusCurve;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class PatternRenderer extends FlagRecordPlayer {
    private final DrawingRecordPlayer processor = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.processor;
    }

    @Override
    protected void playFlag(EmfPlusCurve record, GraphicsContext data) {
        TextPath path = PathBuilder
                .fromPolyline(PathBuilder.toBezierCurves(GeometryConverter.toMatrixArray(record.getPointData()),
                        true,
                        record.getTension()));
        path.setTransform(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));
        // Without a pen the path is still added, just with no style set; the surface must be a
        // ContainerNode.
        if (data.getPen() != null) {
            path.setStyle(GeometryConverter.toMatrixParts(data.getPen()));
        }

        ((ContainerNode) data.getSurface()).addChild(path);
    }
}

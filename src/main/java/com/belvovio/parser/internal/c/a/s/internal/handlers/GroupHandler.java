/*
 * Draws a polyline record as an outline on the output surface. playSize copies the record's points
 * into a PointF array and builds a polyline path node from them. It applies the combined transform
 * and, only when the context has a pen, a stroke. No fill is set, so without a pen the node is
 * added with no stroke set here.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PolyRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.SizeRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.transform.GeometryConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

public class GroupHandler extends SizeRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void playSize(PolyRecord emfPlusPoint, GraphicsContext graphicsContext) {
        // The array is sized by getCount() while the copy loop runs over getPoints().length, so
        // the count must be at least the number of points or the copy indexes past the end.
        PointF[] points = (PointF[]) ArrayHelper.toArray(ArrayHelper.newArray(TypeHelper.typeOf(PointF.class), emfPlusPoint.getCount()));
        for (int i = 0; i < emfPlusPoint.getPoints().length; i++) {
            emfPlusPoint.getPoints()[i].getPoint().copyTo(points[i]);
        }

        TextPath node = PathBuilder.fromPolyline(points);
        node.setTransform(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
        // The pen is optional here: with a null pen the stroke is simply left unset instead of
        // being converted.
        if (graphicsContext.getPen() != null) {
            node.setStroke(GeometryConverter.convertPen(graphicsContext.getPen()));
        }

        ((ContainerNode) graphicsContext.getSurface()).addChild(node);
    }
}

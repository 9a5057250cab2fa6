/*
 * Outlines each rectangle of a float rectangle-array record on the output surface. playValue makes
 * one rectangular path node per rectangle, gives it the combined transform and a stroke converted
 * from the current pen, and appends it to the surface. It follows the same steps as
 * CollectionHandler but strokes instead of filling, and an empty array adds nothing.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.EmfRect;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArrayF;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.ValueRecordPlayer;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class ListHandler extends ValueRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    public void playValue(EmfPlusRectArrayF rectArrayF, GraphicsContext graphicsContext) {
        EmfRect[] emfRectFArr = rectArrayF.getRectData();
        // Nodes are appended in array order, so later rectangles are added to the surface after
        // earlier ones.
        for (EmfRect emfRectF : emfRectFArr) {
            TextPath node = TextPath.fromBounds(emfRectF.getRect().toGeometryRect());
            node.setTransform(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
            node.setStroke(GeometryConverter.convertPen(graphicsContext.getPen()));
            ((ContainerNode) graphicsContext.getSurface()).addChild(node);
        }
    }
}

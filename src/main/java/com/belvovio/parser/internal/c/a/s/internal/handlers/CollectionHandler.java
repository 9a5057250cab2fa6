/*
 * Fills each rectangle of a rectangle-array record on the output surface. playRectArray walks the
 * record's rectangles in array order. For each one it creates a rectangular path node, gives it
 * the context's combined transform and a fill from the current brush state, and appends it to the
 * surface, which must be a ContainerNode.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.emfplusobjects.EmfRect;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.EmfPlusRectArray;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.players.RectArrayRecordPlayer;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class CollectionHandler extends RectArrayRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void playRectArray(EmfPlusRectArray rectArray, GraphicsContext graphicsContext) {
        EmfRect[] emfRects = rectArray.getRectData();
        // An empty array adds nothing. Each rectangle gets its own node and its own transform
        // object from a separate fromMatrixParts call.
        for (EmfRect emfRect : emfRects) {
            TextPath node = TextPath.fromBounds(emfRect.getRect().toGeometryRect());
            node.setTransform(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
            node.setFill(GeometryConverter.createCommandObject(graphicsContext.getBrushState()));
            ((ContainerNode) graphicsContext.getSurface()).addChild(node);
        }
    }

}

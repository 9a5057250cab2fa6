/*
 * Strokes the current path of the graphics context on the output surface. playHeader reads the
 * path's point types, decides from them whether the figure is closed, and builds a path node. It
 * adds that node with the combined transform and a stroke from the current pen. BoxHandler handles
 * the same path but fills it and always closes it.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.HeaderRecordPlayer;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class PathHandler extends HeaderRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    public void playHeader(GraphicsContext graphicsContext) {
        int[] types = GeometryConverter.toUnsignedBytes(graphicsContext.getPath());
        // The 0x80 bit on the last point type marks the figure as closed.
        boolean closed = types.length > 0 && (types[types.length - 1] & 0x80) == 0x80;
        TextPath node = PathBuilder.fromSegments(graphicsContext.getPath().getPoints(), types, closed);
        node.setTransform(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
        node.setStroke(GeometryConverter.convertPen(graphicsContext.getPen()));
        ((ContainerNode) graphicsContext.getSurface()).addChild(node);
    }
}

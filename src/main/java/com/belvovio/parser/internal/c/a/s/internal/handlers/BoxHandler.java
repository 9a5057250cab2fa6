/*
 * Turns the current path of the graphics context into a filled node on the output surface.
 * getPlayer always returns the one GraphicsRenderer built around this handler. playText converts
 * the path's points and types into a path node, applies the combined transform and a fill from the
 * brush state, then appends the node to the surface, which must be a ContainerNode.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.TextRecordPlayer;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class BoxHandler extends TextRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    public void playText(GraphicsContext graphicsContext) {
        int[] types = GeometryConverter.toUnsignedBytes(graphicsContext.getPath());
        // Passes true for closed regardless of the last point type, unlike PathHandler, which
        // reads that from the type flags.
        TextPath node = PathBuilder.fromSegments(graphicsContext.getPath().getPoints(), types, true);
        node.setTransform(GeometryConverter.fromMatrixParts(graphicsContext.getCombinedTransform()));
        node.setFill(GeometryConverter.createCommandObject(graphicsContext.getBrushState()));
        ((ContainerNode) graphicsContext.getSurface()).addChild(node);
    }
}

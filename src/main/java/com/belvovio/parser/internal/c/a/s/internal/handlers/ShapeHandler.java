/*
 * Builds an arc node from an arc record and hands it, with the surface and the context, to
 * PageContentWriter.writeAnnotationEntry. Unlike the other handlers here, playPair sets no
 * transform, stroke or fill itself and does not add the node directly. Any styling and placement
 * are left to that call.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.PairRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.emfrender.PageContentWriter;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.playback.GraphicsContext;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.PairRecordPlayer;

public class ShapeHandler extends PairRecordPlayer {
    private final DrawingRecordPlayer handler = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return handler;
    }

    @Override
    protected void playPair(PairRecord emfPlusPair, GraphicsContext graphicsContext) {
        // The arc is built from the record's bounding rectangle, its start angle and its sweep
        // angle.
        TextPath node = PathBuilder.fromCenteredArc(
                emfPlusPair.getRectRecord().getRect().toGeometryRect(),
                emfPlusPair.getStartAngle(),
                emfPlusPair.getSweepAngle());
        PageContentWriter.writeAnnotationEntry((ContainerNode) graphicsContext.getSurface(), node, graphicsContext);
    }

}

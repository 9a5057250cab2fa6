/*
 * Draws arc records as paths: the record's rectangle is converted to double precision and back,
 * and an arc is built within it from the start and sweep angles. The path takes the context's
 * combined transform and the current pen's style before it is added to the surface. Other drawing
 * callbacks go to its own GraphicsRenderer.
 */
package com.belvovio.parser.internal.c.a.s.internal.handlers;

import com.belvovio.parser.internal.c.a.s.internal.context.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.emfplus.drawing.ByteFieldRecordPlayer;
import com.belvovio.parser.internal.emfplus.drawing.DrawingRecordPlayer;
import com.belvovio.parser.internal.c.a.s.internal.emfplusrecords.ArcRecord;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.rendering2.PathBuilder;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class ShadingRenderer extends ByteFieldRecordPlayer {
    private final DrawingRecordPlayer processor = new GraphicsRenderer(this);

    @Override
    public DrawingRecordPlayer getPlayer() {
        return this.processor;
    }

    @Override
    protected void playByteField(ArcRecord record, GraphicsContext data) {
        TextPath path = PathBuilder
                .fromCenteredArc(RectangleF2.fromDouble(GeometryConverter.toDoubleRectangle(record.getRectangle().getValue().getBounds())).getBounds(),
                        record.getStartAngle(),
                        record.getSweepAngle());

        path.setTransform(GeometryConverter.fromMatrixParts(data.getCombinedTransform()));
        // The surface here must be a BlockElement, since the path is added through addItem rather
        // than as a ContainerNode child as in the other handlers.
        path.setStyle(GeometryConverter.toMatrixParts(data.getPen()));
        ((BlockElement) data.getSurface()).addItem((BaseItem) path);
    }
}

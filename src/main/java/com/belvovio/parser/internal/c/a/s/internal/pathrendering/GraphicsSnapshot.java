/*
 * Captures a Graphics2D's transform, paint, clip, stroke and rendering hints, together with the
 * drawing context's transform and a paint's transform, so that restore can put all of them back
 * after a drawing step changes them. The base renderer takes one snapshot before each item and
 * restores it in a finally block.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathrendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class GraphicsSnapshot {
    private final AffineTransform transform;
    private final Paint paint;
    private final Shape clip;
    private final Stroke stroke;
    private final RenderingHints renderingHints;
    private final Matrix2 savedState;
    private final Matrix2 savedMatrix;

    public GraphicsSnapshot(GraphicsContext context, Graphics2D graphics, Paint2 p) {
        this.transform = graphics.getTransform();
        this.paint = graphics.getPaint();
        this.clip = graphics.getClip();
        this.stroke = graphics.getStroke();
        // The clone keeps the hints as they are now, independent of the object getRenderingHints
        // handed out.
        this.renderingHints = (RenderingHints) graphics.getRenderingHints().clone();
        this.savedState = context.getTransform13();
        this.savedMatrix = p.getTransform();
    }

    public void restore(GraphicsContext context, Graphics2D graphics, Paint2 p) {
        graphics.setTransform(transform);
        graphics.setPaint(paint);
        graphics.setClip(clip);
        graphics.setStroke(stroke);
        graphics.setRenderingHints(renderingHints);
        // A saved matrix that is not invertible is not restored, and the current one stays in
        // place.
        if (savedState.isInvertible()) {
            context.setTransformObject(savedState);
        }
        if (savedMatrix.isInvertible()) {
            p.setTransform(savedMatrix);
        }
    }
}

/*
 * Captures a Graphics2D's transform, paint, clip, stroke and a cloned copy of its rendering hints.
 * It also captures the canvas's and the paint's TransformMatrix values when it is constructed, and
 * restore writes all of them back. The five Graphics2D properties are always restored, while each
 * matrix is written back only if it is invertible.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class GraphicsState2 {
    public GraphicsState2(Canvas context, Graphics2D g, TransformablePaint paint) {
        this.transform = g.getTransform();
        this.paint = g.getPaint();
        this.clip = g.getClip();
        this.stroke = g.getStroke();
        // Cloning keeps the saved hints apart from the object the getter returned.
        this.renderingHints = (RenderingHints) g.getRenderingHints().clone();

        this.deviceTransform = context.getFont();
        this.originalTransform = paint.getTransform();
    }

    private final AffineTransform transform;
    private final Paint paint;
    private final Shape clip;
    private final Stroke stroke;
    private final RenderingHints renderingHints;

    private final TransformMatrix deviceTransform;
    private final TransformMatrix originalTransform;

    public void restore(Canvas context, Graphics2D g, TransformablePaint paint) {

        g.setTransform(this.transform);
        g.setPaint(this.paint);
        g.setClip(this.clip);
        g.setStroke(this.stroke);
        g.setRenderingHints(this.renderingHints);

        // A saved matrix that cannot be inverted is skipped, so the current canvas or paint
        // transform stays in place.
        if (this.deviceTransform.isInvertible())
            context.restoreTransform(this.deviceTransform);
        if (this.originalTransform.isInvertible())
            paint.setTransform4(this.originalTransform);
    }
}

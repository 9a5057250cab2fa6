/*
 * Captures the transform, clip, stroke, paint, font, composite and rendering hints of a Graphics2D
 * so that restore can put them back later. The clip is read while the graphics carries the
 * supplied base transform, so it is recorded in that coordinate space. The finally block
 * reinstates the caller's transform even if a getter throws. restore follows the same order: base
 * transform, then clip, then the saved transform and the remaining attributes.
 */
package com.belvovio.parser.internal.drawing;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

class GraphicsState2 {
    private AffineTransform transform;
    private AffineTransform baseTransform;
    private Shape clip;
    private Stroke stroke;
    private Paint paint;
    private Font font;
    private Composite composite;
    private RenderingHints renderingHints;

    public GraphicsState2(Graphics2D g2d, AffineTransform baseTransform) {
        // Saved first so the finally block can return the graphics to the caller's transform.
        this.transform = g2d.getTransform();
        this.baseTransform = baseTransform;
        try {
            g2d.setTransform(baseTransform);
            // Graphics2D reports the clip in current user space, which is why the base transform
            // is installed before this call.
            this.clip = g2d.getClip();
            this.stroke = g2d.getStroke();
            this.paint = g2d.getPaint();
            this.font = g2d.getFont();
            this.composite = g2d.getComposite();
            this.renderingHints = g2d.getRenderingHints();
        } finally {
            g2d.setTransform(this.transform);
        }
    }

    public void restore(Graphics2D g2d) {
        // The clip is set under the base transform it was captured in, then the caller's
        // transform is restored.
        g2d.setTransform(this.baseTransform);
        g2d.setClip(this.clip);
        g2d.setTransform(this.transform);
        g2d.setStroke(this.stroke);
        g2d.setPaint(this.paint);
        g2d.setFont(this.font);
        g2d.setComposite(this.composite);
        g2d.setRenderingHints(this.renderingHints);
    }

    /**
     * The getters return the stored objects themselves, not copies.
     */
    public AffineTransform getTransform() {
        return transform;
    }

    public Shape getClip() {
        return clip;
    }

    public Stroke getStroke() {
        return stroke;
    }

    public Paint getPaint() {
        return paint;
    }

    public Font getFont() {
        return font;
    }

    public Composite getComposite() {
        return composite;
    }

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }
}

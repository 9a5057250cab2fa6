package com.belvovio.parser.internal.c.a.s.internal.render5;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Represents the state of a graphics object at a given time.
 * This state includes transformation, clipping, stroke, paint, font, composite, and rendering hints.
 */
class GraphicsState2 {
    private AffineTransform transform;
    private AffineTransform baseTransform;
    private Shape clip;
    private Stroke stroke;
    private Paint paint;
    private Font font;
    private Composite composite;
    private RenderingHints renderingHints;

    /**
     * Initializes a new instance of the GraphicsState2 class with the specified graphics and transform.
     *
     * @param graphics The graphics object to capture the state from.
     * @param transform The transform set on the graphics object while the state is read.
     */
    public GraphicsState2(Graphics2D graphics, AffineTransform transform) {
        // The caller's transform is kept so it can be put back after reading.
        this.transform = graphics.getTransform();
        this.baseTransform = transform;
        try {
            // The clip is read under the given transform because getClip returns it in the current
            // user space.
            graphics.setTransform(transform);
            this.clip = graphics.getClip();
            this.stroke = graphics.getStroke();
            this.paint = graphics.getPaint();
            this.font = graphics.getFont();
            this.composite = graphics.getComposite();
            this.renderingHints = graphics.getRenderingHints();
        } finally {
            // Runs even if a getter throws, so the graphics object never keeps the temporary
            // transform.
            graphics.setTransform(this.transform);
        }
    }

    /**
     * Restores the graphics state to the captured state.
     *
     * @param graphics The graphics object to restore the state to.
     */
    public void restore(Graphics2D graphics) {
        // The clip is set under the transform it was captured in, then the caller's transform is
        // restored.
        graphics.setTransform(this.baseTransform);
        graphics.setClip(this.clip);
        graphics.setTransform(this.transform);
        graphics.setStroke(this.stroke);
        graphics.setPaint(this.paint);
        graphics.setFont(this.font);
        graphics.setComposite(this.composite);
        graphics.setRenderingHints(this.renderingHints);
    }

    /**
     * Gets the clipping area of the captured state.
     *
     * @return The clipping area.
     */
    public Shape getClip() {
        return this.clip;
    }
}

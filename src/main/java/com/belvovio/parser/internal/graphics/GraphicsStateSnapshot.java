package com.belvovio.parser.internal.graphics;

import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Represents a saved state of a {@link Graphics2D} context.
 */
public class GraphicsStateSnapshot {
    /**
     * Fields are public so callers can read or adjust captured state before restoring it.
     */
    public Composite composite;
    public Font font;
    public Paint paint;
    public RenderingHints renderingHints;
    public AffineTransform transform;
    public Shape clip;
    public Stroke stroke;

    /**
     * Creates a snapshot of the given graphics context.
     *
     * @param graphics
     *         Graphics context to snapshot.
     */
    public GraphicsStateSnapshot(Graphics2D graphics) {
        save(graphics);
    }

    /**
     * Stores the current state of the graphics context in this instance.
     *
     * @param g
     *         Graphics context to snapshot.
     */
    public void save(Graphics2D g) {
        // Each getter returns the current value; later changes to the context do not change what
        // was captured here unless the returned object is itself mutated.
        transform = g.getTransform();
        clip = g.getClip();
        stroke = g.getStroke();
        paint = g.getPaint();
        font = g.getFont();
        composite = g.getComposite();
        // Rendering hints are captured last so all other state is stored before this call.
        renderingHints = g.getRenderingHints();
    }

    /**
     * Restores the graphics context to the state of the current instance.
     *
     * @param graphics
     *         Graphics context to restore.
     */
    public void restore(Graphics2D graphics) {
        // Transform is set before the clip, because Graphics2D interprets a set clip in the
        // current user space; swapping these would place the clip in the wrong coordinates.
        graphics.setTransform(transform);
        // A null clip, captured when the context had none, removes clipping.
        graphics.setClip(clip);
        graphics.setStroke(stroke);
        graphics.setPaint(paint);
        graphics.setFont(font);
        graphics.setComposite(composite);
        // setRenderingHints replaces all hints rather than merging, so hints added after the
        // snapshot are dropped.
        graphics.setRenderingHints(renderingHints);
    }
}

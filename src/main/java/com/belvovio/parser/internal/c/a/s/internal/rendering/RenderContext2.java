/*
 * Immutable bundle of everything one render call needs: the target surface, its Graphics2D, the
 * transforms, the paint, the clip, the region to fill and a shape effect. Renderers read the
 * public fields and, when they need a shifted view, build a new context instead of changing this
 * one.
 */
package com.belvovio.parser.internal.c.a.s.internal.rendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.render4.ShapeTransformer;

import java.awt.Graphics2D;
import java.awt.Shape;

public class RenderContext2 {
    public final GraphicsImage surface;
    public final Graphics2D graphics;
    public final Matrix2 transform;
    public final Paint2 content;
    public final Matrix2 contentTransform;
    public final Shape clip;
    public final Shape region;
    public final ShapeTransformer effects;

    public RenderContext2(GraphicsImage surface, Matrix2 transform, Paint2 content, Matrix2 contentTransform, Shape clip, Shape region, ShapeTransformer effects) {
        this.surface = surface;
        // The graphics object is taken from the surface once, so a context built from the same
        // surface shares the same Graphics2D.
        this.graphics = surface.getGraphics6();
        this.transform = transform;
        this.content = content;
        this.contentTransform = contentTransform;
        this.clip = clip;
        this.region = region;
        this.effects = effects;
    }
}

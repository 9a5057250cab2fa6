/*
 * Holds, in final fields, what one painter call needs: the owner canvas and its graphics, the
 * current and base transforms, the paint, the clip, the geometry and the shape renderer.
 * BasePainter builds a shifted copy by passing the same values with a new transform, paint and
 * geometry.
 */
package com.belvovio.parser.internal.c.a.b.internal.render;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.ShapeRenderer;
import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.Shape;

public class RenderContext2 {
    public final GraphicsCanvas owner;
    public final Graphics2D graphics;
    public final TransformMatrix transform;
    public final TransformablePaint target;
    public final TransformMatrix baseTransform;
    public final Shape clip;
    public final Shape geometry;
    public final ShapeRenderer paintSource;

    public RenderContext2(GraphicsCanvas container, TransformMatrix matrix, TransformablePaint target,
            TransformMatrix transform, Shape clip, Shape geometry, ShapeRenderer paintSource) {
        this.owner = container;
        // The graphics object is read from the container once, at construction.
        this.graphics = container.getGraphics2();
        // The parameter named matrix becomes the transform field, and the parameter named
        // transform becomes baseTransform.
        this.transform = matrix;
        this.target = target;
        this.baseTransform = transform;
        this.clip = clip;
        this.geometry = geometry;
        this.paintSource = paintSource;
    }
}

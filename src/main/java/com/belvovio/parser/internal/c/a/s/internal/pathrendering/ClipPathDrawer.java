/*
 * Draws a path with a paint while the graphics clip is briefly replaced by a recomputed one.
 * drawPath goes through the base class's renderWithState, which saves graphics state and supplies
 * the combined transform to renderItem. renderItem maps the path through the stroke-based
 * calculator and hands it to drawClipped. PathDrawer also calls drawClipped, so this clip handling
 * covers that drawer's strokes too. The clip is derived through this class's own calculator
 * whatever painter is passed.
 */
package com.belvovio.parser.internal.c.a.s.internal.pathrendering;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.points.Path2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.rounding.ShapeRounder;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderContext2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RendererFactory;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.render4.BaseRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render4.StrokeRenderer;

import java.awt.Shape;
import java.awt.geom.Path2D;

public class ClipPathDrawer extends PathRendererBase {
    private final BaseRenderer clipCalculator;

    public ClipPathDrawer(GraphicsImage context) {
        super(context);
        clipCalculator = new StrokeRenderer(context);
    }

    public void drawPath(Paint2 paint, GraphicsPath2 path) {
        renderWithState(new LayoutRecordBase(paint, path));
    }

    @Override
    protected void renderItem(LayoutRecordBase data, Matrix2 intermediateTransform, Matrix2 finalTransform) {
        Paint2 paint = data.paint;
        Path2 gp = data.path.getPath();

        Shape clip = clipCalculator.transformShape(intermediateTransform, gp);
        drawClipped(paint, intermediateTransform, finalTransform, gp, clip, clipCalculator);
    }

    protected void drawClipped(Paint2 paint, Matrix2 intermediateTransform, Matrix2 finalTransform, Shape originalShape, Shape paintShape, BaseRenderer painter) {
        Shape saveClip = context.getGraphics6().getClip();
        try {
            // The current clip is rebuilt through the calculator and rounded. The finally block
            // puts the original clip object back even if a renderer throws.
            context.getGraphics6().setClip(toClipShape(saveClip));

            painter.render();

            RenderContext2 renderContext = new RenderContext2(context, intermediateTransform, paint, finalTransform, originalShape, paintShape, painter);
            // RendererFactory picks the concrete renderer from the assembled context, which
            // carries both the transformed original shape and the painter's shape.
            RendererFactory.createRenderer(renderContext).draw(renderContext);

        } finally {
            context.getGraphics6().setClip(saveClip);
        }
    }

    private Shape toClipShape(Shape clip) {
        // A null clip means no clipping, so it stays null instead of becoming an empty path.
        if (clip == null) {
            return null;
        }

        Path2D.Double path = new Path2D.Double(clip);
        Shape shape = clipCalculator.applyClip(path);
        return ShapeRounder.roundAlternate(shape);
    }
}

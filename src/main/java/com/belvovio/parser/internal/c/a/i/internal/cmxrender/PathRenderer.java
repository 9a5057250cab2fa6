/*
 * Draws a CMX path with optional arrowheads taken from the context's outline. It first works out
 * how far to trim each end of the path for its arrowhead, builds the trimmed figures with
 * PathFigureBuilder, and draws the closed figures and then the polylines. Each arrowhead spec is
 * itself a path and is built into figures the same way. It is drawn under a transform that scales
 * it by twice the line width, rotates it to the direction of the path's end and moves it to the
 * end point.
 */
package com.belvovio.parser.internal.c.a.i.internal.cmxrender;

import com.belvovio.parser.internal.c.a.i.RectangleF;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxArrowSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxPathPointSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.fileformats.cmx.objectmodel.specs.CmxPathSpec;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.paths.BoundsCalculator;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.paths.Element2;
import com.belvovio.parser.internal.binary.io.AngleUtils;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.ArrowFill;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.DrawingColor;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.Matrix2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.drawing.Pen2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.helpers.MathHelper;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxElementRenderer;
import com.belvovio.parser.internal.bundled.graphics.imaging.internal.rendering.CmxRenderContext;

public class PathRenderer extends CmxElementRenderer<CmxPathSpec> {
    public PathRenderer(final CmxPathSpec spec) {
        super(spec);
    }

    @Override
    public void render(final CmxRenderContext context) {
        float startOffset = 0.0f;
        float endOffset = 0.0f;
        if (context.getOutline() != null) {
            // Arrowhead units are twice the line width; a line width of 0.5 with an arrow offset
            // of 3 trims 3 units from that end.
            final float arrowSize = context.getOutline().getLineWidth() * 2.0f;
            if (context.getOutline().getStartArrowhead() != null) {
                startOffset = context.getOutline().getStartArrowhead().getArrowOffset() * arrowSize;
            }
            if (context.getOutline().getEndArrowhead() != null) {
                endOffset = context.getOutline().getEndArrowhead().getArrowOffset() * arrowSize;
            }
        }
        final PathFigureBuilder builder = new PathFigureBuilder(this.element, startOffset, endOffset);
        builder.buildFigures();
        // Only closed figures contribute bounds. A path made only of polylines reports empty
        // bounds, though its lines are still drawn.
        if (builder.getClosedFigures() != null) {
            final RectangleF2 rect = new BoundsCalculator().calculate((Element2)builder.getClosedFigures());
            context.setBounds(new RectangleF(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
            context.drawPath(builder.getClosedFigures());
        }
        else {
            context.setBounds(RectangleF.getEmpty());
        }
        if (builder.getPolylines() != null) {
            context.drawPath(builder.getPolylines());
        }
        final CmxPathPointSpec[] p = this.element.getPoints();
        // Arrowheads need an end point and its neighbour, so paths with fewer than two points get
        // none.
        if (context.getOutline() != null && p.length >= 2) {
            final float arrowSize2 = context.getOutline().getLineWidth() * 2.0f;
            final float penWidth = context.getPenWidth();
            if (context.getOutline().getStartArrowhead() != null) {
                final CmxPathPointSpec startPoint = p[0];
                final CmxPathPointSpec secondPoint = p[1];
                // The angle points from the second point to the first, outward from the path
                // start. The first two array entries are used whatever their jump types.
                final double radians = MathHelper.atan2(startPoint.getY() - secondPoint.getY(), startPoint.getX() - secondPoint.getX());
                final Matrix2 matrix = new Matrix2();
                // The negative y scale mirrors the start arrowhead, unlike the end arrowhead.
                // Together, the three matrix calls place the arrow shape at the end point.
                matrix.scale(arrowSize2, -arrowSize2, 1);
                matrix.rotate((float)AngleUtils.toDegrees(radians), 1);
                matrix.translate(startPoint.getX(), startPoint.getY(), 1);
                context.pushTransform(matrix);
                // The pen width is divided by the arrow scale because the transform scales the
                // stroke back up. A pen width of 2 with an arrow scale of 4 passes 0.5, which is
                // drawn as 2.
                renderArrowhead(context, context.getOutline().getStartArrowhead(), penWidth / arrowSize2);
                context.popTransform();
            }
            if (context.getOutline().getEndArrowhead() != null) {
                final int count = p.length;
                final CmxPathPointSpec endPoint = p[count - 1];
                final CmxPathPointSpec secondToLastPoint = p[count - 2];
                // Here the angle runs from the second-to-last point to the last, pointing outward
                // past the path end.
                final double radians = MathHelper.atan2(endPoint.getY() - secondToLastPoint.getY(), endPoint.getX() - secondToLastPoint.getX());
                final Matrix2 matrix = new Matrix2();
                matrix.scale(arrowSize2, arrowSize2, 1);
                matrix.rotate((float)AngleUtils.toDegrees(radians), 1);
                matrix.translate(endPoint.getX(), endPoint.getY(), 1);
                context.pushTransform(matrix);
                renderArrowhead(context, context.getOutline().getEndArrowhead(), penWidth / arrowSize2);
                context.popTransform();
            }
        }
    }

    // Closed arrowhead figures are filled, open ones are stroked with the outline color.
    private static void renderArrowhead(final CmxRenderContext context, final CmxArrowSpec spec, final float penWidth) {
        // Zero offsets, because the arrowhead shape itself is not trimmed.
        final PathFigureBuilder builder = new PathFigureBuilder(spec, 0.0f, 0.0f);
        builder.buildFigures();
        if (builder.getClosedFigures() != null) {
            // Paint is reset before the brush is set, and again before the pen, so each arrowhead
            // part starts from reset paint.
            context.resetPaint();
            context.setBrush(new ArrowFill((DrawingColor)context.getColorConverter().convert(context.getOutline().getColor())));
            context.drawPath(builder.getClosedFigures());
        }
        if (builder.getPolylines() != null) {
            context.resetPaint();
            // Both the fill and the stroke take the outline color through the context's color
            // converter.
            context.setPen(new Pen2((DrawingColor)context.getColorConverter().convert(context.getOutline().getColor()), penWidth));
            context.drawPath(builder.getPolylines());
        }
    }
}

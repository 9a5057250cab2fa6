/*
 * Renders a graphics path together with its start and end caps. The path is first split by
 * PathFigureBuilder into closed figures and open polylines, with the line ends pulled back by the
 * cap lengths so the caps cover the gap. Each cap is then drawn in its own coordinate space,
 * scaled by twice the style width, rotated to the line direction and moved to the tip. Each cap
 * runs between save and restore.
 */
package com.belvovio.parser.internal.imaging.internal.drawing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.mathematics.AngleHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TransformCalculator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.model.LineEnd;
import com.belvovio.parser.internal.c.a.p.internal.model.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.model.PathPoint;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.ObjectRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderContext2;

public class PathCapRenderer extends ObjectRenderer<GraphicsPath2> {

    public PathCapRenderer(GraphicsPath2 target) {
        super(target);
    }

    @Override
    public void draw(RenderContext2 rc) {

        // Cap lengths stay 0 without a style or cap, and the builder then leaves the ends
        // untouched. With width 1.5 and a cap scale of 2, the trim is 2 * (1.5 * 2) = 6.
        float startCapWidth = 0;
        float endCapWidth = 0;
        if (rc.getStyle() != null)
        {
            final float strokeWidth = rc.getStyle().getWidth() * 2;
            if (rc.getStyle().getStartCap() != null) {
                startCapWidth = rc.getStyle().getStartCap().getScale() * strokeWidth;
            }
            if (rc.getStyle().getEndCap() != null) {
                endCapWidth = rc.getStyle().getEndCap().getScale() * strokeWidth;
            }
        }
        PathFigureBuilder pathFigureBuilder = new PathFigureBuilder(this.target, startCapWidth, endCapWidth);
        pathFigureBuilder.buildFigures();

        // Bounds come only from the closed figures. A path made only of polylines reports empty
        // bounds.
        if (pathFigureBuilder.getClosedFigures() != null) {
            RectangleF shapeBounds = new TransformCalculator().computeTransform((ChildItem) pathFigureBuilder.getClosedFigures());
            rc.setBounds(new RectangleF2(shapeBounds.getX(), shapeBounds.getY(), shapeBounds.getWidth(), shapeBounds.getHeight()));
            rc.setPath(pathFigureBuilder.getClosedFigures());
        }
        else
        {
            rc.setBounds(RectangleF2.getEmpty());
        }
        if (pathFigureBuilder.getPolylines() != null){
            rc.setPath(pathFigureBuilder.getPolylines());
        }

        PathPoint[] pathPoints = this.target.getPathPoints();

        // Caps need at least two points, because the tip direction is taken from the last segment
        // at each end.
        if (rc.getStyle() != null && pathPoints.length >= 2) {
            float strokeWidth = rc.getStyle().getWidth() * 2;

            float penWidth = rc.getLineWidth();
            if (rc.getStyle().getStartCap() != null) {
                // tip properties
                PathPoint tip = pathPoints[0];
                PathPoint second = pathPoints[1];
                // calculate tip angle
                double tipAngle = MathUtils.atan2(tip.getY() - second.getY(), tip.getX() - second.getX());
                Matrix2 m = new Matrix2();
                // The start cap uses a negated y scale while the end cap does not, so the two caps
                // are mirrored relative to each other.
                m.scale(strokeWidth, -strokeWidth, 1);
                m.rotate((float) AngleHelper.toRadians(tipAngle), 1);
                m.translate(tip.getX(), tip.getY(), 1);
                rc.save();
                rc.transform(m);
                // The pen width is divided by the cap scale because the cap is drawn in scaled
                // space. A line width of 3 with a strokeWidth of 6 gives 0.5, which draws back at
                // width 3.
                drawCap(rc, rc.getStyle().getStartCap(), penWidth / strokeWidth);
                rc.restore();
            }
            if (rc.getStyle().getEndCap() != null) {
                int len = pathPoints.length;
                PathPoint tip = pathPoints[len - 1];
                PathPoint second = pathPoints[len - 2];

                // calculate tip angle
                double tipAngle = MathUtils.atan2(tip.getY() - second.getY(), tip.getX() - second.getX());
                final Matrix2 m = new Matrix2();
                m.scale(strokeWidth, strokeWidth, 1);
                m.rotate((float) AngleHelper.toRadians(tipAngle), 1);
                m.translate(tip.getX(), tip.getY(), 1);
                rc.save();
                rc.transform(m);

                drawCap(rc, rc.getStyle().getEndCap(), penWidth / strokeWidth);

                rc.restore();
            }
        }
    }

    /**
     * Builds the cap's own figures without trimming. Closed shapes are filled with a solid brush
     * in the style's color. Open strokes are drawn as an arrow tip in that color with the given
     * pen width. Each part runs between save and restore, so the brush or arrow setting does not
     * leak into later drawing.
     */
    private static void drawCap(RenderContext2 rc, LineEnd path, float penWidth) {
        final PathFigureBuilder builder = new PathFigureBuilder(path, 0, 0);
        builder.buildFigures();

        if (builder.getClosedFigures() != null) {
            rc.save();
            rc.setBrush(new ColorBrush((Color2)rc.getStyleProvider().getColor(rc.getStyle().getColorKey())));
            rc.setPath(builder.getClosedFigures());
            rc.restore();
        }
        if (builder.getPolylines() != null) {
            rc.save();
            rc.setArrowTip(new ArrowTip((Color2)rc.getStyleProvider().getColor(rc.getStyle().getColorKey()), penWidth));
            rc.setPath(builder.getPolylines());
            rc.restore();
        }
    }
}

/*
 * Turns a text path into move, line and curve commands on a ShapeWriter, using integer coordinates
 * with lines and curves given as offsets from the writer's current position. visitNote marks the
 * next point of a figure as a move, and endNote closes the figure and flushes dash points. Parts
 * drawn with a dashed pen are not written directly: they are sampled into dashPoints, thinned to
 * dash spacing in endNote, then written as separate move-plus-line pairs.
 */
package com.belvovio.parser.internal.c.a.s.internal.htmlviewer;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AffineMatrix;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class PathDrawer extends ElementVisitor {
    private final ShapeWriter writer;
    /**
     * First point of the current figure, copied in on the first move so closePath can draw back to
     * it.
     */
    private PointF2 startPoint;
    private boolean needsMove;
    private boolean closed;
    private List<PointF2> dashPoints;
    /**
     * Pen scale and dash pattern are overwritten by each dashed part and read in endNote, so the
     * last dashed part's pen sets the spacing for the whole figure.
     */
    private double penScale;
    private float[] dashPattern;

    public PathDrawer(PdfDocumentWriter document) {
        this(new ShapeWriter(document));
    }

    public PathDrawer(ShapeWriter target) {
        startPoint = PointF2.Empty.copy();
        dashPoints = new List<PointF2>();
        writer = target;
    }

    public final void drawPath(TextPath path) {
        accept((BaseItem) path);
    }

    @Override
    public void visitNote(GraphicsPath2 path) {
        needsMove = true;
        closed = path.getClosed();
    }

    @Override
    public void endNote(GraphicsPath2 path) {
        if (path.getClosed()) {
            closePath();
        }

        if (dashPoints.size() > 0) {
            // Dash lengths are multiplied by the pen scale: for example, pattern {3, 1} at scale 2
            // becomes {6, 2}.
            float[] modifiedDashPattern = new float[dashPattern.length];
            for (int i = 0; i < dashPattern.length; i++) {
                float current = dashPattern[i];
                modifiedDashPattern[i] = (float)(current * (float)penScale);
            }

            for (int i = 0; i < dashPoints.size() - 1; i++) {
                // For each kept point i, the following points closer than the pattern entry for i
                // (cycled by index) are removed. j steps back after each removal, so the next
                // candidate is again at i + 1. With spacing 6, a point 4 away is dropped and one 7
                // away stays.
                double shiftDistance = modifiedDashPattern[i % modifiedDashPattern.length];
                for (int j = i + 1; (j < dashPoints.size()) && ((MathHelper.pow(dashPoints.get_Item(j).getX() - dashPoints.get_Item(i).getX(), 2d) + MathHelper.pow(dashPoints.get_Item(j).getY() - dashPoints.get_Item(i).getY(), 2d)) < shiftDistance * shiftDistance); j++) {
                    dashPoints.removeAt(j--);
                }
            }

            // The index is bumped inside the branch and again by the loop, so points pair as
            // (0,1), (2,3) and so on. Each pair becomes a move and a line, which is one dash, and
            // the stretch between pairs is left as a gap. An unpaired last point is dropped.
            for (int i = 0; i < dashPoints.size() - 1; i++) {
                if ((i % 2) == 0) {
                    visitFrame(dashPoints.get_Item(i++).copy());
                    endFrame(dashPoints.get_Item(i).copy());
                }
            }

            dashPoints.clear();
        }
    }

    @Override
    public void visitGroup(PolylinePath polyline) {
        if (polyline.getPoints().size() <= 0) {
            return;
        }

        // A dashed pen, meaning a non-null pen with a nonzero dash style, switches to sampling
        // only in open figures, so closed figures are drawn solid.
        if (((int)(((TextPath)polyline.getContainer().getFrame()).getPen() == null ? 0 : ((TextPath)polyline.getContainer().getFrame()).getPen().getDashStyle()) != 0) && !closed) {
            penScale = (double)(((TextPath)polyline.getContainer().getFrame()).getPen().getScale());
            dashPattern = ((TextPath)polyline.getContainer().getFrame()).getPen().getDashPattern();
            for (int i = 0; i < polyline.getPoints().size() - 1; i++) {
                // The argument array repeats points rather than spanning four distinct ones, so
                // each segment is sampled as a straight line.
                addDashPoints(new PointF2[] {
                        (PointF2)polyline.getPoints().get_Item(i),
                        (PointF2)polyline.getPoints().get_Item(i),
                        (PointF2)polyline.getPoints().get_Item(i + 1),
                        (PointF2)polyline.getPoints().get_Item(i + 1)
                });
            }
        } else {
            if (needsMove) {
                ((PointF2)polyline.getPoints().get_Item(0)).copyTo(startPoint);
                visitFrame(startPoint.copy());
                needsMove = false;
            }

            int i = 0;
            // The loop starts at index 0 again, but endFrame skips the zero-length line back to
            // the point just moved to.
            while (i < polyline.getPoints().size()) {
                endFrame(((PointF2)polyline.getPoints().get_Item(i)).copy().copy());
                i++;
            }
        }
    }

    @Override
    public void visitShape(BezierPath shape) {
        // Unlike polylines, curves take the dash path even in closed figures.
        if (((int)(((TextPath)shape.getContainer().getFrame()).getPen() == null ? 0 : ((TextPath)shape.getContainer().getFrame()).getPen().getDashStyle()) != 0)) {
            penScale = (double)(((TextPath)shape.getContainer().getFrame()).getPen().getScale());
            dashPattern = ((TextPath)shape.getContainer().getFrame()).getPen().getDashPattern();
            addDashPoints(new PointF2[] {
                    shape.getCurve().getStart(),
                    shape.getCurve().getControl1(),
                    shape.getCurve().getControl2(),
                    shape.getCurve().getEnd()
            });
        } else {
            if (needsMove) {
                shape.getCurve().getStart().copyTo(startPoint);
                visitFrame(startPoint.copy());
                needsMove = false;
            } else {
                // When the figure is already open, a line joins the current point to the curve
                // start; endFrame writes nothing if the two coincide.
                endFrame(shape.getCurve().getStart().copy());
            }

            for (AffineMatrix segment : shape.getCurve().getSegments()) {
                curveTo(segment.getFirst().copy(), segment.getThird().copy());
            }
        }
    }

    private void addDashPoints(PointF2[] points) {
        // Two passes: 40 intervals estimate the arc length as a sum of chords, then the curve is
        // resampled at three times the converted length plus one. For example, an estimated length
        // of 10 gives 33 intervals and 34 points.
        int sampleCount = 40;
        List<PointF2> checkPoints = new List<PointF2>();
        float step = (float)(1.0f / ((float)sampleCount));
        float t = 0.0f;
        int i = 0;
        while (i <= sampleCount) {
            checkPoints.addItem(bezierPoint(points, t).copy());
            t += step;
            i++;
        }

        double checkPointsLength = 0.0f;
        i = 0;
        while (i < checkPoints.size() - 1) {
            checkPointsLength += MathHelper.sqrt(MathHelper.pow(checkPoints.get_Item(i + 1).getX() - checkPoints.get_Item(i).getX(), 2.0) + MathHelper.pow(checkPoints.get_Item(i + 1).getY() - checkPoints.get_Item(i).getY(), 2.0));
            i++;
        }

        sampleCount = 3 * ObjectCasts.toInt32(checkPointsLength + 1.0, 14);
        step = (float)(1.0f / ((float)sampleCount));
        checkPoints.clear();
        t = 0.0f;
        i = 0;
        while (i <= sampleCount) {
            checkPoints.addItem(bezierPoint(points, t).copy());
            t += step;
            i++;
        }

        // Neighbouring parts share endpoints, so duplicate points are appended; while the dash
        // length is positive, the thinning in endNote drops them because they lie at zero
        // distance.
        dashPoints.addRange(ArrayHelper2.asList(checkPoints.toArray(new PointF2[0])));
    }

    private PointF2 bezierPoint(PointF2[] points, float t) {
        // Cubic Bernstein weights, so t = 0 yields points[0] and t = 1 yields points[3].
        float b = ((1.0f - t) * (1.0f - t)) * (1.0f - t);
        float b2 = (((1.0f - t) * (1.0f - t)) * 3.0f) * t;
        float b3 = (((1.0f - t) * t) * 3.0f) * t;
        float b4 = (t * t) * t;
        float fx = ((((b * points[0].getX()) + (b2 * points[1].getX())) + (b3 * points[2].getX())) + (b4 * points[3].getX()));
        float fy = ((((b * points[0].getY()) + (b2 * points[1].getY())) + (b3 * points[2].getY())) + (b4 * points[3].getY()));
        return new PointF2(fx, fy);
    }

    private void visitFrame(PointF2 point) {
        writer.moveTo(ListHelper.toInt(point.getX()), ListHelper.toInt(point.getY()));
    }

    private void endFrame(PointF2 point) {
        // Offsets are measured against the writer's stored position, and a zero offset writes
        // nothing.
        int dx = ListHelper.toInt(point.getX()) - writer.getX();
        int dy = ListHelper.toInt(point.getY()) - writer.getY();
        if ((dx == 0) && (dy == 0)) {
            return;
        }

        writer.lineTo(dx, dy);
    }

    private void curveTo(PointF2 control1, PointF2 control2) {
        int firstDx = ListHelper.toInt(control1.getX()) - writer.getX();
        int firstDy = ListHelper.toInt(control1.getY()) - writer.getY();
        // The second offset is taken from the first control point's integer position, not from the
        // writer's position.
        int secondDx = ListHelper.toInt(control2.getX()) - ListHelper.toInt(control1.getX());
        int secondDy = ListHelper.toInt(control2.getY()) - ListHelper.toInt(control1.getY());
        writer.curveTo(firstDx, firstDy, secondDx, secondDy);
    }

    private void closePath() {
        // Unlike endFrame, this writes the closing line even when its offset is zero.
        writer.lineTo(ListHelper.toInt(startPoint.getX()) - writer.getX(), ListHelper.toInt(startPoint.getY()) - writer.getY());
    }
}

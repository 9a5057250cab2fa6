/*
 * Models one pie-chart slice as a center, a radius taken from half the layout width, a start angle
 * and a sweep, and turns that into a drawable path, a hit region and label positions. The
 * constructors shift the start angle into the drawing frame. Every later geometric query
 * (createPath, createPolygon and the label helpers) builds on that stored angle and on the
 * mid-angle derived from it. A slice is backed either by a data point or by a category node, and
 * render and updateRegion pick their output route by which of the two is non-null.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.RectF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;

class BaseGeometry extends LayoutSegment {
    public final double getRadius() {
        return getWidth() / 2.0F;
    }


    /**
     * Set only by the first constructor; the category-node constructor leaves it null, which
     * switches off updateRegion and the data-point branch of render.
     */
    private ChartDataPoint dataPoint;

    private double startAngle;

    /**
     * Java's % keeps the sign, so a negative stored angle stays negative here.
     */
    public final double getNormalizedStartAngle() {
        return startAngle % 360;
    }

    private double sweepAngle;

    public final double getSweepAngle() {
        return sweepAngle;
    }

    /**
     * Example: start 300 and sweep 120 give (300 + 60) % 360 = 0.
     */
    public final double getMidAngle() {
        return (startAngle + (sweepAngle / 2)) % 360;
    }

    public final int getExplosion3() {
        return dataPoint.getPoint() != null ? dataPoint.getPoint().getExplosion() : 0;
    }


    @Override
    public boolean isRenderable() {
        // Slices with a zero or negative value, or with an empty sweep, are skipped by
        // updateRegion.
        return (getValue() > 0) && (sweepAngle > 0);
    }

    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
    }


    public BaseGeometry(ChartDataPoint dataPoint, double startAngle, double sweepAngle, double centerX, double centerY) {
        super(centerX, centerY);
        this.dataPoint = dataPoint;
        // The incoming angle is turned back by 90 degrees and wrapped once: 30 becomes 300, 90
        // becomes 0 and 200 becomes 110. Only one 360 is added, so inputs below -270 stay
        // negative.
        this.startAngle = startAngle - 90;
        if (this.startAngle < 0) {
            this.startAngle += 360;
        }
        this.sweepAngle = sweepAngle;
    }

    /**
     * Set only by the second constructor; when non-null, render draws the slice with the node's
     * resolved line, fill, pattern and effect formats.
     */
    private ChartCategoryNode shape;

    public BaseGeometry(ChartCategoryNode shape, double startAngle, double sweepAngle, double centerX, double centerY) {
        super(centerX, centerY);
        this.shape = shape;
        this.startAngle = startAngle - 90;
        if (this.startAngle < 0) {
            this.startAngle += 360;
        }
        this.sweepAngle = sweepAngle;
    }


    @Override
    void updateRegion() {
        if (!isRenderable()) {
            return;
        }
        // Only data-point slices get a hit region, and the path is rebuilt on each call.
        if (dataPoint != null) {
            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path =
                    createPath();
            dataPoint.setRegion(path);
        }
    }


    @Override
    protected void render() {
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path =
                createPath();
        if (dataPoint != null) {
            // A custom drawing that returns true replaces the default fill and stroke. Otherwise
            // the fill comes first, so the outline is drawn over it.
            if (!dataPoint.drawCustom(path)) {
                dataPoint.fillPath(path);
                dataPoint.strokePath(path);
            }
        }
        if (shape != null) {
            // Fill, pattern and outline are drawn in that order on the same path, each reading the
            // format tree collected from the node.
            LineStyleRenderer.renderFill(Color2.getDefault().toArgb(),
                    Color2.EMPTY.toArgb(), shape.isEffectivelyVisible(), path, (LineFormat) shape.collectTree()
                            .getFormat().getLine(), (FillFormat) shape.collectTree().getFormat().getFill(),
                    shape.collectTree().getFormat().getEffect(), 1);
            LineStyleRenderer.renderPattern(Color2.EMPTY.
                            toArgb(), shape.isEffectivelyVisible(), path,
                    shape.collectTree().getFillData(), 1, shape.collectTree().getStyleData());
            LineStyleRenderer.renderLine(Color2.getDefault().toArgb(),
                    shape.isEffectivelyVisible(), path, (LineFormat) shape.collectTree().getFormat().getLine(), shape.collectTree().getFormat().getEffect());
        }
    }


    // a pie slice: center -> arc start, the arc, arc end -> center; a full circle becomes an ellipse
    protected com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 createPath() {
        com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 path =
                new com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2();

        final PointF2 center = getCenter().copy();
        // A sweep of 360 or more would put the start and end points on the same spot, so the whole
        // bounds ellipse is used instead.
        if (sweepAngle < 360) {
            final PointF2 startPoint = GeometryHelper2.pointOnCircle(startAngle, getRadius(), center.copy()).copy();
            final PointF2 endPoint = GeometryHelper2.pointOnCircle(startAngle + sweepAngle, getRadius(), center.copy()).copy();
            path.addLine(center.copy(), startPoint.copy());
            path.addArc(getBounds().copy(), (float) startAngle, (float) sweepAngle);
            path.addLine(endPoint.copy(), center.copy());
        } else {
            path.addEllipse(getBounds().copy());
        }
        return path;
    }

    public final PointF2 getLabelPosition(final double x, final SizedRect shapeSize) {
        // x is the distance from the origin along the mid-angle; a zero or negative distance
        // yields a new default point.
        if (x > 0) {
            final PointF2 labelCenter = GeometryHelper2.pointOnCircle(getMidAngle(), x, PointF2.ZeroPoint.copy()).copy();
            // The slice's full outline (label and shape factors 1, with a 5-degree step) is
            // measured by its bounds and moved to the candidate label center.
            RectF2 polygon = createPolygon(1, 1, 5).getBounds().copy();
            polygon.offset(labelCenter.getX(), labelCenter.getY());

            // The allowed area starts at minus the shape size and extends by the area's width and
            // height.
            RectF2 checkRect = new RectF2(-shapeSize.getX(), -shapeSize.getY(), getArea()
                    .getWidth(), getArea().getHeight());
            float xIntersection = 0;
            float yIntersection = 0;
            // One-element arrays act as out parameters for computeSeparation.
            final float[] outXIntersection = new float[]{xIntersection};
            final float[] outYIntersection = new float[]{yIntersection};
            boolean separation = GeometryHelper2.computeSeparation(checkRect.copy(),
                    polygon.copy(), outXIntersection, outYIntersection);
            xIntersection = outXIntersection[0];
            yIntersection = outYIntersection[0];

            // When a separation is reported, the distance is cut per axis by limitRadius and the
            // smaller result wins. The label center is then recomputed on the same mid-angle.
            if (separation) {
                double newRadius = MathHelper.min(
                        limitRadius(x, labelCenter.getX(),
                                MathHelper.abs(xIntersection)),
                        limitRadius(x, labelCenter.getY(),
                                MathHelper.abs(yIntersection)));
                GeometryHelper2.pointOnCircle(getMidAngle(), newRadius, PointF2.ZeroPoint.copy()).copyTo(labelCenter);
            }
            return new PointF2(labelCenter.getX(), labelCenter.getY());
        }
        return new PointF2();
    }

    public final Polygon createPolygon(double labelRadius, double shapeRadius) {
        return createPolygon(labelRadius, shapeRadius, 20);
    }

    public final Polygon createPolygon(double labelRadius, double shapeRadius, int step) {
        // Example: radius 50, labelRadius 1 and shapeRadius 0.8 give a radius of 50, an apex moved
        // 10 outward along the mid-angle, and an arc radius of 40.
        double radius = getRadius() * labelRadius;
        final PointF2 shape = getCenter().copy();
        GeometryHelper2.pointOnCircle(getMidAngle(),
                radius * (1 - shapeRadius), shape.copy())
                .copyTo(shape);
        radius -= radius * (1 - shapeRadius);

        final List<PointF2> shapePoints = new List<PointF2>();
        shapePoints.addItem(shape.copy());
        shapePoints.addItem(GeometryHelper2.pointOnCircle(
                startAngle + sweepAngle * (1 - shapeRadius), radius,
                shape.copy()).copy());
        // The counter is an int stepping in whole degrees. With shapeRadius 1, sweep 60 and step
        // 20, the points are apex, start, start+20, start+40, start+60 and the apex again.
        for (int currentAngle = step; currentAngle < sweepAngle * shapeRadius; currentAngle += step) {
            shapePoints.addItem(GeometryHelper2.pointOnCircle(startAngle + currentAngle,
                    radius, shape.copy()).copy());
        }
        shapePoints.addItem(GeometryHelper2.pointOnCircle(startAngle + sweepAngle * shapeRadius,
                radius, shape.copy()).copy());
        shapePoints.addItem(shape.copy());
        return new Polygon(
                shapePoints.toArray(new PointF2[0]));
    }

    public final PointF2 getPointOnMidAngle(double distance) {
        return GeometryHelper2.pointOnCircle(getMidAngle() % 360, distance, getCenter().copy());
    }

    public final PointF2 getClippedLabelPoint(SizeF2 shapeSize, double distance) {
        PointF2 intersectionPoint = getPointOnMidAngle(distance).copy();
        // Converts the mid-angle point and the center to vector form, clips using a segment built
        // from the point and the shape width and height, and converts the result back to a point.
        return Point2D2.fromVector2F(
                GeometryHelper.clipPointToRect(
                new Segment2(
                Point2D2.toVector2F(intersectionPoint).copy(),
                shapeSize.getWidth(), shapeSize.getHeight()).copy(),
                Point2D2.toVector2F(getCenter()).copy()));
    }

    public final PointF2 getLabelOffsetPoint(SizeF2 shapeSize, double distance) {
        PointF2 intersectionPoint = getPointOnMidAngle(distance).copy();
        double mx = 1;
        double my = 1;
        // The multipliers scale half the label size. Within a half turn: up to 45 degrees my rises
        // from 0 to 1; from 67.5 to 90 mx falls from 1 to 0; from 90 to 112.5 mx rises from 0 to
        // 1; from 135 my falls from 1 to 0; other ranges keep 1 for both.
        double modMidAngle = getMidAngle() % 180;
        if (modMidAngle <= 45) {
            my = modMidAngle / 45;
        } else if (modMidAngle >= 67.5 && modMidAngle <= 90) {
            mx = -(modMidAngle - 90) / 22.5;
        } else if (modMidAngle > 90 && modMidAngle <= 112.5) {
            mx = (modMidAngle - 90) / 22.5;
        } else if (modMidAngle >= 135) {
            my = -(modMidAngle - 180) / 45;
        }
        // Signs are flipped by half-plane. Example: a mid-angle of 200 gives mod 20 and my 0.444,
        // then mx becomes -1 and my -0.444.
        if (getMidAngle() > 90 && getMidAngle() < 270) {
            mx *= -1;
        }
        if (getMidAngle() > 180) {
            my *= -1;
        }
        double labelXOffset = (shapeSize.getWidth() / 2.0F) * mx;
        double labelYOffset = (shapeSize.getHeight() / 2.0F) * my;

        return GeometryHelper2.offsetPoint(intersectionPoint.copy(),
                (float) labelXOffset,
                (float) labelYOffset);
    }

    // shrinks the radius p1 by the overlap p3 relative to the coordinate p2
    private static double limitRadius(double p1, double p2, double p3) {
        // Example: p1 100, p2 80 and p3 20 give (80 - 20) * (100 / 80) = 75. The result never
        // exceeds p1, and no overlap leaves p1 as it is.
        if (p3 > 0) {
            double v = com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper.abs(p2);
            double x = (v - p3) * (p1 / v);
            return com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper.min(x, p1);
        }
        return p1;
    }
}

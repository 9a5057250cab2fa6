/*
 * Paints an elliptical radial gradient with a separate focus point into a raster image and returns
 * the image as a positioned FontRun. The constructor checks and stores the geometry and the two
 * end colors, while stops, offsets and bounds come from the PathBase parent. renderRegion uses one
 * ellipse in pad mode and a stack of nested, shifted rings in the other spread modes, pairing each
 * ellipse with a stop array. It draws them in region-local pixels, then encodes the raster and
 * moves the result back to the region's origin. render and createScaledShape use the same ellipse
 * helper, which builds a four-segment Bézier outline.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.builders.NodeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ColorStops;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PathDrawing;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyValue;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.RasterCanvas;
import com.belvovio.parser.internal.imaging4.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.PathBase;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.TransformMatrix;

import java.util.LinkedList;
import java.util.List;

class RadialGradientBrush2 extends PathBase {
    private PointF2 center = PointF2.PointHelper.copy();
    private PointF2 focus = PointF2.PointHelper.copy();
    private float radiusX = 0.0F;
    private float radiusY = 0.0F;
    private Color2 startBrush;
    private Color2 endBrush;
    /**
     * A value of 0 draws one ellipse with the stops as given. A value of 1 repeats the stop order
     * in every ring, and any other nonzero value reverses the colors in even-numbered rings.
     */
    private int spreadMode = 0;

    /**
     * Assigns through the setters, so a zero radius or a null color is rejected before the object
     * exists.
     */
    RadialGradientBrush2(PointF2 center, PointF2 focus, float radiusX, float radiusY, Color2 startBrush, Color2 endBrush) {
        super(4);
        setCenter(center.copy());
        setFocus(focus.copy());
        setRadiusX(radiusX);
        setRadiusY(radiusY);
        setStartBrush(startBrush);
        setEndBrush(endBrush);
    }

    PointF2 getCenter() {
        return this.center;
    }

    /**
     * Calls setFrom on the given point, passing the stored center as the argument. The constructor
     * passes a copy, so the caller's own point is never the receiver.
     */
    void setCenter(PointF2 value) {
        value.setFrom(this.center);
    }

    PointF2 getFocus() {
        return this.focus;
    }

    void setFocus(PointF2 value) {
        value.setFrom(this.focus);
    }

    float getRadiusX() {
        return this.radiusX;
    }

    /**
     * Only exact zero, as judged by FloatParser.isEqual, is rejected with
     * IndexOutOfBoundsException. Negative radii are stored unchanged.
     */
    void setRadiusX(float value) {
        if (FloatParser.isEqual(value, 0.0F)) {
            throw new IndexOutOfBoundsException("value");
        }
        this.radiusX = value;
    }

    float getRadiusY() {
        return this.radiusY;
    }

    /**
     * Follows the same rule as setRadiusX: zero throws, and any other value, including a negative
     * one, is kept.
     */
    void setRadiusY(float value) {
        if (FloatParser.isEqual(value, 0.0F)) {
            throw new IndexOutOfBoundsException("value");
        }
        this.radiusY = value;
    }

    Color2 getStartBrush() {
        return this.startBrush;
    }

    void setStartBrush(Color2 value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.startBrush = value;
    }

    Color2 getEndBrush() {
        return this.endBrush;
    }

    void setEndBrush(Color2 value) {
        if (value == null) {
            throw new IllegalArgumentException("value");
        }
        this.endBrush = value;
    }

    int getSpreadMode() {
        return this.spreadMode;
    }

    void setSpreadMode(int value) {
        this.spreadMode = value;
    }

    /**
     * Builds a path brush from the ellipse's bounding box (center plus or minus the radii) and a
     * copy of the focus. It copies the stop, offset, weight, edge and depth settings, then scales
     * the new brush's own opacity by f. For example, f = 0.5 halves whatever opacity Brush2 starts
     * with.
     */
    Brush2 createScaledShape(float f) {
        Brush2 brush2 = new Brush2(createEllipsePath(new RectangleF2(this.center.getX() - this.radiusX, this.center.getY() - this.radiusY, 2.0f * this.radiusX, 2.0f * this.radiusY)), this.focus.copy());
        brush2.setStops(getStops());
        brush2.setOffsets(getOffsets());
        brush2.setWeights(getWeights());
        brush2.setEdges(getEdges());
        brush2.setDepth(getDepth());
        brush2.setOpacity(brush2.getOpacity() * f);
        return brush2;
    }

    /**
     * Measures the geometry's path data with BoundsCalculator and renders the gradient over
     * exactly that rectangle.
     */
    FontRun render(Geometry geometry) {
        return renderRegion(new BoundsCalculator().getBounds(geometry.getPathData()));
    }

    FontRun renderRegion(RectangleF2 region) {
        List outerEllipses = new LinkedList();
        List innerEllipses = new LinkedList();
        List stopSets = new LinkedList();
        // With a nonzero spread mode, works out how many rings are needed to reach the farthest
        // corner of the region, then builds one outer ellipse and one stop array per ring.
        if (this.spreadMode != 0) {
            // An empty stop array makes lastIndex equal -1, and the getStops()[lastIndex] reads
            // below then throw.
            int lastIndex = getStops().length - 1;
            PointF2[] corners = {new PointF2(region.getLeft(), region.getTop()), new PointF2(region.getLeft(), region.getBottom()), new PointF2(region.getRight(), region.getTop()), new PointF2(region.getRight(), region.getBottom())};
            double maxScale = 0.0d;
            // Intersect the line from the focus through each corner with the ellipse to find how far the rings must repeat.
            for (PointF2 corner : corners) {
                // NaN means no crossing was found, and a corner left at NaN is skipped at the
                // isNaN check.
                PointF2 intersection = new PointF2(Float.NaN, Float.NaN);
                // Writing the line as x = fx + m(y - fy), with m = (cx - fx)/(cy - fy), and
                // substituting it into the ellipse equation gives a quadratic in y. This term is
                // ry²m² and slopeTerm is ry²m. A corner with the same y as the focus puts a zero
                // in these denominators.
                double slopeSquaredTerm = this.radiusY * this.radiusY * (corner.getX() - this.focus.getX()) * (corner.getX() - this.focus.getX()) / (corner.getY() - this.focus.getY())
                        / (corner.getY() - this.focus.getY());
                double slopeTerm = this.radiusY * this.radiusY * (corner.getX() - this.focus.getX()) / (corner.getY() - this.focus.getY());
                double quadA = slopeSquaredTerm + this.radiusX * this.radiusX;
                double quadB = -2.0d * slopeSquaredTerm * this.focus.getY() + 2.0d * slopeTerm * (this.focus.getX() - this.center.getX()) - 2.0F * this.radiusX * this.radiusX * this.center.getY();
                double discriminant = quadB * quadB - 4.0d * quadA * (slopeSquaredTerm * this.focus.getY() * this.focus.getY() + 2.0d * slopeTerm * this.focus.getY() * (this.center.getX() - this.focus.getX())
                        + this.radiusY * this.radiusY * (this.focus.getX() - this.center.getX()) * (this.focus.getX() - this.center.getX()) + this.radiusX * this.radiusX * this.center.getY() * this.center.getY()
                        - this.radiusX * this.radiusX * this.radiusY * this.radiusY);
                // A negative discriminant means the line misses the ellipse, so the NaN point is
                // kept.
                if (discriminant >= 0.0d) {
                    double firstY = (-quadB + MathHelper.sqrt(discriminant)) / 2.0d / quadA;
                    double firstX = (corner.getX() - this.focus.getX()) * (firstY - this.focus.getY()) / (corner.getY() - this.focus.getY()) + this.focus.getX();
                    // When there are two crossings, the one nearer the corner is kept, so the
                    // scale is measured toward the corner rather than in the opposite direction.
                    if (discriminant > 0.0d) {
                        double secondY = (-quadB - MathHelper.sqrt(discriminant)) / 2.0d / quadA;
                        double secondX = (corner.getX() - this.focus.getX()) * (secondY - this.focus.getY()) / (corner.getY() - this.focus.getY()) + this.focus.getX();
                        if (MathHelper.sqrt((firstX - corner.getX()) * (firstX - corner.getX()) + (firstY - corner.getY()) * (firstY - corner.getY()))
                                < MathHelper.sqrt((secondX - corner.getX()) * (secondX - corner.getX()) + (secondY - corner.getY()) * (secondY - corner.getY()))) {
                            intersection = new PointF2((float) firstX, (float) firstY);
                        } else {
                            intersection = new PointF2((float) secondX, (float) secondY);
                        }
                    } else {
                        intersection = new PointF2((float) firstX, (float) firstY);
                    }
                }
                if (!FloatParser.isNaN(intersection.getX())) {
                    double focusDistance = MathHelper.sqrt((this.focus.getX() - intersection.getX()) * (this.focus.getX() - intersection.getX())
                            + (this.focus.getY() - intersection.getY()) * (this.focus.getY() - intersection.getY()));
                    // A crossing at the focus itself would divide by zero, so it is skipped.
                    if (focusDistance > 0.0d) {
                        // Takes the ratio of the focus-to-corner distance to the focus-to-edge
                        // distance. For example, an edge 10 units and a corner 25 units from the
                        // focus give 2.5. The largest ratio over the four corners is kept.
                        maxScale = MathHelper.max(MathHelper.sqrt((this.focus.getX() - corner.getX()) * (this.focus.getX() - corner.getX())
                                + (this.focus.getY() - corner.getY()) * (this.focus.getY() - corner.getY())) / focusDistance, maxScale);
                    }
                }
            }
            // The ring count is the scale rounded up, capped at 14. For example, if the corner is 3.4
            // times as far as the ellipse edge, the count rounds up to 4.
            int clamp = TypeHelper.clamp(MathHelper.round(Math.ceil(maxScale)), 14);
            // With no rings, nothing is added, so both lists stay empty and only an empty
            // raster is produced.
            if (clamp >= 1) {
                // Rings are built from the largest (i = clamp) down to the base ellipse (i = 1).
                // List index 0 is therefore the outermost ring, and drawing in list order paints
                // inner rings over outer ones.
                for (int i = clamp; i >= 1; i--) {
                    // Every ring after the base ring needs one extra slot, which holds the
                    // transparent stop written below.
                    GradientStop[] stops = new GradientStop[lastIndex + 1 + (i == 1 ? 0 : 1)];
                    for (int i2 = 0; i2 < lastIndex; i2++) {
                        // Offsets are divided by i, so ring i fits the original stops into its
                        // inner 1/i. For example, offsets 0, 0.5 and 1 with i = 3 become 0 and
                        // about 0.167, followed by the last color at 0.333 and a transparent stop
                        // at 1. Reflected rings take the colors in reverse order but keep the
                        // forward offsets.
                        stops[i2] = (this.spreadMode == 1 || i % 2 == 1) ? new GradientStop(getStops()[i2].getColor(), getStops()[i2].getOffset() / i) : new GradientStop(getStops()[lastIndex - i2].getColor(), getStops()[i2].getOffset() / i);
                    }
                    // Ends the ring's color run at 1/i with the last stop's color, or with the
                    // first stop's color when the ring is reflected.
                    if (i > 1) {
                        stops[stops.length - 2] = (this.spreadMode == 1 || i % 2 == 1) ? new GradientStop(getStops()[lastIndex].getColor(), 1.0f / i) : new GradientStop(getStops()[0].getColor(), 1.0f / i);
                    }
                    // Outer rings end in fully transparent black at the original last offset. The
                    // base ring (i = 1) keeps its real last stop.
                    if (i > 1) {
                        stops[stops.length - 1] = new GradientStop(Color2.fromArgb(0, 0, 0, 0), getStops()[lastIndex].getOffset());
                    } else {
                        stops[stops.length - 1] = new GradientStop(getStops()[lastIndex].getColor(), getStops()[lastIndex].getOffset());
                    }
                    // Each ring's center moves away from the focus by (i - 1) times the
                    // focus-to-center offset. For example, center (0,0), focus (2,0) and i = 3
                    // give (-4,0).
                    PointF2 ringCenter = new PointF2(this.center.getX() - ((this.focus.getX() - this.center.getX()) * (i - 1)), this.center.getY() - ((this.focus.getY() - this.center.getY()) * (i - 1)));
                    // The outer ellipse of ring i has its radii scaled by i and grows by 0.5 on
                    // every side, so width and height increase by 1. The inner ellipse below
                    // shrinks by the same 0.5.
                    outerEllipses.add(createEllipsePath(new RectangleF2((ringCenter.getX() - (this.radiusX * i)) - 0.5f, (ringCenter.getY() - (this.radiusY * i)) - 0.5f, (2.0f * this.radiusX * i) + 1.0f, (2.0f * this.radiusY * i) + 1.0f)));
                    if (i > 1) {
                        // The hole of ring i is ring i-1's ellipse, with center offset i - 2 and
                        // radii scaled by i - 1. For i = 2 it is the base ellipse. innerEllipses
                        // therefore has one entry fewer than outerEllipses, and its entry k
                        // belongs to outer entry k.
                        PointF2 innerCenter = new PointF2(this.center.getX() - ((this.focus.getX() - this.center.getX()) * (i - 2)), this.center.getY() - ((this.focus.getY() - this.center.getY()) * (i - 2)));
                        innerEllipses.add(createEllipsePath(new RectangleF2((innerCenter.getX() - (this.radiusX * (i - 1))) + 0.5f, (innerCenter.getY() - (this.radiusY * (i - 1))) + 0.5f, (2.0f * this.radiusX * (i - 1)) - 1.0f, (2.0f * this.radiusY * (i - 1)) - 1.0f)));
                    }
                    stopSets.add(stops);
                }
            }
        } else {
            // In pad mode there is a single ellipse exactly matching the radii, and the stops are
            // used unchanged.
            outerEllipses.add(createEllipsePath(new RectangleF2(this.center.getX() - this.radiusX, this.center.getY() - this.radiusY, 2.0f * this.radiusX, 2.0f * this.radiusY)));
            stopSets.add(getStops());
        }
        // The raster covers the region at one pixel per unit, with sizes rounded. For example, a
        // 99.6 × 40.2 region gives 100 × 40 pixels.
        RasterImage2 rasterImage = new RasterImage2((int) MathHelper.round((double) region.getWidth()), (int) MathHelper.round((double) region.getHeight()));
        FontRun fontRun;
        try {
            RasterCanvas rasterCanvas = new RasterCanvas(rasterImage);
            try {
                MemoryStream2 memoryStream = new MemoryStream2();
                try {
                    // Pad mode first renders the ellipse node with code 4 in region-local
                    // coordinates. It then fills the whole raster with the first stop's color
                    // before the gradient pass.
                    if (this.spreadMode == 0) {
                        NodeBuilder nodeBuilder = new NodeBuilder();
                        ((AnnotationNode) outerEllipses.get(0)).accept(nodeBuilder);
                        // Translating by minus the region origin makes the region's top-left
                        // corner pixel (0,0). For example, a region at (100,50) maps that point to
                        // the raster origin.
                        nodeBuilder.getResult().setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -region.getX(), -region.getY()));
                        rasterCanvas.getRenderer().renderNode(nodeBuilder.getResult(), 4);
                        rasterCanvas.getRenderer().fillRectangle(new LazyValue(getStops()[0].getColor().getBrush().toBytes()), 0.0f, 0.0f, region.getWidth(), region.getHeight());
                    }
                    // In pad mode this loop runs once. Otherwise it runs once per ring, outermost
                    // first.
                    for (int i3 = 0; i3 < outerEllipses.size(); i3++) {
                        NodeBuilder ringBuilder = new NodeBuilder();
                        ((AnnotationNode) outerEllipses.get(i3)).accept(ringBuilder);
                        PathDrawing pathDrawing = new PathDrawing(ringBuilder.getResult());
                        try {
                            // Every ring's gradient radiates from the focus, not from the center.
                            pathDrawing.setCenter(this.focus.copy());
                            // colorStops is filled index by index from this ring's stop array.
                            // Each stop's brush is given the matching colors slot through
                            // setColor, and each offset is copied.
                            ColorStops colorStops = new ColorStops(((GradientStop[]) stopSets.get(i3)).length);
                            for (int i4 = 0; i4 < ((GradientStop[]) stopSets.get(i3)).length; i4++) {
                                ((GradientStop[]) stopSets.get(i3))[i4].getColor().getBrush().setColor(colorStops.getColors()[i4]);
                                colorStops.getOffsets()[i4] = ((GradientStop[]) stopSets.get(i3))[i4].getOffset();
                            }
                            pathDrawing.setStops(colorStops);
                            rasterCanvas.getRenderer().flush();
                            // Every ring except the last one, the base ellipse, renders its hole
                            // before the fill. The last index has no innerEllipses entry, so this
                            // bound keeps innerEllipses.get in range.
                            if (i3 < outerEllipses.size() - 1) {
                                NodeBuilder innerBuilder = new NodeBuilder();
                                ((AnnotationNode) innerEllipses.get(i3)).accept(innerBuilder);
                                innerBuilder.getResult().setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -region.getX(), -region.getY()));
                                rasterCanvas.getRenderer().renderNode(innerBuilder.getResult(), 4);
                            }
                            pathDrawing.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -region.getX(), -region.getY()));
                            rasterCanvas.getRenderer().fillRectangle(pathDrawing, 0.0f, 0.0f, region.getWidth(), region.getHeight());
                        } finally {
                            if (pathDrawing != null) {
                                pathDrawing.dispose();
                            }
                        }
                    }
                    // Encodes the finished raster into memory with format code 5. It then wraps
                    // the bytes in a FontRun with flags 4, bounded by getBounds().
                    rasterImage.saveAs(memoryStream, 5);
                    fontRun = new FontRun(memoryStream.toByteArray());
                    // Undoes the region-local translation, so pixel (0,0) is placed back at the
                    // region's origin.
                    fontRun.setTransform(new TransformMatrix(1.0f, 0.0f, 0.0f, 1.0f, region.getX(), region.getY()));
                    fontRun.setFlags(4);
                    fontRun.setFontSource(getBounds());
                } finally {
                    // Resources are released innermost first (stream, then canvas, then raster),
                    // even when rendering throws. In that case the exception propagates and no
                    // FontRun is returned.
                    if (memoryStream != null) {
                        memoryStream.dispose();
                    }
                }
            } finally {
                if (rasterCanvas != null) {
                    rasterCanvas.dispose();
                }
            }
        } finally {
            if (rasterImage != null) {
                rasterImage.dispose();
            }
        }
        return fontRun;
    }

    /**
     * Wraps a closed Bézier outline of the ellipse inscribed in the rectangle in an
     * AnnotationNode, the type that renderRegion passes to NodeBuilder. fillControlPoints calls
     * setters on every slot, so the array from SystemArray.newArray must already hold point
     * objects.
     */
    private AnnotationNode createEllipsePath(RectangleF2 bounds) {
        AnnotationNode annotationNode = new AnnotationNode();
        PathFigure pathFigure = new PathFigure();
        annotationNode.setContent((ApsNode) pathFigure);
        PointF2[] points = (PointF2[]) SystemArray.toRawArray(SystemArray.newArray(TypeHelper.getType(PointF2.class), 13));
        fillControlPoints(bounds.copy(), points);
        pathFigure.addBezierCurves(points);
        return annotationNode;
    }

    /**
     * Lays out four cubic segments. The outline starts at left-middle (0), passes through
     * top-middle (3), right-middle (6) and bottom-middle (9), and returns to left-middle (12),
     * with each segment's two control points between them.
     */
    private static void fillControlPoints(RectangleF2 bounds, PointF2[] points) {
        // 0.2761424 is half of the usual circle-approximation factor 0.5522847, applied to the
        // full width and height. For example, a width of 100 puts the horizontal handles 27.6 from
        // the middle, which is 0.552 of the 50-unit radius.
        SizeF2 handle = new SizeF2(0.2761424f * bounds.getWidth(), 0.2761424f * bounds.getHeight());
        PointF2 middle = new PointF2((bounds.getLeft() + bounds.getRight()) / 2.0f, (bounds.getTop() + bounds.getBottom()) / 2.0f);
        points[12].setX(bounds.getLeft());
        points[11].setX(bounds.getLeft());
        points[1].setX(bounds.getLeft());
        points[0].setX(bounds.getLeft());
        points[7].setX(bounds.getRight());
        points[6].setX(bounds.getRight());
        points[5].setX(bounds.getRight());
        // Control points beside the top and bottom midpoints sit one handle length to the left or
        // right. Those beside the left and right midpoints sit one handle above or below.
        points[10].setX(middle.getX() - handle.getWidth());
        points[2].setX(middle.getX() - handle.getWidth());
        points[8].setX(middle.getX() + handle.getWidth());
        points[4].setX(middle.getX() + handle.getWidth());
        points[9].setX(middle.getX());
        points[3].setX(middle.getX());
        points[4].setY(bounds.getTop());
        points[3].setY(bounds.getTop());
        points[2].setY(bounds.getTop());
        points[10].setY(bounds.getBottom());
        points[9].setY(bounds.getBottom());
        points[8].setY(bounds.getBottom());
        points[11].setY(middle.getY() + handle.getHeight());
        points[7].setY(middle.getY() + handle.getHeight());
        points[5].setY(middle.getY() - handle.getHeight());
        points[1].setY(middle.getY() - handle.getHeight());
        points[6].setY(middle.getY());
        points[12].setY(middle.getY());
        points[0].setY(middle.getY());
    }
}

/*
 * Models one slice of a three-dimensional elliptical pie: a top face inside a bounding rectangle,
 * plus a side band of a given depth drawn below it. Construction goes through init, which converts
 * the caller's ellipse-parameter angles into the scaled angles used for arcs, places the top and
 * bottom corner points, and builds the brushes and the two flat edge faces. drawArc paints the
 * back band, the edge faces and the front band in that order, while fillGradient and fillOverlay
 * paint the top face. When a data point is attached, fills and outlines come from its area and
 * border. split, copy and offsetBy build new segments from the stored base angles and leave this
 * one unchanged.
 */
package com.belvovio.parser.internal.chart.engine.layout;

import java.util.ArrayList;
import java.util.List;

import com.belvovio.parser.internal.chart.engine.layout.drawing.system.Drawable;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.MathUtil;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.PivotTableRegistry;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.collections.ListHelper;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.graphics.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.graphics.drawing2d.GradientStops;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.graphics.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.engine.layout.drawing.system.graphics.drawing2d.PathGradientBrush;
import com.belvovio.parser.internal.emfplus.Pen2;

class ArcSegment implements Drawable {
    /**
     * Set on both pieces returned by split; drawSector then passes an extra start path to the area
     * fill.
     */
    boolean fromSplit;
    boolean flipped;
    /**
     * Bounding rectangle of the top face's ellipse; the bottom face uses the same rectangle moved
     * down by depth.
     */
    protected RectangleF2 bounds;
    /**
     * Vertical thickness of the slice; every bottom point is its top point moved down by this
     * amount.
     */
    protected float depth;
    protected PointF2 center;
    protected PointF2 centerBottom;
    /**
     * Angle as passed to a constructor, measured as an ellipse parameter; it places startPoint and
     * endPoint, and copy, offsetBy and split feed it back into new segments.
     */
    protected float baseStartAngle;
    /**
     * baseStartAngle converted by convertAngleX into [0, 360); arcs, pies, spans and edge shading
     * all use this value.
     */
    protected float startAngle;
    protected float baseSweep;
    /**
     * Sweep in the same converted space as startAngle, kept non-negative by init; startAngle +
     * sweepAngle runs past 360 when the slice wraps.
     */
    protected float sweepAngle;
    protected PointF2 startPoint;
    protected PointF2 startPointBottom;
    protected PointF2 endPoint;
    protected PointF2 endPointBottom;
    /**
     * Zero unless set; split sets it to the sweep of the segment being cut, and a value of 360
     * changes the outline and shade rules in buildRingPaths and buildSegmentPaths.
     */
    private float angleOffset;
    private Color color;
    private int styleIndex;
    private int shadeLevel;
    /**
     * Solid base-colour brush; the edge and inner-band drawing pair it with innerBrushLow or
     * innerBrushHigh depending on which half an angle falls in.
     */
    protected Brush2 shadeStart;
    protected Brush2 shadeHighlight;
    protected Brush2 innerBrushLow;
    protected Brush2 innerBrushHigh;
    protected Brush2 outerBrush;
    protected Pen2 pen;
    /**
     * Flat faces along the start and end radii; EdgeFace.EMPTY is used where a face is not wanted.
     */
    protected EdgeFace startEdge;
    protected EdgeFace endEdge;
    private String name;
    private boolean disposed;
    // Angle shift applied when shading the edge faces.
    private static float GAP_ANGLE;
    /**
     * When null, drawSector, fillGradient and fillOverlay draw nothing, and the pen stays the one
     * built from the colour.
     */
    private DataPoint dataPoint;

    /**
     * Every other public constructor chains into this one, so color, styleIndex and both base
     * angles are set before init reads them; angles are ellipse-parameter degrees.
     */
    public ArcSegment(final float x, final float y, final float width, final float height, final float depth, final float startAngle, final float sweepAngle, final Color color, final int styleIndex, final int shadeLevel) {
        this();
        this.baseStartAngle = startAngle;
        this.baseSweep = sweepAngle;
        this.color = color;
        this.styleIndex = styleIndex;
        this.shadeLevel = shadeLevel;
        this.pen = new Pen2(ColorUtil.withShade(shadeLevel, color));
        this.pen.setAlignment(2);
        // Must run last because it reads the base angles, colour and style assigned just above.
        this.init(x, y, width, height, depth);
    }

    /**
     * With a data point, the pen is rebuilt from the point's border over the bounding rectangle,
     * replacing the pen and width set by the chained constructors.
     */
    public ArcSegment(final float x, final float y, final float width, final float height, final float depth, final float startAngle, final float sweepAngle, final Color color, final int styleIndex, final int shadeLevel, final float penWidth, final DataPoint dataPoint) {
        this(x, y, width, height, depth, startAngle, sweepAngle, color, styleIndex, shadeLevel, penWidth);
        this.dataPoint = dataPoint;
        if (this.dataPoint != null) {
            final RectangleF2 rectangle = new RectangleF2(x, y, width, height);
            final GraphicsPath2 path = new GraphicsPath2();
            path.addRectangle(rectangle);
            // A medium border weight is thinned while the pen is created, then restored.
            final double weight;
            // Example: a weight of 1.5 is set to 0.5 for createPen and then put back to 1.5, so
            // the data point ends unchanged; weights of 1.0 or less, or above 2.0, pass through as
            // they are.
            if ((weight = dataPoint.getBorder().getWeight().getValue()) > 1.0 && weight <= 2.0) {
                dataPoint.getBorder().getWeight().setValue(0.5);
            }
            this.pen = dataPoint.getBorder().createPen(path);
            dataPoint.getBorder().getWeight().setValue(weight);
        }
    }

    /**
     * Rectangle form used by copy, offsetBy and split.
     */
    public ArcSegment(final RectangleF2 rectangle, final float depth, final float startAngle, final float sweepAngle, final Color color, final int styleIndex, final int shadeLevel, final float penWidth, final DataPoint dataPoint) {
        this(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(), depth, startAngle, sweepAngle, color, styleIndex, shadeLevel, penWidth, dataPoint);
    }

    /**
     * Same as the main constructor, then overrides the pen width.
     */
    public ArcSegment(final float x, final float y, final float width, final float height, final float depth, final float startAngle, final float sweepAngle, final Color color, final int styleIndex, final int shadeLevel, final float penWidth) {
        this(x, y, width, height, depth, startAngle, sweepAngle, color, styleIndex, shadeLevel);
        this.pen.setWidth(penWidth);
    }

    @Override
    protected void finalize() throws Exception {
        // Passes false, so only the disposed flag is set and no pen, brush or edge is released
        // from here.
        this.disposeResources(false);
    }

    @Override
    public void dispose() {
        // Passing true releases the pen, brushes and both edge faces once, then the segment is
        // removed from PivotTableRegistry.
        this.disposeResources(true);
        PivotTableRegistry.unregister(this);
    }

    /**
     * Guarded by disposed, so a second call does nothing; with disposing false the object is
     * marked disposed without touching its resources.
     */
    protected void disposeResources(final boolean disposing) {
        if (!this.disposed) {
            if (disposing) {
                this.pen.dispose();
                this.disposeBrushes();
                this.startEdge.dispose();
                this.endEdge.dispose();
            }
            this.disposed = true;
        }
    }

    public Object copy() {
        // Rebuilds from the base angles plus the current bounds, depth and pen width; fromSplit,
        // angleOffset and name are not carried over, and fresh brushes and edges are created.
        return new ArcSegment(this.getBounds(), this.getDepth(), this.baseStartAngle, this.baseSweep, this.color, this.styleIndex, this.shadeLevel, this.pen.getWidth(), this.dataPoint);
    }

    public ArcSegment offsetBy(final float delta) {
        // delta is added to the ellipse-parameter start, so the converted startAngle moves by a
        // different amount unless the bounds are a circle. Example: 200 by 100 bounds, base start
        // 0 and delta 45 give startAngle about 26.57.
        return new ArcSegment(this.getBounds(), this.getDepth(), this.baseStartAngle + delta, this.baseSweep, this.color, this.styleIndex, this.shadeLevel, this.pen.getWidth(), this.dataPoint);
    }

    public float getStartAngle() {
        return this.startAngle;
    }

    public float getSweepAngle() {
        return this.sweepAngle;
    }

    public float getAngleOffset() {
        return this.angleOffset;
    }

    public void setAngleOffset(final float angleOffset) {
        this.angleOffset = angleOffset;
    }

    public float getEndAngle() {
        // Wraps at 360, e.g. start 300 with sweep 120 gives 60.
        return (this.startAngle + this.sweepAngle) % 360.0f;
    }

    float getBaseStartAngle() {
        return this.baseStartAngle;
    }

    float getBaseSweep() {
        return this.baseSweep;
    }

    public String getName() {
        return this.name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Returns a point along the slice's middle direction at radii of the bounds width and height
     * times scale, so a scale of 0.5 lands on the rim. angleOut[0] receives that direction as an
     * ellipse-parameter angle in [0, 360), so angleOut needs at least one element.
     */
    public PointF2 getPointAt(final float scale, final float[] angleOut) {
        PointF2.getEmpty();
        PointF2 point;
        // For sweeps of 180 or more the chord midpoint can sit at or behind the centre, so the
        // direction becomes the parameter start plus half the sweep.
        if (this.getSweepAngle() >= 180.0f) {
            angleOut[0] = this.convertAngleY(this.getStartAngle()) + this.getSweepAngle() / 2.0f;
            point = this.pointOnEllipse(this.center.getX(), this.center.getY(), this.bounds.getWidth() * scale, this.bounds.getHeight() * scale, angleOut[0]);
        }
        else {
            // Narrower slices aim through the midpoint of the chord between startPoint and
            // endPoint; that midpoint's atan2 angle is mapped back to a parameter angle.
            final float midX = (this.startPoint.getX() + this.endPoint.getX()) / 2.0f;
            angleOut[0] = this.convertAngleY((float)(Math.atan2((this.startPoint.getY() + this.endPoint.getY()) / 2.0f - this.center.getY(), midX - this.center.getX()) * 180.0 / 3.141592653589793));
            point = this.pointOnEllipse(this.center.getX(), this.center.getY(), this.bounds.getWidth() * scale, this.bounds.getHeight() * scale, angleOut[0]);
        }
        // Java's % keeps the sign, so a negative remainder is lifted by 360; for example, -30
        // becomes 330.
        angleOut[0] %= 360.0f;
        if (angleOut[0] < 0.0f) {
            angleOut[0] += 360.0f;
        }
        return point;
    }

    RectangleF2 getBounds() {
        return this.bounds;
    }

    float getDepth() {
        return this.depth;
    }

    /**
     * Faces are painted back to front so later ones cover earlier ones: the back band from
     * getInnerSpans, then the two edges, then the front band from getOuterSpans.
     */
    void drawArc(final ChartSpace chartSpace) throws Exception {
        this.drawInnerRing(chartSpace);
        // When the start lies in the left half (between 90 and 270), the end face is drawn first
        // and the start face over it; otherwise the order is reversed.
        if (this.getStartAngle() > 90.0f && this.getStartAngle() < 270.0f) {
            this.drawEndEdge(chartSpace);
            this.drawStartEdge(chartSpace);
        }
        else {
            this.drawStartEdge(chartSpace);
            this.drawEndEdge(chartSpace);
        }
        this.drawOuterRing(chartSpace);
    }

    /**
     * Cuts the slice at splitAngle, given in the same converted space as startAngle, and returns
     * two segments built from ellipse-parameter angles; if splitAngle equals the start or end
     * angle, a single copy comes back.
     */
    ArcSegment[] split(final float splitAngle) {
        if (this.getStartAngle() != splitAngle && this.getEndAngle() != splitAngle) {
            // Both the cut and the start are mapped back with convertAngleY because the
            // constructor expects parameter angles. Example: 200 by 100 bounds, start 0, sweep 90
            // and splitAngle about 26.57 give cut 45, a first sweep of 45, and a second sweep of
            // 90 minus 45, also 45.
            final float cut = this.convertAngleY(splitAngle);
            final float firstStart = this.convertAngleY(this.getStartAngle());
            // Adding 360 before % keeps the first sweep in [0, 360) when the cut lies numerically
            // below the start; start 300 and cut 30 give 90.
            final ArcSegment first = new ArcSegment(this.getBounds(), this.getDepth(), firstStart, (cut - firstStart + 360.0f) % 360.0f, this.color, this.styleIndex, this.shadeLevel, this.pen.getWidth(), this.dataPoint);
            // Both pieces remember the full sweep. A full circle makes them drop both flat faces;
            // otherwise the first keeps only its start face and the second only its end face, so
            // no wall appears at the cut.
            first.setAngleOffset(this.getSweepAngle());
            first.fromSplit = true;
            if (this.getSweepAngle() == 360.0f) {
                first.updateEdges(false, false);
            }
            else {
                first.updateEdges(true, false);
            }
            // Not wrapped here; init turns a negative base sweep into a non-negative sweepAngle.
            final float secondSweep = this.convertAngleY(this.getEndAngle()) - cut;
            final ArcSegment second = new ArcSegment(this.getBounds(), this.getDepth(), cut, secondSweep, this.color, this.styleIndex, this.shadeLevel, this.pen.getWidth(), this.dataPoint);
            second.setAngleOffset(this.getSweepAngle());
            second.fromSplit = true;
            if (this.getSweepAngle() == 360.0f) {
                second.updateEdges(false, false);
            }
            else {
                second.updateEdges(false, true);
            }
            return new ArcSegment[] { first, second };
        }
        return new ArcSegment[] { (ArcSegment) this.copy() };
    }

    /**
     * Recomputes bounds, depth, converted angles, brushes, corner points and edges for new
     * geometry, keeping the base angles, colour and style.
     */
    void reinitialize(final float x, final float y, final float width, final float height, final float depth) {
        this.init(x, y, width, height, depth);
    }

    /**
     * The shade falls from 0.9 to 0.5 across one quarter turn and from 0.5 to 0.3 across the next,
     * repeating every 180 degrees. Example: a start of 135 gives 0.9 - 0.5 * 0.4 = 0.7, and a
     * start of 45 gives 0.5 - 0.5 * 0.2 = 0.4.
     */
    void drawStartEdge(final ChartSpace chartSpace) throws Exception {
        if (this.startEdge != null) {
            // Faces starting in the left half use innerBrushLow; the rest use shadeStart.
            if (this.getStartAngle() >= 90.0f && this.getStartAngle() <= 270.0f) {
                float shade;
                if (this.getStartAngle() < 180.0f) {
                    shade = 0.9f - (this.getStartAngle() - 90.0f) / 90.0f * 0.39999998f;
                }
                else {
                    shade = 0.5f - (this.getStartAngle() - 180.0f) / 90.0f * 0.19999999f;
                }
                this.startEdge.draw(chartSpace, this.pen, this.innerBrushLow, this.dataPoint, shade);
            }
            else {
                float shade;
                if (this.getStartAngle() > 270.0f) {
                    shade = 0.9f - (this.getStartAngle() - 270.0f) / 90.0f * 0.39999998f;
                }
                else {
                    shade = 0.5f - this.getStartAngle() / 90.0f * 0.19999999f;
                }
                this.startEdge.draw(chartSpace, this.pen, this.shadeStart, this.dataPoint, shade);
            }
        }
    }

    /**
     * Mirrors drawStartEdge using the end angle, with the brushes swapped: shadeStart in the left
     * half and innerBrushHigh elsewhere. Example: an end of 315 gives 0.9 - 0.5 * 0.4 = 0.7.
     */
    void drawEndEdge(final ChartSpace chartSpace) throws Exception {
        if (this.endEdge != null) {
            if (this.getEndAngle() >= 90.0f && this.getEndAngle() <= 270.0f) {
                float shade;
                if (this.getEndAngle() < 180.0f) {
                    shade = 0.9f - (this.getEndAngle() - 90.0f) / 90.0f * 0.39999998f;
                }
                else {
                    shade = 0.5f - (this.getEndAngle() - 180.0f) / 90.0f * 0.19999999f;
                }
                this.endEdge.draw(chartSpace, this.pen, this.shadeStart, this.dataPoint, shade);
            }
            else {
                float shade;
                if (this.getEndAngle() > 270.0f) {
                    shade = 0.9f - (this.getEndAngle() - 270.0f) / 90.0f * 0.39999998f;
                }
                else {
                    shade = 0.5f - this.getEndAngle() / 90.0f * 0.19999999f;
                }
                this.endEdge.draw(chartSpace, this.pen, this.innerBrushHigh, this.dataPoint, shade);
            }
        }
    }

    /**
     * Front band: each span from getOuterSpans lies within 0 to 180, the lower half since y grows
     * downward, and is handed to drawSector together with outerBrush.
     */
    void drawOuterRing(final ChartSpace chartSpace) throws Exception {
        final SectorSpan[] outerSpans = this.getOuterSpans();
        for (int length = outerSpans.length, i = 0; i < length; ++i) {
            final SectorSpan sectorSpan = outerSpans[i];
            this.drawSector(chartSpace, this.pen, this.outerBrush, sectorSpan.getStartAngle(), sectorSpan.getEndAngle(), sectorSpan.getStartPoint(), sectorSpan.getEndPoint());
        }
    }

    /**
     * Back band, the part within 180 to 360; drawArc paints it first so the edges and front band
     * cover it.
     */
    void drawInnerRing(final ChartSpace chartSpace) throws Exception {
        final SectorSpan[] innerSpans = this.getInnerSpans();
        for (int length = innerSpans.length, i = 0; i < length; ++i) {
            final SectorSpan sectorSpan = innerSpans[i];
            this.drawSector(chartSpace, this.pen, this.shadeStart, sectorSpan.getStartAngle(), sectorSpan.getEndAngle(), sectorSpan.getStartPoint(), sectorSpan.getEndPoint());
        }
    }

    /**
     * Paints the top face: the pie shape is filled with the data point's area and then outlined
     * with its border.
     */
    void fillGradient(final ChartSpace chartSpace) throws Exception {
        final Brush2 shadeStart = this.shadeStart;
        final Pen2 pen = this.pen;
        if (this.dataPoint != null) {
            final GraphicsPath2 path = new GraphicsPath2();
            path.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            this.dataPoint.getArea().fill(path);
        }
        if (this.dataPoint != null) {
            final GraphicsPath2 path = new GraphicsPath2();
            // A full circle gets a plain arc outline, so no radius lines run from the centre.
            if (this.sweepAngle == 360.0f) {
                path.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }
            else {
                path.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }
            this.dataPoint.getBorder().draw(path);
        }
    }

    /**
     * Like fillGradient, except the border is drawn only when the pen it creates for the outline
     * has a non-zero alpha.
     */
    void fillOverlay(final ChartSpace chartSpace) throws Exception {
        final Brush2 shadeStart = this.shadeStart;
        final Pen2 pen = this.pen;
        Brush2 areaBrush = null;
        if (this.dataPoint != null) {
            final GraphicsPath2 path = new GraphicsPath2();
            path.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            areaBrush = this.dataPoint.getArea().createBrush(path);
            this.dataPoint.getArea().fill(path);
        }
        if (this.dataPoint != null) {
            final GraphicsPath2 outlinePath = new GraphicsPath2();
            if (this.sweepAngle == 360.0f) {
                outlinePath.addArc(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }
            else {
                outlinePath.addPie(this.bounds.getX(), this.bounds.getY(), this.bounds.getWidth(), this.bounds.getHeight(), this.startAngle, this.sweepAngle);
            }
            if (this.dataPoint.getBorder().createPen(outlinePath).getColor().getA() != 0) {
                this.dataPoint.getBorder().draw(outlinePath);
            }
            else if (areaBrush != null) {
                final Pen2 areaPen = new Pen2(areaBrush, 1.0f);
                if (areaPen != null) {
                    areaPen.release();
                }
            }
        }
    }

    /**
     * Bounding box of the whole slice including its depth, grown from a zero-size rectangle at
     * startPoint. Each axis extreme of the ellipse is added when the slice passes it: 0 is the
     * right side, 90 the bottom plus depth, 180 the left and 270 the top. The second test in each
     * condition catches slices that reach an extreme only after wrapping; start 300 with sweep 160
     * ends at 460, past 450, so it includes the bottom.
     */
    RectangleF2 buildRegion() {
        RectangleF2 region = new RectangleF2(this.startPoint.getX(), this.startPoint.getY(), 0.0f, 0.0f);
        if (this.startAngle == 0.0f || this.startAngle + this.sweepAngle >= 360.0f) {
            // RectangleHelper takes a one-element array and writes the grown rectangle back into
            // it.
            RectangleF2[] holder = { region };
            RectangleHelper.includeX(holder, this.bounds.getRight());
            region = holder[0];
        }
        if ((this.startAngle <= 90.0f && this.startAngle + this.sweepAngle >= 90.0f) || this.startAngle + this.sweepAngle >= 450.0f) {
            RectangleF2[] holder = { region };
            RectangleHelper.includeY(holder, this.bounds.getBottom() + this.getDepth());
            region = holder[0];
        }
        if ((this.startAngle <= 180.0f && this.startAngle + this.sweepAngle >= 180.0f) || this.startAngle + this.sweepAngle >= 540.0f) {
            RectangleF2[] holder = { region };
            RectangleHelper.includeX(holder, this.bounds.getLeft());
            region = holder[0];
        }
        if ((this.startAngle <= 270.0f && this.startAngle + this.sweepAngle >= 270.0f) || this.startAngle + this.sweepAngle >= 630.0f) {
            RectangleF2[] holder = { region };
            RectangleHelper.includeY(holder, this.bounds.getTop());
            region = holder[0];
        }
        // Adding the corner points of both faces also covers the centre, which matters for slices
        // that touch no extreme.
        final RectangleF2[] holder = { region };
        RectangleHelper.include(holder, this.center);
        RectangleHelper.include(holder, this.centerBottom);
        RectangleHelper.include(holder, this.startPoint);
        RectangleHelper.include(holder, this.startPointBottom);
        RectangleHelper.include(holder, this.endPoint);
        RectangleHelper.include(holder, this.endPointBottom);
        return holder[0];
    }

    DataPoint getDataPoint() {
        return this.dataPoint;
    }

    /**
     * Style 0 and style 1 share one darker solid brush across the outer and both inner fields.
     * Style 2 shades each inner brush by angle and uses a gradient for the outer brush. Any other
     * style sets only shadeStart and shadeHighlight.
     */
    protected void initBrushes(final Color baseColor, final int style) {
        this.shadeStart = new SolidBrush2(baseColor);
        this.shadeHighlight = new SolidBrush2(ColorShader.adjust(baseColor, 0.3f));
        switch (style) {
            case 0: {
                // Halves each RGB component, e.g. (200, 100, 50) becomes (100, 50, 25).
                final Color halfColor = Color.fromArgb((baseColor.getR() & 0xFF) / 2, (baseColor.getG() & 0xFF) / 2, (baseColor.getB() & 0xFF) / 2);
                final Brush2 outerBrush = new SolidBrush2(halfColor);
                this.outerBrush = outerBrush;
                this.innerBrushHigh = outerBrush;
                this.innerBrushLow = outerBrush;
                break;
            }
            case 1: {
                final Brush2 outerBrush = new SolidBrush2(ColorShader.adjust(baseColor, -0.3f));
                this.outerBrush = outerBrush;
                this.innerBrushHigh = outerBrush;
                this.innerBrushLow = outerBrush;
                break;
            }
            case 2: {
                // Reads startAngle, sweepAngle and bounds, which init sets before calling here.
                // Example: a start of 200 gives 200 - 180 - 20 = 0, the smallest adjustment
                // shadeAt produces; a negative result is lifted by 360.
                double lowAngle = (double)(this.startAngle - 180.0f - ArcSegment.GAP_ANGLE);
                if (lowAngle < 0.0) {
                    lowAngle += 360.0;
                }
                this.innerBrushLow = this.shadeAt(baseColor, lowAngle);
                double highAngle = (double)(this.startAngle + this.sweepAngle - ArcSegment.GAP_ANGLE);
                if (highAngle < 0.0) {
                    highAngle += 360.0;
                }
                this.innerBrushHigh = this.shadeAt(baseColor, highAngle);
                this.outerBrush = createGradient(baseColor);
                break;
            }
        }
    }

    protected void disposeBrushes() {
        this.shadeStart.release();
        this.innerBrushLow.release();
        this.innerBrushHigh.release();
        this.outerBrush.release();
        this.shadeHighlight.release();
    }

    /**
     * Adjusts the colour by -0.3 * (1 - 0.8 * cos(angle)), which ranges from -0.06 at 0 degrees
     * through -0.3 at 90 to -0.54 at 180.
     */
    protected Brush2 shadeAt(final Color color, final double angle) {
        return new SolidBrush2(ColorShader.adjust(color, -(float)(0.30000001192092896 * (1.0 - 0.8 * Math.cos(angle * 3.141592653589793 / 180.0)))));
    }

    /**
     * Three-stop gradient over the bounds: the colour adjusted by -0.15 at position 0, the plain
     * colour at 0.1, and the colour adjusted by -0.3 at 1.
     */
    protected Brush2 createGradient(final Color color) {
        final GradientStops gradientStops = new GradientStops();
        gradientStops.setColors(new Color[] { ColorShader.adjust(color, -0.15f), color, ColorShader.adjust(color, -0.3f) });
        gradientStops.setPositions(new float[] { 0.0f, 0.1f, 1.0f });
        final PathGradientBrush pathGradientBrush = new PathGradientBrush(this.bounds, Color.getBlue(), Color.getWhite(), 0);
        pathGradientBrush.setInterpolationColors(gradientStops);
        return pathGradientBrush;
    }

    /**
     * Paints one band span through the data point: each path from buildSegmentPaths is filled with
     * its paired shade, then each outline from buildRingPaths is drawn with the border. It returns
     * early without a data point or when ChartHelper.shouldSkip holds for it.
     */
    protected void drawSector(final ChartSpace chartSpace, final Pen2 sectorPen, final Brush2 sectorBrush, final float fromAngle, final float toAngle, final PointF2 fromPoint, final PointF2 toPoint) throws Exception {
        if (this.dataPoint == null) {
            return;
        }
        if (ChartHelper.shouldSkip(this.dataPoint)) {
            return;
        }
        // One-element array used as an out-parameter; buildSegmentPaths fills it with one shade
        // per returned path, in the same order.
        final ArrayList[] lists = { null };
        final List segmentPaths = buildSegmentPaths(fromAngle, toAngle, fromPoint, toPoint, lists);
        final ArrayList shades = lists[0];
        for (int i = 0; i < segmentPaths.size(); ++i) {
            final GraphicsPath2 path = (GraphicsPath2) segmentPaths.get(i);
            final float shade = (Float) shades.get(i);
            // Pieces produced by split also pass the start path built from angleOffset to the area
            // fill.
            if (this.fromSplit) {
                this.dataPoint.getArea().fill(path, shade, this.buildStartPath(fromAngle, toAngle, fromPoint, toPoint));
            }
            else {
                this.dataPoint.getArea().fill(path, shade);
            }
        }
        for (final GraphicsPath2 ringPath : (ArrayList<GraphicsPath2>) buildRingPaths(fromAngle, toAngle, fromPoint, toPoint, this.getAngleOffset())) {
            this.dataPoint.getBorder().draw(ringPath);
        }
    }

    /**
     * Maps an ellipse-parameter angle to the angle of the same point seen from the centre, scaled
     * by height and width, into [0, 360). Example: with 200 by 100 bounds, 45 maps to
     * atan(100/200), about 26.57.
     */
    protected float convertAngleX(final float angle) {
        final double atan2 = Math.atan2(this.bounds.getHeight() * Math.sin(angle * 3.141592653589793 / 180.0), this.bounds.getWidth() * Math.cos(angle * 3.141592653589793 / 180.0));
        final float degrees = (float)(atan2 * 180.0 / 3.141592653589793);
        if (degrees < 0.0f) {
            return degrees + 360.0f;
        }
        return degrees;
    }

    /**
     * Inverse of convertAngleX, turning a centre angle back into a parameter angle; with 200 by
     * 100 bounds, 26.57 maps back to 45.
     */
    protected float convertAngleY(final float angle) {
        final double atan2 = Math.atan2(this.bounds.getWidth() * Math.sin(angle * 3.141592653589793 / 180.0), this.bounds.getHeight() * Math.cos(angle * 3.141592653589793 / 180.0));
        final float degrees = (float)(atan2 * 180.0 / 3.141592653589793);
        if (degrees < 0.0f) {
            return degrees + 360.0f;
        }
        return degrees;
    }

    /**
     * angle is an ellipse parameter in degrees; with y growing downward, 90 yields the bottom
     * point (centerX, centerY + radiusY).
     */
    protected PointF2 pointOnEllipse(final float centerX, final float centerY, final float radiusX, final float radiusY, final float angle) {
        final double radians = angle * 3.141592653589793 / 180.0;
        return new PointF2(centerX + (float)(radiusX * Math.cos(radians)), centerY + (float)(radiusY * Math.sin(radians)));
    }

    /**
     * Order matters: bounds and the converted angles are set before initBrushes, which reads them
     * for style 2, and updateSectors comes last because the edge faces use the corner points.
     */
    private void init(final float x, final float y, final float width, final float height, final float depth) {
        this.bounds = new RectangleF2(x, y, width, height);
        this.depth = depth;
        this.startAngle = this.convertAngleX(this.baseStartAngle);
        this.sweepAngle = this.baseSweep;
        // A multiple of 180 is kept as given, because converting a full turn would give 0 while a
        // half turn stays 180 anyway. Any other sweep is converted at its end and measured from
        // the converted start, e.g. 200 by 100 bounds with base start 0 and sweep 45 give 26.57.
        if (this.sweepAngle % 180.0f != 0.0f) {
            this.sweepAngle = this.convertAngleX(this.baseStartAngle + this.baseSweep) - this.startAngle;
        }
        // A converted end that lands numerically below the start wraps: start 300 and converted
        // end 30 give -270, then 90.
        if (this.sweepAngle < 0.0f) {
            this.sweepAngle += 360.0f;
        }
        this.initBrushes(this.color, this.styleIndex);
        final float centerX = x + width / 2.0f;
        final float centerY = y + height / 2.0f;
        this.center = new PointF2(centerX, centerY);
        this.centerBottom = new PointF2(centerX, centerY + depth);
        // Corner points use the raw parameter angles, and each bottom point sits depth below its
        // top point.
        this.startPoint = this.pointOnEllipse(centerX, centerY, width / 2.0f, height / 2.0f, this.baseStartAngle);
        this.startPointBottom = new PointF2(this.startPoint.getX(), this.startPoint.getY() + depth);
        this.endPoint = this.pointOnEllipse(centerX, centerY, width / 2.0f, height / 2.0f, this.baseStartAngle + this.baseSweep);
        this.endPointBottom = new PointF2(this.endPoint.getX(), this.endPoint.getY() + depth);
        this.updateSectors();
    }

    private void updateSectors() {
        this.updateEdges(true, true);
    }

    /**
     * Rebuilds both flat faces from the centre, rim point, its bottom copy and centerBottom; the
     * flag passed to EdgeFace is false only for a sweep of exactly 180. split uses the two
     * arguments to keep only the face on the uncut side.
     */
    private void updateEdges(final boolean withStartEdge, final boolean withEndEdge) {
        if (withStartEdge) {
            this.startEdge = new EdgeFace(this.center, this.startPoint, this.startPointBottom, this.centerBottom, this.sweepAngle != 180.0f);
        }
        else {
            this.startEdge = EdgeFace.EMPTY;
        }
        if (withEndEdge) {
            this.endEdge = new EdgeFace(this.center, this.endPoint, this.endPointBottom, this.centerBottom, this.sweepAngle != 180.0f);
        }
        else {
            this.endEdge = EdgeFace.EMPTY;
        }
    }

    /**
     * Front spans, within 0 to 180 in converted angles; nothing is returned for a zero sweep or
     * for a slice lying wholly within 180 to 360. A slice starting below 180 gives a span capped
     * at 180 on the left rim, and one running past 360 adds a span from 0 at the right rim, also
     * capped at 180. Example: start 100 with sweep 300 gives 100 to 180 and 0 to 40.
     */
    private SectorSpan[] getOuterSpans() {
        final ArrayList list = new ArrayList();
        if (this.sweepAngle != 0.0f && (!(this.startAngle >= 180.0f) || !(this.startAngle + this.sweepAngle <= 360.0f))) {
            if (this.getStartAngle() < 180.0f) {
                final float spanStart = this.startAngle;
                final PointF2 spanStartPoint = new PointF2(this.startPoint.getX(), this.startPoint.getY());
                float spanEnd = this.getEndAngle();
                final PointF2 spanEndPoint = new PointF2(this.endPoint.getX(), this.endPoint.getY());
                if (this.startAngle + this.sweepAngle > 180.0f) {
                    spanEnd = 180.0f;
                    spanEndPoint.setX(this.bounds.getX());
                    spanEndPoint.setY(this.center.getY());
                }
                ListHelper.add(list, new SectorSpan(spanStart, spanEnd, spanStartPoint, spanEndPoint));
            }
            if (this.startAngle + this.sweepAngle > 360.0f) {
                final float spanStart = 0.0f;
                final PointF2 spanStartPoint = new PointF2(this.bounds.getRight(), this.center.getY());
                float spanEnd = this.getEndAngle();
                final PointF2 spanEndPoint = new PointF2(this.endPoint.getX(), this.endPoint.getY());
                if (spanEnd > 180.0f) {
                    spanEnd = 180.0f;
                    spanEndPoint.setX(this.bounds.getLeft());
                    spanEndPoint.setY(this.center.getY());
                }
                ListHelper.add(list, new SectorSpan(spanStart, spanEnd, spanStartPoint, spanEndPoint));
            }
        }
        return (SectorSpan[])(Object)ListHelper.toArray(list, SectorSpan.class);
    }

    /**
     * Back spans, within 180 to 360: the start is raised to 180 at the left rim and the end capped
     * at 360 at the right rim. A slice running past 540 adds a second span from 180 to its wrapped
     * end. Example: start 200 with sweep 360 gives 200 to 360 and 180 to 200.
     */
    private SectorSpan[] getInnerSpans() {
        final ArrayList list = new ArrayList();
        // Since init leaves startAngle non-negative, this reduces to start plus sweep exceeding
        // 180.
        if (this.sweepAngle != 0.0f && (!(this.startAngle >= 0.0f) || !(this.startAngle + this.sweepAngle <= 180.0f))) {
            if (this.startAngle + this.sweepAngle > 180.0f) {
                float spanStart = this.startAngle;
                final PointF2 spanStartPoint = new PointF2(this.startPoint.getX(), this.startPoint.getY());
                float spanEnd = this.startAngle + this.sweepAngle;
                final PointF2 spanEndPoint = new PointF2(this.endPoint.getX(), this.endPoint.getY());
                if (spanStart < 180.0f) {
                    spanStart = 180.0f;
                    spanStartPoint.setX(this.bounds.getLeft());
                    spanStartPoint.setY(this.center.getY());
                }
                if (spanEnd > 360.0f) {
                    spanEnd = 360.0f;
                    spanEndPoint.setX(this.bounds.getRight());
                    spanEndPoint.setY(this.center.getY());
                }
                ListHelper.add(list, new SectorSpan(spanStart, spanEnd, spanStartPoint, spanEndPoint));
                if (this.startAngle < 360.0f && this.startAngle + this.sweepAngle > 540.0f) {
                    final float wrapStart = 180.0f;
                    final PointF2 wrapStartPoint = new PointF2(this.bounds.getLeft(), this.center.getY());
                    final float wrapEnd = this.getEndAngle();
                    final PointF2 wrapEndPoint = new PointF2(this.endPoint.getX(), this.endPoint.getY());
                    ListHelper.add(list, new SectorSpan(wrapStart, wrapEnd, wrapStartPoint, wrapEndPoint));
                }
            }
        }
        return (SectorSpan[])(Object)ListHelper.toArray(list, SectorSpan.class);
    }

    /**
     * Top arc from fromAngle and bottom arc from toAngle, each spanning angleOffset with the
     * second reversed; used only as the extra fill argument for split pieces.
     */
    private GraphicsPath2 buildStartPath(final float fromAngle, final float toAngle, final PointF2 fromPoint, final PointF2 toPoint) {
        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        graphicsPath2.addArc(this.bounds, fromAngle, this.getAngleOffset());
        graphicsPath2.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), toAngle, -this.getAngleOffset());
        return graphicsPath2;
    }

    /**
     * Closed outline of one band span: top arc, a line down at the far end, the bottom arc back,
     * then a line up to the start.
     */
    private GraphicsPath2 buildEndPath(final float fromAngle, final float toAngle, final PointF2 fromPoint, final PointF2 toPoint) {
        final GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        graphicsPath2.addArc(this.bounds, fromAngle, toAngle - fromAngle);
        graphicsPath2.addLine(toPoint.getX() + 1.0E-4f, toPoint.getY(), toPoint.getX(), toPoint.getY() + this.depth);
        graphicsPath2.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), toAngle, fromAngle - toAngle);
        graphicsPath2.addLine(fromPoint.getX() + 1.0E-4f, fromPoint.getY() + this.depth, fromPoint.getX(), fromPoint.getY());
        graphicsPath2.closeFigure();
        return graphicsPath2;
    }

    /**
     * Returns a single band path and writes its shade into shades[0]. The shade is 0.5 unless the
     * span's middle lies within 0 to 180, angleOffset is below 360 and the data point's
     * transparency is under 50; then it rises with the middle angle, so a span from 30 to 150 has
     * middle 90 and shade 0.75.
     */
    private List buildSegmentPaths(final float fromAngle, final float toAngle, final PointF2 fromPoint, final PointF2 toPoint, final ArrayList[] shades) {
        shades[0] = new ArrayList();
        float shade = 0.5f;
        final ArrayList list = new ArrayList();
        final float midAngle = fromAngle + (toAngle - fromAngle) / 2.0f;
        if (midAngle >= 0.0f && midAngle <= 180.0f && this.getAngleOffset() < 360.0f && this.getDataPoint() != null && this.getDataPoint().getFormat().getTransparency() < 50) {
            shade = 0.5f + midAngle / 180.0f * 0.5f;
        }
        final GraphicsPath2 path = this.buildEndPath(fromAngle, toAngle, fromPoint, toPoint);
        ListHelper.add(shades[0], Float.valueOf(shade));
        ListHelper.add(list, path);
        return list;
    }

    /**
     * Border outlines for one span. Normally this is one open path: top arc, far vertical, bottom
     * arc back, near vertical. When offset is 360 the arcs are added as separate paths.
     */
    private ArrayList buildRingPaths(final float fromAngle, final float toAngle, final PointF2 fromPoint, final PointF2 toPoint, final float offset) {
        final ArrayList list = new ArrayList();
        if (offset != 360.0f) {
            final GraphicsPath2 path = new GraphicsPath2();
            path.addArc(this.bounds, fromAngle, toAngle - fromAngle);
            path.addLine(toPoint.getX(), toPoint.getY(), toPoint.getX(), toPoint.getY() + this.depth);
            path.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), toAngle, fromAngle - toAngle);
            path.addLine(fromPoint.getX(), fromPoint.getY() + this.depth, fromPoint.getX(), fromPoint.getY());
            ListHelper.add(list, path);
        }
        else {
            final GraphicsPath2 topArc = new GraphicsPath2();
            topArc.addArc(this.bounds, fromAngle, toAngle - fromAngle);
            ListHelper.add(list, topArc);
            final GraphicsPath2 bottomArc = new GraphicsPath2();
            bottomArc.addArc(this.bounds.getX(), this.bounds.getY() + this.depth, this.bounds.getWidth(), this.bounds.getHeight(), toAngle, fromAngle - toAngle);
            ListHelper.add(list, bottomArc);
            // Vertical edges are drawn only where the arc meets the horizontal axis.
            if ((int) MathUtil.round(fromAngle, 1) % 180 == 0) {
                final GraphicsPath2 startLine = new GraphicsPath2();
                startLine.addLine(fromPoint.getX(), fromPoint.getY() + this.depth, fromPoint.getX(), fromPoint.getY());
                ListHelper.add(list, startLine);
            }
            if ((int) MathUtil.round(toAngle, 1) % 180 == 0) {
                final GraphicsPath2 endLine = new GraphicsPath2();
                endLine.addLine(toPoint.getX(), toPoint.getY(), toPoint.getX(), toPoint.getY() + this.depth);
                ListHelper.add(list, endLine);
            }
        }
        return list;
    }

    /**
     * Defaults applied before the main constructor fills in the rest: both edges start as
     * EdgeFace.EMPTY, and every brush and the pen start null.
     */
    protected ArcSegment() {
        this.fromSplit = false;
        this.flipped = false;
        this.color = Color.getEmpty();
        this.styleIndex = 0;
        this.shadeLevel = 0;
        this.shadeStart = null;
        this.shadeHighlight = null;
        this.innerBrushLow = null;
        this.innerBrushHigh = null;
        this.outerBrush = null;
        this.pen = null;
        this.startEdge = EdgeFace.EMPTY;
        this.endEdge = EdgeFace.EMPTY;
        this.disposed = false;
        this.dataPoint = null;
    }

    static {
        ArcSegment.GAP_ANGLE = 20.0f;
    }
}

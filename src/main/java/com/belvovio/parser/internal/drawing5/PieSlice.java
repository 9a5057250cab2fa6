/*
 * Models one slice of a 3-D pie: an ellipse inside bounds, extruded downward by depth.
 * Construction stores the given circle-space start and sweep, and reshape then maps them onto the
 * ellipse, builds brushes for the shading mode, finds the top and shadow points of both cut edges,
 * and creates shade holders for the cut faces. render paints the rear arc walls, then the two cut
 * faces in an order set by the start angle, then the front arc walls. Arc walls and outline paths
 * go to the optional ChartPointAdapter and are produced only when one is present. split cuts a
 * slice into two that each keep only their outer cut face, and computeBoundingBox collects the
 * extreme points the slice can reach.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

class PieSlice
    implements IGenericCloneable, IDisposable {
    /**
     * Set by split. When true, paintSegment also blends a radial edge path for each wall segment.
     */
    boolean fromSplit = false;
    boolean mirrored = false;
    protected RectangleF2 bounds = new RectangleF2();
    protected float depth;
    protected float startAngle;
    protected float sweepAngle;
    /**
     * Start angle as given by the caller, before reshape maps it onto the ellipse. copy and
     * reshape rebuild from this value and sweepSpan.
     */
    private float baseAngle;
    /**
     * Sweep as given by the caller. reshape keeps it unchanged when it is a multiple of 180, and
     * otherwise derives the mapped sweepAngle from the mapped end angle.
     */
    private float sweepSpan;
    private Color2 fillColor = Color2.empty.copy();
    /**
     * Selects the brush set in initBrushes: 0 halves each channel, 1 darkens, 2 uses
     * angle-dependent side brushes and a gradient rim. Any other value leaves the side and rim
     * brushes unassigned.
     */
    private int shadingMode = 0;
    private int shadeLevel = 0;
    protected Paint2 baseBrush = null;
    protected Paint2 shadowBrush = null;
    protected Paint2 leftBrush = null;
    protected Paint2 rightBrush = null;
    protected Paint2 centerBrush = null;
    protected Pen2 strokePen = null;
    protected PointF2 center = new PointF2();
    protected PointF2 shadowCenter = new PointF2();
    protected PointF2 outerStartPoint = new PointF2();
    protected PointF2 outerStartShadow = new PointF2();
    protected PointF2 outerEndPoint = new PointF2();
    protected PointF2 outerEndShadow = new PointF2();
    /**
     * Shade holders for the start and end cut faces. setGradients replaces them with
     * ResourceHolder.empty when that face should not be drawn.
     */
    protected ResourceHolder startShade = ResourceHolder.empty;
    protected ResourceHolder endShade = ResourceHolder.empty;
    private String title;
    private boolean disposed = false;
    /**
     * When null, paintSegment and the addOutlinePaths methods emit nothing, and the stroke pen
     * stays the one built from the transformed fill color.
     */
    private ChartPointAdapter seriesContext = null;

    protected PieSlice() {
    }

    public PieSlice(
        float x,
        float y,
        float width,
        float height,
        float depth,
        float startAngle,
        float sweepAngle,
        Color2 fillColor,
        int shadingMode,
        int shadeLevel,
        float outlineWidth,
        ChartPointAdapter seriesContext) {
        // The fill color is copied here and copied again into the field inside configure, so later
        // changes to the caller's Color2 do not reach the slice.
        configure(x, y, width, height, depth, startAngle, sweepAngle, fillColor.copy(), shadingMode, shadeLevel, outlineWidth, seriesContext);
    }

    public PieSlice(RectangleF2 bounds, float depth, float startAngle, float sweepAngle, Color2 fillColor, int shadingMode, int shadeLevel, float outlineWidth, ChartPointAdapter seriesContext) {
        configure(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), depth, startAngle, sweepAngle, fillColor.copy(), shadingMode, shadeLevel, outlineWidth, seriesContext);
    }

    public PieSlice(
        float x,
        float y,
        float width,
        float height,
        float depth,
        float startAngle,
        float sweepAngle,
        Color2 fillColor,
        int shadingMode,
        int shadeLevel,
        float outlineWidth) {
        // Same as the first constructor but without a series context, so no arc walls or outlines
        // are produced.
        configure(x, y, width, height, depth, startAngle, sweepAngle, fillColor.copy(), shadingMode, shadeLevel, outlineWidth, null);
    }

    private void configure(
        float x,
        float y,
        float width,
        float height,
        float depth,
        float startAngle,
        float sweepAngle,
        Color2 fillColor,
        int shadingMode,
        int shadeLevel,
        float outlineWidth,
        ChartPointAdapter seriesContext) {
        // These four fields must be set before reshape runs, because reshape reads baseAngle,
        // sweepSpan, fillColor and shadingMode.
        baseAngle = startAngle;
        sweepSpan = sweepAngle;
        fillColor.copyTo(this.fillColor);
        this.shadingMode = shadingMode;
        this.shadeLevel = shadeLevel;
        // The outline pen uses the fill color as changed by ColorTransform for the given
        // shadeLevel, not the raw fill.
        Color2 transformed = ColorTransform.applyTransform(shadeLevel, fillColor.copy()).copy();
        strokePen = new Pen2(transformed.copy(), outlineWidth);
        strokePen.setLineJoin(2);
        // reshape computes the mapped angles, brushes, edge points and shade holders from the
        // fields set above.
        reshape(x, y, width, height, depth);
        this.seriesContext = seriesContext;
        // With a series context, the pen is rebuilt from the context's color, line format and
        // render scale, replacing the one from the transformed fill.
        if (seriesContext != null) {
            RectangleF2 rect = new RectangleF2(x, y, width, height);
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(rect.copy());
            strokePen = PenFactory.createPen(seriesContext.getColor().copy(), (LineFormat) seriesContext.getDataPoint().getFormat().getLine(), seriesContext.getRenderContext().getScale(), 1.0F);
        }

    }

    @Override
    public final void dispose() {
        // Releases owned resources first and then hands the object to DisposeHelper. The disposed
        // flag makes a second dispose a no-op.
        releaseResources(true);
        DisposeHelper.release(this);
    }

    /**
     * With disposing false, only the flag is set and nothing is released. Otherwise the pen, all
     * brushes and both shade holders are disposed once.
     */
    protected void releaseResources(boolean disposing) {
        if (!disposed) {
            if (disposing) {
                strokePen.dispose();
                disposeBrushes();
                startShade.dispose();
                endShade.dispose();
            }
            disposed = true;
        }
    }

    /**
     * Builds a fresh slice from the given baseAngle and sweepSpan, which the constructor remaps,
     * so the copy covers the same arc. outlineWidth is not carried over.
     */
    public final PieSlice copy() {
        return new PieSlice(getBounds().copy(), getDepth(), baseAngle, sweepSpan, fillColor.copy(), shadingMode, shadeLevel, strokePen.getWidth(), seriesContext);
    }

    /**
     * Angles returned by this getter and the next are in ellipse space as mapped by reshape, not
     * the values passed to the constructor.
     */
    public final float getStartAngle() {
        return startAngle;
    }

    public final float getSweepAngle() {
        return sweepAngle;
    }
    /**
     * Written only through setOutlineWidth and 0 by default. split stores the parent slice's sweep
     * here. buildArcPaths treats 360 as the whole-pie case, and buildRadialEdge uses the value as
     * an arc sweep.
     */
    private float outlineWidth;

    public final float getOutlineWidth() {
        return outlineWidth;
    }

    public final void setOutlineWidth(float value) {
        outlineWidth = value;
    }

    /**
     * Wraps past 360. For example, start 300 and sweep 90 give 390 % 360 = 30.
     */
    public final float getEndAngle() {
        return (startAngle + sweepAngle) % 360;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String value) {
        title = value;
    }

    /**
     * Returns a point on the ellipse through the slice's middle direction, scaled by scale, and
     * writes that direction in circle space into PTilt[0], so PTilt needs at least one element.
     * Sweeps of 180 or more add half the sweep to the unmapped start. Smaller sweeps take the
     * angle of the midpoint of the two outer edge points as seen from the center.
     */
    public PointF2 calcPointAtAngle(float scale, float[] PTilt) {
        PointF2 result = PointF2.empty.copy();
        if (getSweepAngle() >= (float)180) {
            float ve = toDegreesX(getStartAngle()) + getSweepAngle() / 2;
            PTilt[0] = ve;
            pointOnArc(center.getX(), center.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale, ve).copyTo(result);
        }
        else {
            // For a narrow slice the chord midpoint lies in the slice's middle direction. atan2
            // gives its ellipse angle, which toDegreesX turns back into circle space.
            float ve = (outerStartPoint.getX() + outerEndPoint.getX()) / 2;
            float theta = (float)(MathHelper.atan2((outerStartPoint.getY() + outerEndPoint.getY()) / 2 - center.getY(), ve - center.getX()) * 180 / Math.PI);
            theta = toDegreesX(theta);
            PTilt[0] = theta;
            pointOnArc(center.getX(), center.getY(), bounds.getWidth() * scale, bounds.getHeight() * scale, theta).copyTo(result);
        }
        // Java's % keeps the sign of the dividend, so -30 stays -30 and is then lifted to 330,
        // putting PTilt[0] in [0, 360).
        PTilt[0] = PTilt[0] % (float)360;
        if (PTilt[0] < 0) {
            PTilt[0] = PTilt[0] + (float)360;
        }

        return result;
    }

    /**
     * Returns the live field. split and copy call copy() on it before passing it to new slices.
     */
    final RectangleF2 getBounds() {
        return bounds;
    }

    final float getDepth() {
        return depth;
    }

    /**
     * Later paint calls cover earlier ones. Rear wall segments go first and front wall segments
     * last, so the front walls lie over both cut faces.
     */
    final void render() {
        paintStartEdges();
        // For a start angle strictly between 90 and 270 the end face is painted first and the
        // start face second, so the start face ends up on top. Otherwise the start face is painted
        // second and lies under the end face.
        if (getStartAngle() > 90 && getStartAngle() < 270) {
            paintEndShade();
            paintStartShade();
        }
        else {
            paintStartShade();
            paintEndShade();
        }

        paintEndEdges();
    }

    /**
     * Returns one copy when the cut equals the start or end angle, and otherwise two slices
     * meeting at angle. The first keeps only its start face and the second only its end face, so
     * no face is drawn at the cut. A full 360 sweep gets no faces on either part.
     */
    final PieSlice[] split(float angle) {
        if (getStartAngle() == angle || getEndAngle() == angle) {
            return new PieSlice[] {
                copy() };
        }
        // The mapped angles are turned back into circle space with toDegreesX, because the
        // constructors map their arguments again through reshape.
        float start = toDegreesX(getStartAngle());
        float cut = toDegreesX(angle);
        // Adding 360 before % keeps the sweep positive across the 0 crossing. For example, start
        // 30 and cut 100 give 70, and start 350 and cut 20 give 30.
        float sweep = (cut - start + 360) % 360;
        PieSlice slice1 = new PieSlice(getBounds().copy(), getDepth(), start, sweep, fillColor.copy(), shadingMode, shadeLevel, strokePen.getWidth(), seriesContext);
        // The parent's sweep is stored in the outline width slot, which buildArcPaths and
        // buildRadialEdge read.
        slice1.setOutlineWidth(getSweepAngle());
        slice1.fromSplit = true;
        if (getSweepAngle() == 360) {
            slice1.setGradients(false, false);
        }
        else {
            slice1.setGradients(true, false);
        }

        start = toDegreesX(getEndAngle()) - cut;
        sweep = cut;
        // The first angle argument is the cut, held in the variable named sweep, and the second is
        // the end minus the cut. For example, a circular slice from 30 sweeping 120 cut at 100
        // yields this part from 100 sweeping 50.
        PieSlice slice2 = new PieSlice(getBounds().copy(), getDepth(), sweep, start, fillColor.copy(), shadingMode, shadeLevel, strokePen.getWidth(), seriesContext);
        slice2.setOutlineWidth(getSweepAngle());
        slice2.fromSplit = true;
        if (getSweepAngle() == 360) {
            slice2.setGradients(false, false);
        }
        else {
            slice2.setGradients(false, true);
        }

        return new PieSlice[] {
            slice1, slice2 }
        ;
    }

    /**
     * Runs reshape again from the stored base angles. This rebuilds brushes and points and resets
     * both shade holders through updateGradients, replacing any one-sided choice made by split.
     */
    final void setGeometry(float x, float y, float width, float height, float depth) {
        reshape(x, y, width, height, depth);
    }

    /**
     * A start face between 90 and 270 uses leftBrush, otherwise baseBrush. The pen and series
     * context are passed on to the holder.
     */
    final void paintStartShade() {
        if (startShade != null) {
            if (getStartAngle() > 90 && getStartAngle() < 270) {
                startShade.applyEffects(strokePen, leftBrush, seriesContext);
            }
            else {
                startShade.applyEffects(strokePen, baseBrush, seriesContext);
            }

        }

    }

    /**
     * An end face between 90 and 270 uses baseBrush, otherwise rightBrush.
     */
    final void paintEndShade() {
        if (endShade != null) {
            if (getEndAngle() > 90 && getEndAngle() < 270) {
                endShade.applyEffects(strokePen, baseBrush, seriesContext);
            }
            else {
                endShade.applyEffects(strokePen, rightBrush, seriesContext);
            }

        }

    }

    /**
     * Paints the front arc segments with centerBrush, which is the gradient rim brush in shading
     * mode 2.
     */
    final void paintEndEdges() {
        for (AngularSegment segment : getEndSegments()) {
            paintSegment(strokePen, centerBrush, segment.getStartAngle(), segment.getSweepAngle(), segment.getStartPoint().copy(), segment.getEndPoint().copy());
        }

    }

    /**
     * Paints the rear arc segments with the plain fill brush.
     */
    final void paintStartEdges() {
        for (AngularSegment segment : getStartSegments()) {
            paintSegment(strokePen, baseBrush, segment.getStartAngle(), segment.getSweepAngle(), segment.getStartPoint().copy(), segment.getEndPoint().copy());
        }

    }

    /**
     * Sends a fill path along the arc, then an outline path. A full 360 sweep uses addArc, and
     * other sweeps use appendArcPath. Nothing is sent without a series context.
     */
    final void addOutlinePaths() {
        if (seriesContext != null) {
            GraphicsPath2 temp = new GraphicsPath2();
            temp.appendArcPath(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            seriesContext.fillPath(temp);
        }

        if (seriesContext != null) {
            GraphicsPath2 pr = new GraphicsPath2();
            if (sweepAngle == 360) {
                pr.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            }
            else {
                pr.appendArcPath(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            }

            seriesContext.outlinePath(pr);
        }

    }

    /**
     * Performs the same steps as addOutlinePaths, with the same guards and paths.
     */
    final void addOutlinePathsDup() {
        if (seriesContext != null) {
            GraphicsPath2 temp = new GraphicsPath2();
            temp.appendArcPath(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            seriesContext.fillPath(temp);
        }

        if (seriesContext != null) {
            GraphicsPath2 pr = new GraphicsPath2();
            if (sweepAngle == 360) {
                pr.addArc(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            }
            else {
                pr.appendArcPath(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), startAngle, sweepAngle);
            }

            seriesContext.outlinePath(pr);
        }

    }

    /**
     * Starts from a zero-size box at the start edge point and adds candidates through
     * HandleAdjuster. An ellipse reaches its extreme x and y at 0, 90, 180 and 270, so each edge
     * of bounds is added only when the arc covers that angle. After the axis checks, the two
     * centers and the four edge points are always added.
     */
    final RectangleF2 computeBoundingBox() {
        RectangleF2 aabb = new RectangleF2(outerStartPoint.getX(), outerStartPoint.getY(), 0, 0);
        // The right edge is added when the start is exactly 0 or the arc reaches 360. For example,
        // start 300 and sweep 100 reach 400 and include it.
        if (startAngle == 0 || startAngle + sweepAngle >= 360) {
            RectangleF2[] boxRef = { aabb };
            HandleAdjuster.adjustHandleX(boxRef, bounds.getRight());
            (boxRef[0]).unionWith(aabb);
        }

        // The lowest point is the bottom of bounds plus depth, because the extruded wall hangs
        // below the top ellipse. The >= 450 test catches arcs that wrap past 360 and on through
        // 90.
        if ((startAngle <= 90 && startAngle + sweepAngle >= 90) || startAngle + sweepAngle >= 450) {
            RectangleF2[] boxRef = { aabb };
            HandleAdjuster.adjustHandleY(boxRef, bounds.getBottom() + getDepth());
            (boxRef[0]).unionWith(aabb);
        }

        if ((startAngle <= 180 && startAngle + sweepAngle >= 180) || startAngle + sweepAngle >= 540) {
            RectangleF2[] boxRef = { aabb };
            HandleAdjuster.adjustHandleX(boxRef, bounds.getLeft());
            (boxRef[0]).unionWith(aabb);
        }

        if ((startAngle <= 270 && startAngle + sweepAngle >= 270) || startAngle + sweepAngle >= 630) {
            RectangleF2[] boxRef = { aabb };
            HandleAdjuster.adjustHandleY(boxRef, bounds.getTop());
            (boxRef[0]).unionWith(aabb);
        }

        // The one-element array lets HandleAdjuster replace the rectangle in it. It is reset to
        // aabb before each further point.
        RectangleF2[] boxRef = { aabb };
        HandleAdjuster.adjustHandles(boxRef, center.copy());
        (boxRef[0]).unionWith(aabb);
        boxRef[0] = aabb;
        HandleAdjuster.adjustHandles(boxRef, shadowCenter.copy());
        (boxRef[0]).unionWith(aabb);
        boxRef[0] = aabb;
        HandleAdjuster.adjustHandles(boxRef, outerStartPoint.copy());
        (boxRef[0]).unionWith(aabb);
        boxRef[0] = aabb;
        HandleAdjuster.adjustHandles(boxRef, outerStartShadow.copy());
        (boxRef[0]).unionWith(aabb);
        boxRef[0] = aabb;
        HandleAdjuster.adjustHandles(boxRef, outerEndPoint.copy());
        (boxRef[0]).unionWith(aabb);
        boxRef[0] = aabb;
        HandleAdjuster.adjustHandles(boxRef, outerEndShadow.copy());
        (boxRef[0]).unionWith(aabb);
        return aabb;
    }

    final ChartPointAdapter getSeriesContext() {
        return seriesContext;
    }

    /**
     * Runs inside reshape after the mapped angles are set, because mode 2 reads startAngle and
     * sweepAngle. The base brush is the plain fill, and the shadow brush is the fill brightened by
     * 0.3.
     */
    protected void initBrushes(Color2 fill, int mode) {
        // apply shading
        baseBrush = new SolidBrush2(fill.copy());
        shadowBrush = new SolidBrush2(RowUpsampler.brighten(fill.copy(), 0.3F).copy());
        switch (mode) {
            case 0:
                // Masking with 255 reads each channel as 0 to 255 before halving. For example,
                // (200, 100, 50) becomes (100, 50, 25).
                Color2 dark = Color2.fromRgb((fill.getRed() & 255) / 2, (fill.getGreen() & 255) / 2, (fill.getBlue() & 255) / 2).copy();
                SolidBrush2 darkBrush = new SolidBrush2(dark.copy());
                centerBrush = darkBrush;
                leftBrush = darkBrush;
                rightBrush = darkBrush;
                break;
            case 1:
                SolidBrush2 shadeBrush = new SolidBrush2(RowUpsampler.brighten(fill.copy(), -0.3f).copy());
                centerBrush = shadeBrush;
                leftBrush = shadeBrush;
                rightBrush = shadeBrush;
                break;
            case 2:
                // The left face angle is the start minus 200, wrapped if negative. For example,
                // start 30 gives -170 and then 190. The right angle is the end minus 20. Since
                // createAngledBrush only takes a cosine, the wrap does not change the result.
                double leftAngle = startAngle - 180f - 20f;
                if (leftAngle < 0) {
                    leftAngle += 360;
                }

                leftBrush = createAngledBrush(fill.copy(), leftAngle);
                double rightAngle = startAngle + sweepAngle - 20f;
                if (rightAngle < 0) {
                    rightAngle += 360;
                }

                rightBrush = createAngledBrush(fill.copy(), rightAngle);
                centerBrush = createRimBrush(fill.copy());
                break;
        }

    }

    /**
     * Calls dispose on all five brushes and expects each to be assigned, which initBrushes does
     * for modes 0 to 2.
     */
    protected final void disposeBrushes() {
        baseBrush.dispose();
        leftBrush.dispose();
        rightBrush.dispose();
        centerBrush.dispose();
        shadowBrush.dispose();
    }

    /**
     * Darkens by 0.3 × (1 − 0.8 cos rotation). At 0° that is 0.06, and at 180° it is 0.54, so
     * faces turned toward 180° come out darker.
     */
    protected Paint2 createAngledBrush(Color2 color, double rotation) {
        return new SolidBrush2(RowUpsampler.brighten(color.copy(), -(float)(0.3f * (1f - 0.8 * MathHelper.cos((rotation * Math.PI) / 180f)))).copy());
    }

    /**
     * A gradient over bounds with three stops: the fill darkened by 0.15 at 0, the plain fill at
     * 0.1, and the fill darkened by 0.3 at 1.
     */
    protected Paint2 createRimBrush(Color2 fill) {
        ArrayBuffer colorBlend = new ArrayBuffer();
        colorBlend.setItems(new Color2[] {
            RowUpsampler.brighten(fill.copy(), -0.15f), fill, RowUpsampler.brighten(fill.copy(), -0.3f) });
        colorBlend.setValues(new float[] {
            0.0f, 1f / 10f, 1.0f });
        LinearGradientBrush fillBrush = LinearGradientBrush.createFromRectangle(bounds, Color2.black(), Color2.white(), 0);
        fillBrush.setColorBlend(colorBlend);
        return fillBrush;
    }

    /**
     * Builds one closed wall path for the segment and sends it to the context blended at 0.5,
     * together with the radial edge path for split slices. It then sends each outline path from
     * buildArcPaths. The pen and brush arguments are not used in the body.
     */
    protected final void paintSegment(
        Pen2 pen,
        Paint2 brush,
        float startAngle,
        float sweepAngle,
        PointF2 startPoint,
        PointF2 endPoint) {
        float _blendFactor = 0.5f;
        if (seriesContext != null) {
            GraphicsPath2 outerPath = buildOuterPath(startAngle, sweepAngle, startPoint.copy(), endPoint.copy());
            if (fromSplit) {
                GraphicsPath2 centerPath = buildRadialEdge(startAngle, sweepAngle, startPoint.copy(), endPoint.copy());

                seriesContext.blendPaths(outerPath, centerPath, _blendFactor);
            }

            else {
                seriesContext.blendPath(outerPath, _blendFactor);
            }

        }

        if (seriesContext != null) {
            for (GraphicsPath2 path : buildArcPaths(startAngle, sweepAngle, startPoint.copy(), endPoint.copy(), getOutlineWidth())) {
                seriesContext.outlinePath(path);
            }

        }

    }

    /**
     * Maps a circle angle to the polar angle of the matching point on the ellipse in bounds, in
     * [0, 360). For example, with width 200 and height 100, 45° gives atan2(70.7, 141.4) = 26.57°.
     */
    protected final float toDegreesY(float angle) {
        double dx = bounds.getWidth() * MathHelper.cos((angle * Math.PI) / 180);
        float val = (float)(MathHelper.atan2(bounds.getHeight() * MathHelper.sin((angle * Math.PI) / 180), dx) * 180 / Math.PI);
        if (val < 0) {
            return val + 360;
        }
        else {
            return val;
        }

    }

    /**
     * Inverse of toDegreesY. With width 200 and height 100, 26.57° gives atan2(89.44, 89.44) =
     * 45°.
     */
    protected final float toDegreesX(float angle) {
        double dy = bounds.getHeight() * MathHelper.cos((angle * Math.PI) / 180);
        float val = (float)(MathHelper.atan2(bounds.getWidth() * MathHelper.sin((angle * Math.PI) / 180), dy) * 180 / Math.PI);
        if (val < 0) {
            return val + 360;
        }
        else {
            return val;
        }

    }

    /**
     * Parametric ellipse point: cx + rx cos θ, cy + ry sin θ, with θ in degrees.
     */
    protected final PointF2 pointOnArc(float cx, float cy, float rx, float ry, float theta) {
        double angle = (theta * Math.PI) / 180;
        return new PointF2(cx + (float)(rx * MathHelper.cos(angle)), cy + (float)(ry * MathHelper.sin(angle)));
    }

    /**
     * Rebuilds all derived state. Each step reads fields set by the one before, so the order
     * matters: bounds and depth, mapped angles, brushes (which read the mapped angles), points,
     * and finally shade holders (which copy the points).
     */
    private void reshape(float x, float y, float width, float height, float depth) {

        bounds = new RectangleF2(x, y, width, height);

        this.depth = depth;

        // The start angle is mapped onto the ellipse. The sweep is kept as given only when it is a
        // multiple of 180, since 0, 180 and 360 stay the same after mapping. Other sweeps come
        // from the mapped end angle. For example, with width 200 and height 100, base 45 and sweep
        // 90 give a start of 26.57 and an end of 153.43, so the sweep is 126.87.
        startAngle = toDegreesY(baseAngle);
        sweepAngle = sweepSpan;
        if ((sweepAngle % 180) != 0) {
            float end = toDegreesY(baseAngle + sweepSpan);
            sweepAngle = end - startAngle;
        }

        // A mapped end that wrapped below the start is lifted. For example, base 300 and sweep 90
        // on a 200×100 box map to 319.1 and 16.1, giving −303 and then 57.
        if (sweepAngle < 0) {
            sweepAngle = sweepAngle + 360;
        }

        // apply shading
        initBrushes(fillColor.copy(), shadingMode);

        float centerX = x + width / 2;
        float centerY = y + height / 2;
        center = new PointF2(centerX, centerY);
        shadowCenter = new PointF2(centerX, centerY + depth);

        // The edge points use the unmapped angles with the parametric formula. Their polar angles
        // equal toDegreesY of those angles, so they lie exactly at the mapped startAngle and end.
        // The shadow points sit depth below them.
        pointOnArc(centerX, centerY, width / 2, height / 2, baseAngle).copyTo(outerStartPoint);
        outerStartShadow = new PointF2(outerStartPoint.getX(), outerStartPoint.getY() + depth);
        pointOnArc(centerX, centerY, width / 2, height / 2, baseAngle + sweepSpan).copyTo(outerEndPoint);
        outerEndShadow = new PointF2(outerEndPoint.getX(), outerEndPoint.getY() + depth);
        updateGradients();

    }

    private void updateGradients() {
        setGradients(true, true);
    }

    /**
     * Each enabled face gets a holder built from the quadrilateral formed by the center, the outer
     * top point, the outer shadow point and the shadow center. The final flag is false only for a
     * sweep of exactly 180.
     */
    private void setGradients(boolean startstop, boolean endstop) {
        if (startstop == true) {
            this.startShade = new ResourceHolder(
                this.center.copy(),
                this.outerStartPoint.copy(),
                this.outerStartShadow.copy(),
                this.shadowCenter.copy(),
                this.sweepAngle != 180);
        }

        else {
            this.startShade = ResourceHolder.empty;
        }

        if (endstop == true) {
            this.endShade = new ResourceHolder(
                this.center.copy(),
                this.outerEndPoint.copy(),
                this.outerEndShadow.copy(),
                this.shadowCenter.copy(),
                this.sweepAngle != 180);
        }

        else {
            this.endShade = ResourceHolder.empty;
        }
    }

    /**
     * Collects the parts of the arc inside 0 to 180, clipped at the left edge (180) and restarting
     * at the right edge (0) after a wrap. Nothing is returned for a zero sweep or for an arc lying
     * within 180 to 360. Each segment holds an end angle in its sweep slot. For example, start 150
     * with sweep 100 gives (150, 180), and start 300 with sweep 120 gives (0, 60).
     */
    private AngularSegment[] getEndSegments() {
        List list = new List();
        if (sweepAngle != 0 && !(startAngle >= (float)180 && startAngle + sweepAngle <= (float)360)) {
            if (getStartAngle() < (float)180) {
                float a = startAngle;
                PointF2 p = new PointF2(outerStartPoint.getX(), outerStartPoint.getY());
                float b = getEndAngle();
                PointF2 q = new PointF2(outerEndPoint.getX(), outerEndPoint.getY());
                // When the arc passes 180, the segment stops at the left edge point on the center
                // line instead of at the outer end point.
                if (startAngle + sweepAngle > (float)180) {
                    b = 180f;
                    q.setX(bounds.getX());
                    q.setY(center.getY());
                }

                AngularSegment start = new AngularSegment(a, b, p.copy(), q.copy());
                list.addItem(start);
            }

            if (startAngle + sweepAngle > (float)360) {
                float a = 0;
                PointF2 p = new PointF2(bounds.getRight(), center.getY());
                float b = getEndAngle();
                PointF2 q = new PointF2(outerEndPoint.getX(), outerEndPoint.getY());
                if (b > 180f) {
                    b = 180f;
                    q.setX(bounds.getLeft());
                    q.setY(center.getY());
                }

                AngularSegment end = new AngularSegment(a, b, p.copy(), q.copy());
                list.addItem(end);
            }

        }

        return (AngularSegment[])list.toArray(new AngularSegment[0]);
    }

    /**
     * Collects the parts of the arc inside 180 to 360, clamping to the left edge at 180 and the
     * right edge at 360. Nothing is returned for a zero sweep or for an arc within 0 to 180. For
     * example, start 150 with sweep 100 gives (180, 250).
     */
    private AngularSegment[] getStartSegments() {
        List list = new List();
        if (!(sweepAngle == 0) && !(startAngle >= (float)0 && startAngle + sweepAngle <= (float)180)) {
            if (startAngle + sweepAngle > (float)180) {
                float a = startAngle;
                PointF2 p = new PointF2(outerStartPoint.getX(), outerStartPoint.getY());
                float b = startAngle + sweepAngle;
                PointF2 q = new PointF2(outerEndPoint.getX(), outerEndPoint.getY());
                if (a < (float)180) {
                    a = 180f;
                    p.setX(bounds.getLeft());
                    p.setY(center.getY());
                }

                if (b > (float)360) {
                    b = 360f;
                    q.setX(bounds.getRight());
                    q.setY(center.getY());
                }

                AngularSegment south = new AngularSegment(a, b, p.copy(), q.copy());
                list.addItem(south);
                // An arc starting below 360 and ending past 540 re-enters the 180 to 360 range
                // after wrapping. For example, start 300 with sweep 280 adds (180, 220) after
                // (300, 360).
                if (startAngle < (float)360 && startAngle + sweepAngle > (float)540) {
                    a = 180f;
                    p = new PointF2(bounds.getLeft(), center.getY());
                    b = getEndAngle();
                    q = new PointF2(outerEndPoint.getX(), outerEndPoint.getY());
                    AngularSegment west = new AngularSegment(a, b, p.copy(), q.copy());
                    list.addItem(west);
                }

            }

        }

        return (AngularSegment[])list.toArray(new AngularSegment[0]);
    }

    /**
     * Top arc from startAngle sweeping the stored outline width, then a bottom arc at depth
     * starting at the sweepAngle argument and running back by the same amount. The point arguments
     * are not read.
     */
    private GraphicsPath2 buildRadialEdge(float startAngle, float sweepAngle, PointF2 startPoint, PointF2 endPoint) {
        GraphicsPath2 edgePath = new GraphicsPath2();
        edgePath.addArc(bounds.copy(), startAngle, getOutlineWidth());
        edgePath.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), sweepAngle, -getOutlineWidth());
        return edgePath;
    }

    /**
     * The endAngle argument is an end angle, as stored in a segment's sweep slot. The path runs
     * along the top arc, down at the end point, back along the bottom arc and up at the start
     * point. For example, segment (180, 250) gives a 70° top arc.
     */
    private GraphicsPath2 buildOuterPath(float startAngle, float endAngle, PointF2 startPoint, PointF2 endPoint) {
        GraphicsPath2 edgePath = new GraphicsPath2();
        edgePath.addArc(bounds.copy(), startAngle, endAngle - startAngle);
        edgePath.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
        edgePath.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), endAngle, startAngle - endAngle);
        edgePath.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());
        return edgePath;
    }

    /**
     * Normally returns one closed wall path, matching buildOuterPath. When oWidth is 360, the top
     * and bottom arcs are returned as separate open paths, with vertical lines added only at the
     * ends described below.
     */
    private List<GraphicsPath2> buildArcPaths(float startAngle, float endAngle, PointF2 startPoint, PointF2 endPoint, float oWidth) {
        List list = new List();

        // oWidth is 360 only for parts split from a full pie, because split stores the parent's
        // sweep there.
        if (oWidth != 360) {
            GraphicsPath2 edgePath = new GraphicsPath2();
            edgePath.addArc(bounds.copy(), startAngle, endAngle - startAngle);
            edgePath.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
            edgePath.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), endAngle, startAngle - endAngle);
            edgePath.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());
            list.addItem(edgePath);
        }
        else {
            GraphicsPath2 topPath = new GraphicsPath2();
            topPath.addArc(bounds.copy(), startAngle, endAngle - startAngle);
            list.addItem(topPath);
            GraphicsPath2 bottomPath = new GraphicsPath2();
            bottomPath.addArc(bounds.getX(), bounds.getY() + depth, bounds.getWidth(), bounds.getHeight(), endAngle, startAngle - endAngle);
            list.addItem(bottomPath);
            // vertical edges are only drawn where the angle lies on the horizontal axis
            if (((int)MathHelper.round(startAngle, (short)1)) % 180 == 0) {
                GraphicsPath2 leftPath = new GraphicsPath2();
                leftPath.addLine(startPoint.getX(), startPoint.getY() + depth, startPoint.getX(), startPoint.getY());
                list.addItem(leftPath);
            }

            if (((int)MathHelper.round(endAngle, (short)1)) % 180 == 0) {
                GraphicsPath2 rightPath = new GraphicsPath2();
                rightPath.addLine(endPoint.getX(), endPoint.getY(), endPoint.getX(), endPoint.getY() + depth);
                list.addItem(rightPath);
            }

        }

        return list;
    }

    @Override
    public Object cloneT() {
        return copy();
    }

    /**
     * Stores the start and end of one arc stretch with its two edge points. Despite the slot's
     * name, the second angle is used as an end angle. Equality and hash use the same four values,
     * so equal segments hash alike.
     */
    private static class AngularSegment extends ObservableBase {
        private float startAngle;
        private float sweepAngle;
        private PointF2 startPoint = new PointF2();
        private PointF2 endPoint = new PointF2();

        public AngularSegment() {
        }

        /**
         * The points are written into the segment's own PointF2 objects through copyTo, not stored
         * by reference.
         */
        public AngularSegment(float startAngle, float sweepAngle, PointF2 startPoint, PointF2 endPoint) {
            this.startAngle = startAngle;
            this.sweepAngle = sweepAngle;
            startPoint.copyTo(this.startPoint);
            endPoint.copyTo(this.endPoint);
        }

        public final float getStartAngle() {
            return startAngle;
        }

        public final float getSweepAngle() {
            return sweepAngle;
        }

        public final PointF2 getStartPoint() {
            return startPoint;
        }

        public final PointF2 getEndPoint() {
            return endPoint;
        }

        public void copyTo(AngularSegment target) {
            target.startAngle = this.startAngle;
            target.sweepAngle = this.sweepAngle;
            this.startPoint.copyTo(target.startPoint);
            this.endPoint.copyTo(target.endPoint);
        }

        public AngularSegment duplicate() {
            AngularSegment ret = new AngularSegment();
            copyTo(ret);
            return ret;
        }

        @Override
        public Object clone() {
            return duplicate();
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(
                this.startAngle,
                this.sweepAngle,
                this.startPoint,
                this.endPoint);
        }

        private boolean sameAs(AngularSegment other) {
            return (other.startAngle == this.startAngle)
                && (other.sweepAngle == this.sweepAngle)
                && ObjectUtils.referenceOrEquals(other.startPoint, this.startPoint)
                && ObjectUtils.referenceOrEquals(other.endPoint, this.endPoint);
        }

        /**
         * Null returns false, and the same reference returns true. Otherwise both angles must
         * match exactly and both points must be equal through ObjectUtils.referenceOrEquals.
         */
        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof AngularSegment)) {
                return false;
            }

            return sameAs((AngularSegment)obj);
        }

        @Override
        public Object Clone() {
            return duplicate();
        }

        /**
         * Casts the target, so passing anything other than an AngularSegment throws
         * ClassCastException.
         */
        @Override
        public void CloneTo(
            Object target) {
            copyTo((AngularSegment)target);
        }
    }
}

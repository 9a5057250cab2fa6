/*
 * Builds a path gradient paint from a GraphicsPath2 or a point array, and keeps its colors, center
 * point, blend and interpolation colors in line with the path. Each constructor validates its
 * input and calls initialize. Initialize checks the path and wrap mode, stores the path with its
 * extent, and resets only the parts whose flags are true. The setters store their value first,
 * then call initialize with flags that spare that value. The focus methods replace the blend with
 * a triangular falloff or with a bell-shaped falloff sampled from an error-function series.
 * Rendering is handed to PaintFactory, and deepClone rebuilds the mutable parts for the copy.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.engine.imaging.drawing.internal.collections.ObjectList;
import com.belvovio.parser.internal.engine.imaging.drawing.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.engine.imaging.drawing.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.engine.imaging.drawing.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.engine.imaging.drawing.internal.exceptions.NullReferenceException;
import com.belvovio.parser.internal.engine.imaging.drawing.internal.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;
import com.belvovio.parser.internal.paint.PaintFactory;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.EnumBase;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class PathGradientBrush extends TransformablePaint {
    /**
     * Colors along the path outline. setSurroundColors keeps at most one per path point, and
     * getSurroundColors hands out copies.
     */
    private DrawingColor[] surroundColors;
    private DrawingColor centerColor = new DrawingColor();

    /**
     * The path constructor stores a deepClone of its argument, and getPath returns a deepClone
     * rather than this object.
     */
    private GraphicsPath2 path;
    private int wrapMode = WrapMode.clamp;

    private PointF2 centerPoint = new PointF2();
    private PointF2 focusPoint = new PointF2();

    /**
     * Extent of the path, refreshed on every initialize call whatever the flags are.
     */
    private Extent bounds = new Extent();
    /**
     * Holds a single entry at position 0 after each reset; setInterpolationColors replaces it.
     */
    private GradientData interpolationColors;
    /**
     * The first array holds blend positions and the second the matching factors. setBlend requires
     * equal lengths and, when there is more than one entry, positions running from 0 to 1.
     */
    private FloatBufferPair blend;

    private boolean focusScalesEnabled = false;
    private boolean focusChanged = false;
    /**
     * Last focus position and peak factor given to a focus method; both start at 1.
     */
    private float scale = 1.0f;
    private float focus = 1.0f;
    /**
     * Becomes true in setInterpolationColors. While it is true, getBlend returns null and
     * getInterpolationColors stops rebuilding its default.
     */
    private boolean interpolationSet = false;
    private boolean blendSet = false;

    public PathGradientBrush(GraphicsPath2 path) {
        // Stores a deepClone instead of the caller's path object. A null path goes through to
        // initialize, which throws. The final false gives this constructor a different default
        // center color than the point-array constructors.
        initialize(path != null ? (GraphicsPath2)path.deepClone() : null,
                WrapMode.clamp, true, true, true, true, false);
    }

    public PathGradientBrush(IntPoint[] points) {
        this(points, WrapMode.clamp);
    }

    public PathGradientBrush(PointF2[] points) {
        this(points, WrapMode.clamp);
    }

    public PathGradientBrush(IntPoint[] points, int wrapMode) {
        if (points == null) {

            ArgumentNullException ex = new ArgumentNullException("Argument 'points' cannot be null");

            throw ex;
        }
        // An empty array or a single point is rejected here, before any path is built.
        if (points.length < 2) {

            OutOfMemoryException ex = new OutOfMemoryException("Gradient points count must be 2 or more");

            throw ex;
        }

        // A fresh path built for this brush, so it is stored without another clone.
        GraphicsPath2 path = new GraphicsPath2();
        path.addPoints(points);
        initialize(path, wrapMode, true, true, true, true);
    }

    public PathGradientBrush(PointF2[] points, int wrapMode) {
        if (points == null) {

            ArgumentNullException ex = new ArgumentNullException("Argument 'points' cannot be null");

            throw ex;
        }
        if (points.length < 2) {

            OutOfMemoryException ex = new OutOfMemoryException("Gradient points count must be 2 or more");

            throw ex;
        }

        GraphicsPath2 path = new GraphicsPath2();
        path.addPoints(points);

        initialize(path, wrapMode, true, true, true, true);
    }

    /**
     * Six-flag form: passes true for centerColorNotEnteredByUser, so the center color falls back
     * to the default used by the point-array constructors.
     */
    private void initialize(GraphicsPath2 path, int wrapMode,
                            boolean allowResetColors, boolean allowResetCenterPoint, boolean allowResetBlend, boolean allowResetInterpolationColors) {

        initialize(path, wrapMode, allowResetColors, allowResetCenterPoint, allowResetBlend, allowResetInterpolationColors, true);
    }

    /**
     * Resets each part whose flag is true: interpolation colors, blend, center and surround
     * colors, and the center point. A setter passes false for the part it has just assigned, so
     * that value is not overwritten.
     */
    private void initialize(GraphicsPath2 path, int wrapMode,
                            boolean allowResetColors, boolean allowResetCenterPoint, boolean allowResetBlend, boolean allowResetInterpolationColors, boolean centerColorNotEnteredByUser) {
        if (path == null) {

            ArgumentNullException ex = new ArgumentNullException("Argument path cannot be null");

            throw ex;
        }
        // These checks run before anything is assigned, so a rejected path or wrap mode leaves the
        // brush as it was.
        if (path.getBounds().isEmpty()) {

            throw new OutOfMemoryException("Argument path cannot be empty");
        }
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {

            InvalidEnumException ex = new InvalidEnumException("Argument value [" + wrapMode + "] is invalid for Enum type 'wrapMode'");

            throw ex;
        }

        this.path = path;
        this.wrapMode = wrapMode;
        bounds = path.getExtent();

        if (allowResetInterpolationColors) {
            // Default interpolation colors: one color from ARGB 0 at position 0.
            interpolationColors = new GradientData(1);

            interpolationColors.getColors()[0] = DrawingColor.fromArgb(0);
            interpolationColors.getValues()[0] = 0f;
        }

        if (allowResetBlend) {
            // Default blend: a single factor of 1 at position 0, frozen.
            blend = new FloatBufferPair(1);

            blend.setSecondUnchecked(new float[]{1f});
            blend.setFirstUnchecked(new float[]{0f});
            blend.freeze();
        }

        if (allowResetColors) {
            // Point-array constructors arrive here with true and the path constructor with false,
            // so the two start with different center colors. Either way the surround colors get
            // one default entry.
            if (centerColorNotEnteredByUser) {
                DrawingColor.knownColor35().copyTo(centerColor);
            } else
                DrawingColor.knownColor164().copyTo(centerColor);

            surroundColors = new DrawingColor[] {DrawingColor.knownColor164()};
        }

        // The center is averaged over a flipped clone, so the stored path itself is not flipped.
        GraphicsPath2 p = (GraphicsPath2)path.deepClone();
        p.flipAll();

        PointF2[] points = p.getPoints();

        // Only the constructors pass true, so this loop adds onto the centerPoint created with the
        // object rather than onto an earlier center.
        if (allowResetCenterPoint) {
            // The center point is the average of the path points.
            for (int i = 0; i < points.length; i++) {
                centerPoint.setX(centerPoint.getX() + points[i].getX());
                centerPoint.setY(centerPoint.getY() + points[i].getY());
            }

            // Dividing the sums by the point count gives the mean. For flipped points (0,0),
            // (4,0), (4,2) and (0,2), the sums are (8,4) and the center is (2,1).
            centerPoint.setX(centerPoint.getX() / points.length);
            centerPoint.setY(centerPoint.getY() / points.length);
        }
    }

    @Override
    public Paint getPaint() {
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Each call wraps this brush in a new PaintFactory and returns the context that factory
        // creates.
        return new PaintFactory(this).createContext3(cm, deviceBounds, userBounds, xform, hints);
    }

    @Override
    public int getTransparency() {
        // isChanged() decides the result: true gives OPAQUE and false gives TRANSLUCENT.
        if (isChanged())
            return java.awt.Transparency.OPAQUE;

        return java.awt.Transparency.TRANSLUCENT;
    }

    public GraphicsPath2 getPath() {
        return (GraphicsPath2)path.deepClone();
    }

    public FloatBufferPair getBlend() {
        // Once interpolation colors are set explicitly, no blend is reported and null is returned.
        if (!interpolationSet) {
            // Rebuilds the one-entry default, a factor of 1 at position 0, when the field is null.
            if (blend == null) {
                float[] f = new float[] {1f};
                FloatBufferPair p = new FloatBufferPair();

                p.setSecondUnchecked(f);
                p.setFirstUnchecked(new float[] {0f});
                blend = p;
            }

            return blend;
        }
        return null;
    }

    public void setBlend(FloatBufferPair value) {
        if (value == null) {

            NullReferenceException ex = new NullReferenceException("The blend value cannot be null");

            throw ex;
        }
        // Positions and factors must pair up one to one.
        if (value.getFirst().length != value.getSecond().length) {

            ArgumentOutOfRangeException ex = new ArgumentOutOfRangeException("Requested diapason exceeds array size");

            throw ex;
        }

        // With two or more entries the positions must start at 0 and end at 1. So {0, 0.4, 1}
        // passes, while {0.2, 1} or {0, 0.9} throws. A single entry is accepted at any position.
        if (value.getFirst().length > 1 && !(value.getFirst()[0] == 0f && value.getFirst()[value.getFirst().length - 1] == 1f)) {

            ArgumentException ex = new ArgumentException("Parameter's value is invalid");

            throw ex;
        }

        // Stores the caller's object itself and freezes it; blendSet records that the blend was
        // set explicitly.
        blend = value;
        blend.freeze();
        blendSet = true;
    }

    public DrawingColor getCenterColor() {
        // Returns the stored color object rather than a copy, so changes made to it alter the
        // brush.
        return centerColor;
    }

    public void setCenterColor(DrawingColor value) {
        // The value is copied in first, and initialize runs with allowResetColors false so the new
        // center color survives. The interpolation colors go back to their one-entry default.
        value.copyTo(centerColor);
        initialize(path, wrapMode, false, false, false, true);
    }

    public PointF2 getCenterPoint() {
        // Returns the stored point object itself, not a copy.
        return centerPoint;
    }

    public void setCenterPoint(PointF2 value) {
        // The point is copied in and not recomputed, because initialize gets allowResetCenterPoint
        // false; only the bounds are refreshed.
        value.copyTo(centerPoint);
        initialize(path, wrapMode, false, false, false, false);
    }

    /**
     * Gets the focus point.
     *
     * @return the focus point.
     */
    public PointF2 getFocusPoint() {
        return focusPoint;
    }

    /**
     * Copies the given point into the focus point.
     *
     * @param point the point whose coordinates become the focus point.
     */
    public void copyFocusPointTo(PointF2 point) {
        point.copyTo(focusPoint);
    }

    /**
     * Gets the interpolation colors; a default single-entry set is built unless
     * interpolation colors were set explicitly.
     */
    public GradientData getInterpolationColors() {
        // While interpolationSet is false, each call replaces the field with a new entry holding a
        // copy of the empty color at position 0. This discards whatever initialize or a focus
        // method stored there.
        if (!interpolationSet) {
            float[] v = new float[1];

            v[0] = 0f;
            GradientData d = new GradientData();

            d.setColors(new DrawingColor[] {DrawingColor.empty.copy()});
            d.setValues(v);
            interpolationColors = d;
        }

        return interpolationColors;
    }

    public void setInterpolationColors(GradientData value) {
        // The flags switch first: getBlend returns null from now on, and blendSet no longer holds.
        interpolationSet = true;
        blendSet = false;

        if (value == null)
            throw new NullPointerException("The InterpolationColors value cannot be null");

        interpolationColors = value;

        // Resets the blend but keeps the new interpolation colors, because
        // allowResetInterpolationColors is false.
        initialize(path, wrapMode, false, false, true, false);
    }

    public Extent getBounds() {
        return bounds;
    }

    public DrawingColor[] getSurroundColors() {
        if (surroundColors == null) {
            // With no stored colors, a one-entry default is returned. Otherwise every element of
            // the result is a copy() of the stored one.
            return new DrawingColor[] {DrawingColor.knownColor164()};
        } else {
            DrawingColor[] result = new DrawingColor[surroundColors.length];

            for (int i = 0; i < surroundColors.length; i++) {
                result[i] = surroundColors[i].copy();
            }

            return result;
        }
    }

    public void setSurroundColors(DrawingColor[] value) {
        if (value == null) {

            NullReferenceException ex = new NullReferenceException("Argument value cannot be null");

            throw ex;
        }
        if (value.length == 0) {

            ArgumentException ex = new ArgumentException("Argument value cannot be empty");

            throw ex;
        }
        // There may not be more colors than the path has points.
        if (value.length > path.getPointCount()) {

            // A path with four points accepts one to four colors; a fifth is rejected here.
            ArgumentException ex = new ArgumentException("Parameter is not valid");

            throw ex;
        }

        // A trailing run of empty colors is trimmed down to its first entry.
        ObjectList<DrawingColor> surroundDrawingColorList = new ObjectList<DrawingColor>(value.length);

        // trimStartIndex marks where the current run of empty colors began. It equals value.length
        // whenever the last color seen is not empty.
        int trimStartIndex = value.length;
        for (int i = 0; i < value.length; i++) {
            if (value[i].isEmpty()) {
                if (trimStartIndex == value.length)
                    trimStartIndex = i; // save beginning of possible run
            } else
                trimStartIndex = value.length; // reset
            surroundDrawingColorList.addItem(value[i].copy());
        }

        // Removes entries from the end down to the one after the run start, working backward so
        // the indices stay valid. For {A, empty, empty, empty}, trimStartIndex is 1 and {A, empty}
        // is kept. With no trailing empty the loop does not run, and all-empty input keeps one
        // entry.
        for (int i = value.length - 1; i >= trimStartIndex + 1; i--) {
            surroundDrawingColorList.remove(i);
        }

        surroundColors = surroundDrawingColorList.toArray(new DrawingColor[surroundDrawingColorList.size()]);

        // Surround colors stay as set because allowResetColors is false, while interpolation
        // colors return to their default.
        initialize(path, wrapMode, false, false, false, true);
    }

    public TransformMatrix getTransform3() {
        return getTransform();
    }

    public void setTransform5(TransformMatrix value) {
        setTransform4(value);
    }

    public int getWrapMode() {
        return wrapMode;
    }

    public void setWrapMode(int value) {
        // Checked against the WrapMode registration. Unlike initialize, this setter changes
        // nothing else.
        if (!EnumBase.isDefined(WrapMode.class, value)) {

            InvalidEnumException ex = new InvalidEnumException("The value of argument 'value' is invalid for Enum type 'WrapMode'");

            throw ex;
        }
        this.wrapMode = value;
    }

    /**
     * Updates this PathGradientBrush with the product of itself and a Matrix object
     *
     * @param matrix The Matrix object by which to multiply the geometric transform.
     */
    public void multiplyTransform(TransformMatrix matrix) {
        concatenate2(matrix);
    }

    /**
     * Updates this PathGradientBrush with the product of itself and a Matrix object using the specified  MatrixOrder.
     *
     * @param matrix The Matrix object by which to multiply the geometric transform.
     * @param order  the matrix order.
     */
    public void multiplyTransformWithOrder(TransformMatrix matrix, int order) {
        applyMatrix(matrix, order);
    }

    /**
     * Resets the local geometric transform.
     */
    public void resetTransform() {
        super.reset();
    }

    /**
     * Rotates the local geometric transform by the specified angle.
     *
     * @param angle The angle of rotation.
     */
    public void rotateTransform(float angle) {
        super.rotate(angle);
    }

    /**
     * Rotates the local geometric transform by the specified angle.
     *
     * @param angle The angle of rotation.
     * @param order the matrix order.
     */
    public void rotateTransformWithOrder(float angle, int order) {
        super.rotate(angle, order);
    }

    public void translateTransform(float dx, float dy) {
        super.translate(dx, dy);
    }

    public void translateTransformWithOrder(float dx, float dy, int order) {
        super.translate(dx, dy, order);
    }

    public void setFocus(float scales) {
        // Uses a peak factor of 1, so setFocus(0.5f) gives blend factors {0, 1, 0} at positions
        // {0, 0.5, 1}.
        setFocusScales(scales, 1.0f);
    }

    // Builds a triangular blend whose peak lies at the focus.
    private boolean setSimpleFocusBlend(float focus, float scale) {
        this.focus = focus;
        this.scale = scale;

        // An interior focus needs three points: start, focus and end. At 0 or 1 the focus
        // coincides with an end, so two points suffice.
        int bufferLength = 3;

        if (focus == 0f || focus == 1f) {
            // In the case where focus is at an edge,
            // we need one fewer sample point.
            bufferLength = 2;
        }

        // The arrays are replaced only when the length must change; otherwise the existing ones
        // are overwritten in place below.
        if (getBlend().getFirst().length != bufferLength) {
            float[] v = new float[bufferLength];

            if (v == null) {

                throw new OutOfMemoryException();
            }

            float[] v1 = new float[bufferLength];

            if (v1 == null) {

                throw new OutOfMemoryException();
            }

            // Replacing a non-empty old blend also clears both explicit-set flags.
            if (getBlend().getFirst().length != 0) {
                getBlend().setSecondUnchecked(null);
                getBlend().setFirstUnchecked(null);
                interpolationSet = false;
                blendSet = false;
            }

            getBlend().setSecondUnchecked(v);
            getBlend().setFirstUnchecked(v1);
        }

        // Interpolation colors are cut back to a single entry, then set to RGBA (0,0,0,0) at
        // position 0.
        if (interpolationColors.getColors().length != 1) {
            interpolationColors.setColors(new DrawingColor[] {DrawingColor.fromArgb(0)});
            interpolationColors.setValues(new float[] {0f});
        }

        interpolationColors.getColors()[0] = DrawingColor.fromRgba(0, 0, 0, 0);
        interpolationColors.getValues()[0] = 0f;

        // With scale 0.8, focus 0 gives positions {0, 1} and factors {0.8, 0}. Focus 1 gives {0,
        // 1} and {0, 0.8}. Focus 0.3 gives {0, 0.3, 1} and {0, 0.8, 0}.
        if (focus == 0f) {
            getBlend().getFirst()[0] = focus;
            getBlend().getSecond()[0] = scale;
            getBlend().getFirst()[1] = 1f;
            getBlend().getSecond()[1] = 0f;
        } else if (focus == 1f) {
            getBlend().getFirst()[0] = 0f;
            getBlend().getSecond()[0] = 0f;
            getBlend().getFirst()[1] = focus;
            getBlend().getSecond()[1] = scale;
        } else {
            getBlend().getFirst()[0] = 0f;
            getBlend().getSecond()[0] = 0f;
            getBlend().getFirst()[1] = focus;
            getBlend().getSecond()[1] = scale;
            getBlend().getFirst()[2] = 1f;
            getBlend().getSecond()[2] = 0f;
        }

        return true;
    }

    private void setFocusScalesEnabled(boolean value) {
        // Every call sets focusChanged to true, whichever value is passed.
        focusScalesEnabled = value;
        focusChanged = true;
    }

    public void setFocusScales(float xScale, float yScale) {
        // Passes true, so focus scales are enabled and the triangular blend is built.
        setFocusScalesInternal(xScale, yScale, true);
    }

    private void setFocusScalesInternal(float xScale, float yScale, boolean resetFocusAndScaleSaves) {
        // Both arguments are checked before any state changes, so an out-of-range call leaves the
        // brush as it was. The bounds 0 and 1 themselves are allowed.
        if (xScale > 1f || xScale < 0f) {

            throw new ArgumentException("Parameter 'focus' is not valid");
        }

        if (yScale > 1f || yScale < 0f) {

            throw new ArgumentException("Parameter 'scale' is not valid");
        }

        setFocusScalesEnabled(resetFocusAndScaleSaves);

        this.focus = xScale;
        this.scale = yScale;

        // Reset the blend and the interpolation colors.
        initialize(path, wrapMode, false, false, true, true);

        // The blend is built after initialize, whose reset would otherwise replace it with the
        // one-entry default.
        setSimpleFocusBlend(xScale, yScale);
    }

    public void setFocusPlain(float focus) {
        // Full peak factor, so setFocusPlain(f) is the same as setFocusScalesPlain(f, 1).
        setFocusScalesPlain(focus, 1f);
    }

    // Like setFocusScales, but builds a bell-shaped blend.
    public void setFocusScalesPlain(float xScale, float yScale) {
        if (xScale > 1f || xScale < 0f) {

            throw new ArgumentException("Parameter 'focus' is not valid");
        }

        if (yScale > 1f || yScale < 0f) {

            throw new ArgumentException("Parameter 'scale' is not valid");
        }

        // Unlike setFocusScales, this disables focus scales. The bell blend from buildFocusBlend
        // then goes through setBlend, which validates it, freezes it and sets blendSet.
        setFocusScalesEnabled(false);
        this.focus = xScale;
        this.scale = yScale;
        initialize(path, wrapMode, false, false, true, true);
        buildFocusBlend(xScale, yScale);
    }

    // Builds a bell-shaped blend from error-function falloffs on each side of the focus.
    private void buildFocusBlend(float xScale, float yScale) {
        this.focus = xScale;
        this.scale = yScale;

        // A focus at an edge needs only one side of the curve.
        int bufferLength = xScale != 0f && xScale != 1f ? 511 : 256;

        // Slot layout for an interior focus: index 0 is (0, 0), 1 to 254 rise toward the focus,
        // 255 is (focus, yScale), 256 to 509 fall away, and 510 is (1, 0). An edge focus uses 256
        // slots covering one side only.
        float[] amountSamples = new float[bufferLength];
        float[] positionSamples = new float[bufferLength];
        float contributionFactor = 2.0f;

        if (xScale == 0f) {
            // Focus 0: the peak sits in slot 0, the falling side fills slots 1 to 254, and the
            // curve ends at (1, 0) in slot 255.
            positionSamples[0] = xScale;
            amountSamples[0] = yScale;

            fillBlendSamplesWithOffset(positionSamples, amountSamples, 0, xScale, yScale, 2.0f);

            positionSamples[bufferLength - 1] = 1f;
            amountSamples[bufferLength - 1] = 0f;
        } else if (xScale == 1f) {
            // Focus 1: the rising side fills slots 1 to 254 from (0, 0) up to the peak in slot
            // 255.
            positionSamples[0] = 0f;
            amountSamples[0] = 0f;

            fillBlendSamples(positionSamples, amountSamples, xScale, yScale, 2.0f);

            positionSamples[bufferLength - 1] = xScale;
            amountSamples[bufferLength - 1] = yScale;
        } else {
            positionSamples[0] = 0f;
            amountSamples[0] = 0f;

            fillBlendSamples(positionSamples, amountSamples, xScale, yScale, 2.0f);

            // The middle sample is the point of maximum weight.
            positionSamples[255] = xScale;
            amountSamples[255] = yScale;

            // Offset 255 makes the falling samples land in slots 256 to 509, right after the peak.
            fillBlendSamplesWithOffset(positionSamples, amountSamples, 255, xScale, yScale, 2.0f);

            positionSamples[bufferLength - 1] = 1f;
            amountSamples[bufferLength - 1] = 0f;
        }

        FloatBufferPair blend = new FloatBufferPair();

        blend.setSecond(amountSamples);
        blend.setFirst(positionSamples);
        // setBlend accepts this array because its positions start at 0 and end at 1 in all three
        // layouts.
        setBlend(blend);
    }

    /**
     * Fills slots 1 to 254 with a rising curve over (0, xScale). Each amount is yScale times (C(x)
     * - C(0)) / (C(xScale) - C(0)), where C(x) = (1 + erf) / 2, so it climbs from 0 toward yScale.
     * Callers never pass xScale 0 here, so sigma and delta are nonzero.
     */
    private void fillBlendSamples(float[] positionSamples, float[] amountSamples, float xScale, float yScale, float contributionFactor) {
        // With contributionFactor 2, sigma is xScale / 4, so both ends of the range lie two sigmas
        // from the median.
        float sigma = xScale / (contributionFactor * 2.0f);

        // The median of the curve is focus / 2, since the sample space is [0, focus].
        float median = xScale / 2.0f;

        // Spacing between buffer values.
        float delta = xScale / 255.0f;

        // xOffset is the curve value at 0, and normRatio is the curve's rise from 0 to xScale;
        // together they rescale samples to the range 0 to yScale.
        float xOffset = 0.5f * (1f + erf(0f, sigma, median));

        float normRatio = (0.5f * (1f + erf(xScale, sigma, median)) - xOffset);

        // For example, with xScale 0.5 the median is 0.25. A point there has erf 0, and because
        // the series is odd it gets exactly yScale / 2.
        float x = delta;

        for (int frame = 1; frame < 255; frame++) {
            positionSamples[frame] = x;
            amountSamples[frame] = yScale / normRatio * (0.5f *
                    (1f + erf(x, sigma, median)) - xOffset);

            x += delta;
        }
    }

    /**
     * Mirror of fillBlendSamples over (xScale, 1), writing slots offset + 1 to offset + 254. It
     * uses 1 - erf, so the amount falls from yScale just past the focus toward 0 near 1. Callers
     * never pass xScale 1 here, so sigma stays nonzero.
     */
    private void fillBlendSamplesWithOffset(float[] positionSamples, float[] amountSamples, int offset, float xScale, float yScale, float contributionFactor) {
        float sigma = (1f - xScale) / (contributionFactor * 2.0f);

        // The sampling range here is [xScale, 1.0].
        float median = (1f + xScale) / 2.0f;

        // Spacing between buffer samples over [xScale, 1].
        float delta = (1f - xScale) / 255.0f;

        // xOffset is the falling curve's value at 1, and normRatio is its drop from xScale to 1.
        float xOffset = 0.5f * (1f - erf(1.0f, sigma, median));

        // Starts one step past the focus, because the caller stores the focus sample itself.
        float x = xScale + delta;
        float normRatio = (0.5f * (1f - erf(xScale, sigma, median)) - xOffset);

        for (int frame = 1; frame < 255; frame++) {
            positionSamples[frame + offset] = x;
            amountSamples[frame + offset] = yScale / normRatio * (0.5f *
                    (1f - erf(x, sigma, median)) - xOffset);
            x += delta;
        }
    }

    // Series approximation of the error function of (x - median) / (sigma * sqrt(2)).
    float erf(float x, float sigma, float median) {
        // Only odd powers of y appear, so the result at the median is 0 and points equally far on
        // either side give opposite values. In both fill methods the range ends lie two sigmas
        // from the median, so y stays within about plus or minus 1.41.
        float m2PI = (float)(2.0 / Math.sqrt(Math.PI));

        float y = (float)((x - median) / sigma / Math.sqrt(2));
        double y3 = Math.pow(y, 3.0d);
        double y5 = Math.pow(y, 5.0d);
        double y7 = Math.pow(y, 7.0d);
        double y9 = Math.pow(y, 9.0d);
        double y11 = Math.pow(y, 11.0d);

        float a = (float)(y - y3 / 3.0d + y5 / 10.0d - y7 / 42.0d + y9 / 216.0d - y11 / 1420.0d);
        return m2PI * a;
    }

    public void scaleTransform(float dx, float dy) {
        super.scale(dx, dy);
    }

    public void scaleTransformWithOrder(float dx, float dy, int order) {
        super.scale(dx, dy, order);
    }


    @Override
    public Object deepClone() {
        // The clone starts from copyWithTransform. The steps below give it its own path,
        // interpolation colors and blend arrays, plus copies of the center point, center color and
        // bounds.
        final PathGradientBrush lightGraphPathGradientBrush = (PathGradientBrush)this.copyWithTransform();

        if (lightGraphPathGradientBrush.surroundColors != null) {
            ArrayUtils.copy(lightGraphPathGradientBrush.surroundColors, 0,
                    lightGraphPathGradientBrush.surroundColors, 0,
                    lightGraphPathGradientBrush.surroundColors.length);
        }
        if (lightGraphPathGradientBrush.path != null) {
            lightGraphPathGradientBrush.path = (GraphicsPath2)lightGraphPathGradientBrush.path.deepClone();
        }

        if (this.interpolationColors != null) {
            lightGraphPathGradientBrush.interpolationColors = new GradientData();

            if (this.interpolationColors.getColors() != null) {
                // clone() makes a new array, but its DrawingColor elements are the same objects
                // used by this brush.
                lightGraphPathGradientBrush.interpolationColors.setColors(this.interpolationColors.getColors().clone());
            }

            if (this.interpolationColors.getValues() != null) {
                lightGraphPathGradientBrush.interpolationColors.setValues(this.interpolationColors.getValues().clone());
            }
        }

        if (this.blend != null) {
            lightGraphPathGradientBrush.blend = new FloatBufferPair();

            if (this.blend.getSecond() != null) {
                // These are primitive float arrays, so their clones are full copies.
                lightGraphPathGradientBrush.blend.setSecondUnchecked(this.blend.getSecond().clone());
            }

            if (this.blend.getFirst() != null) {
                lightGraphPathGradientBrush.blend.setFirstUnchecked(this.blend.getFirst().clone());
            }

            // The frozen state carries over, so a frozen blend stays frozen in the copy.
            lightGraphPathGradientBrush.blend.frozen = this.blend.frozen;
        }
        lightGraphPathGradientBrush.centerPoint = this.centerPoint.copy();
        lightGraphPathGradientBrush.centerColor = this.centerColor.copy();
        lightGraphPathGradientBrush.bounds = this.bounds.copy();

        // Flags and plain values are copied as they are.
        lightGraphPathGradientBrush.focusScalesEnabled = this.focusScalesEnabled;
        lightGraphPathGradientBrush.focusChanged = this.focusChanged;
        lightGraphPathGradientBrush.scale = this.scale;
        lightGraphPathGradientBrush.focus = this.focus;
        lightGraphPathGradientBrush.interpolationSet = this.interpolationSet;
        lightGraphPathGradientBrush.blendSet = this.blendSet;
        lightGraphPathGradientBrush.focusPoint = this.focusPoint;
        lightGraphPathGradientBrush.wrapMode = this.wrapMode;

        return lightGraphPathGradientBrush;
    }

}

/*
 * Holds the settings of a paint defined by a path: a center color and center point, colors for the
 * path's points, a blend of positions and factors or a set of interpolation colors, a wrap mode
 * and focus scales. The object serves as its own java.awt.Paint, and its contexts come from
 * TilePaintFactory. Every constructor ends in the seven-argument initialize, which validates the
 * path and wrap mode, caches the bounds and resets whichever settings its flags select. Several
 * setters store their value and then call initialize again, so one setter can reset another
 * setting: setCenterColor and setSurroundColors reset the interpolation colors,
 * setInterpolationColors resets the blend, and setSigmaBellShape resets both before building its
 * own blend.
 */
package com.belvovio.parser.internal.c.a.s.internal.graphics3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.paint2.TilePaintFactory;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class DrawParams extends Paint2 {
    private FloatArrayPair blend;
    /**
     * Written in place through copyTo, so an instance returned by getCenterColor keeps reflecting
     * later changes.
     */
    private Color2 centerColor = new Color2();
    /**
     * Filled by the constructors as the mean of the flattened path points, or overwritten in place
     * by setCenterPoint.
     */
    private PointF2 centerPoint = new PointF2();
    private PointF2 focusScales = new PointF2();
    private RectangleF2 bounds = new RectangleF2();
    private Color2[] surroundColors;
    private ArrayBuffer interpolationColors;
    /**
     * Wrap mode code, checked against FormatEntry's defined values whenever initialize or
     * setWrapMode receives it; 4 is the default here and in the constructors.
     */
    private int wrapMode = 4;
    private GraphicsPath2 path;
    private boolean triangularShape = false;
    private boolean shapeSet = false;
    /**
     * Bell-curve parameters last accepted by setSigmaBellShape, each within 0 to 1.
     */
    private float focus = 1.0f;
    private float scale = 1.0f;
    /**
     * Once true, getBlend returns null and getInterpolationColors returns the stored buffer
     * instead of a fresh default; setInterpolationColors is the method that sets it.
     */
    private boolean interpolationColorsSet = false;
    private boolean blendSet = false;

    /**
     * The path is deep-cloned so later edits to the caller's path do not reach this paint; a null
     * path passes through and is rejected by initialize. blackCenter is false here, so the center
     * starts white, unlike the point-array constructors.
     */
    public DrawParams(GraphicsPath2 graphicsPath2) {
        initialize(graphicsPath2 != null ? (GraphicsPath2) graphicsPath2.deepClone() : null, 4, true, true, true, true, false);
    }

    public DrawParams(PointF2[] points) {
        this(points, 4);
    }

    /**
     * At least two points are needed; they are joined as lines into a new path, and the center
     * starts black because the six-argument initialize passes blackCenter as true.
     */
    public DrawParams(PointF2[] points, int wrapMode) {
        if (points == null) {
            throw new ArgumentNullException("Argument 'points' cannot be null");
        }
        if (points.length < 2) {
            throw new OutOfMemoryException("Gradient points count must be 2 or more");
        }
        GraphicsPath2 graphicsPath2 = new GraphicsPath2();
        graphicsPath2.addLines(points);
        initialize(graphicsPath2, wrapMode, true, true, true, true);
    }

    private void initialize(GraphicsPath2 graphicsPath2, int wrapMode, boolean initColors, boolean initCenterPoint, boolean initBlend, boolean initInterpolationColors) {
        initialize(graphicsPath2, wrapMode, initColors, initCenterPoint, initBlend, initInterpolationColors, true);
    }

    /**
     * All validation happens before any field is written, so a failing call leaves the existing
     * state intact. Setters pass false for the settings they must keep.
     */
    private void initialize(GraphicsPath2 graphicsPath2, int wrapMode, boolean initColors, boolean initCenterPoint, boolean initBlend, boolean initInterpolationColors, boolean blackCenter) {
        if (graphicsPath2 == null) {
            throw new ArgumentNullException("Argument path cannot be null");
        }
        if (graphicsPath2.getBounds().isEmpty()) {
            throw new OutOfMemoryException("Argument path cannot be empty");
        }
        if (!EnumBase.isDefined(FormatEntry.class, wrapMode)) {
            throw new InvalidEnumArgumentException(String.format("Argument value [%s] is invalid for Enum type 'wrapMode'", Integer.valueOf(wrapMode)));
        }
        this.path = graphicsPath2;
        this.wrapMode = wrapMode;
        // Bounds are recomputed on every call, including from setters.
        this.bounds = graphicsPath2.getBoundsF();
        if (initInterpolationColors) {
            // Resets to a single entry at position 0 whose color is fromArgb(0).
            this.interpolationColors = new ArrayBuffer(1);
            this.interpolationColors.getItems()[0] = Color2.fromArgb(0);
            this.interpolationColors.getValues()[0] = 0.0f;
        }
        if (initBlend) {
            float[] factors = {1.0f};
            float[] positions = {0.0f};
            // Default blend is factor 1 at position 0, filled with the force methods and then
            // locked.
            this.blend = new FloatArrayPair(1);
            this.blend.forceSecondary(factors);
            this.blend.forcePrimary(positions);
            this.blend.lock();
        }
        if (initColors) {
            if (blackCenter) {
                Color2.getBlack().copyTo(this.centerColor);
            } else {
                Color2.getWhite().copyTo(this.centerColor);
            }
            this.surroundColors = new Color2[]{Color2.getWhite()};
        }
        // Works on a flattened clone so the stored path itself is not flattened.
        GraphicsPath2 flattenedPath = (GraphicsPath2) graphicsPath2.deepClone();
        flattenedPath.flatten();
        PointF2[] points = flattenedPath.getPoints();
        if (initCenterPoint) {
            // The center point is the average of the flattened path points.
            for (int i = 0; i < points.length; i++) {
                this.centerPoint.setX(this.centerPoint.getX() + points[i].getX());
                this.centerPoint.setY(this.centerPoint.getY() + points[i].getY());
            }
            // Divides the sums by the point count; points (0,0), (4,0) and (2,6) sum to (6,6) and
            // give (2,2).
            this.centerPoint.setX(this.centerPoint.getX() / points.length);
            this.centerPoint.setY(this.centerPoint.getY() / points.length);
        }
    }

    @Override
    public Paint getPaint() {
        // The object itself is the java.awt.Paint.
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel colorModel, Rectangle rectangle, Rectangle2D rectangle2D, AffineTransform affineTransform, RenderingHints renderingHints) {
        // A new TilePaintFactory wrapping this object is created on every call.
        return new TilePaintFactory(this).createPaintContext(colorModel, rectangle, rectangle2D, affineTransform, renderingHints);
    }

    @Override
    public int getTransparency() {
        // 1 and 3 are java.awt.Transparency.OPAQUE and TRANSLUCENT.
        return isOpaque() ? 1 : 3;
    }

    public GraphicsPath2 getPath() {
        // Returns a deep clone, so callers cannot change the stored path through it.
        return (GraphicsPath2) this.path.deepClone();
    }

    public FloatArrayPair getBlend() {
        // While interpolation colors are set, no blend is reported.
        if (this.interpolationColorsSet) {
            return null;
        }
        // Lazily builds the default single-entry blend; unlike the one from initialize, this pair
        // is not locked.
        if (this.blend == null) {
            float[] factors = {1.0f};
            float[] positions = {0.0f};
            FloatArrayPair floatArrayPair = new FloatArrayPair();
            floatArrayPair.forceSecondary(factors);
            floatArrayPair.forcePrimary(positions);
            this.blend = floatArrayPair;
        }
        return this.blend;
    }

    public void setBlend(FloatArrayPair floatArrayPair) {
        if (floatArrayPair == null) {
            throw new NullReferenceException("The blend value cannot be null");
        }
        // Positions (primary) and factors (secondary) must pair up one to one.
        if (floatArrayPair.getPrimary().length != floatArrayPair.getSecondary().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        // With more than one entry the positions must start at exactly 0 and end at exactly 1; a
        // single entry may sit at any position, as the default at 0 does.
        if (floatArrayPair.getPrimary().length > 1 && (floatArrayPair.getPrimary()[0] != 0.0f || floatArrayPair.getPrimary()[floatArrayPair.getPrimary().length - 1] != 1.0f)) {
            throw new ArgumentException("Parameter's value is invalid");
        }
        // The caller's pair is stored and locked, not copied.
        this.blend = floatArrayPair;
        this.blend.lock();
        this.blendSet = true;
    }

    public Color2 getCenterColor() {
        return this.centerColor;
    }

    public void setCenterColor(Color2 color2) {
        // The color is copied into the existing instance, then interpolation colors are reset to
        // their default.
        color2.copyTo(this.centerColor);
        initialize(this.path, this.wrapMode, false, false, false, true);
    }

    public PointF2 getCenterPoint() {
        return this.centerPoint;
    }

    public void setCenterPoint(PointF2 pointF2) {
        pointF2.copyTo(this.centerPoint);
        // With every flag false, initialize only revalidates the path and wrap mode and recomputes
        // the bounds.
        initialize(this.path, this.wrapMode, false, false, false, false);
    }

    public PointF2 getFocusScales() {
        return this.focusScales;
    }

    public void setFocusScales(PointF2 pointF2) {
        // No range check and no reset; only the stored point changes, in place.
        pointF2.copyTo(this.focusScales);
    }

    public ArrayBuffer getInterpolationColors() {
        // Until setInterpolationColors runs, each call replaces the field with a fresh single
        // EMPTY color at position 0, discarding what initialize stored.
        if (!this.interpolationColorsSet) {
            float[] positions = {0.0f};
            ArrayBuffer arrayBuffer = new ArrayBuffer();
            arrayBuffer.setItems(new Color2[]{Color2.EMPTY.copy()});
            arrayBuffer.setValues(positions);
            this.interpolationColors = arrayBuffer;
        }
        return this.interpolationColors;
    }

    public void setInterpolationColors(ArrayBuffer arrayBuffer) {
        this.interpolationColorsSet = true;
        this.blendSet = false;
        if (arrayBuffer == null) {
            throw new NullPointerException("The InterpolationColors value cannot be null");
        }
        this.interpolationColors = arrayBuffer;
        // initBlend true resets the blend to its locked default; the buffer itself is stored as
        // given, not copied.
        initialize(this.path, this.wrapMode, false, false, true, false);
    }

    public Color2[] getSurroundColors() {
        // Never returns null: a null field yields one white entry, and otherwise each color is
        // copied so callers cannot alter the stored ones.
        if (this.surroundColors == null) {
            return new Color2[]{Color2.getWhite()};
        }
        Color2[] colors = new Color2[this.surroundColors.length];
        for (int i = 0; i < this.surroundColors.length; i++) {
            colors[i] = this.surroundColors[i].copy();
        }
        return colors;
    }

    public void setSurroundColors(Color2[] colors) {
        if (colors == null) {
            throw new NullReferenceException("Argument value cannot be null");
        }
        if (colors.length == 0) {
            throw new ArgumentException("Argument value cannot be empty");
        }
        // There may not be more colors than the path has points.
        if (colors.length > this.path.getPointCount()) {
            throw new ArgumentException("Parameter is not valid");
        }
        // length marks where the current trailing run of empty colors begins, and goes back to
        // colors.length whenever a non-empty color follows.
        int length = colors.length;
        List list = new List(colors.length);
        // Find the start of the trailing run of empty colors; all but its first entry are dropped.
        for (int i = 0; i < colors.length; i++) {
            if (colors[i].isEmpty()) {
                if (length == colors.length) {
                    length = i;
                }
            } else {
                length = colors.length;
            }
            list.addItem(colors[i].copy());
        }
        // Removal runs from the highest index down so the indices still to be removed do not
        // shift. For [red, empty, blue, empty, empty], length ends at 3 and only index 4 goes,
        // leaving [red, empty, blue, empty]; three empty colors shrink to one.
        for (int size = colors.length - 1; size >= length + 1; size--) {
            list.remove(size);
        }
        this.surroundColors = (Color2[]) list.toArray(new Color2[list.size()]);
        // Interpolation colors are reset after the copies are stored.
        initialize(this.path, this.wrapMode, false, false, false, true);
    }

    public Matrix2 getTransform() {
        return getMatrix();
    }

    public void setTransform(Matrix2 matrix2) {
        setMatrix(matrix2);
    }

    public int getWrapMode() {
        return this.wrapMode;
    }

    public void setWrapMode(int wrapMode) {
        // Same FormatEntry check as initialize; an undefined value throws and leaves the mode
        // unchanged.
        if (EnumBase.isDefined(FormatEntry.class, wrapMode)) {
            this.wrapMode = wrapMode;
            return;
        }
        throw new InvalidEnumArgumentException("The value of argument 'value' is invalid for Enum type 'WrapMode'");
    }

    public void multiplyTransform(Matrix2 matrix2) {
        // These transform methods forward to Paint2's matrix operations, passing order through
        // unchanged.
        super.multiplyMatrix(matrix2);
    }

    public void multiplyTransform(Matrix2 matrix2, int order) {
        super.multiplyMatrix(matrix2, order);
    }

    public void rotateTransform(float angle, int order) {
        super.rotateMatrix(angle, order);
    }

    private void setTriangularShape(boolean triangularShape) {
        this.triangularShape = triangularShape;
        // Records that a shape was chosen, alongside the shape flag itself.
        this.shapeSet = true;
    }

    public void setSigmaBellShape(float focus, float scale) {
        // Both values must lie within 0 to 1 inclusive, and the checks run before any state
        // changes.
        if (focus > 1.0f || focus < 0.0f) {
            throw new ArgumentException("Parameter 'focus' is not valid");
        } else if (scale > 1.0f || scale < 0.0f) {
            throw new ArgumentException("Parameter 'scale' is not valid");
        } else {
            setTriangularShape(false);
            this.focus = focus;
            this.scale = scale;
            // Resets blend and interpolation colors first; applySigmaBell then replaces the blend
            // through setBlend, which locks it and sets blendSet.
            initialize(this.path, this.wrapMode, false, false, true, true);
            applySigmaBell(focus, scale);
        }
    }

    private void applySigmaBell(float focus, float scale) {
        FloatArrayPair floatArrayPair = new FloatArrayPair();
        this.focus = focus;
        this.scale = scale;
        // A focus at either end needs one half of the curve: index 0, 254 generated entries and a
        // closing entry make 256. A focus inside (0,1) needs both halves sharing index 255: 1 +
        // 254 + 1 + 254 + 1 = 511.
        int count = (focus == 0.0f || focus == 1.0f) ? 256 : 511;
        float[] positions = new float[count];
        float[] factors = new float[count];
        // Focus 0 skips the rising half, whose sigma of focus/4 would be zero; the curve starts at
        // its peak scale at position 0 and falls to 0 at position 1.
        if (focus == 0.0f) {
            positions[0] = focus;
            factors[0] = scale;
            fillFallingSegment(positions, factors, 0, focus, scale, 2.0f);
            positions[count - 1] = 1.0f;
            factors[count - 1] = 0.0f;
        } else if (focus == 1.0f) {
            positions[0] = 0.0f;
            factors[0] = 0.0f;
            fillRisingSegment(positions, factors, focus, scale, 2.0f);
            positions[count - 1] = focus;
            factors[count - 1] = scale;
        } else {
            positions[0] = 0.0f;
            factors[0] = 0.0f;
            fillRisingSegment(positions, factors, focus, scale, 2.0f);
            // The peak sits at index 255 between the halves; the falling half then writes indices
            // 256 to 509, and index 510 closes at position 1.
            positions[255] = focus;
            factors[255] = scale;
            fillFallingSegment(positions, factors, 255, focus, scale, 2.0f);
            positions[count - 1] = 1.0f;
            factors[count - 1] = 0.0f;
        }
        floatArrayPair.setSecondary(factors);
        floatArrayPair.setPrimary(positions);
        // Every branch ends with positions 0 and 1, so setBlend's endpoint check passes.
        setBlend(floatArrayPair);
    }

    // Fills entries 1..254 with the rising half of the bell curve between 0 and the focus.
    private void fillRisingSegment(float[] positions, float[] factors, float focus, float scale, float divisor) {
        // sigma and mean put the interval's ends at two sigmas from the mean: t at x = 0 is (0 -
        // focus/2)/(focus/4)/√2 = -√2, and at x = focus it is +√2, whatever the focus.
        float sigma = focus / (2.0f * divisor);
        float mean = focus / 2.0f;
        float step = focus / 255.0f;
        // start and range normalize the curve so factors go from 0 at position 0 to exactly scale
        // at the focus. With focus 0.51 the step is 0.002, and entry 254 lands at 0.508, just
        // before the peak the caller stores at 0.51.
        float start = 0.5f * (1.0f + erf(0.0f, sigma, mean));
        float range = (0.5f * (1.0f + erf(focus, sigma, mean))) - start;
        float position = step;
        for (int i = 1; i < 255; i++) {
            positions[i] = position;
            factors[i] = (scale / range) * ((0.5f * (1.0f + erf(position, sigma, mean))) - start);
            position += step;
        }
    }

    // Fills entries offset+1..offset+254 with the falling half of the bell curve between the focus and 1.
    private void fillFallingSegment(float[] positions, float[] factors, int offset, float focus, float scale, float divisor) {
        // Mirror of the rising half on [focus, 1], using 1 - erf so values fall; start is the
        // value at 1 and range is the drop from the focus, so factors run from scale at the focus
        // to 0 at 1, with t again spanning -√2 to +√2.
        float sigma = (1.0f - focus) / (2.0f * divisor);
        float mean = (1.0f + focus) / 2.0f;
        float step = (1.0f - focus) / 255.0f;
        float start = 0.5f * (1.0f - erf(1.0f, sigma, mean));
        float range = (0.5f * (1.0f - erf(focus, sigma, mean))) - start;
        float position = focus + step;
        for (int i = 1; i < 255; i++) {
            positions[i + offset] = position;
            factors[i + offset] = (scale / range) * ((0.5f * (1.0f - erf(position, sigma, mean))) - start);
            position += step;
        }
    }

    // Series approximation of the error function for the normalized value.
    float erf(float x, float sigma, float mean) {
        // 2/√π is the error function's scale; t is (x - mean)/(sigma·√2), which the callers keep
        // within ±√2, and the series stops after its t^11 term.
        float coefficient = (float) (2.0d / Math.sqrt(3.141592653589793d));
        float t = (float) ((x - mean) / sigma / Math.sqrt(2.0d));
        return coefficient * ((float) (t - (Math.pow(t, 3.0d) / 3.0d) + (Math.pow(t, 5.0d) / 10.0d) - (Math.pow(t, 7.0d) / 42.0d) + (Math.pow(t, 9.0d) / 216.0d) - (Math.pow(t, 11.0d) / 1420.0d)));
    }

    public void translateTransform(float dx, float dy, int order) {
        super.translateMatrix(dx, dy, order);
    }

    @Override
    public Object deepClone() {
        // Starts from memberwiseClone, then gives the path, interpolation colors, blend and value
        // objects their own copies.
        DrawParams drawParams = (DrawParams) memberwiseClone();
        if (drawParams.surroundColors != null) {
            ArrayHelper2.copy(drawParams.surroundColors, 0, drawParams.surroundColors, 0, drawParams.surroundColors.length);
        }
        if (drawParams.path != null) {
            drawParams.path = (GraphicsPath2) drawParams.path.deepClone();
        }
        if (this.interpolationColors != null) {
            drawParams.interpolationColors = new ArrayBuffer();
            if (this.interpolationColors.getItems() != null) {
                // Cloning the array copies the array only; the Color2 elements are shared with the
                // source.
                drawParams.interpolationColors.setItems((Color2[]) this.interpolationColors.getItems().clone());
            }
            if (this.interpolationColors.getValues() != null) {
                drawParams.interpolationColors.setValues((float[]) this.interpolationColors.getValues().clone());
            }
        }
        if (this.blend != null) {
            drawParams.blend = new FloatArrayPair();
            if (this.blend.getSecondary() != null) {
                drawParams.blend.forceSecondary((float[]) this.blend.getSecondary().clone());
            }
            if (this.blend.getPrimary() != null) {
                drawParams.blend.forcePrimary((float[]) this.blend.getPrimary().clone());
            }
            // The locked flag is carried over as is.
            drawParams.blend.locked = this.blend.locked;
        }
        drawParams.centerPoint = this.centerPoint.copy();
        drawParams.centerColor = this.centerColor.copy();
        drawParams.bounds = this.bounds.copy();
        drawParams.triangularShape = this.triangularShape;
        drawParams.shapeSet = this.shapeSet;
        drawParams.scale = this.scale;
        drawParams.focus = this.focus;
        drawParams.interpolationColorsSet = this.interpolationColorsSet;
        drawParams.blendSet = this.blendSet;
        drawParams.focusScales = this.focusScales.copy();
        drawParams.wrapMode = this.wrapMode;
        return drawParams;
    }
}

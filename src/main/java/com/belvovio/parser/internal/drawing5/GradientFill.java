/*
 * Builds a gradient fill from one of several gradient-format sources and turns it into a sorted
 * map from stop position to color for rendering. Each constructor first resets the fields to
 * negative sentinels. It then maps the source's shape code, and in some constructors its
 * direction, to a gradient type, and reads the transform, fill rectangle, angle, scaling flag and
 * stops. Every constructor that returns leaves tile mode at 3 and offset at 0. The getters turn
 * any sentinels still in place into defaults. buildStops sends the stops through computeStops,
 * which may mirror or fold the positions, and then normalizeStops, which pads the list to 1.0 and
 * adds blended stops between two plain colors; applyTransform reads the shape given to setShape,
 * so setShape has to be called first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.PathGradientBrush2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Gradient fill whose state is fixed by its constructor, apart from the gradient type, shape and
 * effect matrix, which have setters.
 */
final class GradientFill extends FillBase {

    /**
     * Negative values mean "not set": gradientType, tileMode and linearAngle start at -1 and
     * offset at -101, and the getters report them as 0, 2, 0 and 0.
     */
    private short gradientType;
    private short tileMode;
    /**
     * Raw shape code taken from the source; -1 is the undefined value that getGradientShape
     * asserts against.
     */
    private byte gradientShape;
    /**
     * When true, rotateAngle corrects the angle for the layout's width and height instead of
     * returning it unchanged.
     */
    private final boolean linearScaled;
    private IShape shape;
    private short linearAngle;
    private final short noValue;
    private short offset;
    /**
     * Only the code 1 to 3 branches of the first, second and fifth constructors overwrite this;
     * everywhere else it keeps the default built from (0.5, 0.5, 0, 0).
     */
    private RectangleF2 fillToRect;
    /**
     * Maps stop position to color; null means no stops were supplied, and computeStops may then
     * build a two-color default.
     */
    private SortedList<Float, Color2> stops;
    private Transform colorFormat;
    /**
     * Both accessors pass it through copy(), so the field is never handed out or stored directly.
     */
    private Matrix2 effectContainer;

    /**
     * Paired by index with blendPositions: the stop at blendPositions[i] uses weight
     * blendWeights[i], and the mirrored stop at 1 - blendPositions[i] uses 1 - blendWeights[i].
     */
    private static final float[] blendWeights = new float[] { 0.014f, 0.033f, 0.096f, 0.2f, 0.333f };
    private static final float[] blendPositions = new float[] { 0.05f, 0.1f, 0.2f, 0.3f, 0.4f };

    /**
     * Reads a GradientFormat. Shape codes 0 and -1 give type 1; codes 1 to 3 give type 6 and copy
     * the bounds into fillToRect; code 3 also takes the context's color scheme as render target.
     * Any other code leaves the type at -1.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, GradientFormat data, boolean flag) {
        super(shapeRenderContext, flag);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        // (byte) 0xff equals -1, so an undefined shape is stored as 0 while the switch still sends
        // it to the type-1 case.
        gradientShape = data.getGradientShape() != (byte) 0xff ? data.getGradientShape() : (byte) 0;
        switch (data.getGradientShape()) {
            case 0:
            case -1: {
                gradientType = 1;
                colorFormat = data.getCache();
                break;
            }
            case 2:
            case 1: {
                gradientType = 6;
                colorFormat = data.getCache();
                data.getBounds().copyTo(fillToRect);
                break;
            }
            case 3: {
                renderTarget = shapeRenderContext.colorScheme;
                gradientType = 6;
                colorFormat = data.getCache();
                data.getBounds().copyTo(fillToRect);
                break;
            }
        }

        // A negative max corner is clamped to zero component by component and the min corner is
        // kept, e.g. max (-0.2, 0.6) becomes (0, 0.6).
        if (fillToRect.max.x < 0f || fillToRect.max.y < 0f) {
            Vector2F p = Vector2F.max(fillToRect.max.copy(), Vector2F.ZERO.copy());
            fillToRect = new RectangleF2(fillToRect.min.copy(), p.copy());
        }

        offset = 0;
        // A NaN angle leaves linearAngle at -1, which getLinearAngle reports as 0.
        if (!FloatHelper.isNaN(data.getLinearGradientAngle())) {
            linearAngle = toAngle(data.getLinearGradientAngle());
        }

        // This source gives the scale flag as a number; any positive value counts as true.
        linearScaled = data.getLinearGradientScaled() > 0;

        // An empty stop collection leaves stops null, so buildStops falls back to the fore and
        // back colors, or returns null when no default is wanted.
        if (data.getGradientStops().size() != 0) {
            stops = data.getPositionedColors(shapeRenderContext.slide);
        }
        tileMode = 3;
    }

    /**
     * Same shape mapping as the GradientFormat constructor, but it rejects a null source, wraps
     * the transform in a new Transform only for the type-1 case, and reads the rectangle from
     * getFillToRect.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, GradientFormatData fillprops, boolean flag) {
        super(shapeRenderContext, flag);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        if (fillprops == null) {
            throw new ArgumentNullException("fillprops");
        }

        gradientShape = fillprops.getGradientShape() != (byte) 0xff ? fillprops.getGradientShape() : (byte) 0;
        switch (fillprops.getGradientShape()) {
            case 0:
            case -1: {
                gradientType = 1;
                colorFormat = new Transform(fillprops.getTransform());
                break;
            }

            case 2:
            case 1: {
                gradientType = 6;
                colorFormat = fillprops.getTransform();
                fillprops.getFillToRect().getValue().copyTo(fillToRect);
                break;
            }

            case 3: {
                renderTarget = shapeRenderContext.colorScheme;
                gradientType = 6;
                colorFormat = fillprops.getTransform();
                fillprops.getFillToRect().getValue().copyTo(fillToRect);
                break;
            }
        }

        if (fillToRect.max.x < 0f || fillToRect.max.y < 0f) {
            Vector2F p = Vector2F.max(fillToRect.max.copy(), Vector2F.ZERO.copy());
            fillToRect = new RectangleF2(fillToRect.min.copy(), p.copy());
        }

        offset = 0;
        if (!FloatHelper.isNaN(fillprops.getLinearGradientAngle())) {
            linearAngle = toAngle(fillprops.getLinearGradientAngle());
        }

        // This source already gives the scale flag as a boolean.
        linearScaled = fillprops.getLinearGradientScaled();

        if (fillprops.getGradientStops().size() != 0) {
            stops = fillprops.getPositionedColors();
        }
        tileMode = 3;
    }

    /**
     * Unlike the two constructors above, codes 1 and 2 are split by direction: directions 0 to 4
     * map to types 2 to 6, and any other direction leaves the type at -1. Code 3 sets no type, so
     * getGradientType reports 0. Every shape takes the color scheme as render target.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, GradientFormatData data) {
        super(shapeRenderContext);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        renderTarget = shapeRenderContext.colorScheme;
        // A -1 shape still reaches the -1 case, sets no type, and is stored in gradientShape
        // below, where getGradientShape asserts against it.
        Debug.assertTrue(data.getGradientShape() != -1);
        switch (data.getGradientShape()) {
            case -1: {
                Debug.fail("Must be defined");
                break;
            }

            case 0: {
                gradientType = 1;
                colorFormat = new Transform(data.getTransform());
                break;
            }

            case 2:
            case 1: {
                colorFormat = data.getTransform();
                switch (data.getGradientDirection()) {
                    case 0: {
                        gradientType = 2;
                        break;
                    }

                    case 1: {
                        gradientType = 3;
                        break;
                    }

                    case 2: {
                        gradientType = 4;
                        break;
                    }

                    case 3: {
                        gradientType = 5;
                        break;
                    }

                    case 4: {
                        gradientType = 6;
                        break;
                    }
                }

                break;
            }

            case 3: {
                colorFormat = data.getTransform();
                renderTarget = shapeRenderContext.colorScheme;
                break;
            }
        }

        offset = 0;
        if (!FloatHelper.isNaN(data.getLinearGradientAngle())) {
            linearAngle = toAngle(data.getLinearGradientAngle());
        }

        linearScaled = data.getLinearGradientScaled();
        gradientShape = data.getGradientShape();
        // Stops are always collected into a new list here, so stops is never null; an empty source
        // gives an empty list, which normalizeStops later turns into null.
        stops = new SortedList<Float, Color2>();
        Iterator iterator = data.getGradientStops().iterator();
        try {
            while (iterator.hasNext()) {
                IGradientStopEffectiveData stop = (IGradientStopEffectiveData) iterator.next();
                // The first stop at each position wins, and later stops at the same position are
                // dropped.
                if (!stops.containsKey(stop.getPosition())) {
                    stops.addItem(stop.getPosition(), ((GradientStopEffectiveData) stop).getInternalColor().copy());
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable; the finally block runs
            // even if a cast inside the loop throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        tileMode = 3;
    }

    /**
     * Same shape and direction mapping as the previous constructor; the difference is how stops
     * that share a position are merged.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, GradientFormatData data, int variant) {
        super(shapeRenderContext);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        renderTarget = shapeRenderContext.colorScheme;
        switch (data.getGradientShape()) {
            case -1: {
                Debug.fail("Must be defined");
                break;
            }

            case 0: {
                gradientType = 1;
                colorFormat = new Transform(data.getTransform());
                break;
            }

            case 2:
            case 1: {
                colorFormat = data.getTransform();
                switch (data.getGradientDirection()) {
                    case 0: {
                        gradientType = 2;
                        break;
                    }

                    case 1: {
                        gradientType = 3;
                        break;
                    }

                    case 2: {
                        gradientType = 4;
                        break;
                    }

                    case 3: {
                        gradientType = 5;
                        break;
                    }

                    case 4: {
                        gradientType = 6;
                        break;
                    }
                }

                break;
            }

            case 3: {
                renderTarget = shapeRenderContext.colorScheme;
                colorFormat = data.getTransform();
                break;
            }
        }

        offset = 0;
        if (!FloatHelper.isNaN(data.getLinearGradientAngle())) {
            linearAngle = toAngle(data.getLinearGradientAngle());
        }

        linearScaled = data.getLinearGradientScaled();
        gradientShape = data.getGradientShape();
        stops = new SortedList<Float, Color2>();
        Iterator iterator = data.getGradientStops().iterator();
        try {
            while (iterator.hasNext()) {
                IGradientStopEffectiveData stop = (IGradientStopEffectiveData) iterator.next();
                if (!stops.containsKey(stop.getPosition())) {
                    stops.addItem(stop.getPosition(), ((GradientStopEffectiveData) stop).getInternalColor().copy());
                } else if (stop.getPosition() <= 1.0E-005) {
                    // At or below 1e-5, a repeated position replaces the earlier color, so the
                    // last stop there wins. A repeat at exactly 1.0, or one with an equal color,
                    // matches neither branch and is dropped.
                    stops.set_Item(stop.getPosition(), ((GradientStopEffectiveData) stop).getInternalColor().copy());
                } else if (stop.getPosition() != 0.0f && stop.getPosition() != 1.0f && Color2.notEquals(stops.get_Item(stop.getPosition()), ((GradientStopEffectiveData) stop).getInternalColor())) {
                    // a repeated inner position with another color becomes a hard edge just after the existing stop
                    stops.set_Item(stop.getPosition() + 1.0E-007f, ((GradientStopEffectiveData) stop).getInternalColor().copy());
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        tileMode = 3;
    }

    /**
     * Like the first two constructors, codes 1 to 3 give type 6 and copy the fill rectangle, here
     * always through a new Transform. The stops come from getPositionedColors and are then
     * adjusted for the given shape byte.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, GradientFormatData data, byte shape, boolean flag) {
        super(shapeRenderContext, flag);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        Debug.assertTrue(data.getGradientShape() != -1);
        gradientShape = data.getGradientShape();
        switch (data.getGradientShape()) {
            case -1: {
                Debug.fail("Must be defined");
                break;
            }

            case 0: {
                gradientType = 1;
                colorFormat = new Transform(data.getTransform());
                break;
            }

            case 2:
            case 1: {
                gradientType = 6;
                colorFormat = new Transform(data.getTransform());
                data.getFillToRect().getValue().copyTo(fillToRect);
                break;
            }

            case 3: {
                renderTarget = shapeRenderContext.colorScheme;
                gradientType = 6;
                colorFormat = new Transform(data.getTransform());
                data.getFillToRect().getValue().copyTo(fillToRect);
                break;
            }
        }

        if (fillToRect.max.x < 0f || fillToRect.max.y < 0f) {
            Vector2F p = Vector2F.max(fillToRect.max.copy(), Vector2F.ZERO.copy());
            fillToRect = new RectangleF2(fillToRect.min.copy(), p.copy());
        }

        offset = 0;
        if (!FloatHelper.isNaN(data.getLinearGradientAngle())) {
            linearAngle = toAngle(data.getLinearGradientAngle());
        }

        linearScaled = data.getLinearGradientScaled();
        if (data.getGradientStops().size() != 0) {
            stops = data.getPositionedColors();
            // Replacing values at keys that already exist keeps the size unchanged, so the index i
            // stays aligned between getKeys and getValues during the loop.
            if (hasColorAdjustment(shape)) {
                for (int i = 0; i < stops.size(); i++) {
                    stops.set_Item(stops.getKeys().get_Item(i), adjustColor(stops.getValues().get_Item(i).copy(), shape).copy());
                }
            }
        }

        // A single stop is copied to position 0, or to 1 when it already sits at 0, so that
        // normalizeStops sees two entries and does not return null.
        if (stops != null && stops.size() == 1) {
            stops.addItem(stops.getKeys().get_Item(0) != 0.0f ? 0.0f : 1.0f, stops.getValues().get_Item(0).copy());
        }

        tileMode = 3;
    }

    /**
     * Reads the IGradientFormat interface. Codes 0 and -1 give type 1, and codes 1 and 2 use the
     * direction mapping. No transform or fill rectangle is read, so both keep their defaults. Stop
     * colors come from each stop's effective color for the slide.
     */
    GradientFill(ShapeRenderContext shapeRenderContext, IGradientFormat format) {
        super(shapeRenderContext);
        gradientType = -1;
        tileMode = -1;
        gradientShape = 0;
        linearAngle = -1;
        noValue = -1;
        offset = -101;
        fillToRect = new RectangleF2(0.5f, 0.5f, 0, 0);
        stops = null;
        colorFormat = new Transform();
        effectContainer = new Matrix2();
        super.fillType = 2;

        renderTarget = shapeRenderContext.colorScheme;
        switch (format.getGradientShape()) {
            case 0:
            case -1: {
                gradientType = 1;
                break;
            }

            case 2:
            case 1: {
                switch (format.getGradientDirection()) {
                    case 0: {
                        gradientType = 2;
                        break;
                    }

                    case 1: {
                        gradientType = 3;
                        break;
                    }

                    case 2: {
                        gradientType = 4;
                        break;
                    }

                    case 3: {
                        gradientType = 5;
                        break;
                    }

                    case 4: {
                        gradientType = 6;
                        break;
                    }
                }

                break;
            }

            case 3: {
                renderTarget = shapeRenderContext.colorScheme;
                break;
            }
        }

        offset = 0;
        if (!FloatHelper.isNaN(format.getLinearGradientAngle())) {
            linearAngle = toAngle(format.getLinearGradientAngle());
        }

        // Any positive scale value counts as true, as in the first constructor.
        linearScaled = format.getLinearGradientScaled() > 0;
        stops = new SortedList<Float, Color2>();
        Iterator iterator = format.getGradientStops().iterator();
        try {
            while (iterator.hasNext()) {
                IGradientStop stop = (IGradientStop) iterator.next();
                // A later stop at a position already present is dropped, as in the other constructors.
                if (!stops.containsKey(stop.getPosition())) {
                    stops.addItem(stop.getPosition(), ((ColorFormat) stop.getColor()).getEffective(shapeRenderContext.slide).getColor().copy());
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        tileMode = 3;
    }

    /**
     * An unset (negative) tile mode reads as 2; the constructors all leave it at 3.
     */
    public final int getTileMode() {
        return tileMode >= 0 ? tileMode : 2;
    }

    /**
     * An unset type reads as 0, which computeStops treats like types 2 to 5 rather than 1 and 6.
     */
    public final int getGradientType() {
        return gradientType >= 0 ? gradientType : 0;
    }

    public final void setGradientType(int value) {
        gradientType = (short) value;
    }

    /**
     * Only the third, fourth and fifth constructors can store -1 here; the others map it to 0 or
     * leave 0.
     */
    public final byte getGradientShape() {
        Debug.assertTrue(gradientShape != -1);
        return gradientShape;
    }

    /**
     * Fixed at 0; computeStops uses it only when it builds a default end color under tile mode 1.
     */
    public final int getDefaultOffset() {
        return 0;
    }

    /**
     * Returns a new list built from stops rather than the field itself, or null when no stops were
     * set.
     */
    public final SortedList<Float, Color2> getStops() {
        if (stops != null) {
            return new SortedList<Float, Color2>(stops);
        }

        return null;
    }

    public final int getLinearAngle() {
        return linearAngle >= 0 ? linearAngle : 0;
    }

    /**
     * Offsets below -100, such as the -101 sentinel, read as 0; computeStops divides the value by
     * 100.
     */
    public final int getOffset() {
        return offset >= -100 ? offset : 0;
    }

    /**
     * Returns the field itself, so a caller's changes to the rectangle reach this fill.
     */
    public final RectangleF2 getFillToRect() {
        return fillToRect;
    }

    public final Transform getColorFormat() {
        return colorFormat;
    }

    public final GraphicsPath2 getRenderTarget() {
        return renderTarget;
    }

    public final Matrix2 getEffectContainer() {
        return ObjectCasts.as(effectContainer.copy(), Matrix2.class);
    }

    /**
     * Null resets the field to a new Matrix2; otherwise the field stores value.copy().
     */
    public final void setEffectContainer(Matrix2 value) {
        if (value == null) {
            effectContainer = new Matrix2();
        } else {
            effectContainer = ObjectCasts.as(value.copy(), Matrix2.class);
        }
    }

    public final IShape getShape() {
        return shape;
    }

    public final void setShape(IShape value) {
        shape = value;
    }

    /**
     * Passes the reported linear angle, 0 when unset, through rotateAngle.
     */
    public final float getRotationAngle() {
        return rotateAngle(getLinearAngle());
    }

    /**
     * Adds 90 to the angle. When unscaled, that sum is returned as is, with no wrap: 30 gives 120
     * and 300 gives 390. When scaled, the cosine is weighted by the layout height and the sine by
     * the layout width, and atan2 of the pair, in degrees, is wrapped into [0, 360).
     */
    public final float rotateAngle(int angle) {
        angle += 90;
        if (!linearScaled) {
            return angle;
        }

        // E.g. angle 45 becomes 135; with width 200 and height 100, xScale is about -70.7 and
        // yScale about 141.4, and atan2 gives about 116.6 degrees.
        double xScale = MathHelper.cos(angle / 180.0f * Math.PI) * LayoutRecordBase.getHeight();
        double yScale = MathHelper.sin(angle / 180.0f * Math.PI) * LayoutRecordBase.getWidth();
        double scaledAngle = MathHelper.atan2(yScale, xScale);
        float scaledAngleDeg = ((float) (scaledAngle * 180.0 / Math.PI));
        // atan2 returns values from -180 to 180 degrees, so negative results are moved up by 360.
        if (scaledAngleDeg < 0) {
            scaledAngleDeg += 360;
        }

        return scaledAngleDeg;
    }

    /**
     * Places the brush's center point and focus scales using the shape's box and the static
     * LayoutRecordBase box; getShape must return a non-null shape.
     */
    @Override
    public final void applyTransform(PathGradientBrush2 matrix) {
        float helpX = this.getShape().getX() + this.getShape().getWidth() / 2;
        float helpY = this.getShape().getY() + this.getShape().getHeight() / 2;
        PointF2 helpPnt = new PointF2(helpX, helpY);

        // scaleX is the larger of two values: the shape's offset from the layout's left edge, and
        // the layout width minus the shape width. scaleY is built the same way vertically.
        float scaleX = MathHelper.max(this.getShape().getX() - LayoutRecordBase.getX(), LayoutRecordBase.getWidth() - this.getShape().getWidth());
        float scaleY = MathHelper.max(this.getShape().getY() - LayoutRecordBase.getY(), LayoutRecordBase.getHeight() - this.getShape().getHeight());

        // E.g. shape x 10, width 50, layout x 0, width 100, brush rectangle x 0: the center is 35
        // and scaleX is max(10, 50) = 50, so helpX2 = 35 * 50 / 50 = 35. The center x becomes 70
        // and the focus scale x is 0.5. A zero scaleX gives an infinite or NaN factor under Java
        // float division.
        float helpX2 = (helpX - matrix.getRectangle().getX()) * (this.getShape().getWidth() / scaleX);
        float helpY2 = (helpY - matrix.getRectangle().getY()) * (this.getShape().getHeight() / scaleY);
        matrix.setCenterPoint(PointF2.add(helpPnt.copy(), new SizeF2(helpX2, helpY2)).copy());
        matrix.setFocusScales(new PointF2(this.getShape().getWidth() / LayoutRecordBase.getWidth(),
                this.getShape().getHeight() / LayoutRecordBase.getHeight()));
    }

    /**
     * Passes the flag as computeStops' createDefault: with no stops, true gives a default from
     * fore color to back color and false gives null.
     */
    @Override
    public final SortedList<Float, Color2> buildStops(boolean specialZeroAlphaHandling) {
        return computeStops(specialZeroAlphaHandling, getStops(), getForeColor().copy(), getBackColor().copy(),
                getTileMode(), getDefaultOffset(), getGradientType(), getOffset());
    }

    /**
     * Starts from the given stops or a two-stop default, reshapes the positions by the fraction k,
     * then normalizes. With offset 0, as every constructor leaves it, k is 0 for types 1 and 6,
     * which mirrors each position t to 1 - t, and 1 for other types, which leaves the positions
     * unchanged.
     */
    private static SortedList<Float, Color2> computeStops(boolean createDefault, SortedList<Float, Color2> sourceStops, Color2 startColor, Color2 endColor, int tileMode, int defaultOffset, int gradientType, int offset) {
        SortedList<Float, Color2> stops = sourceStops;
        if (stops == null) {
            if (!createDefault) {
                return null;
            }
            stops = new SortedList<Float, Color2>(2);

            Color2 startWork = startColor.copy();
            Color2 endWork = endColor.copy();

            if (tileMode == 1) {
                int red;
                int green;
                int blue;
                // Integer math. defaultOffset 0 to 9 darkens the start color toward black by
                // defaultOffset / 9; 10 and up lightens it toward white by (defaultOffset - 9) /
                // 10. E.g. a start red of 200 gives 88 at 4 (800 / 9) and 227 at 14 (55 * 5 / 10 +
                // 200). The end color's alpha is kept.
                if (defaultOffset < 10) {
                    red = (startWork.getR() & 0xFF) * defaultOffset / 9;
                    green = (startWork.getG() & 0xFF) * defaultOffset / 9;
                    blue = (startWork.getB() & 0xFF) * defaultOffset / 9;
                } else {
                    red = (255 - (startWork.getR() & 0xFF)) * (defaultOffset - 9) / 10 + (startWork.getR() & 0xFF);
                    green = (255 - (startWork.getG() & 0xFF)) * (defaultOffset - 9) / 10 + (startWork.getG() & 0xFF);
                    blue = (255 - (startWork.getB() & 0xFF)) * (defaultOffset - 9) / 10 + (startWork.getB() & 0xFF);
                }

                Color2.fromArgb(endColor.getA() & 0xFF, red, green, blue).copyTo(endWork);
            }

            // The default always has exactly two stops: the start color at 0 and the end color,
            // possibly replaced above, at 1.
            stops.set_Item(0f, startWork.copy());
            stops.set_Item(1f, endWork.copy());
        }

        // k is the offset as a fraction, flipped to 1 - k for every type except 1 and 6.
        float k = offset / 100.0f;
        if ((gradientType != 1) && (gradientType != 6)) {
            k = 1.0f - k;
        }

        if (k != 1.0f) {
            SortedList<Float, Color2> newStops;
            int count = stops.size();
            // A whole k other than 1 (0, 2, -1, ...) mirrors each position t to 1 - t, e.g. {0: A,
            // 0.3: B, 1: C} becomes {0: C, 0.7: B, 1: A}.
            if (k % 1f == 0.0f) {
                newStops = new SortedList<Float, Color2>(count);
                for (int i = 0; i < count; i++) {
                    newStops.set_Item(1.0f - stops.getKeys().get_Item(i), stops.getValues().get_Item(i).copy());
                }
            } else {
                newStops = new SortedList<Float, Color2>(count * 2);
                // Java's float % keeps the sign of k, so km lies in (-1, 1). A positive km
                // squeezes one copy into [0, km] and puts a mirrored copy into [km, 1]. E.g. km
                // 0.25 on {0: A, 1: B} gives {0: A, 0.25: B, 1: A}; the second B lands on the same
                // key and overwrites the first.
                float km = k % 1f;
                if (km > 0.0f) {
                    for (int i = 0; i < count; i++) {
                        newStops.set_Item(km * stops.getKeys().get_Item(i), stops.getValues().get_Item(i).copy());
                        newStops.set_Item(km + (1.0f - km) * (1.0f - stops.getKeys().get_Item(i)), stops.getValues().get_Item(i).copy());
                    }
                } else {
                    // A negative km is first moved into (0, 1); the mirrored copy then fills [0,
                    // km] and the straight copy [km, 1]. E.g. k -0.25 gives km 0.75 and turns {0:
                    // A, 1: B} into {0: B, 0.75: A, 1: B}.
                    km = 1.0f + km;
                    for (int i = 0; i < count; i++) {
                        newStops.set_Item(km * (1.0f - stops.getKeys().get_Item(i)), stops.getValues().get_Item(i).copy());
                        newStops.set_Item(km + stops.getKeys().get_Item(i) * (1.0f - km), stops.getValues().get_Item(i).copy());
                    }
                }
            }

            stops = newStops;
        }

        stops = normalizeStops(stops);
        return stops;
    }

    /**
     * Returns null for fewer than two stops. Otherwise it copies the stops, records the color at
     * the largest key, and appends that color at 1.0 when the last entry is below 1.0, e.g. {0: A,
     * 0.6: B} gains 1.0: B.
     */
    private static SortedList<Float, Color2> normalizeStops(SortedList<Float, Color2> stops) {
        if (stops.size() < 2) {
            return null;
        }

        SortedList<Float, Color2> newStops = new SortedList<Float, Color2>();
        float maxKey = -1.0f;
        Color2 maxColor = Color2.EMPTY.copy();
        Iterator iterator = stops.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                float gradientKey = ObjectCasts.unbox(iterator.next(), float.class).floatValue();
                if (!newStops.containsKey(gradientKey)) {
                    newStops.addItem(gradientKey, stops.get_Item(gradientKey).copy());
                }

                // Using >= keeps the color of the largest key whatever order the keys arrive in.
                if (gradientKey >= maxKey) {
                    maxKey = gradientKey;
                    stops.get_Item(gradientKey).copyTo(maxColor);
                }
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (newStops.getKeys().get_Item(newStops.size() - 1) < 1.0f) {
            newStops.addItem(1.0f, maxColor.copy());
        }

        // a plain two-color gradient gets extra stops blended in linear (gamma 2.2) space
        if ((stops.size() == 2) && (newStops.size() == 2) && (newStops.getKeys().get_Item(0) == 0.0f) && (newStops.getKeys().get_Item(1) == 1.0f)) {
            // Reached only when the input itself had exactly two stops, at 0 and 1; a list padded
            // at 1.0 above has three entries and skips this step.
            RgbaColor start = new RgbaColor(newStops.getValues().get_Item(0).copy());
            RgbaColor end = new RgbaColor(newStops.getValues().get_Item(1).copy());
            // Identical start and end components add no extra stops.
            if (!end.equalsComponents(start)) {
                float a0 = toLinear(start.alpha);
                float r0 = toLinear(start.red);
                float g0 = toLinear(start.green);
                float b0 = toLinear(start.blue);
                float a1 = toLinear(end.alpha);
                float r1 = toLinear(end.red);
                float g1 = toLinear(end.green);
                float b1 = toLinear(end.blue);

                // Room for the ten added stops: five positions plus their mirrors.
                newStops.setCapacity(2 + blendWeights.length * 2);
                // For a channel going from 0 to 1 in linear terms, position 0.3 uses weight 0.2
                // and gets 0.2^(1/2.2), about 0.48. Position 0.05 gets about 0.14 and its mirror
                // 0.95 about 0.99, so the colors change fastest near the two ends.
                for (int i = 0; i < blendWeights.length; i++) {
                    newStops.addItem(blendPositions[i], new RgbaColor(
                            toGamma(a0 + (a1 - a0) * blendWeights[i]),
                            toGamma(r0 + (r1 - r0) * blendWeights[i]),
                            toGamma(g0 + (g1 - g0) * blendWeights[i]),
                            toGamma(b0 + (b1 - b0) * blendWeights[i])).toDrawingColor().copy());

                    newStops.addItem(1.0f - blendPositions[i], new RgbaColor(
                            toGamma(a0 + (a1 - a0) * (1.0f - blendWeights[i])),
                            toGamma(r0 + (r1 - r0) * (1.0f - blendWeights[i])),
                            toGamma(g0 + (g1 - g0) * (1.0f - blendWeights[i])),
                            toGamma(b0 + (b1 - b0) * (1.0f - blendWeights[i]))).toDrawingColor().copy());
                }

            }
        }
        return newStops;
    }

    /**
     * Raises the channel to the power 2.2; toGamma applies 1/2.2, so toGamma(toLinear(b)) returns
     * b for non-negative b, up to float rounding.
     */
    private static float toLinear(float b) {
        return (float) MathHelper.pow(b, 2.2f);
    }

    /**
     * Takes each blended channel back from linear space before the RgbaColor is built.
     */
    private static float toGamma(float b) {
        return (float) MathHelper.pow(b, 1f / 2.2f);
    }
}

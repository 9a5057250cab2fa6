package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.render.graphics.drawing.internal.geometry2.SegmentType;
import com.belvovio.parser.internal.render.graphics.drawing.internal.geometry2.TransformUtils;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.embedded.engine.core.internal.gradient.GradientPaintFactory;
import com.belvovio.parser.internal.render.graphics.drawing.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * Linear gradient paint.
 */
public final class LinearGradientBrush extends TransformablePaint {

    @Override
    public Paint getPaint() {
        // The brush is itself the AWT Paint, so no separate object is built.
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // A new factory is created for each context. Only the device transform is passed on; the
        // color model, bounds and hints are not used.
        GradientPaintFactory factory = new GradientPaintFactory(this);
        return factory.createPaintContext(xform);
    }

    @Override
    public int getTransparency() {
        return isChanged() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }
    /**
     * The wrap mode
     */
    private int wrapMode;
    /**
     * The blend factor & preset positions array
     */
    private FloatBufferPair presetBlend;
    /**
     * Flag of gamma correction using
     */
    private boolean gammaCorrection = false;
    /**
     * More flexible blend class
     */
    private GradientData colorBlend;
    /**
     * The rectangle
     */
    private Extent gradientRect = new Extent();
    /**
     * Angle of gradient
     */
    private double angle = DEFAULT_ANGLE;
    /**
     * Default angle
     */
    private static final double DEFAULT_ANGLE = 45.0;
    /**
     * Rotatable or no
     */
    private boolean rotatable = false;
    /**
     * Blend set flag
     */
    private boolean blendSet = false;
    /**
     * Interpolation colors used flag
     */
    private boolean interpolated = false;
    /**
     * Start point
     */
    private PointF2 startPoint = new PointF2(0.0f, 0.0f);
    /**
     * End point
     */
    private PointF2 endPoint = new PointF2(0.0f, 0.0f);
    /**
     * Start color
     */
    private DrawingColor startColor = new DrawingColor();
    /**
     * End color
     */
    private DrawingColor endColor = new DrawingColor();

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param start
     *            The starting of the linear gradient.
     * @param end
     *            The endpoint of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     */
    public LinearGradientBrush(IntPoint start, IntPoint end, DrawingColor color1, DrawingColor color2) {
        this(SegmentType.fromIntPoint(start), SegmentType.fromIntPoint(end), color1.copy(), color2.copy());
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param point1
     *            The starting of the linear gradient.
     * @param point2
     *            The endpoint of the linear gradient.
     * @param color1
     *            The color at point1 extent of the linear gradient.
     * @param color2
     *            The color at point2 extent of the linear gradient.
     */
    public LinearGradientBrush(PointF2 point1, PointF2 point2, DrawingColor color1, DrawingColor color2) {
        this(SegmentType.fromPointF(point1), SegmentType.fromPointF(point2), color1.copy(), color2.copy());
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param angle
     *            The angle of direction of the linear gradient.
     */
    public LinearGradientBrush(Rectangle2 rect, DrawingColor color1, DrawingColor color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param angle
     *            The angle of direction of the linear gradient.
     */
    public LinearGradientBrush(Extent rect, DrawingColor color1, DrawingColor color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param angle
     *            The angle of direction of the linear gradient.
     * @param isAngleScaleable
     *            Flag which indicate that gradient image preserve it's
     *            orientation after rotate geometry to which LinearGradientBrush
     *            applied
     */
    public LinearGradientBrush(Rectangle2 rect, DrawingColor color1, DrawingColor color2, float angle,
            boolean isAngleScaleable) {
        // put into extent
        Extent extent = Extent.fromRectangle(rect);
        // check it
        validateRectangle(extent);
        // copy rectangle
        this.gradientRect = extent;
        // initialize from rectangle
        initFromRectangle(extent, color1, color2, angle, isAngleScaleable, 0);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param angle
     *            The angle of direction of the linear gradient.
     * @param isAngleScaleable
     *            Flag which indicate that gradient image preserve it's
     *            orientation after rotate geometry to which LinearGradientBrush
     *            applied
     */
    public LinearGradientBrush(Extent rect, DrawingColor color1, DrawingColor color2, float angle,
            boolean isAngleScaleable) {
        // check it
        validateRectangle(rect);
        // initialize from rectangle
        initFromRectangle(rect, color1, color2, angle, isAngleScaleable, 0);

    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param mode
     *            The mode.
     * @return LinearGradientBrush
     */
    public static LinearGradientBrush create(Rectangle2 rect, DrawingColor color1, DrawingColor color2, int mode) {
        // An int mode is an exact match for the private mode constructor, so overload resolution
        // never picks the public float-angle one here. Modes outside 0..3 throw
        // InvalidEnumException.
        return new LinearGradientBrush(rect, color1, color2, mode);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param mode
     *            The mode.
     * @return LinearGradientBrush
     */
    public static LinearGradientBrush create(Extent rect, DrawingColor color1, DrawingColor color2, int mode) {
        return new LinearGradientBrush(rect, color1, color2, mode);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param mode
     *            The mode.
     */
    private LinearGradientBrush(Rectangle2 rect, DrawingColor color1, DrawingColor color2, int mode) {
        if ((mode < 0) || (mode > 3)) {
            throw new InvalidEnumException("linearGradientMode");
        }
        // check it
        validateRectangle(Extent.fromRectangle(rect)); // it will throw exception if
                                                       // invalid
        this.gradientRect = Extent.fromRectangle(rect);
        // initialize from rectangle
        initFromRectangle(this.gradientRect, color1.copy(), color2.copy(), angleFromMode(mode), false, 0);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param mode
     *            The mode.
     */
    private LinearGradientBrush(Extent rect, DrawingColor color1, DrawingColor color2, int mode) {
        if ((mode < 0) || (mode > 3)) {
            throw new InvalidEnumException("linearGradientMode");
        }
        // check it
        validateRectangle(rect);
        // initialize from rectangle
        initFromRectangle(rect.copy(), color1.copy(), color2.copy(), angleFromMode(mode), false, 0);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with the
     * specified points and colors.
     *
     * @param seg1
     *            The start point.
     * @param seg2
     *            The end point.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     */
    private LinearGradientBrush(SegmentType seg1, SegmentType seg2, DrawingColor color1, DrawingColor color2) {
        IntPoint intP1 = SegmentType.roundedPoint(seg1);
        IntPoint intP2 = SegmentType.roundedPoint(seg2);
        IntPoint intP3 = SegmentType.truncatedPoint(seg1);
        IntPoint intP4 = SegmentType.truncatedPoint(seg2);
        PointF2 p1 = SegmentType.pointF(seg1);
        PointF2 p2 = SegmentType.pointF(seg2);
        if (!intP1.equals(intP2)) {
            initFromPoints(p1, p2, color1.copy(), color2.copy(), 0);
        } else if (!intP3.equals(intP4)) {
            initFromPoints(p1, p2, color1.copy(), color2.copy(), 0);
        } else {
            initFromPoints(SegmentType.pointF(seg1), SegmentType.pointF(seg2), color1.copy(), color2.copy(), 0);
        }
    }

    /**
     * Initializes the preset.
     */
    private void initPreset() {
        // A one-entry preset. Both builders replace it because its length never equals 2, 3, 256
        // or 511.
        presetBlend = new FloatBufferPair(1);
        presetBlend.setSecondUnchecked(new float[] { 1.0f }); // blend factors
        presetBlend.setFirstUnchecked(new float[] { 1.0f }); // fractional positions
    }

    /**
     * Gets the angle from mode.
     *
     * @param mode
     *            The mode.
     * @return double
     */
    private double angleFromMode(int mode) {
        // Callers have already limited mode to 0..3, so 0 falls through to a horizontal gradient.
        switch (mode) {
            case 1:
                return 90.0;
            case 2:
                return 45.0;
            case 3:
                return 135.0;
        }
        return 0;
    }

    /**
     * Reset.
     */
    private void reset2() {
        // Resets only the transform, rectangle, gamma, angle, rotation and blend data. blendSet,
        // interpolated, colors and points are left as they are, so the init methods set those
        // afterwards.
        wrapMode = 0;
        setTransform6(new TransformMatrix());
        gradientRect = new Extent();
        gammaCorrection = false;
        angle = DEFAULT_ANGLE;
        rotatable = false;
        colorBlend = new GradientData(0);
        initPreset();

    }

    /**
     * Updates transform matrix according to gradient rectangle and angle.
     */
    private void updateTransform() {
        // Maps the unit gradient onto gradientRect rotated by angle about its center. Callers
        // guarantee a width and height that are not zero: validateRectangle checks the rectangle
        // constructors, and initFromPoints substitutes a square for a degenerate line. Both values
        // are divided by.
        Point2D[] pts = {
                new Point2D.Double(0, 0),
                new Point2D.Double(0, 0),
                new Point2D.Double(0, 0) };

        Rectangle2D rect = new Rectangle2D.Double(getRectangle().getX(), getRectangle().getY(), //
                getRectangle().getWidth(), getRectangle().getHeight());
        // convert angle to radians
        double angleRad = Math.toRadians(angle);
        // sincos
        double cosAngleRad = Math.cos(angleRad);
        double sinAngleRad = Math.sin(angleRad);
        // absolutes
        double absCosAngleRad = Math.abs(cosAngleRad);
        double absSinAngleRad = Math.abs(sinAngleRad);
        // calculate rotate center
        double rotateCenterX = rect.getX() + rect.getWidth() / 2;
        double rotateCenterY = rect.getY() + rect.getHeight() / 2;
        // width to height ratio
        double normRatio = rect.getWidth() / rect.getHeight();
        // calculate normalized coordinates
        double scaleX = absCosAngleRad * rect.getWidth() + absSinAngleRad * rect.getHeight();
        // These are the extents of the rectangle projected onto the rotated axes, so the gradient
        // band covers every corner. For a 100x50 rectangle at 45 degrees: scaleX = (70.71 + 35.36)
        // = 106.07 and scaleY = 106.07 before normalizing.
        double scaleY = absSinAngleRad * rect.getWidth() + absCosAngleRad * rect.getHeight();
        // normalize scales according to basic ratio
        scaleX /= rect.getWidth();
        // After normalizing, the 100x50 example at 45 degrees gives scaleX = 1.0607 and scaleY =
        // 2.1213. At 0 degrees both are 1.
        scaleY /= rect.getHeight();
        // create new transform to preserve current transform
        AffineTransform tr = getTransform4().getTransform();
        // shift and rotate and scale to correct position
        tr.translate(rotateCenterX, rotateCenterY);
        // The translate, rotate, scale, translate order makes the rotation and scaling pivot on
        // the rectangle center rather than on the origin. Reordering these calls moves the
        // gradient.
        tr.rotate(angleRad);
        tr.scale(scaleX, scaleY);
        tr.translate(-rotateCenterX, -rotateCenterY);
        // update main matrix
        setTransform6(new TransformMatrix(tr));

        //
        // if rectangle is not scaled create transform matrix to keep gradient fill
        // direction while shape rotation
        //
        if (rotatable && !TransformUtils.isZero(cosAngleRad) &&
                !TransformUtils.isZero(sinAngleRad)) {
            // apply current transform to the rectangle points
            AffineTransform m = tr;
            // Skipped when the angle is a multiple of 90, because a sine or cosine of zero makes
            // tan zero or infinite and the axis-aligned result needs no skew. Otherwise, three
            // corners of the rotated rectangle are moved onto lines of slope tg. The Extent and
            // those three points then replace the matrix built above.
            double rightX = rect.getX() + rect.getWidth();
            double bottomY = rect.getY() + rect.getHeight();
            pts[0].setLocation(rect.getX(), rect.getY());
            pts[1].setLocation(rightX, rect.getY());
            pts[2].setLocation(rect.getX(), bottomY);
            // For positive width and height, every branch takes tan of an angle shifted into (0,
            // 90) degrees modulo 180. The tangent is therefore positive and tg negative. For
            // 100x50 at 45 degrees: tg = -1/(2*1) = -0.5. The else branch also covers negative
            // angles such as -30 degrees (sin < 0, cos > 0).
            TransformUtils.transformPoints(m, pts);
            //
            // get a new coordinates of the rectangle points according to angle and rectangle rotate direction
            //
            if (sinAngleRad > 0 && cosAngleRad > 0) {
                //
                // the 1-st quadrant of rotation
                //
                double tg = -1 / (normRatio * Math.tan(angleRad));
                // left top point locate on the x axis
                pts[0].setLocation(pts[0].getX(), (double) tg * (pts[0].getX() - rect.getX())
                        + rect.getY());
                // right top point locate on the y axis
                pts[1].setLocation((pts[1].getY() - bottomY) / tg + rightX, pts[1].getY());
                // left bottom locate on the y axis
                pts[2].setLocation((pts[2].getY() - rect.getY()) / tg + rect.getX(), //
                    pts[2].getY());
            } else if (sinAngleRad > 0 && cosAngleRad < 0) {
                //
                // the 2-nd quadrant of rotation.
                //
                double tg = -1 / (normRatio * Math.tan((double) (angleRad - Math.PI / 2)));
                // left top point locate on the x axis
                pts[0].setLocation((pts[0].getY() - bottomY) / tg + rightX, pts[0].getY());
                // right top point locate on the bottom line;
                pts[1].setLocation(pts[1].getX(), (double) tg * (pts[1].getX() - rightX) + bottomY);
                // left bottom locate on the y axis.
                pts[2].setLocation(pts[2].getX(), (double) tg * (pts[2].getX() - rect.getX())
                        + rect.getY());
            } else if (sinAngleRad < 0 && cosAngleRad < 0) {
                //
                // the 3-rd quadrant of rotation..
                //
                double tg = -1 / (normRatio * Math.tan(angleRad));
                // left top point locate on the x axis;
                pts[0].setLocation(pts[0].getX(), (double) tg * (pts[0].getX() - rightX)
                        + bottomY);
                // right top point locate on the y axis;
                pts[1].setLocation((pts[1].getY() - rect.getY()) / tg + rect.getX(), //
                    pts[1].getY());
                // left bottom locate on the y axis;
                pts[2].setLocation((pts[2].getY() - bottomY) / tg + rightX, pts[2].getY());
            } else {
                //
                // the 4-th quadrant of rotation.
                //
                double tg = -1 / (normRatio * Math.tan((double) (angleRad - 3 * Math.PI / 2)));
                // left top point locate on the x axis.
                pts[0].setLocation((pts[0].getY() - rect.getY()) / tg + rect.getX(), //
                    pts[0].getY());
                // right top point locate on the y axis.
                pts[1].setLocation(pts[1].getX(), (double) tg * (pts[1].getX() - rect.getX())
                        + rect.getY());
                // left bottom locate on the y axis.
                pts[2].setLocation(pts[2].getX(), (double) tg * (pts[2].getX() - rightX) + bottomY);
            }
            // update main matrix
            setTransform6(new TransformMatrix(new Extent(
                    (float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight()), //
                    new PointF2[] {
                            new PointF2((float) pts[0].getX(), (float) pts[0].getY()),
                            new PointF2((float) pts[1].getX(), (float) pts[1].getY()),
                            new PointF2((float) pts[2].getX(), (float) pts[2].getY()) }));
        }
    }

    /**
     * Initializes from points.
     *
     * @param p1
     *            The P1.
     * @param p2
     *            The P2.
     * @param color1
     *            The color1.
     * @param color2
     *            The color2.
     * @param mode
     *            The mode.
     */
    private void initFromPoints(PointF2 p1, PointF2 p2, DrawingColor color1, DrawingColor color2, int mode) {
        // Derives a rectangle and an angle from two points. The rectangle's top-left is the
        // smaller x and y, and its size is the absolute difference. Point order is kept in
        // isNeedReverseX and isNeedReverseY.
        final float epsilon = 1e-5f;
        boolean isNeedReverseX = false, isNeedReverseY = false;
        if (p1 == null || p2 == null) {
            throw new ArgumentException2("Argument of 'point1' or 'point2' is invalid");
        }
        // reset state
        reset2();
        // set properties
        this.wrapMode = mode;
        this.startColor = DrawingColor.fromArgb(color1.toArgb());
        this.endColor = DrawingColor.fromArgb(color2.toArgb());
        // rotatable brush (helps to keep proper gradient direction while shape rotating)
        this.rotatable = false;
        // get width, height and angle from points
        this.gradientRect.setWidth(p2.getX() - p1.getX());
        this.gradientRect.setHeight(p2.getY() - p1.getY());
        this.gradientRect.setX(gradientRect.getWidth() < 0 ? p2.getX() : p1.getX());
        this.gradientRect.setY(gradientRect.getHeight() < 0 ? p2.getY() : p1.getY());
        // reverse gradient in case when points are reversed
        if (gradientRect.getWidth() < 0) {
            gradientRect.setWidth(-gradientRect.getWidth());
            isNeedReverseX = true;
        }

        if (gradientRect.getHeight() < 0) {
            gradientRect.setHeight(-gradientRect.getHeight());
            isNeedReverseY = true;
        }

        // A horizontal segment becomes a square centred on the line. For example, (10,20)-(50,20)
        // gives x 10, y 0, size 40x40, angle 0; reversed points give 180. This keeps the height
        // that updateTransform divides by from being zero.
        if (gradientRect.getHeight() >= -epsilon && gradientRect.getHeight() <= epsilon) {
            gradientRect.setHeight(gradientRect.getWidth());
            gradientRect.setY(gradientRect.getY() - gradientRect.getHeight() / 2);
            this.angle = isNeedReverseX ? 180 : 0;
        } else if (gradientRect.getWidth() >= -epsilon && gradientRect.getWidth() <= epsilon) {
            // A vertical segment becomes a square centred on the line. For example, (5,30)-(5,10)
            // gives x -5, y 10, size 20x20, angle 270, because y is reversed.
            gradientRect.setWidth(gradientRect.getHeight());
            gradientRect.setX(gradientRect.getX() - gradientRect.getWidth() / 2);
            this.angle = isNeedReverseY ? 270 : 90;
        } else {
            // calculate angle in degrees
            double tmpAngle = Math.toDegrees(Math.atan(gradientRect.getHeight() / gradientRect.getWidth()));
            // mirror the angle when x is reversed
            if (isNeedReverseX) {
                // atan of a positive ratio lies in 0..90, so mirroring selects the quadrant. For
                // example, (0,0)-(-10,10): atan(1) = 45, then 180 - 45 = 135.
                tmpAngle = 180 - tmpAngle;
            }
            // mirror the angle when y is reversed
            if (isNeedReverseY) {
                // With both axes reversed, the two mirrors combine. For example, 30 becomes 180 -
                // 30 = 150, then 360 - 150 = 210.
                tmpAngle = 360 - tmpAngle;
            }
            this.angle = tmpAngle;
        }
        // set points
        this.startPoint.setX(gradientRect.getX());
        // The start and end points are the top-left and top-right corners of gradientRect, not the
        // points passed in. The gradient direction is carried by angle.
        this.startPoint.setY(gradientRect.getY());
        this.endPoint.setX(gradientRect.getX() + gradientRect.getWidth());
        this.endPoint.setY(gradientRect.getY());
        // update transform matrix
        updateTransform();
    }

    /**
     * Initializes from rectangle. The isAngleScaleable flag determines whether the gradient keeps its direction
     * while the shape is mirrored or rotated by an angle which is not a multiple of 90 degrees.
     *
     * @param rect
     *            The extent of the linear gradient.
     * @param color1
     *            The color at start extent of the linear gradient.
     * @param color2
     *            The color at end extent of the linear gradient.
     * @param angle
     *            The angle of direction of the linear gradient.
     * @param isAngleScaleable
     *            Flag which indicate that gradient image preserve it's
     *            orientation after rotate geometry to which LinearGradientBrush
     *            applied.
     * @param mode
     *            The mode.
     */
    private void initFromRectangle(Extent rect, DrawingColor color1, DrawingColor color2, double angle,
            boolean isAngleScaleable, int mode) {
        // reset state
        reset2();
        // set properties
        this.wrapMode = mode;
        this.startColor = DrawingColor.fromArgb(color1.toArgb());
        this.endColor = DrawingColor.fromArgb(color2.toArgb());
        // Java's % keeps the sign, so 450 becomes 90 and -30 stays -30. The quadrant tests in
        // updateTransform handle negative angles.
        this.angle = Double.isNaN(angle) ? 0 : angle % 360; // normalize if Nan
        this.rotatable = isAngleScaleable;
        // set points
        this.startPoint.setX(rect.getX());
        // The end point shares the start's y, so both lie on the rectangle's top edge.
        this.startPoint.setY(rect.getY());
        this.endPoint.setX(rect.getX() + rect.getWidth());
        this.endPoint.setY(rect.getY());
        // other
        this.gradientRect = rect.copy();
        // update transform matrix
        updateTransform();
    }

    /**
     * Validates the rectangle.
     *
     * @param rectangle
     *            The rectangle.
     */
    private void validateRectangle(Extent rectangle) {
        // Only an exact zero is rejected. Negative or tiny sizes pass.
        if (rectangle.getWidth() == 0 || rectangle.getHeight() == 0) {
            throw new ArgumentException2("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Gets a FloatBufferPair object that specifies the relative intensities along a gradient line.
     *
     * @return Returns a FloatBufferPair object that specifies the relative intensities along a gradient line.
     */
    public FloatBufferPair getPresetBlend() {
        // check preset has been set
        if (presetBlend == null) {
            // After setColorBlend this returns null until a preset is built again.
            return null;
        }
        // create new clear (!) instance of FloatBufferPair
        FloatBufferPair apair = new FloatBufferPair();
        // fill arrays with values from class fields
        apair.setSecondUnchecked(presetBlend.getSecond().clone());
        // Clones are returned so callers, including buildInterpolatedBlend, can change the arrays
        // without touching presetBlend.
        apair.setFirstUnchecked(presetBlend.getFirst().clone());
        return apair;
    }

    /**
     * Sets a FloatBufferPair object that specifies the relative intensities along a gradient line.
     *
     * @param value
     *            The value of the FloatBufferPair.
     */
    public void setPresetBlend(FloatBufferPair value) {
        // check argument value
        if (value == null) {
            throw new NullReferenceException2("Value of 'value' cannot be null");
        }
        // Both arrays must have equal length. The 0 and 1 endpoint rule is applied only when there
        // are two or more entries; a single entry is accepted with any value. Rounding to 7 places
        // means an endpoint such as 1e-8 counts as 0.
        if (value.getFirst().length != value.getSecond().length) {
            throw new ArgumentOutOfRangeException2("Requested diapason exceeds array size");
        }
        if (value.getFirst().length > 1) {
            // the first position must be 0 and the last one must be 1
            if (MathUtil.round((double) MathUtil.abs(value.getFirst()[0] - 0.0f), 7) > 1e-7f
                    || MathUtil.round((double) MathUtil.abs(value.getFirst()[value.getFirst().length - 1] - 1.0f),
                            7) > 1e-7f) {
                throw new ArgumentException2("Parameter's value is invalid");
            }
        }
        // create new instance of FloatBufferPair
        FloatBufferPair apair = new FloatBufferPair();
        // fill arrays with values from input parameter
        apair.setSecondUnchecked(value.getSecond().clone());
        // Copies of the caller's arrays are stored, so later edits to value do not reach the
        // brush.
        apair.setFirstUnchecked(value.getFirst().clone());
        // store the copy
        presetBlend = apair;
        // interpolation array used
        if (presetBlend.getFirst().length > 1) {
            // With two or more entries, colorBlend is rebuilt from the current start and end
            // colors and blendSet becomes true, while the preset is kept. A later setColors does
            // not rebuild it.
            interpolated = true;
            validateColorBlend(buildInterpolatedBlend());
        }
    }

    /**
     * Build interpolated blend. Only factors >= 0 are supported.
     *
     * @return returns GradientData builded from global presetBlend property
     */
    private GradientData buildInterpolatedBlend() {
        // Translates the preset into explicit color stops between the start color (factor 0) and
        // the end color (factor 1). The integer part of a factor counts whole passes through that
        // ramp, and the fractional part picks a color along the current pass. Negative factors
        // throw. Because getPresetBlend hands back copies, the 1e-5 adjustment below changes only
        // the local arrays, never the stored preset.
        final FloatBufferPair preset = getPresetBlend();
        int i, j;
        final DrawingColor color1 = getColors()[0];
        final DrawingColor color2 = getColors()[1];
        final float[] positions = preset.getFirst(); // fractional positions
        final float[] blendFactors = preset.getSecond(); // blend factors
        GradientData blend = new GradientData();
        ObjectList<DrawingColor> listColors = new ObjectList<DrawingColor>();
        ObjectList<Float> listPositions = new ObjectList<Float>();
        // color delta per 1 period
        int deltaColorA = (int) (color2.getAlpha() & 0xFF) - (int) (color1.getAlpha() & 0xFF);
        int deltaColorR = (int) (color2.getRed() & 0xFF) - (int) (color1.getRed() & 0xFF);
        int deltaColorG = (int) (color2.getGreen() & 0xFF) - (int) (color1.getGreen() & 0xFF);
        int deltaColorB = (int) (color2.getBlue() & 0xFF) - (int) (color1.getBlue() & 0xFF);
        // handle factor jump and reduce it with universal solution
        for (j = 1; j < blendFactors.length - 1; j++) {
            // reduce factor jump
            if (blendFactors[j] == 1.0f) {
                // An interior factor of exactly 1 counts as a whole step, so the segment would
                // emit a color2/color1 jump pair at that position. 0.99999 keeps it inside the
                // first pass. For example, positions {0, 0.5, 1} with factors {0, 1, 0} give stops
                // c1, ≈c2, ≈c2, c1. With 8-bit channels, 255 * 0.99999 truncates to 254. The first
                // and last factors are left alone.
                blendFactors[j] -= 1e-5f;
            }
        }
        // handle other
        for (i = 1; i < blendFactors.length; i++) {
            // get current position and previous
            final float position = positions[i];
            final float prevPosition = positions[i - 1];
            // get current factor and previous
            final float factor = blendFactors[i];
            final float prevFactor = blendFactors[i - 1];
            // throw exception if factors < 0
            if (prevFactor < 0 || factor < 0) {
                throw new NotImplementedException2("Support for factors < 0 is not implemented now");
            }
            // calculate fracs
            float fracLeft = prevFactor - (int) (prevFactor);
            float fracRight = factor - (int) (factor);
            //
            // deal with the fractional part
            //
            if (fracLeft > 0.0f) {
                // A fractional left factor starts the segment partway along the ramp. For example,
                // 0.25 on black to white gives 63 per channel, truncated from 63.75.
                listPositions.add(prevPosition);
                listColors.add(DrawingColor.fromRgba(
                        (color1.getAlpha() & 0xFF) + (int) (deltaColorA * fracLeft), //
                        (color1.getRed() & 0xFF) + (int) (deltaColorR * fracLeft), //
                        (color1.getGreen() & 0xFF) + (int) (deltaColorG * fracLeft), //
                        (color1.getBlue() & 0xFF) + (int) (deltaColorB * fracLeft)));
            } else {
                listPositions.add(prevPosition);
                listColors.add(prevFactor < factor ? color1 : color2);
            }
            float tempFactor = factor - prevFactor;
            float tempPosition = (position - prevPosition);
            //
            // check if factor diff >= 1
            //
            float tempPos = prevPosition;
            if (MathUtil.abs(tempFactor) >= 1) {
                float posDelta = (float) (tempPosition / Math.abs(tempFactor));
                if (fracLeft > 0.0f) {
                    if (tempFactor > 0.0f) {
                        tempPos -= fracLeft * posDelta;
                    } else {
                        tempPos -= (1 - fracLeft) * posDelta;
                    }
                }
                // append colors with corresponding
                // positions
                for (j = 0; j < (int) (Math.abs(tempFactor)); j++) {
                    // At each whole-factor crossing, two stops share one position, giving a hard
                    // edge. When rising, the ramp reaches color2 and restarts at color1; when
                    // falling, the reverse. For example, factors {0, 2} over {0, 1} put jump pairs
                    // at 0.5 and 1.0. Starting tempPos back by the left fraction lines the
                    // crossings up with integer factor values.
                    tempPos += posDelta;
                    listPositions.add(tempPos);
                    listColors.add(tempFactor > 0.0f ? color2 : color1);
                    listPositions.add(tempPos);
                    listColors.add(tempFactor > 0.0f ? color1 : color2);
                }
                //
                // check if factor diff is fractional
                //
            } else if (prevFactor != 0.0f && (float) (prevFactor) != 1.0f // if factor diff is less then one then
                                                                          // only one addition uses
                    && (int) (prevFactor) != (int) (factor)) {
                // Reached only when the factors differ by less than 1 but still straddle an
                // integer, such as 0.8 to 1.3. This yields exactly one jump pair at the crossing.
                float posDelta = (float) (tempPosition / Math.abs(tempFactor));
                if (fracLeft > 0.0f) {
                    if (tempFactor > 0.0f) {
                        tempPos -= posDelta * fracLeft;
                    } else {
                        tempPos -= (float) posDelta * (1.0f - fracLeft);
                    }
                }
                // append colors with corresponding
                // positions
                tempPos += posDelta;
                listPositions.add(tempPos);
                listColors.add(tempFactor > 0.0f ? color2 : color1);
                listPositions.add(tempPos);
                listColors.add(tempFactor > 0.0f ? color1 : color2);
            }
            //
            // deal with the fractional part
            //
            if (fracRight > 0.0f) {
                // Same rule as the left end. With an integer factor, the end color follows the
                // direction of travel: color2 when rising, color1 when falling.
                listPositions.add(position);
                listColors.add(DrawingColor.fromRgba(
                        (color1.getAlpha() & 0xFF) + (int) (deltaColorA * fracRight), //
                        (color1.getRed() & 0xFF) + (int) (deltaColorR * fracRight), //
                        (color1.getGreen() & 0xFF) + (int) (deltaColorG * fracRight), //
                        (color1.getBlue() & 0xFF) + (int) (deltaColorB * fracRight)));
            } else {
                listPositions.add(position);
                listColors.add(prevFactor < factor ? color2 : color1);
            }

        }
        // convert lists to arrays
        float[] posArray = new float[listPositions.size()];
        for (i = 0; i < listPositions.size(); i++) {
            posArray[i] = listPositions.getItem(i);
        }
        blend.setValues(posArray);
        blend.setColors(listColors.toArray(new DrawingColor[0]));
        return blend;
    }

    /**
     * Gets a value indicating whether gamma correction is enabled for this LinearGradientBrush.
     *
     * @return true if gamma correction is enabled for this LinearGradientBrush; otherwise, false.
     */
    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    /**
     * Sets a value indicating whether gamma correction is enabled for this LinearGradientBrush.
     *
     * @param value
     *            The value.
     */
    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    /**
     * Gets a ColorBlend that defines a multicolor linear gradient.
     *
     * @return Returns a ColorBlend that defines a multicolor linear gradient.
     * @exception If
     *              property was not set, throws ArgumentException
     */
    public GradientData getColorBlend() {
        // blendSet is set only by validateColorBlend and cleared by the preset builders.
        if (!blendSet) {
            // throw
            // exception
            throw new ArgumentException2(
                    "Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return colorBlend;
    }

    /**
     * Sets a ColorBlend that defines a multicolor linear gradient.
     *
     * @param value
     *            The value of the ColorBlend that defines a multicolor linear gradient.
     */
    public void setColorBlend(GradientData value) {
        // Nulling presetBlend makes getPresetBlend return null. The preset builders then start
        // again from initPreset.
        validateColorBlend(value);
        presetBlend = null;
    }

    /**
     * Validates the color blend. Also updates colorBlend with normalized ColorBlend, created from the input
     * ColorBlend.
     *
     * @param value
     *            The value.
     */
    private void validateColorBlend(GradientData value) {
        // validate the value
        if (value == null) {
            throw new ArgumentException2("ColorBlend value can not be null");
        }
        // Only the endpoints are checked here. Out-of-order or over-1 interior positions are
        // repaired by normalizeColorBlend rather than rejected. colorBlend receives new arrays,
        // not the caller's object.
        if (value.getColors().length < 2) {
            throw new ArgumentException2("ColorBlend's colors array length can not be less than 2");
        }
        if (value.getColors().length != value.getValues().length) {
            throw new ArgumentException2("ColorBlend's positions and colors arrays must have the same length");
        }
        // the first position must be 0
        if (MathUtil.round((double) MathUtil.abs(value.getValues()[0] - 0.0f), 7) > 1e-7f) {
            throw new ArgumentException2(
                    "The ColorBlend's first position value must be equal to 0.0 (but have "
                            + value.getValues()[0] + ")");
        }
        // the last position must be 1
        if (MathUtil.round((double) MathUtil.abs(value.getValues()[value.getValues().length - 1] - 1.0f), 7) > 1e-7f) {
            throw new ArgumentException2("The ColorBlend's last position value must be equal to 1.0");
        }
        // set accepted color blend value
        colorBlend = normalizeColorBlend(value);
        blendSet = true;
    }

    /**
     * Creates ColorBlend which is equal to original but has no positions which are less than the one before it or
     * greater than 1.
     *
     * @param colorBlend
     *            The color blend.
     * @return ColorBlend
     */
    private GradientData normalizeColorBlend(GradientData colorBlend) {
        // define
        float[] positions;
        DrawingColor[] colors;
        // initialize
        colors = colorBlend.getColors();
        positions = colorBlend.getValues();

        // Scratch arrays sized to the input. arrUsed and k count the filled entries and are never
        // larger than colors.length.
        DrawingColor[] tempColors = new DrawingColor[colors.length];
        float[] tempPos = new float[positions.length];
        // calculate initial absolute maximum
        int arrUsed = 1;
        tempColors[0] = colors[0];
        tempPos[0] = positions[0];
        float absMax = positions[0];
        //
        // drop positions that fall back below the running maximum and stop after the first position above one.
        //
        for (int i = 1; i < colors.length; i++) {
            // The first position above 1 is kept and ends the scan. The second pass clips it to 1,
            // and everything after it is discarded.
            if (positions[i] > 1.0f) {
                tempColors[arrUsed] = colors[i];
                tempPos[arrUsed] = positions[i];
                arrUsed++;
                break;
            }
            if (positions[i] > absMax) {
                absMax = positions[i];
            }
            // Drops a point that sits below the running maximum when the next point is also below
            // it. Only the last point of a dip survives, so the second pass can bridge it. For
            // example, {0, 0.6, 0.4, 0.8, 1} keeps all five points, while {0, 0.6, 0.3, 0.4, 0.8,
            // 1} drops 0.3.
            if (positions[i] < absMax && (i + 1 < colors.length) && (positions[i + 1] < absMax)) {
                continue;
            }
            tempColors[arrUsed] = colors[i];
            tempPos[arrUsed] = positions[i];
            arrUsed++;
        }

        colors = tempColors;
        positions = tempPos;
        // final variables
        DrawingColor[] colorsTemp = new DrawingColor[arrUsed];
        float[] positionTemp = new float[arrUsed];
        // build the normalized arrays
        int k = 0;
        for (int i = 0; i < arrUsed; i++) {
            if (i == 0) {
                // zero position is always = left border
                positionTemp[k] = positions[i];
                colorsTemp[k] = colors[i];
                k++;
            } else {
                // adjust higher position with lower
                if (positions[i] < positions[i - 1]) {
                    DrawingColor temp;
                    float toPos = 1.0f;
                    int zeroFactorColorIndex = arrUsed - 1;
                    for (int j = i; j < arrUsed; j++) {
                        if (positions[j] > positions[i - 1]) {
                            toPos = positions[j];
                            zeroFactorColorIndex = j;
                            break;
                        }
                    }
                    // l is where the segment from this point to the next point beyond
                    // positions[i-1] crosses positions[i-1]. For example, with positions {0, 0.6,
                    // 0.4, 0.8, 1}: l = (0.6-0.4)/(0.8-0.4) = 0.5. The dip point is replaced by a
                    // stop at 0.6 whose color lies halfway from colors[2] to colors[3], so
                    // positions never decrease.
                    float l = (float) ((float) (positions[i - 1] - positions[i]) / (float) (toPos - positions[i]));
                    int clDiffA = (int) (colors[zeroFactorColorIndex].getAlpha() & 0xFF)
                            - (int) (colors[i].getAlpha() & 0xFF);
                    int clDiffR = (int) (colors[zeroFactorColorIndex].getRed() & 0xFF)
                            - (int) (colors[i].getRed() & 0xFF);
                    int clDiffG = (int) (colors[zeroFactorColorIndex].getGreen() & 0xFF)
                            - (int) (colors[i].getGreen() & 0xFF);
                    int clDiffB = (int) (colors[zeroFactorColorIndex].getBlue() & 0xFF)
                            - (int) (colors[i].getBlue() & 0xFF);
                    temp = DrawingColor.fromRgba(
                            (int) (colors[i].getAlpha() & 0xFF) + (int) (clDiffA * l), //
                            (int) (colors[i].getRed() & 0xFF) + (int) (clDiffR * l), //
                            (int) (colors[i].getGreen() & 0xFF) + (int) (clDiffG * l), //
                            (int) (colors[i].getBlue() & 0xFF) + (int) (clDiffB * l));
                    positionTemp[k] = positions[i - 1];
                    colorsTemp[k] = temp;
                    k++;
                    // adjust higher position with AbsoluteOne
                } else if (positions[i] > 1.0f) {
                    // Clips the segment to 1, interpolating the color at the crossing, and stops
                    // there. For example, {0, 0.5, 1.5, ...} becomes {0, 0.5, 1}, where the last
                    // color lies halfway from colors[1] to colors[2]. validateColorBlend requires
                    // the last position to be 1, so a value above 1 can only come from an interior
                    // point.
                    positionTemp[k] = 1.0f;
                    DrawingColor lastColor = colors[i - 1].copy();
                    DrawingColor curColor = colors[i].copy();
                    int a = (int) (curColor.getAlpha() & 0xFF) - (int) (lastColor.getAlpha() & 0xFF);
                    int r = (int) (curColor.getRed() & 0xFF) - (int) (lastColor.getRed() & 0xFF);
                    int g = (int) (curColor.getGreen() & 0xFF) - (int) (lastColor.getGreen() & 0xFF);
                    int b = (int) (curColor.getBlue() & 0xFF) - (int) (lastColor.getBlue() & 0xFF);
                    positionTemp[k] = 1.0F;
                    a = (int) (lastColor.getAlpha() & 0xFF)
                            + (int) ((float) (1.0f - positions[i - 1]) / (float) (positions[i] - positions[i - 1]) * a);
                    r = (int) (lastColor.getRed() & 0xFF)
                            + (int) ((float) (1.0f - positions[i - 1]) / (float) (positions[i] - positions[i - 1]) * r);
                    g = (int) (lastColor.getGreen() & 0xFF)
                            + (int) ((float) (1.0f - positions[i - 1]) / (float) (positions[i] - positions[i - 1]) * g);
                    b = (int) (lastColor.getBlue() & 0xFF)
                            + (int) ((float) (1.0f - positions[i - 1]) / (float) (positions[i] - positions[i - 1]) * b);
                    colorsTemp[k] = DrawingColor.fromRgba(a, r, g, b);
                    k++;
                    break;
                } else {
                    positionTemp[k] = positions[i];
                    colorsTemp[k] = colors[i];
                    k++;
                }
            }
        }
        // build result
        GradientData result = new GradientData(k);
        DrawingColor[] destColors = new DrawingColor[k];
        float[] destPos = new float[k];
        ArrayUtils.copy(colorsTemp, destColors, k);
        ArrayUtils.copy(positionTemp, destPos, k);
        result.setColors(destColors);
        result.setValues(destPos);
        // return
        return result;
    }

    /**
     * Gets an array of starting and ending colors of the gradient.
     *
     * @return Returns an array of starting and ending colors of the gradient.
     */
    public DrawingColor[] getColors() {
        // Fresh instances are filled, so callers cannot change the brush's colors through the
        // result.
        DrawingColor[] result = new DrawingColor[] { new DrawingColor(), new DrawingColor() };
        this.startColor.copyTo(result[0]);
        this.endColor.copyTo(result[1]);
        return result;
    }

    /**
     * Sets an array of starting and ending colors of the gradient.
     *
     * @param value
     *            The value of the array of starting and ending colors of the gradient.
     */
    public void setColors(DrawingColor[] value) {
        if (value == null) {
            throw new ArgumentNullException2("colors");
        }
        // Only the first two entries are read. colorBlend and presetBlend keep colors derived from
        // the earlier pair.
        this.startColor = DrawingColor.fromArgb(value[0].toArgb());
        this.endColor = DrawingColor.fromArgb(value[1].toArgb());
    }

    /**
     * Gets the extent of the linear gradient.
     *
     * @return Rectangle
     */
    public Extent getRectangle() {
        // Returns the live rectangle rather than a copy. Changing it does not recompute the
        // transform that was built from it.
        return gradientRect;
    }

    /**
     * Gets the geometric transform for this LinearGradientBrush.
     *
     * @return Returns the geometric transform for this LinearGradientBrush.
     */
    public TransformMatrix getTransform4() {
        return super.getTransform();
    }

    /**
     * Sets the geometric transform for this LinearGradientBrush.
     *
     * @param value
     *            The value of the geometric transform for this LinearGradientBrush.
     */
    public void setTransform6(TransformMatrix value) {
        super.setTransform4(value);
    }

    /**
     * Gets a WrapMode that indicates the wrap mode for this LinearGradientBrush.
     *
     * @return Returns a WrapMode that indicates the wrap mode for this LinearGradientBrush.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Sets a WrapMode that indicates the wrap mode for this LinearGradientBrush.
     *
     * @param value
     *            The value WrapMode that indicates the wrap mode for this LinearGradientBrush.
     * @exception Throws
     *                {@link InvalidEnumException} if value is not in WrapMode enum value range
     */
    public void setWrapMode(int value) {
        // 4 is within the range but rejected with a different exception than values outside 0..4.
        // Only 0..3 are stored.
        if (value == 4) {
            // special case
            throw new ArgumentException2("Argument 'value' is invalid");
        }
        if (value >= 0 && value <= 4) {
            wrapMode = value;
        } else {
            // throw invalid exception
            throw new InvalidEnumException("value");
        }
    }

    /**
     * Multiplies the Matrix that represents the geometric transform of this LinearGradientBrush by the specified
     * Matrix.
     *
     * @param value
     *            The Matrix by which to multiply the geometric transform.
     */
    public void multiplyTransform(TransformMatrix value) {
        // This passes order 1, while the scale and translate shortcuts pass order 0. The base
        // class interprets these order values.
        super.multiplyTransformMatrix(value, 1);
    }

    /**
     * Multiplies the Matrix that represents the geometric transform of this LinearGradientBrush by the specified
     * Matrix in the specified order.
     *
     * @param matrix
     *            The Matrix by which to multiply the geometric transform.
     * @param order
     *            A MatrixOrder enumeration that specifies the order in which to multiply the two matrices.
     */
    public void multiplyTransformOrder(TransformMatrix matrix, int order) {
        super.multiplyTransformMatrix(matrix, order);
    }

    /**
     * Resets the geometric transform of this LinearGradientBrush to identity.
     */
    public void resetTransform() {
        super.resetTransformMatrix();
    }

    /**
     * Updates this LinearGradientBrush with the product of itself and a scaling matrix.
     *
     * @param value
     *            The value
     */
    public void scaleTransform(float value) {
        super.scaleTransformMatrix(value, 0);
    }

    /**
     * Updates this LinearGradientBrush with the product of itself and a scaling matrix in the specified order.
     *
     * @param sx
     *            The sx.
     * @param order
     *            The order.
     */
    public void scaleTransformOrder(float sx, int order) {
        super.scaleTransformMatrix(sx, order);
    }

    /**
     * Updates this LinearGradientBrush with the product of itself and a translation matrix.
     *
     * @param dx
     *            The value of the horizontal component of the translation.
     * @param dy
     *            The value of the vertical component of the translation.
     */
    public void translateTransform(float dx, float dy) {
        super.translateTransformMatrix(dx, dy, 0);
    }

    /**
     * Updates this LinearGradientBrush with the product of itself and a translation matrix in the specified order.
     *
     * @param dx
     *            The value of the horizontal component of the translation.
     * @param dy
     *            The value of the vertical component of the translation.
     * @param order
     *            The order.
     */
    public void translateTransformOrder(float dx, float dy, int order) {
        super.translateTransformMatrix(dx, dy, order);
    }

    /**
     * Sets the color at the center of the gradient to a single color.
     *
     * @param focus
     *            The focus.
     */
    public void setSinglePoint(float focus) {
        setBlendPoint(focus, 1.0f);
    }

    /**
     * Builds triangular style blending
     *
     * @param focus
     *            from 0 to 1, when 0 or 1 - triangular preset made from two points, between 0 and 1 - from 3
     * @param scale
     *            from 0 to 1
     * @return true if built successfully otherwise false
     */
    private boolean buildTriangularPreset(float focus, float scale) {
        // The preset is built as a triangle. Focus 0 gives positions {0, 1} and factors {scale,
        // 0}. Focus 1 gives {0, 1} and {0, scale}. Focus 0.4 with scale 1 gives {0, 0.4, 1} and
        // {0, 1, 0}. When the stored length already matches, the arrays are overwritten in place.
        float[] positions = null;
        float[] blendFactors = null;
        int positionSize = 3;
        //
        // special cases
        //
        if (focus == 0.0f || focus == 1.0f) {
            positionSize = 2; // reset array size
        }
        // check if arrays size is les than needs
        if (presetBlend == null) {
            initPreset();
        }
        if (getPresetBlend().getFirst().length != positionSize) {
            // create new position array
            positions = new float[positionSize];
            if (positions == null) {
                throw new OutOfMemoryException2();
            }
            // create new factors array
            blendFactors = new float[positionSize];
            if (blendFactors == null) {
                throw new OutOfMemoryException2();
            }
            // check if arrays initialized
            if (getPresetBlend().getFirst().length != 0) {
                presetBlend.setSecondUnchecked(null);
                presetBlend.setFirstUnchecked(null);
            }
            // build new arrays in internal class
            presetBlend.setSecondUnchecked(positions);
            presetBlend.setFirstUnchecked(blendFactors);

        }
        // disable colorBlend, use presetBlend since colorBlend supports only
        // one possition factor
        if (colorBlend.getColors() != null && colorBlend.getColors().length != 0) {
            // Clearing the colors also clears blendSet, so getColorBlend throws until a blend is
            // set again. Unlike setPresetBlend, colorBlend is not rebuilt from the new preset.
            colorBlend.setColors((DrawingColor[]) null);
            colorBlend.setValues((float[]) null);
            blendSet = false;
        }
        //
        // setup color points
        //
        if (focus == 0.0f) {
            // point 1-st
            presetBlend.getFirst()[0] = focus;
            presetBlend.getSecond()[0] = scale;
            // point 2-nd
            presetBlend.getFirst()[1] = 1.0f;
            presetBlend.getSecond()[1] = 0.0f;
        } else if (focus == 1.0f) {
            // point 1-st
            presetBlend.getFirst()[0] = 0.0f;
            presetBlend.getSecond()[0] = 0.0f;
            // point 2-nd
            presetBlend.getFirst()[1] = focus;
            presetBlend.getSecond()[1] = scale;
        } else {
            // point 1-st
            presetBlend.getFirst()[0] = 0.0f;
            presetBlend.getSecond()[0] = 0.0f;
            // point 2-nd
            presetBlend.getFirst()[1] = focus;
            presetBlend.getSecond()[1] = scale;
            // point 3-rd
            presetBlend.getFirst()[2] = 1.0f;
            presetBlend.getSecond()[2] = 0.0f;
        }
        //
        // successfully processed
        //
        return true;
    }

    /**
     * Sets the color at an arbitrary point within the gradient to a single color.
     *
     * @param focus
     *            from 0 to 1
     * @param scale
     *            from 0 to 1
     */
    public void setBlendPoint(float focus, float scale) {
        // check parameters
        if (focus < 0 || focus > 1 || scale < 0 || scale > 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        // calculate triangular preset
        buildTriangularPreset(focus, scale);
        //
        // set flag
        //
        interpolated = true;
    }

    /**
     * Sets the color blend to produce a smooth spread of color at the center of the gradient.
     *
     * @param focus
     *            from 0 to 1.
     */
    public void setSmoothBlend(float focus) {
        setSmoothBlendFactor(focus, 1.0f);
    }

    /**
     * Sets the color blend in form of smooth blend
     *
     * @param focus
     *            from 0 to 1.
     * @param scale
     *            from 0 to 1.
     */
    public void setSmoothBlendFactor(float focus, float scale) {
        // check parameters
        if (focus < 0 || focus > 1 || scale < 0 || scale > 1) {
            throw new ArgumentException2("Parameter is invalid");
        }
        // calculate smooth preset
        buildSmoothPreset(focus, scale);
        //
        // set flag
        //
        interpolated = true;
    }

    /**
     * Sets a Point that represents the center of the gradient
     *
     * @param x
     *            gradient focus x
     * @param y
     *            gradient focus y
     */
    public void setFocus(float x, float y) {
        super.normalizeTransform(x, y);
    }

    /**
     * Sets a Point that represents the center of the gradient in the specifies order
     *
     * @param x
     *            gradient focus x
     * @param y
     *            gradient focus y
     * @param order
     *            The order.
     */
    public void setFocusOrder(float x, float y, int order) {
        super.normalizeTransform(x, y, order);
    }

    /**
     * Clones the object with DeepClone principle.
     *
     * @return Object
     */
    @Override
    public Object deepClone() {
        // clone base
        LinearGradientBrush clone = (LinearGradientBrush) copyWithTransform();
        // colors
        if (this.colorBlend != null) {
            clone.colorBlend = new GradientData();
            if (this.colorBlend.getColors() != null) {
                clone.colorBlend.setColors(this.colorBlend.getColors().clone());
            }
            if (this.colorBlend.getValues() != null) {
                clone.colorBlend.setValues(this.colorBlend.getValues().clone());
            }
        }
        // positions
        if (this.presetBlend != null) {
            clone.presetBlend = new FloatBufferPair();
            if (this.presetBlend.getSecond() != null) {
                clone.presetBlend.setSecondUnchecked(this.presetBlend.getSecond().clone());
            }
            if (this.presetBlend.getFirst() != null) {
                clone.presetBlend.setFirstUnchecked(this.presetBlend.getFirst().clone());
            }
        }
        // variables
        clone.setColors(this.getColors().clone()); // just clone it
        clone.angle = this.angle;
        clone.rotatable = this.rotatable;
        clone.gradientRect = this.gradientRect.copy();
        clone.blendSet = this.blendSet;
        clone.gammaCorrection = this.gammaCorrection;
        clone.wrapMode = this.wrapMode;
        clone.startPoint = this.startPoint.copy();
        clone.endPoint = this.endPoint.copy();
        // return
        return clone;
    }

    /**
     * Series approximation of the error function used for the bell shaped blend.
     *
     * @param x
     *            radius argument
     * @param sigma
     *            width of bell
     * @param c
     *            center of bell
     */
    private float gaussianBell(float x, float sigma, float c) {
        // Returns an odd-power series in z = (x - c)/(sigma*√2), scaled by 2/√π. The callers keep
        // |z| ≤ √2, where the truncated terms stay small.
        float t1 = (x - c) / sigma;
        float alpha = (float) (2 / Math.sqrt(Math.PI));
        float initFactor = (float) (t1 / Math.sqrt(2));
        float erf = (float) (initFactor - Math.pow(initFactor, 3) / 3.0 +
                Math.pow(initFactor, 5) / 10.0 - Math.pow(initFactor, 7) / 42.0 +
                Math.pow(initFactor, 9) / 216.0 - Math.pow(initFactor, 11) / 1420.0);
        return alpha * erf;
    }

    /**
     * Builds smooth (bell shaped) style blending
     *
     * @param focus
     *            from 0 to 1, when 0 or 1 - preset made from 256 points, between 0 and 1 - from 511
     * @param scale
     *            from 0 to 1
     * @return true if built successfully otherwise false
     */
    private boolean buildSmoothPreset(float focus, float scale) {
        float[] positions = null;
        float[] blendFactors = null;
        float x, x1, delta, c, base, sigma;
        int i;
        // Each side of the bell has 255 steps. With focus 0 or 1 the arrays hold 256 entries:
        // index 0, indices 1..254 at x = i/255, and 1.0 at index 255. Otherwise they hold 511
        // entries: 0..254 rising, the focus at 255, 256..509 falling, and 1.0 at 510.
        int positionNumber = 255;
        int newPosCount = 511;
        float a = 2.0f; // bell function scale
        //
        // special cases
        //
        if (focus == 0.0f || focus == 1.0f) {
            newPosCount = 256; // reset array size
        }
        // check it
        if (presetBlend == null) {
            initPreset();
        }
        if (getPresetBlend().getFirst().length != newPosCount) {
            // create new position array
            positions = new float[newPosCount];
            if (positions == null) {
                throw new OutOfMemoryException2();
            }
            // create new factors array
            blendFactors = new float[newPosCount];
            if (blendFactors == null) {
                throw new OutOfMemoryException2();
            }
            // check if arrays initialized
            if (getPresetBlend().getFirst().length != 0) {
                presetBlend.setSecondUnchecked(null);
                presetBlend.setFirstUnchecked(null);
            }
            // build new arrays in internal class
            presetBlend.setSecondUnchecked(positions);
            presetBlend.setFirstUnchecked(blendFactors);
        }
        // disable colorBlend, use presetBlend since colorBlend supports only
        // one possition factor
        if (colorBlend.getColors() != null && colorBlend.getColors().length != 0) {
            colorBlend.setColors((DrawingColor[]) null);
            colorBlend.setValues((float[]) null);
            blendSet = false;
        }
        //
        // setup color points
        //
        if (focus == 0.0f) {
            // The bell is centred at 0.5 with sigma 0.5, so (x - c)/sigma stays in [-1, 1] over
            // [0, 1].
            sigma = (float) (1.0f / a);
            c = 1.0f / 2.0f;
            delta = 1.0f / (float) (positionNumber);
            // offset at the far end and base coefficient used to scale the bell to [0, scale]
            x1 = 1.0f / 2.0f * (1.0f - gaussianBell(1.0f, sigma, c));
            // x1 is the curve's value at the far end, and base is its value at the focus minus x1.
            // Scaling by scale/base therefore maps the focus to scale and the far end to 0.
            base = 1.0f / 2.0f * (1.0f - gaussianBell(focus, sigma, c)) - x1;
            // point 1-st
            presetBlend.getFirst()[0] = focus;
            presetBlend.getSecond()[0] = scale;
            // points
            x = delta;
            // x adds delta each step, so float rounding builds up. The last position is written as
            // exactly 1.0 after the loop.
            for (i = 1; i < positionNumber; i++, x += delta) {
                presetBlend.getFirst()[i] = x;
                presetBlend.getSecond()[i] = scale / base * (1.0f / 2.0f * (1.0f - gaussianBell(x, sigma, c)) - x1);
            }
            // last point
            presetBlend.getFirst()[newPosCount - 1] = 1.0f;
            presetBlend.getSecond()[newPosCount - 1] = 0.0f;
        } else if (focus == 1.0f) {
            sigma = (float) (1.0f / a);
            c = 1.0f / 2.0f;
            delta = 1.0f / (float) (positionNumber);
            // offset at the start and base coefficient used to scale the bell to [0, scale]
            x1 = 1.0f / 2.0f * (1.0f + gaussianBell(0.0f, sigma, c));
            base = 1.0f / 2.0f * (1.0f + gaussianBell(focus, sigma, c)) - x1;
            // point 1-st
            presetBlend.getFirst()[0] = 0.0f;
            presetBlend.getSecond()[0] = 0.0f;
            // points
            x = delta;
            for (i = 1; i < positionNumber; i++, x += delta) {
                presetBlend.getFirst()[i] = x;
                presetBlend.getSecond()[i] = scale / base * (1.0f / 2.0f * (1.0f + gaussianBell(x, sigma, c)) - x1);
            }
            // last point
            presetBlend.getFirst()[newPosCount - 1] = focus;
            presetBlend.getSecond()[newPosCount - 1] = scale;
        } else {
            //
            // build first part
            //
            sigma = (float) (focus / (2 * a));
            // The first half covers [0, focus] with c = focus/2 and sigma = focus/4. (x - c)/sigma
            // then stays in [-2, 2], and the series argument within ±√2. The 1 + erf form rises
            // from 0 at x = 0 to scale at the focus.
            c = focus / 2.0f;
            delta = focus / (float) (positionNumber);
            presetBlend.getFirst()[0] = 0.0f;
            presetBlend.getSecond()[0] = 0.0f;
            // offset at the start and base coefficient used to scale the bell to [0, scale]
            x1 = 1.0f / 2.0f * (1.0f + gaussianBell(0.0f, sigma, c));
            base = 1.0f / 2.0f * (1.0f + gaussianBell(focus, sigma, c)) - x1;
            // points
            x = delta;
            for (i = 1; i < positionNumber; i++, x += delta) {
                presetBlend.getFirst()[i] = x;
                presetBlend.getSecond()[i] = scale / base * (1.0f / 2.0f * (1.0f + gaussianBell(x, sigma, c)) - x1);
            }
            // focus point
            presetBlend.getFirst()[i] = focus;
            // i equals positionNumber (255) here, so the focus point sits at the middle index.
            presetBlend.getSecond()[i] = scale;
            //
            // build second part
            //
            sigma = (float) ((1 - focus) / (2 * a));
            // The second half mirrors the first over [focus, 1], using 1 - erf so the factors fall
            // from scale at the focus to 0 at 1. The loop resumes at index 256.
            c = ((1.0f + focus) / 2.0f);
            delta = (float) ((1 - focus) / (float) (positionNumber));
            // offset at the far end and base coefficient used to scale the bell to [0, scale]
            x1 = 1.0f / 2.0f * (1.0f - gaussianBell(1.0f, sigma, c));
            base = 1.0f / 2.0f * (1.0f - gaussianBell(focus, sigma, c)) - x1;
            // points
            x = focus + delta;
            for (i++; i < 2 * positionNumber; i++, x += delta) {
                presetBlend.getFirst()[i] = x;
                presetBlend.getSecond()[i] = scale / base * (1.0f / 2.0f * (1.0f - gaussianBell(x, sigma, c)) - x1);
            }
            // last point
            presetBlend.getFirst()[newPosCount - 1] = 1.0f;
            presetBlend.getSecond()[newPosCount - 1] = 0.0f;
        }
        //
        // successfully processed
        //
        return true;
    }

    /**
     * Tests whether this LinearGradientBrush has multiple colors.
     *
     * @return boolean
     */
    public boolean hasColorBlend() {
        return blendSet;
    }

    /**
     * Gets a value indicating whether this LinearGradientBrush has interpolation colors.
     *
     * @return boolean
     */
    public boolean getInterpolated() {
        return interpolated;
    }

    /**
     * Gets the start point.
     *
     * @return PointF2
     */
    public PointF2 getStartPoint() {
        return this.startPoint.copy();
    }

    /**
     * Gets the end point.
     *
     * @return PointF2
     */
    public PointF2 getEndPoint() {
        return this.endPoint.copy();
    }
}

package com.belvovio.parser.internal.drawing.caps;

import com.belvovio.parser.internal.c.a.p.internal.awt.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.awt.GradientPaintBase;
import com.belvovio.parser.internal.c.a.p.internal.awt.PointValue;
import com.belvovio.parser.internal.c.a.p.internal.awt.ScaledLinearGradientPaint;
import com.belvovio.parser.internal.c.a.p.internal.componentmodel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Arrays2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NullReferenceException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Linear gradient brush. Interpolates colors over a region. For more information, see LinearGradientBrush( RectangleF2,
 * Color2, Color2, float ) .
 */
public final class LinearGradientBrush extends Brush2 {

    private byteWriter blend;
    private boolean gammaCorrection;
    private BrowsingContext interpolationColors;
    int wrapMode;
    private RectangleF2 rectangle = new RectangleF2();
    private boolean scaleAngle = false;
    private boolean hasInterpolationColors = false;
    private boolean hasBlend = false;
    private static final double DEFAULT_ANGLE = 45;
    private double angle = DEFAULT_ANGLE;
    private boolean reflect = false;
    private PointF2 startPoint = new PointF2(0, 0);
    private PointF2 endPoint = new PointF2(0, 0);
    private Color2 startColor = new Color2();
    private Color2 endColor = new Color2();
    // Focus and scale of the last built blend, passed to the paint
    float scaleX = 1.0f;
    float scaleY = 1.0f;

    private ScaledLinearGradientPaint cachedPaint = null;

    @Override
    protected Paint createPaint() {

        float[] fractions = {0f, 1f};
        Color awtStartColor = new Color(startColor.getR() & 0xFF, startColor.getG() & 0xFF, startColor.getB() & 0xFF, startColor.getA() & 0xFF);
        Color awtEndColor = new Color(endColor.getR() & 0xFF, endColor.getG() & 0xFF, endColor.getB() & 0xFF, endColor.getA() & 0xFF);
        Color[] awtColors = {awtStartColor, awtEndColor};
        // Interpolation colors take priority over a blend. The colors and positions are copied as
        // given, so the two arrays are expected to have the same length.
        if ((hasInterpolationColors) && (interpolationColors.getColors() != null) && (interpolationColors.getColors().length > 0)) {
            fractions = new float[interpolationColors.getPositions().length];
            awtColors = new Color[interpolationColors.getColors().length];

            for (int i = 0; i < interpolationColors.getPositions().length; i++) {
                fractions[i] = interpolationColors.getPositions()[i];
            }

            for (int i = 0; i < interpolationColors.getColors().length; i++) {
                Color2 c = interpolationColors.getColors()[i];
                awtColors[i] = new Color(c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF, c.getA() & 0xFF);
            }
            // The interpolation-color path resets the scale pair to 1 and clears hasBlend. That
            // drops whatever focus and scale the last built blend stored.
            scaleX = 1;
            scaleY = 1;
            hasBlend = false;
        } else if (hasBlend && (getBlend() != null) && (getBlend().getFactors().length > 2)) {
            fractions = new float[getBlend().getPositions().length];
            awtColors = new Color[getBlend().getFactors().length];
            for (int i = 0; i < getBlend().getPositions().length; i++) {
                fractions[i] = getBlend().getPositions()[i];
            }
            boolean isForwardCalculation = false;
            float deltaAlpha = (endColor.getA() & 0xFF) - (startColor.getA() & 0xFF);
            float deltaRed = (endColor.getR() & 0xFF) - (startColor.getR() & 0xFF);
            float deltaGreen = (endColor.getG() & 0xFF) - (startColor.getG() & 0xFF);
            float deltaBlue = (endColor.getB() & 0xFF) - (startColor.getB() & 0xFF);
            for (int i = 0; i < getBlend().getFactors().length; i++) {
                float factor = getBlend().getFactors()[i];
                try {
                    if (isForwardCalculation) {
                        // Blend colors are computed alternately from the start color forward and
                        // from the end color backward. Even indices count back from the end color
                        // and odd indices count forward from the start color. Both formulas give
                        // the same value for a given factor, up to where the float-to-int
                        // truncation lands.
                        awtColors[i] = Color2.toAwtColor(Color2.fromArgb((int) ((startColor.getA() & 0xFF) + factor * deltaAlpha), (int) ((startColor.getR() & 0xFF) + factor * deltaRed), (int) ((startColor.getG() & 0xFF) + factor * deltaGreen), (int) ((startColor.getB() & 0xFF) + factor * deltaBlue)));
                    } else {
                        awtColors[i] = Color2.toAwtColor(Color2.fromArgb((int) ((endColor.getA() & 0xFF) - deltaAlpha * (1.0f - factor)), (int) ((endColor.getR() & 0xFF) - deltaRed * (1.0f - factor)), (int) ((endColor.getG() & 0xFF) - deltaGreen * (1.0f - factor)), (int) ((endColor.getB() & 0xFF) - deltaBlue * (1.0f - factor))));
                    }
                } catch (Exception e) {
                }
                // The toggle flips on every factor, failed or not, so index i always uses the same
                // direction whatever happened at earlier indices.
                isForwardCalculation = !isForwardCalculation;
            }
            scaleX = 1;
            scaleY = 1;
        }
        GradientPaintBase.CycleMode gfw_spread = GradientPaintBase.CycleMode.REPEAT;
        // Wrap mode 1 or 3, or an explicit reflect flag, mirrors the gradient. Wrap mode 4 stops
        // cycling, and every other value repeats.
        if (reflect || wrapMode == 1 || wrapMode == 3) {
            gfw_spread = GradientPaintBase.CycleMode.REFLECT;
        } else if (wrapMode == 4) {
            gfw_spread = GradientPaintBase.CycleMode.NO_CYCLE;
        }
        // The paint is rebuilt on every call. cachedPaint only records the last result and is
        // cleared by setters that change colors or blends.
        cachedPaint = new ScaledLinearGradientPaint(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(), fractions, awtColors, gfw_spread, scaleX, scaleY);
        return cachedPaint;
    }

    void setReflect() {
        reflect = true;
    }

    private void resetBlend() {
        blend = new byteWriter(1);
        blend.setFactors(new float[]{1f});
        blend.setPositions(new float[]{0f});
    }

    // Angle in degrees for a linear gradient mode
    private double angleFromMode(int mode) {
        switch (mode) {
            default:
            case 0:
                return 0.0f;
            case 1:
                return 90.0f;
            case 2:
                return 45.0f;
            case 3:
                return 135.0f;
        }
    }

    private void reset() {
        wrapMode = 0;
        // safe defaults
        setTransform(new Matrix2());
        rectangle = new RectangleF2();
        gammaCorrection = false;
        angle = DEFAULT_ANGLE;
        scaleAngle = false;
        interpolationColors = new BrowsingContext(0);
        resetBlend();
    }

    private void updateTransform() {

        Point2D[] gradPT = new Point2D[]{new Point2D.Double(0, 0),
                new Point2D.Double(0, 0), new Point2D.Double(0, 0)
        };

        Rectangle2D gradRect = new Rectangle2D.Double(getRectangle().getX(),
                getRectangle().getY(), getRectangle().getWidth(),
                getRectangle().getHeight());

        // The gradient box is sized so that a line at this angle spans the whole rectangle. For
        // example, a 100x50 rectangle at 45 degrees gives dX = dY = (100+50)*0.7071, about 106.07.
        double theta = Math.toRadians(angle);
        double cost = Math.cos(theta);
        double sint = Math.sin(theta);
        double cosA = Math.abs(cost);
        double sinA = Math.abs(sint);

        double cX = gradRect.getX() + gradRect.getWidth() / 2;
        double cY = gradRect.getY() + gradRect.getHeight() / 2;
        double dX = gradRect.getWidth() * cosA + gradRect.getHeight() * sinA;
        double dY = gradRect.getWidth() * sinA + gradRect.getHeight() * cosA;

        // The rotate-and-scale is applied about the rectangle centre, on top of the brush's
        // current transform.
        AffineTransform t = getTransform().toAffineTransform();
        t.translate(cX, cY);
        t.rotate(theta);
        // A rectangle with zero width or height would divide by zero here. The constructors reject
        // such rectangles, and initFromPoints widens a degenerate side to the other side's length.
        t.scale(dX / gradRect.getWidth(), dY / gradRect.getHeight());
        t.translate(-cX, -cY);

        setTransform(new Matrix2(t));
        // Angle scaling only adjusts diagonal angles. When the sine or cosine is zero, the plain
        // rotation above is kept.
        if (scaleAngle && !GeometryUtils.isZero(cost) && !GeometryUtils.isZero(sint)) {
            AffineTransform currentMatrix = t;
            // Transform the dest geometry to user space
            double right = gradRect.getX() + gradRect.getWidth();
            double bottom = gradRect.getY() + gradRect.getHeight();
            gradPT[0].setLocation(gradRect.getX(), gradRect.getY());
            gradPT[1].setLocation(right, gradRect.getY());
            gradPT[2].setLocation(gradRect.getX(), bottom);
            GeometryUtils.transformPoints(currentMatrix, gradPT);

            // Recompute the points based upon the scaled/rotated
            // destination geometry (which is in the user space)
            double m;
            // Each quadrant of the angle moves the three corner points onto lines of slope m
            // through the opposite rectangle corners. The tangent offset, by PI/2 or 3*PI/2, keeps
            // the quadrant's reference angle in range.
            if ((sint > 0) && (cost > 0)) {
                m = -1.0 / ((gradRect.getWidth() / gradRect.getHeight()) * Math.tan(theta));
                gradPT[0].setLocation(gradPT[0].getX(), m
                        * (gradPT[0].getX() - gradRect.getX())
                        + gradRect.getY());
                gradPT[1].setLocation((gradPT[1].getY() - bottom) / m + right,
                        gradPT[1].getY());
                gradPT[2].setLocation((gradPT[2].getY() - gradRect.getY()) / m
                        + gradRect.getX(), gradPT[2].getY());
            } else if ((sint > 0) && (cost < 0)) {
                m = -1.0 / ((gradRect.getWidth() / gradRect.getHeight()) * Math.tan(theta - Math.PI / 2));
                gradPT[0].setLocation((gradPT[0].getY() - bottom) / m + right,
                        gradPT[0].getY());
                gradPT[1].setLocation(gradPT[1].getX(), m
                        * (gradPT[1].getX() - right) + bottom);
                gradPT[2].setLocation(gradPT[2].getX(), m
                        * (gradPT[2].getX() - gradRect.getX())
                        + gradRect.getY());
            } else if ((sint < 0) && (cost < 0)) {
                m = -1.0 / ((gradRect.getWidth() / gradRect.getHeight()) * Math.tan(theta));
                gradPT[0].setLocation(gradPT[0].getX(), m
                        * (gradPT[0].getX() - right) + bottom);
                gradPT[1].setLocation((gradPT[1].getY() - gradRect.getY()) / m
                        + gradRect.getX(), gradPT[1].getY());
                gradPT[2].setLocation((gradPT[2].getY() - bottom) / m + right,
                        gradPT[2].getY());
            } else {
                m = -1.0 / ((gradRect.getWidth() / gradRect.getHeight()) * Math.tan(theta - 3 * Math.PI / 2));
                gradPT[0].setLocation((gradPT[0].getY() - gradRect.getY()) / m
                        + gradRect.getX(), gradPT[0].getY());
                gradPT[1].setLocation(gradPT[1].getX(), m
                        * (gradPT[1].getX() - gradRect.getX())
                        + gradRect.getY());
                gradPT[2].setLocation(gradPT[2].getX(), m
                        * (gradPT[2].getX() - right) + bottom);
            }

            PointF2[] points = new PointF2[3];
            points[0] = new PointF2((float) gradPT[0].getX(), (float) gradPT[0].getY());
            points[1] = new PointF2((float) gradPT[1].getX(), (float) gradPT[1].getY());
            points[2] = new PointF2((float) gradPT[2].getX(), (float) gradPT[2].getY());
            // The transform is replaced by the one that maps the rectangle onto the three
            // recomputed points, not composed with the earlier one.
            setTransform(new Matrix2(new RectangleF2((float) gradRect.getX(), (float) gradRect.getY(), (float) gradRect.getWidth(), (float) gradRect.getHeight()), points));
        }
    }

    private void initFromPoints(PointF2 pt1, PointF2 pt2, Color2 c1,
                                Color2 c2, int mode) {

        if ((pt1 == null) || (pt2 == null)) {
            throw new ArgumentException3("Argument of 'point1' or 'point2' is invalid");
        }

        boolean rev1 = false;
        boolean rev2 = false;

        // This tolerance decides when a point pair counts as purely horizontal or vertical.
        double error = 0.00001f;
        reset();

        this.wrapMode = mode;
        startColor = Color2.fromArgb(c1.toArgb());
        endColor = Color2.fromArgb(c2.toArgb());

        scaleAngle = false;

        // build the rectangle
        rectangle.setWidth(pt2.getX() - pt1.getX());
        rectangle.setHeight(pt2.getY() - pt1.getY());

        // the origin is the smaller of the two coordinates
        rectangle.setX((rectangle.getWidth() < 0) ? pt2.getX() : pt1.getX());
        rectangle.setY((rectangle.getHeight() < 0) ? pt2.getY() : pt1.getY());

        // make width and height positive
        if (rectangle.getWidth() < 0) {
            rectangle.setWidth(-rectangle.getWidth());
            rev1 = true;
        }
        if (rectangle.getHeight() < 0) {
            rectangle.setHeight(-rectangle.getHeight());
            rev2 = true;
        }

        // and then fix horizontal and vertical gradients
        if ((rectangle.getHeight() >= -error) && (rectangle.getHeight() <= error)) {
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2);
            angle = rev1 ? 180.0f : 0.0f;
        } else if ((rectangle.getWidth() >= -error) && (rectangle.getWidth() <= error)) {
            rectangle.setWidth(rectangle.getHeight());
            rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2);
            angle = rev2 ? 270.0f : 90.0f;
        } else {
            // The angle comes from the rectangle diagonal and is then mirrored into the right
            // quadrant. For example, points (10,10) to (0,0) give atan(1) = 45, then 180-45 = 135
            // for the flipped x, and 360-135 = 225 for the flipped y.
            double radians = Math.atan(rectangle.getHeight() / rectangle.getWidth());
            double degrees = Math.toDegrees(radians);
            if (rev1) {
                degrees = 180.0f - degrees;
            }
            if (rev2) {
                degrees = 360.0f - degrees;
            }
            angle = degrees;
        }
        // The paint endpoints always lie along the rectangle's top edge. The angle is carried only
        // by the transform built in updateTransform.
        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());
        updateTransform();
    }

    private void initFromRectangle(RectangleF2 rectangle, Color2 c1, Color2 c2, double angle, boolean isAngleScaleable, int mode) {
        reset();
        this.wrapMode = mode;
        this.startColor = Color2.fromArgb(c1.toArgb());
        this.endColor = Color2.fromArgb(c2.toArgb());
        // A NaN angle becomes 0. Any other angle is reduced by the remainder operator, so a
        // negative angle stays negative (-30 stays -30, and 400 becomes 40).
        this.angle = (!Double.isNaN(angle)) ? angle % 360 : 0.0f;
        this.scaleAngle = isAngleScaleable;
        startPoint.setX(rectangle.getX());
        startPoint.setY(rectangle.getY());
        endPoint.setX(rectangle.getX() + rectangle.getWidth());
        endPoint.setY(rectangle.getY());
        // A copy of the rectangle is stored, so later changes to the caller's rectangle do not
        // move the gradient.
        this.rectangle = rectangle.copy();
        updateTransform();
    }

    private void validateRectangle(RectangleF2 rect) {
        // Only exact zero is rejected. Negative widths and heights pass this check.
        if ((rect.getWidth() == 0) || (rect.getHeight() == 0)) {
            throw new ArgumentException3("rectangle cannot have width or height equal to 0");
        }
    }

    private LinearGradientBrush(PointValue startPt, PointValue endPt, Color2 c1, Color2 c2) {
        ErrorLogger xf_1 = PointValue.xOf(startPt);
        ErrorLogger xf_2 = PointValue.xOf(endPt);
        ErrorLogger yf_1 = PointValue.yOf(startPt);
        ErrorLogger yf_2 = PointValue.yOf(endPt);

        PointF2 pt1 = PointValue.toPointF(startPt);
        PointF2 pt2 = PointValue.toPointF(endPt);
        // All three branches make the same call. A pair of identical points therefore reaches
        // initFromPoints too, and takes the horizontal branch with a zero-size square.
        if (!xf_1.equals(xf_2)) {
            initFromPoints(pt1, pt2, c1.copy(), c2.copy(), 0);
        } else if (!yf_1.equals(yf_2)) {
            initFromPoints(pt1, pt2, c1.copy(), c2.copy(), 0);
        } else {
            initFromPoints(PointValue.toPointF(startPt), PointValue.toPointF(endPt), c1.copy(), c2.copy(), 0);
        }
        cachedPaint = null;
    }

    public LinearGradientBrush(ErrorLogger point1, ErrorLogger point2, Color2 color1, Color2 color2) {
        this(PointValue.of(point1), PointValue.of(point2), color1.copy(), color2.copy());
    }

    public LinearGradientBrush(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2) {
        this(PointValue.of(point1), PointValue.of(point2), color1.copy(), color2.copy());
    }

    public LinearGradientBrush(Rectangle2 rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1.copy(), color2.copy(), angle, false);
    }

    public LinearGradientBrush(Rectangle2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScaleable) {
        RectangleF2 real_rect = RectangleF2.RectangleFFactory(rect);
        validateRectangle(real_rect);
        this.rectangle = real_rect;
        initFromRectangle(real_rect, color1, color2, angle, isAngleScaleable, 0);
    }

    public LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScaleable) {
        validateRectangle(rect);
        initFromRectangle(rect, color1, color2, angle, isAngleScaleable, 0);
    }

    public LinearGradientBrush(Rectangle2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        // Only modes 0 through 3 are accepted, matching the cases in angleFromMode.
        if (linearGradientMode > 3 || linearGradientMode < 0) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }

        validateRectangle(RectangleF2.RectangleFFactory(rect));

        this.rectangle = RectangleF2.RectangleFFactory(rect);
        initFromRectangle(this.rectangle, color1.copy(), color2.copy(), angleFromMode(linearGradientMode), false, 0);
    }

    public LinearGradientBrush(RectangleF2 rect, Color2 color1, Color2 color2, int linearGradientMode) {
        if (linearGradientMode > 3 || linearGradientMode < 0) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }

        validateRectangle(rect);
        initFromRectangle(rect.copy(), color1.copy(), color2.copy(), angleFromMode(linearGradientMode), false, 0);
    }

    PointF2[] computeAngledPoints(float x1, float y1, float x2, float y2, float angle) {

        float rectW = x2 - x1;
        float rectH = y2 - y1;

        //Center of rectangle
        PointF2 p = new PointF2(x1 + rectW / 2, y1 + rectH / 2);

        // get the magnitude of the new parallel line
        float magnitude = rectW * Math.abs((float) java.lang.Math.cos(angle * java.lang.Math.PI / 180)) + rectH * Math.abs((float) java.lang.Math.sin(angle * java.lang.Math.PI / 180));
        //Points on line parallel to X axis intersecting the
        //centre of rectangle separated by magnitude as length
        PointF2[] pts = new PointF2[2];
        pts[0] = new PointF2(p.getX() - magnitude / 2, p.getY());
        pts[1] = new PointF2(p.getX() + magnitude / 2, p.getY());

        Matrix2 m = new Matrix2();
        m.rotateAt(angle, p.copy());
        m.transformPoints(pts);
        return pts;
    }

    @SuppressWarnings("unused")
    PointF2[] computeLinePoints(float x1, float y1,
                                float x2, float y2, boolean flag) {

        float rectW = x2 - x1; // The dimensions of the rectangle
        float rectH = y2 - y1;
        // Get the angle of the rectangle's diagonal
        float angle = (float) java.lang.Math.atan2(rectW, rectH);

        // Centre of rectangle
        PointF2 p = new PointF2(x1 + rectW / 2, y1 + rectH / 2);

        // Half length of the line; if flag == false the rotation is mirrored
        float compLen = rectW * (float) java.lang.Math.cos(angle);
        if (!flag) {
            angle = -angle;
        }

        // Points at the gradient line separated by twice compLen
        // and centred on the centre of the rectangle
        PointF2[] pts = new PointF2[2];
        pts[0] = new PointF2(p.getX() - compLen, p.getY());
        pts[1] = new PointF2(p.getX() + compLen, p.getY());

        // Now rotate the line about the centre of the rectangle
        // by angle in degrees
        Matrix2 m = new Matrix2();
        // This converts radians to degrees before rotating.
        m.rotateAt(angle * 57.29578F, p.copy());
        m.transformPoints(pts); // transform the point
        // Unlike computeAngledPoints, this replaces the brush transform as a side effect.
        setTransform(m);

        return pts;
    }

    /**
     * Gets the relative intensities and positions to use for interpolating colors along the width of a gradient.
     * This property returns null if an InterpolationColors  has been set.
     *
     * @return The relative intensities and positions to use for interpolating colors along the width of a gradient, or
     * null if interpolation colors have been set.
     */
    public byteWriter getBlend() {
        // While interpolation colors are active, callers get null, and createPaint's blend branch
        // never runs.
        if (hasInterpolationColors) {
            return null;
        }
        return blend;
    }

    /**
     * Sets the relative intensities and positions to use for interpolating colors along the width of a gradient.
     *
     * @param value The relative intensities and positions to use for the gradient.
     */
    public void setBlend(byteWriter value) {
        // Checks
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }
        // The positions and factors must be the same length. When there is more than one entry,
        // they must start at 0 and end at 1.
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentException4("Requested diapason exceeds array size");
        }
        // Parameter validation
        if (value.getPositions().length > 1
                && (value.getPositions()[0] != 0 || value.getPositions()[value.getPositions().length - 1] != 1)) {
            throw new ArgumentException3("Parameter's value is invalid");
        }
        hasBlend = true;
        // Alias
        blend = value;
        // Overwrite interpolation colors
        BrowsingContext interpolationColors = new BrowsingContext();
        interpolationColors.setPositions(value.getPositions());
        Color2[] interpolationColorsData = new Color2[value.getFactors().length];
        // Factor colors run from the current start color toward the end color. For example, with
        // start alpha 0, end alpha 255 and factor 0.5, the alpha is 0 + (int)127.5 = 127.
        Color2 gradientStart = getColors()[0];
        Color2 gradientEnd = getColors()[1];
        int gradientStartAlpha = gradientStart.getA() & 0xff;
        int gradientStartRed = gradientStart.getR() & 0xff;
        int gradientStartGreen = gradientStart.getG() & 0xff;
        int gradientStartBlue = gradientStart.getB() & 0xff;
        int gradientEndAlpha = gradientEnd.getA() & 0xff;
        int gradientEndRed = gradientEnd.getR() & 0xff;
        int gradientEndGreen = gradientEnd.getG() & 0xff;
        int gradientEndBlue = gradientEnd.getB() & 0xff;
        int diffAlpha = gradientEndAlpha - gradientStartAlpha;
        int diffRed = gradientEndRed - gradientStartRed;
        int diffGreen = gradientEndGreen - gradientStartGreen;
        int diffBlue = gradientEndBlue - gradientStartBlue;
        for (int i = 0; i < interpolationColorsData.length; i++) {
            interpolationColorsData[i] = Color2.fromArgb(gradientStartAlpha + (int) (diffAlpha * value.getFactors()[i]),
                    gradientStartRed + (int) (diffRed * value.getFactors()[i]), gradientStartGreen + (int) (diffGreen * value.getFactors()[i]), gradientStartBlue + (int) (diffBlue * value.getFactors()[i]));
        }
        interpolationColors.setColors(interpolationColorsData);
        // This switches the brush to interpolation colors. From here on getBlend returns null, and
        // the first and last generated colors become the new start and end colors.
        setInterpolationColors(interpolationColors);
    }

    /**
     * Gets a value indicating whether gamma correction is enabled for this LinearGradientBrush
     *
     * @return True if gamma correction is used; otherwise, false.
     */
    public boolean getGammaCorrection() {
        return gammaCorrection;
    }

    /**
     * Sets a value indicating whether gamma correction is enabled for this LinearGradientBrush
     *
     * @param value True to use gamma correction; otherwise, false.
     */
    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    /**
     * Gets the interpolation options of a LinearGradientBrush.
     *
     * @return The ColorBlend representing the blend to use when interpolating colors along the gradient.
     */
    public BrowsingContext getInterpolationColors() {
        if (!hasInterpolationColors) {
            throw new ArgumentException3("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
        }
        return interpolationColors;
    }

    /**
     * Sets the interpolation options of a LinearGradientBrush.
     *
     * @param options The ColorBlend representing the blend to use when interpolating colors along the gradient.
     */
    public void setInterpolationColors(BrowsingContext options) {
        // The flag is set before validation. A null or empty argument still throws, but leaves the
        // brush claiming interpolation colors are present.
        hasInterpolationColors = true;
        if (options == null) {
            throw new ArgumentNullException2("ColorBlend");
        }
        if (options.getColors() == null || options.getColors().length == 0) {
            throw new ArgumentException3("ColorBlend");
        }
        interpolationColors = options;
        // The first and last blend colors overwrite the start and end colors in place.
        options.getColors()[0].cloneTo(startColor);
        options.getColors()[options.getColors().length - 1].cloneTo(endColor);
        cachedPaint = null;
    }

    /**
     * Gets the starting and ending colors of this linear gradient.
     *
     * @return An array containing two Color2 objects representing the starting and ending colors (first and last color
     * entries) of this linear gradient.
     */
    public Color2[] getColors() {
        Color2[] result = Arrays2.createInstance(Color2.class, 2);
        startColor.cloneTo(result[0]);
        endColor.cloneTo(result[1]);
        return result;
    }

    /**
     * Sets the starting and ending colors of a linear gradient.
     *
     * @param colors An array containing at least two Color2 structures that contains the starting and ending colors of a two-color
     *               gradient.
     */
    public void setColors(Color2[] colors) {
        // Checks
        if (colors == null) {
            throw new ArgumentNullException2("colors");
        }
        // Only the first two entries are read. A shorter array fails with an index error.
        startColor = Color2.fromArgb(colors[0].toArgb());
        endColor = Color2.fromArgb(colors[1].toArgb());
        cachedPaint = null;
    }

    public RectangleF2 getRectangle() {
        return rectangle;
    }

    /**
     * Gets the geometric transform that is applied to this LinearGradientBrush.
     *
     * @return A Matrix2 that represents a geometric transformation that applies only to this brush.
     */
    public Matrix2 getTransform() {
        return getBrushTransform();
    }

    public void setTransform(Matrix2 value) {
        applyTransform(value);
    }

    /**
     * Gets the wrap mode for this Brush.
     *
     * @return A WrapMode that specifies how fills drawn with this LinearGradientBrush are tiled.
     */
    public int getWrapMode() {
        return wrapMode;
    }

    /**
     * Sets the wrap mode for this Brush.
     *
     * @param value A WrapMode that specifies how fills drawn with this LinearGradientBrush are tiled.
     */
    public void setWrapMode(int value) {
        // Mode 4 is rejected before the range check, so the values accepted here are 0 through 3.
        // Mode 4 is still handled by createPaint.
        if (value == 4) {
            throw new ArgumentException3("Argument 'value' is invalid");
        }
        // Checks
        if (value < 0 || value > 4) {
            throw new InvalidEnumArgumentException("value");
        }
        wrapMode = value;
    }

    /**
     * Multiplies the current transformation matrix of this Brush by the specified matrix, using order 0.
     *
     * @param matrix The Transform2 by which to multiply the current Transform2.
     */
    public void prependTransform(Matrix2 matrix) {
        applyTransform(matrix, 0);
    }

    /**
     * Updates this Brush with the transformation matrix specified by matrix  in the order specified by order .
     *
     * @param matrix The Transform2 by which to multiply the current Transform2.
     * @param order  A MatrixOrder that specifies in which order to multiply the two matrices.
     */
    public void prependTransform(Matrix2 matrix, int order) {
        applyTransform(matrix, order);
    }

    /**
     * Resets the geometric transform of this brush.
     */
    public void resetTransform() {
        resetBrushTransform();

    }

    /**
     * Rotates the local geometric transformation by the specified angle, using order 0.
     *
     * @param angle The angle of rotation.
     */
    public void rotateBy(float angle) {
        applyRotate(angle, 0);
    }

    /**
     * Rotates the local geometric transformation by the specified angle in the specified order.
     *
     * @param angle The angle of rotation.
     * @param order A MatrixOrder that specifies whether to append or prepend the rotation matrix.
     */
    public void rotateBy(float angle, int order) {
        applyRotate(angle, order);
    }

    /**
     * Translates the local geometric transformation by the specified dimensions, using order 0.
     *
     * @param dx X-axis value of the translation.
     * @param dy Y-axis value of the translation.
     */
    public void translateBy(float dx, float dy) {
        applyTranslate(dx, dy, 0);
    }

    /**
     * Translates the local geometric transformation by the specified dimensions in the specified order.
     *
     * @param dx    X-axis value of the translation.
     * @param dy    Y-axis value of the translation.
     * @param order A MatrixOrder that specifies whether to append or prepend the translation matrix.
     */
    public void translateBy(float dx, float dy, int order) {
        applyTranslate(dx, dy, order);
    }

    public void setBlendPosition(float position) {
        setLinearBlend(position, 1.0f);
    }

    /**
     * Builds a blend whose factors change linearly up to the focus and back after it.
     *
     * @param focus Position of the peak. The legal range is 0.0 through 1.0.
     * @param scale Factor at the peak. The legal range is 0.0 through 1.0.
     */
    private boolean buildLinearBlend(float focus, float scale) {
        scaleX = focus;
        scaleY = scale;

        // Variables declaration
        float[] factors = null;
        float[] positions = null;
        // A focus at either end needs only a two-point ramp. An inner focus needs three points: 0,
        // the focus and 1.
        int count = (focus == 0f || focus == 1f) ? 2 : 3;
        hasInterpolationColors = false;
        // Determine if arrays need to be reallocated
        if (getBlend().getPositions().length != count) {
            // Factors array
            factors = new float[count];
            if (factors == null) {
                throw new OutOfMemoryException();
            }
            // Position array
            positions = new float[count];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            // De-allocate arrays
            if (getBlend().getPositions().length != 0) {
                getBlend().setFactors(null);
                getBlend().setPositions(null);
            }
            // Set new arrays
            getBlend().setFactors(factors);
            getBlend().setPositions(positions);
        }
        // De-allocate interpolation colors
        if (interpolationColors.getColors() != null && interpolationColors.getColors().length != 0) {
            interpolationColors.setColors((Color2[]) null);
            interpolationColors.setPositions((float[]) null);
        }
        // Generate blend
        if (focus == 0f) {
            // Positions
            getBlend().getPositions()[0] = focus;
            getBlend().getPositions()[1] = 1f;
            // Factors
            getBlend().getFactors()[0] = scale;
            getBlend().getFactors()[1] = 0f;
        } else if (focus == 1f) {
            // Positions
            getBlend().getPositions()[0] = 0f;
            getBlend().getPositions()[1] = focus;
            // Factors
            getBlend().getFactors()[0] = 0f;
            getBlend().getFactors()[1] = scale;
        } else {
            // Positions
            getBlend().getPositions()[0] = 0f;
            getBlend().getPositions()[1] = focus;
            getBlend().getPositions()[2] = 1f;
            // Factors
            getBlend().getFactors()[0] = 0f;
            getBlend().getFactors()[1] = scale;
            getBlend().getFactors()[2] = 0f;
        }
        return true;
    }

    public void setLinearBlend(float focus, float scale) {
        // Checks
        if (focus < 0f || focus > 1f || scale < 0f || scale > 1f) {
            throw new ArgumentException3("Parameter is invalid");
        }
        // Reset values
        hasBlend = false;
        // Build blend
        buildLinearBlend(focus, scale);
        cachedPaint = null;
    }

    /**
     * Sets a blend with a smooth transition around the given focus and a scale of 1.0.
     *
     * @param focus Position of the peak. The legal range is 0.0 through 1.0.
     */
    public void setLinearBlendPosition(float focus) {
        setSmoothBlend(focus, 1f);
    }

    /**
     * Sets a blend with a smooth transition around the given focus.
     *
     * @param focus Position of the peak. The legal range is 0.0 through 1.0.
     * @param scale Factor at the peak. The legal range is 0.0 through 1.0.
     */
    public void setSmoothBlend(float focus, float scale) {
        // Checks
        if (focus < 0f || focus > 1f || scale < 0f || scale > 1f) {
            throw new ArgumentException3("Parameter is invalid");
        }
        // Reset values
        hasBlend = false;
        // Build blend
        buildSmoothBlend(focus, scale);
        cachedPaint = null;
    }

    public void setBlendRange(float r, float g) {
        applyBlendRange(r, g);
    }

    public void setLinearBlend(float focus, float scale, int mode) {
        applyLinearBlend(focus, scale, mode);
    }

    @Override
    public Object deepClone() {
        // memberwiseClone shares references. Every mutable field below is therefore replaced with
        // its own copy before the clone is returned.
        LinearGradientBrush clone = (LinearGradientBrush) memberwiseClone();
        if (clone.cachedPaint != null) {
            clone.cachedPaint = null;
        }
        if (interpolationColors != null) {
            clone.interpolationColors = new BrowsingContext();
            if (interpolationColors.getColors() != null) {
                clone.interpolationColors.setColors(interpolationColors.getColors().clone());
            }
            if (interpolationColors.getPositions() != null) {
                clone.interpolationColors.setPositions(interpolationColors.getPositions().clone());
            }
        }
        if (blend != null) {
            clone.blend = new byteWriter();
            if (blend.getFactors() != null) {
                clone.blend.setFactors(blend.getFactors().clone());
            }
            if (blend.getPositions() != null) {
                clone.blend.setPositions(blend.getPositions().clone());
            }
        }
        // The colors go through setColors, which makes new Color2 values, so the clone does not
        // share them with this brush.
        clone.setColors(getColors().clone());
        clone.angle = angle;
        clone.scaleAngle = scaleAngle;
        clone.rectangle = rectangle.copy();
        clone.hasInterpolationColors = hasInterpolationColors;
        clone.scaleX = scaleX;
        clone.scaleY = scaleY;
        clone.gammaCorrection = gammaCorrection;
        clone.wrapMode = wrapMode;
        clone.startPoint = startPoint.copy();
        clone.endPoint = endPoint.copy();
        return clone;
    }

    private float inverseErrorFunction(float x, float sigma, float median) {
        float y;
        // This is a truncated odd power series in z, scaled by 2/sqrt(pi). It is accurate only for
        // small z, and the blend code keeps z roughly within +-1.41 of the median.
        float z = (float) ((x - median) / sigma / Math.sqrt(2));
        y = (float) (2 / Math.sqrt(Math.PI)) * (float) (z - Math.pow(z, 3) / 3 + Math.pow(z, 5) / 10
                - Math.pow(z, 7) / 42 + Math.pow(z, 9) / 216
                - Math.pow(z, 11) / 1420);
        return y;
    }

    /**
     * Builds a blend whose factors change smoothly up to the focus and back after it.
     *
     * @param focus Position of the peak. The legal range is 0.0 through 1.0.
     * @param scale Factor at the peak. The legal range is 0.0 through 1.0.
     */
    private boolean buildSmoothBlend(float focus, float scale) {
        scaleX = focus;
        scaleY = scale;

        // Variables declaration
        float[] factors = null;
        float[] positions = null;
        float v;
        int i;
        // An end focus gives 256 samples. An inner focus gives 511: 255 steps rising, the focus
        // sample, then 255 steps falling.
        int count = (focus == 0f || focus == 1f) ? 256 : 511;
        hasInterpolationColors = false;
        // Determine if arrays need to be reallocated
        if (getBlend().getPositions().length != count) {
            // Factors array
            factors = new float[count];
            if (factors == null) {
                throw new OutOfMemoryException();
            }
            // Position array
            positions = new float[count];
            if (positions == null) {
                throw new OutOfMemoryException();
            }
            // De-allocate arrays
            if (getBlend().getPositions().length != 0) {
                getBlend().setFactors(null);
                getBlend().setPositions(null);
            }
            // Set new arrays
            getBlend().setFactors(factors);
            getBlend().setPositions(positions);
        }
        // De-allocate interpolation colors
        if (interpolationColors.getColors() != null && interpolationColors.getColors().length != 0) {
            interpolationColors.setColors((Color2[]) null);
            interpolationColors.setPositions((float[]) null);
        }
        // Generate blend
        if (focus == 0f) {
            // Pre-calculate values
            float sigma = 1f / 2f;
            float median = 1f / 2f;
            float position = 1f / (float) (count - 1);
            // k and m normalise the curve so that the factor is exactly scale at the focus and 0
            // at the far end.
            float k = 0.5f * (1f - inverseErrorFunction(1f, sigma, median));
            float m = 0.5f * (1f - inverseErrorFunction(focus, sigma, median)) - k;
            // Positions
            getBlend().getPositions()[0] = focus;
            // Factors
            getBlend().getFactors()[0] = scale;
            // The positions are built by repeated float addition of 1/255. The last slot is then
            // forced to exactly 1 to remove the drift.
            for (v = position, i = 1; i < count - 1; i++) {
                getBlend().getPositions()[i] = v;
                getBlend().getFactors()[i] = (scale / m) * (0.5f * (1 - inverseErrorFunction(v, sigma, median)) - k);
                v += position;
            }
            getBlend().getPositions()[count - 1] = 1f;
            getBlend().getFactors()[count - 1] = 0f;
        } else if (focus == 1f) {
            // Pre-calculate values
            float sigma = 1f / 2f;
            float median = 1f / 2f;
            float position = 1f / (float) (count - 1);
            float k = 0.5f * (1f + inverseErrorFunction(0f, sigma, median));
            float m = 0.5f * (1f + inverseErrorFunction(focus, sigma, median)) - k;
            // Positions
            getBlend().getPositions()[0] = 0f;
            // Factors
            getBlend().getFactors()[0] = 0f;
            for (v = position, i = 1; i < count - 1; i++) {
                getBlend().getPositions()[i] = v;
                getBlend().getFactors()[i] = (scale / m) * (0.5f * (1 + inverseErrorFunction(v, sigma, median)) - k);
                v += position;
            }
            getBlend().getPositions()[count - 1] = focus;
            getBlend().getFactors()[count - 1] = scale;
        } else {
            // Pre-calculate values
            float sigma;
            float median;
            float position;
            float k;
            float m;
            // Positions
            getBlend().getPositions()[0] = 0f;
            // Factors
            getBlend().getFactors()[0] = 0f;
            // Rising part up to the focus
            sigma = focus / (2f * 2f);
            median = focus / 2f;
            position = focus / 255f;
            k = 0.5f * (1f + inverseErrorFunction(0f, sigma, median));
            m = 0.5f * (1f + inverseErrorFunction(focus, sigma, median)) - k;
            for (v = position, i = 1; i < 255; i++) {
                getBlend().getPositions()[i] = v;
                getBlend().getFactors()[i] = (scale / m) * (0.5f * (1 + inverseErrorFunction(v, sigma, median)) - k);
                v += position;
            }
            // After the loop, i is 255. Slot 255 holds the exact focus and peak, and the falling
            // part starts at slot 256.
            getBlend().getPositions()[i] = focus;
            getBlend().getFactors()[i] = scale;
            // Falling part after the focus
            sigma = (1f - focus) / (2f * 2f);
            median = (1f + focus) / 2f;
            position = (1f - focus);
            position = position / 255f;
            k = 0.5f * (1f - inverseErrorFunction(1f, sigma, median));
            m = 0.5f * (1f - inverseErrorFunction(focus, sigma, median)) - k;
            for (v = focus + position, ++i; i < count - 1; i++) {
                getBlend().getPositions()[i] = v;
                getBlend().getFactors()[i] = (scale / m) * (0.5f * (1 - inverseErrorFunction(v, sigma, median)) - k);
                v += position;
            }
            // The final slot is pinned to position 1 and factor 0, whatever the accumulated float
            // steps reached.
            getBlend().getPositions()[count - 1] = 1f;
            getBlend().getFactors()[count - 1] = 0f;
        }
        return true;
    }

}

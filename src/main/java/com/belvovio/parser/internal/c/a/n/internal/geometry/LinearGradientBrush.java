package com.belvovio.parser.internal.c.a.n.internal.geometry;

import com.belvovio.parser.internal.core.adapter.net.internal.rendering.GradientSpread;
import com.belvovio.parser.internal.core.adapter.net.internal.rendering.MatrixUtil;
import com.belvovio.parser.internal.core.adapter.net.internal.rendering.NativeLinearPaint;
import com.belvovio.parser.internal.core.adapter.net.internal.rendering.PathPoint;
import com.belvovio.parser.internal.core.adapter.net.internal.unsigned.ArrayUtil;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.ArgbColor;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.BrushBase;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.IntPoint;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.NullReferenceException;
import com.belvovio.parser.internal.core.adapter.net.system.exceptions.OutOfMemoryException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Gradient used in the painting of an area
 * This class cannot be inherited.
 */
public final class LinearGradientBrush extends BrushBase {
    /**
     * Value of blend of linear gradient.
     */
    private Blend blend;
    /**
     * Whether gamma correction is enabled.
     */
    private boolean gammaCorrection;
    /**
     * Value of interpolation colors of linear gradient.
     */
    private ColorBlend interpolationColors;

    /**
     * Wrap mode.
     */
    int wrapMode;

    /**
     * Linear gradient rectangle.
     */
    private Rectangle3 rectangle = new Rectangle3();
    /**
     * Can gradient be scaled.
     */
    private boolean angleScalable = false;
    /**
     * Whether interpolation colors are set.
     */
    private boolean interpolationSet = false;
    /**
     * Whether blend is set.
     */
    private boolean blendSet = false;

    /**
     * Degree angle.
     */
    private static final double DEFAULT_ANGLE = 45.0;
    /**
     * In degrees; initialize resets it to 45.
     */
    private double angle = 45.0;
    /**
     * Whether reflected shading was requested.
     */
    private boolean mirrored = false;

    /**
     * Always on the top edge of the rectangle once setFromPoints or setFromRectangle has run.
     */
    private PointF2 startPoint = new PointF2(0.0f, 0.0f);
    private PointF2 endPoint = new PointF2(0.0f, 0.0f);
    private ArgbColor startColor = new ArgbColor();
    private ArgbColor endColor = new ArgbColor();

    /**
     * Linear gradient focus and scale
     */
    float focus = 1.0f;
    /**
     * Both default to 1 and reach NativeLinearPaint unchanged, except that createPaint resets them
     * to 1 when it uses interpolation colours or a blend.
     */
    float scale = 1.0f;

    /**
     * Holds the last paint built by createPaint; setters set it back to null.
     */
    private NativeLinearPaint cachedPaint = null;

    /**
     * Builds the paint from, in order of priority, the interpolation colours, a blend with more
     * than two factors, or the two endpoint colours.
     */
    @Override
    protected Paint createPaint() {
        float[] fractions = {0.0f, 1.0f};
        // Masking with 0xff keeps each component in 0..255, the range java.awt.Color accepts.
        Color[] colors = {
                new Color(startColor.getRed() & 0xff, startColor.getGreen() & 0xff, startColor.getBlue() & 0xff, startColor.getAlpha() & 0xff),
                new Color(endColor.getRed() & 0xff, endColor.getGreen() & 0xff, endColor.getBlue() & 0xff, endColor.getAlpha() & 0xff)};

        // Interpolation colours win over any blend: their positions become the fractions and their
        // colours the stops. focus and scale drop back to 1 so NativeLinearPaint does not reshape
        // the explicit stops.
        if (interpolationSet && interpolationColors.getColors() != null && interpolationColors.getColors().length > 0) {
            fractions = new float[interpolationColors.getPositions().length];
            colors = new Color[interpolationColors.getColors().length];

            for (int i = 0; i < interpolationColors.getPositions().length; ++i) {
                fractions[i] = interpolationColors.getPositions()[i];
            }

            for (int i = 0; i < interpolationColors.getColors().length; ++i) {
                ArgbColor color = interpolationColors.getColors()[i];
                colors[i] = new Color(color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff, color.getAlpha() & 0xff);
            }

            this.focus = 1.0f;
            this.scale = 1.0f;
            this.blendSet = false;
        } else if (blendSet && getBlend() != null && getBlend().getFactors().length > 2) {
            fractions = new float[getBlend().getPositions().length];
            colors = new Color[getBlend().getFactors().length];

            for (int i = 0; i < getBlend().getPositions().length; ++i)
                fractions[i] = getBlend().getPositions()[i];

            // Starts true, so stop 0 is computed from the end colour, stop 1 from the start
            // colour, and so on alternately.
            boolean tempBool = true;
            float diffAlpha = (endColor.getAlpha() & 0xff) - (startColor.getAlpha() & 0xff);
            float diffR = (endColor.getRed() & 0xff) - (startColor.getRed() & 0xff);
            float diffG = (endColor.getGreen() & 0xff) - (startColor.getGreen() & 0xff);
            float diffB = (endColor.getBlue() & 0xff) - (startColor.getBlue() & 0xff);

            for (int i = 0; i < getBlend().getFactors().length; i++) {
                final float factor = getBlend().getFactors()[i];

                try {
                    // Both branches equal start + diff * factor, since end - diff * (1 - factor)
                    // expands to the same value. Alternating between them per stop only moves
                    // where float rounding and the (int) truncation fall, so neighbouring stops
                    // can differ by one unit from what a single formula would give.
                    colors[i] = ArgbColor.toAwtColor(!tempBool
                            ? ArgbColor.fromArgb(
                            (int) ((startColor.getAlpha() & 0xff) + diffAlpha * factor),
                            (int) ((startColor.getRed() & 0xff) + diffR * factor),
                            (int) ((startColor.getGreen() & 0xff) + diffG * factor),
                            (int) ((startColor.getBlue() & 0xff) + diffB * factor))
                            : ArgbColor.fromArgb(
                            (int) ((endColor.getAlpha() & 0xff) - diffAlpha * (1f - factor)),
                            (int) ((endColor.getRed() & 0xff) - diffR * (1f - factor)),
                            (int) ((endColor.getGreen() & 0xff) - diffG * (1f - factor)),
                            (int) ((endColor.getBlue() & 0xff) - diffB * (1f - factor))));
                } catch (Exception ex) {
                    // the colour at this position stays unset
                }
                tempBool = !tempBool;
            }

            this.focus = 1.0f;
            this.scale = 1.0f;
        }

        GradientSpread.WrapMode wrapMode = GradientSpread.WrapMode.REPEAT;

        // mirrored overrides wrapMode. Modes 1 and 3 reflect, 4 stops cycling, and 0, 2 or any
        // other value repeats. setWrapMode rejects 4, so NO_CYCLE is reached only through the
        // package-private field.
        if (mirrored || this.wrapMode == 1
                || this.wrapMode == 3) {
            wrapMode = GradientSpread.WrapMode.REFLECT;
        } else if (this.wrapMode == 4) {
            wrapMode = GradientSpread.WrapMode.NO_CYCLE;
        }

        // A new paint is built on every call; cachedPaint only keeps the last one.
        cachedPaint = new NativeLinearPaint(startPoint.getX(), startPoint.getY(),
                endPoint.getX(), endPoint.getY(), fractions, colors, wrapMode, focus, scale);

        return cachedPaint;
    }

    /**
     * Turns on reflected shading.
     */
    void enableMirror() {
        this.mirrored = true;
    }

    /**
     * Creates the default blend.
     */
    private void initBlend() {
        // Default blend: a single factor 1 at position 0.
        blend = new Blend(1);
        blend.setFactors(new float[]{1.0f});
        blend.setPositions(new float[]{0.0f});
    }

    /**
     * Convert mode to angle
     *
     * @param mode Mode to convert
     * @return <code>double</code>
     */
    private double modeToAngle(int mode) {
        // Mode 0 gives 0 degrees, 1 gives 90, 2 gives 45 and 3 gives 135; the constructors reject
        // any other mode before calling this.
        switch (mode) {
            case 1:
                return 180.0 / 2;
            case 2:
                return 180.0 / 4;
            case 3:
                return 3 * 180.0 / 4;
            default:
                return 0;
        }
    }

    /**
     * Set brush default values.
     */
    private void initialize() {
        this.wrapMode = 0;
        this.setTransformMatrix(new Matrix2());
        this.rectangle = new Rectangle3();
        this.gammaCorrection = false;
        this.angle = 45;
        this.angleScalable = false;
        // An empty colour array, so applyLinearBlend and applyBellBlend find nothing to clear.
        this.interpolationColors = new ColorBlend(0);
        this.initBlend();
    }

    /**
     * Update transform matrix.
     */
    private void updateTransform() {
        // Placeholders; they are overwritten before use in the angle-scalable branch.
        Point2D[] points = new Point2D[]{
                new Point2D.Double(0000000, 0000000),
                new Point2D.Double(0000000, 0000000),
                new Point2D.Double(0000000, 0000000)
        };

        Rectangle2D rectF =
                new Rectangle2D.Double(getRectangle().getX(),
                        getRectangle().getY(),
                        getRectangle().getWidth(),
                        getRectangle().getHeight());

        double theta = Math.toRadians(this.angle);
        double cosTheta = Math.cos(theta);
        double sinTheta = Math.sin(theta);
        double absCosTheta = Math.abs(cosTheta);
        double absSinTheta = Math.abs(sinTheta);

        double xAxisRotateTransformCenter = rectF.getX() + rectF.getWidth() / 2;
        double yAxisRotateTransformCenter = rectF.getY() + rectF.getHeight() / 2;

        // Stretches the gradient axis to the rectangle's extent along the rotated direction, so
        // the rotated gradient still spans the whole rectangle. Example: 100 x 50 at 45 degrees
        // gives xScale = (70.7 + 35.4) / 100 ≈ 1.06 and yScale = (70.7 + 35.4) / 50 ≈ 2.12. Width
        // and height are divisors here, so both must be nonzero.
        double xScale = (absCosTheta * rectF.getWidth() + absSinTheta * rectF.getHeight()) / rectF.getWidth();
        double yScale = (absSinTheta * rectF.getWidth() + absCosTheta * rectF.getHeight()) / rectF.getHeight();

        // Builds on the transform reset by initialize, which both setFromPoints and
        // setFromRectangle call first; the result is stored back through setTransformMatrix.
        AffineTransform matrix = this.getTransform().getTransform();

        // rotate about the center of the rect
        matrix.translate(xAxisRotateTransformCenter, yAxisRotateTransformCenter);
        matrix.rotate(theta);        // rotate the matrix by theta
        matrix.scale(xScale, yScale); // scale the matrix to handle rect.width and rect.height
        matrix.translate(-xAxisRotateTransformCenter, -yAxisRotateTransformCenter);

        setTransformMatrix(new Matrix2(matrix));

        // Skipped when the angle lies on an axis: a zero cosine or sine would make tan zero or
        // infinite and norm undefined. The three points are the images of the top-left, top-right
        // and bottom-left corners, in that order.
        if (this.angleScalable && !MatrixUtil.isZero(cosTheta) && !MatrixUtil.isZero(sinTheta)) {
            AffineTransform m = matrix;

            // Get the start points of the rect.
            double xRight = rectF.getX() + rectF.getWidth();
            double yBottom = rectF.getY() + rectF.getHeight();

            points[0].setLocation(rectF.getX(), rectF.getY());
            points[1].setLocation(xRight, rectF.getY());
            points[2].setLocation(rectF.getX(), yBottom);

            // Transform the start points.
            MatrixUtil.transformPoints(m, points);

            double norm;

            // Each quadrant takes tan of the angle measured from its own starting axis (theta,
            // theta - 90, theta - 180 by periodicity, theta - 270), and norm is the negative
            // reciprocal of that tan scaled by width / height. Negative angles fall into the
            // quadrant of their sign pattern, e.g. -45 degrees (sin < 0, cos > 0) takes the last
            // branch.
            if (sinTheta > 0 && cosTheta > 0) {
                norm = -1 / (rectF.getWidth() / rectF.getHeight() * Math.tan(theta));

                points[0].setLocation(points[0].getX(), norm * (points[0].getX() - rectF.getX()) + rectF.getY());
                points[1].setLocation((points[1].getY() - yBottom) / norm + xRight, points[1].getY());
                points[2].setLocation((points[2].getY() - rectF.getY()) / norm + rectF.getX(), points[2].getY());
            } else if (sinTheta > 0 && cosTheta < 0) {
                norm = -1 / (rectF.getWidth() / rectF.getHeight() * Math.tan(theta - Math.PI / 2));

                points[0].setLocation((points[0].getY() - yBottom) / norm + xRight, points[0].getY());
                points[1].setLocation(points[1].getX(), norm * (points[1].getX() - xRight) + yBottom);
                points[2].setLocation(points[2].getX(), norm * (points[2].getX() - rectF.getX()) + rectF.getY());
            } else if (sinTheta < 0 && cosTheta < 0) {
                norm = -1 / (rectF.getWidth() / rectF.getHeight() * Math.tan(theta));

                points[0].setLocation(points[0].getX(), norm * (points[0].getX() - xRight) + yBottom);

                points[1].setLocation((points[1].getY() - rectF.getY()) / norm + rectF.getX(), points[1].getY());
                points[2].setLocation((points[2].getY() - yBottom) / norm + xRight, points[2].getY());
            } else {
                norm = -1 / (rectF.getWidth() / rectF.getHeight() * Math.tan(theta - 3 * Math.PI / 2));

                points[0].setLocation((points[0].getY() - rectF.getY()) / norm + rectF.getX(), points[0].getY());
                points[1].setLocation(points[1].getX(), norm * (points[1].getX() - rectF.getX()) + rectF.getY());
                points[2].setLocation(points[2].getX(), norm * (points[2].getX() - xRight) + yBottom);
            }
            setTransformMatrix(new Matrix2(
                    new Rectangle3((float) rectF.getX(), (float) rectF.getY(), (float) rectF.getWidth(), (float) rectF.getHeight()),
                    new PointF2[]{
                            new PointF2((float) points[0].getX(), (float) points[0].getY()),
                            new PointF2((float) points[1].getX(), (float) points[1].getY()),
                            new PointF2((float) points[2].getX(), (float) points[2].getY())
                    }
            ));
        }
    }

    /**
     * Sets up the brush from two points.
     *
     * @param startPoint Start point
     * @param endPoint   End point
     * @param startColor Start color in RGB
     * @param endColor   End color in RGB
     * @param wrapMode   Wrap mode
     */
    private void setFromPoints(PointF2 startPoint, PointF2 endPoint, ArgbColor startColor, ArgbColor endColor, int wrapMode) {
        boolean flipX = false;
        boolean flipY = false;
        if (startPoint == null || endPoint == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        // initialize resets wrapMode, angle, rectangle and the transform, so it must run before
        // any of them is assigned here.
        initialize();
        // tolerance for a zero-sized side
        final double MIN_VALUE = 0.00001f;

        this.wrapMode = wrapMode;
        this.startColor = ArgbColor.fromArgb(startColor.toArgb());
        this.endColor = ArgbColor.fromArgb(endColor.toArgb());

        this.angleScalable = false;

        // determine the rectangle from the two endpoints
        rectangle.setWidth(endPoint.getX() - startPoint.getX());
        rectangle.setHeight(endPoint.getY() - startPoint.getY());

        // determine the left and top of the rectangle
        rectangle.setX(rectangle.getWidth() < 0 ? endPoint.getX() : startPoint.getX());
        rectangle.setY(rectangle.getHeight() < 0 ? endPoint.getY() : startPoint.getY());

        // The left and top are already chosen from the signed sides above; the sides are made
        // positive here and the flip flags keep the original direction for the angle.
        if (rectangle.getWidth() < 0) {
            rectangle.setWidth(-rectangle.getWidth());
            flipX = true;
        }
        if (rectangle.getHeight() < 0) {
            rectangle.setHeight(-rectangle.getHeight());
            flipY = true;
        }

        // A horizontal line becomes a square centred on it, e.g. (0,5) to (100,5) gives the
        // rectangle (0,-45,100,100) with angle 0, or 180 when drawn right to left. This also keeps
        // updateTransform from dividing by a zero height.
        if (rectangle.getHeight() >= -MIN_VALUE && rectangle.getHeight() <= MIN_VALUE) {
            // if the height is 0 make it equal to the width
            rectangle.setHeight(rectangle.getWidth());
            rectangle.setY(rectangle.getY() - rectangle.getHeight() / 2);
            angle = flipX ? 180 : 0;
        } else if (rectangle.getWidth() >= -MIN_VALUE && rectangle.getWidth() <= MIN_VALUE) {
            // if the width is 0 make it equal to the height
            rectangle.setWidth(rectangle.getHeight());
            // The square is centred horizontally on the line; angle is 90 for a downward line and
            // 270 for an upward one.
            rectangle.setX(rectangle.getX() - rectangle.getWidth() / 2);
            angle = flipY ? 270 : 90;
        } else {
            // atan on the unsigned sides gives 0..90 degrees and the flips move it into the right
            // quadrant. Example: (10,10) to (0,20) gives 45, flipped in x to 135; (10,20) to
            // (0,10) is flipped in both and ends at 225.
            angle = Math.toDegrees(Math.atan(rectangle.getHeight() / rectangle.getWidth()));
            if (flipX) {
                angle = 180 - angle;
            }
            if (flipY) {
                angle = 360 - angle;
            }
        }
        // set new start and end points
        this.startPoint.setX(rectangle.getX());
        this.startPoint.setY(rectangle.getY());
        // Start and end always lie on the rectangle's top edge; the direction comes from angle
        // through updateTransform.
        this.endPoint.setX(rectangle.getX() + rectangle.getWidth());
        this.endPoint.setY(rectangle.getY());

        updateTransform();
    }

    /**
     * Sets up the brush from a rectangle and an angle.
     *
     * @param rect          Gradient rectangle
     * @param startColor    Start color in RGB
     * @param endColor      End color in RGB
     * @param angle         Angle
     * @param angleScalable Can angle be scaled
     * @param wrapMode      Wrap mode
     */
    private void setFromRectangle(
            Rectangle3 rect,
            ArgbColor startColor,
            ArgbColor endColor,
            double angle,
            boolean angleScalable,
            int wrapMode) {
        initialize();
        this.wrapMode = wrapMode;
        this.startColor = ArgbColor.fromArgb(startColor.toArgb());
        this.endColor = ArgbColor.fromArgb(endColor.toArgb());

        // % keeps the sign, so 405 becomes 45 and -45 stays -45; NaN becomes 0.
        this.angle = !Double.isNaN(angle) ? angle % 360 : 0;
        this.angleScalable = angleScalable;

        // set new start and end points
        startPoint.setX(rect.getX());
        startPoint.setY(rect.getY());
        endPoint.setX(rect.getX() + rect.getWidth());
        endPoint.setY(rect.getY());

        this.rectangle = rect.copy();

        updateTransform();
    }

    /**
     * A zero width or height would be a divisor in updateTransform.
     */
    private void validateRectangle(Rectangle3 rect) {
        if (rect.getWidth() == 0 || rect.getHeight() == 0)
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
    }

    private LinearGradientBrush(
            PathPoint point1,
            PathPoint point2,
            ArgbColor startColor,
            ArgbColor endColor) {
        IntPoint spt1 = PathPoint.toRoundedPoint(point1);
        IntPoint spt2 = PathPoint.toRoundedPoint(point2);
        IntPoint ept1 = PathPoint.toTruncatedPoint(point1);
        IntPoint ept2 = PathPoint.toTruncatedPoint(point2);
        PointF2 pt1 = PathPoint.toPointF(point1);
        PointF2 pt2 = PathPoint.toPointF(point2);
        if (!spt1.equals(spt2))
            setFromPoints(
                    pt1,
                    pt2,
                    startColor.copy(),
                    endColor.copy(),
                    0);
        else if (!ept1.equals(ept2))
            setFromPoints(
                    pt1,
                    pt2,
                    startColor.copy(),
                    endColor.copy(),
                    0);
        else
            setFromPoints(
                    PathPoint.toPointF(point1),
                    PathPoint.toPointF(point2),
                    startColor.copy(),
                    endColor.copy(),
                    0);
        cachedPaint = null;
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient.
     *
     * @param startPoint Starting point of the linear gradient
     * @param endPoint   Ending point of the linear gradient
     * @param startColor Starting color of the linear gradient
     * @param endColor   Ending color of the linear gradient
     */
    public LinearGradientBrush(
            IntPoint startPoint,
            IntPoint endPoint,
            ArgbColor startColor,
            ArgbColor endColor) {
        this(
                PathPoint.fromPoint(startPoint),
                PathPoint.fromPoint(endPoint),
                startColor.copy(),
                endColor.copy());
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient.
     *
     * @param startPoint Starting point of the linear gradient
     * @param endPoint   Ending point of the linear gradient
     * @param startColor Starting color of the linear gradient
     * @param endColor   Ending color of the linear gradient
     */
    public LinearGradientBrush(PointF2 startPoint, PointF2 endPoint, ArgbColor startColor, ArgbColor endColor) {
        this(
                PathPoint.fromPoint(startPoint),
                PathPoint.fromPoint(endPoint),
                startColor.copy(),
                endColor.copy());
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient. The angle specifies the left-to-right orientation of the gradient.
     *
     * @param rect       Gradient rectangle
     * @param startColor Starting color of the linear gradient.
     * @param endColor   Ending color of the linear gradient.
     * @param angle      Gradient angle.
     */
    public LinearGradientBrush(final Rectangle2 rect, ArgbColor startColor, ArgbColor endColor, float angle) {
        this(rect, startColor.copy(), endColor.copy(), angle, false);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient. The angle specifies the left-to-right orientation of the gradient.
     *
     * @param rect       Gradient rectangle
     * @param startColor Starting color of the linear gradient.
     * @param endColor   Ending color of the linear gradient.
     * @param angle      Gradient angle.
     */
    public LinearGradientBrush(final Rectangle3 rect, ArgbColor startColor, ArgbColor endColor, float angle) {
        this(rect, startColor.copy(), endColor.copy(), angle, false);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient. The angle specifies the left-to-right orientation of the gradient.
     *
     * @param rect           Gradient rectangle
     * @param startColor     Starting color of the linear gradient.
     * @param endColor       Ending color of the linear gradient.
     * @param angle          Gradient angle.
     * @param angleScalable  Can angle be scaled
     */
    public LinearGradientBrush(final Rectangle2 rect, ArgbColor startColor, ArgbColor endColor, float angle, boolean angleScalable) {
        final Rectangle3 newRect = Rectangle3.fromRectangle(rect);
        validateRectangle(newRect);
        this.rectangle = newRect;
        setFromRectangle(newRect, startColor, endColor, angle, angleScalable, 0);
    }

    /**
     * Initializes a new instance of the LinearGradientBrush class with a
     * linear gradient. The angle specifies the left-to-right orientation of the gradient.
     *
     * @param rect           Gradient rectangle
     * @param startColor     Starting color of the linear gradient.
     * @param endColor       Ending color of the linear gradient.
     * @param angle          Gradient angle.
     * @param angleScalable  Can angle be scaled
     */
    public LinearGradientBrush(final Rectangle3 rect, ArgbColor startColor, ArgbColor endColor, float angle, boolean angleScalable) {
        validateRectangle(rect);
        setFromRectangle(rect, startColor, endColor, angle, angleScalable, 0);
    }

    /**
     * Linear gradient brush with two colors and a gradient mode.
     *
     * @param rect       Gradient rectangle.
     * @param startColor Starting color of the linear gradient.
     * @param endColor   Ending color of the linear gradient.
     * @param mode       Gradient mode.
     */
    public LinearGradientBrush(Rectangle2 rect, ArgbColor startColor, ArgbColor endColor, int mode) {
        if (!(mode >= 0 && mode <= 3))
            throw new InvalidEnumArgumentException("linearGradientMode");
        validateRectangle(Rectangle3.fromRectangle(rect));
        this.rectangle = Rectangle3.fromRectangle(rect);
        setFromRectangle(
                this.rectangle,
                startColor.copy(),
                endColor.copy(),
                modeToAngle(mode),
                false,
                0);
    }

    /**
     * Linear gradient brush with two colors and a gradient mode.
     *
     * @param rect       Gradient rectangle.
     * @param startColor Starting color of the linear gradient.
     * @param endColor   Ending color of the linear gradient.
     * @param mode       Gradient mode.
     */
    public LinearGradientBrush(Rectangle3 rect, ArgbColor startColor, ArgbColor endColor, int mode) {
        if (!(mode >= 0 && mode <= 3))
            throw new InvalidEnumArgumentException("linearGradientMode");
        validateRectangle(rect);
        setFromRectangle(
                rect.copy(),
                startColor.copy(),
                endColor.copy(),
                modeToAngle(mode),
                false,
                0);
    }

    /**
     * Computes the points for a rotated rectangle.
     *
     * @return  Points for a rotated rectangle.
     */
    PointF2[] computeRotatedPoints(float x1, float y1, float x2, float y2, float angle) {
        float w, h;
        PointF2[] newPathPoints;

        w = x2 - x1;
        h = y2 - y1;

        // center of the rectangle
        PointF2 pt = new PointF2(x1 + w / 2, y1 + h / 2);

        // Length of the rectangle's projection on the rotated axis, e.g. 100 x 50 at 30 degrees
        // gives 100 * 0.866 + 50 * 0.5 ≈ 111.6.
        w = w * Math.abs((float) Math.cos(angle * Math.PI / 180.0)) +
                h * Math.abs((float) Math.sin(angle * Math.PI / 180.0));

        // the point array to be transformed
        newPathPoints = new PointF2[]{
                new PointF2(pt.getX() - w / 2, pt.getY()),
                new PointF2(pt.getX() + w / 2, pt.getY())
        };

        Matrix2 m = new Matrix2();
        // The two points start on a horizontal line through the centre and are rotated about it.
        m.rotateAt(angle, pt.copy());
        m.transformPoints(newPathPoints);

        return newPathPoints;
    }

    /**
     * Compute custom start and end points.
     *
     * @return  Custom start and end points.
     */
    PointF2[] computeAngledPoints(float x1, float y1, float x2, float y2, boolean bRotate) {
        float w, h, length, tmpAngle, angle;
        PointF2[] newPathPoints;

        w = x2 - x1;
        h = y2 - y1;

        // center of the rectangle
        PointF2 pt = new PointF2(x1 + w / 2, y1 + h / 2);
        length = w;
        // atan2 with w as its first argument measures the angle from the vertical axis; a 10 x 10
        // rectangle gives pi / 4.
        tmpAngle = (float) Math.atan2(w, h);

        angle = tmpAngle;
        // For 10 x 10 the points end up about 7.07 either side of the centre.
        w = length * (float) Math.cos(tmpAngle);
        if (!bRotate)
            angle = -angle;

        newPathPoints = new PointF2[]{
                new PointF2(pt.getX() - w, pt.getY()),
                new PointF2(pt.getX() + w, pt.getY())
        };

        Matrix2 m = new Matrix2();
        // 57.29578 is degrees per radian, converting the angle for rotateAt.
        m.rotateAt(angle * 57.29578f, pt.copy());
        m.transformPoints(newPathPoints);

        // Side effect: the brush transform is replaced by this rotation.
        setTransformMatrix(m);

        return newPathPoints;
    }

    /**
     * Color blend. This property is not set by default.
     *
     * @return The property value
     */
    public Blend getBlend() {
        if (this.interpolationSet)
            return null;

        return this.blend;
    }

    /**
     * Color blend. This property is not set by default.
     *
     * @param value The property value to set
     */
    public void setBlend(Blend value) {
        if (value == null)
            throw new NullReferenceException("Value of 'value' cannot be null");

        // Positions and factors must pair up, and with more than one entry the first position must
        // be 0 and the last 1. A single-entry blend passes both checks.
        if (value.getPositions().length != value.getFactors().length)
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");

        if (value.getPositions().length > 1 && (value.getPositions()[0] != 0.0f
                || value.getPositions()[value.getPositions().length - 1] != 1.0f))
            throw new ArgumentException("Parameter's value is invalid");

        this.blendSet = true;
        this.blend = value;

        ColorBlend cBlend = new ColorBlend();
        cBlend.setPositions(value.getPositions());
        ArgbColor[] cBlend2 = new ArgbColor[value.getFactors().length];
        // The factors are turned into colours between the current endpoint colours, e.g. alpha 0
        // to 255 with factor 0.5 gives 0 + (int) 127.5 = 127.
        ArgbColor startColorTemp = getEndpointColors()[0];
        ArgbColor endColorTemp = getEndpointColors()[1];

        int gradientAlphaTemp = (endColorTemp.getAlpha() & 0xff)
                - (startColorTemp.getAlpha() & 0xff);
        int gradientRedTemp = (endColorTemp.getRed() & 0xff)
                - (startColorTemp.getRed() & 0xff);
        int gradientGreenTemp = (endColorTemp.getGreen() & 0xff)
                - (startColorTemp.getGreen() & 0xff);
        int gradientBlueTemp = (endColorTemp.getBlue() & 0xff)
                - (startColorTemp.getBlue() & 0xff);

        for (int i = 0; i < cBlend2.length; i++) {
            cBlend2[i] = ArgbColor.fromArgb(
                        (startColorTemp.getAlpha() & 0xff) + (int) (gradientAlphaTemp
                                * value.getFactors()[i]),
                        (startColorTemp.getRed() & 0xff) + (int) (gradientRedTemp
                                * value.getFactors()[i]),
                        (startColorTemp.getGreen() & 0xff) + (int) (gradientGreenTemp
                                * value.getFactors()[i]),
                        (startColorTemp.getBlue() & 0xff) + (int) (gradientBlueTemp
                                * value.getFactors()[i]));
        }

        cBlend.setColors(cBlend2);
        // Installing the colours sets interpolationSet, so afterwards getBlend returns null and
        // createPaint takes its interpolation branch rather than the blend branch.
        setInterpolationColors(cBlend);
    }

    /**
     * Specifies a value indicating whether gamma correction is enabled for this LinearGradientBrush.
     *
     * @return The property value
     */
    public boolean getGammaCorrection() {
        return this.gammaCorrection;
    }

    /**
     * Specifies a value indicating whether gamma correction is enabled for this LinearGradientBrush.
     *
     * @param value The property value to set
     */
    public void setGammaCorrection(boolean value) {
        this.gammaCorrection = value;
    }

    /**
     * Specifies a collection of ColorBlend objects that define a multicolor linear gradient
     *
     * @return The property value
     */
    public ColorBlend getInterpolationColors() {
        if (!this.interpolationSet)
            throw new ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");

        return this.interpolationColors;
    }

    /**
     * Specifies a collection of ColorBlend objects that define a multicolor linear gradient
     *
     * @param value The property value to set
     */
    public void setInterpolationColors(ColorBlend value) {
        this.interpolationSet = true;

        if (value == null)
            throw new ArgumentNullException("ColorBlend");

        if (value.getColors() == null || value.getColors().length == 0)
            throw new ArgumentException("ColorBlend");

        this.interpolationColors = value;

        // The first and last colours become the endpoint colours, which getEndpointColors and
        // setBlend read.
        this.interpolationColors.getColors()[0].copyTo(this.startColor);
        this.interpolationColors.getColors()[value.getColors().length - 1].copyTo(this.endColor);

        cachedPaint = null;
    }

    /**
     * Specifies the starting and ending colors of the linear gradient
     *
     * @return The property value
     */
    public ArgbColor[] getEndpointColors() {
        ArgbColor[] tempColorArrayTemp = ArrayUtil.createArray(
                ArgbColor.class, 2);
        this.startColor.copyTo(tempColorArrayTemp[0]);
        this.endColor.copyTo(tempColorArrayTemp[1]);
        return tempColorArrayTemp;
    }

    /**
     * Specifies the starting and ending colors of the linear gradient
     *
     * @param values The property values to set
     */
    public void setEndpointColors(ArgbColor[] values) {
        if (values == null)
            throw new ArgumentNullException("colors");
        // Only the first two entries are read, so the array needs at least two.
        this.startColor = ArgbColor.fromArgb(values[0].toArgb());
        this.endColor = ArgbColor.fromArgb(values[1].toArgb());

        cachedPaint = null;
    }

    /**
     * Gets the rectangular region that defines the starting and ending points of the gradient.
     *
     * @return The property value
     */
    public Rectangle3 getRectangle() {
        return this.rectangle;
    }

    /**
     * Gets a copy of the geometric transformation that defines a local geometric transformation for the brush.
     *
     * @return The property value
     */
    public Matrix2 getTransform() {
        return this.copyTransform();
    }

    /**
     * Sets the geometric transformation that defines a local geometric transformation for the brush.
     *
     * @param value The property value to set
     */
    public void setTransformMatrix(Matrix2 value) {
        setTransform(value);
    }

    /**
     * Gets the wrap mode.
     *
     * @return The property value
     */
    public int getWrapMode() {
        return this.wrapMode;
    }

    /**
     * Sets the wrap mode.
     *
     * @param value The property value to set
     */
    public void setWrapMode(int value) {
        // 4 is rejected before the range test, so the values accepted are 0 to 3.
        if (value == 4)
            throw new ArgumentException("Argument 'value' is invalid");

        if (!(value >= 0 && value <= 4))
            throw new InvalidEnumArgumentException("value");
        this.wrapMode = value;
    }

    /**
     * Updates the Transform property by multiplying it with the specified matrix.
     *
     * @param matrix      Matrix to multiply with.
     */
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransformWithOrder(matrix, 0);
    }

    /**
     * Updates the Transform property by multiplying it with the specified matrix in the given order.
     *
     * @param matrix  Matrix to multiply with.
     * @param order   Matrix order.
     */
    public void multiplyTransform(Matrix2 matrix, int order) {
        multiplyTransformWithOrder(matrix, order);
    }

    /**
     * Resets the Transform property.
     */
    public void reset() {
        resetTransform();
    }

    /**
     * Rotates the local geometric transform by the specified amount.
     *
     * @param   angle  Rotation angle.
     */
    public void rotate(float angle) {
        rotateWithOrder(angle, 0);
    }

    /**
     * Rotates the local geometric transform by the specified amount.
     *
     * @param   angle  Rotation angle.
     * @param   order  Matrix order.
     */
    public void rotate(float angle, int order) {
        rotateWithOrder(angle, order);
    }

    /**
     * Scales the local geometric transform by the specified amounts.
     *
     * @param   sx  Horizontal scale.
     * @param   sy  Vertical scale.
     */
    public void scale(float sx, float sy) {
        scaleWithOrder(sx, sy, 0);
    }

    /**
     * Scales the local geometric transform by the specified amounts.
     *
     * @param   sx     Horizontal scale.
     * @param   sy     Vertical scale.
     * @param   order  Matrix order.
     */
    public void scale(float sx, float sy, int order) {
        scaleWithOrder(sx, sy, order);
    }

    /**
     * Sets the shape of the linear gradient to be triangular with two different gradation
     *
     * @param   focus  Position of the peak.
     */
    public void setLinearBlend(float focus) {
        setLinearBlend(focus, 1.0f);
    }

    /**
     * Sets the shape of the linear gradient to be sigma bell-shaped
     *
     * @param   focus  Position of the peak.
     */
    public void setBellShape(float focus) {
        setBellShape(focus, 1.0f);
    }

    /**
     * Sets the shape of the linear gradient to be triangular with two different gradation.
     *
     * @param   focus  Position of the peak.
     * @param   scale  Factor at the peak.
     * @return  True if blend is created
     */
    private boolean applyLinearBlend(float focus, float scale) {
        int numberOfPoints;

        // Stored so that createPaint can pass them to NativeLinearPaint.
        this.focus = focus;
        this.scale = scale;

        float[] positions;
        float[] factors;

        numberOfPoints = 3;
        // With the peak on an end, the peak and that end coincide and two stops suffice.
        if (focus == 0.0 || focus == 1.0) {
            numberOfPoints = 2;
        }

        this.interpolationSet = false;
        // If Blend is not same as to created gradient, then allocate the memory.
        if (this.getBlend().getPositions().length != numberOfPoints) {
            factors = new float[numberOfPoints];
            if (factors == null) {
                throw new OutOfMemoryException();
            }

            positions = new float[numberOfPoints];
            if (positions == null) {
                throw new OutOfMemoryException();
            }

            if (this.getBlend().getPositions().length != 0) {
                this.getBlend().setFactors(null);
                this.getBlend().setPositions(null);
            }

            this.getBlend().setFactors(factors);
            this.getBlend().setPositions(positions);
        }

        // Clearing the interpolation colours keeps createPaint from preferring the colour stops.
        if (this.interpolationColors.getColors() != null && this.interpolationColors.getColors().length != 0) {
            this.interpolationColors.setColors((ArgbColor[]) null);
            this.interpolationColors.setPositions((float[]) null);
        }

        // focus 0 gives factor scale at 0 falling to 0 at 1; focus 1 rises from 0 to scale;
        // otherwise a triangle 0, scale, 0 peaking at focus.
        if (focus == 0.0) {
            this.getBlend().getPositions()[0] = focus;
            this.getBlend().getFactors()[0] = scale;
            this.getBlend().getPositions()[1] = 1f;
            this.getBlend().getFactors()[1] = 0f;
        } else if (focus == 1.0) {
            this.getBlend().getPositions()[0] = 0f;
            this.getBlend().getFactors()[0] = 0f;
            this.getBlend().getPositions()[1] = focus;
            this.getBlend().getFactors()[1] = scale;
        } else {
            this.getBlend().getPositions()[0] = 0f;
            this.getBlend().getFactors()[0] = 0f;
            this.getBlend().getPositions()[1] = focus;
            this.getBlend().getFactors()[1] = scale;
            this.getBlend().getPositions()[2] = 1f;
            this.getBlend().getFactors()[2] = 0f;
        }

        return true;
    }

    /**
     * Sets the shape of the linear gradient to be triangular with two different gradation.
     *
     * @param   focus  Position of the peak.
     * @param   scale  Factor at the peak.
     */
    public void setLinearBlend(float focus, float scale) {
        // focus and scale must both lie in 0..1.
        if (focus < 0 || focus > 1 || scale < 0 || scale > 1)
            throw new ArgumentException("Parameter is invalid");

        // With blendSet false, createPaint skips its blend branch and hands focus and scale to
        // NativeLinearPaint with the two endpoint colours.
        this.blendSet = false;

        applyLinearBlend(focus, scale);
        cachedPaint = null;
    }

    /**
     * Sets the shape of the linear gradient to be sigma bell-shaped
     *
     * @param   focus  Position of the peak.
     * @param   scale  Factor at the peak.
     */
    public void setBellShape(float focus, float scale) {
        if ((focus < 0) || (focus > 1) || (scale < 0) || (scale > 1))
            throw new ArgumentException("Parameter is invalid");

        this.blendSet = false;

        applyBellBlend(focus, scale);
        cachedPaint = null;
    }

    /**
     * Translates the local geometric transform by the specified amounts.
     *
     * @param   dx  Horizontal offset.
     * @param   dy  Vertical offset.
     */
    public void translate(float dx, float dy) {
        translateTransform(dx, dy);
    }

    /**
     * Translates the local geometric transform by the specified amounts.
     *
     * @param   dx     Horizontal offset.
     * @param   dy     Vertical offset.
     * @param   order  Matrix order.
     */
    public void translate(float dx, float dy, int order) {
        translateWithOrder(dx, dy, order);
    }

    @Override
    public Object deepClone() {
        LinearGradientBrush clone = (LinearGradientBrush) clonePaint();
        // The copied paint is dropped so the clone builds its own.
        if (clone.cachedPaint != null)
            clone.cachedPaint = null;

        // Array clone() copies the arrays, but the ArgbColor entries stay shared with this brush.
        if (this.interpolationColors != null) {
            clone.interpolationColors = new ColorBlend();
            if (this.interpolationColors.getColors() != null)
                clone.interpolationColors.setColors(this.interpolationColors.getColors().clone());
            if (this.interpolationColors.getPositions() != null)
                clone.interpolationColors.setPositions(this.interpolationColors.getPositions().clone());
        }

        if (this.blend != null) {
            clone.blend = new Blend();
            if (this.blend.getFactors() != null)
                clone.blend.setFactors(this.blend.getFactors().clone());
            if (this.blend.getPositions() != null)
                clone.blend.setPositions(this.blend.getPositions().clone());
        }
        // Goes through setEndpointColors so startColor and endColor are rebuilt for the clone.
        clone.setEndpointColors((ArgbColor[]) this.getEndpointColors().clone());
        clone.angle = this.angle;
        clone.angleScalable = this.angleScalable;
        clone.rectangle = this.rectangle.copy();

        clone.interpolationSet = this.interpolationSet;

        clone.focus = this.focus;
        clone.scale = this.scale;
        clone.gammaCorrection = this.gammaCorrection;
        clone.wrapMode = this.wrapMode;

        clone.startPoint = this.startPoint.copy();
        clone.endPoint = this.endPoint.copy();

        return clone;
    }

    /**
     * Approximation of the Gauss error function.
     *
     * @param   x       Sample point.
     * @param   sigma   Standard deviation.
     * @param   center  Mean.
     * @return  Approximated error function value.
     */
    private float approxErf(float x, float sigma, float center) {
        // Every call keeps |norm_x| at most about 1.41: each half-bell spans two sigma either side
        // of its mean, so (x - center) / sigma stays within ±2, and dividing by √2 gives ±1.41.
        // The end-focus curves stay within ±0.71.
        float norm_x;
        float errvalue;

        // Normalizing the sample points
        norm_x = (float) ((x - center) / sigma / Math.sqrt(2.0f));

        // Computing the error function in Taylor series
        errvalue = (float) (norm_x
                - Math.pow(norm_x, 3) / 3.0
                + Math.pow(norm_x, 5) / 10.0
                - Math.pow(norm_x, 7) / 42.0
                + Math.pow(norm_x, 9) / 216.0
                - Math.pow(norm_x, 11) / 1420.0);
        // Scaled by 2 / sqrt(pi)
        errvalue = (float) (2f / Math.sqrt(Math.PI)) * errvalue;

        return errvalue;
    }

    /**
     * Sets the shape of the linear gradient to be sigma bell shaped
     *
     * @param   focus  Position of the peak.
     * @param   scale  Factor at the peak.
     * @return  True if blend is created
     */
    private boolean applyBellBlend(float focus, float scale) {
        int numberOfPoints, k;

        this.focus = focus;
        this.scale = scale;

        float[] positions;
        float[] factors;

        // sigma of each half is its width divided by twice this value
        float sigmaDivisor = 2.0f;
        // a focus inside the range samples both halves of the bell
        numberOfPoints = 511;
        // 511 stops: position 0, 254 rising samples, the peak, 254 falling samples and position 1.
        // With the peak on an end only one half is sampled, giving 256.
        if (focus == 0.0 || focus == 1.0) {
            numberOfPoints = 256;
        }

        this.interpolationSet = false;
        // If Blend is not same as to created gradient, then allocate the memory.
        if (this.getBlend().getPositions().length != numberOfPoints) {
            factors = new float[numberOfPoints];
            if (factors == null) {
                throw new OutOfMemoryException();
            }

            positions = new float[numberOfPoints];
            if (positions == null) {
                throw new OutOfMemoryException();
            }

            if (this.getBlend().getPositions().length != 0) {
                this.getBlend().setFactors(null);
                this.getBlend().setPositions(null);
            }

            this.getBlend().setFactors(factors);
            this.getBlend().setPositions(positions);
        }

        if (this.interpolationColors.getColors() != null && this.interpolationColors.getColors().length != 0) {
            this.interpolationColors.setColors((ArgbColor[]) null);
            this.interpolationColors.setPositions((float[]) null);
        }

        if (focus == 0.0) {
            // sigma 0.5 about mean 0.5; norm_offset is the curve at 1 and norm_height its drop
            // from 0, so the factors run from scale at position 0 to 0 at position 1.
            float sigma = 1.0f / sigmaDivisor;
            float norm_mean = 0.5f;
            // About 1/255, so the 254 samples land near k / 255.
            float increment_step = 0.003921569f;
            float norm_offset = 0.5f * (1f - approxErf(1.0f, sigma, norm_mean));
            float norm_height = 0.5f * (1f - approxErf(focus, sigma, norm_mean)) - norm_offset;

            this.getBlend().getPositions()[0] = focus;
            this.getBlend().getFactors()[0] = scale;

            k = 1;
            float position = increment_step;
            while (k < 255) {
                this.getBlend().getPositions()[k] = position;
                this.getBlend().getFactors()[k] = scale / norm_height
                        * (0.5f * (1f - approxErf(position, sigma, norm_mean)) - norm_offset);
                k++;
                position += increment_step;
            }

            // The last stop is set exactly, so float error accumulated in position does not reach
            // it.
            this.getBlend().getPositions()[numberOfPoints - 1] = 1f;
            this.getBlend().getFactors()[numberOfPoints - 1] = 0f;
        } else if (focus == 1.0) {
            float sigma = 1.0f / sigmaDivisor;
            float norm_mean = 0.5f;
            float increment_step = 0.003921569f;
            // Mirror of the focus-0 case using 1 + erf: factors rise from 0 at position 0 to scale
            // at position 1.
            float norm_offset = 0.5f * (1f + approxErf(0.0f, sigma, norm_mean));
            float norm_height = 0.5f * (1f + approxErf(focus, sigma, norm_mean)) - norm_offset;

            this.getBlend().getPositions()[0] = 0f;
            this.getBlend().getFactors()[0] = 0f;

            k = 1;
            float position = increment_step;
            while (k < 255) {
                this.getBlend().getPositions()[k] = position;
                this.getBlend().getFactors()[k] = scale / norm_height
                        * (0.5f * (1f + approxErf(position, sigma, norm_mean)) - norm_offset);
                k++;
                position += increment_step;
            }

            this.getBlend().getPositions()[numberOfPoints - 1] = focus;
            this.getBlend().getFactors()[numberOfPoints - 1] = scale;
        } else {
            // first half: from 0 to the focus
            float sigma = focus / (2.0f * sigmaDivisor);
            float norm_mean = focus / 2.0f;
            float increment_step = focus / 255.0f;

            this.getBlend().getPositions()[0] = 0f;
            this.getBlend().getFactors()[0] = 0f;

            // Subtracting the curve's value at 0 and dividing by its rise up to focus pins the
            // factors to 0 at position 0 and scale at focus.
            float norm_offset = 0.5f * (1f + approxErf(0.0f, sigma, norm_mean));
            float norm_height = 0.5f * (1f + approxErf(focus, sigma, norm_mean)) - norm_offset;

            k = 1;
            float position = increment_step;
            while (k < 255) {
                this.getBlend().getPositions()[k] = position;
                this.getBlend().getFactors()[k] = scale / norm_height
                        * (0.5f * (1f + approxErf(position, sigma, norm_mean)) - norm_offset);
                k++;
                position += increment_step;
            }

            // peak of the bell at the focus
            this.getBlend().getPositions()[k] = focus;
            this.getBlend().getFactors()[k] = scale;

            // second half: from the focus to 1
            sigma = (1.0f - focus) / (2.0f * sigmaDivisor);
            norm_mean = (1.0f + focus) / 2.0f;
            increment_step = (1.0f - focus) / 255.0f;
            norm_offset = 0.5f * (1f - approxErf(1.0f, sigma, norm_mean));
            norm_height = 0.5f * (1f - approxErf(focus, sigma, norm_mean)) - norm_offset;

            k++;
            position = focus + increment_step;
            while (k < 510) {
                this.getBlend().getPositions()[k] = position;
                this.getBlend().getFactors()[k] = scale / norm_height
                        * (0.5f * (1f - approxErf(position, sigma, norm_mean)) - norm_offset);
                k++;
                position += increment_step;
            }

            this.getBlend().getPositions()[numberOfPoints - 1] = 1f;
            this.getBlend().getFactors()[numberOfPoints - 1] = 0f;
        }

        return true;
    }

}

/*
 * Builds a linear gradient brush from two points or from a rectangle and a mode, and turns it into
 * a MultiStopGradientPaint for AWT drawing. Both init paths reduce their input to a bounding
 * rectangle, an angle in degrees and start and end points on the rectangle's top edge.
 * updateTransform then folds a rotation and scaling about the rectangle's center into the brush
 * transform. Stops come from the plain start and end colors, from an explicit color blend that is
 * normalized on entry, or from blend factors that setFactors turns into a color blend. Each paint
 * request works on a deep clone, so the changes made while building the paint never touch the live
 * brush.
 */
package com.belvovio.parser.internal.c.a.e.internal.gradient2;

import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.bitmap.ArgbColor;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.Brush;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.Point;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.PointF;
import com.belvovio.parser.internal.core.api.engine.internal.drawing.RectangleF;
import com.belvovio.parser.internal.core.api.engine.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.core.api.engine.internal.geometry.PointWrapper;
import com.belvovio.parser.internal.core.api.engine.internal.paint.GradientTypes;
import com.belvovio.parser.internal.core.api.engine.internal.paint.MultiStopGradientPaint;
import com.belvovio.parser.internal.core.api.engine.internal.util.MathUtils;
import com.belvovio.parser.internal.core.api.engine.system.Array;
import com.belvovio.parser.internal.core.api.engine.system.collections.generic.List;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.api.engine.system.exceptions.NullReferenceException;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush extends Brush {
    /**
     * Start and end coordinates handed to the paint; both init methods put them at the left and
     * right ends of the rectangle's top edge, so the angle is carried by the transform that
     * updateTransform builds.
     */
    private PointF startPoint;
    private PointF endPoint;
    /**
     * Bounding box read by updateTransform, where its width and height are divisors; getBounds
     * returns this same object, so changes made through it reach the brush.
     */
    private RectangleF rectangle;
    /**
     * Passed to the paint, and in createPaint it also decides whether color-blend colors go
     * through ColorConverter, but only while blendSet is false.
     */
    private boolean relativeTransform;
    private ArgbColor startColor;
    private ArgbColor endColor;
    /**
     * Factor and position pairs; reset leaves a single factor 1 at position 1, setColorBlend sets
     * this to null, and getFactors then returns null.
     */
    private Gradient blend;
    /**
     * Explicit stops that createPaint uses when colorBlendSet is true and at least one color is
     * present; applyColorBlend stores it only in normalized form.
     */
    private GradientSpec colorBlend;
    private boolean colorBlendSet;
    private boolean blendSet;
    /**
     * When true, updateTransform adds the corner-fitting step for angles that are not multiples of
     * 90 degrees; the rectangle constructor always passes false.
     */
    private boolean angleScalable;
    /**
     * Angle in degrees; initFromRectangle reduces it with %, which keeps the sign, so -30 stays
     * -30 and 400 becomes 40.
     */
    private double angle;
    /**
     * Last paint built by getPaint; the setters clear it, but getPaint builds a new paint on every
     * call whether or not it is set.
     */
    private MultiStopGradientPaint cachedPaint;
    private boolean reflect;
    private boolean gammaCorrected;
    /**
     * Passed straight to the paint; createPaint resets both to 1 on its clone whenever a color
     * blend or factors supply the stops.
     */
    float scaleX;
    float scaleY;
    /**
     * Read in createPaint to pick the cycle method: 1 or 3 reflect, 4 gives no cycle, and any
     * other value repeats.
     */
    int mode;

    /**
     * Builds the paint from a deep clone so that createPaint can change scaleX, scaleY and
     * blendSet without touching this brush, then keeps the result in cachedPaint.
     */
    @Override
    protected Paint getPaint() {
        cachedPaint = createPaint((LinearGradientBrush) deepClone());
        return cachedPaint;
    }

    /**
     * Starts from two stops at 0 and 1 holding the start and end colors, with each channel masked
     * to 0..255. A color blend or blend factors replace those stops when they are set.
     */
    private static MultiStopGradientPaint createPaint(LinearGradientBrush gradient) {
        float[] fractions2 = new float[]{0.0f, 1.0f};
        Color[] colorArray1 = new Color[]{new Color(gradient.startColor.getRed() & 0xFF, gradient.startColor.getGreen() & 0xFF, gradient.startColor.getBlue() & 0xFF, gradient.startColor.getAlpha() & 0xFF), new Color(gradient.endColor.getRed() & 0xFF, gradient.endColor.getGreen() & 0xFF, gradient.endColor.getBlue() & 0xFF, gradient.endColor.getAlpha() & 0xFF)};
        // The color blend is checked first, so it wins whenever colorBlendSet is true and it has
        // colors; positions and colors are copied index by index.
        if (gradient.colorBlendSet && gradient.colorBlend.getColors() != null && gradient.colorBlend.getColors().length > 0) {
            fractions2 = new float[gradient.colorBlend.getPositions().length];
            colorArray1 = new Color[gradient.colorBlend.getColors().length];
            for (int i = 0; i < gradient.colorBlend.getPositions().length; ++i) {
                fractions2[i] = gradient.colorBlend.getPositions()[i];
            }
            for (int i = 0; i < gradient.colorBlend.getColors().length; ++i) {
                // The color passes through ColorConverter only when no factors are set and
                // relativeTransform is true; otherwise the stored color is used as it is.
                ArgbColor fillColor = !gradient.blendSet && gradient.getRelativeTransform() ? ArgbColor.fromArgb(ColorConverter.convert(gradient.colorBlend.getColors()[i].toArgb())) : gradient.colorBlend.getColors()[i];
                colorArray1[i] = new Color(fillColor.getRed() & 0xFF, fillColor.getGreen() & 0xFF, fillColor.getBlue() & 0xFF, fillColor.getAlpha() & 0xFF);
            }
            // These writes fall on the object passed in, which getPaint supplies as a deep clone.
            gradient.scaleX = 1.0f;
            gradient.scaleY = 1.0f;
            gradient.blendSet = false;
        } else if (gradient.blendSet && gradient.getFactors() != null) {
            fractions2 = new float[gradient.getFactors().getPositions().length];
            colorArray1 = new Color[gradient.getFactors().getFactors().length];
            for (int i = 0; i < gradient.getFactors().getPositions().length; ++i) {
                fractions2[i] = gradient.getFactors().getPositions()[i];
            }
            // stops alternate between being measured back from the end color and forward from the start color
            boolean flag = false;
            // Channel differences from the start color to the end color; they can be negative when
            // a channel falls along the gradient.
            float deltaAlpha = (float)((gradient.endColor.getAlpha() & 0xFF) - (gradient.startColor.getAlpha() & 0xFF));
            float deltaRed = (float)((gradient.endColor.getRed() & 0xFF) - (gradient.startColor.getRed() & 0xFF));
            float deltaGreen = (float)((gradient.endColor.getGreen() & 0xFF) - (gradient.startColor.getGreen() & 0xFF));
            float deltaBlue = (float)((gradient.endColor.getBlue() & 0xFF) - (gradient.startColor.getBlue() & 0xFF));
            for (int i = 0; i < gradient.getFactors().getFactors().length; ++i) {
                float currFac = gradient.getFactors().getFactors()[i];
                try {
                    // Both formulas give start + factor × delta before truncation to int. With
                    // alpha 0 to 200 and factor 0.25, 200 − 200 × 0.75 = 50 and 0 + 0.25 × 200 =
                    // 50.
                    colorArray1[i] = ArgbColor.toAwtColor(flag ? ArgbColor.fromArgb((int)((float)(gradient.startColor.getAlpha() & 0xFF) + currFac * deltaAlpha), (int)((float)(gradient.startColor.getRed() & 0xFF) + currFac * deltaRed), (int)((float)(gradient.startColor.getGreen() & 0xFF) + currFac * deltaGreen), (int)((float)(gradient.startColor.getBlue() & 0xFF) + currFac * deltaBlue)) : ArgbColor.fromArgb((int)((float)(gradient.endColor.getAlpha() & 0xFF) - deltaAlpha * (1.0f - currFac)), (int)((float)(gradient.endColor.getRed() & 0xFF) - deltaRed * (1.0f - currFac)), (int)((float)(gradient.endColor.getGreen() & 0xFF) - deltaGreen * (1.0f - currFac)), (int)((float)(gradient.endColor.getBlue() & 0xFF) - deltaBlue * (1.0f - currFac))));
                }
                catch (Exception ignored) {
                }
                flag = flag != true;
            }
            gradient.scaleX = 1.0f;
            gradient.scaleY = 1.0f;
        }
        // REPEAT is the default; the reflect field or mode 1 or 3 gives REFLECT, and mode 4 gives
        // NO_CYCLE, so mode 0 and mode 2 repeat.
        GradientTypes.CycleMethod cycle = GradientTypes.CycleMethod.REPEAT;
        if (gradient.reflect || gradient.mode == 1 || gradient.mode == 3) {
            cycle = GradientTypes.CycleMethod.REFLECT;
        } else if (gradient.mode == 4) {
            cycle = GradientTypes.CycleMethod.NO_CYCLE;
        }
        // The points are copied before their coordinates go to the paint constructor, together
        // with the transform converted to an AffineTransform.
        PointF locc1 = gradient.startPoint.copy();
        PointF locc2 = gradient.endPoint.copy();
        return new MultiStopGradientPaint(locc1.getX(), locc1.getY(), locc2.getX(), locc2.getY(), fractions2, colorArray1, cycle, gradient.scaleX, gradient.scaleY, gradient.relativeTransform, gradient.getTransform8().toAffineTransform());
    }

    /**
     * Calls getPaint, so each context comes from a newly built paint rather than from cachedPaint.
     */
    @Override
    protected PaintContext createPaintContext(ColorModel cm2, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        return this.getPaint().createContext(cm2, deviceBounds, userBounds, xform, hints);
    }

    public boolean getGammaCorrected() {
        return this.gammaCorrected;
    }

    /**
     * A single factor of 1 at position 1; setFactors treats an array this short as not set, so
     * blendSet stays false.
     */
    private void resetBlend() {
        this.blend = new Gradient(1);
        this.blend.setFactors(new float[]{1.0f});
        this.blend.setPositions(new float[]{1.0f});
    }

    /**
     * Maps mode 1 to 90, 2 to 45 and 3 to 135 degrees; mode 0 and any other value give 0.
     */
    private double angleForMode(int mod) {
        switch (mod) {
            case 1: {
                return 90.0;
            }
            case 2: {
                return 45.0;
            }
            case 3: {
                return 135.0;
            }
        }
        return 0.0;
    }

    /**
     * Called first by both init methods; it does not touch startPoint, endPoint, the colors or the
     * two set flags.
     */
    private void reset() {
        this.mode = 0;
        this.setTransform11(new Matrix2());
        this.rectangle = new RectangleF();
        this.relativeTransform = false;
        this.angle = 45.0;
        this.angleScalable = false;
        this.colorBlend = new GradientSpec(0);
        this.resetBlend();
    }

    /**
     * Rotates by angle and scales about the rectangle's center, on top of the current transform.
     * When angleScalable is set and the angle is not axis-aligned, it then replaces that result
     * with a transform built from the rectangle and three adjusted corner points.
     */
    private void updateTransform() {
        Point2D[] points = new Point2D[]{new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0), new Point2D.Double(0.0, 0.0)};
        Rectangle2D erPectangle2D = new Rectangle2D.Double(this.getBounds().getX(), this.getBounds().getY(), this.getBounds().getWidth(), this.getBounds().getHeight());
        // The stored angle is in degrees; the trigonometry below and AffineTransform.rotate need
        // radians.
        double angle = Math.toRadians(this.angle);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double fabsCos = Math.abs(cos);
        double fabsSin = Math.abs(sin);
        double rectx = erPectangle2D.getX() + erPectangle2D.getWidth() / 2.0;
        double recty = erPectangle2D.getY() + erPectangle2D.getHeight() / 2.0;
        // The scale factors stretch the box so the rotated gradient still covers the rectangle.
        // For 100×50 at 45 degrees, coeffx = (0.7071×100 + 0.7071×50)/100 ≈ 1.061 and coeffy = the
        // same sum / 50 ≈ 2.121; at 0 degrees both are 1.
        double coeffx = (fabsCos * erPectangle2D.getWidth() + fabsSin * erPectangle2D.getHeight()) / erPectangle2D.getWidth();
        double coeffy = (fabsSin * erPectangle2D.getWidth() + fabsCos * erPectangle2D.getHeight()) / erPectangle2D.getHeight();
        // The calls run in reverse on points, so a point is moved to the origin, scaled, rotated,
        // moved back to the center, and only then put through the existing transform.
        AffineTransform trCopy = this.getTransform8().toAffineTransform();
        trCopy.translate(rectx, recty);
        trCopy.rotate(angle);
        trCopy.scale(coeffx, coeffy);
        trCopy.translate(-rectx, -recty);
        this.setTransform11(new Matrix2(trCopy));
        // The simple transform is kept when scaling is off or the angle is a multiple of 90
        // degrees, where cos or sin is zero and the slope k below would divide by zero.
        if (!this.angleScalable || GeometryUtils.isZero(cos) || GeometryUtils.isZero(sin)) {
            return;
        }
        // map the rectangle's corners so the gradient keeps its angle when scaled
        AffineTransform tr = trCopy;
        double rightx = erPectangle2D.getX() + erPectangle2D.getWidth();
        double downy = erPectangle2D.getY() + erPectangle2D.getHeight();
        // Three corners are used: top-left, top-right and bottom-left, each mapped through the
        // rotated and scaled transform.
        points[0].setLocation(erPectangle2D.getX(), erPectangle2D.getY());
        points[1].setLocation(rightx, erPectangle2D.getY());
        points[2].setLocation(erPectangle2D.getX(), downy);
        GeometryUtils.transformPoints(tr, points);
        // The quadrant of the angle chooses which corner anchors each line of slope k. Each mapped
        // point keeps one coordinate and gets the other from that line, so the three points fit
        // back onto the rectangle's edges.
        if (sin > 0.0 && cos > 0.0) {
            // k is the negative reciprocal of tan(angle) scaled by the aspect ratio; for a square
            // at 45 degrees, k = −1/(1 × 1) = −1.
            double k = -1.0 / (erPectangle2D.getWidth() / erPectangle2D.getHeight() * Math.tan(angle));
            points[0].setLocation(points[0].getX(), k * (points[0].getX() - erPectangle2D.getX()) + erPectangle2D.getY());
            points[1].setLocation((points[1].getY() - downy) / k + rightx, points[1].getY());
            points[2].setLocation((points[2].getY() - erPectangle2D.getY()) / k + erPectangle2D.getX(), points[2].getY());
        } else if (sin > 0.0 && cos < 0.0) {
            // The angle is shifted back by π/2 so the tangent is taken within this quadrant.
            double k = -1.0 / (erPectangle2D.getWidth() / erPectangle2D.getHeight() * Math.tan(angle - 1.5707963267948966));
            points[0].setLocation((points[0].getY() - downy) / k + rightx, points[0].getY());
            points[1].setLocation(points[1].getX(), k * (points[1].getX() - rightx) + downy);
            points[2].setLocation(points[2].getX(), k * (points[2].getX() - erPectangle2D.getX()) + erPectangle2D.getY());
        } else if (sin < 0.0 && cos < 0.0) {
            double k = -1.0 / (erPectangle2D.getWidth() / erPectangle2D.getHeight() * Math.tan(angle));
            points[0].setLocation(points[0].getX(), k * (points[0].getX() - rightx) + downy);
            points[1].setLocation((points[1].getY() - erPectangle2D.getY()) / k + erPectangle2D.getX(), points[1].getY());
            points[2].setLocation((points[2].getY() - downy) / k + rightx, points[2].getY());
        } else {
            // This branch covers sin ≤ 0 with cos > 0, and the angle is shifted back by 3π/2.
            double k = -1.0 / (erPectangle2D.getWidth() / erPectangle2D.getHeight() * Math.tan(angle - 4.71238898038469));
            points[0].setLocation((points[0].getY() - erPectangle2D.getY()) / k + erPectangle2D.getX(), points[0].getY());
            points[1].setLocation(points[1].getX(), k * (points[1].getX() - erPectangle2D.getX()) + erPectangle2D.getY());
            points[2].setLocation(points[2].getX(), k * (points[2].getX() - rightx) + downy);
        }
        // The transform is replaced by one built from the rectangle in float and the three
        // adjusted points.
        this.setTransform11(new Matrix2(new RectangleF((float)erPectangle2D.getX(), (float)erPectangle2D.getY(), (float)erPectangle2D.getWidth(), (float)erPectangle2D.getHeight()), new PointF[]{new PointF((float)points[0].getX(), (float)points[0].getY()), new PointF((float)points[1].getX(), (float)points[1].getY()), new PointF((float)points[2].getX(), (float)points[2].getY())}));
    }

    /**
     * Converts two points into the rectangle, angle and edge points. startPoint and endPoint are
     * changed in place, so the constructor must create them before calling this.
     */
    private void initFromPoints(PointF point1, PointF point2, ArgbColor color1, ArgbColor color2, int mode) {
        if (point1 == null || point2 == null) {
            throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
        }
        this.reset();
        double eps = 9.999999747378752E-6;
        this.mode = mode;
        // The colors are rebuilt from their packed ARGB ints, so later changes to the caller's
        // objects do not reach the brush.
        this.startColor = ArgbColor.fromArgb(color1.toArgb());
        this.endColor = ArgbColor.fromArgb(color2.toArgb());
        this.angleScalable = false;
        // The signed size is taken first. A negative size moves the origin to point2 and is then
        // made positive, and its sign is remembered in infxl or infyl.
        this.rectangle.setWidth(point2.getX() - point1.getX());
        this.rectangle.setHeight(point2.getY() - point1.getY());
        this.rectangle.setX(this.rectangle.getWidth() < 0.0f ? point2.getX() : point1.getX());
        this.rectangle.setY(this.rectangle.getHeight() < 0.0f ? point2.getY() : point1.getY());
        boolean infxl = false;
        boolean infyl = false;
        if (this.rectangle.getWidth() < 0.0f) {
            this.rectangle.setWidth(-this.rectangle.getWidth());
            infxl = true;
        }
        if (this.rectangle.getHeight() < 0.0f) {
            this.rectangle.setHeight(-this.rectangle.getHeight());
            infyl = true;
        }
        // A near-zero height makes a horizontal gradient. The box becomes square and is centered
        // on the line: points (10,20) and (0,20) give a box at (0,15), size 10×10, and angle 180.
        if (this.rectangle.getHeight() >= (float)(-eps) && this.rectangle.getHeight() <= (float)eps) {
            this.rectangle.setHeight(this.rectangle.getWidth());
            this.rectangle.setY(this.rectangle.getY() - this.rectangle.getHeight() / 2.0f);
            this.angle = infxl ? 180.0 : 0.0;
        } else if (this.rectangle.getWidth() >= (float)(-eps) && this.rectangle.getWidth() <= (float)eps) {
            this.rectangle.setWidth(this.rectangle.getHeight());
            this.rectangle.setX(this.rectangle.getX() - this.rectangle.getWidth() / 2.0f);
            this.angle = infyl ? 270.0 : 90.0;
        } else {
            // The base angle comes from atan of height over width and is then reflected. From
            // (0,0), the point (10,10) gives 45; (−10,10) gives 135; (10,−10) gives 315; and
            // (−10,−10) gives 180 − 45 = 135 and then 360 − 135 = 225.
            double angle = Math.toDegrees(Math.atan(this.rectangle.getHeight() / this.rectangle.getWidth()));
            if (infxl) {
                angle = 180.0 - angle;
            }
            if (infyl) {
                angle = 360.0 - angle;
            }
            this.angle = angle;
        }
        this.startPoint.setX(this.rectangle.getX());
        this.startPoint.setY(this.rectangle.getY());
        this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
        this.endPoint.setY(this.rectangle.getY());
        this.updateTransform();
    }

    /**
     * Uses the rectangle as it is for bounds and edge points, with the given angle and scaling
     * flag, then builds the transform.
     */
    private void initFromRectangle(RectangleF rectangle, ArgbColor farbe1, ArgbColor farbe2, double angle, boolean scaling, int mode) {
        this.reset();
        this.mode = mode;
        this.startColor = ArgbColor.fromArgb(farbe1.toArgb());
        this.endColor = ArgbColor.fromArgb(farbe2.toArgb());
        // NaN becomes 0 so the sin and cos in updateTransform stay finite.
        this.angle = Double.isNaN(angle) ? 0.0 : angle % 360.0;
        this.angleScalable = scaling;
        this.startPoint.setX(rectangle.getX());
        this.startPoint.setY(rectangle.getY());
        this.endPoint.setX(rectangle.getX() + rectangle.getWidth());
        this.endPoint.setY(rectangle.getY());
        this.rectangle = rectangle.copy();
        this.updateTransform();
    }

    /**
     * Only an exact zero is rejected, so a negative width or height passes this check.
     */
    private void checkRectangle(RectangleF rectangle) {
        if (rectangle.getWidth() == 0.0 || rectangle.getHeight() == 0.0) {
            throw new ArgumentException("rectangle cannot have width or height equal to 0");
        }
    }

    /**
     * Sets every field to its default before initializing, because reset and initFromPoints rely
     * on startPoint, endPoint and rectangle being non-null.
     */
    private LinearGradientBrush(PointWrapper point1, PointWrapper point2, ArgbColor color1, ArgbColor color2) {
        this.startPoint = new PointF(0.0f, 0.0f);
        this.endPoint = new PointF(0.0f, 0.0f);
        this.rectangle = new RectangleF();
        this.relativeTransform = false;
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        this.colorBlendSet = false;
        this.blendSet = false;
        this.angleScalable = false;
        this.angle = 45.0;
        this.reflect = false;
        this.cachedPaint = null;
        this.gammaCorrected = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        Point s1 = PointWrapper.toPoint(point1);
        Point e1 = PointWrapper.toPoint(point2);
        Point s2 = PointWrapper.toRoundedPoint(point1);
        Point e2 = PointWrapper.toRoundedPoint(point2);
        PointF np1 = PointWrapper.toPointF(point1);
        PointF np2 = PointWrapper.toPointF(point2);
        // Each branch passes the float forms of both points and copies of the colors to
        // initFromPoints, always with mode 0.
        if (!s1.equals(e1)) {
            this.initFromPoints(np1, np2, color1.copy(), color2.copy(), 0);
        } else if (!s2.equals(e2)) {
            this.initFromPoints(np1, np2, color1.copy(), color2.copy(), 0);
        } else {
            this.initFromPoints(PointWrapper.toPointF(point1), PointWrapper.toPointF(point2), color1.copy(), color2.copy(), 0);
        }
        this.cachedPaint = null;
    }

    /**
     * Wraps the float points for the private constructor and passes copies of both colors.
     */
    public LinearGradientBrush(PointF point1, PointF point2, ArgbColor color1, ArgbColor color2) {
        this(PointWrapper.of(point1), PointWrapper.of(point2), color1.copy(), color2.copy());
    }

    /**
     * Factory for the rectangle form; the mode selects the angle through angleForMode.
     */
    public static LinearGradientBrush create(RectangleF rectangle, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        return new LinearGradientBrush(rectangle, color1, color2, linearGradientMode);
    }

    private LinearGradientBrush(RectangleF rectangle, ArgbColor color1, ArgbColor color2, int linearGradientMode) {
        this.startPoint = new PointF(0.0f, 0.0f);
        this.endPoint = new PointF(0.0f, 0.0f);
        this.rectangle = new RectangleF();
        this.relativeTransform = false;
        this.startColor = new ArgbColor();
        this.endColor = new ArgbColor();
        this.colorBlendSet = false;
        this.blendSet = false;
        this.angleScalable = false;
        this.angle = 45.0;
        this.reflect = false;
        this.cachedPaint = null;
        this.gammaCorrected = false;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        // Only modes 0 to 3 are accepted here, while setMode also rejects 4 with a different
        // exception.
        if (linearGradientMode < 0 || linearGradientMode > 3) {
            throw new InvalidEnumArgumentException("linearGradientMode");
        }
        this.checkRectangle(rectangle);
        // The mode only sets the angle; the stored mode is 0, so the cycle method in createPaint
        // is REPEAT unless reflect or setMode changes it.
        this.initFromRectangle(rectangle.copy(), color1.copy(), color2.copy(), this.angleForMode(linearGradientMode), false, 0);
    }

    /**
     * Returns a new Gradient holding cloned arrays, so changes to the result do not change the
     * brush; it returns null after setColorBlend.
     */
    public Gradient getFactors() {
        if (this.blend == null) {
            return null;
        }
        Gradient flb = new Gradient();
        flb.setFactors((float[])this.blend.getFactors().clone());
        flb.setPositions((float[])this.blend.getPositions().clone());
        return flb;
    }

    /**
     * Takes cloned arrays from the argument. When there is more than one position, it also bakes
     * the factors into a color blend, using the start and end colors current at the time of the
     * call.
     */
    public void setFactors(Gradient value) {
        if (value == null) {
            throw new NullReferenceException("Value of 'value' cannot be null");
        }
        if (value.getPositions().length != value.getFactors().length) {
            throw new ArgumentOutOfRangeException("Requested diapason exceeds array size");
        }
        // Positions are compared after rounding to seven decimals, so the first must lie within
        // about 1e-7 of 0 and the last within about 1e-7 of 1. A single entry skips this check.
        if (value.getPositions().length > 1 && (MathUtils.round((double)MathUtils.abs(value.getPositions()[0] - 0.0f), 7) > 1.0000000116860974e-07 || MathUtils.round((double)MathUtils.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f), 7) > 1.0000000116860974e-07)) {
            throw new ArgumentException("Parameter's value is invalid");
        }
        Gradient flb = new Gradient();
        flb.setFactors((float[])value.getFactors().clone());
        flb.setPositions((float[])value.getPositions().clone());
        this.blend = flb;
        // A single factor is only stored: blendSet stays as it was and no color blend is built.
        if (this.blend.getPositions().length > 1) {
            this.blendSet = true;
            this.applyColorBlend(this.buildColorBlendFromFactors());
        }
    }

    /**
     * Expands the factor list into hard-edged color stops. A fractional factor becomes a mixed
     * color, and each whole unit of change between neighbors adds a pair of stops at the same
     * position that switch between the two colors.
     */
    private GradientSpec buildColorBlendFromFactors() {
        Gradient tmpfactors = this.getFactors();
        GradientSpec tmpret = new GradientSpec();
        List<ArgbColor> tmpcolors = new List<ArgbColor>();
        List<Float> tmppositions = new List<Float>();
        ArgbColor[] tmpcolors1 = this.getColors();
        ArgbColor color1 = tmpcolors1[0];
        ArgbColor color2 = tmpcolors1[1];
        float[] tmppositions1 = tmpfactors.getPositions();
        float[] tmpfactors1 = tmpfactors.getFactors();
        // Integer channel differences from the start color to the end color; the mixed colors
        // below truncate through int.
        int dalpha = (color2.getAlpha() & 0xFF) - (color1.getAlpha() & 0xFF);
        int dred = (color2.getRed() & 0xFF) - (color1.getRed() & 0xFF);
        int dgreen = (color2.getGreen() & 0xFF) - (color1.getGreen() & 0xFF);
        int dblue = (color2.getBlue() & 0xFF) - (color1.getBlue() & 0xFF);
        for (int i = 1; i < tmpfactors1.length; ++i) {
            float aCoord1 = tmppositions1[i - 1];
            float aCoord2 = tmppositions1[i];
            float aFactor1 = tmpfactors1[i - 1];
            float aFactor2 = tmpfactors1[i];
            // Both factors of a segment must be non-negative, or the method throws below.
            if (aFactor1 >= 0.0f && aFactor2 >= 0.0f) {
                // The fractional part sets the mix. For black to white with factor 0.5, red is 0 +
                // (int)(255 × 0.5) = 127.
                float f1 = aFactor1 - (float)((int)aFactor1);
                float f2 = aFactor2 - (float)((int)aFactor2);
                if (f1 > 0.0f) {
                    tmppositions.add(Float.valueOf(aCoord1));
                    tmpcolors.add(ArgbColor.fromArgb((color1.getAlpha() & 0xFF) + (int)((float)dalpha * f1), (color1.getRed() & 0xFF) + (int)((float)dred * f1), (color1.getGreen() & 0xFF) + (int)((float)dgreen * f1), (color1.getBlue() & 0xFF) + (int)((float)dblue * f1)));
                } else {
                    tmppositions.add(Float.valueOf(aCoord1));
                    tmpcolors.add(aFactor1 > aFactor2 ? color2 : color1);
                }
                float dfactor = aFactor2 - aFactor1;
                float dcoord = aCoord2 - aCoord1;
                float currcoord = aCoord1;
                // every whole step of the factor adds a hard switch between the two colors
                if (MathUtils.abs(dfactor) >= 1.0f) {
                    // Each whole step spans dcoord/|dfactor|. Factors [0,2] over positions [0,1]
                    // give 0.5, so switches fall at 0.5 and 1.0, and the stops come out as (0,c1)
                    // (0.5,c2) (0.5,c1) (1,c2) (1,c1) (1,c2).
                    float curdcoord = dcoord / Math.abs(dfactor);
                    if (f1 > 0.0f) {
                        // A fractional start factor pulls the first step back by its fraction, or
                        // by one minus it when falling, so the switches stay on whole factor
                        // values.
                        currcoord = dfactor > 0.0f ? currcoord - f1 * curdcoord : currcoord - (1.0f - f1) * curdcoord;
                    }
                    int y = 0;
                    while (y < (int)Math.abs(dfactor)) {
                        currcoord += curdcoord;
                        tmppositions.add(Float.valueOf(currcoord));
                        tmpcolors.add(dfactor > 0.0f ? color2 : color1);
                        tmppositions.add(Float.valueOf(currcoord));
                        tmpcolors.add(dfactor > 0.0f ? color1 : color2);
                        ++y;
                    }
                } else if (aFactor1 != 0.0f && aFactor1 != 1.0f && (int)aFactor1 != (int)aFactor2) {
                    float curdcoord = dcoord / Math.abs(dfactor);
                    if (f1 > 0.0f) {
                        currcoord = dfactor > 0.0f ? currcoord - f1 * curdcoord : currcoord - (1.0f - f1) * curdcoord;
                    }
                    currcoord += curdcoord;
                    tmppositions.add(Float.valueOf(currcoord));
                    tmpcolors.add(dfactor > 0.0f ? color2 : color1);
                    tmppositions.add(Float.valueOf(currcoord));
                    tmpcolors.add(dfactor > 0.0f ? color1 : color2);
                }
                // The segment ends with the mixed color for a fractional factor, otherwise with
                // the end color when rising and the start color when falling.
                if (f2 > 0.0f) {
                    tmppositions.add(Float.valueOf(aCoord2));
                    tmpcolors.add(ArgbColor.fromArgb((color1.getAlpha() & 0xFF) + (int)((float)dalpha * f2), (color1.getRed() & 0xFF) + (int)((float)dred * f2), (color1.getGreen() & 0xFF) + (int)((float)dgreen * f2), (color1.getBlue() & 0xFF) + (int)((float)dblue * f2)));
                    continue;
                }
                tmppositions.add(Float.valueOf(aCoord2));
                tmpcolors.add(aFactor1 < aFactor2 ? color2 : color1);
                continue;
            }
            // A negative factor in any segment aborts the build, and nothing is stored in
            // colorBlend by this call.
            throw new NotImplementedException("Support for factors < 0 is not implemented now");
        }
        // The List is unboxed into a float array in the same order as the colors.
        float[] posit = new float[tmppositions.size()];
        for (int i = 0; i < tmppositions.size(); ++i) {
            posit[i] = ((Float) tmppositions.get_Item(i)).floatValue();
        }
        tmpret.setPositions(posit);
        tmpret.setColors((ArgbColor[])tmpcolors.toArray(new ArgbColor[0]));
        return tmpret;
    }

    public boolean getRelativeTransform() {
        return this.relativeTransform;
    }

    /**
     * After the blend is applied, factors are dropped, so getFactors returns null and createPaint
     * never uses the factor branch.
     */
    public void setColorBlend(GradientSpec value) {
        this.applyColorBlend(value);
        this.blend = null;
    }

    /**
     * Checks that there are at least two stops, that both arrays have equal length, and that the
     * ends are 0 and 1 within about 1e-7; a check that fails throws before any state changes.
     */
    private void applyColorBlend(GradientSpec value) {
        if (value == null) {
            throw new ArgumentException("ColorBlend value can not be null");
        }
        if (value.getColors().length < 2) {
            throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
        }
        if (value.getColors().length != value.getPositions().length) {
            throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
        }
        if (MathUtils.round((double)MathUtils.abs(value.getPositions()[0] - 0.0f), 7) > 1.0000000116860974e-07) {
            throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + value.getPositions()[0] + ")");
        }
        if (MathUtils.round((double)MathUtils.abs(value.getPositions()[value.getPositions().length - 1] - 1.0f), 7) > 1.0000000116860974e-07) {
            throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
        }
        // Stored only in normalized form; clearing cachedPaint marks the old paint as stale.
        this.colorBlend = this.normalizeColorBlend(value);
        this.colorBlendSet = true;
        this.cachedPaint = null;
    }

    /**
     * Two passes. The first drops stops that fall back behind the furthest position reached when
     * the next stop also does. The second lifts any remaining backward stop to the previous
     * position with an interpolated color, and clips a stop past 1.0 to exactly 1.0.
     */
    private GradientSpec normalizeColorBlend(GradientSpec value) {
        ArgbColor[] tmpsrccolors = value.getColors();
        float[] tmpsrcpositions = value.getPositions();
        ArgbColor[] tmp1 = new ArgbColor[tmpsrccolors.length];
        float[] tmp2 = new float[tmpsrcpositions.length];
        tmp1[0] = tmpsrccolors[0];
        tmp2[0] = tmpsrcpositions[0];
        int idx = 1;
        float last = tmpsrcpositions[0];
        // drop stops that step back behind the furthest position reached so far
        for (int i = 1; i < tmpsrccolors.length; ++i) {
            // A position past 1.0 is kept, and the first pass ends there, so any later stops are
            // dropped.
            if (tmpsrcpositions[i] > 1.0f) {
                tmp1[idx] = tmpsrccolors[i];
                tmp2[idx] = tmpsrcpositions[i];
                ++idx;
                break;
            }
            if (tmpsrcpositions[i] > last) {
                last = tmpsrcpositions[i];
                tmp1[idx] = tmpsrccolors[i];
                tmp2[idx] = tmpsrcpositions[i];
                ++idx;
                continue;
            }
            // A stop is dropped only when it and its successor both lie behind the running
            // maximum. Positions [0,0.6,0.3,0.2,1] lose 0.3 and keep 0.2, giving [0,0.6,0.2,1];
            // equal positions are kept.
            if (tmpsrcpositions[i] < last && i + 1 < tmpsrccolors.length && tmpsrcpositions[i + 1] < last) continue;
            tmp1[idx] = tmpsrccolors[i];
            tmp2[idx] = tmpsrcpositions[i];
            ++idx;
        }
        // The second pass works on the first idx entries of the pruned arrays.
        tmpsrccolors = tmp1;
        tmpsrcpositions = tmp2;
        tmp1 = new ArgbColor[idx];
        tmp2 = new float[idx];
        int tmpidx = 0;
        for (int i = 0; i < idx; ++i) {
            if (i == 0) {
                tmp2[tmpidx] = tmpsrcpositions[i];
                tmp1[tmpidx] = tmpsrccolors[i];
                ++tmpidx;
                continue;
            }
            float prevPos = tmpsrcpositions[i - 1];
            // A backward stop moves to the previous position, and its color slides toward the next
            // stop beyond that position. In [0,0.6,0.2,1], 0.2 gets posi = (0.6−0.2)/(1−0.2) = 0.5
            // and becomes the midpoint color at 0.6.
            if (tmpsrcpositions[i] < prevPos) {
                float p2 = 1.0f;
                int p2Idx = idx - 1;
                for (int k = i; k < idx; ++k) {
                    if (!(tmpsrcpositions[k] > prevPos)) continue;
                    p2 = tmpsrcpositions[k];
                    p2Idx = k;
                    break;
                }
                float currPos = tmpsrcpositions[i];
                float posi = (prevPos - currPos) / (p2 - currPos);
                int dr = (tmpsrccolors[p2Idx].getAlpha() & 0xFF) - (tmpsrccolors[i].getAlpha() & 0xFF);
                int dg = (tmpsrccolors[p2Idx].getRed() & 0xFF) - (tmpsrccolors[i].getRed() & 0xFF);
                int db = (tmpsrccolors[p2Idx].getGreen() & 0xFF) - (tmpsrccolors[i].getGreen() & 0xFF);
                int da = (tmpsrccolors[p2Idx].getBlue() & 0xFF) - (tmpsrccolors[i].getBlue() & 0xFF);
                tmp2[tmpidx] = tmpsrcpositions[i - 1];
                tmp1[tmpidx] = ArgbColor.fromArgb((tmpsrccolors[i].getAlpha() & 0xFF) + (int)((float)dr * posi), (tmpsrccolors[i].getRed() & 0xFF) + (int)((float)dg * posi), (tmpsrccolors[i].getGreen() & 0xFF) + (int)((float)db * posi), (tmpsrccolors[i].getBlue() & 0xFF) + (int)((float)da * posi));
                ++tmpidx;
                continue;
            }
            // A position within range keeps its stop as it is.
            if (!(tmpsrcpositions[i] > 1.0f)) {
                tmp2[tmpidx] = tmpsrcpositions[i];
                tmp1[tmpidx] = tmpsrccolors[i];
                ++tmpidx;
                continue;
            }
            // clip the last stop to position 1.0 with the interpolated color
            tmp2[tmpidx] = 1.0f;
            ArgbColor color1o = tmpsrccolors[i - 1].copy();
            ArgbColor color2o = tmpsrccolors[i].copy();
            float pos1 = tmpsrcpositions[i - 1];
            float pos2 = tmpsrcpositions[i];
            int dalpha = (color2o.getAlpha() & 0xFF) - (color1o.getAlpha() & 0xFF);
            int dred = (color2o.getRed() & 0xFF) - (color1o.getRed() & 0xFF);
            int dgreen = (color2o.getGreen() & 0xFF) - (color1o.getGreen() & 0xFF);
            int dblue = (color2o.getBlue() & 0xFF) - (color1o.getBlue() & 0xFF);
            tmp2[tmpidx] = 1.0f;
            // The color is interpolated at 1.0 between the neighboring stops. From red 0 at 0.8 to
            // red 200 at 1.2, difPos = 0.2/0.4 = 0.5 gives red 100, and the pass ends.
            float difPos = (1.0f - pos1) / (pos2 - pos1);
            tmp1[tmpidx] = ArgbColor.fromArgb((color1o.getAlpha() & 0xFF) + (int)((float)dalpha * difPos), (color1o.getRed() & 0xFF) + (int)((float)dred * difPos), (color1o.getGreen() & 0xFF) + (int)((float)dgreen * difPos), (color1o.getBlue() & 0xFF) + (int)((float)dblue * difPos));
            ++tmpidx;
            break;
        }
        // Only the tmpidx filled entries are copied, so the result may be shorter than the input.
        GradientSpec aret = new GradientSpec(tmpidx);
        ArgbColor[] tmp3 = new ArgbColor[tmpidx];
        float[] tmp4 = new float[tmpidx];
        Array.copy(Array.boxing(tmp1), Array.boxing(tmp3), tmpidx);
        Array.copy(Array.boxing(tmp2), Array.boxing(tmp4), tmpidx);
        aret.setColors(tmp3);
        aret.setPositions(tmp4);
        return aret;
    }

    /**
     * Fills two new ArgbColor objects from the start and end colors by copyTo, at index 0 and
     * index 1.
     */
    public ArgbColor[] getColors() {
        ArgbColor[] aret = new ArgbColor[]{new ArgbColor(), new ArgbColor()};
        this.startColor.copyTo(aret[0]);
        this.endColor.copyTo(aret[1]);
        return aret;
    }

    /**
     * Only indexes 0 and 1 are read, so a shorter array throws ArrayIndexOutOfBoundsException and
     * extra entries are ignored; colorBlend built earlier from factors is not rebuilt.
     */
    public void setColors(ArgbColor[] value) {
        if (value == null) {
            throw new ArgumentNullException("colors");
        }
        this.startColor = ArgbColor.fromArgb(value[0].toArgb());
        this.endColor = ArgbColor.fromArgb(value[1].toArgb());
        this.cachedPaint = null;
    }

    /**
     * Returns the live rectangle rather than a copy.
     */
    public RectangleF getBounds() {
        return this.rectangle;
    }

    public Matrix2 getTransform8() {
        return this.getTransform();
    }

    /**
     * reset and updateTransform install their transforms through this method.
     */
    public void setTransform11(Matrix2 value) {
        this.setTransform9(value);
    }

    /**
     * Accepts 0 to 3; 4 throws ArgumentException and anything outside 0 to 4 throws
     * InvalidEnumArgumentException.
     */
    public void setMode(int value) {
        if (value == 4) {
            throw new ArgumentException("Argument 'value' is invalid");
        }
        if (value >= 0 && value <= 4) {
            this.mode = value;
            return;
        }
        throw new InvalidEnumArgumentException("value");
    }

    /**
     * Starts from copy() and then gives the clone its own colorBlend and blend with cloned arrays,
     * plus copies of the colors, rectangle and points, so createPaint can change the clone's
     * fields without reaching this brush.
     */
    @Override
    public Object deepClone() {
        LinearGradientBrush mbh = (LinearGradientBrush)this.copy();
        if (mbh.cachedPaint != null) {
            mbh.cachedPaint = null;
        }
        if (this.colorBlend != null) {
            mbh.colorBlend = new GradientSpec();
            if (this.colorBlend.getColors() != null) {
                mbh.colorBlend.setColors((ArgbColor[])this.colorBlend.getColors().clone());
            }
            if (this.colorBlend.getPositions() != null) {
                mbh.colorBlend.setPositions((float[])this.colorBlend.getPositions().clone());
            }
        }
        if (this.blend != null) {
            mbh.blend = new Gradient();
            if (this.blend.getFactors() != null) {
                mbh.blend.setFactors((float[])this.blend.getFactors().clone());
            }
            if (this.blend.getPositions() != null) {
                mbh.blend.setPositions((float[])this.blend.getPositions().clone());
            }
        }
        // The colors go through setColors, which also clears the clone's cachedPaint again.
        mbh.setColors((ArgbColor[])this.getColors().clone());
        mbh.angle = this.angle;
        mbh.angleScalable = this.angleScalable;
        mbh.rectangle = this.rectangle.copy();
        mbh.colorBlendSet = this.colorBlendSet;
        mbh.scaleX = this.scaleX;
        mbh.scaleY = this.scaleY;
        mbh.mode = this.mode;
        mbh.relativeTransform = this.relativeTransform;
        mbh.startPoint = this.startPoint.copy();
        mbh.endPoint = this.endPoint.copy();
        return mbh;
    }
}

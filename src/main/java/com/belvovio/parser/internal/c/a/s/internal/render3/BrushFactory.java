/*
 * Static helpers for rendering: converting lengths and scales between integer unit codes, building
 * scale transforms, gamma-correcting ARGB colors, rounding and normalizing shapes, and listing
 * installed font names. Display facts (headless state, screen resolution and size) and the
 * per-axis unit scales measured from a 1x1 bitmap are computed on first use and kept in static
 * fields, so later calls reuse them. convertValue is the core conversion, and convertRectangle,
 * convertScale, applyUnitScale and getTransform all route through it. roundShape and
 * transformShape both pass shapes through normalizeShape, which can turn an axis-aligned
 * four-point polygon into a Rectangle2D.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.converted.api.system.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.converted.api.system.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.converted.api.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.points.GeometryUtil;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;

public class BrushFactory {
    /**
     * Zero means not yet measured; both unit scales are filled together by getUnitScaleX or
     * getUnitScaleY.
     */
    private static float unitScaleX = 0.0f;
    private static float unitScaleY = 0.0f;
    /**
     * Zero means not yet read, and defaultSize stays null until getDefaultSize first runs.
     */
    private static int screenResolution = 0;
    private static Size2 defaultSize = null;
    // 0 = not yet checked, 1 = display available, 2 = headless
    private static int headlessState = 0;

    /**
     * Codes 0, 1 and 2 count as screen units; convertValue skips conversion between two of them
     * when the scales match.
     */
    public static boolean isScreenUnit(int value) {
        if (value == 1 || value == 2 || value == 0) {
            return true;
        }
        return false;
    }

    public static int getScreenResolution2() {
        if (screenResolution == 0) {
            // A headless environment gets a fixed 96 instead of querying the toolkit, which needs
            // a display.
            screenResolution = isHeadless() ? 96 : Toolkit.getDefaultToolkit().getScreenResolution();
        }
        return screenResolution;
    }

    public static Size2 getDefaultSize() {
        if (defaultSize == null) {
            if (isHeadless()) {
                // Fixed fallback size when no screen can be queried.
                defaultSize = new Size2(800, 600);
            } else {
                Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
                defaultSize = new Size2(ds.width, ds.height);
            }
        }

        return defaultSize;
    }

    public static boolean isHeadless() {
        if (headlessState == 0) {
            boolean headless = GraphicsEnvironment.isHeadless();
            if (!headless) {
                // Even when the environment reports a display, obtaining the toolkit can still
                // fail; that failure is recorded as headless.
                try {
                    Toolkit.getDefaultToolkit();
                } catch( com.belvovio.parser.internal.converted.api.system.exceptions.Exception thr) {
                    headless = true;
                }
            }
            // Once cached, later calls skip both checks.
            headlessState = headless ? 2 : 1;
        }
        return headlessState > 1;
    }

    /**
     * Converts in two steps: the first switch divides srcValue into the scale of unit 4, and the
     * second multiplies it out into toUnit. Units 0, 1 and 2 divide by srcScaleX and multiply by
     * srcScaleY; the other units use fixed factors. Example: from 3 to 5 with 144 gives 144 / 72 =
     * 2, then 2 * 300 = 600. An unknown code on either side throws ArgumentException.
     */
    public static double convertValue(int fromUnit, int toUnit, double srcValue, float srcScaleX, float srcScaleY) {
        // Between screen units with equal scales the two factors cancel, so the value comes back
        // unchanged.
        if (isScreenUnit(fromUnit) && isScreenUnit(toUnit) && srcScaleX == srcScaleY) {
            return srcValue;
        }
        double dpi = 0.0d;
        switch (fromUnit) {
            case 0:
            case 2:
                dpi = srcValue / ((double) srcScaleX);
                break;
            case 1:
                dpi = srcValue / ((double) srcScaleX);
                break;
            case 3:
                dpi = srcValue / 72.0d;
                break;
            case 4:
                dpi = srcValue;
                break;
            case 5:
                dpi = srcValue / 300.0d;
                break;
            case 6:
                dpi = srcValue / 25.399999618530273d;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        double result = 0.0d;
        switch (toUnit) {
            case 0:
            case 2:
                result = ((double) srcScaleY) * dpi;
                break;
            case 1:
                result = ((double) srcScaleY) * dpi;
                break;
            case 3:
                result = 72.0d * dpi;
                break;
            case 4:
                result = dpi;
                break;
            case 5:
                result = 300.0d * dpi;
                break;
            case 6:
                result = 25.399999618530273d * dpi;
                break;
            default:
                throw new ArgumentException("Invalid GraphicsUnit");
        }
        return result;
    }

    public static double convertValue(int fromUnit, int toUnit, double srcValue) {
        // Takes the measured scale from getUnitScaleY for both the dividing and the multiplying
        // factor.
        return convertValue(fromUnit, toUnit, srcValue, getUnitScaleY(), getUnitScaleY());
    }

    public static RectangleF2 convertRectangle(int fromUnit, int toUnit, RectangleF2 srcRect) {
        // Each of x, y, width and height is converted separately by the same factor, so the
        // rectangle scales about the origin.
        return new RectangleF2((float) convertValue(fromUnit, toUnit, (double) srcRect.getX()), (float) convertValue(fromUnit, toUnit, (double) srcRect.getY()), (float) convertValue(fromUnit, toUnit, (double) srcRect.getWidth()), (float) convertValue(fromUnit, toUnit, (double) srcRect.getHeight()));
    }

    /**
     * Returns 1 unless one of two cases applies. The same unit, other than 2, with a scale that
     * differs from the measured unit scale gives the ratio srcScale / unitScaleY. Different units,
     * other than the pair 1 and 2 in either order, give the size of one fromUnit in unit 4 times
     * srcScale.
     */
    public static float convertScale(int fromUnit, int toUnit, float srcScale) {
        double scale = 1.0d;
        if (fromUnit == toUnit && srcScale != getUnitScaleY() && toUnit != 2) {
            scale = srcScale / getUnitScaleY();
        } else if (!(fromUnit == toUnit || ((fromUnit == 1 && toUnit == 2) || (toUnit == 1 && fromUnit == 2)))) {
            scale = convertValue(fromUnit, 4, 1.0d) * ((double) srcScale);
        }
        return (float) scale;
    }

    public static float getUnitScaleX() {
        if (unitScaleX == 0.0f) {
            // Scales are measured from a graphics context on a 1x1 bitmap, and both axes are
            // stored at once; if the context reports zero, the measurement repeats on the next
            // call.
            GraphicsContext g = GraphicsContext.fromImage(new Bitmap2(1, 1));
            unitScaleX = g.getScaleX();
            unitScaleY = g.getScaleY();
        }
        return unitScaleX;
    }

    public static float getUnitScaleY() {
        if (unitScaleY == 0.0f) {
            GraphicsContext g = GraphicsContext.fromImage(new Bitmap2(1, 1));
            unitScaleX = g.getScaleX();
            unitScaleY = g.getScaleY();
        }
        return unitScaleY;
    }

    /**
     * Adds a uniform scale equal to srcScaleX converted into unit 2. When fromUnit is 1, or the
     * converted value lies within the smallest float of 1, the given transform object itself is
     * returned.
     */
    public static AffineTransform applyUnitScale(AffineTransform transform, int fromUnit, float srcScaleX) {
        AffineTransform scale = null;
        if (fromUnit != 1) {
            double value = convertValue(fromUnit, 2, (double) srcScaleX);
            if (Math.abs(value - 1.0d) > 1.401298464324817E-45d) {
                scale = AffineTransform.getScaleInstance(value, value);
            }
        }
        if (scale != null) {
            // After concatenate, transform acts first on coordinates and the scale acts last.
            scale.concatenate(transform);
        } else {
            scale = transform;
        }
        return scale;
    }

    public static int correctGamma(byte value, double gamma) {
        // Normalizes the unsigned channel to 0..1, raises it to gamma and rescales, so 0 and 255
        // map to themselves. Example: 128 with gamma 2.2 gives 255 * 0.502^2.2 ≈ 55.98, rounded to
        // 56.
        return (int) (255 & Math.round(255.0d * Math.pow(((double) (value & 255)) / 255.0d, gamma)));
    }

    public static int applyDefaultGamma(int argb) {
        return applyGamma(argb, -1.0d);
    }

    public static int applyGamma(int argb, double gamma) {
        // -1 selects the default gamma of 2.2, which applyDefaultGamma relies on.
        if (gamma == -1.0d) {
            gamma = 2.2d;
        }
        // All four channels, alpha included, are extracted and corrected the same way.
        byte alpha = (byte) (255 & (argb >> 24));
        byte red = (byte) (255 & (argb >> 16));
        byte green = (byte) (255 & (argb >> 8));
        byte blue = (byte) (255 & (argb >> 0));
        int a = correctGamma(alpha, gamma);
        int r = correctGamma(red, gamma);
        int g = correctGamma(green, gamma);
        int b2 = correctGamma(blue, gamma);
        return ((a << 24) | (r << 16) | (g << 8)) | (b2 << 0);
    }

    /**
     * Builds the device scale for a context: one unit of getLeft() converted to unit 1, multiplied
     * by getAlpha() when that unit is not 1.
     */
    public static AffineTransform getTransform(GraphicsContext graphicsContext) {
        float scaleX = (float) convertValue(graphicsContext.getLeft(), 1, 1.0d);
        if (graphicsContext.getLeft() != 1) {
            scaleX *= graphicsContext.getAlpha();
        }
        float scaleY = scaleX;
        // For a non-screen unit whose context scales differ from the measured unit scales, each
        // axis is multiplied by its own ratio, so X and Y can diverge.
        if (!(isScreenUnit(graphicsContext.getLeft()) || (graphicsContext.getScaleX() == getUnitScaleX() && graphicsContext.getScaleY() == getUnitScaleY()))) {
            scaleX *= graphicsContext.getScaleX() / getUnitScaleX();
            scaleY *= graphicsContext.getScaleY() / getUnitScaleY();
        }
        return AffineTransform.getScaleInstance((double) scaleX, (double) scaleY);
    }

    /**
     * Rounds coordinates to two decimal places and returns null for null input.
     */
    public static Shape roundShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        Shape shape2 = normalizeShape(shape);
        if (shape2 instanceof Rectangle2D) {
            // An integer rectangle needs no rounding.
            if (shape2 instanceof Rectangle) {
                return shape2;
            }
            Rectangle2D rect2 = shape2.getBounds2D();
            // The edges are rounded rather than the width and height, so the right and bottom
            // sides land on rounded positions. Example: x 1.234 with width 2 gives left 1.23 and
            // right 3.234, rounded to 3.23, so the width is 2.0.
            float left = ((float) Math.round(rect2.getX() * 100.0d)) / 100.0f;
            float top = ((float) Math.round(rect2.getY() * 100.0d)) / 100.0f;
            float width = ((float) Math.round((rect2.getX() + rect2.getWidth()) * 100.0d)) / 100.0f - left;
            float height = ((float) Math.round((rect2.getY() + rect2.getHeight()) * 100.0d)) / 100.0f - top;
            return new Rectangle2D.Float(left, top, width, height);
        }
        GraphicsPath2 path = GraphicsPath2.fromObject((Object) shape);
        // An empty path has nothing to round and is returned as is.
        if (shape.getPathIterator(null).isDone()) {
            return shape;
        }
        PointF2[] oldPoints = path.getPoints();
        byte[] types = path.getPointTypes();
        PointF2[] newPoints = new PointF2[oldPoints.length];
        // Point types are copied unchanged, so only positions move.
        for (int i = 0; i < oldPoints.length; i++) {
            newPoints[i] = new PointF2(((float) Math.round(oldPoints[i].getX() * 100.0f)) / 100.0f, ((float) Math.round(oldPoints[i].getY() * 100.0f)) / 100.0f);
        }
        return new GraphicsPath2(newPoints, types).getPath();
    }

    public static boolean hasCurrentPoint(GraphicsPath2 shape) {
        // GeneralPath reports no current point until a segment has been added.
        return shape.getPath().getGeneralPath().getCurrentPoint() != null;
    }

    /**
     * Collects installed fonts whose platform name is non-empty and is not already a key of
     * defaultMapping; each name maps to itself.
     */
    public static Dictionary<String, String> getFontNames(IGenericDictionary<String,String> defaultMapping) {
        Dictionary<String, String> unmappedFonts = new Dictionary<String, String>();
        for (Font font : GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts()) {
            String name = getPlatformName(font);
            if (!("".equals(name) || defaultMapping.containsKey(name))) {
                unmappedFonts.set_Item(name, name);
            }
        }
        return unmappedFonts;
    }

    /**
     * Reads the platform name through JDK internal classes using reflection. The Font2D comes from
     * FontUtilities, with FontManager as the fallback, and its private platName field is read. Any
     * failure, a missing Font2D, or a Font2D that is not a PhysicalFont yields an empty string,
     * which getFontNames skips.
     */
    private static String getPlatformName(Font font) {
        try {
            Object font2D = null;
            try {
                font2D = Class.forName("sun.font.FontUtilities").getDeclaredMethod("getFont2D", new Class[]{Font.class}).invoke(null, font);
            } catch (Throwable th) {
                try {
                    font2D = Class.forName("sun.font.FontManager").getDeclaredMethod("getFont2D", new Class[]{Font.class}).invoke(null, font);
                } catch (Throwable th2) {
                }
            }
            Field platNameField = Class.forName("sun.font.PhysicalFont").getDeclaredField("platName");
            platNameField.setAccessible(true);
            if (font2D == null) {
                return "";
            }
            return (String) platNameField.get(font2D);
        } catch (Throwable th3) {
            return "";
        }
    }

    // Turns a straight four-corner path into a Rectangle2D when its diagonals are equal
    // and it is axis aligned; any other shape is returned unchanged.
    public static Shape normalizeShape(Shape shape) {
        if (shape == null) {
            return null;
        }
        double x;
        double y;
        double width;
        double height;
        Point2D.Double[] points = new Point2D.Double[4];
        int index = 0;
        boolean skip = false;
        PathIterator it = shape.getPathIterator(null);
        if (it.isDone()) {
            return shape;
        }
        // Segment codes follow PathIterator: 0 and 1 are move and line, 2 and 3 are curves, and 4
        // is close. The first four points are recorded, and any later point must equal points[0],
        // because index stays at 4. A curve, a close before four points, or a mismatched extra
        // point returns the original shape.
        while (!it.isDone()) {
            double[] coords = new double[6];
            switch ((byte) it.currentSegment(coords)) {
                case (byte) 0:
                case (byte) 1:
                    if (index < 4) {
                        points[index] = new Point2D.Double(coords[0], coords[1]);
                        index++;
                        break;
                    }
                    if (!new Point2D.Double(coords[0], coords[1]).equals(points[index % points.length])) {
                        skip = true;
                        break;
                    }
                    break;
                case (byte) 2:
                case (byte) 3:
                    skip = true;
                    break;
                case (byte) 4:
                    if (index >= 4) {
                        break;
                    }
                    skip = true;
                    break;
            }
            if (skip) {
                return shape;
            }
            it.next();
        }
        // Fewer than four points cannot form a rectangle.
        if (index < 4) {
            return shape;
        }
        x = points[0].getX();
        y = points[0].getY();
        width = 0.0d;
        height = 0.0d;
        skip = false;
        // Moves the origin to any point that is not beyond the current one on either axis by more
        // than 1e-7. For an axis-aligned rectangle this settles on the smallest corner.
        for (index = 0; index < 4; index++) {
            if (points[index].getX() - x <= 1.0E-7d && points[index].getY() - y <= 1.0E-7d) {
                x = points[index].getX();
                y = points[index].getY();
            }
        }
        // For alternating axis-aligned edges one difference in each pair is zero, so max picks the
        // side length. Example: (0,0), (10,0), (10,5), (0,5) gives width 10, height 5 and origin
        // (0,0).
        width = Math.max(Math.abs(points[1].getX() - points[0].getX()), Math.abs(points[1].getX() - points[2].getX()));
        height = Math.max(Math.abs(points[1].getY() - points[0].getY()), Math.abs(points[1].getY() - points[2].getY()));
        // The diagonals are compared exactly, and every edge must be axis aligned, alternating
        // between vertical and horizontal.
        if (GeometryUtil.distance(points[0].getX(), points[0].getY(), points[2].getX(), points[2].getY()) == GeometryUtil.distance(points[1].getX(), points[1].getY(), points[3].getX(), points[3].getY())
                && ((points[0].getX() == points[1].getX() && points[1].getY() == points[2].getY() && points[2].getX() == points[3].getX() && points[3].getY() == points[0].getY())
                || (points[0].getY() == points[1].getY() && points[1].getX() == points[2].getX() && points[2].getY() == points[3].getY() && points[3].getX() == points[0].getX()))) {
            return new Rectangle2D.Double(x, y, width, height);
        }
        return shape;
    }

    public static Shape transformShape(Shape shape, AffineTransform transform) {
        // Normalizing after the transform lets an axis-aligned result come back as a Rectangle2D.
        return normalizeShape(transform.createTransformedShape(shape));
    }
}

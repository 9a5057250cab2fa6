/*
 * Turns parsed brush descriptions into drawable brush objects. convertBrush reads the numeric
 * brush type (0 solid, 1 hatch, 2 image, 3 linear gradient, 4 path gradient) and hands the data to
 * the matching private converter. The gradient converters build the brush, then apply its
 * transform, wrap mode and optional gradient stops. If any step throws, they close the partly
 * built brush. The linear converter rounds the rectangle and points in place through
 * roundTransform and roundPoint, so the caller's data is changed. The public createDefault and
 * validate helpers describe and check the blend shapes that the gradient brushes accept.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.LinearGradientBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.PathGradientBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.SolidBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.ImageBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.BrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.ColorData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.GradientBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.HatchBrushData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.brushdata.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FloatCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.DrawingConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numerics.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2.GraphicsPathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.drawing.ImageAttributes;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.p.internal.image.Blend;
import com.belvovio.parser.internal.c.a.p.internal.image.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.image.ColorBlend;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.SurroundPathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.InterpolatedPathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.io.ImageStream;

/**
 * Allows to convert brushes from internal description to usual one
 */
public final class BrushConverter {
    /**
     * Digit count passed to MathHelper.round by both roundTransform and roundPoint.
     */
    private static final int roundDigits = 5;

    /**
     * One factor of 1 at position 1. This passes validateBlend because the first-is-0 and
     * last-is-1 checks only run for two or more positions.
     */
    public static Blend createDefaultBlend() {
        Blend blend = new Blend();
        blend.setFactors(new float[]{1f});
        blend.setPositions(new float[]{1f});
        return blend;
    }

    /**
     * A black-to-white ramp with two stops, 0 and 1. That is the smallest blend that
     * validateColorBlend accepts.
     */
    public static ColorBlend createDefaultColorBlend() {
        ColorBlend colorBlend = new ColorBlend();
        colorBlend.setColors(new Color[]{Color.getBlack(), Color.getWhite()});
        colorBlend.setPositions(new float[]{0f, 1f});
        return colorBlend;
    }

    /**
     * Checks run in this order: parameter name, blend, non-empty factors, non-empty positions,
     * equal lengths, then the end positions. A single-element blend skips the end checks, so
     * positions {0.4} passes. Positions {0, 0.5, 0.9} fails because the last element is not 1.
     */
    public static void validateBlend(Blend blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }

        if (blend == null) {
            throw new ArgumentNullException("blend");
        }

        if (blend.getFactors().length == 0) {
            throw new ArgumentException("Expected non empty Factors array.");
        }

        float[] positions = blend.getPositions();
        if (positions.length == 0) {
            throw new ArgumentException("Expected non empty Positions array.");
        }

        if (blend.getFactors().length != positions.length) {
            throw new ArgumentException("The Factors and Positions array should be equal in size.");
        }

        if (positions.length >= 2) {
            if (positions[0] != 0) {
                throw new ArgumentException("The first Positions array element should be 0.");
            }

            if (positions[positions.length - 1] != 1) {
                throw new ArgumentException("The last Positions array element should be 1.0.");
            }
        }
    }

    /**
     * Stricter than validateBlend. It needs at least two colors and two positions of equal count,
     * and always checks the ends. For example, colors {red, blue} with positions {0, 0.7} fails on
     * the last element.
     */
    public static void validateColorBlend(ColorBlend blend, String blendParameterName) {
        if (blendParameterName == null) {
            throw new ArgumentNullException("blendParameterName");
        }
        if (blend == null) {
            throw new ArgumentNullException("blend");
        }
        int colorLength = blend.getColors().length;
        if (colorLength < 2) {
            throw new ArgumentException("The colors array should contain at least 2 elements.");
        }

        float[] positionArray = blend.getPositions();
        if (positionArray.length < 2) {
            throw new ArgumentException("The positions array should contain at least 2 elements.");
        }
        if (positionArray.length != colorLength) {
            throw new ArgumentException("The positions and colors arrays should contain the same number of elements.");
        }

        if (positionArray[0] != 0) {
            throw new ArgumentException("The first element in the positions array should be 0.");
        }

        if (positionArray[positionArray.length - 1] != 1) {
            throw new ArgumentException("The last element in the positions array should be 1.0.");
        }
    }

    /**
     * Each cast assumes the type code matches the data subclass; a mismatch raises a
     * ClassCastException. A code outside 0 to 4 raises InvalidOperationException. The linear case
     * can return null, which is passed on unchanged.
     */
    public static Brush2 convertBrush(BrushData brush) {
        Brush2 ret;
        switch (brush.getBrushType()) {
            case 0:
                ret = convertSolidBrush((SolidBrushData)brush);
                break;
            case 1:
                ret = convertHatchBrush((HatchBrushData)brush);
                break;
            case 2:
                ret = convertImageBrush((ImageBrushData)brush);
                break;
            case 3:
                ret = convertLinearGradientBrush((LinearGradientBrushData)brush);
                break;
            case 4:
                ret = convertPathGradientBrush((PathGradientBrushData)brush);
                break;
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }

        return ret;
    }

    /**
     * Builds the shape's path first. With gradient stops it makes an interpolated brush; without
     * them it makes a brush with a center color and surround colors. Both kinds then get the same
     * transform, wrap mode and center point.
     */
    private static Brush2 convertPathGradientBrush(PathGradientBrushData brush) {
        GraphicsPathBuilder pathBuilder = new GraphicsPathBuilder();
        brush.getShape().buildPath(pathBuilder);
        // Stays true until every setter has succeeded, so the finally block closes a brush left
        // half configured by an exception.
        boolean shouldThrow = true;
        PathGradientBrush resBrush = null;
        try {
            // Gradient stops take priority. The surround colors are only read when the stops are
            // null.
            if (brush.getGradientStops() != null) {
                InterpolatedPathGradientBrush pathGradientBrush = new InterpolatedPathGradientBrush(pathBuilder.getPath());
                boolean shouldClose = true;
                try {
                    pathGradientBrush.setInterpolationColors(convertGradientStops(brush, true));
                    resBrush = pathGradientBrush;
                    shouldClose = false;
                }
                finally {
                    if (shouldClose) {
                        pathGradientBrush.close();
                        // Clearing resBrush here stops the outer finally from closing the same
                        // brush a second time.
                        resBrush = null;
                    }
                }
            }
            else {
                ColorData[] surroundColorData = brush.getSurroundColors();
                // One Color per ColorData entry, in the same order, passed to the brush as its
                // surround colors.
                Color[] surroundColors = new Color[surroundColorData.length];
                for (int i = 0; i < surroundColors.length; i++) {
                    surroundColors[i] = DrawingConverter.toColor(surroundColorData[i]);
                }

                SurroundPathGradientBrush surroundBrush = new SurroundPathGradientBrush(pathBuilder.getPath());
                surroundBrush.setCenterColor(DrawingConverter.toColor(brush.getCenterColor()));
                surroundBrush.setSurroundColors(surroundColors);
                resBrush = surroundBrush;
            }

            // Shared by both branches, so resBrush is non-null here unless an exception has
            // already left the try block.
            resBrush.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
            resBrush.setWrapMode(brush.getWrapMode());
            resBrush.setCenterPoint(
                    new PointF(brush.getCenterPoint().getX(), brush.getCenterPoint().getY()));
            shouldThrow = false;
        }
        finally {
            if (shouldThrow && resBrush != null) {
                resBrush.close();
            }
        }

        return resBrush;
    }

    /**
     * Rounds the rectangle in place to roundDigits digits and returns the same instance, so the
     * caller's data is changed. Each of x, y, width and height is rounded from its own value.
     */
    public static RectangleF2 roundTransform(RectangleF2 rect) {
        rect.setX((float)MathHelper.round(rect.getX(), roundDigits));
        rect.setY((float)MathHelper.round(rect.getY(), roundDigits));
        rect.setWidth((float)MathHelper.round(rect.getWidth(), roundDigits));
        rect.setHeight((float)MathHelper.round(rect.getHeight(), roundDigits));
        return rect;
    }

    /**
     * Rounds x and y in place and returns the same instance, so the caller's point is changed, as
     * in roundTransform.
     */
    public static PointF3 roundPoint(PointF3 point) {
        point.setX((float)MathHelper.round(point.getX(), roundDigits));
        point.setY((float)MathHelper.round(point.getY(), roundDigits));
        return point;
    }

    /**
     * The rectangle and both points are rounded in place before any emptiness check. Two usable
     * end points give a point-to-point gradient. Otherwise a non-empty rectangle with the brush
     * angle is used, and when both fall through the result is null.
     */
    private static Brush2 convertLinearGradientBrush(LinearGradientBrushData brush) {
        boolean shouldThrow = true;
        LinearGradientBrush resBrush = null;
        try {
            RectangleF2 r = roundTransform(brush.getRectangle());
            PointF3 startPoint = roundPoint(brush.getStartPoint());
            PointF3 endPoint = roundPoint(brush.getEndPoint());
            // without both end points the gradient is built from the rectangle and angle
            if (startPoint.isEmpty() || endPoint.isEmpty()) {
                if (r.isEmpty()) {
                    // Returning from inside the try still runs the finally block, but resBrush is
                    // null there, so nothing is closed.
                    return null;
                }

                resBrush = new LinearGradientBrush(DrawingConverter.toRectangleF(r), (float)brush.getAngle(), brush.isAngleScalable());
            }
            else {
                resBrush = new LinearGradientBrush(DrawingConverter.toPointF(startPoint), DrawingConverter.toPointF(endPoint));
            }

            resBrush.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
            resBrush.setWrapMode(brush.getWrapMode());
            // Without stops the brush keeps its own two-color gradient; only present stops are
            // converted into interpolation colors.
            if (brush.getGradientStops() != null) {
                resBrush.setInterpolationColors(convertGradientStops(brush, false));
            }

            shouldThrow = false;
        }
        finally {
            if (shouldThrow && resBrush != null) {
                resBrush.close();
            }
        }

        return resBrush;
    }

    /**
     * Copies one color and one position per stop, in stop order. Only the end is padded; the first
     * position is passed through as given. Example: stops red at 0 and blue at 0.6 give positions
     * {0, 0.6, 1} and colors {red, blue, blue}.
     */
    private static ColorBlend convertGradientStops(GradientBrushData gradient, boolean flag) {
        GradientStop[] gradientStops = gradient.getGradientStops();
        ObjectList<Color> colorList = new ObjectList<Color>(gradientStops.length);
        FloatCollection factors = new FloatCollection(gradientStops.length);
        for (GradientStop stop : gradientStops) {
            colorList.addItem(DrawingConverter.toColor(stop.getColor()));
            factors.add(stop.getPosition());
        }

        // the last position must be 1, so the last color is repeated there
        if (factors.get(factors.size() - 1) != 1) {
            factors.add(1f);
            // A clone, not the same instance, is appended so the two entries do not share one
            // Color object.
            colorList.addItem(((Color)colorList.get_Item(colorList.size() - 1)).Clone());
        }

        ColorBlend colorBlend = new ColorBlend();
        colorBlend.setColors(colorList.toArray(new Color[0]));
        colorBlend.setPositions(factors.toArray());
        return colorBlend;
    }

    /**
     * Attributes are filled from the remap pairs and the opacity before the image is decoded from
     * the brush bytes. The bounds then select which part of the image the texture uses.
     */
    private static Brush2 convertImageBrush(ImageBrushData brush) {
        ImageAttributes attributes = new ImageAttributes();
        applyRemapTable(brush, attributes);
        applyColorMatrix(brush, attributes);

        ImageSource source = new ImageSource();
        source.setEnabled(true);
        Image2 image = Image2.fromStream(new ImageStream(brush.getImageData()), 0L, source);
        RectangleF rect = getImageBounds(brush, image);

        TextureBrush imageBrush = new TextureBrush(image, rect, attributes);
        imageBrush.setTransform(DrawingConverter.toMatrix(brush.getTransform()));
        imageBrush.setWrapMode(brush.getWrapMode());
        return imageBrush;
    }

    private static void applyRemapTable(ImageBrushData brush, ImageAttributes attributes) {
        ColorData[] remappedColors = brush.getRemapColors();
        if (remappedColors == null) {
            return;
        }

        // Entries are read as old/new pairs, so 4 entries give 2 maps. With 5 entries the fifth
        // has no partner and is not used.
        ColorMap[] remapTable = new ColorMap[remappedColors.length / 2];
        for (int i = 0; i < remapTable.length; i++) {
            ColorMap colorMap = new ColorMap();
            colorMap.setOldColor(DrawingConverter.toColor(remappedColors[2 * i]));
            colorMap.setNewColor(DrawingConverter.toColor(remappedColors[2 * i + 1]));
            remapTable[i] = colorMap;
        }

        attributes.setRemapTable(remapTable);
    }

    private static void applyColorMatrix(ImageBrushData brush, ImageAttributes attributes) {
        // -Float.MAX_VALUE means no opacity is set
        if (brush.getOpacity() == -Float.MAX_VALUE) {
            return;
        }

        // Only entry (3,3), the alpha scale, is set. For example, an opacity of 0.5 halves each
        // pixel's alpha.
        ColorMatrix matrix = new ColorMatrix();
        matrix.set_Item(3, 3, brush.getOpacity());
        attributes.setColorMatrix(matrix, 0, 1);
    }

    /**
     * An empty image rectangle means the whole image, from (0,0) to the image's width and height.
     * Any other rectangle is used as given.
     */
    private static RectangleF getImageBounds(ImageBrushData brush, Image2 image) {
        return RectangleF.op_Equality(DrawingConverter.toRectangleF(brush.getImageRectangle()), RectangleF.getEmpty()) ?
                new RectangleF(0f, 0f, image.getWidth(), image.getHeight()) : DrawingConverter.toRectangleF(brush.getImageRectangle());
    }

    /**
     * Copies the hatch style and both colors. A hatch brush has no transform or wrap mode to set
     * here.
     */
    private static Brush2 convertHatchBrush(HatchBrushData brush) {
        HatchBrush hatchBrush = new HatchBrush();
        hatchBrush.setHatchStyle(brush.getHatchStyle());
        hatchBrush.setForegroundColor(DrawingConverter.toColor(brush.getForegroundColor()));
        hatchBrush.setBackgroundColor(DrawingConverter.toColor(brush.getBackgroundColor()));
        return hatchBrush;
    }

    private static Brush2 convertSolidBrush(SolidBrushData brush) {
        return new SolidBrush(DrawingConverter.toColor(brush.getColor()));
    }

    /**
     * Static members only; no instances are made.
     */
    private BrushConverter() {
    }
}

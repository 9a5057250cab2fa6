/*
 * Turns a model brush into a drawing paint by dispatching on its numeric type code to one
 * converter per brush kind. Each converter builds the matching paint object and copies colors,
 * transform and wrap mode across. Two shared helpers turn a gradient brush's factors and
 * positions, and its color stops, into the paired-array forms the paints take. The linear and
 * path-based converters call these helpers only when those arrays are non-null. The class holds no
 * state, so every method is static and may be called in any order.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.drawing.render.PathPainter;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.core.api.shared.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.imaging7.ColorMatrix;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.PathSegment;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.GradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.core.api.shared.internal.model.LinearGradientBrush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.PathGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.brushes.TwoColorBrush;

public class BrushConverter
{
    /**
     * Type codes 0 to 4 select both the converter and the cast applied to the brush, and any other
     * code throws InvalidOperationException. A brush whose runtime class does not match its code
     * fails with a ClassCastException from the cast.
     */
    public static Paint2 convertBrush(Brush2 brush)
    {
        switch (brush.getType())
        {
            case 0:
                return convertSolidBrush((ImageObject) brush);
            case 1:
                return convertHatchBrush((TwoColorBrush) brush);
            case 2:
                return convertPathBrush((ImageBrush) brush);
            case 3:
                return convertLinearGradientBrush((LinearGradientBrush2) brush);
            case 4:
                return convertTextureBrush((PathGradientBrush) brush);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * A PathPainter visits the brush's inner item to produce the path that the Drawing is
     * constructed from; the start point, color, transform and wrap mode are then copied over.
     * Factors, stops and colors are each optional and are set only when non-null, so a null array
     * leaves that property of the Drawing untouched.
     */
    private static Paint2 convertTextureBrush(PathGradientBrush brush)
    {
        PathPainter painter = new PathPainter();
        painter.accept((BaseItem) brush.getBrush());
        Drawing br = new Drawing(painter.getPathBuilder());
        br.setStartPoint(brush.getStartPoint().toPointF());
        if (brush.getColor() != null)
            br.setColor(brush.getColor().toColor().toDrawingColor());
        br.setTransform(MatrixHelper.toMatrix(brush.getTransform()));
        br.setWrapMode(brush.getWrapMode());

        if (brush.getFactors() != null)
            br.setFactors(convertBrushOptions(brush));
        if (brush.getStops() != null)
            br.setStops(convertGradientStops(brush, true));

        if (brush.getColors() != null)
        {
            // array elements are created up front so copyTo can fill them
            Color2[] colors = (Color2[]) ArrayHelper2.toJavaArray(
                    ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), brush.getColors().length));
            // Each source color is copied into the pre-created element at the same index, so the
            // result holds exactly as many colors as the brush.
            for (int i = 0; i < brush.getColors().length; i++)
                brush.getColors()[i].getColor().copyTo(colors[i]);

            br.setColors(colors);
        }
        return br;
    }

    /**
     * One of three constructions is chosen. Explicit start and end points are used when both are
     * non-empty. The rectangle's diagonal is used when the rectangle is under 0.5 tall or wide.
     * Otherwise the rectangle origin is used with the angle and the reverse flag. In every case
     * the brush transform is then prepended to the paint's transform, and the wrap mode and
     * optional blend data follow.
     */
    private static Paint2 convertLinearGradientBrush(LinearGradientBrush2 brush)
    {
        LinearGradientBrush br;
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty())
        {
            PointF2 startPoint = brush.getStartPoint().toPointF();
            PointF2 endPoint = brush.getEndPoint().toPointF();
            // coinciding points are moved apart slightly
            if (MathHelper.abs(startPoint.getX() - endPoint.getX()) < 0.001F && MathHelper.abs(startPoint.getY() - endPoint.getY()) < 0.001F)
                endPoint = new PointF2(endPoint.getX() + 0.1F, endPoint.getY());
            // As an example of the adjustment above, a start of (5, 5) and an end of (5.0005, 5)
            // differ by under 0.001 on both axes, so the end becomes (5.1005, 5) and the gradient
            // gets a non-zero length.
            br = new LinearGradientBrush(startPoint.toPointF(), endPoint.toPointF(),
                    brush.getStartColor().toColor().toDrawingColor(), brush.getEndColor().toColor().toDrawingColor());
            // A fresh Matrix2 is set only in this point-based case; the other branches keep
            // whatever transform their constructor gives before the prepend below.
            br.setTransform(new Matrix2());
        }
        else if (MathHelper.abs(brush.getRectangle().getHeight()) < 0.5D || MathHelper.abs(brush.getRectangle().getWidth()) < 0.5D)
        {
            // A thin rectangle runs the gradient along its diagonal from its location. For
            // example, a location of (10, 20) with width 100 and height 0.2 gives an end of (110,
            // 20.2).
            PointF2 start = brush.getRectangle().getLocation().toPointF();
            PointF2 end = new PointF2(start.getX() + brush.getRectangle().getWidth(),
                    start.getY() + brush.getRectangle().getHeight());
            br = new LinearGradientBrush(start.toPointF(), end.toPointF(),
                    brush.getStartColor().toColor().toDrawingColor(), brush.getEndColor().toColor().toDrawingColor());
        }
        else
        {
            // Rectangles at least 0.5 in both dimensions use the angle form, with the angle
            // narrowed from double to float.
            br = new LinearGradientBrush(brush.getRectangle().getOrigin(),
                    brush.getStartColor().toColor().toDrawingColor(), brush.getEndColor().toColor().toDrawingColor(),
                    (float) brush.getAngle(), brush.isReversed());
        }

        br.prependTransform(MatrixHelper.toMatrix(brush.getTransform()));
        br.setWrapMode(brush.getWrapMode());
        if (brush.getFactors() != null)
            br.setBlendFactors(convertBrushOptions(brush));
        if (brush.getStops() != null)
            br.setColorBlend(convertGradientStops(brush, false));
        return br;
    }

    /**
     * Path segments and the limit are added to an Effects object first, because those effects are
     * passed to the TextureBrush constructor. The texture size comes from the brush's rectangle,
     * or from the whole image when that rectangle equals EMPTY.
     */
    private static Paint2 convertPathBrush(ImageBrush brush)
    {
        Effects effects = new Effects();
        addPathPoints(brush, effects);
        addPathTransform(brush, effects);
        RasterImage2 image = brush.getStream();
        RectangleF2 extent = resolveClipBounds(brush, image).getSize();
        TextureBrush br = new TextureBrush(image, extent.getSize(), effects);
        // Any RuntimeException from converting or setting the transform is ignored, so the wrap
        // mode is still applied and the brush is still returned.
        try
        {
            br.setTransform(MatrixHelper.toMatrix(brush.getTransform()));
        }
        catch (RuntimeException e)
        {
        }
        br.setWrapMode(brush.getWrapMode());
        return br;
    }

    /**
     * Consecutive entries of the brush's colors are paired into segments, with entry 2i as the
     * start and entry 2i+1 as the end. With 5 entries, 2 segments are made and the last entry is
     * dropped. A null array leaves the effects without segments.
     */
    private static void addPathPoints(ImageBrush brush, Effects effects)
    {
        if (brush.getColors() == null)
            return;

        PathSegment[] segments = new PathSegment[brush.getColors().length / 2];
        for (int i = 0; i < segments.length; ++i)
        {
            PathSegment sg = new PathSegment();
            sg.setStart(brush.getColors()[i * 2].toPoint().toDrawingColor());
            sg.setEnd(brush.getColors()[i * 2 + 1].toPoint().toDrawingColor());
            segments[i] = sg;
        }
        effects.setSegments(segments);
    }

    private static void addPathTransform(ImageBrush brush, Effects effects)
    {
        // -Float.MAX_VALUE means there is no limit to apply
        if (brush.getLimit() == -3.4028235E+38F)
            return;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setElement(3, 3, brush.getLimit());
        effects.apply(matrix, 0, 1);
    }

    /**
     * The brush's rectangle is compared with EMPTY using RectangleF2.isEqual. When they are equal,
     * a rectangle at the origin with the image's own width and height is used instead.
     */
    private static RectangleF2 resolveClipBounds(ImageBrush brush, RasterImage2 image)
    {
        return RectangleF2.isEqual(brush.getMatrix(), RectangleF2.EMPTY)
                ? new RectangleF2(0.0F, 0.0F, image.getWidth24(), image.getHeight18())
                : brush.getMatrix();
    }

    private static Paint2 convertHatchBrush(TwoColorBrush brush)
    {
        return new SymbolPaint(brush.getHatchStyle(), brush.getEndColor().toColor().toDrawingColor(), brush.getStartColor().toColor().toDrawingColor());
    }

    private static Paint2 convertSolidBrush(ImageObject solidBrush)
    {
        return new SolidBrush2(solidBrush.getColor().toColor().toDrawingColor());
    }

    /**
     * Factors go into the secondary slot and positions into the primary slot. Callers check only
     * that factors is non-null, so positions is passed through as it is.
     */
    private static FloatArrayPair convertBrushOptions(GradientBrush brush)
    {
        FloatArrayPair blendingOptions = new FloatArrayPair();
        blendingOptions.setSecondary(brush.getFactors());
        blendingOptions.setPrimary(brush.getPositions());
        return blendingOptions;
    }

    /**
     * Each stop is split into a color and a position at the same index, giving two parallel arrays
     * of equal length inside the ArrayBuffer. Colors are copied into pre-created elements, as in
     * the path-gradient conversion.
     */
    private static ArrayBuffer convertGradientStops(GradientBrush brush, boolean checkRange)
    {
        Color2[] colors = (Color2[]) ArrayHelper2.toJavaArray(
                ArrayHelper2.createInstance(ObjectCasts.typeOf(Color2.class), brush.getStops().length));
        float[] positions = new float[brush.getStops().length];

        for (int i = 0; i < brush.getStops().length; i++)
        {
            brush.getStops()[i].getColor().toColor().copyTo(colors[i]);
            positions[i] = brush.getStops()[i].getPosition();
        }

        ArrayBuffer buffer = new ArrayBuffer();
        buffer.setItems(colors);
        buffer.setValues(positions);
        return buffer;
    }
}

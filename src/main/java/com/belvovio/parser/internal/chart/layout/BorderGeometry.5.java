package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.render.office.chart.platform.system.AngleConverter;
import com.belvovio.parser.internal.render.office.chart.platform.system.TypeCastHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.FillFormat;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.GradientFill;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.ImageFill;
import com.belvovio.parser.internal.render.office.chart.platform.system.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.render.office.emf.brushes.EmfGradientFill;
import com.belvovio.parser.internal.render.office.emf.brushes.EmfHatchFill;
import com.belvovio.parser.internal.render.office.emf.brushes.TextureFill;

/*
 * Bounds, padding and fill helpers for drawn shapes.
 */
final class BorderGeometry
{
    static Font2 defaultFont = new Font2("Arial", 8.0f);

    static String maxWidthKey = "MAXWIDTH";

    static String endLineKey = "ENDLINE";

    static SizeF2 computePadding(LineProperties lineProperties, boolean start)
    {
        int beginType;
        int beginWidth;
        int beginLength;

        if (start)
        {
            beginType = lineProperties.getBeginArrowType();
            beginWidth = lineProperties.getBeginArrowWidth();
            beginLength = lineProperties.getBeginArrowLength();
        }
        else
        {
            beginType = lineProperties.getEndArrowType();
            beginWidth = lineProperties.getEndArrowWidth();
            beginLength = lineProperties.getEndArrowLength();
        }

        float outlineFixedWidthUnit = lineProperties.getWeight();
        float paddingWidth = 0;
        float paddingHeight = 0;

        // The arrow table below is used when there is no arrow head or when the line is thicker
        // than 1. Only thin lines with an arrow use the fixed marker sizes from fillMarkerSizes.
        if (beginType == 0 || !(outlineFixedWidthUnit <= 1.0f))
        {
            // Length codes 0, 1 and 2 scale the line weight by 3, 4 and 6. Any other code leaves
            // the height at 0. Example: weight 2 with code 1 gives a height of 8.
            switch (beginLength)
            {
                case 0:
                    paddingHeight = 3.0f * outlineFixedWidthUnit;
                    break;
                case 1:
                    paddingHeight = 4.0f * outlineFixedWidthUnit;
                    break;
                case 2:
                    paddingHeight = 6.0f * outlineFixedWidthUnit;
                    break;
                default:
                    break;
            }

            switch (beginWidth)
            {
                case 0:
                    paddingWidth = 2.5f * outlineFixedWidthUnit;
                    break;
                case 1:
                    paddingWidth = 4.0f * outlineFixedWidthUnit;
                    break;
                case 2:
                    paddingWidth = 6.0f * outlineFixedWidthUnit;
                    break;
                default:
                    break;
            }

            // Arrow type 5 gets an extra 2 weights on both axes.
            if (beginType == 5)
            {
                paddingWidth += 2.0f * outlineFixedWidthUnit;
                paddingHeight += 2.0f * outlineFixedWidthUnit;

            }
        }
        else
        {
            float[] pW = {0};
            float[]  pH = {0};
            // The single-element arrays act as out parameters for fillMarkerSizes.
            fillMarkerSizes(beginType, beginWidth, beginLength, lineProperties, pW, pH);
            paddingWidth = pW[0];
            paddingHeight = pH[0];
        }

        return new SizeF2(paddingWidth, paddingHeight);
    }

    static RectangleF2 computeShapeBounds(ShapeStyle3 info, boolean layout)
    {
        RectangleF2 bounds = info.getBounds();

        GraphicsPath2 path = CalloutPaths.createPath(info.getAdjustValues(), bounds);
        Matrix2 matrix = new Matrix2();
        float x = 0;
        float y = 0;

        if (info.isVertical())
        {
            if (info.isSwapped())
            {
                x = bounds.getY() + bounds.getHeight() / 2;
                y = bounds.getX() + bounds.getWidth() / 2;
            }
            else
            {
                x = bounds.getX() + bounds.getWidth() / 2;
                y = bounds.getY() + bounds.getHeight() / 2;
            }
        }
        else
        {
            x = bounds.getX() + bounds.getWidth() / 2;
            y = bounds.getY() + bounds.getHeight() / 2;
        }

        // The pivot is rounded to whole units, so the rotated path can shift by up to half a unit
        // from the true center. For a swapped vertical shape the X and Y of the center are
        // exchanged.
        matrix.rotateAt(info.getRotation(), new PointF2(MathUtil.round(x), MathUtil.round(y)));


        PointF2[] tp = path.getPathPoints();
        matrix.transformPoints(tp);
        GraphicsPath2 m = new GraphicsPath2(tp, path.getPathTypes());

        RectangleF2 bounds2 = m.getBounds(new Matrix2());
        // Half the line weight is added on each side, so a stroke centered on the outline stays
        // inside the returned box.
        bounds2.inflate(info.getLine().getWeight() / 2, info.getLine().getWeight() / 2);
        return bounds2;
    }

    static RectangleF2 computeRotatedBounds(ShapeStyle3 shape,
            boolean rotatePath)
    {
        RectangleF2 bounds;

        if (rotatePath && shape.isVertical())
        {
            // For a vertical shape with rotatePath set, width and height are swapped, and the box
            // is then turned by -90 degrees before the callout extent is measured.
            bounds = new RectangleF2(shape.getX(), shape.getY(),
                    shape.getHeight(), shape.getWidth());
            bounds = BoundsCalculator.rotate(bounds, -90, bounds);
        }
        else
        {
            bounds = new RectangleF2(shape.getX(), shape.getY(),
                    shape.getWidth(), shape.getHeight());
        }

        float x1 = 0;
        float y1 = 0;
        float x2 = 0;
        float y2 = 0;

        float axValue = 0;
        float ayValue = 0;
        if (shape.getAdjustValues() != null)
        {
            // When adjust values are present, the list must hold at least two entries, or get(1)
            // throws.
            axValue = AngleConverter.toSingle(shape.getAdjustValues().values.get(0));
            ayValue = AngleConverter.toSingle(shape.getAdjustValues().values.get(1));
        }
        else
        {
            // default adjust values when the shape has none
            axValue = -20473f;
            ayValue = 61957f;
        }

        // Adjust values are in 1/100000 of the box size, so bx is half the width plus the tip
        // offset. Example: width 100 and axValue -20473 give bx = 50 + 20.473 = 70.473.
        float bx = bounds.getWidth() / 2 + bounds.getWidth() * Math.abs((axValue / 100000f));
        float by = bounds.getHeight() / 2 + bounds.getHeight() * Math.abs((ayValue / 100000f));

        // When the tip lies within the box on both axes, the plain bounds are returned unchanged
        // and the shape rotation is not applied.
        if (!(bx <= bounds.getWidth() && by <= bounds.getHeight()))
        {
            float marginX = 0;
            float marginY = 0;
            float marginL = 0;
            float marginT = 0;

            // This is the half-angle of the box diagonal measured from the vertical axis, in
            // degrees. It splits the full circle into the four sides the tip can point past. A
            // zero height gives an infinite ratio, and atan then returns 90.
            float angle = (float) (java.lang.Math.atan(bounds.getWidth()  / bounds.getHeight() ) * 180 / Math.PI);
            float calloutAngle = 0;

            PointF2[] path = new PointF2[7];

            // The signs of the adjust values pick the quadrant, so calloutAngle runs from 0 to 360
            // with the 0 to 90 term taken from atan(by / bx). Both bx and by are positive here,
            // because they hold absolute offsets.
            if (axValue > 0 && ayValue > 0)
            {
                calloutAngle = (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else if (axValue <= 0 && ayValue > 0)
            {
                calloutAngle = 180 - (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else if (axValue < 0 && ayValue <= 0)
            {
                calloutAngle = 180 + (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }
            else
            {
                calloutAngle = 360 - (float) (java.lang.Math.atan((float) by / (float) bx) * 180 / Math.PI);
            }

            // Each branch grows the box on the side the tip points past. A negative marginL or
            // marginT moves the origin left or up so that the growth goes toward the tip. The
            // ranges meet at their edges, and the first match wins.
            if (calloutAngle >= 90 - angle && calloutAngle <= 90 + angle)
            {
                marginY = by  - bounds.getHeight();
                marginX = bx - bounds.getWidth() > 0 ?  bx - bounds.getWidth() : 0;
                marginL = calloutAngle > 90 && calloutAngle <= 90 + angle ? -marginX : 0;
            }
            else if (calloutAngle >= 90 + angle && calloutAngle <= 180 + (90 - angle))
            {
                marginX = bx - bounds.getWidth();
                marginL = -marginX;
                marginY = by - bounds.getHeight() > 0 ? by  - bounds.getHeight() : 0;
                marginT = calloutAngle > 180 && calloutAngle <= 180 + (90 - angle) ? -marginY : 0;
            }
            else if (calloutAngle >= 180 + (90 - angle) && calloutAngle <= 270 + angle)
            {
                marginY = by  - bounds.getHeight();
                marginT = -marginY;
                marginX = bx - bounds.getWidth() > 0 ? bx - bounds.getWidth() : 0;
                marginL = calloutAngle >= 180 + (90 - angle) && calloutAngle <= 270 ? -marginX : 0;
            }
            else if (calloutAngle >= 270 + angle && calloutAngle <= 360)
            {
                marginX = bx - bounds.getWidth();
                marginY = by - bounds.getHeight() > 0 ? by - bounds.getHeight() : 0;
                marginT = -marginY;
            }
            else if (calloutAngle >= 0 && calloutAngle <= 90 - angle)
            {
                marginX = bx - bounds.getWidth();
                marginY = by - bounds.getHeight() > 0 ? by - bounds.getHeight() : 0;
            }

            RectangleF2 expanded = new RectangleF2(bounds.getX() + marginL, bounds.getY()
                    + marginT, bounds.getWidth() + marginX, bounds.getHeight()
                    + marginY);

            // Only the expanded rectangle is rotated by the shape rotation; bounds serves as the
            // rotation reference.
            return BoundsCalculator.rotate(bounds, shape.getRotation(), expanded);
        }
        return bounds;
    }

    static RectangleF2 computeRotatedRect(int angle, RectangleF2 rect)
    {
        RectangleF2 result = new RectangleF2();
        float pt0 = 0, pt1 = 0, pt2 = 0, pt3 = 0, pt4 = 0, pt5 = 0, pt6 = 0, pt7 = 0, pt8 = 0, pt9 = 0, pt10 = 0, pt11 = 0;
        double anglerad;
        double anglerad2;

        // This is the axis-aligned extent of a width by height box turned by angle. It gives |w
        // cos a| + |h sin a| across and |w sin a| + |h cos a| down. Example: 100 by 50 at 90
        // degrees gives 50 by 100. The origin is kept as given and is not re-centered.
        anglerad = AngleMath.toRadians(angle);
        anglerad2 = AngleMath.toRadians(90 - angle);

        pt6 = (float) (rect.getWidth() * Math.sin(anglerad));
        pt7 = (float) (rect.getWidth() * Math.cos(anglerad));
        pt8 = (float) (rect.getHeight() * Math.cos(anglerad2));
        pt9 = (float) (rect.getHeight() * Math.sin(anglerad2));

        pt10 = 0;
        pt11 = 0;

        float bx = Math.abs(pt7) + Math.abs(pt8);
        float by = Math.abs(pt6) + Math.abs(pt9);

        return new RectangleF2(rect.getX(), rect.getY(), bx, by);
    }

    static RectangleF2 computeTextBounds(ShapeStyle3 shape)
    {
        RectangleF2 result = new RectangleF2();
        float pt0 = 0, pt1 = 0, pt2 = 0, pt3 = 0, pt4 = 0, pt5 = 0, pt6 = 0, pt7 = 0, pt8 = 0, pt9 = 0, pt10 = 0, pt11 = 0;
        double anglerad;
        double anglerad2;

        anglerad = AngleMath.toRadians(shape.getRotation());
        anglerad2 = AngleMath.toRadians(90 - shape.getRotation());

        pt6 = (float) (shape.getWidth() * Math.sin(anglerad));
        pt7 = (float) (shape.getWidth() * Math.cos(anglerad));
        pt8 = (float) (shape.getHeight() * Math.cos(anglerad2));
        pt9 = (float) (shape.getHeight() * Math.sin(anglerad2));

        pt10 = 0;
        pt11 = 0;

        float bx = Math.abs(pt7) + Math.abs(pt8);
        float by = Math.abs(pt6) + Math.abs(pt9);

        float x = shape.getX();
        float y = shape.getY();

        // With an end arrow, the origin is nudged by 4·cos(rotation) along the shape direction to
        // leave room for the arrow head.
        if (shape.getLine().getEndArrowType() != 0)
        {
            if (shape.isVertical())
            {
                y += (float) (4 * Math.cos(anglerad));
            }
            else
            {
                x += (float) (4 * Math.cos(anglerad));
            }
        }
        RectangleF2 bounds = new RectangleF2(x, y, bx, by);
        // Inflate grows each side by the full line weight, so the width and height each grow by
        // twice that weight.
        bounds.inflate(shape.getLine().getWeight(), shape.getLine().getWeight());

        // With either arrow present, the shorter side gets 4 more units. When the two sides are
        // equal, the height gets them.
        if (shape.getLine().getBeginArrowType() != 0 || shape.getLine().getEndArrowType() != 0)
        {
            if (bounds.getWidth() < bounds.getHeight())
            {
                bounds.setWidth(bounds.getWidth() + 4);
            }
            else
            {
                bounds.setHeight(bounds.getHeight() + 4);
            }
        }

        return bounds;
    }

    private static Color resolveFillColor(StyleProvider provider, float alpha,
            float lighting)
    {
        return adjustColor(provider.getColor(), alpha, lighting);
    }

    static Color adjustColor(Color c, float factor, float offset)
    {


        // The offset is added to each channel and clamped to 0..255 before scaling by factor.
        // Alpha passes through unchanged. With factor above 1 a channel can exceed 255 before the
        // cast, and the result depends on Color.fromArgb.
        return Color.fromArgb(
                (int) c.getA() & 0xFF,
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getR() & 0xFF) + (int) offset, (float) 255)) * factor),
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getG() & 0xFF) + (int) offset, (float) 255)) * factor),
                (int) (Math.max((float) 0,
                        Math.min(((int) c.getB() & 0xFF) + (int) offset, (float) 255)) * factor));

    }

    static FillFormat adjustColors(FillFormat fill, float factor, float offset)
    {
        Color[] fcolors = fill.getColors();

        // Colors are rewritten in the array returned by getColors. The result shares that array
        // and the positions with the input fill.
        for (int i = 0; i < fcolors.length; i++)
        {
            fcolors[i] = adjustColor(fcolors[i], factor, offset);
        }

        FillFormat fille = new FillFormat();
        fille.setColors(fcolors);
        fille.setPositions(fill.getPositions());
        return fille;
    }

    static Brush2 createFill(StyleProvider styleProvider, RectangleF2 bounds,
            float factor, float offset) throws Exception
    {
        // When isVisible returns true, a brush of the empty color is returned, and no data brush
        // or color lookup takes place.
        if (styleProvider.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (styleProvider.hasData())
        {
            brush = styleProvider.getData().createBrush(bounds);
        }
        else
        {
            brush = new SolidBrush2(resolveFillColor(styleProvider, factor, offset));
        }

        // A filled style then passes its brush through the color transform. The transparent flag
        // is inverted into the transform flag.
        if (styleProvider.filled)
        {
            brush = applyInvertedTransform(
                    brush, !styleProvider.transparent);
        }

        return brush;
    }

    static Brush2 createFillForBounds(StyleProvider style, RectangleF2 bounds)
            throws Exception
    {
        if (style.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (style.hasData())
        {
            brush = style.getData().createBrush(bounds);
        }
        else
        {
            brush = new SolidBrush2(style.getColor());
        }

        if (style.filled)
        {
            brush = applyInvertedTransform(brush, !style.transparent);
        }

        return brush;
    }

    static Brush2 createFillForShape(StyleProvider style, GraphicsPath2 path)
            throws Exception
    {
        return createShapeFill(style, path, false);
    }

    static Brush2 createShapeFill(StyleProvider style, GraphicsPath2 path,
            boolean negative) throws Exception
    {
        if (style.isVisible())
        {
            return new SolidBrush2(Color.getEmpty());
        }

        Brush2 brush = null;

        if (style.hasData())
        {
            brush = style.getData().createPathBrush(path, null, negative, 1.0f);
        }
        else
        {
            brush = new SolidBrush2(style.getColor());
        }

        if (style.filled)
        {
            brush = applyInvertedTransform(brush, !style.transparent);
        }

        return brush;
    }

    static Brush2 createDefaultFill(StyleProvider style, GraphicsPath2 path)
            throws Exception
    {
        // The tint uses a factor of 205/255, which is about 0.804, with no offset. When no brush
        // can be built, the fixed gray below is used instead.
        Brush2 brush = createTintedFill(style, path, 205.0f / 255.0f, 0);

        if (brush == null)
        {
            brush = new SolidBrush2(Color.fromArgb(255, 184, 192, 199));
        }

        return brush;
    }

    static Brush2 createTintedFill(StyleProvider provider, GraphicsPath2 path,
            float factor, float offset) throws Exception
    {
        Brush2 brush;

        // Only fill type 0 gives a brush here; any other data fill type yields null. If the cast
        // to the expected gradient class fails, the result is also null.
        if (provider.hasData())
        {
            if (provider.getData().getFillType() == 0)
            {
                Brush2 fill = createFillForShape(provider, path);

                if (provider.getData().getGradientSettings().getType() == 0)
                {
                    GradientFill gradient = TypeCastHelper.castOrNull(fill,
                            GradientFill.class);

                    if (gradient != null)
                    {
                        gradient.setBlend(adjustColors(gradient.getBlend(), factor, offset));
                    }

                    brush = gradient;
                }
                else
                {
                    EmfGradientFill pattern = TypeCastHelper.castOrNull(fill,
                            EmfGradientFill.class);

                    if (pattern != null)
                    {
                        pattern.setBlend(adjustColors(pattern.getBlend(), factor, offset));
                        brush = pattern;
                    }
                    else
                    {
                        brush = pattern;
                    }
                }
            }
            else
            {
                brush = null;
            }
        }
        else
        {
            brush = createFill(provider, path.getBounds(new Matrix2()), factor, offset);
        }

        return brush;
    }

    static Brush2 applyColorTransform(Brush2 brush,
            ColorTransform transform)
    {
        if (brush == null)
        {
            return null;
        }

        // SolidBrush2, GradientFill, ImageFill and EmfGradientFill are changed in place.
        // TextureFill and EmfHatchFill are rebuilt as new brushes. Any other brush type is
        // returned unchanged.
        if (brush instanceof SolidBrush2)
        {
            SolidBrush2 solidBrush = (SolidBrush2) brush;
            solidBrush.setColor(transform.apply(solidBrush.getColor()));
        }
        else if (brush instanceof GradientFill)
        {
            GradientFill gradientFill = (GradientFill) brush;
            gradientFill.setLinearColors(transform.apply(gradientFill.getLinearColors()));

            FillFormat fill = gradientFill.getBlend();
            if (fill != null)
            {
                fill.setColors(transform.apply(fill.getColors()));
                gradientFill.setBlend(fill);
            }
        }
        else if (brush instanceof ImageFill)
        {
            ImageFill imageFill = (ImageFill) brush;
            imageFill.setCenterColor(transform.apply(imageFill.getCenterColor()));
            imageFill.setSurroundColors(transform.apply(imageFill.getSurroundColors()));

            FillFormat fillFormat = imageFill.getBlend();
            if (fillFormat != null)
            {
                fillFormat.setColors(transform.apply(fillFormat.getColors()));
                imageFill.setBlend(fillFormat);
            }
        }
        else if (brush instanceof EmfGradientFill)
        {
            EmfGradientFill pictureFill = (EmfGradientFill) brush;
            pictureFill.setStartColor(transform.apply(pictureFill.getStartColor()));
            pictureFill.setEndColor(transform.apply(pictureFill.getEndColor()));

            FillFormat fillFormat = pictureFill.getBlend();

            if (fillFormat != null)
            {
                fillFormat.setColors(transform.apply(fillFormat.getColors()));
                pictureFill.setBlend(fillFormat);
            }
        }
        else if (brush instanceof TextureFill)
        {
            TextureFill textureFill = (TextureFill) brush;
            // The pixels are transformed on a new Bitmap2 built from the texture image, one pixel
            // at a time, so the cost grows with the image area.
            Bitmap2 clone = new Bitmap2(textureFill.getImage());
            for (int x = 0; x < clone.getWidth(); x++)
            {
                for (int y = 0; y < clone.getHeight(); y++)
                {
                    clone.setPixel(x, y,
                            transform.apply(clone.getPixel(x, y)));
                }
            }

            brush = new TextureFill(clone, textureFill.getWrapMode());
        }
        else if (brush instanceof EmfHatchFill)
        {
            EmfHatchFill hatchFill = (EmfHatchFill) brush;
            brush = new EmfHatchFill(hatchFill.getHatchStyle(),
                    transform.apply(hatchFill.getForegroundColor()),
                    transform.apply(hatchFill.getBackgroundColor()));
        }

        return brush;
    }

    static Brush2 applyInvertedTransform(Brush2 brush, boolean flag)
    {
        // An instance is created only to call the instance method createColorAdjuster.
        BorderGeometry thisBase = new BorderGeometry();
        ColorTransform tr = thisBase.createColorAdjuster(flag);
        return applyColorTransform(brush, tr);
    }

}

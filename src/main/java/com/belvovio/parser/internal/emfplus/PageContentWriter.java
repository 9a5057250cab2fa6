/*
 * Translates strokes, brushes and images into PDF content-stream operators, emitted through
 * OperatorWriter onto a single ContentStream. Any pattern, image or form resource it names is
 * registered in the shared ResourceRegistry. The grayscale flag and the document's layer-mode
 * setting alter each solid color before it is written. Placement methods wrap their transform in
 * save/restore so it does not leak into later drawing. Static helpers map stroke cap, join,
 * fill-rule and dash codes to output values.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.chart.layout.Color;
import com.belvovio.parser.internal.chart.layout.CustomValueHandler;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GradientBrush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.ImageHeaderReader;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.drawing2d.Matrix2;
import com.belvovio.parser.internal.shape.geometry.model.io.BiffStream;

public class PageContentWriter
{
    private final DocumentContext document;
    private final OperatorWriter operators;
    private final ContentStream content;
    private final ResourceRegistry resources;
    private final ResourceFactory resourceFactory;
    /**
     * When set, every solid stroke and fill color is converted by toGrayscale before any
     * layer-mode blending.
     */
    private boolean grayscale = false;

    /**
     * Built-in dash patterns are given in multiples of the line width; applyDashScale scales them
     * to the stroke.
     */
    private static final float[] emptyDash = new float[0];
    private static final float[] dash31 = new float[] { 3.0f, 1.0f };
    private static final float[] dash11 = new float[] { 1.0f, 1.0f };
    private static final float[] dash3111 = new float[] { 3.0f, 1.0f, 1.0f, 1.0f };
    private static final float[] dash311111 = new float[] { 3.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.0f };

    public PageContentWriter(
            DocumentContext document,
            ResourceFactory resourceFactory,
            ResourceRegistry resources,
            OperatorWriter operators,
            ContentStream content)
    {
        this.document = document;
        this.resourceFactory = resourceFactory;
        this.resources = resources;
        this.operators = operators;
        this.content = content;
    }

    public void setGrayscale(boolean value)
    {
        this.grayscale = value;
    }

    /**
     * Writes the color or pattern first, then the width, cap, join, optional miter limit and dash.
     * A negative line width is written as 0.
     */
    public void writeStroke(StrokeStyle stroke) throws Exception
    {
        if (stroke.getPaintType() == 0)
        {
            Color strokeColor = stroke.getColor();
            if (grayscale)
            {
                strokeColor = toGrayscale(strokeColor);
            }
            // In layer mode a translucent color is flattened onto opaque white, so the written
            // color always has alpha 255.
            if (document.getSettings().getLayerMode() &&
                    (strokeColor.getA() & 0xFF) < 255)
            {
                strokeColor = blend(strokeColor, Color.fromArgb(255, 255, 255, 255));
            }
            operators.setColor(strokeColor, true, content);
        }
        else
        {
            writePaint(stroke.getPattern(), true);
        }

        // Write style
        operators.setLineWidth(
                stroke.getLineWidth() < 0 ? 0 : stroke.getLineWidth(),
                content);

        int cap = getLineCap(stroke);
        operators.setLineCap(cap, content);

        int join = getLineJoin(stroke);
        operators.setLineJoin(join, content);

        // Join type 3 maps to 0 in getLineJoin; only that type also writes the miter limit.
        if (stroke.getJoinType() == 3)
        {
            operators.setMiterLimit(stroke.getMiterLimit(), content);
        }

        // Write dash
        if (stroke.getDashStyle() != 0)
        {
            int fillRule = 0;
            // With a butt cap (0), a second cap from the stroke's fill-rule value is written over
            // the first: 2 becomes 1, anything else 0.
            if (cap == 0)
            {
                fillRule = getFillRule(stroke);
                operators.setLineCap(fillRule, content);
            }

            // A built-in dash style always writes its dash array; otherwise a dash array is written
            // only when a custom array is present and not empty.
            if ((stroke.getDashStyle() >= 1 && stroke.getDashStyle() <= 4) ||
                    (stroke.getCustomDashArray() != null &&
                    stroke.getCustomDashArray().length > 0))
            {
                // The square flag is true whenever a non-zero cap is in effect; dashes then shrink
                // by one unit and gaps grow by one before scaling.
                float[] dashArray = getDashArray(
                        stroke,
                        cap != 0 || fillRule != 0);
                operators.setDash(dashArray, stroke.getDashPhase(), content);
            }
        }
    }

    /**
     * The stroke flag selects the stroking or non-stroking color operators, uppercase SCN versus
     * scn for patterns.
     */
    public void writePaint(Brush2 brush, boolean stroke) throws Exception
    {
        SolidBrush2 solidBrush = com.belvovio.parser.internal.shape.geometry.model.TypeCastHelper.cast(brush, SolidBrush2.class);
        if (solidBrush != null)
        {
            Color fill = solidBrush.getColor();
            if (grayscale)
            {
                fill = toGrayscale(fill);
            }
            if (document.getSettings().getLayerMode() &&
                    (fill.getA() & 0xFF) < 255)
            {
                fill = blend(fill, Color.fromArgb(255, 255, 255, 255));
            }

            operators.setColor(fill, stroke, content);
            return;
        }

        TextureBrush2 textBrush = com.belvovio.parser.internal.shape.geometry.model.TypeCastHelper.cast(brush, TextureBrush2.class);
        GradientBrush2 gradient = com.belvovio.parser.internal.shape.geometry.model.TypeCastHelper.cast(brush, GradientBrush2.class);
        // Brushes that are neither solid, texture nor gradient write nothing and leave the current
        // paint unchanged.
        if (gradient == null && textBrush == null)
        {
            return;
        }
        // Texture and gradient brushes become a pattern resource that is registered for this page.
        // The pattern is then selected by name after the color space is set.
        PatternResource pattern = resourceFactory.getPattern(brush);
        resources.register(pattern);

        operators.setColorSpace(ColorSpaceType.getDefault(), stroke, content);
        content.write(com.belvovio.parser.internal.shape.geometry.model.StringBuilderHelper.toText(new StringBuilder(32)
                .append("/")
                .append(pattern.getName())
                .append(' ')
                .append(stroke ? "SCN" : "scn")));
    }

    public void writeFormObject(
            byte[] data,
            PointF2 location,
            SizeF2 size,
            long effectFlag) throws Exception
    {
        LayoutBounds dimensions;
        // Only the image header is read here, to get the pixel bounds. The header is disposed and
        // the stream is closed before the bytes are handed on.
        final BiffStream stream = new BiffStream(data);
        try
        {
            ImageHeaderReader header = ImageHeaderReader.read(stream);
            dimensions = header.getBounds();
            header.dispose();
        }
        finally
        {
            if (stream != null)
            {
                stream.close();
            }
        }

        // InlineImageSource reports isInline false, so this call always goes through the
        // registered XObject path.
        writeXObjectAt(
                new InlineImageSource(data, dimensions),
                location,
                size,
                effectFlag);
    }

    public void writeImage(
            Bitmap2 bitmap,
            PointF2 location,
            SizeF2 size,
            long effectFlag) throws Exception
    {
        this.writeXObjectAt(
                new BitmapImage(bitmap, this.document.getSettings().getLayerMode()),
                location,
                size,
                effectFlag);
    }

    public void writeXObject(
            ImageSource image,
            PointF2 location,
            SizeF2 size) throws Exception
    {
        operators.save(content);

        // Maps the unit square onto the target rectangle with a vertical flip. For location
        // (10,20) and size 100x50, image y=0 lands at 70 and y=1 at 20.
        Matrix2 shift = new Matrix2(
                size.getWidth(), 0f,
                0f, -size.getHeight(),
                location.getX(), location.getY() + size.getHeight());
        operators.transform(shift, content);

        // Only inline sources with a set color space are written directly into the content; all
        // others become a named resource drawn with Do.
        if (image.isInline() &&
                image.getColorSpace() != ColorSpaceType.getUnset())
        {
            XObjectResource.writeInline(content, image);
        }
        else
        {
            XObjectResource xObject = resourceFactory.getXObject(image);
            resources.register(xObject);
            content.write("/" + xObject.getName() + " Do");
        }
        operators.restore(content);
    }

    public void writeXObjectAt(
            ImageSource image,
            PointF2 location,
            SizeF2 size,
            long effectFlag) throws Exception
    {
        operators.save(content);

        Matrix2 shift = new Matrix2(
                size.getWidth(), 0f,
                0f, -size.getHeight(),
                location.getX(), location.getY() + size.getHeight());
        operators.transform(shift, content);

        if (image.isInline() &&
                image.getColorSpace() != ColorSpaceType.getUnset())
        {
            XObjectResource.writeInline(content, image);
        }
        else
        {
            // Unlike writeXObject, the effect flag is passed to the factory along with the image.
            XObjectResource xObject = resourceFactory.getXObject(image, effectFlag);
            resources.register(xObject);
            content.write("/" + xObject.getName() + " Do");
        }
        operators.restore(content);
    }

    public void writeObject(
            ResourceObject resource,
            PointF2 location,
            SizeF2 size) throws Exception
    {
        operators.save(content);

        Matrix2 shift;
        // Forms are scaled from their bounding box to the target size without a flip. A 200-wide
        // box drawn 100 wide scales by 0.5, with the origin at location.
        if (resource instanceof FormObject)
        {
            FormObject form = (FormObject)resource;
            shift = new Matrix2(
                    size.getWidth() / form.getBBox().getWidth(), 0,
                    0, size.getHeight() / form.getBBox().getHeight(),
                    location.getX(),
                    location.getY());
        }
        else
        {
            // Other resources use the same flipped unit-square mapping as the image methods.
            shift = new Matrix2(
                    size.getWidth(), 0,
                    0, -size.getHeight(),
                    location.getX(),
                    location.getY() + size.getHeight());
        }
        operators.transform(shift, content);

        resources.register(resource);
        content.write("/" + resource.getName() + " Do");

        operators.restore(content);
    }

    /**
     * Draws the form at the current transform, with no save, restore or placement.
     */
    public void writeReference(FormObject formObject) throws Exception
    {
        resources.register(formObject);
        content.write("/" + formObject.getName() + " Do");
    }

    /**
     * Maps cap code 1 to 2 and 2 to 1. The start cap wins; the end cap is consulted only when the
     * start cap is neither, and anything else gives 0.
     */
    private static int getLineCap(StrokeStyle stroke)
    {
        switch (stroke.getCapStart())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                switch (stroke.getCapEnd())
                {
                    case 1:
                        return 2;
                    case 2:
                        return 1;
                }
                break;
        }
        return 0;
    }

    /**
     * Join code 1 becomes 2, 2 becomes 1, and every other code, including 3, becomes 0.
     */
    private static int getLineJoin(StrokeStyle stroke)
    {
        switch (stroke.getJoinType())
        {
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private static int getFillRule(StrokeStyle stroke)
    {
        switch (stroke.getFillRuleValue())
        {
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Styles 1 to 4 pick the fixed patterns, 5 uses the stroke's custom array and 0 yields an
     * empty one. Any other style reaches the throw, including a style above 5 with a non-empty
     * custom array.
     */
    public static float[] getDashArray(
            StrokeStyle stroke,
            boolean square) throws Exception
    {
        float[] baseDashes;
        switch (stroke.getDashStyle())
        {
            case 0:
                baseDashes = emptyDash;
                break;
            case 1:
                baseDashes = dash31;
                break;
            case 2:
                baseDashes = dash11;
                break;
            case 3:
                baseDashes = dash3111;
                break;
            case 4:
                baseDashes = dash311111;
                break;
            case 5:
                baseDashes = stroke.getCustomDashArray();
                break;
            default:
                throw CustomValueHandler.create(6, "Unknown dash style.");
        }
        float[] result = com.belvovio.parser.internal.shape.geometry.model.TypeCastHelper.cast(com.belvovio.parser.internal.shape.geometry.model.ArrayUtil.wrap(baseDashes), float[].class);

        applyDashScale(stroke, result, square);
        return result;
    }

    /**
     * Even indices are dashes and odd indices are gaps; the array is modified in place. Style 1
     * (3,1) at width 2 with square gives [(3-1)*2, (1+1)*2] = [4,4], and without square [6,2].
     */
    private static void applyDashScale(
            StrokeStyle stroke,
            float[] baseDashes,
            boolean square)
    {
        // Widths below 1, including 0, scale by 1, so thin lines keep the base pattern lengths.
        float scale = Math.max(stroke.getLineWidth(), 1);
        for (int odd = 0; odd < baseDashes.length; odd++)
        {
            if (NumericHelper.isOdd(odd))
            {
                float value = baseDashes[odd];
                if (square)
                {
                    value++;
                }
                baseDashes[odd] = value * scale;
            }
            else
            {
                float value = baseDashes[odd];
                if (square)
                {
                    value--;
                }
                baseDashes[odd] = value * scale;
            }
        }
    }

    /**
     * Source-over blend of an opaque result. Alpha 128 with red 0 over white gives round(0.498 *
     * 255) = 127 for red.
     */
    public static Color blend(Color source, Color backdrop)
    {
        final double ca = (source.getA() & 0xFF) / 255.0;
        final double c = 1.0 - ca;

        return Color.fromArgb(
                255,
                (int)com.belvovio.parser.internal.shape.geometry.model.MathUtil.round(ca * (source.getR() & 0xFF) + c * (backdrop.getR() & 0xFF)),
                (int)com.belvovio.parser.internal.shape.geometry.model.MathUtil.round(ca * (source.getG() & 0xFF) + c * (backdrop.getG() & 0xFF)),
                (int)com.belvovio.parser.internal.shape.geometry.model.MathUtil.round(ca * (source.getB() & 0xFF) + c * (backdrop.getB() & 0xFF))
        );
    }

    /**
     * Weighted sum 0.30R + 0.59G + 0.11B, truncated, so pure red gives 76.5, then 76; alpha is
     * kept as given.
     */
    public static Color toGrayscale(Color value)
    {
        final double c = 0.30 * (value.getR() & 0xFF) + 0.59 * (value.getG() & 0xFF) + 0.11 * (value.getB() & 0xFF);
        final int gray = (int)c;
        return Color.fromArgb(value.getA() & 0xFF, gray, gray, gray);
    }
}

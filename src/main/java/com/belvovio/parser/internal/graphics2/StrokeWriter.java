/*
 * Writes PDF content-stream operators to one output stream for stroke styles, paints and placed
 * XObjects. It works through the context's content writer and registers images and patterns in the
 * resources. writeStrokeStyle first sets the paint, then line width, cap and join, an optional
 * miter limit, and a dash array when the pen is dashed. writePaint sets a solid color for brush
 * type 0; for any other type it fetches a pattern resource and selects it by name under the
 * Pattern color space. writeXObject places an image or form between a save and a restore of the
 * graphics state.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.geometry3.BoundingBox;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.pdfimage.PdfImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.ImageObject;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfResources;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.StreamObject;

public class StrokeWriter
{
    // Fields
    private final PdfContext context;
    private final StreamObject output;
    private final PdfResources resources;

    /**
     * Preset dash arrays, in pen units, for dash styles 0 to 4. buildDashArray clones them before
     * scaling, so the presets stay unchanged.
     */
    private static final float[] noDash = new float[0];
    private static final float[] dash31 = { 3, 1 };
    private static final float[] dash11 = { 1, 1 };
    private static final float[] dash3111 = { 3, 1, 1, 1 };
    private static final float[] dash311111 = { 3, 1, 1, 1, 1, 1 };

    // Constructor
    public StrokeWriter(PdfContext context, PdfResources resources, StreamObject output)
    {
        this.context = context;
        this.resources = resources;
        this.output = output;
    }

    // Methods
    public final void writeStrokeStyle(Pen2 pen)
    {
        // The line width comes from the pen's scale, and the miter limit, when written, from its
        // pen width.
        writePaint(pen.getBrush(), true);
        context.getContentWriter().setLineWidth(pen.getScale(), output);
        int lineCap = toLineCap(pen);
        context.getContentWriter().setLineCap(lineCap, output);
        int lineJoin = toLineJoin(pen);
        context.getContentWriter().setLineJoin(lineJoin, output);
        if (pen.getEndCap() == 3)
        {
            context.getContentWriter().setMiterLimit(pen.getPenWidth(), output);
        }

        // Dash style 0 writes no dash operator at all.
        if (pen.getDashStyle() != 0)
        {
            int dashFlag = 0;
            // Only when the computed cap is 0 is it rewritten from the dash cap. A dash cap of 2
            // turns it into 1; any other dash cap keeps 0.
            if (lineCap == 0)
            {
                dashFlag = toDashFlag(pen);
                context.getContentWriter().setLineCap(dashFlag, output);
            }

            // When either cap value is nonzero, each dash grows by 1 and each gap shrinks by 1
            // before scaling. The value passed as the dash phase is the pen's miter limit.
            float[] dashArray = buildDashArray(pen, lineCap != 0 || dashFlag != 0);
            float miterLimit = pen.getMiterLimit();
            writeDashArray(dashArray, miterLimit, output);
        }
    }

    public final void writePaint(Brush2 brush, boolean isStroke)
    {
        switch (brush.getType())
        {
            case 0:
                ImageObject imageObject = (ImageObject) brush;
                writeSolidColor(imageObject, isStroke);
                break;

            default:
                // The pattern is looked up under a copy of the current state's transform, so the
                // resources never hold the live matrix.
                BrushPattern shading = resources.getPatternResource(brush, context.getContentWriter().getState().getTransform().copy());
                context.getContentWriter().setColorSpace(ColorSpace2.getPattern(), isStroke, output);
                // Selects the named pattern with SCN for stroking or scn for filling, which is why
                // the Pattern color space is set just before.
                output.writeLineFormatted("/{0} {1}", shading.getResourceName(), isStroke ? "SCN" : "scn");
                break;
        }
    }

    private void writeSolidColor(ImageObject imageObject, boolean isStroke)
    {
        ArgbColor color = imageObject.getColor();
        // Only when flattening transparency: a color with alpha below 255 is composited over
        // opaque white, so the color written is opaque.
        if (context.isFlattenTransparency() && imageObject.getColor().getAlpha() < 255)
        {
            color = ArgbColor.composite(color, new ArgbColor(255, 255, 255, 255));
        }

        context.getContentWriter().setColor(color, isStroke, output);
    }

    public final void writeXObject(byte[] data, RectTransform clipTransform, RectangleF2 bounds, BoundingBox clipBounds, boolean isImage)
    {
        // The save and restore around the matrix keep the placement matrix from affecting anything
        // drawn later.
        context.getContentWriter().saveState(output);
        Matrix2 matrix;

        if (isImage)
        {
            // Images are flipped vertically. Bounds x=10, y=20, width 100, height 50 give [100 0 0
            // -50 10 70], while a non-image gives [100 0 0 50 10 20].
            matrix = new Matrix2(bounds.getWidth(), 0, 0, -bounds.getHeight(), bounds.getX(), bounds.getY() + bounds.getHeight());
        }
        else
        {
            matrix = new Matrix2(bounds.getWidth(), 0, 0, bounds.getHeight(), bounds.getX(), bounds.getY());
        }

        context.getContentWriter().concatMatrixTiled(matrix, output);
        PdfImageObject imgObject = resources.getImageResource(data, clipTransform, clipBounds);
        output.writeLineFormatted("/{0} Do", imgObject.getResourceName());
        context.getContentWriter().restoreState(output);
    }

    private static int toLineCap(Pen2 pen)
    {
        // Line alignment 1 or 2 decides first, giving 2 or 1. Otherwise line join 1 or 2 gives 2
        // or 1, and every other combination returns 0.
        switch (pen.getLineAlignment())
        {
            case 1:
                return 2;

            case 2:
                return 1;

            default:
                switch (pen.getLineJoin())
                {
                    case 1:
                        return 2;

                    case 2:
                        return 1;
                }
        }

        return 0;
    }

    private static int toLineJoin(Pen2 pen)
    {
        // End cap 1 gives 2, end cap 2 gives 1, and everything else gives 0.
        switch (pen.getEndCap())
        {
            case 1:
                return 2;

            case 2:
                return 1;
        }

        return 0;
    }

    private static int toDashFlag(Pen2 pen)
    {
        switch (pen.getDashCap())
        {
            case 2:
                return 1;
        }
        return 0;
    }

    private static float[] buildDashArray(Pen2 pen, boolean isBackground)
    {
        float[] source;
        // Styles 0 to 4 use the presets, and style 5 takes the pen's own dash pattern. Any other
        // style throws InvalidOperationException.
        switch (pen.getDashStyle())
        {
            case 0:
                source = noDash;
                break;

            case 1:
                source = dash31;
                break;

            case 2:
                source = dash11;
                break;

            case 3:
                source = dash3111;
                break;

            case 4:
                source = dash311111;
                break;

            case 5:
                float[] dashPattern = pen.getDashPattern();
                source = dashPattern;
                break;

            default:
                throw new InvalidOperationException("Unknown dash style.");
        }

        // Deep-cloned so that scaling in place never alters a shared preset or the pen's own
        // array.
        float[] array = ObjectCasts.coerce(ArrayHelper2.wrap(source).deepClone(), float[].class);
        scaleDashArray(pen, array, isBackground);
        float[] result = array;

        return result;
    }

    private static void scaleDashArray(Pen2 pen, float[] dashArray, boolean isBackground)
    {
        // The scale is never below 1, so a pen scale of 0.5 leaves lengths unscaled. Dash style 1
        // with scale 2 gives [6, 2], or [8, 0] with the adjustment.
        float scale = MathHelper.max(pen.getScale(), 1.0f);
        for (int i = 0; i < dashArray.length; i++)
        {
            // Even positions are dash lengths and odd positions are gaps, so they get opposite
            // adjustments.
            if (ListHelper.isEvenIndex(i))
            {
                dashArray[i] = ((dashArray[i] + (isBackground ? 1.0f : 0.0f)) * scale);
            }
            else
            {
                dashArray[i] = ((dashArray[i] - (isBackground ? 1.0f : 0.0f)) * scale);
            }
        }
    }

    private static void writeDashArray(float[] dashArray, float phase, StreamObject output)
    {
        // Emits the array, a space, the phase and the d operator with a trailing space.
        output.writeFloatArray(dashArray);
        output.writeString(" ");
        output.writeString(PdfTokenWriter.floatToString(phase));
        output.writeString(" d ");
    }
}

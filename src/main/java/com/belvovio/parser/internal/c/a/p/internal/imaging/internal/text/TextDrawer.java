/*
 * Draws a string with a FontInfo and a brush, choosing a GlyphRenderer setup from the graphics
 * context's current render mode. Each public draw overload leads to drawTextMode, which fills in a
 * default StringFormat2 and calls one of six helpers. Each helper builds an anonymous
 * GlyphRenderer whose prepare adjusts the context's render, spacing or hint mode and whose
 * layoutGlyph uses layoutAlternate, then draws at the given origin. The brush reaches the renderer
 * as a single color: the solid brush's color, or ArgbColor.defaultBrush() for any other brush.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Ref2;

public class TextDrawer
{
    /**
     * Uses the rectangle's x and y as the top-left of the line; the width and height are passed on
     * to drawTextMode.
     */
    public static void draw(GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, RectangleF2 layoutRectangle, StringFormat2 format)
    {
        drawText(g, text, fontInfo, drawBrush, layoutRectangle.getX(), layoutRectangle.getY(), layoutRectangle.getWidth(), layoutRectangle.getHeight(), format);
    }

    /**
     * Passes infinite width and height and a null format, which drawTextMode replaces with a new
     * StringFormat2.
     */
    public static void draw(GraphicsContext g, String str, FontInfo fontInfo, Brush2 b, float x, float y)
    {
        drawText(g, str, fontInfo, b, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Same as the previous overload but with the caller's format, which may also be null.
     */
    public static void draw(GraphicsContext g, String str, FontInfo fontInfo, Brush2 b, float x, float y, StringFormat2 format)
    {
        drawText(g, str, fontInfo, b, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    /**
     * Always draws: test is false, so no format flag is added.
     */
    private static void drawText(GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        drawTextMode(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format, false);
    }

    /**
     * Used for render modes outside 1 to 5; its prepare is empty, so the context's render settings
     * stay as they are.
     */
    private static void drawDefault(final GraphicsContext g, String text, final FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        // A non-solid brush falls back to ArgbColor.defaultBrush(), because the renderer takes a
        // single color.
        new GlyphRenderer()
        {
            @Override
            public void prepare()
            {
            }

            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Used for render mode 1: prepare switches the context to render mode 3 after init, so the
     * change applies to this drawing.
     */
    private static void drawLayout1(final GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        new GlyphRenderer()
        {
            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }

            @Override
            public void prepare()
            {
                // prepare runs inside renderText after init, so getGraphics returns the context
                // passed to draw.
                getGraphics().setRenderMode(3);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Used for render mode 2; set up the same way as drawLayout1, also switching to render mode 3.
     */
    private static void drawLayout2(final GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        new GlyphRenderer()
        {
            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }

            @Override
            public void prepare()
            {
                getGraphics().setRenderMode(3);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Used for render mode 3: prepare sets render mode 4, spacing mode 2 and hint mode 6 before
     * any glyph is drawn.
     */
    private static void drawLayout3(final GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        new GlyphRenderer()
        {
            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }

            @Override
            public void prepare()
            {
                getGraphics().setRenderMode(4);
                getGraphics().setSpacingMode(2);
                getGraphics().setHintMode(6);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Used for render mode 4; set up exactly like drawLayout3.
     */
    private static void drawLayout4(final GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        new GlyphRenderer()
        {
            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }

            @Override
            public void prepare()
            {
                getGraphics().setRenderMode(4);
                getGraphics().setSpacingMode(2);
                getGraphics().setHintMode(6);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Used for render mode 5; set up like drawLayout1 and drawLayout2, with render mode 3.
     */
    private static void drawLayout5(final GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format)
    {
        new GlyphRenderer()
        {
            @Override
            public SizeF2 layoutGlyph(int currentGlyphIndex, int nextGlyphIndex, Ref2<Float> currentPointX, Ref2<Float> currentPointY, StringFormat2 format)
            {
                return layoutAlternate(currentGlyphIndex, nextGlyphIndex, currentPointX, currentPointY, format);
            }

            @Override
            public void prepare()
            {
                getGraphics().setRenderMode(3);
            }
        }.draw(g, text, fontInfo, layoutRectangleX, layoutRectangleY, (drawBrush instanceof SolidBrush2 ? ((SolidBrush2) drawBrush).getColor() : ArgbColor.defaultBrush()), format);
    }

    /**
     * Reads the render mode once, before any renderer's prepare can change it, and dispatches on
     * that value. A null format is replaced here by a new StringFormat2, so the helpers never
     * receive null. With test true, bit 1 is ORed into the flags of the format object passed in,
     * so a caller's format changes too; drawText always passes false.
     */
    private static void drawTextMode(GraphicsContext g, String text, FontInfo fontInfo, Brush2 drawBrush, float layoutRectangleX, float layoutRectangleY, float layoutRectangleWidth, float layoutRectangleHeight, StringFormat2 format, boolean test)
    {
        int originalRenderMode = g.getRenderMode();

        if (format == null)
        {
            format = new StringFormat2();
        }

        if (test)
        {
            format.setFormatFlags(format.getFormatFlags() | 1);
        }

        // Modes 1 to 5 each have their own helper; any other value, including 0 or a negative
        // value, goes to drawDefault.
        switch (originalRenderMode)
        {
            case 1:
                drawLayout1(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
            case 2:
                drawLayout2(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
            case 3:
                drawLayout3(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
            case 4:
                drawLayout4(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
            case 5:
                drawLayout5(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
            default:
                drawDefault(g, text, fontInfo, drawBrush, layoutRectangleX, layoutRectangleY, layoutRectangleWidth, layoutRectangleHeight, format);
                break;
        }
    }
}

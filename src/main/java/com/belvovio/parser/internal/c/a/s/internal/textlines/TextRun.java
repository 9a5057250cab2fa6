/*
 * Holds one font run's layout data: a glyph run for drawing and shapes, a measurer for widths, x
 * and y offsets, and an index range into the text. Unless the format keeps trailing space, the
 * constructor trims trailing whitespace and pulls endIndex back to match. Width is measured once
 * and cached, height comes from the glyph run and is cached, and position follows the same flag
 * and alignment rules as TextLine but uses the font height and adds offsetX. TextLine bypasses
 * getLeft and getTop, calling drawGlyphs and getShape directly with its own coordinates.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlines;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.emf.internal.text.GlyphRun;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.measuring.TextMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.strings.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Font run cached layout data.
 */
public class TextRun extends TextElement {

    public TextRun(TextLayout2 context, GlyphRun font, TextMeasurer measurer, float offsetX, float offsetY, int startIndex, int endIndex, String text) {
        super(context);
        this.font = font;
        this.measurer = measurer;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        if (context.getFormatOptions().keepsTrailingSpace()) {
            this.text = text;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        } else {
            // The end index shrinks by the number of trimmed characters.
            this.text = StringHelper.trimTrailingWhitespace(text);
            this.startIndex = startIndex;
            // For text "ab  " over [4,8), two spaces are trimmed and endIndex becomes 6.
            this.endIndex = endIndex - (text.length() - this.text.length());
        }

    }

    private final GlyphRun font;
    private final TextMeasurer measurer;
    private final float offsetX;
    private final float offsetY;
    private final int startIndex;
    private final int endIndex;
    /**
     * The text.
     */
    private final String text;
    /**
     * -1 marks a value not yet computed; any measured value of 0 or more is cached on first use.
     */
    private float cachedWidth = -1f;
    private float cachedHeight = -1f;

    protected float getOffsetX() {
        return offsetX;
    }


    @Override
    public int getStartIndex() {
        return startIndex;
    }

    @Override
    public int getEndIndex() {
        return endIndex;
    }

    /**
     * Passes the indices straight to the measurer without clipping them to this run's range.
     */
    @Override
    public float measureWidth(int startIndex, int endIndex) {
        return measurer.measureWidth(startIndex, endIndex);
    }

    /**
     * Returns run width.
     */
    @Override
    public float getWidth() {
        if (cachedWidth < 0)
            cachedWidth = measurer.measureWidth(startIndex, endIndex);
        return cachedWidth;
    }

    /**
     * Returns run height.
     */
    private float getHeight() {
        if (cachedHeight < 0)
            cachedHeight = font.getHeight();
        return cachedHeight;
    }

    /**
     * Returns run ascent.
     */
    @Override
    public float getAscent() {
        return offsetY;
    }

    /**
     * Matches TextLine.getLeft except that the justified vertical case adds no left indent, and
     * horizontal cases use the font height in place of the width and add offsetX; with parent 100,
     * height 20, offsetX 5 and alignment 1 the result is 45.
     */
    @Override
    public float getLeft() {
        float parentWidth = context.getAscent();
        if (FloatHelper.isNaN(parentWidth))
            parentWidth = 0f;

        if (context.getFormatOptions().isVertical()) {
            if (context.getFormatOptions().isReversed())
                return parentWidth - this.getAscent() - this.getMarginLeft();
            else if (context.getFormatOptions().isJustified())
                return this.getAscent() + this.getMarginTop();
            else
                return this.getAscent() + this.getMarginTop() + this.getTrailingSpace();
        } else {
            switch (context.getFormatOptions().getAlignment()) {
                case 1:
                    return (parentWidth - getHeight()) / 2 + offsetX;
                case 2:
                    if (context.getFormatOptions().isReversed())
                        return this.getAvailableWidth() + offsetX;
                    else
                        return parentWidth - getHeight() - this.getAvailableWidth() + offsetX;
                default:
                    if (context.getFormatOptions().isReversed())
                        return parentWidth - getHeight() - this.getAvailableWidth() + offsetX;
                    else
                        return this.getAvailableWidth() + offsetX;
            }
        }
    }

    /**
     * Every vertical branch adds offsetX; alignment 2 also subtracts the available height, which
     * TextLine.getTop does not.
     */
    @Override
    public float getTop() {
        if (context.getFormatOptions().isVertical()) {
            float parentHeight = context.getDescent();
            if (FloatHelper.isNaN(parentHeight))
                parentHeight = 0f;

            switch (context.getFormatOptions().getAlignment()) {
                case 1:
                    return (parentHeight - getHeight()) / 2 + offsetX;
                case 2:
                    return parentHeight - this.getHeight() - this.getAvailableHeight() + offsetX;
                default:
                    return this.getAvailableWidth() + offsetX;
            }
        } else
            return getAscent() + this.getMarginLeft();
    }

    @Override
    public void draw(GraphicsContext g, float x, float y) {
        if (context.getFormatOptions().isVertical())
            drawGlyphs(g, y + this.getTop(), -(x + this.getLeft()));
        else
            drawGlyphs(g, x + this.getLeft(), y + this.getTop());
    }

    /**
     * Draws at exactly the given point without applying getLeft or getTop, so callers such as
     * TextLine.drawRuns must pass already positioned coordinates.
     */
    void drawGlyphs(GraphicsContext g, float x, float y) {
        font.draw(g, x, y);
    }

    @Override
    public Shape getOutline(float x, float y, FontSpec fontSpec) {
        // Cloning keeps the shared context transform unchanged; the -0.17 x shear applied after
        // translating is what separates this from getPath.
        AffineTransform transform = (AffineTransform) context.getTransform().clone();
        if (context.getFormatOptions().isVertical())
            transform.translate(y + this.getTop(), -(x + this.getLeft()));
        else
            transform.translate(x + this.getLeft(), y + this.getTop());
        transform.shear(-0.17, 0);
        return this.getShape(Matrix2.fromAffineTransform(transform));
    }

    @Override
    public Shape getPath(float x, float y) {
        AffineTransform transform = (AffineTransform) context.getTransform().clone();
        if (context.getFormatOptions().isVertical())
            transform.translate(y + this.getTop(), -(x + this.getLeft()));
        else
            transform.translate(x + this.getLeft(), y + this.getTop());
        return this.getShape(Matrix2.fromAffineTransform(transform));
    }

    /**
     * Used by TextLine to collect each run's shape under a transform it has already positioned.
     */
    Shape getShape(Matrix2 glyphsTransform) {
        return font.getShape(glyphsTransform);
    }
}

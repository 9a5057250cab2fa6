/*
 * A glyph run for a character range that draws, outlines and measures text through a TextLayout.
 * The layout is built lazily from the measurer on first use and then cached.
 */
package com.belvovio.parser.internal.emf.internal.text;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextFont;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class TextLayoutRun implements GlyphRun {
    private final TextFont font;
    private TextLayout layout;
    private final TextMeasurer measurer;
    private final int start;
    private final int length;

    /**
     * start and length select the characters taken from the measurer or measured by the font.
     */
    public TextLayoutRun(TextFont font, TextMeasurer measurer, int start, int length) {
        this.font = font;
        this.measurer = measurer;
        this.start = start;
        this.length = length;
    }

    /**
     * Like getOutline3, this always goes through getLayout, so it needs a non-null measurer.
     */
    @Override
    public void draw4(GraphicsContext context, float x, float y) {
        this.getLayout().draw(context.getGraphics6(), x, y);
    }

    @Override
    public Shape getOutline3(Matrix2 matrix) {
        return this.getLayout().getOutline(matrix.getTransform());
    }

    @Override
    public float getAdvance() {
        // Uses the layout's visible advance when a measurer is present; otherwise it asks the font
        // to measure the same range.
        return this.measurer != null ? this.getLayout().getVisibleAdvance() : this.font.measure(this.start, this.length);
    }

    private TextLayout getLayout() {
        if (this.layout == null) {
            this.layout = this.measurer.getLayout(this.start, this.length);
        }

        return this.layout;
    }
}

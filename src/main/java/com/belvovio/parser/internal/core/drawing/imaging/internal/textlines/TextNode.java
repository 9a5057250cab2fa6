package com.belvovio.parser.internal.core.drawing.imaging.internal.textlines;

import com.belvovio.parser.internal.core.drawing.imaging.internal.layout.LayoutLine;
import com.belvovio.parser.internal.text.layout.TextLayout2;

/**
 * Base for laid-out lines and runs of text.
 */
public abstract class TextNode implements LayoutLine {
    protected final TextLayout2 context;

    protected TextNode(TextLayout2 context) {
        this.context = context;
    }

    /**
     * Gets the ascent of the text frame.
     *
     * @return the ascent
     */
    public float getAscent() {
        return context.getAscent();
    }

    /**
     * Gets the descent of the text frame.
     *
     * @return the descent
     */
    public float getDescent() {
        return context.getDescent();
    }

    /**
     * Gets the extra leading of the text frame.
     *
     * @return the leading
     */
    public float getLeading() {
        return context.getLeading();
    }

    /**
     * The top of the text is taken as the font size.
     */
    public float getTop() {
        return context.getFontSize();
    }

    protected float getFirstOffset() {
        return context.getBaseIndent(getLineWidth());
    }

    protected float getMiddleOffset() {
        return context.getLineAdvance(getLineWidth());
    }

    protected float getEndOffset() {
        return context.getLineAdvance(getLineWidth());
    }

    protected float getTrailingSpace() {
        // A justified style has no trailing space; otherwise it is the line height for the font
        // size minus the font size itself.
        return context.getStyle().isJustified()
                ? 0 : context.getLineHeightFor(getTop()) - getTop();
    }
}

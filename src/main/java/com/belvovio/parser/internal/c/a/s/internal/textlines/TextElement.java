/*
 * Base for laid-out text pieces that reads all of its metrics from the shared TextLayout2 context;
 * margins and indents are plain context values, while available width and height pass this
 * element's own getWidth to the context.
 */
package com.belvovio.parser.internal.c.a.s.internal.textlines;

import com.belvovio.parser.internal.c.a.s.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;

public abstract class TextElement implements LayoutElement {
    protected TextElement(TextLayout2 context) {
        this.context = context;
    }

    protected final TextLayout2 context;

    @Override
    public float getMarginLeft() {
        return context.getLineHeight();
    }

    @Override
    public float getMarginTop() {
        return context.getBaseline();
    }

    public float getIndentLeft() {
        return context.getLeading();
    }

    public float getIndentTop() {
        return context.getLineSpacing();
    }

    protected float getAvailableWidth() {
        return context.getAscentFor(this.getWidth());
    }

    protected float getAvailableHeight() {
        return context.getDescentFor(this.getWidth());
    }

    /**
     * Zero when justified; otherwise the context line height at the top indent minus that indent,
     * so 14 at indent 2 gives 12.
     */
    protected float getTrailingSpace() {
        if (context.getFormatOptions().isJustified())
            return 0f;

        return context.getLineHeightFor(this.getIndentTop()) - this.getIndentTop();
    }
}

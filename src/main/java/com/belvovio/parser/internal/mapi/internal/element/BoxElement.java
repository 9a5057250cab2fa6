/*
 * Base for text elements that hold a shared LineLayout and turn its metrics into spacing and
 * alignment offsets. Subclasses supply getWidth, and the start and end offsets are computed from
 * it, so those offsets follow whatever width the subclass reports.
 */
package com.belvovio.parser.internal.mapi.internal.element;

import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.TextElement;

public abstract class BoxElement implements TextElement {
    protected final LineLayout box;

    protected BoxElement(LineLayout box) {
        this.box = box;
    }

    public float getLeftSpace() {
        return box.getAscent();
    }

    public float getRightSpace() {
        return box.getDescent();
    }

    public float getTopSpace() {
        return box.getLeading();
    }

    public float getBottomSpace() {
        return box.getLineHeight();
    }

    protected float getStartOffset() {
        return box.getBaseOffset(getWidth());
    }

    protected float getEndOffset() {
        return box.getOffsetPlus(getWidth());
    }

    /**
     * Zero when the formatting is flushed; otherwise it is how far the layout's estimated line
     * height exceeds getBottomSpace, which is the layout's line height.
     */
    protected float getSpacingCorrection() {
        if (box.getFormatting().isFlushed()) {
            return 0.0F;
        }
        return box.estimateLineHeight(getBottomSpace()) - getBottomSpace();
    }
}

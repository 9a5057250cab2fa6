/*
 * Reads the generated content of an element's before and after pseudo-element styles. A side
 * counts as present only when its style exists and its content is neither none nor normal. The
 * value getters return that content's text, or an empty string.
 */
package com.belvovio.parser.internal.css2;

import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class InlineBounds {
    private StyledElement node;

    public InlineBounds(StyledElement node) {
        this.node = node;
    }

    public final boolean hasStart() {
        return this.node.getContext().getBeforeStyle() != null && !this.node.getContext().getBeforeStyle().getContent().isNone() && !this.node.getContext().getBeforeStyle().getContent().isNormal();
    }

    public final boolean hasEnd() {
        return this.node.getContext().getAfterStyle() != null && !this.node.getContext().getAfterStyle().getContent().isNone() && !this.node.getContext().getAfterStyle().getContent().isNormal();
    }

    /**
     * Unlike hasStart, this reads the before style without a null check, so callers test hasStart
     * first; a missing before style throws NullPointerException.
     */
    public final String startValue() {
        return !this.node.getContext().getBeforeStyle().getContent().isNone() && !this.node.getContext().getBeforeStyle().getContent().isNormal() ? this.node.getContext().getBeforeStyle().getContent().getText() : StringHelper.EMPTY;
    }

    public final String endValue() {
        return !this.node.getContext().getAfterStyle().getContent().isNone() && !this.node.getContext().getAfterStyle().getContent().isNormal() ? this.node.getContext().getAfterStyle().getContent().getText() : StringHelper.EMPTY;
    }
}

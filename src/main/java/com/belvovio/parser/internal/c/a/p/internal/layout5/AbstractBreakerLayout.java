/*
 * Models an inline box for a breaker element: initialize resolves the element's font through the
 * document's font cache and copies the element's styling onto its render node, and createLineBox
 * builds a line box from those metrics and the element's indent and font settings. layoutChildren
 * runs the inherited child layout, then registers the box style under the element's style key
 * unless suppressed is set. initialize must run first, because createLineBox, applyProperties and
 * measureText all read format.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout5;

import com.belvovio.parser.internal.c.a.p.internal.layout4.BorderUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;

public abstract class AbstractBreakerLayout extends InlineBox {
    /**
     * The same element handed to the superclass, kept here with its breaker type so its specific
     * getters can be called.
     */
    protected com.belvovio.parser.internal.c.a.p.internal.nodes.BreakerElement owner;
    protected com.belvovio.parser.internal.c.a.p.internal.fonts.FontInfo format;
    /**
     * Starts false and is not changed in this class; when true, layoutChildren skips registering
     * the style.
     */
    protected boolean suppressed = false;

    public AbstractBreakerLayout(com.belvovio.parser.internal.c.a.p.internal.nodes.BreakerElement element) {
        super(element);
        owner = element;
    }

    @Override
    public void initialize() {
        // The font must be resolved before applyProperties runs, because applyProperties reads its
        // ascent and descent.
        format = owner.getDocument().getContext().getFontCache().resolve(owner.getFontVariant());
        applyProperties(owner.getRenderNode());
    }

    @Override
    protected LineBox createLineBox(com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext context) {
        return new LineBox(format, owner.getIndentLength().resolveFor(this), owner.getLineStyle(), owner.getFontSize(), owner.getFontFamily(), owner.getFontStyle(), context.getDirection());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> void layoutChildren(LayoutListener<T> listener, com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext context) {
        super.layoutChildren(listener, context);
        if (!suppressed)
            getStyleTable().register(owner.getStyleKey(), (com.belvovio.parser.internal.c.a.p.internal.style.StyleContainer) boxStyle);
    }

    protected void applyProperties(com.belvovio.parser.internal.c.a.p.internal.elements.Element node) {
        BorderUtils.apply(node, owner.getVisualStyle());
        BorderUtils.apply(node, owner.getTextAttributes());
        BorderUtils.configure(node, owner.getClipping());
        // Extent is ascent minus descent, so an ascent of 800 and a descent of -200 give 1000.
        node.setExtent(format.getAscent() - format.getDescent());
        node.setBaseline(format.getAscent());
        BorderUtils.apply(node, format);
        node.setProperty(com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey.FONT_KEY,
                owner.getFont().getFamilyName());
        BorderUtils.apply(node, owner.getWritingStyle());
        BorderUtils.apply(node, owner.getAlignment());
    }

    /**
     * Adds up the width of each character from format, with no pairing between characters, so
     * widths 500 and 556 give 1056 for a two-character string; an empty string gives 0.
     */
    protected int measureText(String text) {
        int result = 0;
        for (int i = 0; i < text.length(); i++) {
            result += format.getCharWidth(text.charAt(i));
        }

        return result;
    }

    protected int getOffset() {
        return owner.getOffset();
    }
}

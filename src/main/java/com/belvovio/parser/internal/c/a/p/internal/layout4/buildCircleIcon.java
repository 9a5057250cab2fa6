/*
 * A block container that lays out its content around an attached BoxLayout. layout runs the base
 * layout first. It then derives an offset from the BoxLayout, puts Spacer boxes of that size
 * beside each BorderBox child, and sets the BoxLayout's height and horizontal alignment.
 * performLayout uses that offset as an indent on its first pass, while border slot 0 of the border
 * calculator is temporarily widened. layoutContent must run first, because both methods read the
 * borderCalculator it stores; without a BoxLayout from setBoxLayout, both fall back to base
 * behaviour.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderInfo2;
import com.belvovio.parser.internal.c.a.p.internal.contexts.DocumentContext;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.BoxStyle2;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.Iterator;

public class buildCircleIcon extends BlockContainerBox {
    private BoxLayout boxLayout;
    /**
     * Set in layout and read in performLayout. It can be negative or zero, and it stays 0 until
     * layout runs with a BoxLayout.
     */
    private int offset;
    private BorderCalculator borderCalculator;
    /**
     * Limits the border-slot setup and indent to the first performLayout call made while a
     * BoxLayout is attached.
     */
    private boolean initialized;

    public buildCircleIcon(DocumentContext context) {
        super(context);
    }

    @Override
    public void layoutContent() {
        this.borderCalculator = this.getLayoutEnvironment().getBorderCalculator();
        super.layoutContent();
    }

    @Override
    public <T> void performLayout(LayoutListener<T> listener, LayoutContext stopAfter) {
        this.needsBottomMargin = true;
        if (this.boxLayout != null && !this.initialized) {
            this.initialized = true;
            // Slot 0 gets a left edge summed from the insets and the BoxLayout's left value, and a
            // width of the outer width minus the left and right values. Both are reset to 0 after
            // the base layout, so the change lasts only for this pass.
            final BorderInfo2 borderInfo = this.borderCalculator.getBorderInfo(0);
            borderInfo.left = this.borderCalculator.getBaseInsetX(false) + this.borderCalculator.getBoxInsetX(false, this)
                    + this.boxLayout.hasFloatingSibling().left.getValue() + this.boxLayout.resetLayoutFlags();
            borderInfo.width = this.boxLayout.getOuterWidth() - this.boxLayout.hasFloatingSibling().left.getValue() - this.boxLayout.hasFloatingSibling().right.getValue();
            final BoxStyle2 clonedStyle = new BoxStyle2();
            // Clears the current style so that only the fresh indent style, if any, applies.
            this.setStyle((StyleBase) null);
            // With a zero or negative offset, no indent style is added and the style stays
            // cleared.
            if (this.offset > 0) {
                clonedStyle.setIndent(this.offset);
                this.applyStyle(clonedStyle);
                this.mcuRowCount.addStyle(clonedStyle);
            }
            super.performLayout(listener, stopAfter);
            borderInfo.left = 0;
            borderInfo.width = 0;
        }
        else {
            if (this.boxLayout != null) {
                // Later passes with a BoxLayout ask for a top margin instead of redoing the setup.
                this.needsTopMargin = true;
            }
            super.performLayout(listener, stopAfter);
        }
        // Borders are applied when there is no last child position, when its index is negative, or
        // when prepareLayout returns true for it.
        if (this.lastChildPosition == null || this.lastChildPosition.getIndex() < 0 || this.prepareLayout(this.lastChildPosition)) {
            if (this.blockLayout != null) {
                BorderUtils.applyBorders(this.blockLayout, this.getLayoutEnvironment().getBorderCalculator(), true, false, true, true, this);
            }
        }
    }

    @Override
    public GenericList<LayoutBox> layout(LayoutContext childLayoutContext, final int block) {
        final GenericList<LayoutBox> lboxes = super.layout(childLayoutContext, block);
        if (this.boxLayout == null) {
            return lboxes;
        }
        final int width = this.boxLayout.isListDisplay();
        // Integer division truncates, so width 40 with a base Y inset of 10 gives (40 - 10) / 2 =
        // 15.
        this.offset = (width - this.borderCalculator.getBaseInsetY(false)) / 2;
        GenericList<LayoutBox> result = new GenericList<LayoutBox>();
        // Border boxes get a spacer on the side they are attached to
        Iterator<LayoutBox> iterator = lboxes.iterator();
        try {
            while (iterator.hasNext()) {
                final LayoutBox box = iterator.next();
                final BorderBox borderBox = TypeHelper.castOrNull(box, BorderBox.class);
                // Leading border boxes get the spacer before them and other border boxes get it
                // after. Non-border boxes pass through with no spacer.
                if (borderBox != null && borderBox.isLeading()) {
                    result.addItem(new Spacer(this.offset, null, true));
                }
                result.addItem(box);
                if (borderBox != null && !borderBox.isLeading()) {
                    result.addItem(new Spacer(this.offset, null, true));
                }
            }
        }
        finally {
            // Runs even if the loop throws, so an iterator that can be disposed is always
            // released.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        int top = -this.borderCalculator.getBoxInsetY(false, this) - this.borderCalculator.getBaseInsetY(false) + this.boxLayout.hasFloatingSibling().top.getValue();
        // A negative offset is subtracted, which raises top. Otherwise top drops by width/2 minus
        // inset/2, each half truncated: width 40 and inset 10 give 20 - 5 = 15.
        if (this.offset < 0) {
            top -= this.offset;
        }
        else {
            top -= width / 2 - this.borderCalculator.getBaseInsetY(false) / 2;
        }
        this.boxLayout.setHeight(top);
        int align = 0;
        final BoxLayout boxLayout = this.boxLayout;
        // Codes 23 and 251 shift by half the spare container width, 120 by all of it, and any
        // other code by 0. For example, container 300 and outer 200 give 50 or 100.
        switch (boxLayout.getStyle().getAlignment()) {
            case 23:
            case 251: {
                align = (boxLayout.getContainerWidth() - boxLayout.getOuterWidth()) / 2;
                break;
            }
            case 120: {
                align = boxLayout.getContainerWidth() - boxLayout.getOuterWidth();
                break;
            }
            default: {
                align = 0;
                break;
            }
        }
        this.boxLayout.setWidth2(align);
        return result;
    }

    public void setBoxLayout(final BoxLayout boxLayout) {
        this.boxLayout = boxLayout;
    }
}

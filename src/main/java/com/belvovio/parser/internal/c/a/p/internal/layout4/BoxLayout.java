/*
 * Holds a box's width and height and the border and position settings it reads from the layout
 * environment during layout. layoutContent caches those settings, tells the owner of its layout
 * node if that owner is a LayoutListener, and then runs the inherited layout, so the getters that
 * read the cached settings depend on that call having run.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.borders.BorderWidths;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.style.LayoutStyle;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class BoxLayout extends BlockContainerBox {
    private int width;
    private int height;
    private BorderCalculator lineBreakSettings;
    private BorderWidths frameSettings;

    public BoxLayout(LayoutStyle style) {
        super(style);
    }

    @Override
    protected ErrorLogger buildLineSpacing() {
        // Uses whatever width and height have been set at the time of the call.
        return new ErrorLogger(this.width, this.height);
    }

    @Override
    public boolean isBox() {
        return true;
    }

    @Override
    public void layoutContent() {
        // Both settings are assigned only here, so hasFloatingSibling and isListDisplay see null
        // until layoutContent has run.
        this.lineBreakSettings = getLayoutEnvironment().getBorderCalculator();
        this.frameSettings = getLayoutEnvironment().getPositionInfo();

        // safeCast yields null when the owner is not a LayoutListener, and the listener is then
        // skipped.
        LayoutListener layoutListener = TypeHelper.safeCast(getLayoutNode().getOwner(), LayoutListener.class);
        if (layoutListener != null) {
            layoutListener.onLayout(this);
        }

        super.layoutContent();
    }

    public int getInnerBox() {
        // Returns the stored height.
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int resetLayoutFlags() {
        // Returns the stored width; no flags are touched.
        return this.width;
    }

    /**
     * Sets the width of the box.
     */
    public void setWidth2(int width) {
        this.width = width;
    }

    public BorderWidths hasFloatingSibling()
    {
        return this.frameSettings;
    }

    /**
     * Top position plus the border offset and the top and bottom frame sizes.
     */
    public int isListDisplay()
    {
        // Needs layoutContent to have run first, because lineBreakSettings and frameSettings are
        // only set there; for example, top 10, offset 2 and frame sizes 1 and 3 give 16.
        return getPosition().top + lineBreakSettings.getBorderOffset(false, this) + this.frameSettings.top.getSize() + this.frameSettings.bottom.getSize();
    }
}

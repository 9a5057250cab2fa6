/*
 * Lays out a page as a single area with no splitting or scaling. Every collected element is
 * normalized and placed into one PageArea sized to the page, which then gets the background and is
 * added to the content collection.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.drawing.ContainerNode;
import com.belvovio.parser.internal.export.html.internal.margins.PageMargins;
import com.belvovio.parser.internal.c.a.n.internal.linq.ElementCollection;
import com.belvovio.parser.internal.export.html.internal.layout.LayoutElement;
import com.belvovio.parser.internal.export.html.internal.layout.PageArea;

/**
 * Handles simple page layout operations.
 * Positions document elements within page boundaries and applies background colors.
 */
class SimplePageLayout extends PageLayoutBase {

    @Override
    public void layoutPage(ElementCollection contentArea, Page page, ContainerNode textBlock) {
        // Size type 0 uses the outer size, and any other value uses the inner size.
        textBlock.setLocation(
                page.getSizeType() == 0 ? page.getOuterSize() : page.getInnerSize());

        // The area has offset 0 and the page's own margins, passed in top, left, right, bottom
        // order.
        PageArea containerArea = new PageArea(textBlock.getLocation(), 0f, new PageMargins(
                page.getMargin().getTop(),
                page.getMargin().getLeft(),
                page.getMargin().getRight(),
                page.getMargin().getBottom()));

        Iterable<LayoutElement> normalizedItems = this.normalizePositionWithOffset(
            this.collectItems(textBlock),
            page.getRelativePosition().getY());

        for (LayoutElement item : normalizedItems) {
            item.placeIn(containerArea);
        }

        this.drawBackground(containerArea, page.getBackgroundColorInternal(), containerArea.getSize());
        contentArea.addItem2(containerArea);
    }
}

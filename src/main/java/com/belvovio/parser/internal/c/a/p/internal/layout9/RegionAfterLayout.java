/*
 * Builds the after region's rectangle in the page content area, anchored to the bottom with a
 * thickness from a resolved extent node, and reports the region's names and type id.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout9;

import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.layoutmodel.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layoutmodel.Point2;
import com.belvovio.parser.internal.c.a.p.internal.layout2.SyntaxNode;

public class RegionAfterLayout extends RegionLayoutBase {
    public RegionAfterLayout(SyntaxNode o) {
        super(o);
    }

    @Override
    public RectangleF2 layoutRegion(Point2 availPageContSize) {
        LayoutNode first = getInlineExtentNode(0);
        LayoutNode second = getBlockExtentNode(0);
        RectangleF2 region = new RectangleF2();
        LayoutNode prevReg;
        // Vertical writing modes place the after-region along the side instead of the bottom
        switch (getWritingMode().getId()) {
            case 205:
            case 140:
                prevReg = second;
                // In these modes the width is the resolved inline extent and the height is the
                // available width, with y still offset up from the bottom.
                region = new RectangleF2(0, availPageContSize.y - getLengthResolver().resolveLength(first), getLengthResolver().resolveLength(first), availPageContSize.x);
                break;
            default:
                prevReg = first;
                // Full content width and block-extent height; for a 600 by 800 area with a 50
                // extent this gives (0, 750, 600, 50).
                region = new RectangleF2(0, availPageContSize.y - getLengthResolver().resolveLength(second), availPageContSize.x, getLengthResolver().resolveLength(second));
                break;
        }
        if (getPrecedence() == 48)
            applyPrecedence(region.getLocation(), DxfValueList.getDefaultValue(), prevReg);
        return region;
    }

    @Override
    public String getXslName() {
        return "xsl-region-after";
    }

    @Override
    public String getRegionName() {
        return "region-after";
    }

    @Override
    public int getTypeId() {
        return 56;
    }
}

/*
 * A layout block whose children are text lines and rendered image nodes, appended in call order.
 * Lines come from the context's line factory and images from RenderedNodeFactory, and copyBlock
 * gives an empty block with the same layout settings.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.textlayout;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.LayoutBlock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.LayoutLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.layout.RenderedNodeFactory;

/**
 * Layout block holding text lines and rendered nodes.
 */
public class TextBlock extends LayoutBlock {

    public TextBlock(float width, Margins margins, LayoutContext context) {
        super(width, margins, context);
    }

    @Override
    public SizeF2 getSize() {
        // Width is the fixed block width; height comes from the base block.
        return new SizeF2(width, getHeight());
    }

    /**
     * Adds new line.
     *
     * @param lineHeight Line height
     * @return New line
     */
    public LayoutLine addLine(float lineHeight, Margins margins) {
        LayoutLine line = context.getLineFactory().createLine(margins, lineHeight, this);
        addChild(line);
        return line;
    }

    public RenderedNode addPortion(RasterImage2 image, Margins margins) {
        RenderedNode node = RenderedNodeFactory.create(image, margins);
        addChild(node);
        return node;
    }

    @Override
    public LayoutBlock copyBlock() {
        // Children are not copied. The new block's location is set to this block's location, and
        // override margins, when present, replace the copied margins.
        TextBlock block = new TextBlock(width, getMargins(), context);
        block.copyLocationTo(getLocation());
        if (getOverrideMargins() != null)
            block.copyMarginsTo(getOverrideMargins());

        return block;
    }
}

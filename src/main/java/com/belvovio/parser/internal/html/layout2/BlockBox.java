/*
 * Defines the abstract block-level layout node and a static driver that walks a LayoutBuilder over
 * its input, offering each position to a list of block children. Positions that no child completes
 * go to skip, which in LayoutBuilder copies the current glyph into the output. The builder's build
 * result is returned. create starts this walk with a fresh builder and no position limit.
 */
package com.belvovio.parser.internal.html.layout2;

import com.belvovio.parser.internal.core.engine.port.internal.context.BrowsingContext;
import com.belvovio.parser.internal.core.engine.port.internal.context.MatchContext;
import com.belvovio.parser.internal.core.engine.port.internal.util.TypeHelper;

public abstract class BlockBox extends LayoutNode implements BlockContent {

    public BlockBox(String text, int field, int flags, int options, byteWriter writer) {
        super(text, field, flags, options, writer);
    }

    /**
     * Children are tried in array order, and the first whose processBlock returns true ends the
     * attempt for that position. With a field of -1, count is never set, so every position stays
     * open to matching.
     */
    public static BrowsingContext matchBlockChildren(LayoutBuilder builder, BlockBox[] children, int field) {
        final int pos = builder.getPosition();
        int count = 0;
        while (builder.hasNext()) {
            boolean matched = false;
            // a non-negative field allows one successful match, at that distance from the start
            if (count == 0 && builder.canMatch()) {
                for (int i = 0, n = children.length; !matched && i < n; i++) {
                    if (field < 0)
                        matched = builder.processBlock(children[i]);
                    else if (builder.getPosition() == pos + field) {
                        matched = builder.processBlock(children[i]);
                        if (matched)
                            count = 1;
                    }
                }
            }
            // The skip is left out only when a child matched and the builder reports it is done,
            // so a consumed position does not also have its glyph copied.
            if (!matched || !builder.isDone())
                builder.skip();
            builder.advance();
        }
        return builder.build();
    }

    public static BrowsingContext create(BrowsingContext context, String source, String offset, String name, BlockBox[] children, MatchContext parent) {
        return matchBlockChildren(new LayoutBuilder(context, source, offset, name, parent), children, -1);
    }

    //region LayoutNode

    @Override
    public int getType() {
        return Elements.BLOCK_BOX;
    }

    @Override
    public String getName() {
        return BlockNames.nameOf(getNodeId());
    }

    @Override
    public boolean matchesType(LayoutNode node) {
        return TypeHelper.isAssignable(node, BlockBox.class);
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public boolean layout(final LayoutBuilder layout) {
        // The base box lays out nothing, so processBlock returns false for a box that does not
        // override this.
        return false;
    }

    //endregion
}

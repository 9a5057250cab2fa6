/*
 * Defines the abstract inline layout node and a static driver that steps an InlineMatcher through
 * its input, offering each position to the inline children in array order. Positions that no child
 * completes are skipped before advancing. The result is the matcher's own isMatched verdict rather
 * than a built context. create runs this walk from a new matcher with no position limit.
 */
package com.belvovio.parser.internal.html.layout2;

import com.belvovio.parser.internal.core.engine.port.internal.context.BrowsingContext;
import com.belvovio.parser.internal.core.engine.port.internal.context.MatchContext;
import com.belvovio.parser.internal.core.engine.port.internal.util.TypeHelper;

public abstract class InlineBox extends LayoutNode implements InlineContent {

    protected InlineBox(String type, int offset, int flags, int options, byteWriter writer) {
        super(type, offset, flags, options, writer);
    }

    /**
     * With a field of 2 and a start position of 10, children are tried only while getPosition() is
     * 12. A success there sets count to 1, so no later position is tried.
     */
    public static boolean matchInlineChildren(InlineMatcher context, InlineBox[] children, int field) {
        final int pos = context.getPosition();
        int count = 0;
        while (context.hasNext()) {
            boolean matched = false;
            // a non-negative field allows one successful match, at that distance from the start
            if (count == 0 && context.canMatch()) {
                for (int i = 0, n = children.length; !matched && i < n; i++) {
                    if (field < 0)
                        matched = context.matchChild(children[i]);
                    else if (context.getPosition() == pos + field) {
                        matched = context.matchChild(children[i]);
                        if (matched)
                            count = 1;
                    }
                }
            }
            // The skip is omitted only when a child matched and the matcher reports it is done.
            if (!matched || !context.isDone())
                context.skip();
            context.advance();
        }
        return context.isMatched();
    }

    public static boolean create(BrowsingContext context, String source, String offset, String name, int repeat, InlineBox[] children, int[] flags, int[][] value, MatchContext parent) {
        return matchInlineChildren(new InlineMatcher(context, source, offset, name, repeat, flags, value, parent), children, -1);
    }

    //region LayoutNode

    @Override
    public int getType() {
        return Elements.INLINE_BOX;
    }

    @Override
    public String getName() {
        return DxfValueList.nameOf(getNodeId());
    }

    @Override
    public boolean matchesType(LayoutNode node) {
        return TypeHelper.isAssignable(node, InlineBox.class);
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public boolean matches(final InlineMatcher context) {
        // The base inline node never reports a match.
        return false;
    }

    //endregion
}

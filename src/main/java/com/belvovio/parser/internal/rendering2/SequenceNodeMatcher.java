/*
 * Node matcher that, besides whatever the base matcher accepts for copying, also accepts a type-32
 * node that sits beside the anchor's container.
 */
package com.belvovio.parser.internal.rendering2;

final class SequenceNodeMatcher extends NodeMatcher
{
    private FloatingShape anchor;

    SequenceNodeMatcher(CharsetConverter context, FloatingShape anchor) {
        super(context);
        this.anchor = anchor;
    }

    @Override
    protected final boolean copyWith(NodeMatcher destination, MathParent matchedNode) {
        return super.copyWith(destination, matchedNode) || this.isTerminator(matchedNode);
    }

    private boolean isTerminator(MathParent matchedNode) {
        if (matchedNode.getNodeType() != 32) {
            return false;
        } else {
            // The cast throws ClassCastException if the anchor's container is not a Container2;
            // with no container at all, any type-32 node counts as a terminator.
            Container2 closest = (Container2) this.anchor.getContainer();
            if (closest == null) {
                return true;
            } else {
                FormatHolder parentForm = matchedNode.getParentNode();
                // True for a node that shares the container's parent, except the container itself.
                return parentForm == (FormatHolderNode) closest.getParentNode() && closest != matchedNode;
            }
        }
    }
}

/*
 * Walks a copied cursor from a layout source's start toward its end, and tryBreak reports whether
 * a break can be taken at the cursor's current place. The cursor is created on the first tryBreak
 * and kept between calls; reset discards it so the next call starts again from the source start.
 */
package com.belvovio.parser.internal.rendering2;

final class BreakChecker
{
    private LayoutSource source;
    private LayoutNode currentNode;

    BreakChecker(LayoutSource source)
    {
        this.source = source;
    }

    /**
     * Returns false for a closed or empty source and whenever the cursor sits on the source end. A
     * single-node source breaks at once on the first call. A step that lands on a boundary is
     * followed by one more step. A step that reaches the end still succeeds if the cursor is at
     * the end of a composite node.
     */
    final boolean tryBreak(boolean isBreakRequested)
    {
        if (!this.source.isClosed() && !this.source.isEmpty())
        {
            if (this.currentNode == null)
            {
                this.currentNode = this.source.getStart().copy();
                if (this.source.isSingleNode())
                    return true;
            }

            if (this.isNodeBreak())
                return false;

            boolean canContinue = this.currentNode.moveNext(null, true, true, true, !isBreakRequested, true);
            if (canContinue && !this.isNodeBreak())
            {
                if (this.currentNode.isAtBoundary())
                    canContinue = this.currentNode.moveNext(null, true, true, true, !isBreakRequested, true);
            }

            if (!canContinue)
                return false;
            else if (!this.isNodeBreak())
                return true;
            else if (this.currentNode.isAtEnd() && this.currentNode.getNode().isComposite())
                return true;

            return false;
        }

        return false;
    }

    final void reset()
    {
        this.currentNode = null;
    }

    private boolean isNodeBreak()
    {
        return this.source.getEnd().isSamePosition(this.currentNode);
    }

    final LayoutNode getCurrentNode()
    {
        return this.currentNode;
    }
}

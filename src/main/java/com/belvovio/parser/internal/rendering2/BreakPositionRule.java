/*
 * Decides whether math content may break at a container. allowsBreakAt accepts a container by its
 * type code: two codes defer to a settings flag and one requires a single-column list. canBreakAt
 * finds the enclosing Container2 and narrows it with findSplitCandidate, which needs keep-together
 * to be set. It may lift the next node to its group's owner, then defers through canBreakInGroup
 * and isBreakAllowed to the inherited checkBreakAllowed.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class BreakPositionRule extends BreakRule
{
    @Override
    final boolean allowsBreakAt(final MathContainer mathContainer) {
        // Any type code not listed yields false.
        switch (mathContainer.getType()) {
            case 16: {
                return mathContainer.getSettings().isEnabled();
            }
            case 2048: {
                return mathContainer.getSettings().isEnabled();
            }
            case 2: {
                return true;
            }
            case 16384: {
                // The break is allowed only when the list at child index 2 has a format describing
                // exactly one column.
                final NodeList3 nodeList = (NodeList3)mathContainer.getChild(2);
                final DocumentContext2 context = (DocumentContext2)nodeList.getFormat();
                return ((ColumnProperties)context.getProperties()).getColumnsCount() == 1;
            }
            default: {
                return false;
            }
        }
    }
    
    @Override
    final boolean canBreakAt(final MathParent mathParent, final boolean b) throws Exception {
        Container2 container;
        // Without an enclosing Container2 there is nothing to split, so the rule refuses.
        if ((container = NodeUtils.<Container2>findNodeOfType(mathParent, Container2.class)) == null) {
            return false;
        }
        if ((container = findSplitCandidate(container)) == null) {
            return false;
        }
        MathParent next = mathParent.getNextNode();
        // For a block container, with b set and the next node's owner of type 16, the check moves
        // from the inner node to the owner of that group.
        if (container.isBlockContainer() && b && next.getOwner().getType() == 16) {
            next = (GroupOwnerNode)((MathGroupNode)next.getOwner()).getOwner();
        }
        return this.canBreakInGroup(container, next, b);
    }
    
    @Override
    final boolean canBreakInGroup(final MathGroupNode mathGroupNode, final MathParent mathParent, final boolean b) throws Exception {
        // The group and next node are ignored, so the answer depends only on b.
        return this.isBreakAllowed(b);
    }
    
    @Override
    final boolean isBreakAllowed(final boolean b) {
        return this.checkBreakAllowed(b);
    }
    
    @Override
    final boolean isUnconditional() {
        return true;
    }
    
    /**
     * Returns null when no split is possible, otherwise the container or its next sibling.
     */
    private Container2 findSplitCandidate(final Container2 container) throws Exception {
        final CharsetConverter owner = container.getOwner();
        final ParagraphProperties2 format = (ParagraphProperties2)container.getFormat();
        final boolean keepTogether = ((ParagraphSettings)format.getProperties()).isKeepTogether();
        if (!keepTogether || hasBlockingFlag(container) || isExcluded(container)) {
            return null;
        }
        // Inside a non-outer parent only the container itself is tested and no sibling is
        // examined.
        if (!container.getParent().isOuter()) {
            return isBreakable(container) ? container : null;
        }
        final Container2 next = (Container2)container.getNextSibling();
        if (next == null) {
            return container;
        }
        // A sibling with a different owner is never chosen, so the current container is kept.
        if (next.getOwner() != owner) {
            return container;
        }
        return (isBreakable(next) && !isSameColumnWidth(next)) ? next : container;
    }
    
    private static boolean isSameColumnWidth(final Container2 container) {
        // Only unspanned lists of owner type 2 are checked, and the next list must be non-empty.
        // For example, column widths {200, 200} at columnIndex 1 compare equal, which rejects the
        // sibling.
        if (container.getOwner().getType() == 2 && !((NodeList3)container.getOwner()).isSpanned()) {
            final NodeList3 nodeList = (NodeList3)container.getOwner();
            final int columnIndex = nodeList.getColumnIndex();
            final int[] columnWidths = ((ColumnProperties)((DocumentContext2)nodeList.getFormat()).getProperties()).getColumnWidths();
            return !((NodeList3)nodeList.getNextSibling()).isEmpty() && columnWidths[columnIndex - 1] == columnWidths[columnIndex];
        }
        return false;
    }
    
    private static boolean isBreakable(final Container2 container) {
        return container != null && (container.isSectionStart() || container.isBlockContainer());
    }
    
    private static boolean hasBlockingFlag(final Container2 container) {
        // Outer containers, and containers whose parent is last in its section, block the split.
        return container.isOuter() || ((Container2)container.getParent()).isLastInSection();
    }
}

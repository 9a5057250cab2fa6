/*
 * Layout node for a MathElement, supplying its start index, offset, next sibling and type codes to
 * the MathNodeBase machinery. computeOffset asks getSplitIndex for the split mode of the relevant
 * document layout. Mode 1 yields an offset measured back from the element's end, using
 * getEffectiveOffset, which may add a container's footnote-area height. Any other mode defers to
 * NumberListParser. reorderSiblings splices a list of footnote lines into one linked chain and
 * resets the node's first and last units around it.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

import java.util.ArrayList;

final class MathElementNode extends MathNodeBase {
    @Override
    final int getMaxDepth() {
        return 0x100; // 256
    }

    @Override
    final int getStartIndex() throws Exception {
        return getElement().getStartIndex();
    }

    @Override
    final int computeOffset() throws Exception {
        MathElement element = (MathElement) getElement();
        // Split mode 1 measures from the element's end; any other mode uses NumberListParser's
        // default offset.
        if (getSplitIndex(element) == 1) {
            int offset = getEffectiveOffset(element);
            // Example: with element end 100 and effective offset 30, num is 70. If this node's end
            // index is 60 (70 >= 60) or the layout is final, the result is 100 - 60 = 40. An end
            // index of 80 keeps 30.
            int num = element.getEndIndex() - offset;
            if (getSettings().isFinalLayout() || num >= getEndIndex()) {
                return element.getEndIndex() - getEndIndex();
            }
            return offset;
        } else {
            return NumberListParser.getDefaultOffset(element, true);
        }
    }

    @Override
    final CharsetConverter findNextSibling() throws Exception {
        MathElement element = (MathElement) getElement();
        // Nested elements move to their next sibling and other elements to the next element in
        // sequence. The owner MathTree maps that element back to its node.
        return ((MathTree) getOwner()).getNode(element.isNested() ? (MathElement) element.findNextSibling() : (MathElement) element.getNext(), true);
    }

    /**
     * The three type codes are the consecutive constants 12, 13 and 14 (0x0E).
     */
    @Override
    protected final int getTypeCodeA() {
        return 12;
    }

    @Override
    protected final int getTypeCodeB() {
        return 13;
    }

    @Override
    protected final int getTypeCodeC() {
        return 0x0E;
    }

    @Override
    protected final boolean isEquivalentToParent() {
        // In a final layout this node is never treated as equivalent to its parent.
        if (getSettings().isFinalLayout()) {
            return false;
        }
        MathElement element = (MathElement) getElement();
        // Only elements that MathValidator judges standalone can be equivalent; after that, a
        // layout without columns is always equivalent.
        if (!MathValidator.isStandalone(element)) {
            return false;
        }
        // Владелец первой строки должен совпадать с владельцем элемента.
        return !getElement().getOwner().getSettings().hasColumns()
                || (DocumentContext2) ((MathElement) SpanBase.findSpan(element.getContainingLine().getFirst()).getAncestor(2))
                                  .getOwner() == (DocumentContext2) element.getOwner();
    }

    /**
     * Starts from the element's own offset. When the last child resolves to a container and the
     * owner's layout has at most one root node, it adds the container's footnote-area height if
     * the layout is final or the container holds a FootnoteSpan. Example: offset 10 and footnote
     * area 4 give 14 in a final layout and 10 in a non-final layout with no footnote spans.
     */
    static int getEffectiveOffset(MathElement element) throws Exception {
        int offset = element.getOffset();
        LayoutNode2 node = resolveTargetNode(element);
        Container2 container = NodeUtils.asType(node, Container2.class);
        if (container != null && ((LayoutInfo) ((DocumentContext2) element.getOwner()).getLayout()).getRootNodes().length <= 1) {
            boolean isSpecial = Container2.containsNodeOfType(container, FootnoteSpan.class);
            boolean first = !element.getSettings().isFinalLayout();
            if (!first || isSpecial) {
                offset += container.getFootnoteArea().getHeight();
            }
        }
        return offset;
    }

    private int getSplitIndex(MathElement element) throws Exception {
        // When the owner document is not fixed, the layout is final and there is exactly one root
        // node, the mode comes from the document that owns the element above the first unit of the
        // element's line. Otherwise it comes from the element's own document.
        if (!((DocumentContext2) element.getOwner()).isFixed() && getSettings().isFinalLayout()) {
            if (((LayoutInfo) ((DocumentContext2) element.getOwner()).getLayout()).getRootNodes().length == 1) {
                return ((LayoutInfo) ((DocumentContext2) ((MathElement) SpanBase.findSpan(element.getContainingLine().getFirst()).getAncestor(2))
                                                    .getOwner()).getLayout()).getSplitMode();
            }
        }
        return ((LayoutInfo) ((DocumentContext2) element.getOwner()).getLayout()).getSplitMode();
    }

    private static LayoutNode2 resolveTargetNode(MathElement element) throws Exception {
        // The element's last child. A non-empty wrapper container (node type 0x20) is looked
        // through to its inner node, so the footnote checks see the wrapped content.
        LayoutNode2 node = (MathParent) element.getLast();
        if (node != null && node.getNodeType() == 0x20) // 32
        {
            Container2 container = (Container2) node;
            if (container.isWrapper() && !container.isEmpty()) {
                return node.getInner();
            }
        }

        return node;
    }

    /**
     * Связывает строки из списка в одну непрерывную цепочку и встраивает её на место этого узла.
     */
    final void reorderSiblings(ArrayList<FootnoteSpan> list) {
        // An empty list leaves the chain and the node's bounds untouched.
        if (list.size() == 0) {
            return;
        }

        // These are the units just outside the node's current first and last units, kept so the
        // chain can be reattached after the splice.
        ChildNode buRight = (ChildNode) ((ChildNode) getFirst()).getPrevious();
        ChildNode bBuLeft = (ChildNode) ((ChildNode) getLast()).getNext();

        boolean multiList = false;

        // Each adjacent pair of lines is joined last unit to first unit unless already linked, and
        // multiList records whether any link changed. Example: with lines A, B and C where B
        // already follows A, only B's last unit is linked to C's first unit, and multiList becomes
        // true.
        for (int i = 0; i < list.size() - 1; i++) {
            SpanBase sFuLeft = (LineSpan) list.get(i).getLine();
            SpanBase sBuRight = (LineSpan) list.get(i + 1).getLine();
            ((ChildNode) sFuLeft.getFirst()).getElement();
            ((ChildNode) sBuRight.getFirst()).getElement();
            if ((ChildNode) ((ChildNode) sFuLeft.getLast()).getNext() != (ChildNode) sBuRight.getFirst()) {
                ((ChildNode) sFuLeft.getLast()).setNext((ChildNode) sBuRight.getFirst());
                ((ChildNode) sBuRight.getFirst()).setPrevious((ChildNode) sFuLeft.getLast());
                multiList = true;
            }
        }

        // If every line already followed the previous one, the node's first and last units stay as
        // they were.
        if (!multiList) {
            return;
        }

        // The node's last unit becomes the last unit of the last line, and it is linked to
        // whatever followed the old last unit.
        ChildNode buLeft = (ChildNode) ((LineSpan) list.get(list.size() - 1)
                                            .getLine()).getLast();
        setLast((LayoutNode2) buLeft);
        getLast().setNext(bBuLeft);
        if (bBuLeft != null) {
            bBuLeft.setPrevious(getLast());
        }

        // How the front of the chain is rewired depends on whether the span holding the current
        // first unit belongs to this element (its ancestor 2 is the element).
        FootnoteSpan container = (FootnoteSpan) SpanBase.findSpan((ChildNode) getFirst());
        ChildNode cell = (ChildNode) ((LineSpan) list.get(0)
                             .getLine()).getFirst();
        if (container.getAncestor(2) == getElement()) {

            // The node now starts at the first line's first unit, linked back to the unit that
            // preceded the old first unit.
            setFirst(cell);
            getFirst().setPrevious(buRight);
            if (buRight != null) {
                buRight.setNext(getFirst());
            }
        } else {
            // Ищем первую единицу, строка которой принадлежит этому элементу.
            ChildNode u;
            // Precondition: such a unit must be reachable by following next links from the current
            // first unit.
            for (u = (ChildNode) getFirst();
                 ((LineSpan) u.getOwner()).getOwnerSpan().getAncestor(2) != getElement(); u = (ChildNode) u.getNext()) {
            }

            // The unit before the found one is linked to the first line's first unit, while the
            // node's own first reference stays unchanged.
            ChildNode oldB = (ChildNode) u.getPrevious();
            oldB.setNext(cell);
            cell.setPrevious(oldB);
        }
    }
}

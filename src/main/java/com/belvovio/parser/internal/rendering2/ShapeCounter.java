/*
 * Counts containers by walking a layout tree and keeping one running total in a shared RefInt that
 * every call adds to. count() walks the context's first item list and its following siblings, and
 * countChildren scans each item list's children. Kind 32 nodes are containers and add one when
 * isCountable accepts them. Kind 64 nodes are entered through their floating shape's child list.
 * Any other node that is an item list is recursed into, except an empty math group. A deep count
 * also walks the primary and secondary holders and looks inside containers, while a shallow count
 * covers only the context's lists.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.rendering2.ref.RefInt;

// Counts the countable containers of the context and, unless shallow, of the
// primary and secondary holders, descending into nested items.
final class ShapeCounter
{
    private CounterSource source;
    /**
     * When true, count() skips both holders and countChildren does not recurse into containers, so
     * nested containers are not reached.
     */
    private boolean shallow;

    ShapeCounter(CounterSource source, boolean shallow)
    {
        this.shallow = shallow;
        this.source = source;
    }

    /**
     * The holder totals land on top of the context total because the same RefInt keeps
     * accumulating. Example: the context has 2 countable containers, the primary 1 and the
     * secondary none, so the result is 3, or 2 when shallow.
     */
    final int count()
        throws Exception
    {
        RefInt counter = new RefInt(0);
        // If the context has no first child, the sibling walk stops at once and the context
        // contributes 0.
        countSiblings((ContextItemList) source.getContext().getFirstChild(), counter);
        int result = counter.get();
        if (!shallow)
        {
            counter.set(result);
            countHolder(source.getPrimary(), counter);
            counter.set(counter.get());
            countHolder(source.getSecondary(), counter);
            result = counter.get();
        }

        return result;
    }

    /**
     * A null holder, or one with no inner node, adds nothing; otherwise the inner node's first
     * child starts a sibling walk.
     */
    private void countHolder(Holder parent, RefInt counter)
        throws Exception
    {
        if (parent == null || parent.getInner() == null)
        {
            return;
        }

        countSiblings((ItemList) parent.getInner().getFirstChild(), counter);
    }

    /**
     * Follows getNextItem from the given list until it returns null, scanning each list's children
     * along the way.
     */
    private void countSiblings(ItemList siblings, RefInt counter)
        throws Exception
    {
        ItemList sibling = siblings;
        while (sibling != null)
        {
            countChildren(sibling, counter);
            sibling = (ItemList) sibling.getNextItem();
        }
    }

    private void countChildren(ItemList parent, RefInt counter)
        throws Exception
    {
        LayoutNode2 child = parent.getFirstChild();
        while (child != null)
        {
            switch (child.getKind())
            {
                // A container is counted on its own merits, and its children are scanned only in a
                // deep count, so containers nested inside containers are counted only then.
                case 32:
                    Container2 container = (Container2) child;
                    if (isCountable(container))
                    {
                        counter.set(counter.get() + 1);
                    }

                    if (!shallow)
                    {
                        countChildren(container, counter);
                    }

                    break;

                case 64:
                    // The node is cast with NodeUtils.asType, so a kind 64 node that is not a
                    // FloatingShape is skipped without error.
                    FloatingShape floatingShape = (FloatingShape) NodeUtils.asType(child, FloatingShape.class);
                    if (floatingShape != null)
                    {
                        // A null child list means there is nothing inside the shape to scan;
                        // otherwise each entry is treated as an item list.
                        ChildList children = floatingShape.getChildren(false);
                        if (children != null)
                        {
                            LayoutNode2 subChild = children.getFirstChild();
                            while (subChild != null)
                            {
                                countChildren((ItemList) subChild, counter);
                                subChild = subChild.getNext();
                            }
                        }
                    }

                    break;
                    
                default:
                    // Empty math groups are not descended into.
                    if (child.getKind() != 16 || !((MathGroupNode) child).isEmptyGroup())
                    {
                        // Nodes that are not item lists have no children to scan and are skipped.
                        ItemList itemList = (ItemList) NodeUtils.asType(child, ItemList.class);
                        if (itemList != null)
                        {
                            countChildren(itemList, counter);
                        }
                    }

                    break;
            }

            child = child.getNext();
        }
    }

    /**
     * Only story types 1, 2, 3 and 5 can count; any other type returns false. For types 2, 3 and
     * 5, visibility alone decides.
     */
    private static boolean isCountable(Container2 container)
        throws Exception
    {
        boolean result = false;
        switch (container.getStoryInfo().getStoryType())
        {
            case 2:
            case 3:
            case 5:
                result = container.isVisible();
                break;

            case 1:
                MathGroupNode math = container.getMath();
                if (math != null)
                {
                    // A container holding math is counted only when its math group is not empty
                    // and it is visible.
                    result = !math.isEmptyGroup() && container.isVisible();
                }
                else 
                {
                    // Without math, a visible container counts when any one holds: its format
                    // holder has a format value, it has a next item, hasOtherContent finds a
                    // portion, or its renderable's format id passes FormatChecks.isIgnored. If
                    // none holds, it does not count.
                    result = (((FormatHolder) container.getFormatHolder()).getFormatValue() != null || container.getNextItem() != null || hasOtherContent(container) || FormatChecks.isIgnored(container.getRenderable(true, true).getFormatId())) ?
                        container.isVisible():
                        false;
                }
                break;
        }

        return result;
    }

    /**
     * Returns true at the first child portion that is neither an ExcludedPortion nor of an ignored
     * format. An empty container, or one holding only such portions, returns false. Every child is
     * cast to Portion.
     */
    private static boolean hasOtherContent(Container2 container)
        throws Exception
    {
        Portion child = (Portion) container.getFirstChild();
        while (child != null)
        {
            if (child instanceof ExcludedPortion || FormatChecks.isIgnoredFormat(child.getFormatId()))
            {
                child = (Portion) child.getNext();
            }
            else
            {
                return true;
            }
        }

        return false;
    }
}

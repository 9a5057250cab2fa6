/*
 * Static helpers that inspect or adjust a line held as a list of ListItem nodes. fits walks the
 * line from either end and sums widths. As it walks, it raises glue penalties and space stretch to
 * 1000 and inserts penalty-1000 breaks before boxes, so it changes the list it measures. The
 * width, edge and break queries only read the list. findPrevBreak and endsWithShortRun treat a
 * glue penalty below 1000 as an open break, which is the same threshold fits uses.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListItem;

public class LineUtils {
    public static boolean fitsWithin(List<ListItem> line, int maxWidth) {
        return fits(line, maxWidth, false);
    }

    public static boolean fitsWithinFromEnd(List<ListItem> line, int maxWidth) {
        return fits(line, maxWidth, true);
    }

    // Walks the line (forwards or backwards), disabling breaks until the accumulated width reaches maxWidth.
    private static boolean fits(List<ListItem> line, int maxWidth, boolean fromEnd) {
        // Running width. The method returns false as soon as this reaches maxWidth, so a line
        // exactly maxWidth wide does not fit. It returns true only when the cursor runs off the
        // end of the line.
        int num = 0;
        // A backward walk starts the cursor past the last item, so that previous() yields that
        // item first.
        ListIterator2 listCursor = new ListCursor<ListItem>(line, fromEnd ? line.size() : 0);
        for (; ;) {
            if (fromEnd ? !listCursor.hasPrevious() : !listCursor.hasNext()) {
                return true;
            } else {
                LayoutNode node = (fromEnd) ? ((ListItem) listCursor.previous()).getNode()
                        : ((ListItem) listCursor.next()).getNode();
                if (node.isGlue()) {
                    LineBreak glue = (LineBreak) node;
                    // Only breaks below 1000 are rewritten. The replacement keeps the width, flag,
                    // fragment and forced state and changes just the penalty.
                    if (glue.getPenalty() < 1000) {
                        listCursor.set(new LineBreak(glue.getWidth(), 1000, glue.isFlagged(), glue.getFragment(),
                                glue.isForced()));
                    }
                } else if (node.isBox()) {
                    num += ((InlineBox) node).getWidth();
                    // A forward walk steps back over the box so that the peek and insert below
                    // happen just before it. The matching next() further down restores the
                    // position.
                    if (!fromEnd) {
                        listCursor.previous();
                    }

                    if (listCursor.hasPrevious()) {
                        LayoutNode nodeBefore = ((ListItem) listCursor.previous()).getNode();
                        listCursor.next();
                        if (nodeBefore.isLeaf()) {
                            // A zero-width, penalty-1000 break is placed between a leaf and the
                            // box that follows it.
                            listCursor.add(new LineBreak(0, 1000, false, null, false));
                        }
                    }

                    if (!fromEnd) {
                        listCursor.next();
                    }
                } else if (node.isVisible()) {
                    if (ObjectCasts.isInstanceOf(node, Space.class)) {
                        Space space0 = (Space) node;
                        if (space0.getStretch() < 1000) {
                            space0.setStretch(1000);
                        }
                    } else if (ObjectCasts.isInstanceOf(node, Container2.class)) {
                        // A container counts with the width of its box. Spaces and other visible
                        // nodes add no width.
                        num += ((Container2) node).getBox().getWidth();
                    }
                } else {
                    // Nodes that are neither glue, box nor visible are measured as LayoutElement.
                    num += ((LayoutElement) node).getWidth();
                }
                if (num >= maxWidth) {
                    return false;
                }
            }
        }
    }

    public static int sumWidth(List<ListItem> line, int start, int end) {
        ListIterator2 listCursor = new ListCursor<ListItem>(line);
        // This counts items rather than seeking to start. The walk always begins at index 0 and
        // stops after end - start + 1 items, so start 2 and end 4 sum the first three items. If
        // end is below start, the counter never reaches zero and the whole list is summed.
        int num = end - start + 1;
        int num2 = 0;
        while (listCursor.hasNext()) {
            LayoutNode node = ((ListItem) listCursor.next()).getNode();
            // Only leaf and box nodes add width.
            if (node.isLeaf()) {
                num2 += ((LayoutElement) node).getWidth();
            } else if (node.isBox()) {
                num2 += ((LayoutElement) node).getWidth();
            }

            if (--num == 0) {
                break;
            }
        }
        return num2;
    }

    public static int sumWidthAll(List<ListItem> line) {
        // An empty list gives end -1 and a count of 0, and the sum is 0 because the loop never
        // runs.
        return sumWidth(line, 0, line.size() - 1);
    }

    public static boolean endsRightToLeft(List<ListItem> line) {
        ListItem listItem = ListUtils.getLast(line);
        // A compound item is judged by its first child.
        return listItem.isNode() ? listItem.getNode().isPenalty()
                : listItem.getChildren().get_Item(0).getNode().isPenalty();
    }

    public static boolean startsRightToLeft(List<ListItem> line) {
        if (line.size() == 0) {
            return false;
        }

        ListItem listItem = line.get_Item(0);
        return listItem.isNode() ? listItem.getNode().isPenalty()
                : listItem.getChildren().get_Item(0).getNode().isPenalty();
    }

    public static boolean endsWithShortRun(List<ListItem> line) {
        LayoutNode node = ListUtils.getLast(line).getNode();
        // True when the last node is still below the 1000 value that fits raises glue penalties
        // and space stretch to.
        return (node.isGlue() && ((LineBreak) node).getPenalty() < 1000
                || (ObjectCasts.isInstanceOf(node, Space.class) && ((Space) node).getStretch() < 1000));
    }

    public static int findPrevBreak(List<ListItem> line, int position) {
        int num;
        // Scans back from the item before position and returns the index of the nearest glue with
        // penalty below 1000, or -1 if there is none. For example, position 5 with such glue only
        // at index 2 gives 2.
        for (num = position - 1; num >= 0; --num) {
            LayoutElement element = (LayoutElement) line.get_Item(num).getNode();
            if (element.isGlue() && element.getPenalty() < 1000) {
                break;
            }
        }

        return num;
    }
}

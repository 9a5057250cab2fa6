/*
 * Regroups the layout elements inside an element group by their positions, folding neighbouring
 * blocks into line blocks, unwrapping or merging groups, and moving entries between aligned
 * groups. The public entry points mergeGroups, mergeGroupsExcluding and collapseGroup first
 * recurse into splittable child groups and then run private passes on the container itself. Each
 * pass edits the tree in place through ElementEntry.setElement and remove, and skips entries found
 * in the exclusion list. The passes are repeated until none reports a change, with
 * container.refresh() after every changing round, and flattenLeafGroups and joinGroups then run
 * once. mergeRepeatedly is a separate path that alternates GroupOptimizer merge and split passes
 * until both stop changing the group.
 */
package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.drawing.FloatRect;
import com.belvovio.parser.internal.c.a.p.internal.elements.BlockElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementEntry;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementGroup;
import com.belvovio.parser.internal.c.a.p.internal.elements.EntryList;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.LeafElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.LineBlock;
import com.belvovio.parser.internal.c.a.p.internal.elements.PlainBlock;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class PathMerger {
    public static void mergeGroups(ElementGroup container) {
        // A fresh, empty exclusion list means no entry of this container is skipped.
        mergeGroupsExcluding(container, new EntryList());
    }

    /**
     * Works bottom-up: nested groups are rebuilt before the container that holds them.
     */
    public static void mergeGroupsExcluding(ElementGroup container, EntryList excluded) {
        if (container == null) {
            return;
        }
        for (ElementEntry cursor : container) {
            // Nested groups are handed to mergeGroups, so they are processed with a new empty
            // exclusion list rather than this one.
            if (!excluded.contains(cursor) && cursor.getElement().isSplittable() && cursor.getElement() instanceof ElementGroup) {
                mergeGroups((ElementGroup) cursor.getElement());
            }
        }
        // Only a splittable container has its own entries regrouped; its children have still been
        // visited above.
        if (container.isSplittable()) {
            collapseGroupExcluding(container, excluded);
        }
    }

    /**
     * A lighter variant of mergeGroups: the container runs only the strict absorbLines pass, then
     * the final flatten and join steps.
     */
    public static void collapseGroup(ElementGroup container) {
        if (container == null) {
            return;
        }
        // This list stays empty, so every contains check against it in this method is false.
        EntryList excluded = new EntryList();
        for (ElementEntry cursor : container) {
            if (!excluded.contains(cursor) && cursor.getElement().isSplittable()
                    && cursor.getElement() instanceof ElementGroup) {
                collapseGroup((ElementGroup) cursor.getElement());
            }
        }
        if (container.isSplittable()) {
            boolean changed;
            do {
                // Strict mode blocks merges whose intersecting entries differ in width by a factor
                // of 2.5 or more; the loop stops at the first round with no change.
                changed = false | absorbLines(container, excluded, true);
                if (changed) {
                    container.refresh();
                }
            } while (changed);
            flattenLeafGroups(container, excluded);
            joinGroups(container, excluded);
        }
    }

    /**
     * Walks the parent chain starting at the element itself and returns the first ElementGroup;
     * found[0] is an out flag set to true on a hit and false when the chain ends at null.
     */
    public static LayoutElement findGroup(LayoutElement element, boolean[] found) {
        if (element == null) {
            found[0] = false;
            return null;
        }
        if (element instanceof ElementGroup) {
            found[0] = true;
            return element;
        }
        return findGroup(element.getParent(), found);
    }

    /**
     * Builds a tree of new LineBlocks with the same nesting as the container; each nested group is
     * mirrored recursively, and every other child is passed to addChild as the same element
     * object.
     */
    public static LineBlock copyTree(ElementGroup container) {
        if (container == null) {
            return null;
        }
        LineBlock result = new LineBlock();
        for (ElementEntry cursor : container) {
            if (cursor.getElement() instanceof ElementGroup) {
                result.addChild((LayoutElement) copyTree((ElementGroup) cursor.getElement()));
                continue;
            }
            result.addChild(cursor.getElement());
        }
        return result;
    }

    private static void collapseGroupExcluding(ElementGroup container, EntryList excluded) {
        boolean changed;
        do {
            // The non-short-circuit | makes all six passes run in every round even after an
            // earlier one reports a change; the loop ends after a round in which none of them
            // changed anything.
            changed = false | mergeChildGroups(container, excluded) | absorbLines(container, excluded, false)
                    | unwrapSingleChild(container, excluded) | relocateEntries(container, excluded)
                    | mergeNeighbors(container, excluded)
                    | attachToLine(container, excluded);
            if (changed) {
                container.refresh();
            }
        } while (changed);
        flattenLeafGroups(container, excluded);
        joinGroups(container, excluded);
    }

    /**
     * Looks for a splittable non-group block with exactly one qualifying neighbour from
     * findLeftEntries, and moves that neighbour's element into the block when a set of position
     * and size tests all pass.
     */
    private static boolean absorbLines(ElementGroup container, EntryList excluded, boolean strict) {
        boolean changed = false;
        for (ElementEntry cursor : container) {
            if (excluded.contains(cursor) || cursor.getElement() instanceof ElementGroup || !cursor.getElement().isSplittable()) {
                continue;
            }
            BlockElement block = cursor.getElement() instanceof BlockElement ? (BlockElement) cursor.getElement() : null;
            if (block != null) {
                // The neighbour must be the only entry found, and it must be a splittable element
                // that is neither a group nor a PlainBlock.
                EntryList above = container.findLeftEntries(cursor, LayoutContext.current().getMetrics().getTolerance(), 0);
                if (above.size() != 1 || above.get(0).getElement() instanceof ElementGroup
                        || above.get(0).getElement() instanceof PlainBlock
                        || !above.get(0).getElement().isSplittable()) {
                    continue;
                }
                // A neighbour whose combined bounds lie more than 10 units lower in y than the
                // block is not absorbed.
                if (above.getBounds().getY() - block.getBounds().getY() > 10) {
                    continue;
                }
                // Collects the container entries that intersect the union of the block and the
                // neighbour; the merge goes ahead only when at most two are found, and the width
                // test uses the first two of them.
                EntryList below = container.findIntersecting(FloatRect
                        .union(block.getBounds().copy(), above.get(0).getElement().getBounds().copy()).copy());
                if (below.size() <= 2) {
                    float widthA = MathHelper.min(below.get(0).getElement().getBounds().getWidth(),
                            below.get(1).getElement().getBounds().getWidth());
                    float widthB = MathHelper.max(below.get(0).getElement().getBounds().getWidth(),
                            below.get(1).getElement().getBounds().getWidth());
                    // In strict mode a merge needs the wider of the two to be under 2.5 times
                    // the narrower; for example widths 10 and 30 give 3 and are rejected, and a
                    // ratio of exactly 2.5 is rejected.
                    if (strict && !(widthB / widthA < 2.5)) {
                        continue;
                    }
                    EntryList beside = container.findRightEntries(cursor, LayoutContext.current().getMetrics().getTolerance(), 0);
                    // Because && binds tighter than ||, this skips either when a right neighbour
                    // starts within 1 unit of the block's x and the block sits at least 10 units
                    // right of the left neighbour, or when the left neighbour is over 4 times
                    // taller; for example heights 20 and 4 give 5 and are skipped.
                    if (beside.size() > 0 && Math.abs(beside.get(0).getElement().getBounds().getX()
                            - cursor.getElement().getBounds().getX()) < 1
                            && cursor.getElement().getBounds().getX() - above.get(0).getElement().getBounds().getX() >= 10
                            || above.get(0).getElement().getBounds().getHeight()
                                    / cursor.getElement().getBounds().getHeight() > 4) {
                        continue;
                    }
                    if (cursor.getElement() instanceof LineBlock) {
                        LineBlock shape = (LineBlock) cursor.getElement();
                        // A line block with more than two entries is left alone when it starts
                        // more than 10 units right of the neighbour.
                        if (shape.getCount() > 2 && shape.getBounds().getX()
                                - above.get(0).getElement().getBounds().getX() > 10) {
                            continue;
                        }
                    }
                    // A PlainBlock is first wrapped in a new LineBlock that takes its place in the
                    // entry, and the neighbour is then added to that wrapper.
                    if (block instanceof PlainBlock) {
                        block = wrapInGroup(block, cursor, container);
                    }
                    changed = true;
                    // The element is added to the block before its own entry is removed from the
                    // container.
                    block.addChild(above.get(0).getElement());
                    above.get(0).remove();
                }
            }
        }
        return changed;
    }

    /**
     * Puts the block inside a new LineBlock whose parent is the container, stores that LineBlock
     * in the entry and returns it through the BlockElement cast.
     */
    private static BlockElement wrapInGroup(BlockElement block, ElementEntry cursor, ElementGroup container) {
        BlockElement inner = block;
        LineBlock shape = new LineBlock();
        shape.setParent(container);
        shape.addChild((LayoutElement) inner);
        cursor.setElement(shape);
        return (BlockElement) cursor.getElement();
    }

    /**
     * For each splittable entry, finds the entries on both sides of it along the container's
     * direction and hands the first one that can be absorbed to absorbInto.
     */
    private static boolean relocateEntries(ElementGroup container, EntryList excluded) {
        // The container is refreshed before its entries are queried by position.
        container.refresh();
        boolean changed = false;
        for (ElementEntry cursor : container.getCursors(container.isVertical() ? 3 : 1, false)) {
            if (cursor.getElement().isSplittable() && !excluded.contains(cursor)) {
                EntryList entries;
                // In a vertical container the candidates must appear both above and below the
                // entry within the container's height; otherwise both to the right and to the left
                // within its width, and retainAll keeps only those in both lists.
                if (container.isVertical()) {
                    entries = container.findAboveEntries(cursor, container.getBounds().getHeight(), 0);
                    entries.retainAll(container.findBelowEntries(cursor, container.getBounds().getHeight(), 0));
                } else {
                    entries = container.findRightEntries(cursor, 0, container.getBounds().getWidth());
                    entries.retainAll(container.findLeftEntries(cursor, 0, container.getBounds().getWidth()));
                }
                entries.removeAll(excluded);
                for (ElementEntry other : entries) {
                    if (other.getElement().isSplittable() && absorbInto(other, cursor, container.isVertical())) {
                        changed = true;
                        // At most one candidate is absorbed per entry in a single pass.
                        break;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Succeeds only when the source holds a group aligned with the target vertically or
     * horizontally, as the caller asks; the target's element then becomes a child of that group
     * and its entry leaves the container.
     */
    private static boolean absorbInto(ElementEntry target, ElementEntry source, boolean vertical) {
        boolean absorbed = false;
        if (source.getElement() instanceof ElementGroup && (vertical
                ? ApproxMath.isAlignedVertically(source.getElement(), target.getElement())
                : ApproxMath.isAlignedHorizontally(source.getElement(), target.getElement()))) {
            ((ElementGroup) source.getElement()).addChild(target.getElement());
            target.remove();
            absorbed = true;
        }
        return absorbed;
    }

    /**
     * Moves each splittable LineBlock above a vertical group into that group; a non-group cursor
     * or a horizontal group moves nothing.
     */
    private static void flattenLeafGroups(ElementGroup container, EntryList excluded) {
        for (ElementEntry cursor : container.getCursors(1, false)) {
            if (excluded.contains(cursor) || !cursor.getElement().isSplittable()) {
                continue;
            }
            // Candidates lie above the cursor, at zero offset and within the container's height,
            // with excluded entries removed.
            EntryList entries = container.findAboveEntries(cursor, 0, container.getBounds().getHeight());
            entries.removeAll(excluded);
            for (ElementEntry other : entries) {
                if (!other.getElement().isSplittable()
                        || !(cursor.getElement() instanceof ElementGroup)
                        || !(other.getElement() instanceof LineBlock)) {
                    continue;
                }
                ElementGroup group = (ElementGroup) cursor.getElement();
                if (group.isVertical()) {
                    group.addChild(other.getElement());
                    other.remove();
                }
            }
        }
    }

    /**
     * Where a splittable vertical group has another vertical group below it, every child of the
     * lower group is moved into the upper one and the lower entry is then removed.
     */
    private static void joinGroups(ElementGroup container, EntryList excluded) {
        for (ElementEntry cursor : container.getCursors(3, false)) {
            if (excluded.contains(cursor) || !cursor.getElement().isSplittable()) {
                continue;
            }
            EntryList others = container.findBelowEntries(cursor, 0, container.getBounds().getHeight());
            others.removeAll(excluded);
            for (ElementEntry other : others) {
                if (!other.getElement().isSplittable()) {
                    continue;
                }
                if (cursor.getElement() instanceof ElementGroup && other.getElement() instanceof ElementGroup) {
                    ElementGroup first = (ElementGroup) cursor.getElement();
                    ElementGroup second = (ElementGroup) other.getElement();
                    if (first.isVertical() && second.isVertical()) {
                        // Children are moved one by one, each added to the first group and then
                        // removed from the second, before the emptied second entry itself is
                        // dropped.
                        for (ElementEntry inner : second) {
                            first.addChild(inner.getElement());
                            inner.remove();
                        }
                        other.remove();
                    }
                }
            }
        }
    }

    /**
     * Merges each splittable entry with its neighbours, looking below it in a vertical container
     * and to its left in a horizontal one.
     */
    private static boolean mergeNeighbors(ElementGroup container, EntryList excluded) {
        boolean changed = false;
        for (ElementEntry cursor : container.getCursors(container.isVertical() ? 3 : 1, false)) {
            if (excluded.contains(cursor) || !cursor.getElement().isSplittable()) {
                continue;
            }
            EntryList neighbors = container.isVertical()
                    ? container.findBelowEntries(cursor, 0, container.getBounds().getHeight())
                    : container.findLeftEntries(cursor, container.getBounds().getWidth(), 0);
            neighbors.removeAll(excluded);
            for (ElementEntry other : neighbors) {
                if (!other.getElement().isSplittable()) {
                    continue;
                }
                boolean merge = false;
                // Two groups go through mergeParallelGroups; two non-groups are merged only in a
                // horizontal container, when they are near each other or canAbsorb accepts the
                // pair.
                if (cursor.getElement() instanceof ElementGroup
                        && other.getElement() instanceof ElementGroup) {
                    changed = mergeParallelGroups(cursor, other, container);
                } else if (!(cursor.getElement() instanceof ElementGroup)
                        && !(other.getElement() instanceof ElementGroup) && !container.isVertical()) {
                    merge = ApproxMath.isNear(cursor.getElement(), other.getElement())
                            || canAbsorb(cursor.getElement(), other.getElement());
                }
                if (merge) {
                    changed = absorbIfCompatible(cursor, other);
                }
            }
        }
        return changed;
    }

    /**
     * For each group with exactly one LineBlock to its left within 0.5 units, finds the group's
     * first child aligned vertically with that line and moves into it every element of the line
     * that canAttach accepts.
     */
    private static boolean attachToLine(ElementGroup container, EntryList excluded) {
        boolean changed = false;
        for (ElementEntry cursor : container) {
            if (excluded.contains(cursor) || !(cursor.getElement() instanceof ElementGroup)) {
                continue;
            }
            BlockElement found = null;
            EntryList above = container.findLeftEntries(cursor, 0.5f, 0);
            // The labelled block lets the search stop at the first aligned child; if that child is
            // not a BlockElement, found stays null and nothing is moved.
            search: {
                if (above.size() == 1 && above.get(0).getElement() instanceof LineBlock) {
                    for (ElementEntry inner : (ElementGroup) cursor.getElement()) {
                        if (ApproxMath.isAlignedVertically(inner.getElement(), above.get(0).getElement())) {
                            found = inner.getElement() instanceof BlockElement ? (BlockElement) inner.getElement() : null;
                            break search;
                        }
                    }
                }
            }
            if (found != null) {
                for (ElementEntry inner : (LineBlock) above.get(0).getElement()) {
                    if (ApproxMath.canAttach(inner.getElement(), found)) {
                        found.addChild(inner.getElement());
                        inner.remove();
                        changed = true;
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Compares the two groups pairwise, in order, by index; the caller checks equal child counts
     * first, so the second list is read only as far as the first.
     */
    private static boolean haveSameShape(ElementGroup first, ElementGroup second) {
        boolean same = true;
        Iterable firstCursors = first.getCursors(3, false);
        EntryList secondCursors = second.getCursors(3, false);
        int i = 0;
        for (ElementEntry cursor : (Iterable<ElementEntry>) firstCursors) {
            if (!ApproxMath.hasSameShape(cursor.getElement(), secondCursors.get(i++).getElement())) {
                same = false;
                break;
            }
        }
        return same;
    }

    /**
     * Two vertical groups with the same child count and matching shapes are rebuilt as one group
     * of pairs: with children a1, a2 and b1, b2, the new inner groups are {a1, b1} and {a2, b2}.
     */
    private static boolean mergeParallelGroups(ElementEntry first, ElementEntry second, ElementGroup container) {
        boolean changed = false;
        ElementGroup firstGroup = (ElementGroup) first.getElement();
        ElementGroup secondGroup = (ElementGroup) second.getElement();
        if (firstGroup.isVertical() && secondGroup.isVertical() && firstGroup.getChildCount() == secondGroup.getChildCount()
                && haveSameShape(firstGroup, secondGroup)) {
            ElementGroup merged = new ElementGroup(true);
            List list = new LinkedList();
            // One inner group is created per child, so fillGroups always finds a slot for each
            // index.
            for (int i = 0; i < firstGroup.getChildCount(); ++i) {
                list.add(new ElementGroup(false));
            }
            fillGroups(firstGroup, list);
            fillGroups(secondGroup, list);
            for (ElementGroup column : (List<ElementGroup>) list) {
                merged.addChild((LayoutElement) column);
            }
            // canMergeWithin reports whether entries other than the two groups intersect the
            // merged bounds; the merge goes through only when none do.
            if (!hasOverlappingPair(merged) && !canMergeWithin(merged, container, first, second)) {
                // The second entry is removed and the first entry takes the merged group, so one
                // entry now replaces both.
                second.remove();
                first.setElement(merged);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Adds the i-th child of the source, in cursor order 3, to the i-th group of the list; the
     * list must hold at least as many groups as the source has children.
     */
    private static void fillGroups(ElementGroup source, List<ElementGroup> list) {
        int i = -1;
        for (ElementEntry cursor : source.getCursors(3, false)) {
            list.get(++i).addChild(cursor.getElement());
        }
    }

    // Compares the first entry against each of the following ones.
    private static boolean hasOverlappingPair(ElementGroup container) {
        // With zero or one entry there is nothing to compare, so the result is false.
        boolean overlap = false;
        Iterable cursors = container.getCursors(3, false);
        ElementEntry previous = null;
        for (ElementEntry cursor : (Iterable<ElementEntry>) cursors) {
            if (previous == null) {
                previous = cursor;
                continue;
            }
            if (ApproxMath.overlaps(previous.getElement(), cursor.getElement())) {
                overlap = true;
                break;
            }
        }
        return overlap;
    }

    private static boolean canMergeWithin(ElementGroup merged, ElementGroup container, ElementEntry first, ElementEntry second) {
        // The merged bounds are copied before the query, and removing the two source entries keeps
        // them from counting against their own merge.
        EntryList entries = container.findIntersecting(merged.getBounds().copy());
        EntryList pair = new EntryList();
        pair.add(first);
        pair.add(second);
        entries.removeAll(pair);
        return !entries.isEmpty();
    }

    /**
     * Merges the second element into the first, wrapping the first in a new LineBlock when it is
     * not one already; the result is true if either the wrap or the add succeeded.
     */
    private static boolean absorbIfCompatible(ElementEntry first, ElementEntry second) {
        boolean changed = false;
        LineBlock shape;
        if (first.getElement() instanceof LineBlock) {
            shape = (LineBlock) first.getElement();
        } else {
            shape = new LineBlock();
            // The parent is read before the element goes into the new block, and is then given to
            // that block, which takes the element's place in the entry.
            LayoutElement parent = first.getElement().getParent();
            if (shape.addChild(first.getElement())) {
                first.setElement(shape);
                shape.setParent(parent);
                changed = true;
            }
        }
        // The second entry is removed only when addChild reports that the element was accepted.
        if (shape.addChild(second.getElement())) {
            second.remove();
            changed = true;
        }
        return changed;
    }

    /**
     * Only a LineBlock can absorb; a LineBlock element also needs non-zero spacing at least as
     * large as the overlap, at most 10 units of y offset and a height ratio under 4, for example
     * 12 over 4 giving 3.
     */
    private static boolean canAbsorb(LayoutElement element, LayoutElement other) {
        boolean absorbable = false;
        LineBlock shape = other instanceof LineBlock ? (LineBlock) other : null;
        if (shape != null) {
            if (element instanceof LineBlock) {
                float spacing = shape.getSpacing();
                absorbable = spacing != 0.0f
                        && spacing >= ApproxMath.overlapLength(element, other)
                        && other.getBounds().getY() - element.getBounds().getY() <= 10
                        && other.getBounds().getHeight() / element.getBounds().getHeight() < 4;
            } else if (element instanceof PlainBlock && shape != null) {
                absorbable = shape.getSpacing() >= ApproxMath.overlapLength(element, other)
                        && ApproxMath.isSameRow(element, other);
            }
        }
        // The non-short-circuit & means the baselines are compared in every case, and they must be
        // equal for any pair to be absorbed.
        return absorbable & other.getBaseline() == element.getBaseline();
    }

    /**
     * Replaces each non-excluded group that has exactly one child with that child, re-parented to
     * the container.
     */
    private static boolean unwrapSingleChild(ElementGroup container, EntryList excluded) {
        boolean changed = false;
        for (ElementEntry cursor : container) {
            if (!excluded.contains(cursor) && cursor.getElement() instanceof ElementGroup) {
                ElementGroup group = (ElementGroup) cursor.getElement();
                if (group.getChildCount() == 1) {
                    cursor.setElement(group.getRow(0).get(0));
                    cursor.getElement().setParent(container);
                    changed = true;
                }
            }
        }
        return changed;
    }

    // Collects plain blocks into line blocks when they line up, splitting wherever another element lies between them.
    private static void groupAlignedBlocks(ElementGroup container) {
        // Candidates are PlainBlocks and line blocks whose single child is a PlainBlock; every
        // other entry goes to the others list, which is used only as obstacles.
        List candidates = new LinkedList<>();
        List others = new LinkedList<>();
        Iterator iterator = container.iterator();
        while (iterator.hasNext()) {
            ElementEntry cursor = (ElementEntry) iterator.next();
            if (cursor.getElement() instanceof PlainBlock) {
                candidates.add(cursor);
                continue;
            }
            LineBlock shape = cursor.getElement() instanceof LineBlock ? (LineBlock) cursor.getElement() : null;
            if (shape != null && shape.getChildCount() == 1) {
                boolean added = false;
                Iterator innerIterator = shape.iterator();
                while (innerIterator.hasNext()) {
                    if (((ElementEntry) innerIterator.next()).getElement() instanceof PlainBlock) {
                        candidates.add(cursor);
                        added = true;
                        break;
                    }
                }
                if (added) {
                    continue;
                }
            }
            others.add(cursor);
        }
        List clusters = new LinkedList<>();
        // Each candidate joins the first cluster whose first member has a close content width;
        // otherwise it starts a new cluster, as the first candidate always does.
        for (int i = 0; i < candidates.size(); i++) {
            ElementEntry cursor = (ElementEntry) candidates.get(i);
            if (i != 0) {
                boolean placed = false;
                for (List cluster : (List<List>) clusters) {
                    LayoutElement first = ((ElementEntry) cluster.get(0)).getElement();
                    LayoutElement current = cursor.getElement();
                    if (ApproxMath.isClose(first.getContentBounds().getWidth(), current.getContentBounds().getWidth())) {
                        placed = true;
                        cluster.add(cursor);
                        break;
                    }
                }
                if (!placed) {
                    List cluster = new LinkedList<>();
                    cluster.add(cursor);
                    clusters.add(cluster);
                }
            } else {
                List cluster = new LinkedList<>();
                cluster.add(cursor);
                clusters.add(cluster);
            }
        }
        List result = new LinkedList<>();
        for (List cluster : (List<List>) clusters) {
            // A cluster with a single member is left in place, so only two or more blocks of
            // similar width are regrouped.
            if (cluster.size() < 2) {
                continue;
            }
            LineBlock shape = new LineBlock();
            for (int i = 0; i < cluster.size(); i++) {
                ElementEntry cursor = (ElementEntry) cluster.get(i);
                if (i != 0) {
                    // Before adding a later member, the span of the current line block plus that
                    // member is checked against every obstacle; on a hit the current block is
                    // added to the container at once and a new one is started, so members A, B, C
                    // with an obstacle between B and C give blocks {A, B} and {C}.
                    FloatRect span = FloatRect.union(shape.getBounds().copy(), cursor.getElement().getBounds().copy()).copy();
                    for (ElementEntry other : (List<ElementEntry>) others) {
                        if (span.intersectsWith(other.getElement().getBounds().copy())) {
                            container.addChild((LayoutElement) shape);
                            shape = new LineBlock();
                            break;
                        }
                    }
                    shape.addChild(cursor.getElement());
                    cursor.remove();
                } else {
                    shape.addChild(cursor.getElement());
                    cursor.remove();
                }
            }
            // The last block of each cluster is kept and added to the container only after every
            // cluster has been processed.
            if (shape.getChildCount() > 0) {
                result.add(shape);
            }
        }
        for (LineBlock shape : (List<LineBlock>) result) {
            container.addChild((LayoutElement) shape);
        }
    }

    /**
     * Turns each mergeable child group into a single LineBlock holding all its elements; any other
     * child group only has its plain blocks regrouped by groupAlignedBlocks, and that work does
     * not count as a change.
     */
    private static boolean mergeChildGroups(ElementGroup container, EntryList excluded) {
        boolean changed = false;
        for (ElementEntry cursor : container) {
            if (!excluded.contains(cursor) && cursor.getElement() instanceof ElementGroup
                    && cursor.getElement().isSplittable()) {
                ElementGroup group = (ElementGroup) cursor.getElement();
                if (isMergeable(group)) {
                    LineBlock shape = new LineBlock();
                    // The new block takes the group's parent and then replaces the group in the
                    // same entry.
                    shape.setParent(group.getParent());
                    for (ElementEntry inner : group) {
                        shape.addChild(inner.getElement());
                        inner.remove();
                    }
                    cursor.setElement(shape);
                    changed = true;
                    continue;
                }
                groupAlignedBlocks(group);
            }
        }
        return changed;
    }

    /**
     * True when every child is a leaf or a non-empty LineBlock made only of leaves; an empty
     * container yields true.
     */
    private static boolean onlyLeafChildren(ElementGroup container) {
        for (ElementEntry cursor : container) {
            if (cursor.getElement() instanceof LeafElement) {
                continue;
            }
            LineBlock shape = cursor.getElement() instanceof LineBlock ? (LineBlock) cursor.getElement() : null;
            if (shape == null || shape.getChildCount() <= 0) {
                return false;
            }
            for (ElementEntry inner : shape) {
                if (inner.getElement() instanceof LeafElement) {
                    continue;
                }
                return false;
            }
        }
        return true;
    }

    /**
     * A vertical, solid group whose first element is blank qualifies when no child is a LineBlock,
     * a group, or has a size of 3.5 or more.
     */
    private static boolean isMergeable(ElementGroup container) {
        boolean mergeable = container.isVertical()
                && ApproxMath.isBlank(container.getRow(0).get(0)) && container.isSolid();
        for (ElementEntry cursor : container) {
            if (cursor.getElement() instanceof LineBlock || cursor.getElement() instanceof ElementGroup
                    || ApproxMath.getSize(cursor.getElement()) >= 3.5) {
                mergeable = false;
                break;
            }
        }
        if (!mergeable) {
            // Otherwise a group still qualifies with at least two children, when it is compact and
            // holds some child that is neither a leaf nor a line block of leaves.
            mergeable = container.getChildCount() >= 2 && container.isCompact() && !onlyLeafChildren(container);
        }
        return mergeable;
    }

    /**
     * The single-element array carries the group in and out of each GroupOptimizer call; resolve
     * fills it first, and its value is read back after every pass.
     */
    public static ElementGroup mergeRepeatedly(ElementGroup container) {
        ElementGroup result = null;
        GroupOptimizer optimizer = new GroupOptimizer(container);
        ElementGroup[] holder = new ElementGroup[]{result};
        optimizer.resolve(false, holder);
        ElementGroup current = holder[0];
        boolean changed;
        do {
            boolean initial = false;
            GroupOptimizer mergeOptimizer = new GroupOptimizer(current);
            holder[0] = current;
            // A fresh optimizer is built for each pass around the group the previous pass left in
            // the holder.
            boolean merged = initial | mergeOptimizer.mergePass(holder);
            ElementGroup next = holder[0];
            GroupOptimizer splitOptimizer = new GroupOptimizer(next);
            holder[0] = next;
            // The non-short-circuit | runs the split pass even when the merge pass already
            // reported a change, and the loop repeats until neither pass changes anything.
            changed = merged | splitOptimizer.splitPass(holder);
            current = holder[0];
        } while (changed);
        return current;
    }
}

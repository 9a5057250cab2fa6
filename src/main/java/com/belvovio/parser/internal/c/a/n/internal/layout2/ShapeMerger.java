package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.ElementContainer;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;

import java.util.LinkedList;
import java.util.List;

/**
 * Merges nearby text runs and similar shapes into groups.
 *
 * <p>This class consolidates nearby elements (glyphs, text runs) into logical
 * groups or rows based on their spatial proximity and alignment.</p>
 */
public class ShapeMerger {

    /**
     * Simplifies a container tree (public entry point).
     * Recursively processes all nested groups.
     *
     * @param container the container to simplify
     */
    public static void simplifyTree(Container2 container) {
        // An empty skip list means every nested container and every element of this group is
        // considered.
        simplifyTreeSkipping(container, new PlacementPositionList());
    }

    /**
     * Simplifies a container tree, skipping specified elements.
     * Simplifies nested containers first, then optimizes this group.
     *
     * @param container   the container to simplify
     * @param skipElements elements to skip during processing
     */
    public static void simplifyTreeSkipping(Container2 container, PlacementPositionList skipElements) {
        if (container == null) {
            return;
        }

        // Recursively process nested containers first
        for (PlacementPosition pos : container) {
            // Skipped positions are neither descended into nor passed on; nested calls go through
            // simplifyTree and so start with an empty skip list.
            if (skipElements.contains(pos)) {
                continue;
            }
            if (!pos.getItem().isComposite()) {
                continue;
            }
            if (!(pos.getItem() instanceof Container2)) {
                continue;
            }
            // Children are simplified before this group is optimized, so the merge passes below
            // see already collapsed subtrees.
            simplifyTree((Container2) pos.getItem());
        }

        // Then optimize this group
        if (container.isComposite()) {
            // Only composite groups are optimized; a leaf container keeps its children as they
            // are.
            optimizeGroup(container, skipElements);
        }
    }

    /**
     * Optimizes a container tree (alternate processing path).
     * Merges, extracts, and consolidates elements iteratively.
     *
     * @param container the container to optimize
     */
    public static void optimizeTree(Container2 container) {
        if (container == null) {
            return;
        }

        // This list starts empty and nothing here adds to it, so no position is skipped in this
        // path.
        PlacementPositionList skipElements = new PlacementPositionList();

        // Process nested containers
        for (PlacementPosition pos : container) {
            if (skipElements.contains(pos)) {
                continue;
            }
            if (!pos.getItem().isComposite()) {
                continue;
            }
            if (!(pos.getItem() instanceof Container2)) {
                continue;
            }
            // Depth first, as in simplifyTreeSkipping, so nested groups are settled before their
            // parent is merged.
            optimizeTree((Container2) pos.getItem());
        }

        if (container.isComposite()) {
            // Iterate optimization until convergence
            boolean modified;
            do {
                modified = false;
                // Here the width check is on, so only pairs whose widths differ by less than a
                // factor of 2.5 are merged; optimizeGroup passes false and merges regardless of
                // width.
                modified |= mergeNearby(container, skipElements, true);
                if (modified) {
                    // Emptied positions are removed before the next round so they are not matched
                    // as neighbours again.
                    container.pruneEmpty();
                }
            } while (modified);

            // Extract nested rows and merge containers
            flattenNested(container, skipElements);
            // Runs once after the loop, unlike the passes inside it, and its changes are not fed
            // back into another merge round.
            mergeContainers(container, skipElements);
        }
    }

    /**
     * Finds the nearest container parent of an element.
     * Traverses up the parent chain until Container2 found.
     *
     * @param element the element whose parent to find
     * @param found   output flag indicating if container was found
     * @return the nearest Container2 parent, or null if not found
     */
    public static Element2 findContainer(Element2 element, boolean[] found) {
        // Reaching a null parent ends the walk with found[0] cleared; the caller must pass an
        // array of at least one element.
        if (element == null) {
            found[0] = false;
            return null;
        }
        if (element instanceof Container2) {
            found[0] = true;
            return element;
        }
        // Recursion depth equals the distance to the nearest Container2, so the walk costs one
        // frame per ancestor.
        return findContainer(element.getParent(), found);
    }

    /**
     * Copies a container tree into nested rows.
     * Nested containers are copied recursively; other elements are shared.
     *
     * @param source the container to copy
     * @return the copied tree
     */
    public static Row2 cloneTree(Container2 source) {
        if (source == null) {
            return null;
        }

        Row2 result = new Row2();
        for (PlacementPosition pos : source) {
            Element2 item = pos.getItem();
            // Every nested Container2 turns into a Row2 in the copy, so the copy no longer records
            // whether a level was a row or a column.
            if (item instanceof Container2) {
                // Recursively copy nested containers
                Row2 cloned = cloneTree((Container2) item);
                result.addElement((Element2) cloned);
            } else {
                // Add other elements as they are
                result.addElement(item);
            }
        }
        return result;
    }

    // ==================== Internal Optimization Methods ====================

    /**
     * Performs full optimization on a group.
     * Iterates until no more changes are made, then runs the final merging pass.
     *
     * @param container the group to optimize
     * @param skipElements elements to skip during processing
     */
    private static void optimizeGroup(Container2 container, PlacementPositionList skipElements) {
        boolean modified;
        do {
            modified = false;
            // Normalize nested structures before merging
            modified |= normalizeNested(container, skipElements);
            // Merge nearby elements in the same row
            modified |= mergeNearby(container, skipElements, false);
            // Eliminate single-child group wrappers
            modified |= collapseSingleChild(container, skipElements);
            // Move elements into neighboring containers that can hold them
            modified |= mergeOverlapping(container, skipElements);
            // Connect fragmented text elements
            modified |= attachFragments(container, skipElements);
            // Absorb positional elements into adjacent structures
            modified |= absorbIntoCells(container, skipElements);
            if (modified) {
                // Pruning after each changed round removes positions emptied by initEmpty, so
                // later rounds and the final passes iterate only over live elements.
                container.pruneEmpty();
            }
        } while (modified);
        // Final merging pass
        flattenNested(container, skipElements);
        // Final passes run once after the loop; they do not report changes and are not repeated.
        mergeContainers(container, skipElements);
    }

    /**
     * Merges nearby elements in the same horizontal strip.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     * @param checkWidthRatio whether the widths of both elements must be similar
     * @return true if any merges were performed
     */
    private static boolean mergeNearby(Container2 container, PlacementPositionList skipElements, boolean checkWidthRatio) {
        boolean modified = false;

        for (PlacementPosition pos : container) {
            if (skipElements.contains(pos)) {
                continue;
            }
            if (pos.getItem() instanceof Container2) {
                continue;
            }
            if (!pos.getItem().isComposite()) {
                continue;
            }

            // Only composite non-Container2 items that are ElementContainers can take in a left
            // neighbour; other items are passed over.
            ElementContainer gap = pos.getItem() instanceof ElementContainer
                    ? (ElementContainer) pos.getItem()
                    : null;
            if (gap == null) {
                continue;
            }

            // Find adjacent nearby elements to the left
            PlacementPositionList leftMatches = container.findLeftWithOverlap(
                    pos,
                    Context.getInstance().getSettings().nestedMode(),
                    0);
            // A merge is attempted only when exactly one element lies to the left; none or several
            // make the target ambiguous.
            if (leftMatches.size() != 1) {
                continue;
            }
            if (leftMatches.get(0).getItem() instanceof Container2
                    || leftMatches.get(0).getItem() instanceof Glyph
                    || !leftMatches.get(0).getItem().isComposite()) {
                continue;
            }

            // Check vertical distance constraint
            float verticalDist = leftMatches.getBounds().getBottom() - gap.getBounds().getBottom();
            // The bottom edges may differ by at most 10 units; for example a left bottom of 112
            // against a gap bottom of 100 gives 12 and the pair is skipped.
            if (verticalDist > 10) {
                continue;
            }

            // Compare the widths of the elements covering both
            PlacementPositionList horizontalSpan = container.selectIn(Rectangle3.union(gap.getBounds().toRectangle(), leftMatches.get(0).getItem().getBounds().toRectangle()).toRectangle());
            // The union of the two bounds is expected to hold only these two elements; with more,
            // another element sits between them and nothing is merged. At least two positions must
            // be returned, as both entries are read.
            if (horizontalSpan.size() <= 2) {
                float maxWidth = FloatMath.max(horizontalSpan.get(0).getItem().getBounds().getWidth(), horizontalSpan.get(1).getItem().getBounds().getWidth());
                float minWidth = FloatMath.min(horizontalSpan.get(0).getItem().getBounds().getWidth(), horizontalSpan.get(1).getItem().getBounds().getWidth());
                // For example widths 30 and 80 give a ratio of about 2.67, which is not below 2.5,
                // so that pair is rejected when the width check is on.
                if (!checkWidthRatio || (maxWidth / minWidth) < 2.5) {
                    PlacementPositionList rightMatches = container.findRightWithOverlap(
                            pos,
                            Context.getInstance().getSettings().nestedMode(),
                            0);
                    // The merge is refused when a right neighbour shares this element's top within
                    // 1 unit and the left element starts at least 10 units higher, or when the
                    // left element is more than four times as tall.
                    if (!(rightMatches.size() > 0
                            && Math.abs(rightMatches.get(0).getItem().getBounds().getTop() - pos.getItem().getBounds().getTop()) < 1.0F
                            && pos.getItem().getBounds().getTop() - leftMatches.get(0).getItem().getBounds().getTop() >= 10.0F
                            || leftMatches.get(0).getItem().getBounds().getHeight() / pos.getItem().getBounds().getHeight() > 4.0F)) {
                        if (pos.getItem() instanceof Row2) {
                            Row2 tr = (Row2) pos.getItem();
                            // A row holding more than two rows whose top lies over 10 units below
                            // the left element's top is left alone.
                            if (tr.getRowCount() > 2 && tr.getBounds().getTop() - leftMatches.get(0).getItem().getBounds().getTop() > 10) {
                                continue;
                            }
                        }

                        if (gap instanceof Glyph) {
                            // A Glyph cannot hold children itself, so it is first wrapped in a new
                            // Row2 that takes its place in the container.
                            gap = wrapInGroup(gap, pos, container);
                        }

                        modified = true;
                        gap.addElement(leftMatches.get(0).getItem());
                        // The left element now lives in the gap, so its old slot is emptied rather
                        // than removed during iteration; the caller prunes it.
                        leftMatches.get(0).initEmpty();
                    }
                }
            }
        }
        return modified;
    }

    /**
     * Wraps an element into a new row placed at its position.
     *
     * @param element the element to wrap
     * @param pos the position in the parent
     * @param parent the parent container
     * @return the wrapping row
     */
    private static ElementContainer wrapInGroup(ElementContainer element, PlacementPosition pos, Container2 parent) {
        ElementContainer newGroup = element;
        Row2 wrapper = new Row2();
        // The wrapper is given the parent explicitly because it is created outside the container
        // and placed by swapping the position's item.
        wrapper.setParent(parent);
        wrapper.addElement((Element2) newGroup);
        pos.setItem(wrapper);
        // The returned object is the new wrapper, not the element passed in.
        return (ElementContainer) pos.getItem();
    }

    /**
     * Moves elements into neighboring containers that can hold them.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     * @return true if any element was moved
     */
    private static boolean mergeOverlapping(Container2 container, PlacementPositionList skipElements) {
        // Prunes first so positions emptied by earlier passes in this round are not offered as
        // sources or neighbours.
        container.pruneEmpty();
        boolean modified = false;

        // Selection criterion 3 is used for row containers and 1 otherwise; the same choice
        // appears in attachFragments.
        int criteria = container.isRow() ? 3 : 1;

        for (PlacementPosition pos : container.select(criteria, false)) {
            if (!pos.getItem().isComposite()) {
                continue;
            }
            if (skipElements.contains(pos)) {
                continue;
            }

            // Find neighbors on both sides
            PlacementPositionList neighbors;
            if (container.isRow()) {
                // In a row, neighbours are sought left and right within the container's full
                // height; otherwise the container's full width is passed to the overlap search.
                neighbors = container.findRightStrict(pos, container.getBounds().getHeight(), 0);
                neighbors.addRange(container.findLeftStrict(pos, container.getBounds().getHeight(), 0));
            } else {
                neighbors = container.findRightWithOverlap(pos, 0, container.getBounds().getWidth());
                neighbors.addRange(container.findLeftWithOverlap(pos, 0, container.getBounds().getWidth()));
            }
            // Skipped positions are still offered as receiving neighbours even though they are
            // never processed as sources.
            neighbors.addAll(skipElements);

            for (PlacementPosition neighbor : neighbors) {
                if (!neighbor.getItem().isComposite()) {
                    continue;
                }
                // Note the argument order: the neighbour is passed as source and the current
                // position as target, so the neighbour is moved into the current element.
                if (!moveChildren(neighbor, pos, container.isRow())) {
                    continue;
                }
                modified = true;
                // At most one move per position in one pass; further moves wait for the next round
                // of optimizeGroup.
                break;
            }
        }

        return modified;
    }

    /**
     * Moves an element into a neighboring container if it fits there.
     *
     * @param source the position of the element to move
     * @param target the position of the receiving container
     * @param isRow whether the parent lays out its elements in a row
     * @return true if the element was moved
     */
    private static boolean moveChildren(PlacementPosition source, PlacementPosition target, boolean isRow) {
        boolean modified = false;
        // Only a Container2 target can receive the element; any other target leaves both positions
        // unchanged.
        if (target.getItem() instanceof Container2) {
            if (isRow) {
                if (TextLayoutHelper.fitsRow(target.getItem(), source.getItem())) {
                    ((Container2) target.getItem()).addElement(source.getItem());
                    // The source slot is emptied rather than removed so the caller's iteration
                    // stays valid.
                    source.initEmpty();
                    modified = true;
                }
            } else {
                if (TextLayoutHelper.fitsColumn(target.getItem(), source.getItem())) {
                    ((Container2) target.getItem()).addElement(source.getItem());
                    source.initEmpty();
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * Moves following rows into containers that lay out rows.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     */
    private static void flattenNested(Container2 container, PlacementPositionList skipElements) {
        for (PlacementPosition pos : container.select(1, false)) {
            if (skipElements.contains(pos)) {
                continue;
            }
            if (!pos.getItem().isComposite()) {
                continue;
            }

            // Candidates are taken from the right, bounded by the container's height.
            PlacementPositionList followingItems = container.findRightStrict(pos, 0, container.getBounds().getHeight());
            followingItems.addAll(skipElements);

            for (PlacementPosition next : followingItems) {
                if (!next.getItem().isComposite()) {
                    continue;
                }
                if (pos.getItem() instanceof Container2 && next.getItem() instanceof Row2) {
                    Container2 row = (Container2) pos.getItem();
                    if (row.isRow()) {
                        // Only Row2 items are moved, and only into a container that itself lays
                        // out a row; other combinations are left unchanged.
                        row.addElement(next.getItem());
                        next.initEmpty();
                    }
                }
            }
        }
    }

    /**
     * Merges neighboring row containers into a common row.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     */
    private static void mergeContainers(Container2 container, PlacementPositionList skipElements) {
        // Uses selection criterion 3, while flattenNested uses 1.
        for (PlacementPosition pos : container.select(3, false)) {
            if (skipElements.contains(pos)) {
                continue;
            }
            if (!pos.getItem().isComposite()) {
                continue;
            }

            PlacementPositionList previousItems = container.findLeftStrict(pos, 0, container.getBounds().getHeight());
            previousItems.addAll(skipElements);

            for (PlacementPosition prev : previousItems) {
                if (!prev.getItem().isComposite()) {
                    continue;
                }
                if (pos.getItem() instanceof Container2 && prev.getItem() instanceof Container2) {
                    Container2 row = (Container2) pos.getItem();
                    Container2 prevRow = (Container2) prev.getItem();
                    if (row.isRow() && prevRow.isRow()) {
                        // The previous row's children are all moved into this row and its own slot
                        // is then emptied, leaving the previous row as an empty shell for pruning.
                        for (PlacementPosition item : prevRow) {
                            row.addElement(item.getItem());
                            item.initEmpty();
                        }
                        prev.initEmpty();
                    }
                }
            }
        }
    }

    /**
     * Joins fragmented text elements into coherent groups.
     * This is the core text element joining logic.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     * @return true if joins were performed
     */
    private static boolean attachFragments(Container2 container, PlacementPositionList skipElements) {
        boolean modified = false;

        int criteria = container.isRow() ? 3 : 1;

        for (PlacementPosition current : container.select(criteria, false)) {
            if (skipElements.contains(current)) {
                continue;
            }
            if (!current.getItem().isComposite()) {
                continue;
            }

            // Find items to join with
            PlacementPositionList candidates = container.isRow()
                    ? container.findLeftStrict(current, 0, container.getBounds().getHeight())
                    : container.findLeftWithOverlap(current, container.getBounds().getWidth(), 0);

            candidates.addAll(skipElements);

            for (PlacementPosition neighbor : candidates) {
                if (!neighbor.getItem().isComposite()) {
                    continue;
                }

                boolean shouldJoin = false;

                if (current.getItem() instanceof Container2 && neighbor.getItem() instanceof Container2) {
                    // The result is accumulated into modified, so a later failed attempt does not
                    // hide an earlier successful merge.
                    modified |= tryMergeContainers(current, neighbor, container);
                } else if (!(current.getItem() instanceof Container2)
                        && !(neighbor.getItem() instanceof Container2)
                        && !container.isRow()) {
                    if (TextLayoutHelper.areOnSameLine(current.getItem(), neighbor.getItem())) {
                        shouldJoin = true;
                    } else if (canMerge(current.getItem(), neighbor.getItem())) {
                        shouldJoin = true;
                    }
                }

                if (shouldJoin) {
                    // Also combined with earlier results.
                    modified |= joinSiblings(current, neighbor);
                }
            }
        }

        return modified;
    }

    /**
     * Absorbs elements of a neighboring row into the matching element of a container.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     * @return true if any elements were absorbed
     */
    private static boolean absorbIntoCells(Container2 container, PlacementPositionList skipElements) {
        boolean modified = false;

        for (PlacementPosition source : container) {
            if (skipElements.contains(source)) {
                continue;
            }
            if (!(source.getItem() instanceof Container2)) {
                continue;
            }

            Container2 sourceElement = (Container2) source.getItem();
            ElementContainer targetElement = null;

            // Find which cell this element matches
            PlacementPositionList targetCandidates = container.findLeftWithOverlap(source, 0.5f, 0);

            if (targetCandidates.size() == 1 && targetCandidates.get(0).getItem() instanceof Row2) {
                for (PlacementPosition item : sourceElement) {
                    // The first child of the source container that fits the candidate row becomes
                    // the target; a child that is not an ElementContainer yields null and stops
                    // the search without absorbing anything.
                    if (TextLayoutHelper.fitsRow(item.getItem(), targetCandidates.get(0).getItem())) {
                        targetElement = item.getItem() instanceof ElementContainer
                                ? (ElementContainer) item.getItem()
                                : null;
                        break;
                    }
                }
            }

            if (targetElement != null) {
                // Absorb children into target
                Row2 targetRow = (Row2) targetCandidates.get(0).getItem();
                for (PlacementPosition child : targetRow) {
                    // Only children of the left row lying within the target's bounds move; the
                    // rest stay in that row.
                    if (TextLayoutHelper.liesWithin(child.getItem(), targetElement)) {
                        targetElement.addElement(child.getItem());
                        child.initEmpty();
                        modified = true;
                    }
                }
            }
        }

        return modified;
    }

    /**
     * Checks if two containers have children with similar alignment.
     *
     * @param a first container
     * @param b second container
     * @return true if children align similarly
     */
    private static boolean childrenMatch(Container2 a, Container2 b) {
        Iterable<PlacementPosition> aChildren = a.select(3, false);
        PlacementPositionList bChildren = b.select(3, false);

        int index = 0;
        boolean result = true;
        for (PlacementPosition aPos : aChildren) {
            // The caller ensures both containers have the same element count; this assumes
            // selection 3 yields the same number of children from both, otherwise get throws.
            if (!TextLayoutHelper.haveMatchingExtent(aPos.getItem(), bChildren.get(index++).getItem())) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Attempts to merge two containers.
     * Validates alignment and column structure before merging.
     *
     * @param current current position
     * @param neighbor neighbor position
     * @param parent the parent container
     * @return true if merge was successful
     */
    private static boolean tryMergeContainers(PlacementPosition current, PlacementPosition neighbor, Container2 parent) {
        boolean success = false;

        Container2 currentContainer = (Container2) current.getItem();
        Container2 neighborContainer = (Container2) neighbor.getItem();

        // Only two rows with the same number of children can be merged column by column.
        if (!currentContainer.isRow() || !neighborContainer.isRow()) {
            return false;
        }
        if (currentContainer.getElementCount() != neighborContainer.getElementCount()) {
            return false;
        }
        if (!childrenMatch(currentContainer, neighborContainer)) {
            return false;
        }

        // Create new container
        Container2 merged = new Container2(true);
        // One column container per child position; columns are non-row containers (false), the
        // merged container is a row (true).
        List<Container2> columns = new LinkedList<>();

        for (int i = 0; i < currentContainer.getElementCount(); i++) {
            Container2 buffer = new Container2(false);
            columns.add(buffer);
        }

        // Distribute children into columns
        distributeChildren(currentContainer, columns);
        // The current container fills the columns first, so each column lists the current child
        // above the neighbour's child at the same index.
        distributeChildren(neighborContainer, columns);

        for (Container2 col : columns) {
            merged.addElement((Element2) col);
        }

        // Merge only if the columns do not overlap and nothing else lies in the merged area
        if (!hasOverlap(merged) && !isBlocked(merged, parent, current, neighbor)) {
            // The neighbour's slot is emptied and the current slot takes the merged grid, so the
            // caller must prune afterwards.
            neighbor.initEmpty();
            current.setItem(merged);
            success = true;
        }

        return success;
    }

    /**
     * Distributes children from a container into columns.
     *
     * @param source source container
     * @param columns target columns
     */
    private static void distributeChildren(Container2 source, List<Container2> columns) {
        // Starts at -1 so the first increment yields index 0; more children than columns would
        // throw.
        int i = -1;
        for (PlacementPosition pos : source.select(3, false)) {
            i++;
            columns.get(i).addElement(pos.getItem());
        }
    }

    /**
     * Checks if the first child of a container overlaps any other child.
     *
     * @param container the container to check
     * @return true if children overlap
     */
    private static boolean hasOverlap(Container2 container) {
        boolean overlap = false;
        Element2 prev = null;

        for (PlacementPosition pos : container.select(3, false)) {
            if (prev == null) {
                prev = pos.getItem();
                continue;
            }
            // prev is set only once, so every later child is compared only with the first child.
            if (TextLayoutHelper.overlaps(prev, pos.getItem())) {
                overlap = true;
                break;
            }
        }

        return overlap;
    }

    /**
     * Checks if elements other than the two given positions lie in the area of a container.
     *
     * @param path the container whose area is checked
     * @param parent parent container
     * @param current current position
     * @param neighbor neighbor position
     * @return true if other elements lie in the area
     */
    private static boolean isBlocked(Container2 path, Container2 parent, PlacementPosition current, PlacementPosition neighbor) {
        PlacementPositionList candidates = parent.selectIn(path.getBounds().toRectangle());
        // Both merge partners are removed because they necessarily lie inside the merged bounds;
        // anything else there blocks the merge.
        candidates.removePosition(current);
        candidates.removePosition(neighbor);
        return !candidates.isEmpty();
    }

    /**
     * Joins two adjacent elements into a common row.
     *
     * @param current current position
     * @param neighbor neighbor position
     * @return true if join was successful
     */
    private static boolean joinSiblings(PlacementPosition current, PlacementPosition neighbor) {
        boolean merged = false;
        Row2 row;

        if (current.getItem() instanceof Row2) {
            row = (Row2) current.getItem();
        } else {
            row = new Row2();
            // The parent is read before adding, since addElement may reassign the element's parent
            // to the new row.
            Element2 parent = current.getItem().getParent();
            if (row.addElement(current.getItem())) {
                // The new row replaces the current element in its slot and gets the old parent
                // back.
                current.setItem(row);
                // Restore parent reference after adding
                row.setParent(parent);
                merged = true;
            }
        }

        // Even if the current element could not be added to the new row, the neighbour is still
        // added and its slot emptied.
        if (row.addElement(neighbor.getItem())) {
            neighbor.initEmpty();
            merged = true;
        }

        return merged;
    }

    /**
     * Determines if two adjacent elements can be merged.
     * Checks alignment, height compatibility, and proximity.
     *
     * @param left left element
     * @param right right element
     * @return true if elements can be merged
     */
    private static boolean canMerge(Element2 left, Element2 right) {
        boolean merged = false;

        Row2 targetRow = right instanceof Row2 ? (Row2) right : null;
        if (targetRow != null) {
            if (left instanceof Row2) {
                float targetHeight = targetRow.layout();
                // A zero layout height rejects the pair; otherwise the gap between the elements
                // must not exceed the row's layout height.
                if (targetHeight != 0 && targetHeight >= TextLayoutHelper.gapBetween(left, right)) {
                    // Bottoms may differ by at most 10 units and the right element must be less
                    // than four times as tall as the left.
                    if (right.getBounds().getBottom() - left.getBounds().getBottom() <= 10) {
                        if ((float) (right.getBounds().getHeight() / left.getBounds().getHeight()) < 4) {
                            merged = true;
                        }
                    }
                }
            } else if (left instanceof Glyph && targetRow != null) {
                if (targetRow.layout() >= TextLayoutHelper.gapBetween(left, right)) {
                    merged = TextLayoutHelper.areAdjacent(left, right);
                }
            }
        }

        // Both branches also require equal depth in the tree; & evaluates both sides, with no
        // difference in result here.
        boolean hasMatchingDepth = right.getDepth() == left.getDepth();
        return merged & hasMatchingDepth;
    }

    /**
     * Collapses single-child container wrappers.
     * If a Container2 contains only one element, replaces the Container2 with that element.
     *
     * @param container the group to process
     * @param skipElements elements to skip
     * @return true if collapses were performed
     */
    private static boolean collapseSingleChild(Container2 container, PlacementPositionList skipElements) {
        boolean modified = false;

        for (PlacementPosition pos : container) {
            if (skipElements.contains(pos)) {
                continue;
            }

            if (pos.getItem() instanceof Container2) {
                Container2 wrapper = (Container2) pos.getItem();
                if (wrapper.getElementCount() == 1) {
                    // Replace wrapper with its single child
                    Element2 child = wrapper.getRow(0).getElement(0);
                    pos.setItem(child);
                    // The lifted child is reparented to this container, since its old parent, the
                    // wrapper, is no longer in the tree.
                    pos.getItem().setParent(container);
                    modified = true;
                }
            }
        }
        return modified;
    }

    /**
     * Collects glyphs that are alone in a row and groups them by horizontal alignment.
     * Glyphs on the same y coordinate are wrapped into new rows.
     *
     * @param container the group to process
     */
    private static void regroupByAlignment(Container2 container) {
        // Collect glyphs that are alone in a row or unboxed
        List<PlacementPosition> aloneGlyphs = new LinkedList<>();
        List<PlacementPosition> remaining = new LinkedList<>();

        for (PlacementPosition pos : container) {
            boolean hasGlyph = false;

            if (pos.getItem() instanceof Glyph) {
                aloneGlyphs.add(pos);
            } else {
                Row2 r = pos.getItem() instanceof Row2 ? (Row2) pos.getItem() : null;
                // A row is treated as a lone glyph only when its single element is a Glyph; the
                // whole row position is collected.
                if (r != null && r.getElementCount() == 1) {
                    // Row with single element — check if it's a glyph
                    for (PlacementPosition child : r) {
                        if (child.getItem() instanceof Glyph) {
                            aloneGlyphs.add(pos);
                            hasGlyph = true;
                            break;
                        }
                    }
                }
                if (!hasGlyph) {
                    remaining.add(pos);
                }
            }
        }

        // Group glyphs by horizontal alignment (same y coordinate within tolerance)
        List<List<PlacementPosition>> groups = new LinkedList<>();

        for (int i = 0; i < aloneGlyphs.size(); i++) {
            PlacementPosition pos = aloneGlyphs.get(i);
            boolean placed = false;

            // The first glyph always opens a group; later glyphs join the first group whose first
            // member has a nearly equal y.
            if (i == 0) {
                List<PlacementPosition> newGroup = new LinkedList<>();
                newGroup.add(pos);
                groups.add(newGroup);
            } else {
                // Try to find existing group with matching y coordinate
                for (List<PlacementPosition> group : groups) {
                    Element2 groupItem = group.get(0).getItem();
                    Element2 posItem = pos.getItem();

                    // Check horizontal alignment using Element2 location
                    if (TextLayoutHelper.nearlyEqual(groupItem.getLocation().getY(), posItem.getLocation().getY())) {
                        group.add(pos);
                        placed = true;
                        break;
                    }
                }

                if (!placed) {
                    // Create new group for this glyph
                    List<PlacementPosition> newGroup = new LinkedList<>();
                    newGroup.add(pos);
                    groups.add(newGroup);
                }
            }
        }

        // Wrap each group of glyphs into a new row
        List<Row2> wrapRows = new LinkedList<>();

        for (List<PlacementPosition> group : groups) {
            // Single glyphs are not wrapped and keep their original position.
            if (group.size() < 2) {
                // Single glyph, leave it as is
                continue;
            }

            // Create a new row for this group
            Row2 wrapRow = new Row2();

            for (int i = 0; i < group.size(); i++) {
                PlacementPosition pos = group.get(i);

                if (i == 0) {
                    wrapRow.addElement(pos.getItem());
                    pos.initEmpty();
                } else {

                    // Check if any element from "remaining" elements fits into the wrap row
                    Rectangle3 combined = Rectangle3.union(
                                    wrapRow.getBounds().toRectangle(),
                                    pos.getItem().getBounds().toRectangle())
                            .toRectangle();

                    boolean collision = false;
                    for (PlacementPosition rem : remaining) {
                        // If the bounds grown by this glyph would intersect any non-glyph element,
                        // the current row is closed and a new one started with this glyph.
                        if (combined.intersectsWith(rem.getItem().getBounds().toRectangle())) {
                            collision = true;
                            break;
                        }
                    }

                    if (collision) {
                        // Store current row and start a new one
                        container.addElement((Element2) wrapRow);
                        wrapRow = new Row2();
                    }
                    wrapRow.addElement(pos.getItem());
                    pos.initEmpty();
                }
            }

            if (wrapRow.getElementCount() > 0) {
                wrapRows.add(wrapRow);
            }
        }

        // Add wrap rows back to the container
        for (Row2 wrapRow : wrapRows) {
            container.addElement((Element2) wrapRow);
        }
    }

    /**
     * Normalizes nested container structures.
     * Replaces a container that should be flattened by a row holding its children;
     * otherwise groups its glyphs by horizontal alignment into new rows.
     *
     * @param group the group to process
     * @param skipElements elements to skip
     * @return true if normalization was performed
     */
    private static boolean normalizeNested(Container2 group, PlacementPositionList skipElements) {
        boolean modified = false;

        for (PlacementPosition pos : group) {
            if (skipElements.contains(pos)) {
                continue;
            }

            if (pos.getItem() instanceof Container2 && pos.getItem().isComposite()) {
                Container2 container = (Container2) pos.getItem();

                if (shouldFlatten(container)) {
                    // Flatten the container: replace it with a row holding its children
                    Row2 merged = new Row2();
                    // The flattened row takes the container's parent, since it takes over the
                    // container's slot.
                    merged.setParent(container.getParent());

                    for (PlacementPosition child : container) {
                        merged.addElement(child.getItem());
                        // Emptying each child slot leaves the old container as an empty shell once
                        // its children are moved.
                        child.initEmpty();
                    }

                    pos.setItem(merged);
                    modified = true;
                } else {
                    // Else, regroup glyphs by alignment
                    regroupByAlignment(container);
                }
            }
        }

        return modified;
    }

    /**
     * Checks if a container holds only pictures, directly or in non-empty rows.
     *
     * @param container the container to check
     * @return true if all elements are pictures
     */
    private static boolean allGaps(Container2 container) {
        boolean result = true;

        for (PlacementPosition pos : container) {
            if (pos.getItem() instanceof PictureElement) {
                continue;
            }

            Row2 childRow = pos.getItem() instanceof Row2 ? (Row2) pos.getItem() : null;
            // Any element that is neither a picture nor a non-empty row consisting only of
            // pictures makes the result false; an empty container gives true.
            if (childRow == null || childRow.getElementCount() <= 0) {
                result = false;
                break;
            }

            boolean gapsOnly = true;
            for (PlacementPosition rowPos : childRow) {
                if (!(rowPos.getItem() instanceof PictureElement)) {
                    gapsOnly = false;
                    break;
                }
            }

            if (!gapsOnly) {
                result = false;
                break;
            }
        }

        return result;
    }

    /**
     * Determines if a Container2 should be flattened.
     *
     * @param container the container to check
     * @return true if the container should be replaced by a row of its children
     */
    private static boolean shouldFlatten(Container2 container) {
        // Quick checks
        boolean flatten = container.isRow()
                && TextLayoutHelper.isTextLike(container.getRow(0).getElement(0))
                && container.computeAverageHeight();

        // Check each child for disqualifying conditions
        for (PlacementPosition pos : container) {
            // Any nested row or container, or an element whose size ratio is 3.5 or more, cancels
            // the first rule.
            if (pos.getItem() instanceof Row2 || pos.getItem() instanceof Container2 || TextLayoutHelper.sizeRatio(pos.getItem()) >= 3.5) {
                flatten = false;
                break;
            }
        }

        if (!flatten) {
            // Second rule: at least two elements, computeOrigin true, and not made up only of
            // pictures.
            flatten = container.getElementCount() >= 2 && container.computeOrigin() && !allGaps(container);
        }

        return flatten;
    }

    /**
     * Iteratively simplifies the tree until no further changes are possible.
     * Collects horizontal chains once, then repeats vertical chain and vertical run
     * collection as long as changes occur.
     *
     * @param tree the container to simplify
     * @return the simplified container
     */
    public static Container2 simplifyUntilStable(Container2 tree) {
        // Collect horizontal chains
        TextRunMerger merger = new TextRunMerger(tree);
        Container2[] result = { null };
        // Horizontal chains are collected only once; the result array receives the new tree.
        merger.collectHorizontalChains(false, result);

        Container2 current = result[0];
        boolean changed = true;
        // Both vertical passes run in every round; the loop stops only when neither reports a
        // change, so one that always reports a change never ends.
        while (changed) {
            changed = false;

            // Collect vertical chains
            TextRunMerger vertMerger1 = new TextRunMerger(current);
            Container2[] result1 = { current };
            changed |= vertMerger1.collectVerticalChains(result1);
            // Each pass may replace the tree, so the next merger is built on the updated
            // container.
            current = result1[0];

            // Collect vertical runs
            TextRunMerger vertMerger2 = new TextRunMerger(current);
            Container2[] result2 = { current };
            changed |= vertMerger2.collectVerticalRuns(result2);
            current = result2[0];
        }

        return current;
    }
}

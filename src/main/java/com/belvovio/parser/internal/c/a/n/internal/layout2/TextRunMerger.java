/*
 * Merges text rows that lie next to each other on a page into single rows. It works over two
 * sorted spatial indexes that the constructor builds from every leaf position in a container tree.
 * Each of the three collect passes visits every non-placeholder position as an origin and grows a
 * chain of neighbouring positions from it with the extend and check helpers. It then hands the
 * chain to flushChain, which moves the chain's elements into the origin row and adds that row to a
 * new result container. The chain being grown lives in two shared stacks that are emptied after
 * each origin: chainStack levels are copied snapshots of chain lists, so a failed step is undone
 * by popping, and boundsStack holds the chain's bounds after each accepted step.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.export.html.engine.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Layoutable;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlaceholderSegment;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.export.html.engine.system.collections.Generic.SortedList;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

class TextRunMerger {
    // Segments keyed by left edge, then by top edge.
    private SortedList<Float, SortedList<Float, PlacementPosition>> indexByLeft = new SortedList<>();
    // Segments keyed by top edge, then by left edge.
    private SortedList<Float, SortedList<Float, PlacementPosition>> indexByTop = new SortedList<>();
    /**
     * Each level holds the chain lists as they stand after one growth step; new levels copy the
     * lists below them, so popping a level restores the earlier chain unchanged.
     */
    private Stack<List<List<PlacementPosition>>> chainStack = new Stack<>();
    /**
     * Bounds of the whole chain after each accepted growth step; the origin's bounds are at the
     * bottom of the stack.
     */
    private Stack<Rectangle3> boundsStack = new Stack<>();

    /**
     * The indexes are built only here, so later merges do not change which positions the passes
     * visit.
     */
    TextRunMerger(Container2 container) {
        indexSegments(container);
    }

    /**
     * Walks the cursor line by line and records each leaf position twice, once in each index, so
     * the passes can scan either by row or by column.
     */
    private void indexSegments(Container2 container) {
        Layoutable cursor = container.getCursor();
        while (cursor.moveNextLine()) {
            while (cursor.moveNext()) {
                PlacementPosition position = cursor.getCurrent();
                // Nested containers are flattened: their leaves are indexed, but the container
                // itself is not.
                if (position.getItem() instanceof Container2) {
                    indexSegments((Container2) position.getItem());
                    continue;
                }
                // tryGetValue reports the found inner list through this one-element array; when
                // the key is missing, a new inner list is created and registered under it.
                SortedList[] foundByTop = {null};
                boolean hasTop = indexByTop.tryGetValue(position.getItem().getBounds().getTop(), foundByTop);
                SortedList byLeft = foundByTop[0];
                if (!hasTop) {
                    byLeft = new SortedList<>();
                    indexByTop.addItem(Float.valueOf(position.getItem().getBounds().getTop()), byLeft);
                }
                byLeft.addItem(Float.valueOf(position.getItem().getBounds().getLeft()), position);
                SortedList[] foundByLeft = {null};
                boolean hasLeft = indexByLeft.tryGetValue(position.getItem().getBounds().getLeft(), foundByLeft);
                SortedList byTop = foundByLeft[0];
                if (!hasLeft) {
                    byTop = new SortedList<>();
                    indexByLeft.addItem(Float.valueOf(position.getItem().getBounds().getLeft()), byTop);
                }
                byTop.addItem(Float.valueOf(position.getItem().getBounds().getTop()), position);
            }
        }
    }

    /**
     * Visits positions row by row, top to bottom and left to right within a row, and returns
     * whether any element was moved; result[0] receives a new container holding every origin row,
     * whether or not it merged.
     */
    boolean collectHorizontalChains(boolean mergeSingles, Container2[] result) {
        boolean merged = false;
        result[0] = new Container2(false);
        for (int row = 0; row < indexByTop.size(); row++) {
            int column = 0;
            while (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                PlacementPosition position = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (position.getItem() instanceof PlaceholderSegment) {
                    column++;
                    continue;
                }
                List<PlacementPosition> chain = new LinkedList<>();
                chain.add(position);
                List<List<PlacementPosition>> chains = new LinkedList<>();
                chains.add(chain);
                chainStack.push(chains);
                boundsStack.push(position.getItem().getBounds());
                boolean repeated = hasRepeatedText((Row2) position.getItem());
                // Because && binds tighter than ||, a row of repeated text always tries to extend,
                // while mergeSingles only matters for rows of length 1.
                if (mergeSingles && ((Row2) position.getItem()).getLength() == 1 || repeated) {
                    // extendChain returns true only after a successful step for non-repeated text,
                    // so a repeated-text row is extended by at most one step.
                    while (extendChain(position, repeated)) {
                    }
                }
                // flushChain pops the top chain level, and the clears then drop any levels and
                // bounds left behind by failed steps.
                merged |= flushChain(position, result[0]);
                chainStack.clear();
                boundsStack.clear();
                column++;
            }
        }
        result[0].completeLayout();
        return merged;
    }

    /**
     * Grows the chain by one step to the right: it finds the nearest column of segments that
     * overlap the chain vertically, checks their total length, any overlap with other segments and
     * compatibility, and then appends them to the last chain list.
     */
    private boolean extendChain(PlacementPosition origin, boolean repeated) {
        List<List<PlacementPosition>> previous = chainStack.peek();
        // Unlike the other extend methods, no new list is added to the level, so accepted
        // neighbours join the chain that already holds the origin.
        chainStack.push(new LinkedList<>());
        for (List<PlacementPosition> chain : previous) {
            chainStack.peek().add(new LinkedList<>(chain));
        }
        List<PlacementPosition> neighbours = new LinkedList<>();
        Rectangle3 bounds = boundsStack.peek().copy();
        // Look for the nearest column of segments to the right of the current bounds.
        for (int column = ceilingIndex(indexByLeft, bounds.getRight()); column >= 0 && column < indexByLeft.size(); column++) {
            // The 0.1 margin leaves out segments that only touch the bottom edge: with a bottom of
            // 20, the key 19.9 excludes a segment whose top is 20.
            int row = floorIndexIn(indexByLeft, column, bounds.getBottom() - 0.1F);
            while (row >= 0) {
                PlacementPosition candidate = (PlacementPosition) ((SortedList) indexByLeft.getValues().get_Item(column)).getValues().get_Item(row);
                if (candidate.getItem() instanceof PlaceholderSegment) {
                    row--;
                    continue;
                }
                // The column is scanned from larger tops to smaller ones, and the scan stops at
                // the first candidate lying wholly above the bounds.
                if (candidate.getItem().getBounds().getBottom() <= bounds.getTop()) {
                    break;
                }
                neighbours.add(candidate);
                row--;
            }
            if (neighbours.size() > 0) {
                break;
            }
        }
        // On failure, the copied level stays pushed; it equals the level below it, so flushChain
        // produces the same result either way.
        if (neighbours.size() == 0) {
            return false;
        }
        int totalLength = 0;
        for (PlacementPosition neighbour : neighbours) {
            bounds = Rectangle3.union(bounds, neighbour.getItem().getBounds());
            totalLength += ((Row2) neighbour.getItem()).getLength();
        }
        Row2 originRow = (Row2) origin.getItem();
        // For non-repeated text, the neighbours' lengths must add up to the origin's: an origin of
        // length 1 accepts one neighbour of length 1 but not two of total length 2.
        if (!repeated && originRow.getLength() != totalLength) {
            return false;
        }
        // Reject the extension when any other segment overlaps the grown bounds.
        for (int row = floorIndex(indexByTop, bounds.getBottom() - 0.1F); row >= 0; row--) {
            int column = floorIndexIn(indexByTop, row, bounds.getRight() - 0.1F);
            while (column >= 0) {
                PlacementPosition other = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (other.getItem() instanceof PlaceholderSegment) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (other.getItem().getBounds().getRight() <= bounds.getLeft()) {
                    break;
                }
                if (other.getItem().getBounds().getBottom() <= bounds.getTop()) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                // Only segments outside the chain can block it: the origin, the new neighbours and
                // the current chain members are all allowed inside the grown bounds.
                if (other != origin && !neighbours.contains(other) && !isInChain(other) && !Rectangle3.intersect(bounds, other.getItem().getBounds()).isEmpty()) {
                    return false;
                }
                column--;
            }
        }
        for (PlacementPosition neighbour : neighbours) {
            if (!areCompatible(originRow, (Row2) neighbour.getItem())) {
                return false;
            }
        }
        // The grown bounds are pushed only after every check has passed, so a rejected step leaves
        // boundsStack unchanged.
        boundsStack.push(bounds);
        chainStack.peek().get(chainStack.peek().size() - 1).addAll(neighbours);
        return !repeated;
    }

    /**
     * Orders the two rows by length and asks the longer to fit within the shorter; for equal
     * lengths, second.fitsWithin(first) is called.
     */
    private boolean areCompatible(Row2 first, Row2 second) {
        Row2 shorter = first.getLength() <= second.getLength() ? first : second;
        Row2 longer = first.getLength() <= second.getLength() ? second : first;
        return longer.fitsWithin(shorter);
    }

    /**
     * Tests whether the text, with double line breaks removed, ends with a run of its first
     * character as long as the text itself, and whether the row length equals that text length;
     * for example "aaa" with length 3 passes. An empty text makes charAt(0) throw.
     */
    private boolean hasRepeatedText(Row2 row) {
        String text = row.getText().replace("\n\n", "");
        char firstChar = text.charAt(0);
        String repeatedFirst = StringUtils.padRight("", text.length(), firstChar);
        return row.getLength() == text.length() && text.endsWith(repeatedFirst);
    }

    /**
     * Visits positions in the same order as collectHorizontalChains but grows chains downward,
     * alternating one step of extendDown with finishChain, which may widen the step or end the
     * chain.
     */
    boolean collectVerticalChains(Container2[] result) {
        boolean merged = false;
        result[0] = new Container2(false);
        for (int row = 0; row < indexByTop.size(); row++) {
            int column = 0;
            while (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                PlacementPosition position = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (position.getItem() instanceof PlaceholderSegment) {
                    column++;
                    continue;
                }
                boundsStack.push(position.getItem().getBounds());
                List<PlacementPosition> chain = new LinkedList<>();
                chain.add(position);
                List<List<PlacementPosition>> chains = new LinkedList<>();
                chains.add(chain);
                chainStack.push(chains);
                // The loop runs while extendDown accepts a segment and finishChain does not report
                // the end of the chain.
                while (extendDown(true) && !finishChain()) {
                }
                // This drops the level pushed by the last extendDown call, so flushChain merges
                // the chain as it stood before the step that ended the loop; if the first step
                // already ends it, only the origin remains and nothing merges.
                chainStack.pop();
                merged |= flushChain(position, result[0]);
                chainStack.clear();
                boundsStack.clear();
                column++;
            }
        }
        result[0].completeLayout();
        return merged;
    }

    private boolean extendDownOnce() {
        return extendDown(false);
    }

    /**
     * Looks at the rows below the chain, one row at a time, and accepts the first row that adds
     * exactly one segment; the new segment goes into a new chain list appended to the copied
     * level.
     */
    private boolean extendDown(boolean mode) {
        List<List<PlacementPosition>> previous = chainStack.peek();
        chainStack.push(new LinkedList<>());
        for (List<PlacementPosition> chain : previous) {
            chainStack.peek().add(new LinkedList<>(chain));
        }
        List<PlacementPosition> added = new LinkedList<>();
        chainStack.peek().add(added);
        Rectangle3 bounds = boundsStack.peek().copy();
        // Rows start at tops no less than bottom minus 0.05, so with a bottom of 20 a segment
        // starting at 19.96 still counts as lying below.
        for (int row = ceilingIndex(indexByTop, boundsStack.peek().getBottom() - 0.05F); row >= 0 && row < indexByTop.size(); row++) {
            int column = floorIndexIn(indexByTop, row, boundsStack.peek().getRight() - 0.1F);
            while (column >= 0) {
                PlacementPosition candidate = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (candidate.getItem() instanceof PlaceholderSegment) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (candidate.getItem().getBounds().getRight() <= boundsStack.peek().getLeft()) {
                    break;
                }
                bounds = Rectangle3.union(bounds, candidate.getItem().getBounds());
                added.add(candidate);
                column--;
            }
            // Bounds change only once a row contributes segments; that row decides the result, and
            // a row with two or more segments rejects the step while keeping the pushed level.
            if (Rectangle3.areNotEqual(bounds, boundsStack.peek())) {
                if (added.size() == 1) {
                    boundsStack.push(bounds);
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Like extendDown, but it steps to the nearest column on the right, checks each candidate
     * against the last two chain lists, and on failure pops its own level.
     */
    private boolean extendRight() {
        List<List<PlacementPosition>> previous = chainStack.peek();
        chainStack.push(new LinkedList<>());
        for (List<PlacementPosition> chain : previous) {
            chainStack.peek().add(new LinkedList<>(chain));
        }
        List<PlacementPosition> added = new LinkedList<>();
        chainStack.peek().add(added);
        // bounds starts as the stack top itself, and union produces the grown rectangle that
        // areNotEqual compares against it.
        Rectangle3 bounds = boundsStack.peek();
        for (int column = ceilingIndex(indexByLeft, boundsStack.peek().getRight()); column >= 0 && column < indexByLeft.size(); column++) {
            int row = floorIndexIn(indexByLeft, column, boundsStack.peek().getBottom() - 0.1F);
            while (row >= 0) {
                PlacementPosition candidate = (PlacementPosition) ((SortedList) indexByLeft.getValues().get_Item(column)).getValues().get_Item(row);
                if (candidate.getItem() instanceof PlaceholderSegment) {
                    row--;
                    if (row < ((SortedList) indexByLeft.getValues().get_Item(column)).size()) {
                        continue;
                    }
                }
                if (candidate.getItem().getBounds().getBottom() <= boundsStack.peek().getTop()) {
                    break;
                }
                bounds = Rectangle3.union(bounds, candidate.getItem().getBounds());
                if (!isCompatibleWithChain(candidate)) {
                    chainStack.pop();
                    return false;
                }
                added.add(candidate);
                row--;
            }
            if (Rectangle3.areNotEqual(bounds, boundsStack.peek())) {
                // A column adding more than one segment is rejected; exactly one is accepted and
                // its grown bounds are pushed.
                if (added.size() > 1) {
                    chainStack.pop();
                    return false;
                }
                boundsStack.push(bounds);
                return true;
            }
        }
        chainStack.pop();
        return false;
    }

    /**
     * Requires at least two lists in the top level, or get(-1) throws; extendDown and extendRight
     * meet this by adding their new list before it is called.
     */
    boolean isCompatibleWithChain(PlacementPosition candidate) {
        // Only the last two chain entries are checked.
        for (int index = chainStack.peek().size() - 2; index < chainStack.peek().size(); index++) {
            for (PlacementPosition member : chainStack.peek().get(index)) {
                if (!areCompatible((Row2) member.getItem(), (Row2) candidate.getItem())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns true to end the chain and false to let extendDown try again; on a false return the
     * possibly widened bounds are pushed back, and on true they stay popped.
     */
    boolean finishChain() {
        Rectangle3 lastBounds = Rectangle3.EMPTY;
        // lastBounds is the union of the segments just added by extendDown; it stays EMPTY if that
        // list is empty.
        for (PlacementPosition member : chainStack.peek().get(chainStack.peek().size() - 1)) {
            lastBounds = Rectangle3.areEqual(lastBounds, Rectangle3.EMPTY) ? member.getItem().getBounds() : Rectangle3.union(lastBounds, member.getItem().getBounds());
        }
        List<PlacementPosition> found = new LinkedList<>();
        Rectangle3 bounds = boundsStack.pop().copy();
        Rectangle3 previous = boundsStack.peek().copy();
        // area spans the chain's earlier columns, from the earlier top down to the new bottom, and
        // widens as matching segments join.
        Rectangle3 area = Rectangle3.fromLTRB(previous.getLeft(), previous.getTop(), previous.getRight(), bounds.getBottom());
        boolean stopped = false;
        for (int row = floorIndex(indexByTop, bounds.getBottom() - 0.1F); row >= 0 && !stopped; row--) {
            int column = floorIndexIn(indexByTop, row, bounds.getRight() - 0.1F);
            while (column >= 0 && !stopped) {
                PlacementPosition candidate = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (candidate.getItem() instanceof PlaceholderSegment) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (candidate.getItem().getBounds().getRight() <= bounds.getLeft()) {
                    break;
                }
                if (candidate.getItem().getBounds().getBottom() <= bounds.getTop()) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                // Any segment in the scan window that lies outside area ends the chain through the
                // stopped flag.
                if (!Rectangle3.intersect(area, candidate.getItem().getBounds()).isEmpty()) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        if (isInChain(candidate)) {
                            continue;
                        }
                        // A segment whose top or bottom falls inside the new step's vertical range
                        // widens both bounds and area, so segments beside the new one can join it.
                        if (isInRange(candidate.getItem().getBounds().getTop(), lastBounds.getTop(), lastBounds.getBottom()) || isInRange(candidate.getItem().getBounds().getBottom(), lastBounds.getTop(), lastBounds.getBottom())) {
                            bounds = Rectangle3.union(bounds, candidate.getItem().getBounds());
                            area = Rectangle3.fromLTRB(Math.min(area.getLeft(), candidate.getItem().getBounds().getLeft()), area.getTop(), Math.max(area.getRight(), candidate.getItem().getBounds().getRight()), area.getBottom());
                        } else {
                            // A segment outside that range ends the chain only if it would enlarge
                            // the bounds; one already contained is collected without widening.
                            if (Rectangle3.areNotEqual(Rectangle3.union(bounds, candidate.getItem().getBounds()), bounds)) {
                                return true;
                            }
                        }
                        found.add(candidate);
                        continue;
                    }
                }
                stopped = true;
            }
        }
        if (stopped) {
            return true;
        }
        // If nothing else was found, the step stands as extendDown made it.
        if (found.size() == 0) {
            boundsStack.push(bounds);
            return false;
        }
        for (PlacementPosition candidate : found) {
            // A single incompatible segment ends the chain without adding any of the found
            // segments.
            if (!isCompatibleWithChain(candidate)) {
                return true;
            }
        }
        chainStack.peek().get(chainStack.peek().size() - 1).addAll(found);
        boundsStack.push(bounds);
        return false;
    }

    private static boolean isInRange(float value, float min, float max) {
        return min <= value && value <= max;
    }

    /**
     * Pops the top chain level and moves every element of each member row into the origin row;
     * each emptied member row is cleared, refreshed and detached.
     */
    private boolean flushChain(PlacementPosition origin, Container2 container) {
        boolean merged = false;
        Row2 target = (Row2) origin.getItem();
        for (List<PlacementPosition> chain : chainStack.pop()) {
            // A list holding only the origin adds nothing, so it is skipped.
            if (chain.size() == 1 && chain.get(0) == origin) {
                continue;
            }
            for (PlacementPosition member : chain) {
                if (!(member.getItem() instanceof PlaceholderSegment) && member != origin) {
                    Row2 row = (Row2) member.getItem();
                    Iterator iterator = row.iterator();
                    while (iterator.hasNext()) {
                        target.addElement(((PlacementPosition) iterator.next()).getItem());
                        merged = true;
                    }
                    row.clearElements();
                    row.refresh();
                    member.detach();
                }
            }
        }
        // The origin row is added even when nothing merged, so every origin visited appears in the
        // result container.
        container.addChild((Element2) target);
        return merged;
    }

    /**
     * Visits positions column by column, left to right and top to bottom within a column, and
     * grows each origin to the right through mergeRecursively.
     */
    boolean collectHorizontalRuns(Container2[] result) {
        boolean merged = false;
        result[0] = new Container2(false);
        // The stacks are cleared before the first origin as well, so levels left over from an
        // earlier pass cannot leak into the first chain.
        chainStack.clear();
        boundsStack.clear();
        for (int column = 0; column < indexByLeft.size(); column++) {
            int row = 0;
            while (row < ((SortedList) indexByLeft.getValues().get_Item(column)).size()) {
                PlacementPosition position = (PlacementPosition) ((SortedList) indexByLeft.getValues().get_Item(column)).getValues().get_Item(row);
                if (position.getItem() instanceof PlaceholderSegment) {
                    row++;
                    continue;
                }
                boundsStack.push(position.getItem().getBounds());
                List<PlacementPosition> chain = new LinkedList<>();
                chain.add(position);
                List<List<PlacementPosition>> chains = new LinkedList<>();
                chains.add(chain);
                chainStack.push(chains);
                mergeRecursively();
                merged |= flushChain(position, result[0]);
                chainStack.clear();
                boundsStack.clear();
                row++;
            }
        }
        result[0].completeLayout();
        return merged;
    }

    /**
     * Repeats extendRight followed by tryMergeRemaining until either one fails; each failing step
     * pops its own level, so the top level always holds the last accepted chain.
     */
    private void mergeRecursively() {
        if (extendRight()) {
            if (tryMergeRemaining()) {
                mergeRecursively();
            }
        }
    }

    /**
     * Collects segments inside the grown bounds that are not yet in the chain and accepts them
     * only if they fit within those bounds and are compatible with the chain; otherwise it pops
     * the level pushed by extendRight.
     */
    private boolean tryMergeRemaining() {
        List<PlacementPosition> overlapping = new LinkedList<>();
        boolean stopped = false;
        // The scan stops at the first segment in the window that does not intersect the bounds;
        // the segments collected before it are still checked.
        for (int row = floorIndex(indexByTop, boundsStack.peek().getBottom() - 0.1F); row >= 0 && !stopped; row--) {
            int column = floorIndexIn(indexByTop, row, boundsStack.peek().getRight() - 0.1F);
            while (column >= 0 && !stopped) {
                PlacementPosition candidate = (PlacementPosition) ((SortedList) indexByTop.getValues().get_Item(row)).getValues().get_Item(column);
                if (candidate.getItem() instanceof PlaceholderSegment) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (candidate.getItem().getBounds().getRight() <= boundsStack.peek().getLeft()) {
                    break;
                }
                if (candidate.getItem().getBounds().getBottom() <= boundsStack.peek().getTop()) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (isInChain(candidate)) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        continue;
                    }
                }
                if (!Rectangle3.intersect(boundsStack.peek(), candidate.getItem().getBounds()).isEmpty()) {
                    column--;
                    if (column < ((SortedList) indexByTop.getValues().get_Item(row)).size()) {
                        overlapping.add(candidate);
                    }
                } else {
                    stopped = true;
                }
            }
        }
        if (overlapping.size() == 0) {
            return true;
        }
        Rectangle3 bounds = boundsStack.peek();
        for (PlacementPosition candidate : overlapping) {
            bounds = Rectangle3.union(bounds, candidate.getItem().getBounds());
        }
        // The overlapping segments must lie wholly inside the current bounds; any that reach
        // outside cancel the whole step.
        if (Rectangle3.areNotEqual(boundsStack.peek(), bounds)) {
            chainStack.pop();
            return false;
        }
        // Every member of every earlier list must be compatible with each overlapping segment.
        for (int index = 0; index < chainStack.peek().size() - 1; index++) {
            for (PlacementPosition member : chainStack.peek().get(index)) {
                for (PlacementPosition candidate : overlapping) {
                    if (!areCompatible((Row2) member.getItem(), (Row2) candidate.getItem())) {
                        chainStack.pop();
                        return false;
                    }
                }
            }
        }
        // In the last list only its first member is checked; the accepted segments are then
        // appended to that list.
        List<PlacementPosition> lastChain = chainStack.peek().get(chainStack.peek().size() - 1);
        PlacementPosition first = lastChain.get(0);
        for (PlacementPosition candidate : overlapping) {
            if (!areCompatible((Row2) first.getItem(), (Row2) candidate.getItem())) {
                chainStack.pop();
                return false;
            }
        }
        lastChain.addAll(overlapping);
        return true;
    }

    /**
     * Only the top level is searched; since each level copies the lists below it, this covers the
     * whole current chain.
     */
    private boolean isInChain(PlacementPosition candidate) {
        for (List<PlacementPosition> chain : chainStack.peek()) {
            if (chain.contains(candidate)) {
                return true;
            }
        }
        return false;
    }

    // Index of the first key not less than the given one, or -1 if all keys are smaller.
    // The key is inserted temporarily to find its position.
    private int ceilingIndex(SortedList<Float, SortedList<Float, PlacementPosition>> list, float key) {
        if (list.containsKey(key)) {
            return list.indexOfKey(key);
        }
        // Keys above the last key have no ceiling: for keys 10, 20 and 30, key 15 gives 1 and key
        // 35 gives -1.
        if (key > (Float) list.getKeys().get_Item(list.size() - 1)) {
            return -1;
        }
        // A null placeholder is inserted and removed at once, so the list ends unchanged and the
        // removed index is the key's insertion point.
        list.addItem(Float.valueOf(key), null);
        int index = list.indexOfKey(key);
        list.removeAt(index);
        return index;
    }

    /**
     * Same ceiling lookup, applied to the inner list stored at outerIndex.
     */
    private int ceilingIndexIn(SortedList<Float, SortedList<Float, PlacementPosition>> list, int outerIndex, float key) {
        SortedList inner = (SortedList) list.getValues().get_Item(outerIndex);
        if (inner.containsKey(key)) {
            return inner.indexOfKey(key);
        }
        if (key > (Float) inner.getKeys().get_Item(inner.size() - 1)) {
            return -1;
        }
        inner.addItem(Float.valueOf(key), null);
        int index = inner.indexOfKey(key);
        inner.removeAt(index);
        return index;
    }

    // Index of the last key not greater than the given one, or -1 if all keys are larger.
    // The key is inserted temporarily to find its position.
    private int floorIndex(SortedList<Float, SortedList<Float, PlacementPosition>> list, float key) {
        if (list.containsKey(key)) {
            return list.indexOfKey(key);
        }
        // For keys 10, 20 and 30, key 15 is inserted at index 1, so the result is 0 (key 10); key
        // 5 gives -1, and key 20 gives 1 directly.
        if (key < (Float) list.getKeys().get_Item(0)) {
            return -1;
        }
        list.addItem(Float.valueOf(key), null);
        int index = list.indexOfKey(key) - 1;
        list.removeAt(index + 1);
        return index;
    }

    /**
     * Same floor lookup, applied to the inner list stored at outerIndex, as the scans do within
     * one row or column.
     */
    private int floorIndexIn(SortedList<Float, SortedList<Float, PlacementPosition>> list, int outerIndex, float key) {
        SortedList inner = (SortedList) list.getValues().get_Item(outerIndex);
        if (inner.containsKey(key)) {
            return inner.indexOfKey(key);
        }
        if (key < (Float) inner.getKeys().get_Item(0)) {
            return -1;
        }
        inner.addItem(Float.valueOf(key), null);
        int index = inner.indexOfKey(key) - 1;
        inner.removeAt(index + 1);
        return index;
    }
}

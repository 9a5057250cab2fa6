/*
 * Builds neighbour links and edge-alignment counts, first for the text fragments of a column block
 * and then for the cells of a table section. The collect passes compare each fragment with later
 * fragments in the block list and record, on both fragments, the nearest one above, below, left or
 * right with its gap. They also append overlapping partners to per-fragment intersection lists.
 * analyseNeighbours and analyseLine walk those lists in top order to count neighbours sharing a
 * left, right or centre edge. processLines then uses the cell analysis to fold neighbouring cells
 * into the cell on their left or merge runs of cells within a row.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.system.StringUtil;
import com.belvovio.parser.internal.c.a.p.internal.table.LineAdjacency;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.util.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;

/**
 * All behaviour is in static methods that work on the block, section, fragment and cell objects
 * passed in; instances carry no state of their own.
 */
public class FragmentStatistics extends ObjectBase {
    public FragmentStatistics(Context context) {
    }

    /**
     * Goes through initialize, which does nothing here.
     */
    public FragmentStatistics() {
        initialize(this);
    }

    protected static void initialize(FragmentStatistics instance) {
    }

    /**
     * Fragments that are images, parts of images or emulations are never a source here, but an
     * emulation can still be linked as a target. For each source, only the later fragments up to
     * the first one that fails the X overlap test are examined, so the list order decides which
     * pairs meet.
     */
    public static void collectByX(ColumnBlock block) {
        Log.enter("---- Collect Fragment Statistics by X ");
        for (int i = 0; i < block.dctTransform.count; i++) {
            TextFragment2 fragment = (TextFragment2) block.dctTransform.get(i);
            if (fragment.isImage || fragment.isPartOfImage || fragment.isEmulation) {
                continue;
            }
            for (int j = i + 1; j < block.dctTransform.count; j++) {
                TextFragment2 other = (TextFragment2) block.dctTransform.get(j);
                if (other.isImage || other.isPartOfImage) {
                    continue;
                }
                // For a pair overlapping horizontally, the vertical gap is stored on both sides.
                // Each side keeps the smallest gap, and on a tie the first pair found stays.
                // Example: A above B with gap 4, then A above C with gap 2, gives
                // A.fragmentOnBottom = C and maxBottomMargin = 2, while B keeps A on top.
                if (fragment.isIntersectByX(other)) {
                    // A negative distance is stored as a zero gap.
                    double margin = Math.max(0.0D, fragment.distanceByYTo(other));
                    // Any pair where isOnTopOf is false takes this other branch and is recorded as
                    // other lying above fragment.
                    if (fragment.isOnTopOf(other)) {
                        if (fragment.fragmentOnBottom == null || margin < fragment.maxBottomMargin) {
                            fragment.fragmentOnBottom = other;
                            fragment.maxBottomMargin = margin;
                        }
                        if (other.fragmentOnTop == null || margin < other.maxTopMargin) {
                            other.fragmentOnTop = fragment;
                            other.maxTopMargin = margin;
                        }
                    } else {
                        if (other.fragmentOnBottom == null || margin < other.maxBottomMargin) {
                            other.fragmentOnBottom = fragment;
                            other.maxBottomMargin = margin;
                        }
                        if (fragment.fragmentOnTop == null || margin < fragment.maxTopMargin) {
                            fragment.fragmentOnTop = other;
                            fragment.maxTopMargin = margin;
                        }
                    }
                    // Only fragment receives the partner in its list. analyseNeighbours later
                    // reads this list.
                    fragment.addIntersectedByX(other);
                } else {
                    // Ends the scan for this fragment at the first later fragment without X
                    // overlap.
                    break;
                }
            }
        }

        Log.exit();
    }

    /**
     * Mirrors collectByX on the horizontal axis. Two fragments count as neighbours when
     * intersectByYInPercents gives more than 10, and the gap comes from distanceTo.
     */
    public static void collectByY(ColumnBlock block) {
        Log.enter("---- Collect Fragment Statistics by Y");
        for (int i = 0; i < block.dctTransform.count; i++) {
            TextFragment2 fragment = (TextFragment2) block.dctTransform.get(i);
            if (fragment.isImage || fragment.isPartOfImage || fragment.isEmulation) {
                continue;
            }
            for (int j = i + 1; j < block.dctTransform.count; j++) {
                TextFragment2 other = (TextFragment2) block.dctTransform.get(j);
                if (other.isImage || other.isPartOfImage) {
                    continue;
                }
                // The cast requires each fragment to be a TableCell2 at runtime.
                if (fragment.intersectByYInPercents((TableCell2) other) > 10.0D) {
                    double margin = Math.max(0.0D, fragment.distanceTo(other));
                    // The nearest fragment on each side wins, and the margin fields hold the
                    // smallest gap seen, clamped at zero.
                    if (fragment.isOnLeft(other)) {
                        if (fragment.fragmentOnRight == null || margin < fragment.maxRightMargin) {
                            fragment.fragmentOnRight = other;
                            fragment.maxRightMargin = margin;
                        }
                        if (other.fragmentOnLeft == null || margin < other.maxLeftMargin) {
                            other.fragmentOnLeft = fragment;
                            other.maxLeftMargin = margin;
                        }
                    } else {
                        if (other.fragmentOnRight == null || margin < other.maxRightMargin) {
                            other.fragmentOnRight = fragment;
                            other.maxRightMargin = margin;
                        }
                        if (fragment.fragmentOnLeft == null || margin < fragment.maxLeftMargin) {
                            fragment.fragmentOnLeft = other;
                            fragment.maxLeftMargin = margin;
                        }
                    }
                    // Fills the list that analyseNeighbours scans for couldBeVerticalTitle.
                    fragment.addIntersectedByY(other);
                } else {
                    break;
                }
            }
        }

        Log.exit();
    }

    /**
     * top and right only grow from 0, while bottom and left only shrink from the block's current
     * box. The result is the largest top and right and the smallest bottom and left over all
     * fragments, images included. Example: tops 700 and 650 give top 700. With no fragments, top
     * and right stay 0.
     */
    public static void computeBounds(ColumnBlock block) {
        double top = 0.0D;
        double right = 0.0D;
        double bottom = block.getBox().bottom;
        double left = block.getBox().left;

        for (int i = 0; i < block.dctTransform.count; i++) {
            TextFragment2 fragment = (TextFragment2) block.dctTransform.get(i);
            top = Math.max(top, fragment.top);
            right = Math.max(right, fragment.right);
            bottom = Math.min(bottom, fragment.bottom);
            left = Math.min(left, fragment.left);
        }

        // Passes the bounds in the order left, right, top, bottom.
        block.setBounds(left, right, top, bottom, true);
    }

    /**
     * The Y pass runs on the current order, the X pass runs after sorting by left, and the final
     * sort leaves the list ordered by top for later steps.
     */
    public static void collectAndLink(ColumnBlock block) {
        collectByY(block);
        block.sortByLeft();
        collectByX(block);
        block.sortByTop();
    }

    /**
     * A single-pass variant that fills both axes at once. Unlike collectByX and collectByY, it
     * does not stop at the first non-overlapping fragment for the vertical links.
     */
    public static void collectStatistics(ColumnBlock block) {
        Log.enter("---- Collect Fragment Statistics");
        // These minima live outside the fragment loop, so they carry over from one fragment to the
        // next. A link is replaced only when the fragment has none yet or the new distance beats
        // the smallest distance seen so far in the whole pass.
        double minDistH = -1.0D;
        double minDistW = -1.0D;
        double minDistV = -1.0D;

        for (int i = 0; i < block.dctTransform.count; i++) {
            TextFragment2 fragment = (TextFragment2) block.dctTransform.get(i);
            if (fragment.isImage || fragment.isPartOfImage || fragment.isEmulation) {
                continue;
            }

            boolean foundH = false;
            boolean foundW = false;
            boolean foundV = false;
            // set once the run of fragments intersecting by Y has ended
            boolean endW = false;

            for (int j = i; j < block.dctTransform.count; j++) {
                TextFragment2 other = (TextFragment2) block.dctTransform.get(j);
                if (i == j || other.isImage || other.isPartOfImage) {
                    continue;
                }

                // Once foundH is set, the isOnTopOf test is skipped. Every later fragment that
                // overlaps in X is then accepted and added to the X list.
                if ((foundH || fragment.isOnTopOf(other)) && fragment.isIntersectByX(other)) {
                    foundH = true;
                    double dist = fragment.distanceByYTo(other);
                    if (fragment.fragmentOnBottom == null || dist < minDistH) {
                        minDistH = dist;
                        fragment.fragmentOnBottom = other;
                        other.fragmentOnTop = fragment;
                    }

                    fragment.addIntersectedByX(other);
                }

                // The Y test stops for this fragment after the first fragment that fails it
                // following a successful run.
                if (!endW && fragment.isIntersectByY(other)) {
                    foundW = true;
                    if (fragment.isOnLeft(other)) {
                        double dist = fragment.distanceTo(other);
                        // A right link is rewritten when maxRightMargin equals -1 or the distance
                        // beats minDistW.
                        if (fragment.maxRightMargin == -1.0D || dist < minDistW) {
                            minDistW = dist;
                            other.fragmentOnLeft = fragment;
                            fragment.fragmentOnRight = other;
                            // Horizontal overlap gives both margins 0. Otherwise the gap is
                            // measured edge to edge. Example: fragment.right 100 and other.left
                            // 112 set both margins to 12.
                            if (other.left < fragment.right) {
                                fragment.maxRightMargin = 0.0D;
                                other.maxLeftMargin = 0.0D;
                            } else {
                                fragment.maxRightMargin = other.left - fragment.right;
                                other.maxLeftMargin = fragment.maxRightMargin;
                            }
                        }

                        fragment.addIntersectedByY(other);
                    }
                    // Skips the endW update, so endW can only turn true on a fragment that fails
                    // the Y test.
                    continue;
                }

                if (foundW) {
                    endW = true;
                }
            }
        }

        Log.exit();
    }

    /**
     * Runs analyseNeighbours on every fragment. That method itself skips images and parts of
     * images.
     */
    public static void analyseStatistics(ColumnBlock block) {
        Log.enter("---- Analyse FragmentsS tatistics");

        for (int i = 0; i < block.dctTransform.count; i++) {
            TextFragment2 fragment = (TextFragment2) block.dctTransform.get(i);
            analyseNeighbours(fragment);
        }
        Log.exit();
    }

    /**
     * If DecimalFormatter.min and max return the shorter and longer length, this checks whether
     * the shorter string matches the tail of the longer one, comparing character codes. Example:
     * "12345" and "45" give len 2, i 3, shift 3, so longer[3..4] is compared with shorter[0..1]
     * and the result is true. An empty string matches anything.
     */
    public static boolean isShiftedMatch(String str1, String str2) {
        int len = DecimalFormatter.min(str1.length(), str2.length());
        int i = DecimalFormatter.max(str1.length(), str2.length()) - len;
        String str1Shifted = str1;
        String str2Shifted = str2;
        // A negative shift swaps the strings, so str1Shifted is always the longer one.
        int shift = str1.length() - str2.length();
        if (shift < 0) {
            str1Shifted = str2;
            str2Shifted = str1;
            shift = -shift;
        }

        for (int min = i; i < min + len; ++i) {
            if (Convert2.toCode(StringUtil.charAt(str1Shifted, i)) != Convert2.toCode(StringUtil.charAt(str2Shifted, i - shift))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks leftward neighbour links from both fragments in step, prepending their texts and
     * summing their widths. The chains count as the same only if the gathered texts end up the
     * same length and the total widths agree within a tenth of the first total.
     */
    public static boolean isSameChain(TextFragment2 first, TextFragment2 second) {
        TextFragment2 chain1 = first.fragmentOnLeft;
        TextFragment2 chain2 = second.fragmentOnLeft;
        double left1 = first.left;
        double left2 = second.left;
        String str1 = "";
        String str2 = "";
        double len1 = 0.0D;
        double len2 = 0.0D;
        // A fragment with no left neighbour cannot match one that has a left neighbour.
        if (chain1 == null && chain2 != null) {
            return false;
        }

        while (chain1 != null) {
            // While no text has been gathered, the first left neighbour must lie within three
            // medium symbol widths of first.
            if (Convert2.stringEquals(str1, "") && chain1 != null && chain1.distanceTo(first) > chain1.getMediumSymbolWidth() * 3.0D) {
                return false;
            }

            str1 = chain1.getText() + str1;
            len1 += chain1.getWidth();
            if (chain2 != null) {
                str2 = chain2.getText() + str2;
                len2 += chain2.getWidth();
            }

            // When both texts reach the same length, the current chain pieces must start at the
            // same left within tolerance 1.
            if (chain1 != null && chain2 != null && str1.length() == str2.length() && !DecimalFormatter.approxEquals(chain1.left, chain2.left, Integer.valueOf(1))) {
                return false;
            }

            // A gap wider than three medium symbol widths ends the chain with a mismatch.
            if (chain1.fragmentOnLeft != null && chain1.fragmentOnLeft.distanceTo(chain1) > chain1.getMediumSymbolWidth() * 3.0D) {
                return false;
            }

            chain1 = chain1.fragmentOnLeft;
            if (chain1 != null) {
                double left = chain1.left;
            }

            // The walk stops when the second chain runs out, even if the first chain continues.
            if (chain2 == null) {
                break;
            }

            if (chain2.fragmentOnLeft != null) {
                double left = chain2.left;
            }

            chain2 = chain2.fragmentOnLeft;
        }

        // Example: len1 50 passes a tolerance of 5 for comparing against len2.
        return str1.length() == str2.length() ? DecimalFormatter.approxEquals(len1, len2, Double.valueOf(len1 / 10.0D)) : false;
    }

    /**
     * Each of the three counters works the same way over the X neighbours sorted by top. A
     * matching edge adds one when its extra conditions hold, and a non-matching neighbour above
     * resets the counter to 0. The first non-matching neighbour that is not above freezes that
     * counter.
     */
    public static void analyseNeighbours(TextFragment2 fragment) {
        if (!fragment.isImage && !fragment.isPartOfImage) {
            fragment.sortIntersectedByTop();
            boolean foundLeft = false;
            boolean foundRight = false;
            boolean foundCenter = false;
            ItemList neighbours = fragment.getIntersectedByX();

            for (int k = 0; k < neighbours.count; k++) {
                LayoutItem item = (LayoutItem) neighbours.get(k);
                TextFragment2 other = (TextFragment2) item;
                if (other.isImage || other.isPartOfImage) {
                    continue;
                }
                isSameChain(other, fragment);
                // Neighbours on the same leftward chain as fragment are left out of all three
                // counts.
                if (isSameChain(other, fragment)) {
                    continue;
                }

                if (!foundLeft) {
                    if (fragment.hasSameLeft(other)) {
                        // A left match counts only when both fragments share the same RTL flag. In
                        // addition, either one has no left neighbour, or their left neighbours
                        // differ in width and text and other has a left margin of at least 1 that
                        // is not about its own width.
                        if (fragment.hasRtl == other.hasRtl && (other.fragmentOnLeft == null || fragment.fragmentOnLeft == null || !DecimalFormatter.approxEquals(other.fragmentOnLeft.getWidth(), fragment.fragmentOnLeft.getWidth(), null) && !Convert2.stringEquals(other.fragmentOnLeft.getText(), fragment.fragmentOnLeft.getText()) && !(other.maxLeftMargin < 1.0) && !DecimalFormatter.approxEquals(other.maxLeftMargin, other.getWidth(), null))) {
                            fragment.get_StatInfo().setLeftCount(fragment.get_StatInfo().getLeftCount() + 1);
                        }
                    } else if (other.isOnTopOf(fragment)) {
                        fragment.get_StatInfo().setLeftCount(0);
                    } else {
                        foundLeft = true;
                    }
                }

                if (!foundRight) {
                    if (fragment.hasSameRight(other)) {
                        // A right match needs equal paragraphs and either a missing right
                        // neighbour or a right margin over 1 on other.
                        if (fragment.paragraphs == other.paragraphs && (other.fragmentOnRight == null || fragment.fragmentOnRight == null || other.maxRightMargin > 1.0)) {
                            fragment.get_StatInfo().setRightCount(fragment.get_StatInfo().getRightCount() + 1);
                        }
                    } else if (other.isOnTopOf(fragment)) {
                        fragment.get_StatInfo().setRightCount(0);
                    } else {
                        foundRight = true;
                    }
                }

                if (!foundCenter) {
                    if (fragment.hasSameCenterX(other)) {
                        // A centred match also needs any left or right neighbour of other to sit
                        // more than 2 away.
                        if (fragment.paragraphs == fragment.hasRtl && other.paragraphs == other.hasRtl && (other.fragmentOnLeft == null || other.maxLeftMargin > 2.0) && (other.fragmentOnRight == null || other.maxRightMargin > 2.0)) {
                            fragment.get_StatInfo().setCenterCount(fragment.get_StatInfo().getCenterCount() + 1);
                        }
                    } else if (other.isOnTopOf(fragment)) {
                        fragment.get_StatInfo().setCenterCount(0);
                    } else {
                        foundCenter = true;
                    }
                }

                // Stops scanning once all three counters are frozen.
                if (foundLeft && foundRight && foundCenter) {
                    break;
                }
            }

            fragment.sortIntersectedByTop();

            LayoutItem prev = null;
            // Two consecutive entries of the Y list overlapping horizontally by more than 10
            // percent mark fragment as a possible vertical title.
            ItemList horizontal = fragment.getIntersectedByY();
            for (int k = 0; k < horizontal.count; k++) {
                LayoutItem item = (LayoutItem) horizontal.get(k);
                if (prev != null && item.intersectByXInPercents((TableCell2) prev) > 10.0) {
                    fragment.couldBeVerticalTitle = true;
                }
                prev = item;
            }
        }
    }

    /**
     * Clears each cell's statistics and resets its span to 1. analyseLine only ever raises the
     * span.
     */
    public static void resetFlags(TextSection section) {
        ItemList rows = section.rows;
        for (int i = 0; i < rows.count; i++) {
            TableRow row = (TableRow) rows.get(i);
            ItemList cells = row.getCells();
            for (int j = 0; j < cells.count; j++) {
                TableCell cell = (TableCell) cells.get(j);
                cell.skipStatistics();
                cell.setHorizontalSpan(1);
            }
        }
    }

    /**
     * Compares every cell with every cell of the section. minDistY is shared across all cells, the
     * same way collectStatistics shares its minima. Each cell gets its nearest cell below, and the
     * cell below gets the matching link to its top.
     */
    public static void linkNearest(TextSection section) {
        double minDistY = -1.0D;

        ItemList rows = section.rows;
        for (int i = 0; i < rows.count; i++) {
            TableRow row = (TableRow) rows.get(i);
            ItemList cells = row.getCells();

            for (int j = 0; j < cells.count; j++) {
                TableCell cell = (TableCell) cells.get(j);
                ItemList otherRows = section.rows;

                for (int k = 0; k < otherRows.count; k++) {
                    TableRow otherRow = (TableRow) otherRows.get(k);
                    ItemList otherCells = otherRow.getCells();

                    for (int m = 0; m < otherCells.count; m++) {
                        TableCell other = (TableCell) otherCells.get(m);
                        if (cell != other && cell.isIntersectByX(other) && cell.isOnTopOf(other)) {
                            if (cell.cellOnBottom == null || cell.distanceByYTo(other) < minDistY) {
                                minDistY = cell.distanceByYTo(other);
                                cell.cellOnBottom = other;
                                other.cellOnTop = cell;
                            }

                            // Every X-overlapping cell below is recorded, and analyseLine reads
                            // these entries.
                            cell.addIntersectedByX(other);
                        }
                    }
                }
            }
        }

    }

    public static void processLines(TextSection section, ColumnBlock block, Object forcefull) {
        // A null forcefull means true. Any other value must be a Boolean for the cast below to
        // succeed.
        Object force = Convert2.areEqual(forcefull, (Object) null) ? Boolean.valueOf(true) : forcefull;
        ItemList rows = section.rows;

        for (int r = 0; r < rows.count; r++) {
            TableRow row = (TableRow) rows.get(r);
            int i = 0;

            // The index is advanced by hand because moveFragment and mergeRun remove cells from
            // the row during the loop.
            while (i < row.getCells().count) {
                TableCell cell = (TableCell) row.getCells().get(i);
                // Image cells are skipped without any analysis.
                if (cell.isImage()) {
                    i++;
                    continue;
                }

                analyseLine(cell);
                // The margins are detected after analyseLine has refreshed the cell's statistics.
                cell.detectMinMargins(row.getRowIndex(), false);
                // Without force, cells are only analysed. A cell that is part of an image or an
                // emulation falls through to mergeRun.
                if (!cell.isPartOfImage() && !cell.isEmulation() && LineAdjacency.isNeighbour(cell)) {
                    if (Convert2.isTrue((Boolean) force)) {
                        moveFragment(block, row, cell);
                        // the cell was removed, so the same index now holds the next one
                        continue;
                    }
                } else if (Convert2.isTrue((Boolean) force)) {
                    mergeRun(block, row, i);
                }

                i++;
            }
        }

    }

    /**
     * Folds cell into the cell on its left and removes it from the row. The cell must have a
     * cellOnLeft.
     */
    public static void moveFragment(ColumnBlock block, TableRow row, TableCell cell) {
        TableCell left = cell.cellOnLeft;
        left.addIntersectedXFragment(cell);
        analyseLine(left);
        // The left cell is registered only after re-analysis, so its counts already reflect the
        // merged content.
        ObserverRegistry.register(left, block);
        row.getCells().remove(cell);
    }

    /**
     * Merges the run starting at index i into the cell at i. This happens when the run counts more
     * than 2, or exactly 2 with the extra checks, which read the cell at i+2, so the row must hold
     * that cell.
     */
    public static void mergeRun(ColumnBlock block, TableRow row, int i) {
        TableCell cell = (TableCell) row.getCells().get(i);
        int total = row.countRun(i);
        if (total > 2 || total == 2 && cell.hasNotPartOfTableRun() && ((TableCell) row.getCells().get(i + 2)).hasStep()) {
            int j = 0;

            // Each pass takes the cell now at i+1, because removal shifts the next one down.
            // Example: total 3 absorbs the old i+1, i+2 and i+3 in turn.
            for (int n = total; j < n; ++j) {
                cell.addIntersectedXFragment((TableCell) row.getCells().get(i + 1));
                analyseLine(cell);
                ObserverRegistry.register(cell, block);
                row.getCells().remove(row.getCells().get(i + 1));
            }
        }

    }

    /**
     * Same counting pattern as analyseNeighbours, limited to neighbours in the cell's own section.
     * It also sets horizontalSpan to the longest run of side-by-side neighbours.
     */
    public static void analyseLine(TableCell cell) {
        cell.get_StatInfo().reset();
        cell.sortIntersectedByTop();
        boolean foundLeft = false;
        boolean foundRight = false;
        boolean foundCenter = false;
        boolean sameLeft = false;
        boolean sameRight = false;
        int step = 1;
        int stepWidth = 1;
        LayoutItem prev = null;
        ItemList neighbours = cell.getIntersectedByX();

        for (int k = 0; k < neighbours.count; k++) {
            LayoutItem other = (LayoutItem) neighbours.get(k);
            // Neighbours from another section are ignored and do not become prev.
            if (((TableCell) other).getParentRow().section != cell.getParentRow().section) {
                continue;
            }

            // Consecutive neighbours overlapping in Y mark the cell as having same-height
            // neighbours.
            if (prev != null && prev.intersectByYInPixels((TableCell2) other) > 0.0) {
                cell.hasIntersectedWithSameY = true;
                // A neighbour beside the previous one with no X overlap extends the step. Example:
                // three side-by-side neighbours raise the span to 3. A Y overlap that also
                // overlaps in X leaves the step unchanged.
                if (prev.intersectByXInPixels((TableCell2) other) < 0.0) {
                    // Skipping here leaves prev on the earlier neighbour.
                    if (((TableCell) other).getParentRow().section != ((TableCell) prev).getParentRow().section) {
                        continue;
                    }
                    step++;
                    if (cell.getHorizontalSpan() < step) {
                        cell.setHorizontalSpan(step);
                    }
                }
            } else {
                // Any neighbour not overlapping the previous one in Y restarts the run.
                step = 1;
            }

            // The edge tolerances are 2 for left, 3 for right and 2 for centre.
            sameLeft = DecimalFormatter.approxEquals(cell.left, other.left, Integer.valueOf(2));
            sameRight = DecimalFormatter.approxEquals(cell.right, other.right, Integer.valueOf(3));
            boolean sameCenter = DecimalFormatter.approxEquals(cell.getCenterX(), other.getCenterX(), Integer.valueOf(2));
            // When a left or right edge already matches, the centre check uses the tighter
            // tolerance of 1.5.
            if (sameLeft || sameRight) {
                sameCenter = DecimalFormatter.approxEquals(cell.getCenterX(), other.getCenterX(), Double.valueOf(1.5));
            }

            // A matching edge adds one to its counter. A non-matching neighbour above resets the
            // counter, and the first non-matching neighbour below freezes it.
            if (!foundLeft) {
                if (sameLeft) {
                    cell.get_StatInfo().setLeftCount(cell.get_StatInfo().getLeftCount() + 1);
                } else if (other.isOnTopOf(cell)) {
                    cell.get_StatInfo().setLeftCount(0);
                } else {
                    foundLeft = true;
                }
            }

            if (!foundRight) {
                if (sameRight) {
                    cell.get_StatInfo().setRightCount(cell.get_StatInfo().getRightCount() + 1);
                } else if (other.isOnTopOf(cell)) {
                    cell.get_StatInfo().setRightCount(0);
                } else {
                    foundRight = true;
                }
            }

            if (!foundCenter) {
                if (sameCenter) {
                    cell.get_StatInfo().setCenterCount(cell.get_StatInfo().getCenterCount() + 1);
                } else if (other.isOnTopOf(cell)) {
                    cell.get_StatInfo().setCenterCount(0);
                } else {
                    foundCenter = true;
                }
            }

            // prev advances here only, and the section skips above bypass it.
            prev = other;
        }
    }
}

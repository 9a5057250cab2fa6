/*
 * Merges adjacent table rows of a column block, deciding from borders, vertical distance and
 * column titles. mergeRows sweeps the rows once and folds each row into the one before it when
 * canMergeRowPair allows, relinking the result with RowLinker. canMergeLastRows and mergeLastRows
 * apply a distance-based rule to just the final two rows. Both tests consult alignTitles first; it
 * finds titles between the rows, may flag the current row, and vetoes the merge whenever any title
 * is found.
 */
package com.belvovio.parser.internal.c.a.p.internal.table;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.layout.RowLinker;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TableCell2;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;

public class RowMerger extends ObjectBase {

    public RowMerger(Context context) {
    }

    public RowMerger() {
        init(this);
    }

    protected static void init(RowMerger instance) {
    }

    /**
     * A merged result stays as previousRow, so a run of mergeable rows collapses into the first of
     * them.
     */
    public static void mergeRows(ColumnBlock block) {
        Log.begin("---- Merge Rows ");
        TableRow previousRow = null;

        for (int index = 0; index < block.rows.count; ) {
            TableRow currentRow = block.rows.get(index);
            if (previousRow != null && canMergeRowPair(previousRow, currentRow, block)) {
                // the current row is removed from the block, so the index stays
                previousRow = mergeRowPair(previousRow, currentRow, block, true);
                // Linking runs after every merge, on the grown row.
                RowLinker.link(previousRow, block);
            } else {
                previousRow = currentRow;
                ++index;
            }
        }

        Log.end();
    }

    /**
     * Expects at least two rows, the count that canMergeLastRows checks; the last row is merged
     * into the second-to-last with flag false, whereas mergeRows passes true.
     */
    public static TableRow mergeLastRows(ColumnBlock block) {
        return mergeRowPair(block.rows.get(block.rows.count - 2), block.rows.get(block.rows.count - 1), block, false);
    }

    public static TableRow mergeRowPair(TableRow previousRow, TableRow currentRow, ColumnBlock block, boolean flag) {
        // The merge call is made on currentRow with previousRow as argument, yet previousRow is
        // the one that survives: currentRow is removed from the block and previousRow is returned.
        currentRow.merge(previousRow, flag);
        block.rows.remove(currentRow);
        return previousRow;
    }

    public static boolean canMergeLastRows(ColumnBlock block) {
        if (block.rows.count < 2) {
            return false;
        } else {
            return canMergeRows(block.rows.get(block.rows.count - 2), block.rows.get(block.rows.count - 1), block);
        }
    }

    /**
     * A title found by alignTitles vetoes first. Rows more than 18.5 apart merge unless the
     * current row is a single cell shorter than 0.6 of the previous row's last text line; rows
     * 18.5 apart or closer never merge here.
     */
    public static boolean canMergeRows(TableRow previousRow, TableRow currentRow, ColumnBlock block) {
        if (alignTitles(block, currentRow, previousRow)) {
            return false;
        } else if (previousRow.distanceToRow((TableCell2) currentRow) > 18.5D) {
            return !isSingleCellRowShorter(currentRow, previousRow);
        } else {
            return false;
        }
    }

    public static boolean canMergeRowPair(TableRow previousRow, TableRow currentRow, ColumnBlock block) {
        // Accepts only a pair with no border between them that is framed by a top border on the
        // first row and a bottom border on the second, with a positive distance between the rows.
        if (!previousRow.hasBorderBottom() && !currentRow.hasBorderTop()) {
            if (alignTitles(block, currentRow, previousRow)) {
                return false;
            } else if (previousRow.hasBorderTop() && currentRow.hasBorderBottom() && previousRow.distanceToRow((TableCell2) currentRow) > 0.0D) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static boolean isSingleCellRowShorter(TableRow row, TableRow otherRow) {
        if (row.cells.count == 1) {
            return otherRow.getLastTextLine().getHeight() * 0.6D > row.getHeight();
        } else {
            return false;
        }
    }

    /**
     * Returns true whenever findTitles reports any title between the rows, which both callers
     * treat as a veto. The title with the greatest Top becomes the previous row's candidate. The
     * title whose Bottom lies closest to the current row's top becomes its top line, and the first
     * title seeds both.
     */
    public static boolean alignTitles(ColumnBlock block, TableRow currentRow, TableRow previousRow) {
        ItemList titles = block.columnTitles.findTitles(currentRow, previousRow);
        if (titles.count > 0) {
            int index = 0;

            for (int count = titles.count; index < count; ) {
                Object title = titles.get(index);
                ++index;
                if (previousRow.titleCandidate == null) {
                    previousRow.titleCandidate = title;
                    currentRow.topLine = title;
                } else {
                    if (Convert2.getDoubleProperty(previousRow.titleCandidate, "Top", true) < Convert2.getDoubleProperty(title, "Top", true)) {
                        previousRow.titleCandidate = title;
                    }

                    if (Math.abs(currentRow.distanceByYToPoint(currentRow.top, Convert2.getDoubleProperty(title, "Bottom", true))) < Math.abs(currentRow.distanceByYToPoint(currentRow.top, Convert2.getDoubleProperty(currentRow.topLine, "Bottom", true)))) {
                        currentRow.topLine = title;
                    }
                }
            }

            // E.g. first cells 12 and 16 high give min(7, 7) = 7, while 8 and 8 give 4.
            double maxOffset = Math.min(7.0D, (currentRow.cells.get(0).getHeight() + previousRow.cells.get(0).getHeight()) / 4.0D);
            // The row is flagged only when the two chosen titles differ and their bottoms are
            // further apart than that offset.
            if (!Convert2.isSameObject(previousRow.titleCandidate, currentRow.topLine) && Math.abs(Convert2.getDoubleProperty(previousRow.titleCandidate, "Bottom", true) - Convert2.getDoubleProperty(currentRow.topLine, "Bottom", true)) > maxOffset) {
                currentRow.markedForMerge = true;
            }

            // Both fields are cleared before returning, so the choices made here do not carry into
            // later calls.
            previousRow.titleCandidate = null;
            currentRow.topLine = null;
            return true;
        } else {
            return false;
        }
    }
}

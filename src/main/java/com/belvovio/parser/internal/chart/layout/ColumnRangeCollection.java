/*
 * Keeps a list of SheetCellRef entries, each a sheet index plus a first and last column, and looks
 * up, adds and edits them in place. Fields are mostly compared after masking with 0xFFFF, so they
 * act as unsigned 16-bit values. The 0xFFFF pair in both columns marks a full range, and the
 * 0xFFFE pair marks a second per-sheet marker entry; either can be found or created per sheet.
 * Lookups return list positions that callers pass back to getItemAt, getSheetIndex or
 * getFirstColumn, so removing or reordering entries changes what those positions mean. Column
 * insert, remove and move operations rewrite the bounds of every entry on the given sheet.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.base.collections.ListHelper;
import java.util.ArrayList;
import java.util.HashMap;

class ColumnRangeCollection extends CollectionBase
{
    /**
     * Moves the ranges of the given sheet to the front and keeps their order. A match is moved
     * only when it is past the insert point; a match already at the insert point just
     * advances the insert point.
     */
    void moveSheetToFront(final int sheetIndex) {
        int insIdx = 0;
        for (int i = 0; i < getCount(); i++) {
            SheetCellRef rng = (SheetCellRef) InnerList.get(i);
            if ((rng.sheetIndex & 0xFFFF) == sheetIndex) {
                // Example: with entry sheets [2, 5, 2] and sheetIndex 2, the entry at 0 stays and
                // insIdx becomes 1. The entry at 2 is then removed and reinserted at 1, giving [2,
                // 2, 5].
                if (i > insIdx) {
                    InnerList.remove(i);
                    InnerList.add(insIdx, rng);
                }
                insIdx++;
            }
        }
    }

    /**
     * Appends three values per entry in list order (sheet, first column, last column), unmasked,
     * so the list grows by three times the count.
     */
    void collectValues(ArrayList values) {
        for (int i = 0; i < getCount(); i++) {
            SheetCellRef cref = (SheetCellRef) InnerList.get(i);
            ListHelper.add(values, cref.sheetIndex);
            ListHelper.add(values, cref.firstIndex);
            ListHelper.add(values, cref.lastIndex);
        }
    }

    /**
     * Only an index at or past the size gives null.
     */
    public SheetCellRef getItemAt(int index) {
        if (index >= InnerList.size()) return null;
        return (SheetCellRef) InnerList.get(index);
    }

    /**
     * Searches from the end, so the latest of several equal entries wins; equality is decided by
     * isSameRef.
     */
    int findLastIndex(SheetCellRef key) {
        for (int i = InnerList.size() - 1; i > -1; i--) {
            if (key.isSameRef((SheetCellRef) InnerList.get(i)))
                return i;
        }
        return -1;
    }

    /**
     * Replaces every entry with a new SheetCellRef built from the source fields masked to 16 bits,
     * so later edits to one collection's entries do not reach the other's.
     */
    void copyFrom(ColumnRangeCollection src) {
        InnerList.clear();
        for (int i = 0; i < src.getCount(); i++) {
            SheetCellRef rhs = src.getItemAt(i);
            SheetCellRef sref = new SheetCellRef(rhs.sheetIndex & 0xFFFF, rhs.firstIndex & 0xFFFF, rhs.lastIndex & 0xFFFF);
            ListHelper.add(InnerList, sref);
        }
    }

    /**
     * Compares the raw, unmasked fields from the front. On a miss it appends an entry whose fields
     * are masked to the low 16 bits and returns its position, the new last index.
     */
    int indexOrAdd(int sheet, int col1, int col2) {
        int idx = 0;
        // loop to look for the existing range
        for (int count = getCount(); idx < count; idx++) {
            SheetCellRef sref = (SheetCellRef) InnerList.get(idx);
            if (sref.sheetIndex == sheet && sref.firstIndex == col1 && sref.lastIndex == col2)
                return idx;
        }
        SheetCellRef newRef = new SheetCellRef(sheet & 0xFFFF, col1 & 0xFFFF, col2 & 0xFFFF);
        ListHelper.add(InnerList, newRef);
        return InnerList.size() - 1;
    }

    /**
     * Appends with no duplicate check and no masking, and returns the new last position.
     */
    int addItem(int sheetIndex, int firstIndex, int lastIndex) {
        SheetCellRef sref = new SheetCellRef(sheetIndex, firstIndex, lastIndex);
        ListHelper.add(InnerList, sref);
        return getCount() - 1;
    }

    /**
     * For each entry on the sheet, a range containing col shrinks by one at its end, and a
     * one-column range equal to col becomes the 0xFFFF pair. A range wholly to the right of col
     * shifts left by one, unless either bound is at 0xFFFE or above. Example with col 3: 2..5
     * becomes 2..4, 4..6 becomes 3..5, and 3..3 becomes 0xFFFF..0xFFFF.
     */
    void removeColumn(int col, int sheetIndex) {
        for (int i = 0, cnt = getCount(); i < cnt; i++) {
            SheetCellRef aref = (SheetCellRef) InnerList.get(i);
            if ((aref.sheetIndex & 0xFFFF) == sheetIndex) {
                if ((col & 0xFFFF) >= (aref.firstIndex & 0xFFFF) && (col & 0xFFFF) <= (aref.lastIndex & 0xFFFF)) {
                    if (aref.firstIndex == aref.lastIndex) {
                        aref.firstIndex = aref.lastIndex = 0xFFFF;
                    } else {
                        aref.lastIndex--;
                    }
                } else if ((col & 0xFFFF) < (aref.firstIndex & 0xFFFF) && (col & 0xFFFF) < (aref.lastIndex & 0xFFFF)) {
                    if ((aref.firstIndex & 0xFFFF) < (0xFFFF - 1) && (aref.lastIndex & 0xFFFF) < (0xFFFF - 1)) {
                        aref.firstIndex--;
                        aref.lastIndex--;
                    }
                }
            }
        }
    }

    /**
     * Shifts up by one each bound on the sheet that lies in [col, maxColumn), then appends a
     * one-column entry for col even if an equal one exists. Example: col 2 and maxColumn 256 turn
     * 1..4 into 1..5 and 3..3 into 4..4; a bound at 256 or above stays.
     */
    void insertColumn(int sheetIndex, int col, int maxColumn) {
        for (int i = 0, cnt = getCount(); i < cnt; i++) {
            SheetCellRef aref = (SheetCellRef) InnerList.get(i);

            if ((aref.sheetIndex & 0xFFFF) == sheetIndex) {
                if ((aref.firstIndex & 0xFFFF) < maxColumn && (aref.firstIndex & 0xFFFF) >= col) {
                    aref.firstIndex++;
                }
                if ((aref.lastIndex & 0xFFFF) < maxColumn && (aref.lastIndex & 0xFFFF) >= col) {
                    aref.lastIndex++;
                }
            }
        }
        SheetCellRef sref = new SheetCellRef(sheetIndex & 0xFFFF, col & 0xFFFF, col & 0xFFFF);
        ListHelper.add(InnerList, sref);
    }

    /**
     * Moves column col to newCol on the sheet and adjusts each range as if the columns in between
     * slide by one to close the gap. Example with range 3..6: col 3 to newCol 8 gives 3..5, col 4
     * to newCol 1 gives 4..6, and col 9 to newCol 2 gives 4..7. A one-column range at col simply
     * follows it to newCol.
     */
    void shiftColumns(int sheetIndex, int col, int newCol) {
        for (int i = 0, cnt = getCount(); i < cnt; i++) {
            SheetCellRef aref = (SheetCellRef) InnerList.get(i);
            if ((aref.sheetIndex & 0xFFFF) == sheetIndex) {
                if (col == (aref.firstIndex & 0xFFFF)) {
                    if (col == (aref.lastIndex & 0xFFFF)) {
                        aref.firstIndex = aref.lastIndex = newCol;
                    } else {
                        if (newCol >= (aref.lastIndex & 0xFFFF)) {
                            aref.lastIndex = (aref.lastIndex & 0xFFFF) - 1;
                        } else {
                            aref.firstIndex = newCol;
                        }
                    }
                } else if (col < (aref.firstIndex & 0xFFFF)) {
                    if (newCol >= (aref.firstIndex & 0xFFFF)) {
                        aref.firstIndex = (aref.firstIndex & 0xFFFF) - 1;
                        if (newCol >= (aref.lastIndex & 0xFFFF)) {
                            aref.lastIndex = (aref.lastIndex & 0xFFFF) - 1;
                        }
                    }
                } else if (col < (aref.lastIndex & 0xFFFF)) {
                    if (newCol >= (aref.lastIndex & 0xFFFF)) {
                        aref.lastIndex = (aref.lastIndex & 0xFFFF) - 1;
                    } else if (newCol <= (aref.firstIndex & 0xFFFF)) {
                        aref.firstIndex = (aref.firstIndex & 0xFFFF) + 1;
                    }
                } else if (col == (aref.lastIndex & 0xFFFF)) {
                    if (newCol <= (aref.firstIndex & 0xFFFF)) {
                        aref.firstIndex = (aref.firstIndex & 0xFFFF) + 1;
                    } else {
                        aref.lastIndex = newCol;
                    }
                } else {
                    if (newCol <= (aref.lastIndex & 0xFFFF)) {
                        aref.lastIndex = (aref.lastIndex & 0xFFFF) + 1;
                        if (newCol <= (aref.firstIndex & 0xFFFF)) {
                            aref.firstIndex = (aref.firstIndex & 0xFFFF) + 1;
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares masked fields from the end, so the latest duplicate wins. With fAdd set, a miss
     * appends an unmasked entry and returns its position; otherwise a miss returns -1.
     */
    int findItem(int sheetIndex, int colBegin, int colEnd, boolean fAdd) {
        for (int i = getCount() - 1; i > -1; i--) {
            SheetCellRef sref = (SheetCellRef) InnerList.get(i);
            if ((sref.sheetIndex & 0xFFFF) == sheetIndex &&
                    (colBegin == (sref.firstIndex & 0xFFFF)) &&
                    (colEnd == (sref.lastIndex & 0xFFFF))) {
                return i;
            }
        }
        if (fAdd) {
            SheetCellRef sref = new SheetCellRef(sheetIndex, colBegin, colEnd);
            ListHelper.add(InnerList, sref);
            return getCount() - 1;
        }
        return -1;
    }

    /**
     * A col of -1 is handed to findFullRange with creation on. Otherwise the first one-column
     * entry at col on the sheet is returned, searching from the front, or -1.
     */
    int findSingleColumn(int sheetIndex, int col) {
        if (col == -1)
            return findFullRange(sheetIndex, true);

        for (int i = 0; i < getCount(); i++) {
            SheetCellRef sref = (SheetCellRef) InnerList.get(i);
            if ((sref.sheetIndex & 0xFFFF) == sheetIndex
                    && col == (sref.firstIndex & 0xFFFF)
                    && col == (sref.lastIndex & 0xFFFF))
                return i;
        }
        return -1;
    }

    // returns the indices of all matching single-column items;
    // col == -1 means the full range (0xFFFF), which is created when missing
    int[] findIndices(int sheetIndex, int col) {
        if (col == -1) col = 0xFFFF;

        ArrayList colIndices = new ArrayList();
        for (int i = 0; i < getCount(); i++) {
            SheetCellRef sref = (SheetCellRef) InnerList.get(i);
            if ((sref.sheetIndex & 0xFFFF) == sheetIndex
                    && col == (sref.firstIndex & 0xFFFF)
                    && col == (sref.lastIndex & 0xFFFF))
                ListHelper.add(colIndices, i);
        }
        if (colIndices.size() != 0) { // having existing range
            int[] indices = new int[colIndices.size()];
            for (int i = 0; i < indices.length; i++)
                indices[i] = ((Integer) colIndices.get(i)).intValue();
            return indices;
        } else if (col == (0xFFFF)) { // only have FullColumnRange
            SheetCellRef nref = new SheetCellRef(sheetIndex & 0xFFFF, col & 0xFFFF, col & 0xFFFF);
            int newIdx = ListHelper.add(InnerList, nref);
            return new int[]{newIdx};
        } else{
            // A missing ordinary column still yields a one-element array holding -1 rather than an
            // empty array, so the result always has at least one element.
            return new int[]{-1};
        }
    }

    // finds the last full range (0xFFFF) of the sheet; creates one when bCreate is set
    int findFullRange(int sheetIndex, boolean bCreate) {
        for (int i = getCount() - 1; i > -1; i--) {
            SheetCellRef cref = (SheetCellRef) InnerList.get(i);
            if ((cref.sheetIndex & 0xFFFF) == sheetIndex && (cref.firstIndex & 0xFFFF) == 0xFFFF && (cref.lastIndex & 0xFFFF) == 0xFFFF)
                return i;
        }
        if (bCreate)
            return ListHelper.add(InnerList, new SheetCellRef(sheetIndex, 0xFFFF, 0xFFFF));
        return -1;
    }

    /**
     * Works like findFullRange but for the 0xFFFE pair: returns the last match, otherwise appends
     * one when bCreate is set, or returns -1.
     */
    int findHiddenRange(int sheetIndex, boolean bCreate)
    {
        for (int i = getCount() - 1; i > -1; i--)
        {
            SheetCellRef cref = (SheetCellRef)InnerList.get(i);
            if ((cref.sheetIndex & 0xFFFF) == sheetIndex
                && (cref.firstIndex & 0xFFFF) == 0xFFFE
                && (cref.lastIndex & 0xFFFF) == 0xFFFE)
                return i;
        }
        if (bCreate)
        {
            return ListHelper.add(InnerList, new SheetCellRef(sheetIndex, 0xFFFE, 0xFFFE));
        }
        return -1;
    }

    /**
     * Returns the raw, unmasked sheet field, or -1 when idx is past the end.
     */
    int getSheetIndex(int idx) {
        SheetCellRef sref = getItemAt(idx);
        return sref != null ? sref.sheetIndex : -1;
    }

    /**
     * True only for a one-column entry whose sheet equals the parent's getRefIndex and whose
     * column equals the worksheet's getIndex. The single-column test compares the raw fields.
     */
    boolean matchesWorksheet(int idx, Worksheet wks) {
        SheetCellRef ref = getItemAt(idx);
        return ref != null &&
                (ref.sheetIndex & 0xFFFF) == wks.parent.getRefIndex() &&
                (ref.firstIndex & 0xFFFF) == wks.getIndex() &&
                ref.firstIndex == ref.lastIndex;
    }

    // returns only the start column, no matter how many columns the item covers
    int getFirstColumn(int idx, int sheetIdx) {
        SheetCellRef ref = getItemAt(idx);
        // Also returns -1 when the entry belongs to another sheet.
        return (ref != null && (ref.sheetIndex & 0xFFFF) == sheetIdx) ? ref.firstIndex : -1;
    }

    /**
     * idx must be below the count: past the end getItemAt gives null and the field access throws
     * NullPointerException.
     */
    int getFirstColumnAt(int idx) {
        return getItemAt(idx).firstIndex;
    }

    // remaps the indices: the key is the index before the change, the value is the new index
    void remapColumns(int sheetIdx, HashMap shiftedIndices) {
        // The map is read with autoboxed int keys, so its keys must be Integer objects for any
        // lookup to hit.
        for (int i = 0; i < getCount(); i++) {
            SheetCellRef sref = (SheetCellRef) InnerList.get(i);
            if ((sref.sheetIndex & 0xFFFF) == sheetIdx) {
                if (sref.firstIndex == sref.lastIndex) {
                    Object newRef = shiftedIndices.get(sref.firstIndex & 0xFFFF);
                    if (newRef != null) sref.firstIndex = sref.lastIndex = ((Integer) newRef).intValue();
                } else {
                    int val = 0;
                    Object newRef = shiftedIndices.get(sref.firstIndex & 0xFFFF);
                    if (newRef != null) {
                        val = ((Integer) newRef).intValue();
                        sref.firstIndex = val;
                        // Mapping the first bound to 0xFFFF turns the entry into the 0xFFFF pair
                        // and skips the lookup for the last bound.
                        if (val == 0xFFFF) {
                            sref.lastIndex = 0xFFFF;
                            continue;
                        }
                    }

                    newRef = shiftedIndices.get(sref.lastIndex & 0xFFFF);
                    if (newRef != null) {
                        val = ((Integer) newRef).intValue();
                        if (val == 0xFFFF) sref.firstIndex = 0xFFFF;
                        sref.lastIndex = val;
                    }

                    // Remapped bounds can cross, so they are swapped to keep first <= last.
                    // Example: 2..5 with the map {2 -> 7} becomes 7..5, then 5..7.
                    if ((sref.lastIndex & 0xFFFF) < (sref.firstIndex & 0xFFFF)) {
                        val = (sref.lastIndex & 0xFFFF);
                        sref.lastIndex = sref.firstIndex;
                        sref.firstIndex = val;
                    }
                }
            }
        }
    }

    /**
     * Routes the base accessor through getItemAt, so an index past the end gives null.
     */
    @Override
    public Object get(int index) {
        return getItemAt(index);
    }
}

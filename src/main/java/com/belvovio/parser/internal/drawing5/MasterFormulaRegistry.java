/*
 * Keeps formula cells grouped by worksheet index, each with a key and the cell range parsed from
 * its address. addCell fills the groups. findCell returns the cell stored for a key when its range
 * covers a given cell. getMasterKey returns the key of the entry whose cell's formula ref matches
 * a child cell's reference id. Both lookups scan one sheet's list in insertion order and stop at
 * their first match.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidDataException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

class MasterFormulaRegistry {
    /**
     * Maps a sheet index to its entries in insertion order. A sheet gets a list only once a cell
     * on that sheet has been added.
     */
    private Dictionary<Integer, List<FormulaCellEntry>> formulaGroups = new Dictionary();

    /**
     * Counts the entries for the sheet, or returns 0 when none were added.
     */
    public final int getGroupCount(int sheetIndex) {
        if (!this.formulaGroups.containsKey(sheetIndex)) {
            return 0;
        }

        return this.formulaGroups.get_Item(sheetIndex).size();
    }


    public final void addCell(ChartDataCell chartDataCell, long key, String address) {
        List<FormulaCellEntry> group;
        int sheetIndex = chartDataCell.getChartDataWorksheet().getIndex();

        if (this.formulaGroups.containsKey(sheetIndex)) {
            group = this.formulaGroups.get_Item(sheetIndex);
        } else {
            group = new List();
            this.formulaGroups.addItem(sheetIndex, group);
        }

        FormulaCellEntry entry = new FormulaCellEntry();
        entry.cell = chartDataCell;
        entry.key = key;
        // An address with a colon is parsed as a range. Without one, the single cell is stored as
        // a range whose first and last column are equal, and likewise its rows.
        if (StringHelper.contains(address, ":")) {
            // One-element arrays act as out parameters. They are seeded with the entry's current
            // fields and copied back after parsing.
            int[] ref = new int[1];
            int[] row = new int[1];
            int[] ref1 = new int[1];
            int[] row1 = new int[1];
            ref[0] = entry.firstColumn;
            row[0] = entry.firstRow;
            ref1[0] = entry.lastColumn;
            row1[0] = entry.lastRow;
            CellReferenceParser.parseRange(address, ref, row, ref1, row1);
            entry.firstColumn = ref[0];
            entry.firstRow = row[0];
            entry.lastColumn = ref1[0];
            entry.lastRow = row1[0];
        } else {
            int[] ref = new int[1];
            int[] row = new int[1];
            ref[0] = entry.firstColumn;
            row[0] = entry.firstRow;
            CellReferenceParser.parseCell(address, ref, row);
            entry.firstColumn = ref[0];
            entry.firstRow = row[0];
            entry.lastColumn = entry.firstColumn;
            entry.lastRow = entry.firstRow;
        }

        // Duplicate keys are kept, but lookups only ever reach the first of them.
        group.addItem(entry);
    }

    public final ChartDataCell findCell(ChartDataCell start, long key) {
        int sheetIndex = start.getChartDataWorksheet().getIndex();
        ChartDataCell result = null;
        if (this.formulaGroups.containsKey(sheetIndex)) {
            List<FormulaCellEntry> group = this.formulaGroups.get_Item(sheetIndex);

            Iterator iterator = group.iterator();

            try {
                do {
                    if (!iterator.hasNext()) {
                        return result;
                    }

                    FormulaCellEntry entry = (FormulaCellEntry) iterator.next();
                    // Only the first entry with the key is tested. If its range does not cover the
                    // cell, the search stops and returns null instead of trying later entries with
                    // the same key.
                    if (entry.key == key) {
                        // start's column and row are each shifted by one before testing them
                        // against the stored range.
                        if (entry.covers(start.getColumn() + 1, start.getRow() + 1)) {
                            result = entry.cell;
                        }
                        break;
                    }
                } while (true);
            } finally {
                // Disposes the iterator on every exit path when it implements IDisposable.
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        return result;
    }

    public final long getMasterKey(ChartDataCell childCell) {
        int sheetIndex = childCell.getChartDataWorksheet().getIndex();
        if (this.formulaGroups.containsKey(sheetIndex)) {
            List<FormulaCellEntry> group = this.formulaGroups.get_Item(sheetIndex);

            FormulaCellEntry entry;
            Iterator iterator = group.iterator();

            try {
                // Loops until the child's formula reference id matches the entry cell's formula
                // ref. Running out of entries throws InvalidDataException.
                do {
                    if (!iterator.hasNext()) {
                        throw new InvalidDataException(StringHelper.format("A master formula cell is not found for the cell {0}.", new Object[]{childCell.getAddress()}));
                    }

                    entry = (FormulaCellEntry) iterator.next();
                } while (childCell.getCellData().getFormulaRef().referenceId != entry.cell.getCellData().getFormulaRef());

                return entry.key;
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        } else {
            // A sheet with no entries throws with the same message.
            throw new InvalidDataException(StringHelper.format("A master formula cell is not found for the cell {0}.", new Object[]{childCell.getAddress()}));
        }
    }
}

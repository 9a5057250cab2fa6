/*
 * Keeps the tables that belong to one chart data worksheet and creates new ones with unique
 * default numbers. Tables enter the list either through addTablePart, for tables built elsewhere,
 * or through createTablePart, which builds, numbers, styles and appends a table itself. Iteration
 * walks that same list, and createTablePart scans it to find a free number.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableColumns2;
import com.belvovio.parser.internal.c.a.s.internal.markup.TableStyleInfo;

import java.util.Iterator;

final class TablePartCollection implements IGenericEnumerable<ExcelTable> {
    private String tableTemplate;
    private final ChartDataWorksheet worksheet;
    /**
     * Backing list: both adders append to it, and createTablePart compares the new number against
     * every entry.
     */
    private final List<ExcelTable> tableParts;

    TablePartCollection(ChartDataWorksheet worksheet) {
        this.tableTemplate = StringHelper.concat(new String[]{"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><table xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" totalsRowShown=\"0\">", "<tableColumns/><tableStyleInfo showFirstColumn=\"0\" showLastColumn=\"0\" showRowStripes=\"1\" showColumnStripes=\"0\" /></table>"});
        this.tableParts = new List<>();
        this.worksheet = worksheet;
    }

    final void addTablePart(ExcelTable excelTable) {
        this.tableParts.addItem(excelTable);
    }

    @Override
    public final IGenericEnumerator<ExcelTable> iterator() {
        return this.tableParts.iterator();
    }

    /**
     * The new table is appended to this collection before it is returned, so passing it to
     * addTablePart as well would list it twice.
     */
    public final ExcelTable createTablePart() {
        ExcelTable excelTable = new ExcelTable(this.worksheet);
        // Look for the first number after the current count that no table uses in its name, display name or id.
        long tableNumber = this.tableParts.size() & 4294967295L;
        // The first candidate is count + 1. For example, with two tables where one is Table3 with
        // id 3, the first try is 3, which is taken, so the new table becomes Table4; numbers at or
        // below the count are never tried.
        boolean numberTaken = true;
        while (numberTaken) {
            tableNumber++;
            numberTaken = false;
            Iterator iterator = this.tableParts.iterator();
            try {
                while (iterator.hasNext()) {
                    ExcelTable existingTable = (ExcelTable) iterator.next();
                    // A number counts as taken if any table uses it in its name, its display name
                    // or its id.
                    if (StringHelper.areEqual(existingTable.getPoints().getName(), StringHelper.concat(new String[]{"Table", UInt32Helper.toString(tableNumber)})) || StringHelper.areEqual(existingTable.getPoints().getDisplayName(), StringHelper.concat(new String[]{"Table", UInt32Helper.toString(tableNumber)})) || existingTable.getPoints().getId() == tableNumber) {
                        numberTaken = true;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed after every scan, even when a comparison throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
        excelTable.getPoints().setDisplayName(StringHelper.concat(new String[]{"Table", UInt32Helper.toString(tableNumber)}));
        excelTable.getPoints().setName(StringHelper.concat(new String[]{"Table", UInt32Helper.toString(tableNumber)}));
        excelTable.getPoints().setId(tableNumber);
        // A fresh table gets empty columns and a style that shows row stripes only; first column,
        // last column and column stripes are off.
        excelTable.getPoints().setTableColumns(new TableColumns2());
        excelTable.getPoints().setTableStyleInfo(new TableStyleInfo());
        excelTable.getPoints().getTableStyleInfo().setShowFirstColumn((byte) 0);
        excelTable.getPoints().getTableStyleInfo().setShowLastColumn((byte) 0);
        excelTable.getPoints().getTableStyleInfo().setShowRowStripes((byte) 1);
        excelTable.getPoints().getTableStyleInfo().setShowColumnStripes((byte) 0);
        this.tableParts.addItem(excelTable);
        return excelTable;
    }
}

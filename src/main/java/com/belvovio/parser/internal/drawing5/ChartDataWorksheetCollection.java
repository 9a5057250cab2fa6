/*
 * An ordered list of the worksheets in a chart data workbook, which is also the parent container
 * of each sheet. addWorksheet takes each new sheet's index, and for unnamed sheets its name, from
 * a counter that this class only ever increases. Lookup by name is a linear scan that returns the
 * first match.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.util.Iterator;

public final class ChartDataWorksheetCollection implements IChartDataWorksheetCollection, ParentContainer {
    ChartDataWorkbook workbook;
    private List<IChartDataWorksheet> worksheets;
    int nextSheetId = 0;

    /**
     * Negative indexes and indexes at or past the count throw IndexOutOfRangeException.
     */
    @Override
    public IChartDataWorksheet get_Item(int index) {
        if (index >= 0 && index < this.size()) {
            return (IChartDataWorksheet)this.worksheets.get_Item(index);
        } else {
            throw new IndexOutOfRangeException("Index can't be less than zero or equal to or greater than Count");
        }
    }

    @Override
    public int size() {
        return this.worksheets.size();
    }

    ChartDataWorksheetCollection(ChartDataWorkbook parent) {
        this.workbook = parent;
        this.worksheets = new List();
    }

    /**
     * The generated name is set first and then overwritten, but the counter still advances.
     */
    final ChartDataWorksheet addWorksheet(String name) {
        ChartDataWorksheet worksheet = this.addWorksheet();
        worksheet.setName(name);
        return worksheet;
    }

    /**
     * Example: on an empty collection the first unnamed sheet becomes Sheet0 with index 0, and the
     * next one Sheet1 with index 1.
     */
    final ChartDataWorksheet addWorksheet() {
        ChartDataWorksheet worksheet = new ChartDataWorksheet(this);
        if ("*".equals(worksheet.getName())) {
            worksheet.setName(StringHelper.concat(new String[]{"Sheet", Int32.toString(this.nextSheetId)}));
        }

        worksheet.setIndex(this.nextSheetId++);
        this.worksheets.addItem(worksheet);
        return worksheet;
    }

    final ChartDataWorkbook getWorkbook() {
        return this.workbook;
    }

    /**
     * Names are compared with StringHelper.areEqual; the result is null when no sheet matches.
     */
    final ChartDataWorksheet findWorksheet(String name) {
        Iterator iterator = this.worksheets.iterator();

        try {
            while(iterator.hasNext()) {
                ChartDataWorksheet worksheet = (ChartDataWorksheet)iterator.next();
                if (StringHelper.areEqual(worksheet.getName(), name)) {
                    return worksheet;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        return null;
    }

    @Override
    public ParentContainer getParent_Immediate() {
        return this.workbook;
    }

    @Override
    public IGenericEnumerator<IChartDataWorksheet> iteratorJava() {
        return this.worksheets.iteratorJava();
    }

    @Override
    public IGenericEnumerator<IChartDataWorksheet> iterator() {
        return this.worksheets.iterator();
    }

    @Override
    public void copyTo(com.belvovio.parser.internal.drawing5.ms.System.Array array, int arrayIndex) {
        this.worksheets.copyTo(array, arrayIndex);
    }

    /**
     * The collection reports itself as unsynchronized and offers itself as the lock object for
     * callers.
     */
    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }
}

/*
 * Builds, at construction, a list with one PivotTableItem for each element of worksheet.f, casting
 * each element to PivotTable and creating the item with the string "0".
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Iterator;
import com.belvovio.parser.internal.chart.layout.compat.system.collections.ListHelper;

class PivotTableItems
{
    Worksheet worksheet;

	PivotTableItems(Worksheet worksheet)
    {
        this.worksheet = worksheet;
        loadPivotItems();
    }

	ArrayList pivotItems;


	private void loadPivotItems()
    {
        // When worksheet.f is null or empty, pivotItems stays null rather than becoming an empty
        // list, so readers must check for null.
        if (worksheet.f == null || worksheet.f.getCount() == 0)
        {
            return;
        }

        pivotItems = new ArrayList();

        for (Iterator enumerator = worksheet.f.iterator(); enumerator.hasNext(); )
        {
            PivotTable pivotTable = (PivotTable) enumerator.next();
            PivotTableItem item = new PivotTableItem(pivotTable, "0");
            ListHelper.add(pivotItems, item);
        }
    }
}

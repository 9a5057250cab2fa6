package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Stand-in for the spreadsheet engine's WorksheetCollection: the sheets of an Apache POI workbook in
 * order.
 */
public class WorksheetCollection implements Iterable<Worksheet> {
    private final ArrayList<Worksheet> worksheets = new ArrayList<>();

    WorksheetCollection(Workbook workbook) {
        for (int i = 0; i < workbook.getBook().getNumberOfSheets(); i++)
            worksheets.add(new Worksheet(workbook, workbook.getBook().getSheetAt(i), i));
    }

    public int getCount() {
        return worksheets.size();
    }

    public Worksheet get(int index) {
        return worksheets.get(index);
    }

    @Override
    public Iterator<Worksheet> iterator() {
        return worksheets.iterator();
    }
}

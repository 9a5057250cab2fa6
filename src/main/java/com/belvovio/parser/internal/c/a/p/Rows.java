/*
 * Keeps rows in one list in the order they were added, supports adding, removing, indexed access
 * and iteration, and adds up each row's measured height to give the height of all rows.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.GenericEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.helpers.Namesake;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

/**
 * Rows collection.
 */
public final class Rows implements Iterable<Row> {
    private GenericList<Row> rows = new GenericList<Row>();

    /**
     * Creates a new empty row, appends it at the end and returns it so the caller can fill its
     * cells.
     */
    public Row add() {
        Row row = new Row();
        rows.addItem(row);
        return row;
    }

    public void add(Row row) {
        rows.addItem(row);
    }

    public int indexOf(Row row) {
        return rows.indexOf(row);
    }

    public void remove(Row row) {
        rows.removeItem(row);
    }

    public void removeAt(int index) {
        rows.removeAt(index);
    }

    public void removeRange(int index, int count) {
        rows.removeRange(index, count);
    }

    @Namesake
    public GenericEnumerator iterator_Rename_Namesake() {
        return rows.iterator();
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /**
     * @param hypotheticalPage - page the Row would be placed at
     * @return the summed height of the rows
     */
    final double measure(Table table,  Page hypotheticalPage, double pdfPageXPos, double pageOffset) {
        // Accumulates the height that each row's measure returns; with no rows the result is 0.
        double tempWidth = 0;
        for (int i = 0; i < getCount(); i++) {
            // Each row is measured against the same top position and offset, and each call also
            // overwrites that row's stored layout height.
            tempWidth += get_Item(i).measure(table,  hypotheticalPage, pdfPageXPos, pageOffset);
        }
        return tempWidth;
    }

    public int getCount() {
        return rows.size();
    }

    public Row get_Item(int i) {
        return rows.get_Item(i);
    }

    public void set_Item(int i, Row value) {
        rows.set_Item(i, value);
    }
}

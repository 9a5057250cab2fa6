/*
 * CellGrid whose two counts are the sizes of its rows and columns lists of TableGrid. Both public
 * lists start null, so they must be assigned before either count is read or a NullPointerException
 * follows.
 */
package com.belvovio.parser.internal.c.a.b.internal.layout;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.internal.segmentation.TableGrid;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.List;

public class ListCellGrid implements CellGrid {
    public List<TableGrid> rows;
    public List<TableGrid> columns;

    @Override
    public int getFirstCount() {
        return rows.size();
    }

    @Override
    public int getSecondCount() {
        return columns.size();
    }

    @Override
    public IntPoint getCell(int first, int second) {
        throw new NotImplementedException2();
    }
}

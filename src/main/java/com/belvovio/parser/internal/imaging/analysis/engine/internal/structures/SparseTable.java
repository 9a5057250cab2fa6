/*
 * Stores values by an (x, y) pair as a map of rows keyed by x, each row created on the first write
 * to its x; a later put at the same pair overwrites the value.
 */
package com.belvovio.parser.internal.imaging.analysis.engine.internal.structures;

import com.belvovio.parser.internal.imaging.analysis.engine.internal.maps.IndexMap;

public class SparseTable<TData>
{
    private final IndexMap<Integer, IndexMap<Integer, TData>> data = new IndexMap<Integer, IndexMap<Integer, TData>>();

    public void put(int x, int y, TData value)
    {
        if (!this.data.hasKey(x))
        {
            IndexMap<Integer, TData> row = new IndexMap<Integer, TData>();
            this.data.add(x, row);
        }

        IndexMap<Integer, TData> row = this.data.getValue(x);
        if (!row.hasKey(y))
        {
            row.add(y, value);
        }
        else
        {
            row.setValue(y, value);
        }
    }

    public boolean contains(int x, int y)
    {
        // The row is checked first, so a missing x is answered without a column lookup.
        if (this.data.hasKey(x) && this.data.getValue(x).hasKey(y))
        {
            return true;
        }
        return false;
    }
}

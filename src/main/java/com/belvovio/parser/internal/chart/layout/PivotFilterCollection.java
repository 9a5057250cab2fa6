/*
 * Keeps an ordered list of one pivot table's filters, each holding a field index and a type; add
 * replaces a field's existing filters, while addFilter and copyFilters fill the list without range
 * checks.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.model.pivot.runtime.collections.generic.ListHelper;

public class PivotFilterCollection extends CollectionBase
{
	PivotTable table;
	PivotFilterCollection(PivotTable pivotTable)
	{
		table = pivotTable;
	}

	@Override
	public PivotFilter get(int index)
	{
		return (PivotFilter)this.InnerList.get(index);
	}

	/**
	 * Appends the filter as is, without the range check or clearing that add performs.
	 */
	void addFilter(PivotFilter filter)
	{
		ListHelper.add(this.InnerList, filter);
	}

	public int add(int fieldIndex, int type)
	{
		if(fieldIndex < 0 || fieldIndex >=table.getBaseFields().getCount())
		{
			throw new CellsException(12,"This pivot field index is out of range");
		}
		// Removes earlier filters on this field first; for example, with filters on fields 0 and
		// 2, add(2, t) leaves one, appends, and returns 1.
		clearFilter(fieldIndex);
		PivotFilter pivotFilter = new PivotFilter(table.getOwner());
		pivotFilter.fieldIndex = fieldIndex;
		pivotFilter.filterType = type;
		ListHelper.add(this.InnerList, pivotFilter);
		return this.InnerList.size() - 1;
	}

	public void clearFilter(int fieldIndex)
	{
		if(fieldIndex < 0 || fieldIndex >= table.getBaseFields().getCount())
		{
			throw new CellsException(12,"This pivot field index is out of range");
		}
		for(int i = 0;i < getCount();i++)
		{
			if(get(i).fieldIndex == fieldIndex)
			{
				removeAt(i);
				// stay on this index, the next filter has moved into it
				i--;
			}
		}
	}

	void copyFilters(PivotFilterCollection source, CopyOptions options)
	{
		// Existing filters are discarded so the result mirrors source in the same order.
		this.InnerList.clear();
		int count = source.getCount();
		for(int i = 0;i < count;i++)
		{
			PivotFilter pivotFilter = new PivotFilter(table.getOwner());
			pivotFilter.copy(source.get(i), options);
			ListHelper.add(this.InnerList, pivotFilter);
		}
	}
}

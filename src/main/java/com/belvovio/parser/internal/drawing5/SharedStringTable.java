package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtListElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SharedStringItem;
import com.belvovio.parser.internal.drawing5.internal.ooxml.SharedStringRun;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

/**
 Represents the shared string table of a chart data workbook.
**/
final class SharedStringTable
{
	long uniqueCount;
	long totalCount;

	private List<SharedStringItem> items = new List<SharedStringItem>();
	private ChartDataWorkbook workbook;

	SharedStringTable(ChartDataWorkbook workbook)
	{
		this.workbook = workbook;
	}

	/**
	 Clears the shared string table.
	**/
	public void clear()
	{
		// extList is left unchanged.
		uniqueCount = 0;
		totalCount = 0;
		items.clear();
	}

	/**
	 Gets the number of strings in the shared string table.

	 @return The number of strings in the shared string table.
	**/
	public int count()
	{
		return items.size();
	}

	/**
	 Gets the string at the specified index.

	 @param index An index on which to retrieve the string.

	 @return A string.
	**/
	public String getString(int index)
	{
		// Plain text wins; otherwise the runs' texts are joined in order. An item with neither
		// throws NotImplementedException.
		SharedStringItem item = items.get_Item(index);

		String result = item.getText();
		if (result != null)
			return result;

		if (item.getRuns().length > 0)
		{
			for (SharedStringRun run : item.getRuns())
				result = StringHelper.concat(result, run.getText());
			return result;
		}

		throw new NotImplementedException(StringHelper.concat(new String[]{ "SharedString with index ", Int32.toString(index), " has unknown type" }));
	}

	private ExtListElement extList;
	ExtListElement getExtList()
	{
		return extList;
	}

	void setExtList(ExtListElement value)
	{
		extList = value;
	}

	/**
	 * Returns the new zero-based index. Equal strings are appended again rather than merged, and
	 * neither count field changes.
	 */
	int add(String value)
	{
		SharedStringItem item = new SharedStringItem();
		item.setText(value);
		items.addItem(item);
		return items.size() - 1;
	}
	
	/**
	 * Same as above: appended as given, index returned, counts unchanged.
	 */
	int add(SharedStringItem item)
	{
		items.addItem(item);
		return items.size() - 1;
	}

	SharedStringItem getItem(int index)
	{
		return items.get_Item(index);
	}
}

/*
 * Holds a chart element's index plus an extension-list value and a separate extension style value,
 * all set through plain setters with no checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionListElement;

class ChartSeriesHolder extends ChartElement2
{
	private int index;
	private ExtensionListElement data;
	private ExtensionBase style;

	public final void setStyle(ExtensionBase value)
	{
		style = value;
	}

	public ChartSeriesHolder(IChart parent)
	{
		// The parent chart is handed straight to ChartElement2.
		super(parent);
	}

	public final ExtensionListElement getData()
	{
		return data;
	}

	public final void setData(ExtensionListElement value)
	{
		data = value;
	}

	public final int getIndex()
	{
		return index;
	}

	public final void setIndex(int value)
	{
		index = value;
	}
}

/*
 * Applies a padding-top declaration to a table or a cell: the first value is parsed as a length,
 * and the top padding is set only when that parse succeeds, leaving the existing padding untouched
 * otherwise.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.RefDouble;

final class PaddingTopProperty extends DimensionProperty
{
	PaddingTopProperty()
	{
		super("padding-top");
	}

	@Override
	final void applyToTable(PageSetupBase pageSetup, Table table) throws Exception
	{
		pageSetup.getCount();
		PaperNameValue value = pageSetup.getFirst();
		RefDouble padding = new RefDouble(0.0);
		boolean parsed = tryParseLength(value, padding);
		double d = padding.get();
		if (parsed)
			table.setTopPadding(d);
	}

	@Override
	final void applyToCell(PageSetupBase pageSetup, CellFormat cellFormat)
	{
		pageSetup.getCount();
		PaperNameValue value = pageSetup.getFirst();
		RefDouble padding = new RefDouble(0.0);
		boolean parsed = tryParseLength(value, padding);
		double d = padding.get();
		if (parsed)
			cellFormat.setTopPadding(d);
	}
}

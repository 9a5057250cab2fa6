/*
 * Expands the columns shorthand into longhand declarations added through addLonghand. A lone token
 * becomes column-width only. A longer token chain is turned into a list whose first entry goes to
 * column-width and second to column-count, in that order.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class ColumnsProperty extends ShorthandProperty
{
	public ColumnsProperty()
	{
	}
	@Override
	public String getName()
	{
		return "columns";
	}
	@Override
	public PropertyId getType()
	{
		return PropertyId.COLUMNS;
	}
	@Override
	public boolean isInherited()
	{
		return false;
	}
	@Override
	public void applyTo(StyleResolver resolver, CssDeclarationList declarations,
		CssToken token, boolean important)
	{
		// A single token sets only column-width; no column-count declaration is added in this
		// branch.
		if (token.getNext() == null)
		{
			addLonghand(declarations, "column-width", token, important);
		}
		else
		{
			// Only indexes 0 and 1 are read, so any third or later entry in the list is ignored.
			IGenericList<CssToken> values = LexicalUnit.toList(token);
			addLonghand(declarations, "column-width", values.get_Item(0), important);
			addLonghand(declarations, "column-count", values.get_Item(1), important);
		}
	}
}

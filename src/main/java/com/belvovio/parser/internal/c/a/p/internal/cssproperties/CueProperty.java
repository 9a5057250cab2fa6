/*
 * Expands the cue shorthand into cue-before and cue-after declarations. The token chain becomes a
 * list of at most two values. A single value is copied so both longhands get it, and two values
 * are assigned to before and then after.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssDeclarationList;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.LexicalUnit;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ShorthandProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class CueProperty extends ShorthandProperty
{
	public CueProperty()
	{
	}
	@Override
	public String getName()
	{
		return "cue";
	}
	@Override
	public PropertyId getType()
	{
		return PropertyId.CUE;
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
		IGenericList<CssToken> values = LexicalUnit.toList(token);
		// A third value makes the whole shorthand invalid, and the error names that third value.
		if (values.size() > 2)
		{
			throw CssErrors.invalidValue(values.get_Item(2).toString());
		}
		// a single value applies to both cue-before and cue-after
		if (values.size() == 1)
		{
			// Duplicating the single entry lets the two add calls below read indexes 0 and 1; for
			// example, cue: x yields cue-before x and cue-after x.
			values.addItem(values.get_Item(0));
		}
		declarations.add("cue-before", values.get_Item(0), important);
		declarations.add("cue-after", values.get_Item(1), important);
	}
}

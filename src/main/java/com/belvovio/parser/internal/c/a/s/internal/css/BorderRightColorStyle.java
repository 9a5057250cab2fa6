/*
 * Describes the non-inherited border-right-color property, whose default is currentColor. Its
 * computed value comes either from the inherited color computation or from a lookup in the style
 * sheet.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;

public class BorderRightColorStyle extends CssColorParser
{
	public BorderRightColorStyle()
	{
	}

	@Override
	public String getName()
	{
		return "border-right-color";
	}

	@Override
	public int getCode()
	{
		return 53;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.CURRENT_COLOR;
	}

	@Override
	public Value computeValue(AttachedValue component, CssStyleSheet sheet, String key, DeclarationBlock styleDeclaration, Value ownerColor, int rule)
	{
		Value color = ownerColor;
		// These are reference comparisons, so only the shared CURRENT_COLOR and INITIAL constants
		// are caught. A null owner color, either constant, and so the default value, all fall
		// through to the sheet lookup below; any other value goes to CssColorParser.
		if ((color != null) && (CssKeywords.CssKeywordConstants.CURRENT_COLOR != color) && (CssKeywords.CssKeywordConstants.INITIAL != color))
		{
			return super.computeValue(component, sheet, key, styleDeclaration, ownerColor, rule);
		}

		// no explicit color: resolve through property 72 of the sheet
		return sheet.resolveValue(component, key, sheet.getProperty(72));
	}
}

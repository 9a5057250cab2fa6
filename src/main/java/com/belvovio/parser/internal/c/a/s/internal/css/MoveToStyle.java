/*
 * Defines the non-inherited move-to property and parses its value from a single component.
 * Identifiers found in the table become the shared normal or here constants, any other identifier
 * is kept as a keyword value, and any other token type is rejected.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.cssvalue.KeywordValue;
import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ParserBase;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class MoveToStyle extends ParserBase
{
	private static final KeywordMap<Value> keywords = new KeywordMap<Value>();

	public MoveToStyle()
	{
	}

	static
	{
		keywords.put("normal", CssKeywords.CssKeywordConstants.NORMAL);
		keywords.put("here", CssKeywords.CssKeywordConstants.HERE);
	}

	@Override
	public String getName()
	{
		return "move-to";
	}

	@Override
	public int getCode()
	{
		return 177;
	}

	@Override
	public boolean isInherited()
	{
		return false;
	}

	@Override
	public Value getDefaultValue()
	{
		return CssKeywords.CssKeywordConstants.NORMAL;
	}

	@Override
	public KeywordMap<Value> getValueTable()
	{
		return keywords;
	}

	@Override
	public Value parse(ComponentValue root, CssStyleSheet sheet)
	{
		// Only the given component is read: getNext is never called here, so components after it
		// are not parsed by this method.
		switch (root.getTokenType())
		{
			case 35:
				// known keyword first, otherwise keep the identifier as written
				Value value = getValueTable().get(StringHelper.toLowerInvariant(root.getText()));
				// The lookup key is lower-cased, but the fallback below keeps the original text.
				// "HERE" yields the HERE constant, while "Foo" yields a keyword value spelled
				// "Foo".
				if (value != null)
				{
					return value;
				}

				return KeywordValue.create(root.getText());

			default:
				// unexpectedToken builds the exception and this line throws it, so no value is
				// returned for any other token type.
				throw unexpectedToken(root.getTokenType());
		}
	}
}

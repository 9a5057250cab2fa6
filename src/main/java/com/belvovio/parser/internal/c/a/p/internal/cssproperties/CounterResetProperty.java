/*
 * Parses and computes counter-reset, which follows the same scheme as counter-increment but with a
 * default of 0. parseValue returns NONE for a lone none, or a list of counter names and numbers in
 * token order. computeValue pairs each name with its reset value, inserting 0 where a name has no
 * number after it.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.NumericValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.AbstractKeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class CounterResetProperty extends AbstractKeywordProperty
{
	private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
	public CounterResetProperty()
	{
	}
	static
    {
        keywords.add("none", KeywordValues.NONE);
    }
	@Override
	public String getName()
	{
		return "counter-reset";
	}
	@Override
	public PropertyId getType()
	{
		return PropertyId.COUNTER_RESET;
	}
	@Override
	public boolean isInherited()
	{
		return false;
	}
	@Override
	public CSSValue getInitialValue()
	{
		return KeywordValues.NONE;
	}
	@Override
	public KeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}
	@Override
	public CSSValue parseValue(CssToken token, StyleResolver resolver)
	{
		// Each accepted token adds one list entry, so names and their optional numbers stay
		// adjacent for computeValue.
		CSSValueList lst = new CSSValueList();
		while (token != null)
		{
			switch (token.getTokenType())
			{
				case 35: // identifier
					// The token text is passed to the lookup as written, with no lowercasing.
					CSSValue value = (CSSValue)getKeywords().get(token.getValue());
                    if (value != null)
                    {
                        // none stands for the whole value only when it has no neighbouring tokens;
                        // next to a counter name it throws invalidKeyword.
                        if (token.getPrevious() == null && token.getNext() == null)
                        {
                            return KeywordValues.NONE;
                        }
                        throw CssErrors.invalidKeyword(token.getValue());
                    }
                    lst.add(StringValue.createIdent(token.getValue()));
					break;
				case 13: // number
					// A number directly followed by another number, as in x 1 2, throws
					// invalidValue.
					if (token.getNext() != null && token.getNext().getTokenType() == 13)
					{
						throw CssErrors.invalidValue(this.getName());
					}
					// Primitive type 1 marks the entry as a number for the type check in
					// computeValue.
					lst.add(new NumericValue(token.getNumber(), 1));
					break;
				default:
					throw CssErrors.unexpectedToken(token.getTokenType());
			}
			token = token.getNext();
		}
		return lst;
	}
	@Override
	public CSSValue computeValue(Element element, StyleResolver resolver, String pseudo, ComputationState state, CSSValue
		declaredValue, int index)
	{
		// NONE needs no pairing and is returned as is.
		if (CSSValue.op_Equality(declaredValue, KeywordValues.NONE))
        {
            return declaredValue;
        }
		CSSValueList values = (CSSValueList)declaredValue;
		CSSValueList result = new CSSValueList();
		// every counter name is followed by its reset value, which defaults to 0
		for (int i = 0; i < ((CSSValueList)values).getLength(); i++)
		{
			result.add(((CSSValueList)values).get_Item(i));
			// The next item counts as this name's value only if its low 16 type bits equal 1; it
			// is then added and skipped. Example: [x, y, 5] gives x followed by an inserted 0,
			// then y followed by 5, so the result is [x, 0, y, 5].
			if (i + 1 != ((CSSValueList)values).getLength() && (((CSSPrimitiveValue)((CSSValueList)values).get_Item(i + 1))
				.getPrimitiveType() & 0xFFFF) == 1)
			{
				result.add(((CSSValueList)values).get_Item(i + 1));
				i++;
			}
			else
			{
			    result.add(new NumericValue(0, 1));
			}
		}
		return result;
	}
}

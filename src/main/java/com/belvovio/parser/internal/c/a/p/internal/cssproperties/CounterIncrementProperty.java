/*
 * Parses and computes counter-increment. parseValue turns the token chain into the NONE keyword
 * when that is the only token, or else into a flat list of counter names and optional numbers.
 * computeValue then pairs every name with an increment, inserting 1 where none was given. The
 * keyword map holds only none.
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

public class CounterIncrementProperty extends AbstractKeywordProperty
{
	private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
	public CounterIncrementProperty()
	{
	}
	static
    {
        keywords.add("none", KeywordValues.NONE);
    }
	@Override
	public String getName()
	{
        return "counter-increment";
	}
	@Override
	public PropertyId getType()
	{
		return PropertyId.COUNTER_INCREMENT;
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
		// Tokens are read left to right and each adds exactly one list entry, so names and numbers
		// stay interleaved for computeValue to pair up.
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
                        // none is accepted only as the sole token; in a longer chain such as none
                        // 2 it throws invalidKeyword. Any other identifier becomes a counter name.
                        if (token.getPrevious() == null && token.getNext() == null)
                        {
                            return KeywordValues.NONE;
                        }
                        throw CssErrors.invalidKeyword(token.getValue());
                    }
                    lst.add(StringValue.createIdent(token.getValue()));
					break;
				case 13: // number
					// Two consecutive numbers, as in a 1 2, throw invalidValue.
					if (token.getNext() != null && token.getNext().getTokenType() == 13)
					{
						throw CssErrors.invalidValue(this.getName());
					}
					// Numbers are stored with primitive type 1, which computeValue uses to tell
					// increments apart from names.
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
        if (CSSValue.op_Equality(declaredValue, KeywordValues.NONE))
        {
            return declaredValue;
        }
        CSSValueList values = (CSSValueList)declaredValue;
        CSSValueList result = new CSSValueList();
        // every counter name is followed by its increment, which defaults to 1
        for (int i = 0; i < values.getLength(); i++)
        {
            result.add(values.get_Item(i));
            // An item whose low 16 type bits equal 1 is taken as the increment for the name before
            // it and skipped over; otherwise 1 is inserted. Example: [a, 2, b] gives a followed by
            // 2, then b with nothing after it, so the result is [a, 2, b, 1].
            if (i + 1 != values.getLength() && (((CSSPrimitiveValue)values.get_Item(i + 1)).getPrimitiveType() & (int)0xFFFF) == 1)
            {
            	result.add(values.get_Item(i + 1));
                i++;
            }
            else
            {
            	result.add(new NumericValue(1, 1));
            }
        }
        return result;
	}
}

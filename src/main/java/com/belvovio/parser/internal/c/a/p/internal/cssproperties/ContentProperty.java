/*
 * Parses and computes the content property. parseValue walks the token chain and returns the NONE
 * or NORMAL keyword when the first token is one of them. Otherwise it returns a CSSValueList built
 * from keywords, URLs, strings and attr(), counter() and counters() calls, and throws on anything
 * else. computeValue then resolves that declared value per element: NORMAL becomes NONE on the
 * before and after pseudo elements, and attr() entries are swapped for the element's attribute
 * text. Both methods read the shared static keyword map, which the static block fills once.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssErrors;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CounterValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CountersValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.UrlValue;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

import java.util.Iterator;

public class ContentProperty extends KeywordProperty
{
	/**
	 * Maps lowercase keyword names to their shared KeywordValues constants; parseValue lowercases
	 * identifiers before looking them up here.
	 */
	private final static KeywordMap<CSSValue> keywords;
	/**
	 * Order matters: parseValue switches on indexOf, so position 0 handles attr, 1 handles counter
	 * and 2 handles counters, and other names go to the default branch.
	 */
	private final static AttributeNames functionNames = new AttributeNames("attr",
		"counter", "counters");
	public ContentProperty()
	{
	}
	static
    {
		keywords = new KeywordMap<CSSValue>(CSSValue.class);
		keywords.add("normal", KeywordValues.NORMAL);
		keywords.add("none", KeywordValues.NONE);
		keywords.add("open-quote", KeywordValues.OPEN_QUOTE);
		keywords.add("close-quote", KeywordValues.CLOSE_QUOTE);
		keywords.add("no-open-quote", KeywordValues.NO_OPEN_QUOTE);
		keywords.add("no-close-quote", KeywordValues.NO_CLOSE_QUOTE);
    }
	@Override
	public String getName()
	{
		return "content";
	}
	@Override
	public PropertyId getType()
	{
		return PropertyId.CONTENT;
	}
	@Override
	public boolean isInherited()
	{
		return false;
	}
	@Override
	public CSSValue getInitialValue()
	{
		return KeywordValues.NORMAL;
	}
	@Override
	public KeywordMap<CSSValue> getKeywords()
	{
		return keywords;
	}
	/**
	 * Returning false here makes parseValue reject every other function. An override that returns
	 * true lets parseValue move on, and it must add its own entry to lst, because parseValue adds
	 * nothing for that token.
	 */
	protected boolean parseCustomFunction(String name, CSSValueList lst, CssToken
		token)
	{
		return false;
	}
	/**
	 * Each top-level token yields at most one list entry. Function arguments are walked through
	 * getFirstArgument and getNext, so the outer loop only steps along top-level tokens. An
	 * invalid token throws instead of being skipped, so a value either parses fully or not at all.
	 */
	@Override
	public CSSValue parseValue(CssToken token, StyleResolver resolver)
	{
		// "none" and "normal" are only valid as the whole value
		switch (token.getTokenType())
		{
			case 35: // identifier
				CSSValue value = (CSSValue)getKeywords().get(StringExtensions.toLower(token
					.getValue()));
                // Only NONE and NORMAL end parsing early; other keywords such as open-quote fall
                // through and are parsed again in the loop below as list items.
                if (value != null &&
                    (CSSValue.op_Equality(value, KeywordValues.NONE) ||
                        CSSValue.op_Equality(value, KeywordValues.NORMAL)))
                {
                    return value;
                }
				break;
			default:
				break;
		}
		// Entries keep the order of their tokens; for example "a" open-quote attr(x) gives a
		// string, then a keyword, then an attr entry.
		CSSValueList lst = new CSSValueList();
		while (token != null)
		{
			switch (token.getTokenType())
			{
				case 35: // identifier
					CSSValue value = (CSSValue)getKeywords().get(StringExtensions.toLower(token.getValue()));
                    // Identifiers must be known keywords; an unknown name is an error rather than
                    // literal text.
                    if (value == null)
                    {
                        throw unexpectedValue(token.getValue());
                    }
                    lst.add(value);
					break;
				case 24:
					// Tokens of type 24 are stored as a UrlValue holding the token text.
					UrlValue uriValue = new UrlValue(token.getValue());
                    lst.add(uriValue);
					break;
				case 36: // string
					StringValue lit = new StringValue(token.getValue());
					lst.add(lit);
					break;
				case 41: // function
					String functionName = StringExtensions.toLower(token
						.getFunctionName());
					switch (functionNames.indexOf(functionName))
					{
						case 0:
                        // attr() accepts exactly one argument token; a second one throws.
                        if (token.getFirstArgument().getNext() != null)
                        {
                            throw invalidFunctionArguments(token.getFunctionName());
                        }
                        // Stores the attribute name with primitive type 24, the type computeValue
                        // looks for when it replaces the entry with the attribute's value.
                        StringValue attrValue = new StringValue(token.getFirstArgument().getValue(), 24);
                        lst.add(attrValue);
						break;
						case 1:
							CssToken firstArg = token.getFirstArgument();
                            // counter() needs an identifier as its first argument; a missing or
                            // non-identifier first argument throws.
                            if (firstArg == null)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            if (firstArg.getTokenType() != 35)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            StringValue counterName = StringValue.createIdent(firstArg.getValue());
                            StringValue counterType = null;
                            CssToken next = firstArg.getNext();
                            // An optional second part must be a type-0 separator token followed by
                            // one identifier, which is taken as the counter style. For example,
                            // counter(item, upper-roman) gives name item and style upper-roman,
                            // and any further token after the style throws.
                            if (next != null)
                            {
                                if (next.getTokenType() != 0)
                                {
                                    throw invalidFunctionArguments(token.getFunctionName());
                                }
                                next = next.getNext();
                                if (next == null || next.getTokenType() != 35)
                                {
                                    throw invalidFunctionArguments(token.getFunctionName());
                                }
                                counterType = StringValue.createIdent(next.getValue());
                                next = next.getNext();
                                if (next != null)
                                {
                                    if (next.getTokenType() == 35 || next.getTokenType() == 36)
                                    {
                                        throw unexpectedValue(next.getValue());
                                    }
                                    throw unexpectedTokenType(token.getTokenType());
                                }
                            }
                            // counterType stays null when only the name was given.
                            CounterValue counterFunc = new CounterValue(counterName, counterType);
                            lst.add(counterFunc);
							break;
						case 2:
							firstArg = token.getFirstArgument();
                            if (firstArg == null)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            if (firstArg.getTokenType() != 35)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            counterName = StringValue.createIdent(firstArg.getValue());
                            // counters() needs a name, a separator token and a string; a name
                            // alone, as in counters(name), raises the argument error.
                            CssToken delim = firstArg.getNext();
                            if (delim == null || delim.getTokenType() != 0)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            delim = delim.getNext();
                            if (delim == null || delim.getTokenType() != 36)
                            {
                                throw invalidFunctionArguments(token.getFunctionName());
                            }
                            // The separator string is wrapped with createIdent, just like the name
                            // and the style.
                            StringValue separator = StringValue.createIdent(delim.getValue());
                            counterType = null;
                            next = delim.getNext();
                            // The optional style part follows the same rule as in counter(): a
                            // separator token, one identifier, then nothing more. For example,
                            // counters(n, ".", decimal) yields name n, separator "." and style
                            // decimal.
                            if (next != null)
                            {
                                if (next.getTokenType() != 0)
                                {
                                    throw invalidFunctionArguments(token.getFunctionName());
                                }
                                next = next.getNext();
                                if (next == null || next.getTokenType() != 35)
                                {
                                    throw invalidFunctionArguments(token.getFunctionName());
                                }
                                counterType = StringValue.createIdent(next.getValue());
                                next = next.getNext();
                                if (next != null)
                                {
                                    if (next.getTokenType() == 35 || next.getTokenType() == 36)
                                    {
                                        throw unexpectedValue(next.getValue());
                                    }
                                    throw unexpectedTokenType(token.getTokenType());
                                }
                            }
                            CountersValue countersFunc = new CountersValue(counterName, counterType, separator);
                            lst.add(countersFunc);
							break;
						default:
							// A true result means the function was handled and the loop moves on;
							// false throws.
							if (parseCustomFunction(functionName, lst, token))
							{
								break;
							}
							throw unexpectedTokenType(token.getTokenType());
					}
					break;
				default:
					// Any token type other than identifier, 24, string and function throws here.
					throw CssErrors.unexpectedToken(token.getTokenType());
			}
			token = token.getNext();
		}
		return lst;
	}
	protected void appendValue(CSSValueList lst, CSSValue value)
	{
		// only primitive values are accepted here
		CSSPrimitiveValue pv = (CSSPrimitiveValue)value;
	}
	/**
	 * Resolves the declared value for one element and pseudo element; index is not read.
	 * Non-keyword values are rebuilt into a new list, so the declared list itself is not modified.
	 */
	@Override
	public CSSValue computeValue(Element element, StyleResolver resolver, String pseudo, ComputationState state, CSSValue
		declaredValue, int index)
	{
        if (CSSValue.op_Equality(declaredValue, KeywordValues.NONE))
        {
            return declaredValue;
        }
        // NORMAL computes to NONE for the before and after pseudo elements and stays NORMAL
        // otherwise, for example when pseudo is null for the element itself.
        if (CSSValue.op_Equality(declaredValue, KeywordValues.NORMAL))
        {
            if ("before".equals(pseudo) || "after".equals(pseudo))
            {
                return KeywordValues.NONE;
            }
            return KeywordValues.NORMAL;
        }
        // Any value other than the two keywords is taken to be the list built by parseValue; the
        // cast throws for any other value type.
        CSSValueList lst = (CSSValueList)declaredValue;
        CSSValueList result = new CSSValueList();
        Iterator<CSSValue> iterator = lst.iterator();
        try
        {
            while (iterator.hasNext())
            {
                CSSValue value = iterator.next();
                // Primitive entries are copied as they are, except that type 24 entries are
                // resolved; non-primitive entries are handed to appendValue.
                CSSPrimitiveValue primitive = TypeHelper.tryCast(value, CSSPrimitiveValue.class);
                if (primitive != null)
                {
                    switch (primitive.getPrimitiveType())
                    {
                        case 24:
                            // replace the attribute reference with the element's attribute value
                            Element elem = TypeHelper.tryCast(element, Element.class);
                            // With no element, the method returns a single empty string value
                            // instead of a list.
                            if (elem == null)
                            {
                                return StringValue.createString(StringExtensions.EMPTY);
                            }
                            String attributeName = primitive.getStringValue();
                            String attr = elem.getAttribute(attributeName);
                            // A missing attribute yields an empty string, so attr(title) on an
                            // element without a title contributes "" rather than failing.
                            if (attr == null)
                            {
                                attr = StringExtensions.EMPTY;
                            }
                            // The resolved text keeps type 24, so the result keeps the same entry
                            // types as the declared list.
                            StringValue attrValue = new StringValue(attr, 24);
                            result.add(attrValue);
                            break;
                        default:
                            result.add(value);
                            break;
                    }
                    continue;
                }
                appendValue(result, value);
            }
            return result;
        }
        finally
        {
            // Running in finally disposes the iterator on both the normal return and the early
            // empty-string return, and only when it implements IDisposable.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
	}
}

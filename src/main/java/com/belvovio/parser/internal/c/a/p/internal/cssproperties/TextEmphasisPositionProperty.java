/*
 * Treats text-emphasis-position as an inherited property whose value is a list of keywords rather
 * than a single one. parseValue walks the token chain and runs each token through the
 * single-keyword parsing of KeywordProperty, gathering the results into a CSSValueList. The
 * initial value is the two-item list OVER, RIGHT.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextEmphasisPositionProperty extends KeywordProperty {
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("over", KeywordValues.OVER);
		keywords.put("under", KeywordValues.UNDER);
		keywords.put("right", KeywordValues.RIGHT);
		keywords.put("left", KeywordValues.LEFT);
	}

	@Override
	public String getName() {
		return "text-emphasis-position";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_EMPHASIS_POSITION;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CSSValue getInitialValue() {
		// A new list is built on each call, so every caller receives a separate object.
		return new CSSValueList(new CSSValue[] {KeywordValues.OVER, KeywordValues.RIGHT});
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}

	@Override
	public CSSValue parseValue(CssToken value, StyleResolver resolver) {
		CSSValueList list = new CSSValueList();
		// Each token in the chain is parsed on its own and appended in source order, so over left
		// gives OVER, LEFT; repeated words are kept as given, and a null start token leaves the
		// list empty.
		for (CssToken current = value; current != null; current = current.getNext()) {
			list.add(super.parseValue(current, resolver));
		}
		return list;
	}
}

/*
 * Declares text-decoration-style as a keyword property with five accepted line styles and SOLID as
 * its initial value. Declared words are resolved by the inherited KeywordProperty code through the
 * table from getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextDecorationStyleProperty extends KeywordProperty {
	/**
	 * Static and shared across instances; each key is the declared word that maps to its style
	 * constant.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("solid", KeywordValues.SOLID);
		keywords.put("double", KeywordValues.DOUBLE);
		keywords.put("dotted", KeywordValues.DOTTED);
		keywords.put("dashed", KeywordValues.DASHED);
		keywords.put("wavy", KeywordValues.WAVY);
	}

	@Override
	public String getName() {
		return "text-decoration-style";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_DECORATION_STYLE;
	}

	@Override
	public boolean isInherited() {
		// Because the property is not inherited, an element with no declaration of its own takes
		// SOLID rather than its parent's style.
		return false;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.SOLID;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}
}

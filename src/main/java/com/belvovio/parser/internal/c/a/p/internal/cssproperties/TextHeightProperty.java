/*
 * Registers text-height as a non-inherited keyword property with four accepted words and AUTO as
 * its starting value. Matching of declared words is left to KeywordProperty, through the map
 * returned by getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextHeightProperty extends KeywordProperty {
	/**
	 * Shared by all instances and filled once during class initialization; each entry maps a word
	 * to its KeywordValues constant.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("auto", KeywordValues.AUTO);
		keywords.put("font-size", KeywordValues.FONT_SIZE);
		keywords.put("text-size", KeywordValues.TEXT_SIZE);
		keywords.put("max-size", KeywordValues.MAX_SIZE);
	}

	@Override
	public String getName() {
		return "text-height";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_HEIGHT;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.AUTO;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}
}

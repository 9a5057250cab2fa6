/*
 * Provides text-rendering as an inherited keyword property with AUTO as its initial value and four
 * accepted words. Three of its keys are written in camel case rather than hyphenated, and the
 * table is handed to KeywordProperty for matching.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextRenderingProperty extends KeywordProperty {
	/**
	 * One shared map, filled by the static block; each key names a word and each value is the
	 * constant that word parses to.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("auto", KeywordValues.AUTO);
		keywords.put("optimizeSpeed", KeywordValues.OPTIMIZE_SPEED);
		keywords.put("optimizeLegibility", KeywordValues.OPTIMIZE_LEGIBILITY);
		keywords.put("geometricPrecision", KeywordValues.GEOMETRIC_PRECISION);
	}

	@Override
	public String getName() {
		return "text-rendering";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_RENDERING;
	}

	@Override
	public boolean isInherited() {
		return true;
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

/*
 * Declares text-orientation as an inherited keyword property that starts from MIXED and accepts
 * six words. Sideways and its right and left forms are separate entries. KeywordProperty supplies
 * the parsing, using the shared table from getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextOrientationProperty extends KeywordProperty {
	/**
	 * Static, so it is populated once when the class initializes, and the same object is returned
	 * to every caller of getKeywords.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("mixed", KeywordValues.MIXED);
		keywords.put("upright", KeywordValues.UPRIGHT);
		keywords.put("sideways-right", KeywordValues.SIDEWAYS_RIGHT);
		keywords.put("sideways-left", KeywordValues.SIDEWAYS_LEFT);
		keywords.put("sideways", KeywordValues.SIDEWAYS);
		keywords.put("use-glyph-orientation", KeywordValues.USE_GLYPH_ORIENTATION);
	}

	@Override
	public String getName() {
		return "text-orientation";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_ORIENTATION;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.MIXED;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}
}

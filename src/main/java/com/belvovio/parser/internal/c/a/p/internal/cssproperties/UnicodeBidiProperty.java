/*
 * Declares unicode-bidi as a non-inherited keyword property with three accepted words and NORMAL
 * as its initial value. KeywordProperty matches declared words against the table returned from
 * getKeywords.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class UnicodeBidiProperty extends KeywordProperty {
	/**
	 * Filled once by the static initializer and shared by every instance.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("normal", KeywordValues.NORMAL);
		keywords.put("embed", KeywordValues.EMBED);
		keywords.put("bidi-override", KeywordValues.BIDI_OVERRIDE);
	}

	@Override
	public String getName() {
		return "unicode-bidi";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.UNICODE_BIDI;
	}

	@Override
	public boolean isInherited() {
		// Not inherited, so an element without its own declaration uses NORMAL rather than its
		// parent's value.
		return false;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.NORMAL;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}
}

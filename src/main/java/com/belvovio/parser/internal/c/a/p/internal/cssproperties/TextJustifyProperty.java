/*
 * Describes text-justify for the keyword handler: it is inherited, starts as AUTO, and accepts the
 * four words in its table. No parsing is overridden, so KeywordProperty resolves declarations
 * against that table.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextJustifyProperty extends KeywordProperty {
	/**
	 * A single static map serves every instance; each key maps a declared word to the constant
	 * used as its value.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("auto", KeywordValues.AUTO);
		keywords.put("none", KeywordValues.NONE);
		keywords.put("inter-word", KeywordValues.INTER_WORD);
		keywords.put("distribute", KeywordValues.DISTRIBUTE);
	}

	@Override
	public String getName() {
		return "text-justify";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_JUSTIFY;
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

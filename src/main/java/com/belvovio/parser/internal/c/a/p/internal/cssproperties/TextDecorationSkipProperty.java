/*
 * Describes the text-decoration-skip property to the keyword-based property handler: its name and
 * id, that it is inherited, that its initial value is OBJECTS, and the six words it accepts. It
 * does not override parsing, so the KeywordProperty code reads declared words through the table
 * that getKeywords returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.KeywordProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextDecorationSkipProperty extends KeywordProperty {
	/**
	 * One map is shared by every instance. The static block fills it once, when the class
	 * initializes, and getKeywords hands out this same object on each call.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("none", KeywordValues.NONE);
		keywords.put("objects", KeywordValues.OBJECTS);
		keywords.put("spaces", KeywordValues.SPACES);
		keywords.put("ink", KeywordValues.INK);
		keywords.put("edges", KeywordValues.EDGES);
		keywords.put("box-decoration", KeywordValues.BOX_DECORATION);
	}

	@Override
	public String getName() {
		return "text-decoration-skip";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_DECORATION_SKIP;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.OBJECTS;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}
}

/*
 * Defines text-emphasis-style, an inherited list property whose items are either one of eight
 * keywords or a custom identifier, starting from NONE. parseValue converts one token at a time.
 * The text-emphasis shorthand looks up the descriptor registered for this property's id and reads
 * its getKeywords table to decide which words are styles.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.lookup.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.handlers.ListProperty;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.cssvalues.CssCustomIdentValue;

public class TextEmphasisStyleProperty extends ListProperty {
	/**
	 * Static and shared by every instance, filled once when the class initializes.
	 */
	private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

	static {
		keywords.put("none", KeywordValues.NONE);
		keywords.put("filled", KeywordValues.FILLED);
		keywords.put("open", KeywordValues.OPEN);
		keywords.put("dot", KeywordValues.DOT);
		keywords.put("circle", KeywordValues.CIRCLE);
		keywords.put("double-circle", KeywordValues.DOUBLE_CIRCLE);
		keywords.put("triangle", KeywordValues.TRIANGLE);
		keywords.put("sesame", KeywordValues.SESAME);
	}

	@Override
	public String getName() {
		return "text-emphasis-style";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_EMPHASIS_STYLE;
	}

	@Override
	public boolean isInherited() {
		return true;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.NONE;
	}

	@Override
	public KeywordMap<CSSValue> getKeywords() {
		return keywords;
	}

	@Override
	public CSSValue parseValue(CssToken value, StyleResolver resolver) {
		switch (value.getType()) {
			case 35: {
				// The lookup uses the raw token text. An unknown word returns null, which becomes
				// an invalid-value error naming that text: for example, dot maps to DOT while dots
				// fails.
				CSSValue styleValue = getKeywords().get(value.getValue());
				if (styleValue == null)
					throw invalidValue(value.getValue());
				return styleValue;
			}
			case 36:
				// Type 36 tokens are kept as custom identifiers wrapping their text, without
				// consulting the keyword table.
				return CssCustomIdentValue.of(value.getValue());
			default:
				// Any other type fails with an error built from the type number instead of the
				// text.
				throw invalidValue(value.getType());
		}
	}
}

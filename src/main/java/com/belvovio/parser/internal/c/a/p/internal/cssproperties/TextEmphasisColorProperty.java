/*
 * Handles text-emphasis-color on top of the shared color parser, except that currentColor resolves
 * to the element's own computed color. computeValue either defers to CssColorValueParser or asks
 * the StyleResolver for the COLOR property of the same element and pseudo-element. That second
 * path needs the color property to be computable at the point this one is computed.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssproperties;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.keywords.KeywordValues;
import com.belvovio.parser.internal.c.a.p.internal.handlers.CssColorValueParser;
import com.belvovio.parser.internal.c.a.p.internal.propertyids.PropertyId;

public class TextEmphasisColorProperty extends CssColorValueParser {
	@Override
	public String getName() {
		return "text-emphasis-color";
	}

	@Override
	public PropertyId getCategory() {
		return PropertyId.TEXT_EMPHASIS_COLOR;
	}

	@Override
	public boolean isInherited() {
		return false;
	}

	@Override
	public CSSValue getInitialValue() {
		return KeywordValues.CURRENT_COLOR;
	}

	@Override
	public CSSValue computeValue(Element element, StyleResolver resolver, String pseudoElementKey,
			ComputationState cs, CSSValue parsedValue, int scope) {
		// A null parsed value is handled like CURRENT_COLOR. For example, an explicit red goes to
		// the superclass, while currentColor or no value both yield whatever color computes to for
		// this element.
		if (parsedValue != null && !CSSValue.op_Equality(KeywordValues.CURRENT_COLOR, parsedValue))
			return super.computeValue(element, resolver, pseudoElementKey, cs, parsedValue, scope);
		else
			// Unset or current color: use the computed color property
			return resolver.computeValue(element, pseudoElementKey,
					resolver.getPropertyIndex(PropertyId.COLOR));
	}
}

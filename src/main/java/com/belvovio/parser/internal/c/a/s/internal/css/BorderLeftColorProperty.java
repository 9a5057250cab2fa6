/*
 * Parses border-left-color with the color parser, defaulting to the currentColor constant.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.CssColorParser;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

/**
 * Parser for border-left-color; a missing or currentColor value is replaced by the
 * resolved value of property 72.
 */
public class BorderLeftColorProperty extends CssColorParser {
	
	@Override
	public String getName() {
		return "border-left-color";
	}

	@Override
	public int getPriority() {
		return 48;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.CURRENT_COLOR;
	}
	
	@Override
	public Value computeColor(AttachedValue currentNode, CssStyleSheet styleSheet, String name, DeclarationBlock block, Value fromValue, int decoration) {
		// This is a reference comparison against the shared CURRENT_COLOR constant. Only null or
		// that exact instance takes the fallback; every other value goes to the base color
		// computation.
		if(fromValue == null || ValueConstants.Keywords.CURRENT_COLOR == fromValue) {
			// fall back to the value of property 72
			Value value = styleSheet.getPropertyValue(72);
			// The value of property 72 is resolved against the current node under this property's
			// name. The result is therefore the resolved value, not the raw stored value of
			// property 72.
			return styleSheet.resolveValue(currentNode, name, value);
		} else {
			return super.computeColor(currentNode, styleSheet, name, block, fromValue, decoration);
		}
	}

}

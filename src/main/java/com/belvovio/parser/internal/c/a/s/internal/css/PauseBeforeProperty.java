/*
 * Parses pause-before from one component. Types 23, 31 and 32 each become a CssFunction over the
 * component's text, tagged with codes 2, 14 and 15 in that order. Any other type throws, and the
 * default is the ZERO constant.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.ValueParserBase;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class PauseBeforeProperty extends ValueParserBase {
	
	@Override
	public String getName() {
		return "pause-before";
	}

	@Override
	public int getPriority() {
		return 209;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.ZERO;
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		switch (component.getType()) {
			case 23:
				return new CssFunction(component.getText(), (short) 2);
			case 31:
				return new CssFunction(component.getText(), (short) 14);
			case 32:
				return new CssFunction(component.getText(), (short) 15);

			default:
				// Type 12, which other parsers here accept as the default-value keyword, is not
				// listed, so it also throws.
				throw ErrorFactory.createInvalidType(component.getType());
		}
	}

}

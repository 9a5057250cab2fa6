/*
 * Parses stress with the numeric parser and then restricts numeric results by unit. A value whose
 * type code is 1 is cast to CssNumeric and rejected unless its unit type is also 1. Values of any
 * other type pass through unchanged, and the default is the normal keyword.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.NumericParser;
import com.belvovio.parser.internal.cssvalue.CssNumeric;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class StressProperty extends NumericParser {
	
	@Override
	public String getName() {
		return "stress";
	}

	@Override
	public int getPriority() {
		return 236;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.NORMAL;
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		// The base parser runs first, so any input it rejects fails before the unit check is
		// reached.
		Value value = super.parse(component, styleSheet);

		// numeric values must carry unit type 1
		if (value.getTypeCode() == 1) {
			CssNumeric numeric = (CssNumeric)value;
			
			// The thrown error carries the numeric's text. A type-1 value with any other unit
			// fails here instead of being returned.
			if (numeric.getUnitType() != 1)
				throw ErrorFactory.createInvalidUnit(numeric.getText());
		}
		
		return value;
	}

}

/*
 * Parses opacity from a single component and clamps the computed number to the range 0 to 1. In
 * parse, type 12 maps to the shared default-value constant, types 13 and 14 become a CssFunction
 * with code 1 built from the component's name or text, and any other type is rejected.
 * computeColor lets the base class compute first and then applies the clamp.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.cssvalue.CssFunction;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ErrorFactory;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class OpacityProperty extends PaddingPropertyDescriptor {
	
	@Override
	public String getName() {
		return "opacity";
	}

	@Override
	public int getPriority() {
		return 185;
	}

	@Override
	public boolean isEmpty() {
		return false;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.ONE;
	}
	
	@Override
	public Value parse(ComponentValue component, CssStyleSheet styleSheet) {
		switch (component.getType()) {
		case 12:
			return ValueConstants.Keywords.DEFAULT_VALUE;
			
			case 13:
				// Type 13 uses the component's name, while type 14 uses its text; both get the
				// same code 1.
				return new CssFunction(component.getName(), (short) 1);
			
			case 14:
				return new CssFunction(component.getText(), (short) 1);

			default:
				// Any other type stops parsing with the exception built from that type.
				throw ErrorFactory.createInvalidType(component.getType());
		}
	}
	
	@Override
	public Value computeColor(AttachedValue currentNode, CssStyleSheet styleSheet, String name, DeclarationBlock block, Value fromValue, int decoration) {
		// The cast assumes the base computation returns a CssFunction; any other result raises
		// ClassCastException. The number is read at the function's own argument index.
		CssFunction function = (CssFunction)super.computeColor(currentNode, styleSheet, name, block, fromValue, decoration);
		float f = function.getFloatValue(function.getArgumentIndex());
		
		// clamp to the range [0, 1]
		if (f < 0)
			return ValueConstants.Keywords.ZERO;

		// For example, 1.5 returns ONE, -0.2 returns ZERO, and 0.4 returns the computed function
		// unchanged. Exactly 0 and exactly 1 also pass through unchanged.
		if (f > 1)
			return ValueConstants.Keywords.ONE;

		return function;
	}
}

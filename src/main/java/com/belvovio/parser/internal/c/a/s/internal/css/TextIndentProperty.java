/*
 * Declares text-indent on the same base descriptor as opacity, adding no parsing or computing of
 * its own, with ZERO as the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.css;

import com.belvovio.parser.internal.c.a.s.internal.valueparsers.PaddingPropertyDescriptor;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.c.a.s.internal.values.ValueConstants;

public class TextIndentProperty extends PaddingPropertyDescriptor {
	
	@Override
	public String getName() {
		return "text-indent";
	}

	@Override
	public int getPriority() {
		return 254;
	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Value getDefaultValue() {
		return ValueConstants.Keywords.ZERO;
	}
	
}

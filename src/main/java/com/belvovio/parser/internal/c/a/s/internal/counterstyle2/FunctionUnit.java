/*
 * Function-style component value holding a type code and the head of its argument chain; the code
 * selects the name, and the string form is that name with empty parentheses. Codes other than 25,
 * 26, 27 and 38 fall through to the base getName, which throws, so toString throws for them too.
 */
package com.belvovio.parser.internal.c.a.s.internal.counterstyle2;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class FunctionUnit extends ComponentValueSplitter {
	private ComponentValue value;

	public FunctionUnit(ComponentValue next, short type, ComponentValue value) {
		super(type, next);
		this.value = value;
	}

	@Override
	public ComponentValue getValue() {
		return this.value;
	}

	@Override
	public String getName() {
		switch (getType()) {
		case 25:
			return "counter";
		case 26:
			return "counters";
		case 27:
			return "rgb";
		case 38:
			return "rect";
		}
		return super.getName();
	}

	@Override
	public String toString() {
		TextBuilder2 sb = new TextBuilder2();
		sb.append(getName());
		sb.append("()");
		return sb.toString();
	}

}

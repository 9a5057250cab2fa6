/*
 * Boolean event arguments that carry one int, set by the package-private constructor; the public
 * constructor leaves it at 0.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.events2.BooleanEventArgs;

public class IntOption extends BooleanEventArgs {
	int value;

	public IntOption() {
	}

	IntOption(int value) {
		this();
		this.value = value;
	}

	public int getValue2() {
		return this.value;
	}
}

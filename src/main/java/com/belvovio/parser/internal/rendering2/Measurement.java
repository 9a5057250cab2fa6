/*
 * Holds a numeric value and a flag marking it custom; neither is changed after construction. The
 * static arithmetic builds new instances and keeps the flag set if any operand had it.
 */
package com.belvovio.parser.internal.rendering2;

final class Measurement {
	
	static Measurement ZERO = new Measurement(0.0, false);
	
	private double value;
	private boolean custom;

	Measurement(double baseValue, boolean custom) {
		this.value = baseValue;
		this.custom = custom;
	}

	final double getValue() {
		return value;
	}

	final boolean isCustom() {
		return custom;
	}

	@Override
	public final String toString() {
		String kind = custom ? "custom" : "default";
		return value + "; " + kind;
	}

	/**
	 * For example, adding 2.0 default to 3.0 custom gives 5.0 custom.
	 */
	public static Measurement  add(Measurement a, Measurement b) {
		return new Measurement(a.value + b.value, a.custom || b.custom);
	}

	public static Measurement negate(Measurement source) {
		return new Measurement(-source.value, source.custom);
	}

	public static Measurement subtract(Measurement a, Measurement b) {
		return new Measurement(a.value - b.value, a.custom || b.custom);
	}
}

/*
 * Three-valued flag; fromName is case-sensitive and throws IllegalArgumentException for unknown
 * names.
 */
package com.belvovio.parser.internal.text;

public enum Tristate {
	True, False, Unknown;

	public static Tristate[] copyValues() {
		return values().clone();
	}

	public static Tristate fromName(String name) {
		return Enum.valueOf(Tristate.class, name);
	}
}

package com.belvovio.parser.internal.text;

public enum Tristate {
	True, False, Unknown;

	public static Tristate[] copyValues() {
		return (Tristate[]) (values().clone());
	}

	/**
	 * Throws IllegalArgumentException when no constant has exactly this name; the match is
	 * case-sensitive.
	 */
	public static Tristate fromName(String paramName) {
		return (Tristate) Enum.valueOf(Tristate.class, paramName);
	}
}

/*
 * Registers the names Process, User and Machine with EnumBase under 0, 1 and 2, matching the int
 * constants below.
 */
package com.belvovio.parser.internal.barcode.core;

public final class Scope extends EnumBase {
	static {
		EnumBase.register(new EnumEntry(Scope.class, Integer.class) {
			{
				add("Process", 0L);
				add("User", 1L);
				add("Machine", 2L);
			}
		});
	}

	private Scope() {
	}

	public static final int Process = 0;
	public static final int User = 1;
	public static final int Machine = 2;
}

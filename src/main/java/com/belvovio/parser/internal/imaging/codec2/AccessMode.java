/*
 * Declares integer access-mode constants and, when the class loads, registers the same values
 * under display names with the Enum registry.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

public final class AccessMode extends Enum {
	public static final int readOnly = 1;
	public static final int readWrite = 3;
	public static final int userInputBuffer = 4;
	public static final int writeOnly = 2;

	static {
		Enum.register(new SimpleEnum(AccessMode.class, Integer.class) {
			{
				addConstant("ReadOnly", 1L);
				addConstant("ReadWrite", 3L);
				addConstant("UserInputBuffer", 4L);
				addConstant("WriteOnly", 2L);
			}
		});
	}

}

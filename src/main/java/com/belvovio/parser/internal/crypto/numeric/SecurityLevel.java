/*
 * Lists six security levels as int constants from 0 to 5 and registers the same names and values
 * with the base Enum class.
 */
package com.belvovio.parser.internal.crypto.numeric;

public final class SecurityLevel extends com.belvovio.parser.internal.c.a.ms.System.Enum {
	public static final int ExtraLow = 0;
	public static final int Low = 1;
	public static final int Medium = 2;
	public static final int High = 3;
	public static final int ExtraHigh = 4;
	public static final int Provable = 5;

	static {
		// The registered names and values must match the int fields above.
		com.belvovio.parser.internal.c.a.ms.System.Enum.register(new SimpleEnum(SecurityLevel.class, Integer.class) {
			{
				addConstant("ExtraLow", (long) 0);
				addConstant("Low", (long) 1);
				addConstant("Medium", (long) 2);
				addConstant("High", (long) 3);
				addConstant("ExtraHigh", (long) 4);
				addConstant("Provable", (long) 5);
			}
		});
	}
}

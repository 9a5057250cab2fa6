/*
 * Defines the integer error codes a task reports when it fails: none, out of memory, and a general
 * system error. A static initializer registers their display names with EnumBase when the class
 * loads.
 */
package com.belvovio.parser.internal.shaded.lib.core.internal.imaging.internal.tasks;

import com.belvovio.parser.internal.shaded.lib.core.internal.system.EnumBase;

public final class ErrorKind extends EnumBase
{
	public static final int NONE = 0;
	public static final int OUT_OF_MEMORY = 1;
	public static final int SYSTEM_ERROR = 2;

	static
	{
		EnumBase.register(new Registration());
	}

	private ErrorKind()
	{
	}

	private static final class Registration extends EnumBase.EnumRegistration
	{
		Registration()
		{
			super(ErrorKind.class, Integer.class);

			this.addConstant("None", NONE);
			this.addConstant("OutOfMemoryError", OUT_OF_MEMORY);
			this.addConstant("SystemError", SYSTEM_ERROR);
		}
	}
}

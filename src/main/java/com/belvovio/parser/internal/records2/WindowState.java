/*
 * Registers three window-state constants, numbered 0 to 2, with the enum base when the class
 * loads.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 Window states.
 */
public final class WindowState extends EnumBase
{
	/**
	 * The private constructor blocks instantiation from outside the class.
	 */
	private WindowState()
	{
	}

	static
	{
		register(new PlainEnumInfo(WindowState.class, Integer.class)
		{
			{
				addConstant("Minimized", 0L);
				addConstant("Restored", 1L);
				addConstant("Maximized", 2L);
			}
		});
	}
}

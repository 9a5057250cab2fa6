/*
 * Registers two int constants, CMYK as 1 and NOT_CMYK as 2, with EnumBase by name; the private
 * constructor means no instances are ever made.
 */
package com.belvovio.parser.internal.c.a.p.internal.images;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

/// <summary>Defines the CMYK mode.</summary>
public final class CmykMode extends EnumBase
{
	/// <summary>Not CMYK</summary>
	public static final int NOT_CMYK = 2;
	/// <summary>CMYK</summary>
	public static final int CMYK = 1;

	static
	{
		EnumBase.register(new EnumBase.EnumRegistration(CmykMode.class, Integer.class)
		{
			{
			addValue("Cmyk", CMYK);
			addValue("NotCmyk", NOT_CMYK);
			}
		});
	}

	private CmykMode()
	{
	}
}

package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Represents the folder user type in Exchange.
 * 
 */
public final class ExchangeFolderUserType extends j
{

	static
	{
		register (new j.e (ExchangeFolderUserType.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 0L);
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
		}});
	}

	/**
	 * 
	 * A default user.
	 * 
	 */
	public final static int Default = 0x0;
	/**
	 * 
	 * An anonymous user.
	 * 
	 */
	public final static int Anonymous = 0x1;
	/**
	 * 
	 * An undistinguished user.
	 * 
	 */
	public final static int Undistinguished = 0x2;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeFolderUserType ()
	{
	}
}

package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
* Provides enumeration of POP3 connection states.
* {@link Pop3Client#getConnectionState()}
* 
*/
@Deprecated
public final class Pop3ConnectionState extends j
{
	/**
	* Connected and waiting for authentication.
	*/
	public static final int Authentication = 0x00000000;
	/**
	* Authenticated successfully. Waiting for commands.
	*/
	public static final int Transaction = 0x00000001;
	/**
	* Changes are written to the storage.
	*/
	public static final int Update = 0x00000002;
	
	static
	{
		register(new e(Pop3ConnectionState.class, Integer.class)
		{
			{
				addConstant(  bdz.a(new byte[] {}) , 0L);
				addConstant(  bdz.a(new byte[] {}) , 1L);
				addConstant(  bdz.a(new byte[] {}) , 2L);
			}
		});
	}

	private Pop3ConnectionState()
	{
	}
}

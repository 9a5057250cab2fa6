package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Contains the options of delete the tasks.
 */
@Deprecated
public final class DeleteTaskOptions extends j
{
	/**
	 * Does nothing.
	 */
	public static final int None = 0;
	/**
	 * Task will be deleted permanently.
	 */
	public static final int DeletePermanently = 1;

	private DeleteTaskOptions()
	{
	}
	
	static {
		register(new c(DeleteTaskOptions.class, Integer.class) {
			{
				addConstant(zbno.a(new byte[]{}), 0L);
				addConstant(zbno.a(new byte[]{}), 1L);
			}
        });
    }    
}

package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies which folder info is retrieved when listing folders.
 */
public final class ImapListFields extends j
{
	/**
	 * Descriptor only. Sub folder list is not retrieved.
	 */
	public final static int IdOnly = 0;
        
	/**
	 * Descriptor + additional info like sub folder list is retrieved for each folder.
	 */
	public final static int Main = 1;
		
	static
	{
		j.register(new j.e(ImapListFields.class, Integer.class)
		{
			{
				addConstant(EncodedStrings.decode(new byte[]{}), 0L);
				addConstant(EncodedStrings.decode(new byte[]{}), 1L);
			}
		});
	}
		
	/**
	 * for internal use
	 */
	private ImapListFields()
	{
	}
}

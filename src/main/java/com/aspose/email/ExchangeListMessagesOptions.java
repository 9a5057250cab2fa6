package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Contains flags which specify list messages options.
 * 
 */
public final class ExchangeListMessagesOptions extends j
{

	static
	{
		register (new j.c (ExchangeListMessagesOptions.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 0L);
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
		}});
	}

	/**
	 * 
	 * No flag is set.
	 * 
	 */
	public final static int None = 0x0;
	/**
	 * 
	 * Should the query return message items within subfolders? A <c>True</c> value means that the query should return message items within subfolders. A <c>False</c> value means that the query should not return items that are contained in subfolders of the queried folder.
	 * 
	 */
	public final static int ListRecursive = 0x1;
	/**
	 * 
	 * Determines if the query returns detailed attachment information for each item. A <c>True</c> value means to return full attachment information. A <c>False</c> value means not to return attachment information.
	 * 
	 */
	public final static int FetchAttachmentInformation = 0x2;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeListMessagesOptions ()
	{
	}
}

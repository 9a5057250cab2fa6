package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Contains flags which specify the contact list options.
 * 
 */
public final class ExchangeListContactsOptions extends j
{

	static
	{
		register (new j.c (ExchangeListContactsOptions.class, Integer.class){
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
	 * Fetch contact photos.
	 * 
	 */
	public final static int FetchPhoto = 0x1;
	/**
	 * 
	 * Fetch contact photos and attachments.
	 * 
	 */
	public final static int FetchPhotoAndAttachments = 0x2;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeListContactsOptions ()
	{
	}
}

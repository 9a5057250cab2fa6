package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Contains flags which represent properties of a message.
 */
public final class ExchangeMessageFlag extends j
{

	static
	{
		register (new j.c (ExchangeMessageFlag.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
			addConstant(zbno.a(new byte[]{}), 4L);
		}});
	}

	/**
	 * 
	 * Specifies the message has been read.
	 * 
	 */
	public final static int IsRead = 0x1;
	/**
	 * 
	 * Specifies the message has an attachment.
	 * 
	 */
	public final static int HasAttachment = 0x2;
	/**
	 * 
	 * Specifies the message had been submitted.
	 * 
	 */
	public final static int IsSubmitted = 0x4;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeMessageFlag ()
	{
	}
}

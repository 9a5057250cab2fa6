/*
 * Integer constants for the kind of item a MessageInfo is built from, running from None (0) to
 * Contact (5). The static block registers each constant with a name through j.register when the
 * class loads, and the private constructor prevents instances.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the type of data from which retrieved {@link com.aspose.email.MessageInfo} object is created.
 * 
 */
@SuppressWarnings("JavaDoc")
public final class MessageInfoType extends j
{
	/**
	 * None
	 */
	public static final int None = 0;

	/**
	 * MailMessage
	 */
	public static final int MailMessage = 1;

	/**
	 * Appointment
	 */
	public static final int Appointment = 2;

	/**
	 * Task
	 */
	public static final int Task = 3;

	/**
	 * Post
	 */
	public static final int Post = 4;

	/**
	 * Contact
	 */
	public static final int Contact = 5;


	private MessageInfoType()
	{
	}

	static
	{
		j.register(new j.e(MessageInfoType.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), None);
				addConstant(StringDecoder.decode(new byte[]{}), MailMessage);
				addConstant(StringDecoder.decode(new byte[]{}), Appointment);
				addConstant(StringDecoder.decode(new byte[]{}), Task);
				addConstant(StringDecoder.decode(new byte[]{}), Post);
				addConstant(StringDecoder.decode(new byte[]{}), Contact);
			}
		});
	}
}

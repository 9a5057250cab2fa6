package com.aspose.email;

import com.belvovio.parser.internal.compat.mail.core.system.ConstantEnum;

/**
	 Specifies the delivery method for email messages
	*/
public final class SmtpDeliveryMethod extends ConstantEnum
{
	private SmtpDeliveryMethod()
	{
	}
    
	/**
	 Mail is delivered directly to an SMTP server
	*/
	public static final int Network = 0;

	/**
	 Mail is delivered to the pickup directory from which the SMTP service reads.
	*/
	public static final int SpecifiedPickupDirectory = 1;

	/**
	 Pickup directory location is taken from some local Web Server (e.g. IIS)
	*/
	public static final int PickupDirectoryFromIis = 2;
    
	static
	{
		ConstantEnum.register(new ConstantEnum.ConstantEntry(SmtpDeliveryMethod.class, Integer.class)
				{
					{
						addConstant(StringDecoder.decode(new byte[]{}), 0L);
						addConstant(StringDecoder.decode(new byte[]{}), 1L);
						addConstant(StringDecoder.decode(new byte[]{}), 2L);
					}
				});
	}

}

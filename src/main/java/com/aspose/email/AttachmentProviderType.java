/*
 * Declares two int cloud attachment provider constants and, when the class loads, registers a name
 * for each of the values 0 and 1 through j.register.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the available types of cloud attachment providers.
 */
public final class AttachmentProviderType extends j
{
	/**
	 * OneDrivePro.
	 */
	public static final int OneDrivePro = 0;

	/**
	 * OneDriveConsumer.
	 */
	public static final int OneDriveConsumer = 1;

	static
	{
		j.register(new j.e(AttachmentProviderType.class,
				Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 0L);
				addConstant(StringDecoder.decode(new byte[]
				{
				}), 1L);
			}
		});
	}

	/**
	 * Private, so code outside this class cannot create instances.
	 */
	private AttachmentProviderType()
	{
	}
}

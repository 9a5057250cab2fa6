/*
 * Two integer provider kinds, 0 and 1, registered by name with the Enum system; the class cannot
 * be instantiated.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Enum;

public final class AttachmentProviderType extends Enum{

	public static final int OneDrivePro=0x0000;
	public static final int OneDriveConsumer=0x0001;

	private AttachmentProviderType ()
	{
	}

	static
	{
		register(new SimpleEnum(AttachmentProviderType .class, Integer.class ) {{
			addConstant(StringDecoder .decode ( new byte[]{}), (long)0x0000);
			addConstant(StringDecoder .decode ( new byte[]{}), (long)0x0001);
		}});
	}
}

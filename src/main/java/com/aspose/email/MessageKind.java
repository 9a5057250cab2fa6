/*
 * Integer constants for a message's kind, Normal (1) and FolderAssociatedInformation (2), each
 * registered with a name through j.register when the class loads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the kind of a message.
 * 
 */
@SuppressWarnings("JavaDoc")
public final class MessageKind extends j
{
	/**
	 * Normal
	 */
	public static final int Normal = 1;

	/**
	 * FolderAssociatedInformation
	 */
	public static final int FolderAssociatedInformation = 2;


	private MessageKind()
	{
	}

	static
	{
		j.register(new j.c(MessageKind.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), Normal);
				addConstant(StringDecoder.decode(new byte[]{}), FolderAssociatedInformation);
			}
		});
	}
}

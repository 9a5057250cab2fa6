/*
 * Bit-flag constants naming kinds of mail tip, each a distinct power of two, so several can be
 * combined with bitwise OR, for example OutOfOfficeMessage | MailboxFullStatus = 2 | 4 = 6. A
 * static block registers all eleven constants with j.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Specifies the kinds of mail tip notifications to include in the mail tip response.
 *  
 */
@SuppressWarnings("javadoc")
public final class MailTipsType extends j
{
	public static final int All = 1;
	public static final int OutOfOfficeMessage = 2;
	public static final int MailboxFullStatus = 4;
	public static final int CustomMailTip = 8;
	public static final int ExternalMemberCount = 0x10;
	public static final int TotalMemberCount = 0x20;
	public static final int MaxMessageSize = 0x40;
	public static final int DeliveryRestriction = 0x80;
	public static final int ModerationStatus = 0x100;
	public static final int InvalidRecipient = 0x200;
	public static final int Scope = 0x400;

	/**
	 * Private so no instance is made; only the static int constants are used.
	 */
	private MailTipsType()
	{

	}

	static
	{
		// Runs once when the class is initialized, pairing this class with Integer so each
		// addConstant ties a name to one of the int values above.
		j.register(new j.c(MailTipsType.class, Integer.class)
		{
			{
				addConstant(zbno.a(new byte[]{}), All);
				addConstant(zbno.a(new byte[]{}), OutOfOfficeMessage);
				addConstant(zbno.a(new byte[]{}), MailboxFullStatus);
				addConstant(zbno.a(new byte[]{}), CustomMailTip);
				addConstant(zbno.a(new byte[]{}), ExternalMemberCount);
				addConstant(zbno.a(new byte[]{}), TotalMemberCount);
				addConstant(zbno.a(new byte[]{}), MaxMessageSize);
				addConstant(zbno.a(new byte[]{}), DeliveryRestriction);
				addConstant(zbno.a(new byte[]{}), ModerationStatus);
				addConstant(zbno.a(new byte[]{}), InvalidRecipient);
				addConstant(zbno.a(new byte[]{}), Scope);
			}
		});
	}
}

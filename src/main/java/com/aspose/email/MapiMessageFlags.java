package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Represents the possible MAPI message status flags.
*/
public final class MapiMessageFlags extends j {
	/** 
	 No flags are set.
	*/
	public static final long MSGFLAG_ZERO = 0x00000000;

	/** 
	 The mail message has been read.
	*/
	public static final long MSGFLAG_READ = 0x00000001;

	/** 
	 The mail message has not been modified.
	*/
	public static final long MSGFLAG_UNMODIFIED = 0x00000002;

	/** 
	 The mail message is saved in the Outbox.
	*/
	public static final long MSGFLAG_SUBMIT = 0x00000004;

	/** 
	 The mail message has not been sent.
	*/
	public static final long MSGFLAG_UNSENT = 0x00000008;

	/** 
	 The mail message has attachments.
	*/
	public static final long MSGFLAG_HASATTACH = 0x00000010;

	/** 
	 The mail message is from the current user.
	*/
	public static final long MSGFLAG_FROMME = 0x00000020;

	/** 
	 The mail message is associated.
	*/
	public static final long MSGFLAG_ASSOCIATED = 0x00000040;

	/** 
	 The mail message is being resent.
	*/
	public static final long MSGFLAG_RESEND = 0x00000080;

	/** 
	 The message sender has requested read notification.
	*/
	public static final long MSGFLAG_NOTIFYREAD = 0x00000100;

	/** 
	 The message sender has requested unread notification.
	*/
	public static final long MSGFLAG_NOTIFYUNREAD = 0x00000200;

	/** 
	 Indicates that at one time, a client on the message store had the message open to read.
	*/
	public static final long MSGFLAG_EVERREAD = 0x00000400;

	/** 
	 The message originated from X.400.
	*/
	public static final long MSGFLAG_ORIGIN_X400 = 0x00001000;

	/** 
	 The message originated from the Internet.
	*/
	public static final long MSGFLAG_ORIGIN_INTERNET = 0x00002000;

	/** 
	 The message originated from an external source.
	*/
	public static final long MSGFLAG_ORIGIN_MISC_EXT = 0x00008000;

	static {
		j.register(new j.c(MapiMessageFlags.class, Long.class) {

			{
				addConstant(zbno.a(
						new byte[]{}), MSGFLAG_ZERO);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_READ);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_UNMODIFIED);
				addConstant(zbno.a(new byte[]{}),
						MSGFLAG_SUBMIT);
				addConstant(zbno.a(new byte[]{}),
						MSGFLAG_UNSENT);
				addConstant(zbno.a(
						new byte[]{}), MSGFLAG_HASATTACH);
				addConstant(zbno.a(new byte[]{}),
						MSGFLAG_FROMME);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_ASSOCIATED);
				addConstant(zbno.a(new byte[]{}),
						MSGFLAG_RESEND);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_NOTIFYREAD);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_NOTIFYUNREAD);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_EVERREAD);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_ORIGIN_X400);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_ORIGIN_INTERNET);
				addConstant(zbno.a(new byte[]{}), MSGFLAG_ORIGIN_MISC_EXT);
			}
		});
	}

	private MapiMessageFlags() {
	}
}

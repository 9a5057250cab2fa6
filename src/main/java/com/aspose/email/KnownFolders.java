package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Commonly used folders of mailbox
*/
public final class KnownFolders extends j
{
	private KnownFolders()
	{

	}

	/** 
	 Folder is not defined
	*/
	public static final int NotDefined = 0;

	/** 
	 Root folder (or mailbox folder)
	*/
	public static final int Root = 1;

	/** 
	 Folder with calendar events
	*/
	public static final int Calendar = 2;

	/** 
	 Folder with contacts
	*/
	public static final int Contacts = 3;

	/** 
	 Recycle bin folder
	*/
	public static final int DeletedItems = 4;

	/** 
	 Drafts folder
	*/
	public static final int Drafts = 5;

	/** 
	 Inbox folder
	*/
	public static final int Inbox = 6;

	/** 
	 Journal folder
	*/
	public static final int Journal = 7;

	/** 
	 Notes folder
	*/
	public static final int Notes = 8;

	/** 
	 Outbox (outcome) folder
	*/
	public static final int Outbox = 9;

	/** 
	 Sent items folder
	*/
	public static final int SentItems = 10;

	/** 
	 Tasks folder
	*/
	public static final int Tasks = 11;

	static
	{
		j.register(new j.c(KnownFolders.class, Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
				addConstant(StringDecoder.decode(new byte[]{}), 3L);
				addConstant(StringDecoder.decode(new byte[]{}), 4L);
				addConstant(StringDecoder.decode(new byte[]{}), 5L);
				addConstant(StringDecoder.decode(new byte[]{}), 6L);
				addConstant(StringDecoder.decode(new byte[]{}), 7L);
				addConstant(StringDecoder.decode(new byte[]{}), 8L);
				addConstant(StringDecoder.decode(new byte[]{}), 9L);
				addConstant(StringDecoder.decode(new byte[]{}), 10L);
				addConstant(StringDecoder.decode(new byte[]{}), 11L);
			}
		});
	}
}

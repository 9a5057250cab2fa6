package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * The type of known folder (for private folders).
 * The enumerator is used to determine the type for modern Outlook folders,
 * which can be named in a different way and is reserved for sure IDs using.
 * 
 */
public final class KnownFolderTypes extends j
{
	private KnownFolderTypes()
	{
	}
	/**
	 * The type of folder is unknown or non-private.
	 */
	public static final int Unknown = 0;
	/**
	 * The root folder of the private store.
	 */
	public static final int Root = 1;
	/**
	 * The calendar items folder.
	 */
	public static final int Calendar = 2;
	/**
	 * The contacts items folder.
	 */
	public static final int Contacts = 3;
	/**
	 * The deleted items folder.
	 */
	public static final int DeletedItems = 4;
	/**
	 * The drafts items folder.
	 */
	public static final int Drafts = 5;
	/**
	 * The inbox items folder.
	 */
	public static final int Inbox = 6;
	/**
	 * The journal items folder.
	 */
	public static final int Journal = 7;
	/**
	 * The notes items folder.
	 */
	public static final int Notes = 8;
	/**
	 * The outbox items folder.
	 */
	public static final int Outbox = 9;
	/**
	 * The sent items folder.
	 */
	public static final int SentItems = 10;
	/**
	 * The tasks items folder.
	 */
	public static final int Tasks = 11;
	
	static
	{
		register(new c(KnownFolderTypes.class, Integer.class)
		{
			{
				addConstant(  bdz.a(new byte[] {}) , 0L);
				addConstant(  bdz.a(new byte[] {}) , 1L);
				addConstant(  bdz.a(new byte[] {}) , 2L);
				addConstant(  bdz.a(new byte[] {}) , 3L);
				addConstant(  bdz.a(new byte[] {}) , 4L);
				addConstant(  bdz.a(new byte[] {}) , 5L);
				addConstant(  bdz.a(new byte[] {}) , 6L);
				addConstant(  bdz.a(new byte[] {}) , 7L);
				addConstant(  bdz.a(new byte[] {}) , 8L);
				addConstant(  bdz.a(new byte[] {}) , 9L);
				addConstant(  bdz.a(new byte[] {}) , 10L);
				addConstant(  bdz.a(new byte[] {}) , 11L);
			}
		});
	}
}

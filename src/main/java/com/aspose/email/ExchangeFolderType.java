package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * 
 * Represents the folder type in Exchange.
 * 
 */
public final class ExchangeFolderType extends j
{

	static
	{
		register (new j.e (ExchangeFolderType.class, Integer.class){
		{
			addConstant(zbno.a(new byte[]{}), 0L);
			addConstant(zbno.a(new byte[]{}), 1L);
			addConstant(zbno.a(new byte[]{}), 2L);
			addConstant(zbno.a(new byte[]{}), 3L);
			addConstant(zbno.a(new byte[]{}), 4L);
			addConstant(zbno.a(new byte[]{}), 5L);
			addConstant(zbno.a(new byte[]{}), 6L);
			addConstant(zbno.a(new byte[]{}), 7L);
			addConstant(zbno.a(new byte[]{}), 8L);
			addConstant(zbno.a(new byte[]{}), 9L);
			addConstant(zbno.a(new byte[]{}), 10L);
			addConstant(zbno.a(new byte[]{}), 11L);
			addConstant(zbno.a(new byte[]{}), 12L);
		}});
	}

	/**
	 * 
	 * Represents an undefined folder type.
	 * 
	 */
	public final static int Undefined = 0x0;
	/**
	 * 
	 * Represents a folder that contains Sticky Notes items 
	 * 
	 */
	public final static int Note = 0x1;
	/**
	 * 
	 * Represents a folder that contains RSS Feeds.
	 * 
	 */
	public final static int RSSFeeds = 0x2;
	/**
	 * 
	 * Represents folder that contains calendar items.
	 * 
	 */
	public final static int Appointment = 0x3;
	/**
	 * 
	 * Represents folder that contains contact items.
	 * 
	 */
	public final static int Contact = 0x4;
	/**
	 * 
	 * Represents quick contacts folder that contains recipients.
	 * 
	 */
	public final static int QuickContacts = 0x5;
	/**
	 * 
	 * Represents IM contacts list.
	 * 
	 */
	public final static int ImContactsList = 0x6;
	/**
	 * 
	 * Represents document library folder.
	 * 
	 */
	public final static int DocumentLibraries = 0x7;
	/**
	 * 
	 * Represents Journal items folder.
	 * 
	 */
	public final static int Journal = 0x8;
	/**
	 * 
	 * Represents sticky notes folder.
	 * 
	 */
	public final static int StickyNote = 0x9;
	/**
	 * 
	 * Represents task items folder.
	 * 
	 */
	public final static int Task = 0xa;
	/**
	 * 
	 * Represents IMAP folder.
	 * 
	 */
	public final static int Imap = 0xb;
	/**
	 * 
	 * Represents unknown folder type.
	 * 
	 */
	public final static int Unknown = 0xc;

	/**
	 * 
	 * Private constructor to prevent initialization of this class
	 * 
	 */
	private ExchangeFolderType ()
	{
	}
}

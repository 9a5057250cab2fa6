/*
 * Integer constants naming the kinds of mailbox items a search can target, numbered 0 through 11.
 * A static block registers each number with a name through addConstant when the class loads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 <p>Specifies the type of items to search for in a mailbox.</p>
*/
public final class SearchItemType extends j
{
	public static final int Contacts = 0;
	public static final int Docs = 1;
	public static final int Email = 2;
	public static final int Faxes = 3;
	public static final int Im = 4;
	public static final int Journals = 5;
	public static final int Meetings = 6;
	public static final int Notes = 7;
	public static final int Posts = 8;
	public static final int RssFeeds = 9;
	public static final int Tasks = 10;
	public static final int Voicemail = 11;

	/**
	 * Each addConstant number has to match a field above. Adding an item type therefore needs both
	 * a new public constant and a matching registration entry here, or the new value would have no
	 * registered name.
	 */
	static
	{
		j.register(new j.e(
		  SearchItemType.class,
		Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
				addConstant(StringDecoder.decode(new byte[]{}), 3L);
				addConstant("", 4L);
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

	/**
	 * Private constructor, so only this class could create an instance; none is created here, and
	 * the type serves only as a holder of constants.
	 */
	private SearchItemType()
	{
	}
}

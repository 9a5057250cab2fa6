package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.W;

/** 
 Contains the known property sets.
*/
public class KnownPropertySets
{
	/** 
	 Property set for meeting objects.
	*/
	public static final W MEETING = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for appointment objects.
	*/
	public static final W APPOINTMENT = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for behavior related to the user interface.
	*/
	public static final W COMMON = new W(StringDecoder.decode(new byte[]{}));

	public static final W PUBLIC_STRINGS = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for address related properties.
	*/
	public static final W ADDRESS = new W(StringDecoder.decode(new byte[]{}));

	public static final W INTERNET_HEADERS = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the use of the calendar assistant, to manage the email address and related functions.
	*/
	public static final W CALENDAR_ASSISTANT = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the use of the unified messaging server for translation between the personal address book on the phone with the voice mail or fax.
	*/
	public static final W UNIFIED_MESSAGING = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for objects related to tasks management.
	*/
	public static final W TASK = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for meeting objects related to sharing.
	*/
	public static final W SHARING = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the information about how related items (such as an email) can be automatically logged in Journal items.
	*/
	public static final W LOG = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the application specific properties objects.
	*/
	public static final W MESSAGING = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the objects related to note management.
	*/
	public static final W NOTE = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for the post requests submitted from RSS services.
	*/
	public static final W POST_RSS = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for most of MAPI defined property values.
	*/
	public static final W MAPI = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for message objects downloaded during a synchronization per the Exchange ActiveSync protocol.
	*/
	public static final W AIR_SYNC = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for named contact related properties.
	*/
	public static final W ENTITIES = new W(StringDecoder.decode(new byte[]{}));

	/** 
	 Property set for attachment objects properties.
	*/
	public static final W ATTACHMENT = new W(StringDecoder.decode(new byte[]{}));
}

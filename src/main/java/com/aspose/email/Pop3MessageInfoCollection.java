package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

public final class Pop3MessageInfoCollection extends a_2<Pop3MessageInfo> implements b<Pop3MessageInfo>, d<Pop3MessageInfo>, g<Pop3MessageInfo>
{
	/**
	*Gets the MessageInfo by UniqueId instance.
	* 
	* @param uniqueId The message unique id.
	* @return A MessageInfo Instance or null if the MessageInfo with specified UniqueId was not found.
	*/
	public final Pop3MessageInfo getMessage(String uniqueId)
	{
		for (Pop3MessageInfo messageInfo : this)
		{
			if (r.e(messageInfo.getUniqueId(), uniqueId))
				return messageInfo;
		}
		return null;
	}

	/**
	*Gets the MessageInfo by sequence number.
	* 
	* @param sequenceNumber Number in POP3 server queue.
	* @return A MessageInfo Instance or null if the MessageInfo with specified sequence number  was not found.
	*/
	public final Pop3MessageInfo getMessage(int sequenceNumber)
	{
		for (Pop3MessageInfo messageInfo : this)
		{
			if (messageInfo.getSequenceNumber() == sequenceNumber)
				return messageInfo;
		}
		return null;
	}
}

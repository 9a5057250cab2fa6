package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;

/**
*Represents mailbox status information.
* 
*/
public class Pop3MailboxInfo
{
	/**
	*Initializes a new instance of the <see cref="Pop3MailboxInfo" /> class.
	* 
	* @param messageCount The email message count.
	* @param occupiedSize The occupied size of mailbox.
	*/
	public Pop3MailboxInfo(int messageCount, long occupiedSize)
	{
		this.messageCount = messageCount;
		this.occupiedSize = occupiedSize;
	}


	private final int messageCount;
	/**
	*Gets the email messages count in mailbox.
	* 
	* @return An integer value.
	*/
	public final int getMessageCount()
	{
		return messageCount;
	}

	private final long occupiedSize;
	/**
	*Gets the occupied size of mailbox.
	* 
	* @return A long value.
	*/
	public final long getOccupiedSize()
	{
		return occupiedSize;
	}

	@Override
	public String toString()
	{
		return r.a(StringDecoder.decode(new byte[]{}), new Object[]{b.sp(messageCount), b.aO(occupiedSize)});
	}
}

package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
*Represents information about a message on the POP3 server.
* 
*/
public final class Pop3MessageInfo extends MessageInfoBase
{
	/**
	*Initializes a new instance of the <see cref="Pop3MessageInfo" /> class.
	*/
	Pop3MessageInfo()
	{
	}

	/**
	*Initializes a new instance of the <see cref="Pop3MessageInfo" /> class.
	* 
	* @param number The message sequence number.
	* @param uid The message unique id.
	* @param size The message size.
	*/
	Pop3MessageInfo(int number, String uid, long size)
	{
		this.sequenceNumber = number;
		setSize(size);
		this.uniqueId = uid;
	}

	/**
	*Initializes a new instance of the <see cref="Pop3MessageInfo" /> class.
	* 
	* @param number The message sequence number.
	* @param uid The message unique id.
	*/
	Pop3MessageInfo(int number, String uid)
	{
		this.sequenceNumber = number;
		this.uniqueId = uid;
	}

	private int sequenceNumber;
	/**
	*Gets the message sequence number.
	* 
	* @return An integer value.
	*/
	public final int getSequenceNumber()
	{
		return sequenceNumber;
	}

	private String uniqueId;
	/**
	*Gets the message unique id.
	* 
	* @return A String value.
	*/
	public final String getUniqueId()
	{
		return uniqueId;
	}

	final void setUniqueId(String value)
	{
		uniqueId = value;
	}


	@Override
	public String toString()
	{
		return r.a(StringDecoder.decode(new byte[]{}), new Object[]{this.getSequenceNumber(), this.getUniqueId(), this.getSubject()});
	}

}

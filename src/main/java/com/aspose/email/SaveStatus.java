package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 <p>Specifies the status of the save operation.</p>
 <p>This enumeration is used with <paramref name="MailMessage"/> and attachments.</p>
*/
public final class SaveStatus extends j
{
	/** 
	 The save operation was successful.
	*/
	public static final int Success = 0;
	/** 
	 The save operation was not completely successful. Some data was not saved.
	*/
	public static final int PartiallySaved = 1;
	/** 
	 Attachment nested message or place holder item contains invalid data.
	*/
	public static final int Corrupted = 2;

	static
	{
		j.register(new j.e(
		SaveStatus.class,
		Integer.class)
		{
			{
				addConstant(StringDecoder.decode(new byte[]{}), 0L);
				addConstant(StringDecoder.decode(new byte[]{}), 1L);
				addConstant(StringDecoder.decode(new byte[]{}), 2L);
			}
		});
	}

	private SaveStatus()
	{
	}
}

/*
 * Retrieves one message into a stream supplied by the caller, identified either by message number
 * or by UID. A non-blank UID is first turned into a message number through ResultIndexTask, then
 * Pop3RetrieveCommand writes the message into the stream, and the stream becomes the result. With
 * disposeContent set, the stream is disposed in the finally block whether or not the retrieval
 * succeeded.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class Pop3RetrieveMessageCommand2 extends Pop3Command
{
	/**
	 * Not final, because execute overwrites it with the number found for a UID.
	 */
	private int messageNumber;
	private final Stream content;
	private final boolean disposeContent;
	private String uid;

	public Pop3RetrieveMessageCommand2(IConnection connection, int messageNumber, Stream content, boolean disposeContent)
	{
		super(zbno.a(new byte[] {}), connection);
		this.messageNumber = messageNumber;
		this.content = content;
		this.disposeContent = disposeContent;
	}

	public Pop3RetrieveMessageCommand2(EmailClient client, int messageNumber, Stream content, boolean disposeContent)
	{
		super(zbno.a(new byte[] {}), client);
		this.messageNumber = messageNumber;
		this.content = content;
		this.disposeContent = disposeContent;
	}

	public Pop3RetrieveMessageCommand2(IConnection connection, String uid, Stream content, boolean disposeContent)
	{
		super(zbno.a(new byte[] {}), connection);
		this.uid = uid;
		this.content = content;
		this.disposeContent = disposeContent;
	}

	public Pop3RetrieveMessageCommand2(EmailClient client, String uid, Stream content, boolean disposeContent)
	{
		super(zbno.a(new byte[] {}), client);
		this.uid = uid;
		this.content = content;
		this.disposeContent = disposeContent;
	}

	@Override
	void execute()
	{
		try
		{
			String str = this.uid;

			// Null becomes empty so that the trim below never receives null.
			if (str == null)
			{
				str = "";
			}

			// A blank or whitespace-only UID counts as no UID, and messageNumber is then used as
			// given.
			if (!"".equals(StringHelper.trim(str)))
			{
				ResultIndexTask command = new ResultIndexTask(this, this.uid);
				command.reset();
				// The index from the lookup replaces any number passed to the constructor.
				this.messageNumber = TypeHelper.convert(command.getIndex(), int.class).intValue();
			}

			new Pop3RetrieveCommand(this, this.messageNumber, this.content).reset();
			this.setResult(this.content);
		}
		finally
		{
			if (this.disposeContent && this.content != null)
			{
				this.content.dispose();
			}
		}
	}
}

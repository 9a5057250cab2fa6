package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/**
* Simple reader of command response value.
*/
class Pop3StatReader extends Task
{
	private long mailboxSize;

	/**
	* Gets the size of the mailbox.
	* 
	* @return The value.
	*/
	public final long getMailboxSize()
	{
		return this.mailboxSize;
	}

	private long messageCount;

	/**
	* Gets number of the messages.
	* 
	* @return The value.
	*/
	public final long getMessageCount()
	{
		return this.messageCount;
	}

	/**
	* Initializes a new instance of the {@link Pop3StatReader} class.
	* 
	* @param context The context.
	*/
	public Pop3StatReader(ClientContext context)
	{
		super(StringDecoder.decode(new byte[]{}), context);
	}

	@Override
	public void load()
	{
		mailboxSize = messageCount = 0;

		result = (getServiceResponses() != null && getServiceResponses().length > 0)
			? getServiceResponses()[0]
			: new ServiceResponse();

		if (getResult().getStatus() == 1)
		{
			Tokenizer tokenizer = new Tokenizer(getResult().getText());
			tokenizer.hasNext();
			final String[] size2 = new String[2];
			if (2 == tokenizer.readTokens(size2.length, size2))
			{
				long[] tempVar2_message_count = new long[] { messageCount };
				ImapNumberParser.tryParse(size2[0], tempVar2_message_count);
				messageCount = tempVar2_message_count[0];

				long[] tempVar2_mailbox_size = new long[] { mailboxSize };
				ImapNumberParser.tryParse(size2[1], tempVar2_mailbox_size);
				mailboxSize = tempVar2_mailbox_size[0];
			}
		}
		else
		{
			throw new Pop3Exception(StringHelper.format(StringDecoder.decode(new byte[]{}),
				new Object[]{getCommandName(), getResult().getText()}));
		}
	}
}

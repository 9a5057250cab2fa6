package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.LongParser;

/**
 * Implementation of the POP3 LIST command.
 */
class Pop3ListCommand extends ServiceRequest
{
	private Pop3MessageInfoCollection messages;

	/**
	 * Initializes new instance of the <see cref="Pop3ListCommand"/> class.
	 * @param context - context, in which the command will be executed.
	 */
	public Pop3ListCommand(ClientContext context)
	{
		super(
				StringDecoder.decode(new byte[]{}),
				false,
				context);
	}

	/**
	 * Initializes new instance of the <see cref="Pop3ListCommand"/> class.
	 * @param context - context, in which the command will be executed.
	 * @param messageNumber - sequence number of a message to retrieve info
	 * 		  for.
	 */
	public Pop3ListCommand(ClientContext context, int messageNumber)
	{
		super(
				StringDecoder.decode(new byte[]{}),
				true,
				context,
				IntConverter.formatInt(messageNumber));
	}

	/**
	 * Returns collected information about messages on the server.
	 */
	public final Pop3MessageInfoCollection getMessages()
	{
		return this.messages;
	}

	/**
	 * Reads received responses and generates a list of received messages.
	 */
	@Override
	public void parseListResponse()
	{
		this.messages = null;
		if ((getResponses() == null) || (getResponses().length < 1))
			throw new Pop3Exception(
				"The server returned an invalid response to the LIST command.");
		Pop3MessageInfoCollection messages = new Pop3MessageInfoCollection();
		if (getResponses()[0].getCodePage() != 1)
		{
			this.messages = null;
			return;
		}
		int tokensCount = (isInline()) ? 3 : 2;
		for (Pop3Response response : getResponses())
		{
			String[] tokens = new String[3];
			ResponseTokenizer parsedResponse = new ResponseTokenizer(
				response.getText());
			int count = parsedResponse.readTokens(tokens.length, tokens);
			if (tokensCount == count)
				try
				{
					switch (count)
					{
						case 3:
							if (StringDecoder.decode(new byte[]{}).equals(tokens[0]))
								messages.addItem(new Pop3MessageInfo(
									IntConverter.parseInt(tokens[1]),
									null,
									LongParser.parse(tokens[2])));
							break;
						case 2:
							if (StringDecoder.decode(new byte[]{}).equals(tokens[0]))
								continue;
							messages.addItem(new Pop3MessageInfo(
								IntConverter.parseInt(tokens[0]),
								null,
								LongParser.parse(tokens[1])));
							break;
					}
				}
				catch (RuntimeException e)
				{
					throw new Pop3Exception(
						"The server returned an invalid response to the LIST command.");
				}
		}
		this.messages = messages;
	}
}

/*
 * Builds a POP3 TOP request from a message identifier and a line limit, and parses the reply into
 * a MailMessage. parseResponse requires a status line with code 1 followed by at least one more
 * line. It joins the later lines and loads them as a message, and any failure surfaces as a
 * Pop3Exception. The result is kept in a volatile field, so a read on another thread sees the
 * value once it has been written.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class Pop3TopCommand extends ServiceRequest
{
	private volatile MailMessage message;

	public Pop3TopCommand(ClientContext clientContext, int identifier, int maxLines)
	{
		// The identifier and the line limit are formatted into the command text, which is then
		// handed to the string constructor.
		this(clientContext, StringHelper.format(StringDecoder.decode(new byte[] { }), new Object[] { Integer.valueOf(identifier), Integer.valueOf(maxLines) }));
	}

	public Pop3TopCommand(ClientContext clientContext, String command)
	{
		super(StringDecoder.decode(new byte[] { }), false, clientContext, command);
	}

	public Pop3TopCommand(IConnection clientContext, int identifier, int maxLines)
	{
		this(clientContext, StringHelper.format(StringDecoder.decode(new byte[] { }), new Object[] { Integer.valueOf(identifier), Integer.valueOf(maxLines) }));
	}

	public Pop3TopCommand(IConnection clientContext, String command)
	{
		super(StringDecoder.decode(new byte[] { }), false, clientContext, command);
	}

	public MailMessage getMessage()
	{
		return this.message;
	}

	@Override
	public void parseResponse()
	{
		// An absent or empty reply fails here. The next branch also rejects a lone status line or
		// a first code other than 1, and appends that first response's text to the message.
		if (this.getResponses() == null || this.getResponses().length == 0)
		{
			throw new Pop3Exception("The server returned an invalid response to the TOP command.");
		}
		else if (getResponses().length <= 1 || getResponses()[0].getCode() != 1)
		{
			throw new Pop3Exception(StringHelper.concat(new String[] { "The server returned an invalid response to the TOP command.", getResponses()[0].toString() }));
		}
		else
		{
			try
			{
				TextBuilder2 buf = new TextBuilder2();
				// Index 0 is the status line, so the body starts at 1, with each line appended as
				// its own line.
				for (int i = 1; i < getResponses().length; i++)
				{
					buf.appendLine(getResponses()[i].getText());
				}

				this.message = MailMessage.load(new TextBuilderReader(buf));
			}
			catch (RuntimeException err)
			{
				throw new Pop3Exception("The server returned an invalid response to the TOP command.", err);
			}
		}
	}
}

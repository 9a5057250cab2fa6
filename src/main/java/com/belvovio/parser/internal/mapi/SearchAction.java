/*
 * Command whose execute sends a new ImapSearch built with this command as its context.
 */
package com.belvovio.parser.internal.mapi;

class SearchAction extends CommandBase
{
	public SearchAction(IConnection connection)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
	}
	public SearchAction(EmailClient client)
	{
		super(StringDecoder.decode(new byte[]{}), client);
	}
	@Override
	void execute()
	{
		new ImapSearch(this).send();
	}
}

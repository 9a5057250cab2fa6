/*
 * Runs its request by passing itself as the context of an ImapNamespaceResponse, processing that
 * response and taking the response's result as this command's own result.
 */
package com.belvovio.parser.internal.mapi;

class ImapNamespaceCommand extends CommandBase
{
	public ImapNamespaceCommand(IConnection connection)
	{
		super(StringDecoder.decode(new byte[] {
		}), connection);
	}

	public ImapNamespaceCommand(EmailClient client)
	{
		super(StringDecoder.decode(new byte[] {
		}), client);
	}

	@Override
	void execute()
	{
		ImapNamespaceResponse command = new ImapNamespaceResponse(this);
		command.process();
		setResult(command.getResult());
	}
}

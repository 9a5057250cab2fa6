/*
 * Reports whether the connection is active after first running a session command, whose runtime
 * failures are swallowed so that the answer always comes from the connection state.
 */
package com.belvovio.parser.internal.mapi;

class Pop3IsConnectedCommand extends Pop3Command
{
	public Pop3IsConnectedCommand(IConnection connection)
	{
		super(zbno.a(new byte[] {}), connection);
	}

	public Pop3IsConnectedCommand(EmailClient client)
	{
		super(zbno.a(new byte[] {}), client);
	}

	@Override
	void execute()
	{
		try
		{
			new Pop3SessionCommand(this).reset();
		}
		catch (RuntimeException ignored)
		{
			// a failure shows in the connection state reported below
		}

		this.setResult(Boolean.valueOf(this.getConnection().isActive()));
	}
}

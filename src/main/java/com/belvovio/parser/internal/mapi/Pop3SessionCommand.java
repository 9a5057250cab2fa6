/*
 * Command that runs a Pop3SessionTask built from itself. The overloads differ only in where the
 * connection comes from, and the session overload also stores the session as the request.
 */
package com.belvovio.parser.internal.mapi;

class Pop3SessionCommand extends Pop3Command
{
	public Pop3SessionCommand(SessionBase session)
	{
		super(zbno.a(new byte[] {}), session.getOwner().getEndpoint());
		this.setRequest(session);
	}

	public Pop3SessionCommand(IConnection connection)
	{
		super(zbno.a(new byte[] {}), connection);
	}

	public Pop3SessionCommand(EmailClient client)
	{
		super(zbno.a(new byte[] {}), client);
	}

	public Pop3SessionCommand(Pop3Command command)
	{
		super(zbno.a(new byte[] {}), command);
	}

	@Override
	void execute()
	{
		new Pop3SessionTask(this).reset();
	}
}

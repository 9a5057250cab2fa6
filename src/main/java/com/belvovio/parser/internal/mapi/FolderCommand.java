/*
 * Runs its work through a FolderRequestCommand created on this command. After that command
 * finishes, onCompleted resets the context. Constructors accept settings, a connection, a client
 * or a context. One variant also passes an index, formatted as text by IntConverter, to the base
 * constructor.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;

class FolderCommand extends CommandBase
{
	public FolderCommand(MailSettings settings)
	{
		super(StringDecoder.decode(new byte[]{}), settings);
		// Settings are applied after the base constructor has stored them, so the base state
		// exists when applySettings runs.
		this.applySettings(settings);
	}

	public FolderCommand(final IConnection connection)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
	}

	public FolderCommand(final EmailClient client)
	{
		super(StringDecoder.decode(new byte[]{}), client);
	}

	public FolderCommand(final ClientContext context)
	{
		super(StringDecoder.decode(new byte[]{}), context);
	}

	@Override
	void execute()
	{
		new FolderRequestCommand(this).run();
	}

	public FolderCommand(ClientContext client, int index)
	{
		super(StringDecoder.decode(new byte[]{}), client, IntConverter.formatInt(index));
	}

	@Override
	public void onCompleted()
	{
		super.onCompleted();

		// The reset runs after the base completion logic, so that logic still sees the context
		// before the reset.
		this.getContext().reset();
	}
}

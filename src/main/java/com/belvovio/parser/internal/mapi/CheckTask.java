/*
 * Runs a FolderCommand built on this task and ignores any RuntimeException it throws, then sets
 * the result to the shared state's isActive flag as a Boolean.
 */
package com.belvovio.parser.internal.mapi;

class CheckTask extends CommandBase
{
	public CheckTask(IConnection connection)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
	}

	public CheckTask(EmailClient client)
	{
		super(StringDecoder.decode(new byte[]{}), client);
	}

	@Override
	void execute()
	{
		try
		{
			new FolderCommand(this).run();
		}
		catch(final RuntimeException ignored)
		{
		}
		setResult(Boolean.valueOf(getState().isActive()));
	}
}

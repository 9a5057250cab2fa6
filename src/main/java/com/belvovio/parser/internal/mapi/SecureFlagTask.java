/*
 * An ImapCommand that marks itself secure when constructed and calls executeInternal(true) when
 * executed.
 */
package com.belvovio.parser.internal.mapi;

class SecureFlagTask extends ImapCommand
{
	public SecureFlagTask(final ClientContext context)
	{
		super(StringDecoder.decode(new byte[]{}), context);
		this.secure = true;
	}

	@Override
	public void execute()
	{
		this.executeInternal(true);
	}
}

/*
 * An ImapCommand subclass that passes a decoded string and the given context to its base and adds
 * nothing else.
 */
package com.belvovio.parser.internal.mapi;

class NoopTask extends ImapCommand
{
	public NoopTask(final ClientContext imapClient)
	{
		super(StringDecoder.decode(new byte[]{}), imapClient);
	}
}

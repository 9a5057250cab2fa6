/*
 * IMAP command built only from a decoded command string and the context.
 */
package com.belvovio.parser.internal.mapi;

class ImapSimpleCommand extends ImapCommand
{
  public ImapSimpleCommand(ClientContext context){
	super(StringDecoder.decode(new byte[]{}), context);
  }
}

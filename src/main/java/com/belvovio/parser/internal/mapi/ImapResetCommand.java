/*
 * IMAP command that, after the base completion, resets its folder: state 1, no folder info and no
 * deleted messages.
 */
package com.belvovio.parser.internal.mapi;

class ImapResetCommand extends ImapCommand
{
  public ImapResetCommand(ClientContext context) {
	  super(StringDecoder.decode(new byte[]{}), context);
  }

  @Override
  public void complete()
  {
    super.complete();
    getFolder().setState(1);
    getFolder().setFolderInfo(null);
    getFolder().setHasDeletedMessages(false);
  }
}

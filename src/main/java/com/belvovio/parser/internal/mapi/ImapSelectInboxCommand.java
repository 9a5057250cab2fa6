/*
 * Select-style command that, after the base class has handled the response, sets the folder's
 * status to 1 and clears its cached folder info.
 */
package com.belvovio.parser.internal.mapi;

class ImapSelectInboxCommand extends ImapCommand {
    public ImapSelectInboxCommand(ClientContext context) {
        super(ByteStringDecoder.decode(new byte[]{}), context);
    }

    @Override
    public void handleResponse() {
        super.handleResponse();
        getFolder().setStatus(1);
        getFolder().setInfo((ImapFolderInfo) null);
    }
}

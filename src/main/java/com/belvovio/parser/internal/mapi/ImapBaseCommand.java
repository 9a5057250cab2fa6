package com.belvovio.parser.internal.mapi;

class ImapBaseCommand extends ImapCommand {

    /**
     * Initializes a new instance of the ImapBaseCommand class.
     */
    public ImapBaseCommand(ClientContext context) {
        super(StringDecoder.decode(new byte[]{}), context);
    }
}

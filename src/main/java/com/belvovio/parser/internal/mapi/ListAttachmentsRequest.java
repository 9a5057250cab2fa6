/*
 * Runs a ListAttachmentsCommand for one message index, with this request as its context, and
 * stores its attachment collection as the result; that collection is null when no list was found.
 */
package com.belvovio.parser.internal.mapi;

class ListAttachmentsRequest extends CommandBase {

    private final int index;

    public ListAttachmentsRequest(EmailClient client, int index) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.index = index;
    }

    @Override
    void runRequest() {
        final ListAttachmentsCommand cmd = new ListAttachmentsCommand(this, index);
        cmd.reset();
        this.setResult(cmd.getAttachments());
    }

}

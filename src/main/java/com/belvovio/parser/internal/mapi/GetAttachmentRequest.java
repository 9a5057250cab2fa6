/*
 * Runs an AttachmentFetchCommand for the given message number and attachment id, with this request
 * as its context, and stores the fetched Attachment as its result. Both constructors, one taking a
 * connection and one a client, set the same two fields.
 */
package com.belvovio.parser.internal.mapi;

class GetAttachmentRequest extends CommandBase {

    private final int index;

    private final String attachmentId;

    public GetAttachmentRequest(IConnection connection, int index, String attachmentId) {
        super(StringDecoder.decode(new byte[]{}), connection);
        this.index = index;
        this.attachmentId = attachmentId;
    }

    public GetAttachmentRequest(EmailClient client, int index, String attachmentId) {
        super(StringDecoder.decode(new byte[]{}), client);
        this.index = index;
        this.attachmentId = attachmentId;
    }

    @Override
    void runRequest() {
        final AttachmentFetchCommand cmd = new AttachmentFetchCommand(this, index, attachmentId);
        cmd.reset();
        this.setResult(cmd.decodeBody());
    }
}

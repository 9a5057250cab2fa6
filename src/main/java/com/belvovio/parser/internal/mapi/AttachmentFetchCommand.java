/*
 * Fetches one attachment of a message in two steps chosen by peekState(). The state-2 branch of
 * onAfterExecute finds the MIME part matching attachmentId in the fetched part tree, by name or
 * else by content id. Its state-1 branch wraps the fetched body stream in an Attachment.
 * onBeforeExecute switches on the same states, waiting on completionEvent and pushing the next
 * state. attachmentSource is the state the branches share, and decodeBody returns null until state
 * 1 has run.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;

class AttachmentFetchCommand extends ImapFetchCommand {

    private final String attachmentId;

    private volatile MimePart2 attachmentSource;

    public final Attachment decodeBody() {
        return attachment;
    }

    private volatile Attachment attachment;

    /**
     * Initializes a new instance of the AttachmentFetchCommand class.
     */
    public AttachmentFetchCommand(ClientContext context, int index, String attachmentId) {
        super(context);
        // A null or empty id is rejected here, since both lookups in onAfterExecute search by this
        // value.
        if (StringHelper.isNullOrEmpty(attachmentId)) {
            throw new AsposeArgumentException(StringDecoder.decode(new byte[]{}));
        }
        messageNumber = index;
        this.attachmentId = attachmentId;
    }

    @Override
    public void onBeforeExecute() {
        switch (peekState()) {
            case 0:
                completionEvent.reset();
                peekLastState();
                pushState(2);
                break;
            case 1:
                completionEvent.waitOne();
                peekLastState();
                break;
            case 2:
                completionEvent.waitOne();
                peekLastState();
                completionEvent.reset();
                // Relies on the state-2 branch of onAfterExecute having set attachmentSource; if
                // it is still null, this throws NullPointerException.
                statusText = attachmentSource.getContentId();
                transferEncoding = attachmentSource.getEncodingKind();
                pushState(1);
                return;
            case Integer.MAX_VALUE:
                signalCompletion();
                return;
        }
    }

    @Override
    public void onAfterExecute() {
        try {
            super.onAfterExecute();
            switch (peekState()) {
                case 1:
                    // When the part has no content type, its content id is passed instead; for
                    // example, a part whose type is null yields new Attachment(bodyStream,
                    // contentId).
                    attachment = (attachmentSource.getContentType() == null)
                            ? new Attachment(bodyStream, attachmentSource.getContentId())
                            : new Attachment(bodyStream, attachmentSource.getContentType());
                    peekLastState();
                    return;
                case 2:
                    final MimePartTree mimeTree = TypeHelper.as(contentPart, MimePartTree.class);
                    if (mimeTree == null) {
                        throw new ImapException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
                    }
                    // A name match wins, so the content-id search runs only when no part has that
                    // name; if both searches fail, the exception message includes the id.
                    attachmentSource = mimeTree.findByName(attachmentId);
                    if (attachmentSource == null) {
                        attachmentSource = mimeTree.findByContentId(attachmentId);
                        if (attachmentSource == null) {
                            throw new ImapException(StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{attachmentId}));
                        }
                    }
                    return;
            }
            return;

        } catch (RuntimeException exc) {
            throw new ImapException("An error has arisen while command is sent.", exc);
        }
    }

}

/*
 * Sends a command built from the message index and builds an ImapAttachmentInfoCollection from the
 * responses. For a response at position 1, it tokenizes the text and, when a normalized token
 * matches a fixed keyword and a list follows, builds the collection from that list. A response at
 * position 2 with length 4 raises an ImapException. Any RuntimeException during the scan is
 * rethrown wrapped in an ImapException.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class ListAttachmentsCommand extends ImapBaseCommand {

    private final int index;

    private ImapAttachmentInfoCollection attachments;

    public final ImapAttachmentInfoCollection getAttachments() {
        return attachments;
    }

    /**
     * Initializes a new instance of the ListAttachmentsCommand class.
     */
    public ListAttachmentsCommand(ClientContext index, int result) {
        super(index);
        this.index = result;
    }

    @Override
    public String getCommandText() {
        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{Integer.valueOf(index)});
    }

    @Override
    public void onAfterExecute() {
        try {
            parseAttachments();
            return;

        } catch (RuntimeException ex) {
            throw new ImapException("An error has arisen while command is sent.", ex);
        }
    }

    private void parseAttachments() {
        for (ResponseItem response : getResponses()) {
            switch (response.getPosition()) {
                case 1:
                    final ImapTokenizer tkn = response.createTokenizer();
                    while (tkn.hasNext()) {
                        String item = tkn.current();
                        // A null token is treated as empty, so normalize and the comparison never
                        // receive null.
                        if (item == null) {
                            item = "";
                        }
                        if (StringDecoder.decode(new byte[]{}).equals(StringHelper.normalize(item))) {
                            if (tkn.readList()) {
                                // A later match replaces an earlier collection, and with no match,
                                // attachments stays null.
                                attachments = new ImapAttachmentInfoCollection(tkn.current(), "");
                            }
                        }
                    }
                    continue;

                case 2:
                    if (response.getLength() == 4) {
                        throw new ImapException(response.getLength(), response.getLabel());
                    }
                    continue;

            }
        }
    }
}

/*
 * Item property that keeps its text as a parsed MailboxUri rather than as a string.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.core.mail.mapi.system.exceptions.UriFormatException;

class UriProperty extends BaseItem {
    private MailboxUri uri;

    public UriProperty() {
        super(assignPageIdsFromPages);
    }

    public UriProperty(ItemAttributes attributes, String htmlText) {
        super(assignPageIdsFromPages, attributes);
        setText(htmlText);
    }

    @Override
    protected void setText(String value) {
        // Text that MailboxUri rejects with UriFormatException leaves uri null, so getText then
        // returns null instead of throwing.
        try {
            this.uri = new MailboxUri(value, 0);
        } catch (UriFormatException e) {
            this.uri = null;
        }
    }

    @Override
    protected String getText() {
        // Returns the URI's string form, not the raw text that was set.
        return this.uri == null ? null : this.uri.toString();
    }
}

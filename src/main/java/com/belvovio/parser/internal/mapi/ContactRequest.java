/*
 * Sends a contact and reads back the contact in the reply. buildPayload delegates serialization of
 * pendingContact to ContactWriter, onMessage builds contact from the reply's property bag with
 * ContactReader, and getContact returns it, which is null until a reply is handled.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.mapi.internal.http.DateParser;
import com.belvovio.parser.internal.mapi.internal.json.PropertyBag;

class ContactRequest extends MessageGmailRequest {
        
    private Contact contact;
    protected Contact pendingContact;

    /**
     * The empty override adds no headers of its own for this request.
     */
    @Override
    protected void writeHeaders(DateParser headers) {
    }

    ContactRequest(IBaseGmailClient client, Contact pendingContact, String resource) {
        super(client);
        this.resource = (DecoderStrategy.decode(new byte[] {}));
        this.suffix = (DecoderStrategy.decode(new byte[] {}));
        this.pendingContact = pendingContact;
    }

    @Override
    protected byte[] buildPayload() {
        return new ContactWriter(pendingContact).serialize();
    }

    @Override
    protected void onMessage(PropertyBag data, TextBuilder2 sb) {
        contact = new ContactReader(data).read();
    }

    public final Contact getContact() {
        return contact;
    }
}

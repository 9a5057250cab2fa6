/*
 * Sends a contact to the service and reads back the stored version. The URI is built around the
 * name part of the contact's Google id, the body is the serialized source contact, and any message
 * in the reply is parsed into the result contact.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.mail.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.mail.mapi.internal.net.Reply;
import com.belvovio.parser.internal.core.mail.mapi.internal.web.RequestHeaders;

class GmailContactCommand extends MessageGmailRequest {
    protected Contact sourceContact;
    private Contact resultContact;

    GmailContactCommand(IBaseGmailClient client, Contact contact) {
        super(client);
        PrefixedValue idPrefixedValue = PrefixedValue.parseValue(contact.getId().getGoogleId());
        // The URI is a decoded prefix, then the id's name part from PrefixedValue, then a decoded
        // suffix, joined in that order.
        this.requestUri = ByteStringDecoder.decode(new byte[]{}) + idPrefixedValue.getName() + ByteStringDecoder.decode(new byte[]{});
        this.httpMethod = ByteStringDecoder.decode(new byte[]{});
        this.sourceContact = contact;
    }

    @Override
    protected byte[] getBody() {
        return new ContactSerializer(this.sourceContact).serialize();
    }

    @Override
    protected void onMessage(PropertyBag message, TextBuilder2 tb) {
        this.resultContact = new ContactParser(message).parse();
    }

    @Override
    protected void writeHeaders(RequestHeaders writer) {
        writer.add(ByteStringDecoder.decode(new byte[]{}), ByteStringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onReply(Reply reply) {
    }

    /**
     * Null until onMessage has parsed a reply message.
     */
    public final Contact getResultContact() {
        return this.resultContact;
    }
}

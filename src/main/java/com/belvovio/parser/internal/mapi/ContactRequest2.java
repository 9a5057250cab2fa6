package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.embedded.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.core.embedded.mapi.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.embedded.mapi.internal.web.WebRequest;

/**
 * Fetch specific contact details.
 */
class ContactRequest2 extends MessageGmailRequest {
    /**
     * Requested contact.
     */
    private Contact contact;

    /**
     * Initializes new instance of ContactRequest2 for specific contact.
     *
     * @param client      GMail client.
     * @param contactName Name of contact to get details about.
     */
    public ContactRequest2(IBaseGmailClient client, String contactName) {
        super(client);
        java.lang.String nameWithoutEmail;
        PrefixedValue parsedContactName = PrefixedValue.parseValue(contactName);
        nameWithoutEmail = parsedContactName.getName();
        this.commandText = StringDecoder.decode(new byte[]{}) + nameWithoutEmail;
        this.statusText = StringDecoder.decode(new byte[]{});
    }

    /**
     * Configures the request for the client.
     *
     * @param request The request to configure.
     */
    @Override
    protected void configureRequest(WebRequest request) {
        request.addHeader(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    /**
     * Called when message received.
     *
     * @param root   Root node.
     * @param parser Parser.
     */
    @Override
    protected void onMessage(PropertyBag root, TextBuilder2 parser) {
        this.contact = new ContactParser(root).parse();
    }


    /**
     * Gets requested contact.
     *
     * @return Requested contact.
     */
    public final Contact getContact() {
        return this.contact;
    }
}

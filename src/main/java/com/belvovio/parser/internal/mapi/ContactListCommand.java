/*
 * Fetches contacts page by page. buildRequest sends the fixed value "30", the stored page token
 * when there is one, and one more parameter. onMessage saves the next page token and parses each
 * item of the response list into a Contact appended to contacts. Repeated requests therefore
 * continue from the last page and add to the same list, which getContacts returns as an array.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.mail.mapi.internal.web.RequestBuilder;
import com.belvovio.parser.internal.core.mail.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.internal.data.ValueList;
import com.belvovio.parser.internal.core.mail.mapi.system.collections.generic.List;

class ContactListCommand extends MessageGmailRequest {

    protected List<Contact> contacts = new List<>();

    protected String pageToken;

    public final String getPageToken() {
        return pageToken;
    }

    ContactListCommand(IBaseGmailClient client) {
        super(client);
        commandName = StringDecoder.decode(new byte[]{});
        commandPath = StringDecoder.decode(new byte[]{});
    }

    @Override
    protected void buildRequest(RequestBuilder requestBuilder) {
        requestBuilder.addParameter(StringDecoder.decode(new byte[]{}), "30");
        // A null or empty token adds no parameter, just as on the first request, when no token has
        // been stored yet.
        if (!StringHelper.isNullOrEmpty(pageToken)) {
            requestBuilder.addParameter(StringDecoder.decode(new byte[]{}), pageToken);
        }
        requestBuilder.addParameter(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
    }

    @Override
    protected void onMessage(PropertyBag message, TextBuilder2 result) {
        // Saved before the null-list check, so a response without a list still replaces the token.
        pageToken = message.getString(StringDecoder.decode(new byte[]{}));
        final ValueList feed = message.getList(StringDecoder.decode(new byte[]{}));
        if (feed == null) {
            return;
        }
        for (int i = 0; i < feed.getCount(); i++) {
            contacts.add(new ContactParser(feed.getItem(i)).parse());
        }
    }

    public final Contact[] getContacts() {
        return contacts.toArray(new Contact[0]);
    }
}

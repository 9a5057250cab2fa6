/*
 * Turns a response message into GoogleContactGroup objects. onMessage walks one value list of the
 * message and, for each item, adds a group with its title and id to groups, which getGroups
 * returns. buildRequest adds no parameters, so the request carries only the name and path set in
 * the constructor.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.mail.mapi.internal.web.RequestBuilder;
import com.belvovio.parser.internal.core.mail.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.core.mail.mapi.internal.data.ValueList;

class ContactGroupsCommand extends MessageGmailRequest {

    protected ContactGroupCollection groups = new ContactGroupCollection();

    ContactGroupsCommand(IBaseGmailClient client) {
        super(client);
        commandName = StringDecoder.decode(new byte[]{});
        commandPath = StringDecoder.decode(new byte[]{});
    }

    @Override
    protected void buildRequest(RequestBuilder requestBuilder) {

    }

    @Override
    protected void onMessage(PropertyBag message, TextBuilder2 result) {
        final ValueList feed = message.getValueList(StringDecoder.decode(new byte[]{}));
        for (int i = 0; i < feed.getCount(); i++) {
            final PropertyBag item = feed.getItem(i);
            final GoogleContactGroup group = new GoogleContactGroup();
            // Adding the group before its fields are set works because the collection holds the
            // same object; groups is never cleared, so later messages append to it.
            groups.addItem(group);
            group.setTitle(item.getString(StringDecoder.decode(new byte[]{})));
            group.setId(item.getString(StringDecoder.decode(new byte[]{})));
        }
    }

    public final ContactGroupCollection getGroups() {
        return groups;
    }
}

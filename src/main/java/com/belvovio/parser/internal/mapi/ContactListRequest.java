/*
 * Handles the reply to a contact-list command. It stores the page token from the root bag, then
 * walks the listed items. Each item whose first address entry holds a value equal to the requested
 * address is parsed into a contact and added to the inherited contacts collection.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.core.embedded.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.core.embedded.mapi.internal.data.ValueList;
import com.belvovio.parser.internal.core.embedded.mapi.internal.encoding.TextBuilder2;

class ContactListRequest extends ContactListCommand {

    private String address;

    public ContactListRequest(IBaseGmailClient client, String address) {
        super(client);
        this.address = address;
    }

    /**
     * Called when message received.
     *
     * @param root   Root node.
     * @param parser Parser.
     */
    @Override
    protected void onMessage(PropertyBag root, TextBuilder2 parser) {
        this.pageToken = root.getNamespace(StringDecoder.decode(new byte[]{}));
        ValueList items = root.getList(StringDecoder.decode(new byte[]{}));
        // The page token is stored before this check, so it is kept even when the reply carries no
        // item list.
        if (items == null) {
            return;
        }
        for (int index = 0; index < items.size(); index++) {
            ValueList addresses;
            PropertyBag item = items.get(index);
            addresses = item.getList(StringDecoder.decode(new byte[]{}));
            // Items with no address list, an empty one, or a first entry lacking the child bag are
            // skipped; only the first address entry is ever compared.
            if (addresses == null || addresses.size() <= 0 || addresses.get(0).getChild(StringDecoder.decode(new byte[]{})) == null) {
                continue;
            }
            PropertyBag email = addresses.get(0).getChild(StringDecoder.decode(new byte[]{}));
            if (this.address.equals(email.getNamespace(StringDecoder.decode(new byte[]{}))))
                contacts.add(new ContactParser(item).parse());
        }
    }


}

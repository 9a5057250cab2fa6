package com.belvovio.parser.internal.mapi;

import java.util.ArrayList;

/**
 * Stand-in for the email engine's mail address collection, made from Jakarta Mail addresses.
 */
public final class MailAddressCollection extends ArrayList<MailAddress> {
    static MailAddressCollection from(jakarta.mail.Address[] addresses) {
        MailAddressCollection collection = new MailAddressCollection();
        if (addresses != null) {
            for (jakarta.mail.Address address : addresses) {
                collection.add(MailAddress.from(address));
            }
        }

        return collection;
    }

    public MailAddress get_Item(int index) {
        return get(index);
    }
}

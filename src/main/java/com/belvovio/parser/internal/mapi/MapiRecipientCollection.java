package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.embedded.mail.mapi.system.collections.objectmodel.Collection;
import com.belvovio.parser.internal.embedded.mail.mapi.system.exceptions.ArgumentException;

public class MapiRecipientCollection extends Collection<MapiRecipient> {
    private MapiMessageItemBase owner;

    /**
     * Initializes a new instance of the <see cref="MapiRecipientCollection" /> class.
     */
    public MapiRecipientCollection() {
    }

    /**
     * Initializes a new instance of the <see cref="MapiRecipientCollection" /> class.
     *
     * @param owner The message item base value
     */
    MapiRecipientCollection(MapiMessageItemBase owner) {
        this.owner = owner;
    }

    /**
     * Adds new recipient to collection
     *
     * @param address       Recipient's address
     * @param displayName   Recipient's display name
     * @param recipientType Recipient's type
     */
    public final void add(String address, String displayName, int recipientType) {
        ArgumentGuard.requireNonNull(address, StringDecoder.decode(new byte[] {}));

        if (address.startsWith("[")) {
            if (StringHelper.startsWith(address, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                    && StringHelper.endsWith(address, "]"))
            {
                this.add(address, StringDecoder.decode(new byte[] {}), displayName, recipientType);
                return;
            } else if (StringHelper.startsWith(address, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                    && StringHelper.endsWith(address, "]"))
            {
                this.add(address, "", displayName, recipientType);
                return;
            } else if (StringHelper.startsWith(address, StringDecoder.decode(new byte[] {}), CodePageHelper2.getDefaultCodePage())
                    && StringHelper.endsWith(address, "]"))
            {
                this.add(address, StringDecoder.decode(new byte[] {}), displayName, recipientType);
                return;
            }
        }

        this.add(address, StringDecoder.decode(new byte[] {}), displayName, recipientType);
    }

    /**
     * Adds new recipient to collection
     *
     * @param address       Recipient's address
     * @param addressType   Recipient's address type
     * @param displayName   Recipient's display name
     * @param recipientType Recipient's type
     * @throws ArgumentException if <code>address</code> doesn't match the <code>addressType</code> format
     */
    public final void add(String address, String addressType, String displayName, int recipientType) {
        this.addRecipient(address, addressType, displayName, recipientType, true);
    }

    /**
     * Adds recipient to collection
     *
     * @param account        recipient's address
     * @param addressType    recipient's address type
     * @param displayName    recipient's display name
     * @param recipientClass recipient's type
     * @param update         update all recipient fields after the insertion
     */
    final void addRecipient(String account, String addressType, String displayName, int recipientClass,
            boolean update) {
        if (!StringHelper.isNullOrEmpty(account)) {
            if (StringDecoder.decode(new byte[] {})
                    .equals(addressType) && !MapiUtils.matchesPrefix(account))
                throw new ArgumentException(StringDecoder.decode(new byte[] {}) + account
                        + "'");
            else if ("".equals(addressType) && !MapiUtils.matchesSuffix(account))
                throw new ArgumentException(StringDecoder.decode(new byte[] {}) + account
                        + "'");
            else if (StringDecoder.decode(new byte[] {}).equals(addressType)
                    && !MapiUtils.matchesKeyword(account) && !MapiUtils.matchesMarker(account)) {
                throw new ArgumentException(StringDecoder.decode(new byte[] {}) + account
                        + "'");
            } else if (StringDecoder.decode(new byte[] {}).equals(addressType)
                    && !MapiUtils.matchesMarker(account))
                throw new ArgumentException(StringDecoder.decode(new byte[] {}) + account
                        + "'");
        } else {
            account = StringHelper.EMPTY;
        }

        // Windows-1252 and Unicode storage when there is no owner
        int codePage = this.owner == null ? 1252 : owner.getCodePage();
        boolean isUnicode = this.owner == null ? true : owner.isStoreUnicodeOk();
        int unicodeEncoding = isUnicode ? 1 : 0;

        MapiRecipient mapiRecipient = new MapiRecipient(account, addressType, displayName, recipientClass, this.size(),
                unicodeEncoding, codePage);
        this.addMapiRecipient(mapiRecipient);

        if (this.owner != null && update) {
            this.owner.UpdateRecipientNames(mapiRecipient.getRecipientType());
        }
    }

    /**
     * Inserts recipient to collection.
     *
     * @param index Insertion index
     * @param item  The instance of item for insertion
     */
    public final void insertMapiRecipient(int index, MapiRecipient item) {
        if (this.owner != null) {
            item.setOwner(this.owner);
        }
        super.insertItem(index, item);
    }

    /**
     * Adds recipient's to collection
     *
     * @param item recipient to add
     */
    public final void addMapiRecipient(MapiRecipient item) {
        ArgumentGuard.requireNonNull(item, StringDecoder.decode(new byte[] {}));

        if (this.owner != null) {
            item.setOwner(this.owner);
        }

        super.addItem(item);
    }

    /**
     * Copies recipient collection with the same meaning values to new one
     *
     * @param target The collection that receives the copied recipients
     */
    final void copyTo(MapiRecipientCollection target) {
        for (MapiRecipient recipient : this) {
            target.addMapiRecipient(recipient.copy());
        }
    }
}

package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;

/**
 * Represents a list of file attachments
 */
public class MapiAttachmentCollection extends List<MapiAttachment> {
    /**
     * The owner of this attachment collection
     */
    private MapiMessageItemBase owner;

    public  MapiAttachmentCollection() {
    }

    public  MapiAttachmentCollection(MapiMessageItemBase owner) {
        this.owner = owner;
    }

    /**
     * Adds the specified message as attachment
     *
     * @param fileName Name of the file
     * @param msg      The message
     */
    public final void add(String fileName, MapiMessage msg) {
        MapiAttachment at = createAttachment(fileName, msg, this.size());

        addMapiAttachment(at);
    }

    /**
     * Adds the specified file as attachment
     *
     * @param fileName Name of the file
     * @param data     The file data
     */
    public final void add(String fileName, byte[] data) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringExtensions.newString(
                new byte[] {}),
                StringExtensions.newString(
                    new byte[] {}));
        }

        if (data == null) {
            throw new ArgumentNullException(StringExtensions.newString(
                new byte[] {}),
                StringExtensions.newString(
                    new byte[] {}));
        }

        int storeUnicodeOk = 1;
        if (owner != null) {
            storeUnicodeOk = owner.isStoreUnicodeOk() ? 1 : 0;
        }
        MapiAttachment att = new MapiAttachment(fileName, data, this.size(), storeUnicodeOk,
            false,
            owner == null
                ? 0
                : owner.storeFlags);
        att.setProperty(MapiProperty.createMapiPropertyFromLong(
            236978179L,
            att.getProperties().containsKey(236978179L)
                ? att.getPropertyCount()
                : att.getPropertyCount() + 4));

        this.addMapiAttachment(att);

        // the attachment index
        this.updateAttachmentIndexes();

        if (owner != null) {
            owner.onAttachmentsChanged();
        }
    }

    /**
     * Adds a reference attachment pointing to a shared link
     *
     * @param fileName     Name of the file
     * @param sharedLink   The shared link
     * @param url          The original url
     * @param providerName The provider name
     */
    public final void add(String fileName, String sharedLink, String url, String providerName) {
        if (StringHelper.isNullOrEmpty(fileName)) {
            throw new ArgumentNullException(StringExtensions.newString(
                new byte[] {}),
                StringExtensions.newString(
                    new byte[] {}));
        }

        if (sharedLink == null) {
            throw new ArgumentNullException(StringExtensions.newString(
                new byte[] {}),
                StringExtensions.newString(
                    new byte[] {}));
        }

        int storeUnicodeOk = 1;
        if (owner != null) {
            storeUnicodeOk = owner.isStoreUnicodeOk() ? 1 : 0;
        }
        MapiAttachment att = new MapiAttachment(fileName, owner, this.size(), storeUnicodeOk, false,
            owner == null
                ? 0
                : owner.storeFlags);

        if (!StringHelper.isNullOrEmpty(url)) {
            att.setProperty(KnownPropertyList.ATTACHMENT_ORIGINAL_URL, url);
        }

        att.setProperty(KnownPropertyList.ATTACHMENT_PROVIDER_TYPE, providerName);
        att.setProperty(KnownPropertyList.ATTACHMENT_PERMISSION_TYPE, Integer.valueOf(0));
        att.setProperty(KnownPropertyList.ATTACHMENT_ORIGINAL_PERMISSION_TYPE, Integer.valueOf(0));
        att.setProperty(KnownPropertyList.ATTACHMENT_IS_FOLDER, Boolean.valueOf(false));
        att.setProperty(KnownPropertyList.ATTACHMENT_PROVIDER_ENDPOINT_URL, "");
        att.setProperty(KnownPropertyList.ATTACHMENT_PREVIEW_URL, "");
        att.setProperty(KnownPropertyList.ATTACHMENT_THUMBNAIL_URL, "");
        att.setProperty(KnownPropertyList.ATTACH_METHOD, Integer.valueOf(7));
        att.setProperty(KnownPropertyList.ATTACHMENT_HIDDEN, Boolean.valueOf(true));
        att.setProperty(KnownPropertyList.ATTACH_LONG_PATHNAME, sharedLink);

        this.addMapiAttachment(att);

        // the attachment index
        this.updateAttachmentIndexes();

        if (owner != null) {
            owner.onAttachmentsChanged();
        }
    }

    /**
     * Adds the specified attachment
     *
     * @param item The attachment
     */
    public final void addMapiAttachment(MapiAttachment item) {
        ArgumentValidator.checkNotNull(item, StringExtensions.newString(
            new byte[] {}));
        if (owner != null) {
            item.setMessageItem(owner);
        }
        super.addItem(item);
        this.updateAttachmentIndexes();

        if (owner != null) {
            owner.onAttachmentsChanged();
        }
    }

    /**
     * Inserts the specified attachment
     *
     * @param index The index
     * @param item  The item
     */
    public final void insertMapiAttachment(int index, MapiAttachment item) {
        ArgumentValidator.checkNotNull(item, StringExtensions.newString(
            new byte[] {}));
        if (owner != null) {
            item.setMessageItem(owner);
        }
        super.insertItem(index, item);
        this.updateAttachmentIndexes();
    }

    /**
     * Inserts the specified message as attachment
     *
     * @param index    The index
     * @param fileName Name of the file
     * @param msg      The message
     */
    public final void insert(int index, String fileName, MapiMessage msg) {
        MapiAttachment at = createAttachment(fileName, msg, index);
        insertMapiAttachment(index, at);
    }


    /**
     * Replaces the specified index.
     *
     * @param index    The index
     * @param fileName Name of the file
     * @param msg      The MSG
     */
    public final void replace(int index, String fileName, MapiMessage msg) {
        MapiAttachment prevAttachment = get_Item(index);
        MapiAttachment newAttachment = createAttachment(fileName, msg, index);

        // keep the previous value of this property, if available
        int attachIndex = -1;

        if (prevAttachment.getProperties().containsKey(923467779L)) {
            attachIndex = prevAttachment.getProperties().get_Item(923467779L).getInt32();
        }

        if (attachIndex >= 0) {
            newAttachment.setProperty(MapiProperty.createMapiPropertyFromLong(
                923467779L,
                attachIndex));
        }

        super.removeAt(index);

        insertMapiAttachment(index, newAttachment);
    }

    /**
     * Remove the attachment at the specified index
     *
     * @param index The index
     */
    @Override
    public final void removeAt(int index) {
        super.removeAt(index);
        this.updateAttachmentIndexes();
    }

    /**
     * Remove the attachment at the specified attachment
     *
     * @param item The item
     * @return True if the item was found and removed
     */
    public final boolean removeMapiAttachment(MapiAttachment item) {
        boolean itemRemoved = super.removeItem(item);

        if (itemRemoved) {
            this.updateAttachmentIndexes();
        }

        return itemRemoved;
    }

    /**
     * Checks if the attachment file name is already used
     *
     * @param fileName Name of the file
     * @return True if the file name is already used by an attachment
     */
    final boolean containsFileName(String fileName) {
        for (MapiAttachment att : this) {
            if (StringHelper.isEqual(att.getLongFileName(), fileName) || StringHelper.isEqual(att.getFileName(), fileName)) {
                return true;
            }
        }

        return false;
    }

    final MapiAttachment createAttachment(String fileName, MapiMessage msg, int index) {
        if (msg == null) {
            throw new ArgumentNullException(StringExtensions.newString(
                new byte[] {}),
                StringExtensions.newString(
                    new byte[] {}));
        }

        int storeUnicodeOk = 1;

        if (owner != null) {
            storeUnicodeOk = owner.isStoreUnicodeOk() ? 1 : 0;

            // map all named properties from the new message to the owner
            mapNamedProperties(msg);
        }

        // create a new attachment entry
        MapiAttachment att = new MapiAttachment(StringHelper.isNullOrEmpty(fileName)
            ? msg.getSubject()
            : fileName, msg, index, storeUnicodeOk, false);

        return att;
    }

    /**
     * Updates the attachment indexes.
     */
    private void updateAttachmentIndexes() {
        for (int i = 0; i < this.size(); i++) {
            this.get_Item(i).setProperty(MapiProperty.createMapiPropertyFromLong(
                237043715L,
                i));
        }
    }

    /**
     * Maps the named properties.
     *
     * @param msg The MSG
     */
    private void mapNamedProperties(MapiMessage msg) {
        // remove all properties from the new message and add them with a prepared id to the current message
        List<Long> propertiesToBeRemoved = new List<Long>();
        List<MapiNamedProperty> propertiesToBeAdded = new List<MapiNamedProperty>();

        MapiPropertyCollection props = owner.getNamedProperties();
        // copy all properties
        for (MapiProperty mapiProperty : (IGenericCollection<MapiProperty>) msg.getNamedProperties().getValues()) {
            MapiNamedProperty mnp = (MapiNamedProperty) mapiProperty;

            // do we already have this property?
            if (props.containsKey(mnp.getTag())) {
                MapiNamedProperty existing = (MapiNamedProperty) props.get_Item(mnp.getTag());

                // is the named property the same?
                if (existing.getPropertySet().equals(mnp.getPropertySet().copy()) && existing.getKind() == mnp.getKind() &&
                    existing.numericId == mnp.numericId && StringHelper.isEqual(existing.getNameId(), mnp.getNameId())) {
                    // skip this one
                    continue;
                }

            }

            // we need to add a property
            propertiesToBeRemoved.addItem(mnp.getTag());

            // set the next property id
            mnp.setTag(owner.getNamedPropertyMapping().getNextAvailablePropertyId(mnp.getDataType()));

            propertiesToBeAdded.addItem(mnp);

            if (mnp.getKind() == 0) {
                owner.getNamedPropertyMapping().addMapping(mnp, (long) (mnp.numericId & 0xFFFFFFFFL), mnp.getPropertySet()
                    .copy());
            } else {
                owner.getNamedPropertyMapping().addMapping(mnp, mnp.getNameId(), mnp.getPropertySet()
                    .copy());
            }
        }

        // remove all new named properties from the message
        for (long tag : propertiesToBeRemoved) {
            msg.getProperties().remove(tag);
        }

        // add or replace all new named properties in the message
        for (MapiNamedProperty newInfo : propertiesToBeAdded) {
            msg.setProperty(newInfo);
        }
    }

    final void copyTo(MapiAttachmentCollection cloned) {
        for (MapiAttachment att : this) {
            MapiAttachment nat = att.copy();
            cloned.addMapiAttachment(nat);
        }
    }
}

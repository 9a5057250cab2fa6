/*
 * Turns one folder entry of a parsed property bag into a folder object and reads its values back.
 * createFolderInfo copies selected values from the bag into a MapiPropertyCollection, adds a
 * container class chosen from the location path, and stores the folder's URI. The instance getters
 * read that collection and fall back to empty, zero or false when a property was never added.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

/// <summary>
/// Represents a folder on a server.
/// </summary>
public class GraphFolderInfo extends BaseRestObject {

    /**
     * Returns null unless the bag is non-null and passes the hasValue check; only then is location
     * dereferenced. A null containerClass is replaced by location's path and is used only for the
     * new location's URI.
     */
    static GraphFolderInfo createFolderInfo(PropertyBag propertyBag, MailLocation location, String containerClass) {
        if (propertyBag != null && propertyBag.hasValue("")) {
            containerClass = containerClass == null ? location.getPath() : containerClass;
            MapiPropertyCollection properties = new MapiPropertyCollection();

            String displayName = propertyBag.getString(StringDecoder.decode(new byte[]{}));

            // A missing name becomes empty so the trim below cannot fail on null.
            if (displayName == null) {
                displayName = "";
            }
            // The property is added only for a name that is not blank after trimming, and it
            // stores the untrimmed value read again from the bag; a name of "  " adds nothing, so
            // getDisplayName returns empty.
            if (StringHelper.trim(displayName).length() > 0) {
                properties.add(new MapiProperty(KnownPropertyList.DISPLAY_NAME, propertyBag.getString(StringDecoder.decode(new byte[]{}))));
            }
            boolean subFolders = propertyBag.containsKey(StringDecoder.decode(new byte[]{}));
            // SUBFOLDERS is always added: true only when the key exists and its count is above
            // zero, so a count of 0 or a missing key gives false; the short-circuit skips getInt
            // when the key is missing.
            properties.add(new MapiProperty(KnownPropertyList.SUBFOLDERS, Boolean.valueOf(subFolders && propertyBag.getInt(StringDecoder.decode(new byte[]{})) > 0)));
            // The two counts are added only when their keys exist, otherwise their getters return
            // 0.
            if (propertyBag.containsKey(StringDecoder.decode(new byte[]{}))) {
                properties.add(new MapiProperty(KnownPropertyList.CONTENT_UNREAD_COUNT, Integer.valueOf(propertyBag.getInt(StringDecoder.decode(new byte[]{})))));
            }
            if (propertyBag.containsKey(StringDecoder.decode(new byte[]{}))) {
                properties.add(new MapiProperty(KnownPropertyList.CONTENT_COUNT, Integer.valueOf(propertyBag.getInt(StringDecoder.decode(new byte[]{})))));
            }
            // CONTAINER_CLASS is set only when the lower-cased path matches one of two values; for
            // any other path no property is added and getContainerClass returns empty.
            if (StringHelper.equalsIgnoreCase(StringHelper.toLowerInvariant(location.getPath()), StringDecoder.decode(new byte[]{}))) {
                properties.add(new MapiProperty(KnownPropertyList.CONTAINER_CLASS, StringDecoder.decode(new byte[]{})));
            } else if (StringHelper.equalsIgnoreCase(StringHelper.toLowerInvariant(location.getPath()), StringDecoder.decode(new byte[]{}))) {
                properties.add(new MapiProperty(KnownPropertyList.CONTAINER_CLASS, StringDecoder.decode(new byte[]{})));
            }
            // The new location keeps the parent's type, flags and context but takes its own
            // identifier from the bag, and its URI becomes the value getItemId returns.
            MailLocation folderLocation = new MailLocation(location.getType(), propertyBag.getString(""), null, containerClass, location.getFlags(), location.getContext());
            properties.setProperty(KnownPropertyList.OBJECT_URI, folderLocation.toUri());
            return new GraphFolderInfo(properties);
        }
        return null;
    }

    /**
     * Only the display name goes into the debug bag.
     */
    String toDebugString() {
        PropertyBag folderBag = new PropertyBag();
        folderBag.set(StringDecoder.decode(new byte[]{}), (Object) getDisplayName());
        return folderBag.toString();
    }

    /**
     * Initializes a new instance of the GraphFolderInfo class.
     *
     * @param properties The properties of the object.
     */
    public GraphFolderInfo(MapiPropertyCollection properties) {
        super(properties, new PropertyDescriptor[]{KnownPropertyList.DISPLAY_NAME, KnownPropertyList.CONTENT_COUNT, KnownPropertyList.CONTENT_UNREAD_COUNT, KnownPropertyList.CONTAINER_CLASS, KnownPropertyList.SUBFOLDERS});
    }

    public String getDisplayName() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.DISPLAY_NAME);
        return p == null ? StringHelper.EMPTY : p.getString();
    }

    /**
     * An existing property is updated in place, so repeated calls never add a second DISPLAY_NAME
     * entry.
     */
    public void setDisplayName(String value) {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.DISPLAY_NAME);
        if (p != null) {
            p.setValue(value);
        } else {
            this.getProperties().add(new MapiProperty(KnownPropertyList.DISPLAY_NAME, value));
        }
    }

    public int getContentCount() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.CONTENT_COUNT);
        return p == null ? 0 : p.getInt32();
    }

    public int getContentUnreadCount() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.CONTENT_UNREAD_COUNT);
        return p == null ? 0 : p.getInt32();
    }

    public boolean hasSubFolders() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.SUBFOLDERS);
        return p == null ? false : p.getBoolean();
    }

    public String getContainerClass() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.CONTAINER_CLASS);
        return p == null ? StringHelper.EMPTY : p.getString();
    }

    public String getItemId() {
        MapiProperty p = this.getProperties().get_Item(KnownPropertyList.OBJECT_URI);
        return p == null ? StringHelper.EMPTY : p.getString();
    }

    @Override
    public String toString() {
        return this.getDisplayName();
    }

}

/*
 * Converts mail attachments between property-bag form and MapiAttachment objects.
 * convertAttachments walks a ValueList of bags and passes each one to convertAttachment.
 * convertAttachment builds the attachment with deserializeAttachment and then stamps it with an
 * item id encoded from a MailLocation. That location combines the caller's location, a string read
 * from the bag and the mailbox name. serializeAttachment goes the other way: it writes the display
 * name, the encoded binary data, a name and an optional MIME type into a fresh bag and returns the
 * bag's string form. Every bag key is produced by StringDecoder at the point of use.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.thirdparty.email.mapi.internal.data.PropertyBag;
import com.belvovio.parser.internal.thirdparty.email.mapi.internal.data.ValueList;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.thirdparty.email.mapi.system.DateTime;

class AttachmentFactory {
    static MapiAttachmentCollection convertAttachments(ValueList attachments, MailLocation location, String mailBoxName) {
        MapiAttachmentCollection result = new MapiAttachmentCollection();
        // The double cast through raw Iterable treats each list element as a PropertyBag, so an
        // element of any other type fails with ClassCastException. Results are added in list
        // order.
        for (PropertyBag attachment : (Iterable<PropertyBag>) (Iterable) attachments) {
            result.addMapiAttachment(convertAttachment(attachment, location, mailBoxName));
        }
        return result;
    }

    static MapiAttachment convertAttachment(PropertyBag attachment, MailLocation location, String mailBoxName) {
        MapiAttachment result = deserializeAttachment(attachment);
        // The new location keeps type, index and extra from the caller's location. It takes its
        // second field from the bag, passes null for the third and uses mailBoxName.
        MailLocation msgLocation = new MailLocation(location.getType(), attachment.getString(""), null, mailBoxName, location.getIndex(), location.getExtra());
        result.setItemId(msgLocation.toEncodedString());
        // OBJECT_URI copies the item id, so it has to be set after setItemId, or it would hold the
        // earlier value.
        result.setProperty(KnownPropertyList.OBJECT_URI, result.getItemId());
        return result;
    }

    static String serializeAttachment(MapiAttachment attachment) {
        PropertyBag bag = new PropertyBag();
        bag.set(StringDecoder.decode(new byte[]{}), (Object) StringDecoder.decode(new byte[]{}));
        bag.set(StringDecoder.decode(new byte[]{}), (Object) attachment.getDisplayName());
        MapiProperty propData = attachment.getProperty(KnownPropertyList.ATTACH_DATA_BINARY);
        // A missing data property yields null here, and the next step turns that into an empty
        // array, so encodeBytes always receives a non-null array.
        byte[] data = (propData != null) ? TypeHelper.cast(propData.getValue(), byte[].class) : null;
        if (data == null) {
            data = new byte[0];
        }
        bag.set(StringDecoder.decode(new byte[]{}), (Object) ValueConverter.encodeBytes(data));
        MapiProperty displayNameProp = attachment.getProperty(KnownPropertyList.DISPLAY_NAME);
        MapiProperty filenameProp = attachment.getProperty(KnownPropertyList.ATTACH_FILENAME);
        // The display name wins over the filename. When both are absent, the fixed placeholder
        // text below is stored instead.
        MapiProperty nameProp = (displayNameProp != null) ? displayNameProp : filenameProp;
        // The property value is cast to String, so a non-string value throws ClassCastException.
        bag.set(StringDecoder.decode(new byte[]{}), (nameProp != null) ? (Object) ((String) nameProp.getValue()) : "Attachment name hasn't been defined");
        MapiProperty mimeTypeProp = attachment.getProperty(KnownPropertyList.ATTACH_MIME_TAG);
        // The MIME entry is written only when the property exists; otherwise the bag simply lacks
        // that key.
        if (mimeTypeProp != null) {
            bag.set(StringDecoder.decode(new byte[]{}), (Object) (String) mimeTypeProp.getValue());
        }
        return bag.toString();
    }

    /**
     * Copies only the entries present in the bag, then adds fixed defaults for rendering position,
     * access, access level, flags and object type.
     */
    private static MapiAttachment deserializeAttachment(PropertyBag bag) {
        MapiAttachment att = new MapiAttachment();
        String name = "";
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            name = bag.getString(StringDecoder.decode(new byte[]{}));
        }
        // A name that is empty or only whitespace counts as absent, and neither DISPLAY_NAME nor
        // ATTACH_FILENAME is set.
        if (StringHelper.trim(name).length() != 0) {
            att.setProperty(KnownPropertyList.DISPLAY_NAME, bag.getString(StringDecoder.decode(new byte[]{})));
            att.setProperty(KnownPropertyList.ATTACH_FILENAME, bag.getString(StringDecoder.decode(new byte[]{})));
        }
        String mimeType = "";
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            mimeType = bag.getString(StringDecoder.decode(new byte[]{}));
        }
        // As with the name, a blank MIME type leaves ATTACH_MIME_TAG unset.
        if (StringHelper.trim(mimeType).length() != 0) {
            att.setProperty(KnownPropertyList.ATTACH_MIME_TAG, bag.getString(StringDecoder.decode(new byte[]{})));
        }
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            // The size is stored as a boxed Integer read with getInt.
            att.setProperty(KnownPropertyList.ATTACH_SIZE, Integer.valueOf(bag.getInt(StringDecoder.decode(new byte[]{}))));
        }
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            DateTime date = DateTime.parse(bag.getString(StringDecoder.decode(new byte[]{})));
            // Clone stores a copy of the parsed date rather than the parsed instance itself.
            att.setProperty(KnownPropertyList.LAST_MODIFICATION_TIME, date.Clone());
        }
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            // The stored string is turned back into bytes with ValueConverter.decodeBytes.
            byte[] data = ValueConverter.decodeBytes(bag.getString(StringDecoder.decode(new byte[]{})));
            att.setProperty(KnownPropertyList.ATTACH_DATA_BINARY, data);
        }
        // These three values are constants, set the same way for every bag whatever it contains.
        att.setProperty(KnownPropertyList.RENDERING_POSITION, Integer.valueOf(-1));
        att.setProperty(KnownPropertyList.ACCESS, Integer.valueOf(3));
        att.setProperty(KnownPropertyList.ACCESS_LEVEL, Integer.valueOf(1));
        boolean isInline = false;
        if (bag.containsKey(StringDecoder.decode(new byte[]{}))) {
            isInline = bag.getBoolean(StringDecoder.decode(new byte[]{}));
        }
        // An inline entry yields ATTACH_FLAGS 4; a false or missing entry yields 0.
        long attachmentFlags = isInline ? ((long) 4) : (long) 0;
        att.setProperty(KnownPropertyList.ATTACH_FLAGS, Long.valueOf(attachmentFlags));
        // OBJECT_TYPE is always 7, stored as a Long.
        att.setProperty(KnownPropertyList.OBJECT_TYPE, Long.valueOf(7L));
        return att;
    }
}

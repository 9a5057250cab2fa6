/*
 * Models one attachment of a MAPI message as a bag of tagged properties: its constructors fill in
 * defaults, names and content for raw bytes, an embedded message item, a whole MapiMessage or a
 * reference attachment, and the getters then read those tags back. The messageItem set on the
 * attachment is shared context, consulted for inline checks, the embedded offset applied to name
 * lookups, fallback property reads and named-property mapping. The save methods and writeData pick
 * one content source in a fixed order and write it out. Callers must attach messageItem before
 * using the named-property setters.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.files.FileUtil;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.DeferredStreamWriter;
import com.belvovio.parser.internal.c.a.e.internal.streamcopy.StreamUtils;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.DateTime;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.io.FileStream;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.io.OutputStream;

/**
 * Represents an object attached to a MSG document
 */
public class MapiAttachment extends MapiPropertyContainer {
    /**
     * Owning message item, or null; when null, isInline is false, the embedded offset is 0 and
     * property reads get no fallback.
     */
    private MapiMessageItemBase messageItem;
    /**
     * Cached copy of the long file name, returned by getLongFileName when no embedded offset
     * applies; kept in step by setFileName, the MapiMessage constructor and the setProperty
     * override.
     */
    private String longFileName;

    /**
     * When set, this mapping takes precedence over the owning message's mapping in
     * getNamedProperties, resolveNamedProperty and writeMessage.
     */
    protected MapiNamedPropertyMappingStorage namedPropertyMappingStorage;

    /**
     * Creates an empty attachment with no properties; copy uses it and then fills in the fields
     * and properties itself.
     */
    MapiAttachment() {
    }

    MapiAttachment(String itemId, String attachName, byte[] attachData, int count) {
        // Delegates with a null media type, so no media-type property is written.
        this(itemId, attachName, attachData, null, count);
    }

    MapiAttachment(String itemId, String attachName, byte[] attachData, String mediaType, int count) {
        // Builds a byte attachment with format 1, preserveDates false and code page 0, then stores
        // the item id on top.
        this(attachName, attachData, count, 1, false, 0);
        setItemId(itemId);

        // A null or empty media type adds nothing; otherwise it is stored as Unicode bytes under
        // tag 923664415, one above the tag getMimeTag reads.
        if (!StringHelper.isNullOrEmpty(mediaType)) {
            setProperty(
                MapiProperty.createMapiPropertyFromBytes(
                    923664414L + 1,
                    TextEncoding.getUnicode().getBytes(mediaType)));
        }

        // Recomputed after the extra properties above, so the stored total includes them; the same
        // formula ends each init method, e.g. a total size of 120 with the tag absent stores 124.
        setPropertyLong(
            236978179L,
            this.getProperties().containsKey(236978179L) ? (int) getPropertyCount()
                : (int) getPropertyCount() + 4);
    }

    MapiAttachment(String attachName, byte[] attachData, int count, int format, boolean preserveDates, int codePage) {
        // Data variant: the code page is cached before initFromBytes so that any string property
        // written during setup can see it.
        this();
        this.cachedCodePage = codePage;
        initFromBytes(attachName, attachData, count, format, preserveDates);
    }

    MapiAttachment(String attachName, MapiMessageItemBase attachMsg, int count, int format, boolean preserveDates,
            int codePage) {
        this();
        // Embedded-item variant: stores the item but no binary data, so writeData must find object
        // data on the attachment for it to be written.
        this.messageItem = attachMsg;
        this.cachedCodePage = codePage;
        initCommon(attachName, count, format, preserveDates);
    }

    MapiAttachment(String attachName, String attachContentId, byte[] attachData, int count, int format,
            boolean preserveDates) {
        this();
        // Content-id variant: unlike the other constructors it leaves cachedCodePage at whatever
        // the default constructor left.
        initFromBytesWithContentId(attachName, attachContentId, attachData, count, format, preserveDates);
    }

    MapiAttachment(String attachName, MapiMessage attachMsg, int count, int format, boolean preserveDates) {
        this();
        Guard.notNull(attachMsg,
            StringDecoder.decode(new byte[]{}));
        // The long name is cached here because initFromMessage writes the display and short name
        // tags but not the long-name tag.
        this.longFileName = attachName;
        this.cachedCodePage = attachMsg.cachedCodePage;
        initFromMessage(attachName, attachMsg, count, format, preserveDates);
    }

    MapiAttachment(ReferenceAttachment refAttach, int codePage, int count, int format, boolean preserveDates) {
        this();
        // Reference variant: takes only the name from refAttach and sets tag 923074563 to 7, where
        // the byte and embedded-item constructors use 1 and the message constructor uses 5.
        Guard.notNull(refAttach,
            StringDecoder.decode(new byte[]{}));
        this.cachedCodePage = codePage;
        initDefaults(count, format, preserveDates);
        setNames(refAttach.getName(), count, format);
        setPropertyLong(268304387L, 7L);
        setPropertyLong(923074563L, 7L);
    }

    /**
     * Gets the attachment&#39;s item id.
     * 
     * @return
     */
    public String getItemId() {
        // Returns null when the property is absent rather than an empty string.
        MapiProperty itemId = getProperty(KnownPropertyList.OBJECT_URI);
        return itemId != null ? itemId.getString() : null;
    }

    final void setItemId(String itemId) {
        setProperty(KnownPropertyList.OBJECT_URI, itemId);
    }

    /**
     * Gets a value indicating whether this {@link MapiAttachment} is an embedded
     * attachment placed inside the body of the message.
     * 
     * @return
     */
    public boolean isInline() {
        // Without an owning message there is no body type to test against, so the attachment never
        // counts as inline.
        if (messageItem == null) {
            return false;
        }
        return AttachmentHelper.isInline(this, messageItem.getBodyType());
    }

    /**
     * Returns the attachment&#39;s file extension.
     * 
     * @return
     */
    public final String getExtension() {
        // Reads the extension tag that setFileName fills from the last split part, e.g. ".pdf".
        return tryGetPropertyString(922943518L);
    }

    /**
     * Returns the property stream.
     * 
     * @return
     */
    public final MapiPropertyStream getPropertyStream() {
        // Builds a new stream over the live property collection on every call; getContent adds the
        // same kind of stream as its final entry.
        return new MapiAttachmentPropertyStream(
            getProperties());
    }

    /**
     * Returns the attachment&#39;s sub storages
     * 
     * @return
     */
    public final MapiPropertyCollection getSubStorages() {
        return copyQualifyingProperties();
    }

    /**
     * Returns the file name. If an embedded offset applies, it is included
     * in the property tag.
     * 
     * @return
     */
    public final String getFileName() {
        // A positive offset selects the two-argument lookup; 0 covers the cases in
        // getEmbeddedOffset where no offset applies.
        int eo = getEmbeddedOffset();
        if (eo > 0) {
            return tryGetPropertyString(923009054L, eo);
        }
        return tryGetPropertyString(923009054L);
    }

    /**
     * Returns the long file name.
     * 
     * @return
     */
    public final String getLongFileName() {
        int eo = getEmbeddedOffset();
        if (eo > 0) {
            return tryGetPropertyString(923205662L, eo);
        }
        // With no offset the cached field is returned rather than the property, so a long-name tag
        // removed with removeProperty still shows up here.
        return longFileName;
    }

    /**
     * Returns the display name. If MAPI attachments are embedded objects
     * the embedded offset is included in the property tag.
     * 
     * @return
     */
    public final String getDisplayName() {
        int eo = getEmbeddedOffset();
        if (eo > 0) {
            return tryGetPropertyString(805371934L, eo);
        }
        return tryGetPropertyString(805371934L);
    }

    /**
     * Sets the display name.
     * 
     * @param value
     */
    public final void setDisplayName(String value) {
        // Unlike the init methods, which pass the caller's format, the string kind here comes from
        // isStoreUnicodeOk.
        setPropertyString(805371934L, value, isStoreUnicodeOk());
    }

    /**
     * Returns the MIME tag.
     * 
     * @return
     */
    public final String getMimeTag() {
        return tryGetPropertyString(923664414L);
    }

    /**
     * Returns the binary encoded data.
     * 
     * @return
     */
    public final byte[] getBinaryData() {
        // writeData prefers this binary value over any object data.
        return getPropertyBytes(922812674L);
    }

    /**
     * Sets the binary encoded data.
     * 
     * @param value
     * @throws ArgumentNullException
     */
    public final void setBinaryData(byte[] value) {
        // Null is refused; an empty array is accepted and later writes nothing.
        if (value == null) {
            throw new ArgumentNullException(
                StringDecoder.decode(new byte[]{}),
                StringDecoder.decode(new byte[]{}));
        }

        setPropertyBytes(922812674L, value);
    }

    /**
     * Returns the attachment&#39;s properties as a map of named streams.
     * 
     * @return
     */
    public final Object getContent() {
        // Collects one or more named streams per variable-length property, plus the property
        // stream; fixed-length properties get no stream of their own.
        PropertyStreamMap pm = new PropertyStreamMap();
        for (MapiProperty p : (IGenericCollection<MapiProperty>) this.getProperties().getValues()) {
            if (!p.isVariableLength()) {
                continue;
            }
            String name = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[] {
                            p.getTag()
                    });

            // Chooses by the low 16 bits of the tag; only 4354 is split into per-entry streams.
            switch ((int) (p.getTag() & 0xffff)) {
                case 4354:
                    MemoryStream ds = new MemoryStream();
                    try {
                        int num2 = 0;
                        // Each byte[] entry gets its own stream named from the property name and
                        // num2, and an 8-byte record in ds with the entry length in the first 4
                        // bytes and the last 4 left zero; e.g. entries of 10 and 20 bytes give
                        // streams 0 and 1 and a 16-byte ds.
                        for (Object obj2 : p.getMVEntries()) {
                            byte[] data = TypeHelper.tryCast(obj2, byte[].class);
                            // Entries that are not byte arrays are skipped and do not advance
                            // num2, so stream indexes stay contiguous.
                            if (data != null) {
                                byte[] buffer = new byte[8];

                                ArrayCopier.copy(Array.boxing(BitConverter.getBytesInt32(data.length)), 0, Array.boxing(buffer), 0,
                                        4);
                                ds.write(buffer, 0, 8);
                                pm.addStream(StringHelper.format(StringDecoder.decode(new byte[]{}),
                                        new Object[] {
                                                name,
                                                num2
                                        }), new MemoryStream(data));
                                num2++;
                            }
                        }
                        // The length table is copied out with toArray before ds is disposed in the
                        // finally block.
                        pm.addStream(name, new MemoryStream(ds.toArray()));
                    } finally {
                        if (ds != null)
                            ds.dispose();
                    }
                    break;
                default:
                    // Every other variable-length property becomes one stream holding its raw
                    // data.
                    pm.addStream(name, new MemoryStream(p.getData()));
                    break;
            }
        }
        MapiPropertyStream propertyStream = new MapiAttachmentPropertyStream(getProperties());
        pm.addItem(propertyStream.getName(), propertyStream.getContent());
        return pm;
    }

    final String getShortName() {
        // Prefers tag 923926558, which initFromPath fills with the content id.
        String result = tryGetPropertyString(923926558L);

        // fall back to the long file name
        if (StringHelper.isNullOrEmpty(result) && !StringHelper.isNullOrEmpty(this.getLongFileName()))
            result = StringHelper.replace(this.getLongFileName(), " ", "_");

        // When both are empty, a decoded string is joined to a freshly generated GUID, so repeated
        // calls return different names.
        if (StringHelper.isNullOrEmpty(result)) {
            result = StringHelper.concat(new String[]{StringDecoder.decode(new byte[]{}),
                    Guid.newGuid().toString("")});
        }
        return result;
    }

    /**
     * Returns the attachment&#39;s object data.
     * 
     * @return
     */
    public final MapiObjectProperty getObjectData() {
        // Returns null both when tag 922812429 is absent and when it holds a property of another
        // type.
        MapiObjectProperty property = TypeHelper.tryCast(this.properties.get_Item(922812429L),
                MapiObjectProperty.class);

        if (property == null) {
            return null;
        }
        return property;
    }

    final MapiObjectProperty getRequiredObjectData() {
        // Same lookup as getObjectData, but the result goes through Guard.notNull; writeData calls
        // it only after getObjectData returned non-null.
        MapiObjectProperty data = TypeHelper.tryCast(this.properties.get_Item(922812429L),
                MapiObjectProperty.class);

        Guard.notNull(data,
                StringDecoder.decode(new byte[]{}));

        return data;
    }

    final void setNamedPropertyMappingStorage(MapiNamedPropertyMappingStorage value) {
        namedPropertyMappingStorage = value;
    }

    /**
     * Returns the named properties of this attachment.
     * 
     * @return
     */
    public final MapiPropertyCollection getNamedProperties() {
        // Precedence is the attachment's own storage, then the owning message's mapping, then an
        // empty collection.
        if (namedPropertyMappingStorage != null) {
            return this.properties.mapNamedProperties(namedPropertyMappingStorage);
        } else if (messageItem != null) {
            return this.properties.mapNamedProperties(messageItem.getNamedPropertyMapping());
        } else {
            return new MapiPropertyCollection();
        }
    }

    /**
     * Gets a value indicating whether this {@link MapiAttachment} is hidden.
     * 
     * @return
     */
    final boolean isHidden() {
        // A missing tag 2147352587 reads as not hidden.
        MapiProperty property = this.properties.get_Item(2147352587L);
        if (property == null) {
            return false;
        }
        return property.getBoolean();
    }

    /**
     * Saves the current attachment object.
     * 
     * @param filename
     * @throws ArgumentNullException
     */
    public final void save(String filename) {
        if (filename == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // The file stream is disposed in the finally block even when writeData or the metered
        // tracking throws.
        FileStream stream = FileUtil.create(filename);
        try {
            this.writeData(stream);
            if (LicenseState.isMeteredLicense())
                Metered.track(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Saves the current attachment object.
     * 
     * @param stream
     */
    public final void save(OutputStream stream) {
        // The anonymous writer forwards to writeTo, so the stream path tracks metering without
        // passing the stream, unlike the file path above.
        StreamUtils.invokeFlush(new DeferredStreamWriter(stream) {
            @Override
            public void writeTo(Stream s) {
                MapiAttachment.this.writeTo(s);
            }
        });
    }

    void writeTo(Stream stream) {
        if (LicenseState.isMeteredLicense())
            Metered.track();
        this.writeData(stream);
    }

    final void writeData(Stream stream) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Content source order: binary data first, then object data, else an
        // InvalidOperationException.
        if (getBinaryData() != null) {
            // When TextCodec reports a header, the first 128 bytes are skipped, e.g. 1000 bytes of
            // data write 872 bytes starting at offset 128.
            if (TextCodec.hasHeader(getBinaryData())) {
                stream.write(getBinaryData(), 128, getBinaryData().length - 128);
            } else {
                stream.write(getBinaryData(), 0, getBinaryData().length);
            }
        } else if (getObjectData() != null && getRequiredObjectData().getData() != null) {
            // Inner property 3 is used only when its name equals the decoded string; property 5 is
            // tried next on the same condition.
            if (getRequiredObjectData().getProperties().containsKey(3L)
                    && StringDecoder.decode(new byte[]{}).equals(
                            getRequiredObjectData().getProperties().get_Item(3L).getName())) {
                stream.write(getRequiredObjectData().getProperties().get_Item(3L).getData(), 0,
                        getRequiredObjectData().getProperties().get_Item(3L).getData().length);
            } else if (getRequiredObjectData().getProperties().containsKey(5L)
                    && StringDecoder.decode(new byte[]{}).equals(
                            getRequiredObjectData().getProperties().get_Item(5L).getName())) {
                stream.write(getRequiredObjectData().getProperties().get_Item(5L).getData(), 0,
                        getRequiredObjectData().getProperties().get_Item(5L).getData().length);
            } else if (getRequiredObjectData().isOutlookMessage()) {
                writeMessage(this.messageItem, stream);
            } else {
                // Otherwise the object property's raw data is written as is.
                stream.write(getRequiredObjectData().getData(), 0, getRequiredObjectData().getData().length);
            }
        } else {
            throw new InvalidOperationException(
                    StringDecoder.decode(new byte[]{}));
        }
    }

    /**
     * Updates or adds a property and adds it to this attachment.
     * 
     * @param value
     */
    @Override
    public void setProperty(MapiProperty value) {
        // The base class stores the property first, so the lookup below reads the new value.
        super.setProperty(value);
        // Either of the two adjacent long-name tags refreshes the cache, but the read always uses
        // 923205662.
        if (value.getTag() == 923205662L || value.getTag() == 923205663L) {
            this.longFileName = tryGetPropertyString(923205662L);
        }
    }

    /**
     * Removes a specific property from this attachment (if the property
     * exists).
     * 
     * @param tag
     */
    public final void removeProperty(long tag) {
        // Goes straight to the collection, bypassing the setProperty override, so the cached long
        // name is not refreshed.
        this.getProperties().remove(tag);
    }

    @Override
    public PropertyWriter createMapiNode(String key) {
        // Node creation is delegated to the shared MapiNodeFactory instance, keyed by the given
        // string.
        return MapiNodeFactory.getInstance().create(key);
    }

    final void setMessageItem(MapiMessageItemBase value) {
        // Setting a message also replaces the cached code page with the message's; passing null
        // keeps the old code page.
        this.messageItem = value;

        if (this.messageItem != null) {
            this.cachedCodePage = this.messageItem.getCodePage();
        }
    }

    private void writeMessage(MapiMessageItemBase base, Stream stream) {
        // Rebuilds the message from the attachment's object data and applies the mapping chosen by
        // the same precedence as getNamedProperties before writing it.
        MapiMessage message = MapiMessage.fromObjectData(getObjectData(), (Object) null);
        if (namedPropertyMappingStorage != null) {
            message.setNamedPropertyMapping(namedPropertyMappingStorage);
        } else {
            message.setNamedPropertyMapping(base.getNamedPropertyMapping());
        }
        message.writeMsg(stream);
    }

    private void initFromBytes(String attachName, byte[] attachData, int count, int format, boolean preserveDates) {
        // Defaults and names come first, so the content properties and the final size value are
        // written on top of them.
        initDefaults(count, format, preserveDates);
        setNames(attachName, count, format);

        setPropertyLong(268304387L, 7L);
        setPropertyLong(923074563L, 1L);
        // Stored under the tag getBinaryData reads, which makes writeData emit these bytes.
        setPropertyBytes(922812674L, attachData);
        setPropertyLong(
            236978179L,
            this.getProperties().containsKey(236978179L) ? (int) getPropertyCount()
                : (int) getPropertyCount() + 4);
    }

    private void initCommon(String attachName, int count, int format, boolean preserveDates) {
        // Same as initFromBytes but without binary data.
        initDefaults(count, format, preserveDates);
        setNames(attachName, count, format);

        setPropertyLong(268304387L, 7L);
        setPropertyLong(923074563L, 1L);
        setPropertyLong(
            236978179L,
            this.getProperties().containsKey(236978179L) ? (int) getPropertyCount()
                : (int) getPropertyCount() + 4);
    }

    private void initFromBytesWithContentId(String attachName, String attachContentId, byte[] attachData, int count,
                                            int format, boolean preserveDates) {
        // initFromPath stands in for initDefaults and setNames here, writing the display name and
        // content id itself.
        initFromPath(attachName, attachContentId, count, format, preserveDates);

        setPropertyLong(268304387L, 7L);
        setPropertyLong(923074563L, 1L);
        setPropertyBytes(922812674L, attachData);
        setPropertyLong(
            236978179L,
            this.getProperties().containsKey(236978179L) ? (int) getPropertyCount()
                : (int) getPropertyCount() + 4);
    }

    final int getPropertyCount() {
        // Returns the collection's total size, not the number of properties; the init methods
        // store it under tag 236978179.
        return getProperties().getTotalSize();
    }

    private void initFromMessage(String attachName, MapiMessage attachMsg, int count, int format,
            boolean preserveDates) {
        // Shares the defaults with the other paths but uses 5 for tag 923074563.
        initDefaults(count, format, preserveDates);

        setPropertyLong(268304387L, 7L);
        setPropertyLong(923074563L, 5L);

        if (attachName != null) {
            String name = null;
            // A name with the decoded suffix loses its last four characters and gets the extension
            // tag set; other names are used unchanged for both the display and short name tags.
            if (StringHelper.endsWith(attachName, StringDecoder.decode(new byte[]{}))) {
                name = StringHelper.substring(attachName, 0, attachName.length() - 4);

                setPropertyString(
                    922943518L,
                    StringDecoder.decode(new byte[]{}),
                    format);
            } else {
                name = attachName;
            }

            setPropertyString(805371934L, name, format);
            setPropertyString(923009054L, name, format);
        }

        // The embedded message is serialized once; its byte length goes to tag 236978179 and its
        // bytes become the object property's raw data.
        MemoryStream p = new MemoryStream();
        attachMsg.writeMsg(p);

        setProperty(MapiProperty.createMapiPropertyFromLong(236978179L, p.getLength()));

        MapiObjectProperty op = new MapiObjectProperty(922812429L);
        op.setRawData(p.toArray());
        // Named properties are copied only when the source message's named-property map has their
        // tag; all others are always copied.
        for (MapiProperty mp : (IGenericCollection<MapiProperty>) attachMsg.getProperties().getValues()) {
            if ((mp.isNamed()) && (!attachMsg.getNamedProperties().containsKey(mp.getTag()))) {
                continue;
            }
            op.getProperties().add(mp.getTag(), mp);
        }

        // Marking the format as Outlook message makes writeData take the writeMessage branch for
        // this attachment.
        op.setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
        setProperty(op);
    }

    private void initFromPath(String attachName, String attachContentId, int count, int format,
            boolean preserveDates) {
        // Writes a subset of initDefaults' values; tag 924057603 is not set on this path.
        setPropertyLong(237043715L, count); // e21 0003
        setPropertyLong(267649027L, 2L);
        setPropertyLong(267845635L, 0L);

        setPropertyLong(923467779L, 4294967295L);

        setProperty(MapiProperty.createMapiPropertyFromLong(2147090435L, 0L, 0L));
        setProperty(MapiProperty.createMapiPropertyFromLong(2147287043L, 0L, 0L));

        // The record key is derived from count, so attachments built with different counts get
        // different keys.
        setPropertyBytes(267976962L, AttachmentHelper.createRecordKey(count));
        // Unlike setNames, the display name is written even when attachName is null or empty.
        setPropertyString(805371934L, attachName, format);

        // An empty byte array is stored under tag 922878210, which no other init path sets.
        setPropertyBytes(922878210L, new byte[0]);
        if (preserveDates) {
        } else {
            // Each timestamp gets its own clone of the current time; preserveDates leaves all four
            // tags unset.
            setPropertyDateTime(805765184L, DateTime.getNow().Clone());
            setPropertyDateTime(805830720L, DateTime.getNow().Clone());
            setPropertyDateTime(2147156032L, DateTime.getNow().Clone());
            setPropertyDateTime(2147221568L, DateTime.getNow().Clone());

        }

        // Format 1 selects 265849 and any other format 134777.
        setPropertyLong(873267203L, format == 1 ? 265849 : 134777);

        // getShortName returns this content id for attachments built this way.
        setPropertyString(923926558L, attachContentId, format);
        if (!StringHelper.isNullOrEmpty(attachName)) {
            // The short name tag 923009054 is not written here, only the long-name tag, and only
            // for a non-empty name.
            setPropertyString(923205662L, attachName, format);
        }
    }

    private void initDefaults(int count, int format, boolean preserveDates) {
        // Shared by the byte, embedded-item, message and reference constructors.
        setPropertyLong(237043715L, count);
        setPropertyLong(267649027L, 2L);
        setPropertyLong(267845635L, 0L);
        setPropertyLong(923467779L, 4294967295L);
        // Created through the three-argument factory, as are the two properties after it.
        setProperty(MapiProperty.createMapiPropertyFromLong(924057603L, 0L, 6L));
        setProperty(MapiProperty.createMapiPropertyFromLong(2147090435L, 0L, 0L));
        setProperty(MapiProperty.createMapiPropertyFromLong(2147287043L, 0L, 0L));

        setPropertyBytes(267976962L, AttachmentHelper.createRecordKey(count));

        // preserveDates skips all four timestamps, leaving them unset rather than zero.
        if (preserveDates) {
        } else {
            setPropertyDateTime(805765184L, DateTime.getNow().Clone());
            setPropertyDateTime(805830720L, DateTime.getNow().Clone());
            setPropertyDateTime(2147156032L, DateTime.getNow().Clone());
            setPropertyDateTime(2147221568L, DateTime.getNow().Clone());
        }

        // Same format rule as initFromPath: 1 selects 265849, anything else 134777.
        setPropertyLong(873267203L, format == 1 ? 265849 : 134777);
    }

    private void setNames(String attachName, int count, int format) {
        // The display name is written only for a non-null name that differs from the decoded
        // string.
        if (attachName != null && !StringDecoder.decode(new byte[]{}).equals(attachName)) {
            setPropertyString(805371934L, attachName, format);
        }

        // A null name becomes a formatted default built from count + 1, e.g. count 2 formats the
        // number 3.
        if (attachName == null) {
            attachName = StringHelper.format(StringDecoder.decode(new byte[]{}),
                    new Object[] {
                            count + 1
                    });
        }

        // A name equal to the decoded string sets both file name tags to that string and skips
        // splitting.
        if (StringDecoder.decode(new byte[]{})
                .equals(attachName)) {
            setPropertyString(923009054L, StringDecoder.decode(new byte[]{}), format);
            setPropertyString(923205662L, StringDecoder.decode(new byte[]{}), format);

        } else {
            this.setFileName(attachName, format);
        }
    }

    private void setFileName(String name, int format) {
        // The last split part is treated as the extension even when there is only one part.
        String[] parts = StringHelper.split(name, new char[]{});
        String fileExtension = parts[parts.length - 1];

        String shortName = null;

        // short names are limited to 12 characters, keeping the extension where possible
        if (name.length() > 12) {
            // An extension of 1 to 11 characters is kept: e.g. "quarterly_report.pdf" with last
            // part "pdf" keeps 12 - 3 - 1 = 8 characters, giving "quarterl.pdf".
            if (fileExtension.length() > 0 && fileExtension.length() < 12) {
                shortName =
                        StringHelper.concat(
                                new String[] {
                                        StringHelper.substring(name, 0, 12 - fileExtension.length() - 1), ".",
                                        fileExtension });
            } else {
                // An empty extension or one of 12 or more characters gets a plain cut to the first
                // 12 characters.
                shortName = StringHelper.substring(name, 0, 12);
            }
        } else {
            shortName = name;
        }

        this.longFileName = name;

        setPropertyString(923009054L, shortName, format);
        setPropertyString(923205662L, this.longFileName, format);

        // The extension tag is set only when the split produced more than one part, so a name with
        // no separator gets none.
        if (parts.length > 1 && fileExtension.length() > 0) {
            setPropertyString(922943518L, StringHelper.concat(new String[] { ".", fileExtension }), format);
        }
    }

    final MapiAttachment copy() {
        // The copy shares the same messageItem and takes the cached long name and copied
        // properties; namedPropertyMappingStorage and cachedCodePage are not carried over.
        MapiAttachment result = new MapiAttachment();
        result.messageItem = this.messageItem;
        result.longFileName = this.longFileName;
        this.getProperties().copyPropertiesTo(result.getProperties());
        return result;
    }

    final MemoryStream toMemoryStream() {
        // The caller owns and must dispose the returned stream.
        MemoryStream stream = new MemoryStream();
        this.writeData(stream);
        return stream;
    }

    final MapiMessage toMessage() {
        MemoryStream stream = new MemoryStream();
        try {
            // Writes whatever content source writeData selects and parses it as a message; the
            // stream is disposed once parsing returns or throws.
            this.writeData(stream);
            return MapiMessage.fromStream(stream);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    /**
     * Gets the property.
     * 
     * @param pd
     * @return
     */
    @Override
    public MapiProperty getProperty(PropertyDescriptor pd) {
        // A property stored on the attachment wins; otherwise the lookup falls back to the owning
        // message, if there is one.
        MapiProperty property = this.getProperties().getProperty(pd);
        if (property != null) {
            return property;
        }
        if (this.messageItem == null) {
            return null;
        }
        return this.messageItem.getProperty(pd);
    }

    @Override
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] outNamedProperty) {
        // Same precedence as getNamedProperties, ending at the base class resolver when neither
        // mapping source is present.
        if (namedPropertyMappingStorage != null) {
            return namedPropertyMappingStorage.resolveNamedProperty(property, outNamedProperty);
        }
        if (this.messageItem != null) {
            return this.messageItem.resolveNamedProperty(property, outNamedProperty);
        }
        return super.resolveNamedProperty(property, outNamedProperty);
    }

    /**
     * Sets the property.
     * 
     * @param pd
     * @param value
     */
    @Override
    public void setProperty(PropertyDescriptor pd, Object value) {
        // The value is serialized once up front; each branch below stores the same bytes.
        byte[] data = PropertyDescriptor.serializeValue(pd, value);
        PidLidPropertyDescriptor pidLidipropertyDescriptor = TypeHelper.tryCast(pd, PidLidPropertyDescriptor.class);
        // Both named descriptor kinds store through the owning message, passing this attachment,
        // so messageItem must be set before this is called.
        if ((pidLidipropertyDescriptor) != null) {
            this.messageItem.setNamedProperty(this, (pidLidipropertyDescriptor).getDataType(), data,
                (pidLidipropertyDescriptor).getLongId(), (pidLidipropertyDescriptor).getPropertySet()
                    .getGuid());
        } else if (TypeHelper.isInstanceOf(pd, PidNamePropertyDescriptor.class)) {
            PidNamePropertyDescriptor namePropertyDescriptor = (PidNamePropertyDescriptor) pd;
            this.messageItem.setNamedProperty(this, namePropertyDescriptor.getDataType(),
                data, namePropertyDescriptor.getName(), namePropertyDescriptor.getPropertySet().getGuid());
        } else if (TypeHelper.isInstanceOf(pd, PidTagPropertyDescriptor.class)) {
            PidTagPropertyDescriptor tagPD = (PidTagPropertyDescriptor) pd;
            // Any existing tag is removed before the new property is stored through the
            // setProperty override, which also refreshes the cached long name when needed.
            if (getProperties().containsKey(tagPD.getTag()))
                getProperties().remove(tagPD.getTag());
            setProperty(MapiProperty.createMapiPropertyFromBytes(tagPD.getTag(), data));
        }
    }

    /**
     * Returns 0 with no owning message, when AttachmentHelper says the message skips the offset,
     * or when its body type is not 0; otherwise the value comes from AttachmentHelper.
     */
    private int getEmbeddedOffset() {
        if (messageItem == null) {
            return 0;
        }
        if (AttachmentHelper.skipsEmbeddedOffset(messageItem) || messageItem.getBodyType() != 0) {
            return 0;
        }
        return AttachmentHelper.getEmbeddedOffset(messageItem);
    }
}

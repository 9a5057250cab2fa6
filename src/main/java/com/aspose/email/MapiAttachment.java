/*
 * Models one attachment of a message as a property container: the constructors fill standard
 * properties for plain file data, content-id data, reference and embedded-message attachments, and
 * the getters read names, data and object content back out. String lookups can be decoded with the
 * parent item's code page, and any property or named-property lookup that misses here falls back
 * to the parent item. Writing goes through writeData, which chooses between raw binary data, a
 * named sub-stream of the object data, a re-serialized embedded message or the raw object bytes.
 * The parent link, the cached long file name and the named-property mapping storage are the state
 * the methods share.
 */
package com.aspose.email;

import com.belvovio.parser.internal.shaded.mail.runtime.internals.text.TextEncoding;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.helpers.ArrayHelper;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.helpers.ClassId;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.helpers.StringHelper;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.streams.StreamCallback;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.streams.StreamWriter;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.files.FileHelper;
import com.belvovio.parser.internal.shaded.mail.runtime.internals.lang.Operators;
import com.belvovio.parser.internal.shaded.mail.runtime.system.collections.generic.GenericEnumerable;
import com.belvovio.parser.internal.shaded.mail.runtime.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.shaded.mail.runtime.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.mail.runtime.system.BinaryWriter;
import com.belvovio.parser.internal.shaded.mail.runtime.system.DateTime;
import com.belvovio.parser.internal.shaded.mail.runtime.system.Guid;
import com.belvovio.parser.internal.shaded.mail.runtime.system.io.FileStreamHandle;
import com.belvovio.parser.internal.shaded.mail.runtime.system.io.MemoryStream;
import com.belvovio.parser.internal.shaded.mail.runtime.system.io.StreamWrapper;

import java.io.OutputStream;

/**
 
 <p>Represents a file stored in message file.</p>*/
public class MapiAttachment extends MapiPropertyContainer {
    /**
     * Cached copy of the long file name; setFileName and setProperty keep it updated, and
     * getLongFileName returns it when no code page applies.
     */
    private String longFileName;
    /**
     * Parent message used for inline checks, code-page lookups, property fallback and
     * named-property resolution; null for a detached attachment.
     */
    private MapiMessageItemBase parentItem;
    /**
     * When set, takes precedence over the parent's mapping in getNamedProperties,
     * resolveNamedProperty and writeEmbeddedMessage.
     */
    protected MapiNamedPropertyMappingStorage namedPropertyMappingStorage;

    MapiAttachment() {
    }

    MapiAttachment(String itemId, String attachName, byte[] attachData, int count) {
        // Delegates with a null media type, so no media-type property is written.
        this(itemId, attachName, attachData, null, count);
    }

    MapiAttachment(String itemId, String attachName, byte[] attachData, String mediaType, int count) {
        // Chains to the binary constructor with format 1, preserveDates false and code page 0,
        // then adds the item id and media type on top.
        this(attachName, attachData, count, 1, false, 0);

        this.setItemId(itemId);
        if (!StringHelper.isNullOrEmpty(mediaType)) {
            // The media type is stored as Unicode bytes under tag 923664414L + 1, that is
            // 923664415L.
            this.setProperty(MapiProperty
                    .createMapiPropertyFromBytes(923664414L + 1, TextEncoding.getUnicode().getBytes(mediaType)));
        }

        // Property 236978179L was already set by initBinaryAttachment, so here the recomputed size
        // is stored without the extra 4, picking up the item id and media type just added.
        this.setPropertyLong(236978179L,
                this.getProperties().containsKey(236978179L) ? getAttachSize() : getAttachSize() + 4);
    }

    MapiAttachment(String attachName, byte[] attachData, int count, int format, boolean preserveDates,
            int codePage) {
        this();
        // The code page must be cached before init runs, because the init methods write string
        // properties that depend on it.
        this.cachedCodePage = codePage;
        this.initBinaryAttachment(attachName, attachData, count, format, preserveDates);
    }

    MapiAttachment(String attachName, MapiMessageItemBase attachMsg, int count, int format,
            boolean preserveDates, int codePage) {
        this();
        // Parent is assigned before init so later string lookups can use its code page; unlike the
        // binary constructor, no data property is written here.
        parentItem = attachMsg;
        this.cachedCodePage = codePage;
        this.initFileAttachment(attachName, count, format, preserveDates);
    }

    MapiAttachment(String attachName, String attachContentId, byte[] attachData, int count, int format,
            boolean preserveDates) {
        this();
        this.initContentIdAttachment(attachName, attachContentId, attachData, count, format, preserveDates);
    }

    MapiAttachment(String attachName, MapiMessage attachMsg, int count, int format, boolean preserveDates) {
        this();
        // The cached code page is copied from the embedded message, so its strings use the same
        // encoding.
        ArgumentGuard.notNull(attachMsg, ByteStringDecoder.decode(new byte[] {}));
        // Sets the cached long name directly, because initEmbeddedMessage writes only display name
        // and file name, not the long file name.
        longFileName = attachName;
        this.cachedCodePage = attachMsg.cachedCodePage;
        this.initEmbeddedMessage(attachName, attachMsg, count, format, preserveDates);
    }

    MapiAttachment(ReferenceAttachment refAttach, int codePage, int count, int format,
            boolean preserveDates) {
        this();
        ArgumentGuard.notNull(refAttach,
                ByteStringDecoder.decode(new byte[] {}));
        this.cachedCodePage = codePage;
        // Same setup as a file attachment but property 923074563L is 7 here, where file
        // attachments use 1 and embedded messages use 5.
        this.initCommonProperties(count, format, preserveDates);
        this.setFileNames(refAttach.getName(), count, format);
        this.setPropertyLong(268304387L, 7L);
        this.setPropertyLong(923074563L, 7L);
    }

    /**
     * Gets the item id of this MSG attachment.
     * 
     * @return The ID of the item.
     */
    public String getItemId() {
        // Looks up OBJECT_URI through getProperty(PropertyDescriptor), so a missing id here can be
        // answered by the parent item.
        MapiProperty prop = this.getProperty(KnownPropertyList.OBJECT_URI);
        return prop != null ? prop.getString() : null;
    }

    final void setItemId(String value) {
        this.setProperty(KnownPropertyList.OBJECT_URI, value);
    }

    /**
     * Determines whether the attachment is inline or attachment.
     */
    public boolean isInline() {
        // Without a parent there is no body type to judge against, so a detached attachment is
        // never inline.
        if (parentItem == null) {
            return false;
        }
        return AttachmentHelper.isInline(this, parentItem.getBodyType());
    }

    /**
     * Gets the filename extension of the attachment.
     */
    public final String getExtension() {
        return this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_EXTENSION);
    }

    /**
     * Provides access to attachment properties.
     */
    public final MapiPropertyStream getPropertyStream() {
        return new MapiAttachmentPropertyStream(this.getProperties());
    }

    /**
     * Provides access to child storages collection.
     */
    public final MapiPropertyCollection getSubStorages() {
        return this.filterProperties();
    }

    /**
     * Gets the filename of the attached file.
     */
    public final String getFileName() {
        // A positive value is a code page for decoding 8-bit strings, passed through to the
        // lookup; zero means the default lookup.
        final int h = this.getAttachmentPosition();
        if (h > 0) {
            return this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_FILENAME, h);
        }
        return this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_FILENAME);
    }

    /**
     * Gets the long filename of the attached file.
     */
    public final String getLongFileName() {
        final int h = this.getAttachmentPosition();
        if (h > 0) {
            return this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_LONG_FILENAME, h);
        }
        // Unlike the other name getters, the default path returns the cached field rather than
        // reading the property.
        return longFileName;
    }

    /**
     * Gets the attachment display name.
     */
    public final String getDisplayName() {
        final int h = this.getAttachmentPosition();
        if (h > 0) {
            return this.tryGetPropertyString(MapiPropertyTag.PR_DISPLAY_NAME, h);
        }
        return this.tryGetPropertyString(MapiPropertyTag.PR_DISPLAY_NAME);
    }

    /**
     * Sets the attachment display name.
     */
    public final void setDisplayName(String value) {
        // Encoding is chosen by isStoreUnicodeOk, while the init methods pass a bodyType instead.
        this.setPropertyString(MapiPropertyTag.PR_DISPLAY_NAME, value, this.isStoreUnicodeOk());
    }

    /**
     * Gets the MIME type of the attachment.
     */
    public final String getMimeTag() {
        return this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_MIME_TAG);
    }

    /**
     * Gets binary data of an attachment.
     */
    public final byte[] getBinaryData() {
        return this.getPropertyBytes(MapiPropertyTag.PR_ATTACH_DATA_BIN);
    }

    /**
     * Sets binary data of an attachment.
     */
    public final void setBinaryData(byte[] value) {
        // Null is rejected before storing, so PR_ATTACH_DATA_BIN is never set to null through this
        // setter.
        if (value == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}),
                    ByteStringDecoder.decode(new byte[] {}));
        }
        this.setPropertyData(MapiPropertyTag.PR_ATTACH_DATA_BIN, value);
    }

    /**
     * Gets binary data of an attachment as structured OLE storage.
     */
    public final Object getContent() {
        final PropertyBag storage = new PropertyBag();

        // Builds a storage tree: each variable-length property becomes a stream named from its
        // tag, and the property stream is added last.
        for (MapiProperty i : (GenericEnumerable<MapiProperty>) this.getProperties().getValues()) {
            // Fixed-length properties are skipped here; they reach the output only through the
            // property stream added at the end.
            if (!i.isVariableLength()) {
                continue;
            }

            final String keyTemplate = ByteStringDecoder.decode(new byte[] {});
            final String key = StringHelper.format(keyTemplate, new Object[] {Long.valueOf(i.getTag())});
            // The low 16 bits of the tag give the property type, which picks the stream layout.
            switch ((int) (i.getTag() & 0xFFFFL)) {
                // multi-valued binary: each entry is a separate stream, plus a stream of entry lengths
                case 4354:
                    {
                        MemoryStream stream = new MemoryStream();
                        try {
                            // Counts only entries that are byte arrays, so non-binary or null
                            // entries leave no gap in the numbering.
                            int position = 0;
                            for (Object entry : i.getMVEntries()) {
                                final byte[] data = Operators.as(entry, byte[].class);
                                if (data != null) {
                                    // Each entry gets an 8-byte length record: the 4 bytes of the
                                    // length followed by 4 zero bytes. Two entries of 10 and 3
                                    // bytes give a 16-byte length stream plus streams numbered 0
                                    // and 1.
                                    final byte[] dataLength = new byte[8];
                                    ArrayHelper.copy(Guid.wrap(BinaryWriter.getBytes(data.length)), 0,
                                            Guid.wrap(dataLength), 0, 4);
                                    stream.write(dataLength, 0, dataLength.length);
                                    storage.addStream(StringHelper.format(ByteStringDecoder.decode(new byte[] {}),
                                                    new Object[] {key, Integer.valueOf(position)}),
                                            new MemoryStream(data));

                                    position++;
                                }
                            }

                            // The stream under the plain key holds the concatenated length
                            // records, not the data itself.
                            storage.addStream(key, new MemoryStream(stream.toArray()));
                        } finally {
                            if (stream != null) {
                                // Only the scratch buffer is disposed; the streams already added
                                // to storage were built from copied arrays.
                                stream.dispose();
                            }
                        }
                        continue;
                    }

                default:
                    storage.addStream(key, new MemoryStream(i.getData()));
                    continue;
            }
        }

        // Property values go in last as a single item, after all variable-length streams.
        MapiPropertyStream propertyStream = new MapiAttachmentPropertyStream(this.getProperties());
        storage.addItem(propertyStream.getName(), propertyStream.getContent());
        return storage;
    }

    final String getFallbackFileName() {
        // First choice is property 923926558L, the tag initReferenceAttachment fills with the
        // content id.
        String value = this.tryGetPropertyString(923926558L);
        //Get filename from Long filename
        if (StringHelper.isNullOrEmpty(value) && !StringHelper.isNullOrEmpty(this.getLongFileName())) {
            // Spaces become underscores, so a long name of "my file.txt" yields "my_file.txt".
            value = StringHelper.replace(this.getLongFileName(), " ", "_");
        }
        if (StringHelper.isNullOrEmpty(value)) {
            // Last resort is a fresh class id, so two calls in this case give different names.
            ClassId blobClsid = ClassId.newClassId();
            value = StringHelper.concat(
                    new String[] {ByteStringDecoder.decode(new byte[] {}),
                            blobClsid.toFormattedString("")});
        }

        return value;
    }

    /**
     * Gets donor message if attachment is an embedded message.
     * 
     * @return Embedded message content base in case of embedded message. NULL in case of simple file attachment.
     */
    public final MapiObjectProperty getObjectData() {
        // Returns null when PR_ATTACH_DATA_OBJ is missing or is not an object property.
        MapiObjectProperty embeddedContent = Operators
                .as(this.propertyCollection.get_Item(MapiPropertyTag.PR_ATTACH_DATA_OBJ), MapiObjectProperty.class);
        if (embeddedContent == null) {
            return null;
        } else {
            return embeddedContent;
        }
    }

    /**
     * Gets the embedded object data, which must be present.
     */
    final MapiObjectProperty getRequiredObjectData() {
        MapiObjectProperty embeddedContent = Operators
                .as(this.propertyCollection.get_Item(MapiPropertyTag.PR_ATTACH_DATA_OBJ), MapiObjectProperty.class);
        // Unlike getObjectData, a missing or non-object value is passed to ArgumentGuard.notNull
        // instead of returned as null.
        ArgumentGuard.notNull(embeddedContent,
                ByteStringDecoder.decode(new byte[] {}));
        return embeddedContent;
    }

    final void setNamedPropertyMappingStorage(MapiNamedPropertyMappingStorage value) {
        this.namedPropertyMappingStorage = value;
    }

    /**
     * Gets named properties of attachment.
     */
    public final MapiPropertyCollection getNamedProperties() {
        // Own mapping storage wins over the parent's; with neither, an empty collection is
        // returned.
        if (namedPropertyMappingStorage != null) {
            return propertyCollection.selectNamedProperties(namedPropertyMappingStorage);
        }
        if (parentItem != null) {
            return propertyCollection.selectNamedProperties(parentItem.getNamedPropertyMapping());
        }

        return new MapiPropertyCollection();
    }

    final boolean isHidden() {
        // A missing flag counts as not hidden.
        MapiProperty property = propertyCollection.get_Item(MapiPropertyTag.PR_ATTACHMENT_HIDDEN);
        if (property == null) {
            return false;
        }
        return property.getBoolean();
    }

    /**
     * Saves an attachment to local file system.
     * 
     * @param fileName The name of the file.
     */
    public final void save(String fileName) {
        if (fileName == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        }
        // The file stream is disposed in the finally block even if writing or metering throws.
        FileStreamHandle stream = FileHelper.create(fileName);
        try {
            this.writeData(stream);
            // Metered licensing reports the bytes of the written stream here, while the
            // OutputStream overload reports a single consumption in writeAttachment.
            if (LicenseState.isMetered()) {
                Metered.reportStreamConsumption(stream);
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Saves an attachment to stream.
     */
    public final void save(final OutputStream stream) {
        StreamWriter.run(new StreamCallback(stream) {

            @Override
            public void execute(StreamWrapper extStream) {
                // The callback bridges the plain OutputStream to the StreamWrapper that writeData
                // expects.
                MapiAttachment.this.writeAttachment(extStream);
            }
        });
    }

    void writeAttachment(StreamWrapper stream) {
        if (LicenseState.isMetered()) {
            Metered.reportSingleConsumption();
        }
        writeData(stream);
    }

    final void writeData(StreamWrapper stream) {
        if (stream == null) {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
        } else {
            // Binary data takes priority; object data is looked at only when PR_ATTACH_DATA_BIN is
            // missing.
            if (this.getBinaryData() != null) {
                // When the data starts with a header block, the first 128 bytes are skipped, so a
                // 1000-byte array writes 872 bytes.
                if (HtmlBodyFormatter.hasHeaderBlock(this.getBinaryData())) {
                    stream.write(this.getBinaryData(), 128, this.getBinaryData().length - 128);
                } else {
                    stream.write(this.getBinaryData(), 0, this.getBinaryData().length);
                }

            } else if (this.getObjectData() == null || this.getRequiredObjectData().getData() == null) {
                // Neither binary data nor object bytes are present, so there is nothing to write.
                throw new InvalidOperationException(
                        ByteStringDecoder.decode(new byte[] {}));
            } else if (this.getRequiredObjectData().getProperties()
                    .containsKey(3L)
                    && ByteStringDecoder.decode(new byte[] {})
                            .equals(this.getRequiredObjectData().getProperties()
                                    .get_Item(3L).getName())) {
                stream.write(this.getRequiredObjectData().getProperties().get_Item(3L)
                        .getData(), 0,
                        this.getRequiredObjectData().getProperties().get_Item(3L)
                                .getData().length);
            } else if (this.getRequiredObjectData().getProperties().containsKey(5L)
                    && ByteStringDecoder.decode(new byte[] {})
                            .equals(this.getRequiredObjectData().getProperties().get_Item(5L)
                                    .getName())) {
                stream.write(this.getRequiredObjectData().getProperties().get_Item(5L).getData(),
                        0, this.getRequiredObjectData().getProperties().get_Item(5L).getData().length);
            } else if (this.getRequiredObjectData().isOutlookMessage()) {
                // Embedded messages are re-serialized instead of copied raw so the named-property
                // mapping can be attached first.
                this.writeEmbeddedMessage(parentItem, stream);
            } else {
                // Any other object content is written byte for byte.
                stream.write(this.getRequiredObjectData().getData(), 0,
                        this.getRequiredObjectData().getData().length);
            }
        }

    }

    /**
     * <p>Adds property to the current container.</p>
     * 
     * @param prop The property to add. MUST NOT be NULL.
     */
    @Override
    public void setProperty(MapiProperty prop) {
        // The base store happens first so the cache refresh below reads the new value.
        super.setProperty(prop);
        //Right after any set operation for the long filename of an attachment check whether we need to update cached one
        if (prop.getTag() == MapiPropertyTag.PR_ATTACH_LONG_FILENAME
                || prop.getTag() == MapiPropertyTag.PR_ATTACH_LONG_FILENAME_W) {
            longFileName = this.tryGetPropertyString(MapiPropertyTag.PR_ATTACH_LONG_FILENAME);
        }
    }

    /**
     * <p>Removes property from current container.</p>
     * 
     * @param tag The tag of the property to be removed.
     */
    public final void removeProperty(long tag) {
        // Works on the raw collection only; the cached long file name is not touched.
        this.getProperties().remove(tag);
    }

    @Override
    public StorageContainer createMapiNode(String path) {
        return ContainerFactory.getInstance().createNode(path);
    }

    final void setParentItem(MapiMessageItemBase value) {
        parentItem = value;
        //String properties use the parent item's code page
        if (parentItem != null) {
            // Taking the parent's code page keeps later string writes and reads consistent with
            // it.
            this.cachedCodePage = parentItem.getCodePage();
        }
    }

    private void writeEmbeddedMessage(MapiMessageItemBase parentItem, StreamWrapper stream) {
        // Re-parses the stored object property into a message each time, so writing does not
        // change this attachment's data.
        MapiMessage embeddedMessage = MapiMessage.fromObjectProperty(this.getObjectData(), (Object) null);
        if (namedPropertyMappingStorage != null) {
            embeddedMessage.setNamedPropertyMapping(namedPropertyMappingStorage);
        } else {
            // Falls back to the parent's mapping, which needs a non-null parent when no own
            // storage is set.
            embeddedMessage.setNamedPropertyMapping(parentItem.getNamedPropertyMapping());
        }

        // The parameter shadows the field of the same name; callers pass the field.
        embeddedMessage.writeMsg(stream);
    }

    private void initBinaryAttachment(String attachName, byte[] attachData, int cachedCodePage, int bodyType,
            boolean fromRtf) {
        // The parameters arrive named cachedCodePage, bodyType and fromRtf but receive the
        // constructor's count, format and preserveDates values.
        this.initCommonProperties(cachedCodePage, bodyType, fromRtf);
        this.setFileNames(attachName, cachedCodePage, bodyType);
        this.setPropertyLong(268304387L, 7L);
        // 1 is the value for the file attacment type
        this.setPropertyLong(923074563L, 1L);
        // Data is stored before the size so the size calculation counts it.
        this.setPropertyData(MapiPropertyTag.PR_ATTACH_DATA_BIN, attachData);
        // With property 236978179L still absent, 4 is added: a computed size of 200 stores 204. If
        // present, the size is stored as is.
        this.setPropertyLong(236978179L,
                this.getProperties().containsKey(236978179L) ? getAttachSize() : getAttachSize() + 4);
    }

    private void initFileAttachment(String attachName, int cachedCodePage, int bodyType, boolean fromRtf) {
        // Same as initBinaryAttachment but without data; content is expected to come from
        // elsewhere, such as the parent item.
        this.initCommonProperties(cachedCodePage, bodyType, fromRtf);
        this.setFileNames(attachName, cachedCodePage, bodyType);
        this.setPropertyLong(268304387L, 7L);
        // 1 is the value for the file attacment type
        this.setPropertyLong(923074563L, 1L);
        this.setPropertyLong(236978179L,
                this.getProperties().containsKey(236978179L) ? getAttachSize() : getAttachSize() + 4);
    }

    private void initContentIdAttachment(String attachName, String attachContentId, byte[] attachData, int codePage,
            int bodyType, boolean fromRtf) {
        // Reference setup replaces initCommonProperties and setFileNames, so names come from
        // attachName directly and no short name is derived.
        this.initReferenceAttachment(attachName, attachContentId, codePage, bodyType, fromRtf);

        this.setPropertyLong(268304387L, 7L);
        // 1 is the value for the file attacment type
        this.setPropertyLong(923074563L, 1L);
        this.setPropertyData(MapiPropertyTag.PR_ATTACH_DATA_BIN, attachData);
        // Add after the attach data
        this.setPropertyLong(236978179L,
                this.getProperties().containsKey(236978179L) ? getAttachSize() : getAttachSize() + 4);
    }

    /**
     * Derived from the whole property collection, so its value changes as properties are added.
     */
    final int getAttachSize() {
        return this.getProperties().calculateSize();
    }

    private void initEmbeddedMessage(String attachName, MapiMessage attachMsg, int codePage, int bodyType,
            boolean fromRtf) {
        // No long file name or setFileNames call here; the constructor sets the cached long name
        // itself.
        this.initCommonProperties(codePage, bodyType, fromRtf);
        this.setPropertyLong(268304387L, 7L);
        this.setPropertyLong(923074563L, 5L);
        if (attachName != null) {
            String attName;
            // A name ending in the decoded 4-character suffix loses those 4 characters, so a
            // 10-character name becomes 6 characters, and the extension property is set.
            if (StringHelper.endsWith(attachName, ByteStringDecoder.decode(new byte[] {}))) {
                attName = StringHelper.substring(attachName, 0, attachName.length() - 4);
                this.setPropertyString(MapiPropertyTag.PR_ATTACH_EXTENSION, ByteStringDecoder.decode(new byte[] {}),
                        bodyType);
            } else {
                attName = attachName;
            }
            this.setPropertyString(MapiPropertyTag.PR_DISPLAY_NAME, attName, bodyType);
            this.setPropertyString(MapiPropertyTag.PR_ATTACH_FILENAME, attName, bodyType);
        }
        MemoryStream memStream = new MemoryStream();
        // The message is serialized once; the bytes set both the size and the object content.
        attachMsg.writeMsg(memStream);

        // Size here is the serialized message length, not getAttachSize as for file attachments.
        this.setProperty(
                MapiProperty.createMapiPropertyFromLong(236978179L, memStream.getLength()));
        MapiObjectProperty embeddedContent = new MapiObjectProperty(MapiPropertyTag.PR_ATTACH_DATA_OBJ);
        embeddedContent.cloneProperty(memStream.toArray());
        // Copies the message's properties into the object property, skipping named ones missing
        // from its named-property collection.
        for (MapiProperty i : (GenericEnumerable<MapiProperty>) attachMsg.getProperties().getValues()) {
            if (i.isNamed() && !attachMsg.getNamedProperties().containsKey(i.getTag())) {
                continue;
            }

            embeddedContent.getProperties().add(i.getTag(), i);
        }
        // Marks the object data as an embedded message format, which writeData checks through
        // isOutlookMessage.
        embeddedContent.setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
        // Stored through setProperty so the long-filename refresh in the override also runs.
        this.setProperty(embeddedContent);
    }

    private void initReferenceAttachment(String attachName, String attachContentId, int codePage, int bodyType,
            boolean fromRtf) {
        // Mirrors initCommonProperties except it omits property 924057603L.
        this.setPropertyLong(237043715L, codePage);
        this.setPropertyLong(267649027L, 2L);
        this.setPropertyLong(267845635L, 0L);
        this.setPropertyLong(923467779L, 4294967295L);
        this.setProperty(MapiProperty
                .createMapiPropertyFromLong(2147090435L, 0L, 0L));
        this.setProperty(MapiProperty
                .createMapiPropertyFromLong(2147287043L, 0L, 0L));
        // The record key is built from the code page parameter.
        this.setPropertyData(267976962L, AttachmentHelper.createRecordKey(codePage));
        this.setPropertyString(MapiPropertyTag.PR_DISPLAY_NAME, attachName, bodyType);
        // Property 922878210L is set to an empty byte array.
        this.setPropertyData(922878210L, new byte[0]);
        // Timestamps are skipped when fromRtf is true, so those properties keep whatever was set
        // before or stay absent.
        if (!fromRtf) {
            this.setPropertyRaw(MapiPropertyTag.PR_CREATION_TIME, DateTime.now().toUniversalTime());
            this.setPropertyRaw(MapiPropertyTag.PR_LAST_MODIFICATION_TIME, DateTime.now().toUniversalTime());
            this.setPropertyRaw(2147156032L, DateTime.now().toUniversalTime());
            this.setPropertyRaw(2147221568L, DateTime.now().toUniversalTime());
        }
        // Property 873267203L gets 265849 when bodyType is 1 and 134777 for any other value.
        this.setPropertyLong(873267203L,
                bodyType == 1 ? 265849 : 134777);
        // Stores the content id under the tag that getFallbackFileName reads first.
        this.setPropertyString(923926558L, attachContentId, bodyType);
        // Long file name is written only for non-empty names, and the cached field is refreshed by
        // the setProperty override.
        if (!StringHelper.isNullOrEmpty(attachName)) {
            this.setPropertyString(MapiPropertyTag.PR_ATTACH_LONG_FILENAME, attachName, bodyType);
        }
    }

    private void initCommonProperties(int cachedCodePage, int bodyType, boolean fromRtf) {
        this.setPropertyLong(237043715L, cachedCodePage);
        this.setPropertyLong(267649027L, 2L);
        this.setPropertyLong(267845635L, 0L);
        // Property 923467779L gets 4294967295L, the largest unsigned 32-bit value.
        this.setPropertyLong(923467779L, 4294967295L);
        this.setProperty(MapiProperty.createMapiPropertyFromLong(924057603L, 0L,
                6L));
        this.setProperty(MapiProperty
                .createMapiPropertyFromLong(2147090435L, 0L, 0L));
        this.setProperty(MapiProperty
                .createMapiPropertyFromLong(2147287043L, 0L, 0L));
        // Record key is built from the code page, so attachments made with the same value get keys
        // from the same input.
        this.setPropertyData(267976962L, AttachmentHelper.createRecordKey(cachedCodePage));
        if (!fromRtf) {
            this.setPropertyRaw(MapiPropertyTag.PR_CREATION_TIME, DateTime.now().toUniversalTime());
            this.setPropertyRaw(MapiPropertyTag.PR_LAST_MODIFICATION_TIME, DateTime.now().toUniversalTime());
            this.setPropertyRaw(2147156032L, DateTime.now().toUniversalTime());
            this.setPropertyRaw(2147221568L, DateTime.now().toUniversalTime());
        }
        // Same bodyType rule as initReferenceAttachment: 1 gives 265849, all else 134777.
        this.setPropertyLong(873267203L,
                bodyType == 1 ? 265849 : 134777);
    }

    private void setFileNames(String attachName, int codePage, int bodyType) {
        // Display name is set only for a non-null name that differs from the decoded marker
        // string.
        if (attachName != null && !ByteStringDecoder.decode(new byte[] {}).equals(attachName)) {
            this.setPropertyString(MapiPropertyTag.PR_DISPLAY_NAME, attachName, bodyType);
        }

        // A null name is replaced with a formatted name built from codePage + 1; constructors pass
        // their count here, so a count of 0 formats with 1.
        if (attachName == null) {
            attachName = StringHelper.format(ByteStringDecoder.decode(new byte[] {}),
                    new Object[] {Integer.valueOf(codePage + 1)});
        }

        // The marker string sets both filename properties to the decoded value and bypasses
        // short-name derivation and the cached long name.
        if (ByteStringDecoder.decode(new byte[] {}).equals(attachName)) {
            this.setPropertyString(MapiPropertyTag.PR_ATTACH_FILENAME, ByteStringDecoder.decode(new byte[] {}),
                    bodyType);
            this.setPropertyString(MapiPropertyTag.PR_ATTACH_LONG_FILENAME, ByteStringDecoder.decode(new byte[] {}),
                    bodyType);
        } else {
            this.setFileName(attachName, bodyType);
        }

    }

    private void setFileName(String fileName, int bodyType) {
        // The last element of the split is taken as the extension; with a single part it is the
        // whole name.
        String[] parts = StringHelper.split(fileName, new char[] {});
        String extension = parts[parts.length - 1];

        String shortFileName;
        // Short names are capped at 12 characters. With a 4-character extension, 7 name characters
        // plus "." and the extension make 12.
        if (fileName.length() > 12) {
            if (extension.length() > 0 && extension.length() < 12) {
                shortFileName = StringHelper.concat(new String[] {
                        StringHelper.substring(fileName, 0, 12 - extension.length() - 1), ".", extension});
            } else {
                // An empty extension or one of 12 or more characters falls back to plain
                // truncation at 12.
                shortFileName = StringHelper.substring(fileName, 0, 12);
            }
        } else {
            shortFileName = fileName;
        }

        // Cached before the writes below; the setProperty override then refreshes it from the
        // stored property.
        longFileName = fileName;

        this.setPropertyString(MapiPropertyTag.PR_ATTACH_FILENAME, shortFileName, bodyType);
        this.setPropertyString(MapiPropertyTag.PR_ATTACH_LONG_FILENAME, longFileName, bodyType);

        // The extension property is set only when the split found more than one part and the last
        // part is non-empty.
        if (parts.length > 1 && extension.length() > 0) {
            this.setPropertyString(MapiPropertyTag.PR_ATTACH_EXTENSION,
                    StringHelper.concat(new String[] {".", extension}), bodyType);
        }
    }

    final MapiAttachment copy() {
        MapiAttachment clone = new MapiAttachment();
        // Shares the parent reference and copies properties through copyPropertiesTo; the
        // named-property mapping storage is not copied.
        clone.parentItem = parentItem;
        clone.longFileName = longFileName;
        this.getProperties().copyPropertiesTo(clone.getProperties());
        return clone;
    }

    final MemoryStream toMemoryStream() {
        MemoryStream retVal = new MemoryStream();
        // The returned stream belongs to the caller, who must dispose it.
        this.writeData(retVal);
        return retVal;
    }

    final MapiMessage toMessage() {
        MemoryStream memoryStream = new MemoryStream();
        try {
            this.writeData(memoryStream);
            // Round-trips the written bytes through fromStorage, so this is meaningful only when
            // the written data is itself a message storage.
            return MapiMessage.fromStorage(memoryStream);
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
    }

    @Override
    public MapiProperty getProperty(PropertyDescriptor descriptor) {
        // Local properties win; the parent is asked only on a miss, and a detached attachment
        // returns null.
        MapiProperty property = getProperties().getProperty(descriptor);
        if (property != null) {
            return property;
        } else {
            if (parentItem == null) {
                return null;
            } else {
                return parentItem.getProperty(descriptor);
            }
        }
    }

    @Override
    boolean resolveNamedProperty(MapiProperty property, MapiNamedProperty[] mappedNamedProperty) {
        // Same precedence as getNamedProperties: own storage, then parent, then the base
        // container.
        if (this.namedPropertyMappingStorage != null) {
            return this.namedPropertyMappingStorage.resolveNamedProperty(property, mappedNamedProperty);
        }

        if (parentItem != null) {
            return parentItem.resolveNamedProperty(property, mappedNamedProperty);
        }

        return super.resolveNamedProperty(property, mappedNamedProperty);
    }

    @Override
    public void setProperty(PropertyDescriptor descriptor, Object source) {
        // The value is converted to bytes once, before dispatching on the descriptor kind.
        byte[] value = PropertyDescriptor.toBytes(descriptor, source);
        PidLidPropertyDescriptor pidLidProperty = Operators.as(descriptor,
                PidLidPropertyDescriptor.class);
        if (pidLidProperty != null) {
            // Numeric-id and string-name named properties are delegated to the parent, which needs
            // a parent to be set.
            parentItem.setAttachmentNumericProperty(this, pidLidProperty.getDataType(), value, pidLidProperty.getLongId(),
                    pidLidProperty.getPropertySet().toGuid());
        } else if (Operators.is(descriptor, PidNamePropertyDescriptor.class)) {
            PidNamePropertyDescriptor descriptorAsPidNameProperty = (PidNamePropertyDescriptor) descriptor;
            parentItem.setAttachmentNamedProperty(this, descriptorAsPidNameProperty.getDataType(), value,
                    descriptorAsPidNameProperty.getName(), descriptorAsPidNameProperty.getPropertySet().toGuid());
        } else if (Operators.is(descriptor, PidTagPropertyDescriptor.class)) {
            PidTagPropertyDescriptor descriptorAsPidTag = (PidTagPropertyDescriptor) descriptor;
            // An existing value is removed first, then a fresh property is built from the bytes;
            // other descriptor kinds are ignored.
            if (this.getProperties().containsKey(descriptorAsPidTag.getTag())) {
                this.getProperties().remove(descriptorAsPidTag.getTag());
            }
            this.setProperty(MapiProperty.createMapiPropertyFromBytes(descriptorAsPidTag.getTag(), value));
        }
    }

    private int getAttachmentPosition() {
        // Returns a code page only for a parent whose body type is 0 and which has no Unicode
        // strings; every other case gives 0, the default lookup.
        if (parentItem == null) {
            return 0;
        }

        if (AttachmentHelper.hasUnicodeStrings(parentItem)) {
            return 0;
        }

        if (parentItem.getBodyType() == 0) {
            return AttachmentHelper.getStringCodePage(parentItem);
        }

        return 0;
    }
}

/*
 * Reads a message stored as a compound file of nested storages, each with a properties stream made
 * of a header followed by 16-byte property entries. The public constructor opens the compound file
 * and passes its root both as the message storage and as the storage handed to property readers.
 * An embedded message gets a private instance built on the attachment's nested storage, with the
 * enclosing reader's root in that second role. loadStorages reads the recipient count, the
 * attachment count and the code page from the header up front. The three getters parse on demand,
 * and all of them throw once dispose has run.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

final class MessageStorageReader
        extends MessageObjectReaderBase {
    /**
     * Storage of the message being read; release sets it to null.
     */
    private PropertyStreamMap rootStorage;
    /**
     * Handed to every property reader along with the entry's own storage. The top-level reader
     * uses the root here, and an embedded reader uses its enclosing reader's root.
     */
    private PropertyStreamMap nestedStorage;
    private boolean disposed;
    private int recipientCount;
    private int attachmentCount;
    /**
     * Offset of the first property entry in the message's properties stream: 32 at top level and
     * 24 for embedded messages. Attachment and recipient storages use 8.
     */
    private int headerSize = 32;
    private final int attachmentBaseOffset = 8;
    private final int recipientBaseOffset = 8;
    private final int nestedBaseOffset = 24;
    private final int entrySize = 16;
    /**
     * Holds the text encoding found in the header and is shared by every property read through
     * this instance.
     */
    private final ReadContext namedProperties = new ReadContext();

    private MessageStorageReader() {
    }

    /**
     * A null stream is rejected before the compound file is opened.
     */
    public MessageStorageReader(Stream compoundFileStream) {
        this();
        if (compoundFileStream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        }
        CompoundFile cfs = new CompoundFile(compoundFileStream);
        loadStorages(cfs.getRootStorage(), cfs.getRootStorage());
    }

    private MessageStorageReader(PropertyStreamMap rootStorage, PropertyStreamMap nestedStorage, int headerSize) {
        this();
        this.headerSize = headerSize;
        loadStorages(rootStorage, nestedStorage);
    }

    /**
     * Both storages must be non-null and the root must have a properties stream; otherwise an
     * exception is thrown before any count is read.
     */
    private void loadStorages(PropertyStreamMap rootStorage, PropertyStreamMap nestedStorage) {
        if (rootStorage == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        }
        if (nestedStorage == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[0]));
        }
        this.rootStorage = rootStorage;
        this.nestedStorage = nestedStorage;
        MemoryStream stream = this.rootStorage.getStream(StorageNames.getPropertiesStreamName());
        if (stream == null) {
            throw new ArgumentException(StringDecoder.decode(new byte[0]));
        }
        StreamReader2.readInt32At(stream, 8);
        StreamReader2.readInt32At(stream, 12);
        // The recipient and attachment counts sit at bytes 16 and 20 of the header, and they bound
        // the loops in getRecipients and getAttachments.
        this.recipientCount = StreamReader2.readInt32At(stream, 16);
        this.attachmentCount = StreamReader2.readInt32At(stream, 20);
        // property whose value is the code page of the message text
        byte[] headerEntry = findHeaderEntry(1071513603L, stream, this.headerSize);
        if (headerEntry != null) {
            // The code page is read as a 32-bit value from bytes 8 to 11 of the matched 16-byte
            // entry.
            int docCodePage = BitConverter.toInt32(headerEntry, 8);
            // If no encoding can be obtained for that code page, the exception is caught and
            // Assert.fail is called instead of propagating it, and namedProperties gets no new
            // context.
            try {
                TextEncoding codePage = CodePageHelper2.getEncodingByCodePage(docCodePage);
                this.namedProperties.setContext(codePage);
            } catch (RuntimeException ex) {
                Assert.fail(StringHelper.concat(new String[0]));
            }
        }
        // Leaves the stream at position 0, the same state that findHeaderEntry and readProperties
        // restore when they finish.
        stream.setPosition(0);
    }

    public MessageObjectPropertiesCollection getProperties() {
        checkNotDisposed();
        return readProperties(this.rootStorage, this.headerSize);
    }

    /**
     * Reads attachment storages 0 to attachmentCount - 1 by index, and an index with no storage is
     * skipped without adding an entity. When LicenseState.getState() returns 0 and there are
     * attachments, the field itself is lowered to 1, so this call and later calls read only the
     * first attachment.
     */
    public MessageObjectAttachmentsCollection getAttachments() {
        checkNotDisposed();
        MessageObjectAttachmentsCollection entities = new MessageObjectAttachmentsCollection();
        if (this.attachmentCount > 0 && LicenseState.getState() == 0) {
            this.attachmentCount = 1;
        }
        for (int i = 0; i < this.attachmentCount; i++) {
            PropertyStreamMap entryStorage = this.rootStorage.getNested(StorageNames.getAttachmentStorageName(i));
            if (entryStorage != null) {
                MessageObjectAttachmentEntity entity = new MessageObjectAttachmentEntity(readProperties(entryStorage, this.attachmentBaseOffset));
                entities.addItem(entity);
                boolean containsNestedStorage = entryStorage.containsKey(StorageNames.getEmbeddedStorageName());
                PropertyStreamMap nestedStorage = containsNestedStorage ? TypeHelper.safeCast(entryStorage.getValue(StorageNames.getEmbeddedStorageName()), PropertyStreamMap.class) : null;
                // A nested-storage key whose value is not a storage map stops the read with
                // FileCorruptedException.
                if (containsNestedStorage && nestedStorage == null) {
                    throw new FileCorruptedException(StringDecoder.decode(new byte[0]));
                }

                if (nestedStorage != null) {
                    // The value read from the entity's properties under key 923074563 decides how
                    // the nested storage is used. Without that property, the nested storage is
                    // ignored.
                    MessageObjectProperty propertyWithEmbeddingType = entity.getProperties().tryGetValue(923074563L);
                    if (propertyWithEmbeddingType != null) {
                        int attachMethodType = propertyWithEmbeddingType.toInt();
                        if (attachMethodType == 5) {
                            // Value 5 reads the nested storage as a complete message with the
                            // 24-byte offset. Properties, recipients and attachments are read in
                            // that argument order, and the finally block disposes the embedded
                            // reader even if a read fails. Its attachments recurse through this
                            // same method.
                            MessageStorageReader embeddedStorageReader = new MessageStorageReader(nestedStorage, this.rootStorage, this.nestedBaseOffset);
                            MessageObject obj;
                            try {
                                obj = new MessageObject(embeddedStorageReader.getProperties(), embeddedStorageReader.getRecipients(), embeddedStorageReader.getAttachments());
                            } finally {
                                if (embeddedStorageReader != null) {
                                    embeddedStorageReader.dispose();
                                }
                            }
                            entity.setEmbeddedMessage(obj);
                        } else if (attachMethodType == 6) {
                            CustomAttachmentStorage storage = new CustomAttachmentStorage();
                            for (String key : nestedStorage.getKeys()) {
                                MemoryStream nestedStream = nestedStorage.getStream(key);
                                storage.getDataSet().addItem(key, nestedStream.toArray());
                            }
                            entity.setCustomAttachmentStorageData(storage);
                        }
                    }
                }
            }
        }
        return entities;
    }

    /**
     * Follows the same scheme as getAttachments for recipient storages, including lowering the
     * count to 1 when LicenseState.getState() returns 0; recipients have no nested content.
     */
    public MessageObjectRecipientsCollection getRecipients() {
        checkNotDisposed();
        MessageObjectRecipientsCollection entities = new MessageObjectRecipientsCollection();
        if (this.recipientCount > 0 && LicenseState.getState() == 0) {
            this.recipientCount = 1;
        }
        for (int i = 0; i < this.recipientCount; i++) {
            PropertyStreamMap entryStorage = this.rootStorage.getNested(StorageNames.getRecipientStorageName(i));
            if (entryStorage != null) {
                MessageObjectRecipientEntity entity = new MessageObjectRecipientEntity(readProperties(entryStorage, this.recipientBaseOffset));
                entities.addItem(entity);
            }
        }
        return entities;
    }

    /**
     * Scans the 16-byte entries from base onward, comparing the first 4 bytes of each, as an
     * unsigned tag, with propertyKey. The entry count is the floor of the remaining length divided
     * by 16, so a 100-byte stream with base 32 gives 4 entries, and trailing bytes that do not
     * fill an entry are ignored. The stream is rewound to 0 whether or not a match is found.
     */
    private byte[] findHeaderEntry(long propertyKey, MemoryStream objectStream, int base) {
        objectStream.setPosition(base);
        byte[] header = new byte[16];
        for (int i = 0; i < (objectStream.getLength() - base) / this.entrySize; i++) {
            objectStream.read(header, 0, this.entrySize);
            // The mask keeps the tag within 0 to 2^32-1 before it is compared with the long key.
            if ((BitConverter.toUInt32(header, 0) & 0xFFFFFFFFL) == propertyKey) {
                objectStream.setPosition(0);
                return header;
            }
        }
        objectStream.setPosition(0);
        return null;
    }

    /**
     * Turns each 16-byte entry after base into a MessageObjectProperty. The first two bytes, which
     * are the low 16 bits of the tag, pick a reader from PropertyReaderFactory, and the check
     * before that stops on a type that MapiType does not define. The reader receives the entry
     * bytes, this storage, the nested storage and the shared namedProperties context. A storage
     * without a properties stream yields an empty collection.
     */
    private MessageObjectPropertiesCollection readProperties(PropertyStreamMap storage, int base) {
        MessageObjectPropertiesCollection properties = new MessageObjectPropertiesCollection();
        MemoryStream objectStream = storage.getStream(StorageNames.getPropertiesStreamName());
        if (objectStream != null) {
            objectStream.setPosition(base);
            for (int i = 0; i < (objectStream.getLength() - base) / this.entrySize; i++) {
                byte[] array = new byte[this.entrySize];
                objectStream.read(array, 0, this.entrySize);
                // Masking with 0xFFFF turns the 16-bit value into an int in the range 0 to 65535.
                int type = BitConverter.toUInt16(array, 0) & 0xFFFF;
                Assertions.checkWithMessage(com.belvovio.parser.internal.mapi.system.Enum.isDefined(TypeHelper.typeOf(MapiType.class), type), StringDecoder.decode(new byte[0]));
                PropertyReaderBase reader = PropertyReaderFactory.getReader(type);
                MessageObjectProperty property = reader.readProperty(storage, this.nestedStorage, this.namedProperties, array);
                properties.addItem(property);
            }
            objectStream.setPosition(0);
        }
        return properties;
    }

    private void checkNotDisposed() {
        if (this.disposed) {
            throw new ObjectDisposedException(StringDecoder.decode(new byte[0]));
        }
    }

    @Override
    public void dispose() {
        release(true);
    }

    /**
     * Only the first call has an effect. nestedStorage stays set, but every public read method
     * checks disposed first.
     */
    private void release(boolean disposing) {
        if (!this.disposed) {
            this.rootStorage = null;
            this.disposed = true;
        }
    }
}

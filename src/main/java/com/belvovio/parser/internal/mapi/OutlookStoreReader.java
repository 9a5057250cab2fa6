/*
 * Reads and writes a message store held in a Stream through one MapiStore that this object owns
 * until dispose. Reads turn folders, messages, attachments and recipients into FolderInfo,
 * MessageInfo, MapiMessage and MessageObject values, eagerly or through one-pass enumerators.
 * Writes stream the same data through a PropertyWriter into a destination. The second constructor
 * instead lays out a fresh store in a fixed order of init steps. The named-property fields are
 * shared state: resetState clears them before each message, buildNamedProperties adds to them, and
 * createNamedPropertyMapping hands them on. With no traversal callback, failures are rethrown,
 * usually wrapped in InvalidOperationException; with one, many are reported and the walk goes on.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.internal.binary.RecordWriter;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.regex.Match;
import com.belvovio.parser.internal.regex.StringSplitter;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.internal.util.Disposer;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.IntConverter;
import com.belvovio.parser.internal.c.a.e.internal.util.NumberFormatter;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlDocument;
import com.belvovio.parser.internal.mapi.internal.xml.ConfigXmlNode;
import com.belvovio.parser.internal.mapi.internal.xml.XmlWriter;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.BitConverter;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericDictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerable;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.mapi.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

import java.util.Iterator;

/**
 * Wraps one MapiStore; every read or write goes through the store field, which releaseReader sets
 * to null, so no method other than dispose may be called after dispose or closeQuietly.
 */
class OutlookStoreReader implements IDisposable
{

	/**
	 * Named properties collected by buildNamedProperties while one message is read or written,
	 * keyed by their renumbered tags; resetState clears it and createNamedPropertyMapping passes
	 * it on.
	 */
	private final MapiPropertyCollection namedProperties = new MapiPropertyCollection();
	/**
	 * Distinct GUID keys in the order first seen; a GUID's position in this list plus 3 becomes
	 * the nameKind written for properties whose GUID came from the store's GUID map.
	 */
	private final IGenericList<Guid> namedPropertyList = new List<Guid>();
	/**
	 * Taken from the caller in the reading constructor; the creating constructor always sets it to
	 * true.
	 */
	private final boolean unicode;
	/**
	 * Running count of named properties built since the last resetState; each new one gets
	 * property id 32768 plus this count, so the first is 32768, the next 32769, and so on.
	 */
	private int namedPropertyIndex;
	/**
	 * Concatenation of the entry records made by MapiNamedProperty.toBytes, in build order; each
	 * buildNamedProperties call appends to what is already here.
	 */
	private byte[] namedPropertyGuids;
	/**
	 * Stream of length-prefixed, 4-byte padded string names built by buildNamedProperties, with
	 * the padding of the last string name trimmed; nameValue of a string-named property is its
	 * offset here.
	 */
	private byte[] namedPropertyNames;
	/**
	 * Bytes combined with a PackedIndex by ByteArrays.encodeEntryId to form entry ids; null until
	 * setRecordKey is called, and the enumerators copy it when they are created.
	 */
	private byte[] recordKey;


    /**
     * Forwards the object to the store's saveState unchanged.
     */
    final void saveToStore(Object s)
    {
        getReader().saveState(s);
    }

    /**
     * The store's flags; the loops that stop at 50 or 3 items compare this value with 1 and 0.
     */
    final int getStoreState()
    {
        return store.getFlags();
    }

    /**
     * Opens an existing store for reading; unlike the other constructor it runs no init steps and
     * takes no record key.
     */
    OutlookStoreReader(Stream source, boolean unicode, boolean decodeCompressedText, TraversalExceptionsCallback errorCallback)
    {
        this.store = new MapiStore(source, decodeCompressedText, errorCallback);
        this.unicode = unicode;
    }


	/**
	 * Builds a new store on the output stream, calling each init step in turn; every step ends by
	 * flushing the store, and later steps register folders and mappings under ids set up by
	 * earlier ones.
	 */
	OutlookStoreReader(Stream outputStream, int nameIdStart, boolean unicodeStore) 
	{
		store = new MapiStore(outputStream, nameIdStart, unicodeStore);
        initStoreFolders();
        initStoreRecords();
        // Must run before initPropertyTemplates and the folder steps, because they use the store
        // id and the entry ids written at id 33.
        initStoreProperties();
        initNamedProperties();
        initPropertyTemplates();
        // The begin and end pair runs once the records, properties, named properties and templates
        // are in place, and before any folder properties are added.
        store.beginInit();
        store.endInit();
        initRootFolder();
        initCustomFolders();
        initSearchFolders();
        initSpecialFolders();
        // Resets the store after the last folder step.
        store.reset();
        unicode = true;
	}
	
	
    final int getFormatVersion()
    {
        return store.getFormatVersion();
    }

    final int getContentKind()
    {
        return store.getContentKind();
    }
    final boolean isUnicode()
    {
        return unicode;
    }

    /**
     * Null unless setRecordKey was called; the entry-id helpers below pass it to
     * ByteArrays.encodeEntryId as it is.
     */
    final byte[] getRecordKey()
    {
        return recordKey;
    }

    final void setRecordKey(byte[] value)
    {
        recordKey = value;
    }

    final long getStoreId()
    {
        return store.getStoreId();
    }
    
    /**
     * The only handle to the underlying store; null after releaseReader.
     */
    MapiStore store;

    final MapiStore getReader()
    {
        return store;
    }

    final TraversalHandler getTraversalCallback()
    {
        return store.getTraversalCallback();
    }

    final int getReaderState()
    {
        return getReader().getStatus();
    }

    /**
     * Looks up the attachment table pointer of the message and converts every row through
     * readAttachments, which also expands nested messages and embedded objects.
     */
    final MapiAttachmentCollection getAttachments(PackedIndex messageId)
    {
        Pointer attachmentTable = store.getAttachmentPointer(messageId);
        return readAttachments(attachmentTable);
    }

    /**
     * Id 33 holds the store's root properties, the same id initStoreProperties and
     * saveRootProperties write to.
     */
    final IGenericEnumerator<PropertyValue> getRootProperties()
    {
        try
        {
            return store.enumerateProperties(33L, true);
        }
        catch (InvalidOperationException e)
        {
            // With no traversal callback, a failure here closes the reader and rethrows wrapped;
            // with a callback, the original exception propagates and the reader stays open.
            if (getTraversalCallback() == null)
            {
                closeQuietly();
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
            }

            throw e;
        }
        catch (ArgumentException e)
        {
            if (getTraversalCallback() == null)
            {
                closeQuietly();
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
            }

            throw e;
        }
    }

    /**
     * Must run before each message is built or written, so that named properties restart at id
     * 32768 and the mapping covers only that message and its attachments.
     */
    private void resetState()
    {
        namedPropertyIndex = 0;
        namedProperties.clear();
        namedPropertyList.clear();
        namedPropertyGuids = null;
        namedPropertyNames = null;
    }
	/**
	 * Loads the message properties, adds recipients and then attachments, and attaches a
	 * named-property mapping only when at least one named property was collected along the way.
	 */
	final MapiMessage readMessage(long messageId) 
	{
		MapiMessage message = loadMessage(messageId);
		// The message takes the record key of the store, not the key held in this object's
		// recordKey field.
		message.setRecordKey(getReader().getRecordKey());
		try
        {
		    // Despite its name, addMessageAttachments adds the recipients from the message's
		    // record pointer; the attachments are added by addMessageInternal on the next line.
		    addMessageAttachments(messageId, message);
    		addMessageInternal(messageId, message);
            // Attachment reading also calls buildNamedProperties, so by this point namedProperties
            // holds the named properties of the message and of all its attachments.
            if (namedProperties.size() != 0)
            {
                message.setNamedPropertyMapping(createNamedPropertyMapping());
            }

    		return message;
        }
        catch (ArgumentException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
        catch (InvalidOperationException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
	}

    /**
     * Builds a MapiMessage from the message's own properties only; recipients and attachments are
     * left for the caller to add.
     */
    final MapiMessage loadMessage(long messageId)
    {
        // Only the low 32 bits are tested, so for example 0x100000000 is rejected although the
        // whole id is not zero.
        if ((messageId & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        // Clears named-property state before buildMessage calls buildNamedProperties, so
        // readMessage callers always start from id 32768.
        resetState();
        try
        {
            IGenericEnumerator<PropertyValue> it = store.enumerateProperties(messageId, true);
            return buildMessage(it);
        }
        catch (ArgumentException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
        catch (InvalidOperationException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
    }

	/**
	 * loadFolder reports success by its result and fills entry[0] through the one-element array,
	 * which acts as an out parameter; null is returned when the entry cannot be loaded.
	 */
	final FolderInfo getFolder(long index) 
	{
        TraversalState.Entry[] entry = new TraversalState.Entry[]{null};
		if (!store.loadFolder(index, true, entry))
		{
			return null;
		}

		return new FolderInfo(new PackedIndex(index), this, entry[0]);
	}


	/**
	 * Writes one message to the destination and reports how it went: status 2 when the entry
	 * cannot be loaded, status 1 when loading recorded errors, plus a child result for each
	 * attachment.
	 */
	final SaveResult saveMessage(long id, Stream destination)
    {
        int recipientCount, attachmentCount;
        MapiPropertyCollection namedPropertyCollection = new MapiPropertyCollection();
        MapiPropertyCollection tagSet = new MapiPropertyCollection();
        PropertyWriter writerContext = new PropertyWriter(destination);
        resetState();
        SaveResult result = new SaveResult();
        TraversalState.Entry[] entry = new TraversalState.Entry[]{null};
        // When loading fails, the property and named-property writes are skipped, but recipients,
        // attachments, the property stream and the mapping are still written below.
        if (!store.loadFolder(id, true, entry))
        {
            result.setStatus(2);
        }
        else
        {
            // Plain properties are written at once and gathered into namedPropertyCollection,
            // while tags picked out for named-property building go into tagSet.
            writeProperties(entry[0], tagSet, namedPropertyCollection, writerContext, writerContext.rootScope());
            // Errors found while loading do not stop the save; they are copied into the result,
            // which is marked 1.
            if (entry[0].getErrors() != null && entry[0].getErrors().size() > 0)
            {
                result.addErrors(entry[0].getErrors());
                result.setStatus(1);
            }

            // Runs before the named properties so the fixed tags and any derived body property are
            // already in namedPropertyCollection.
            writeMessageFlags(writerContext, namedPropertyCollection);
            for (MapiNamedProperty c : (IGenericCollection<MapiNamedProperty>) (IGenericCollection) buildNamedProperties(tagSet).get_Values())
            {
                // Data types 4354, 4127 and 4126 go through writeNamedProperty; any other type is
                // written as a plain property, and only when it has data.
                if (c.getDataType() != 4354 && c.getDataType() != 4127 && c.getDataType() != 4126)
                {
                    if (c.getData() != null)
                    {
                        writerContext.writeProperty(c.getTag(), c.getData(), writerContext.rootScope(), namedPropertyCollection);
                    }

                    continue;
                }

                writerContext.writeNamedProperty(c, writerContext.rootScope(), namedPropertyCollection);
            }
        }

        recipientCount = writeMessageRecords(id, writerContext);
        // A stop request is reported for this message, but the method still goes on to write
        // attachments and the property stream.
        if (getTraversalCallback() != null && getTraversalCallback().shouldStop())
        {
            getTraversalCallback().reportFolder(new PackedIndex(id));
        }

        attachmentCount = writeAttachments(id, writerContext, writerContext.rootScope(), result);
        if (getTraversalCallback() != null && getTraversalCallback().shouldStop())
        {
            getTraversalCallback().reportFolder(new PackedIndex(id));
        }

        // Written after recipients and attachments because the stream carries their counts, which
        // are known only once both have been written.
        writerContext.writeBytes(new MapiMessagePropertyStream(namedPropertyCollection).withCounts(recipientCount, attachmentCount).toArray(), writerContext.rootScope());
        writerContext.flush();
        // Named properties collected across the message and its attachments are written last, at
        // the writer's root, skipping any with no data.
        Iterator iterator = createNamedPropertyMapping().getProperties().getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                MapiProperty item = (MapiProperty)iterator.next();
                if (item.getData() != null)
                {
                    writerContext.writeMappingProperty(item, PropertyWriter.ROOT);
                }
            }
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // runs even if a write fails.
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        writerContext.close();
        return result;
    }

    /**
     * Writes one message like saveMessage but reads the properties straight from the store, keeps
     * no SaveResult, makes no stop checks, and takes attachments from writeAllAttachments.
     */
    final void writeMessage(long id, Stream destination)
    {
        try
        {
            // Same low-32-bit check as loadMessage, done inside the try so the ArgumentException
            // is rewrapped by the catch below.
            if ((id & 0xffffffffL) == 0L)
            {
                throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
            }

            MapiPropertyCollection props = new MapiPropertyCollection();
            MapiPropertyCollection unmappedTags = new MapiPropertyCollection();
            PropertyWriter writerContext = new PropertyWriter(destination);
            resetState();
            writeProperties(store.enumerateProperties(id, true), unmappedTags, props, writerContext, writerContext.rootScope());
            writeMessageFlags(writerContext, props);
            Iterator namedIterator = buildNamedProperties(unmappedTags).getValues().iterator();
            while (namedIterator.hasNext())
            {
                MapiNamedProperty c = (MapiNamedProperty)(MapiProperty)namedIterator.next();
                if (c.getDataType() != 4354 && c.getDataType() != 4127 && c.getDataType() != 4126)
                {
                    if (c.getData() != null)
                    {
                        writerContext.writeProperty(c.getTag(), c.getData(), writerContext.rootScope(), props);
                    }

                    continue;
                }

                writerContext.writeNamedProperty(c, writerContext.rootScope(), props);
            }

            int recipientCount = writeMessageRecords(id, writerContext);
            int attachmentCount = writeAllAttachments(id, writerContext);
            MapiMessagePropertyStream propertyStreamWriter = new MapiMessagePropertyStream(props);
            writerContext.writeBytes(propertyStreamWriter.withCounts(recipientCount, attachmentCount).toArray(), writerContext.rootScope());
            writerContext.flush();
            for (MapiProperty item : (IGenericCollection<MapiProperty>) createNamedPropertyMapping().getProperties().getValues())
            {
                if (item.getData() != null)
                {
                    writerContext.writeMappingProperty(item, PropertyWriter.ROOT);
                }
            }

            writerContext.close();
        }
        catch (InvalidOperationException e)
        {
            throw e;
        }
        catch (ArgumentException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }

        if (Metering.isEnabled())
        {
            Metered.record();
        }
    }

    /**
     * Writes the fixed tag 873267203 and then either flags tag 236912651 as 1 or derives tag
     * 269025538 from the body text when it is missing.
     */
    private void writeMessageFlags(PropertyWriter writerContext, MapiPropertyCollection props)
    {
        // Content kind 0 writes 265849 and any other kind writes 134777, both as 8-byte values.
        writerContext.writeRecordProperty(873267203L, BitConverter.getBytesInt64(getContentKind() == 0 ? 265849L : 134777L), writerContext.rootScope(), props);
        if (props.get_Item(269025538L) != null)
        {
            writerContext.writeRecordProperty(236912651L, BitConverter.getBytesInt64(1L), writerContext.rootScope(), props);
        }
        else
        {
            // ensureBodyProperties may add tag 269025538 to props from the body text; if it does,
            // the data is written out here.
            ensureBodyProperties(props);
            MapiProperty bodyProperty = props.get_Item(269025538L);
            if (bodyProperty != null)
            {
                writerContext.writePropertyData(269025538L, bodyProperty.getData(), writerContext.rootScope());
            }
        }
    }

	/**
	 * Unlike getRootProperties, a failure is rewrapped without the original exception as its
	 * cause.
	 */
	final IGenericEnumerator<PropertyValue> getMessageProperties(PackedIndex id)
    {
        try
        {
            return store.enumerateProperties(id.getPacked(), true);
        }
        catch (InvalidOperationException e)
        {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
    }

	
	/**
	 * Resolves a well-known folder by a numeric name; the lookup depends on the format version,
	 * and version numbers other than 0 and 1 always give null.
	 */
	final FolderInfo getWellKnownFolder(int name, MapiPropertyCollection rootPropertyCollection)
    {
        if (getFormatVersion() == 0)
        {
            PackedIndex id = findWellKnownFolderId(name, rootPropertyCollection);
            try
            {
                // A null id from findWellKnownFolderId, as for names 10 and 12 or an absent root
                // property, yields null rather than a folder.
                return id == null ? null : new FolderInfo(id, this, false);
            }
            catch (RuntimeException ex)
            {
                // Only an ArgumentNullExceptionEx whose data entry matches one fixed string
                // becomes a null result; any other failure is rethrown.
                if (ex instanceof ArgumentNullExceptionEx)
                {
                    Object folder = ((ArgumentNullExceptionEx)ex).getData().get_Item(StringDecoder.decode(new byte[]{}));
                    if (folder != null && StringDecoder.decode(new byte[]{}).equals(folder.toString()))
                    {
                        return null;
                    }
                }

                throw ex;
            }
        }
        else if (getFormatVersion() == 1)
        {
            long outboxId = 8546L;
            long sentId = 8610L;
            long deletedId = 8642L;
            switch (name)
            {
                // In format version 1, names 0 to 3 map to fixed folder indices 8578, 8546, 8610
                // and 8642, and other names are found by record key.
                case 0:
                    return new FolderInfo(new PackedIndex(8578L), this);
                case 1:
                    return new FolderInfo(new PackedIndex(8546L), this);
                case 2:
                    return new FolderInfo(new PackedIndex(8610L), this);
                case 3:
                    return new FolderInfo(new PackedIndex(8642L), this);
                default:
                {
                    // getWellKnownFolderValue throws for names it does not know, so an unknown
                    // name fails here instead of returning null.
                    byte[] value = getWellKnownFolderValue(name);
                    return value != null ? findFolderByRecordKey(value) : null;
                }
            }
        }

        return null;
    }

	/**
	 * Drains the folder enumerator into a collection at once, so traversal errors surface inside
	 * this call, where the reader is disposed before the exception leaves.
	 */
	final FolderInfoCollection listSubFolders(PackedIndex folderId, MailQuery query, int depth)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        FolderInfoCollection collection = new FolderInfoCollection();
        try
        {
            for (FolderInfo info : enumerateFolders2(folderId, query, depth))
            {
                collection.addItem(info);
            }
            return collection;
        }
        catch (InvalidOperationException e)
        {
            dispose();
            throw e;
        }
        catch (ArgumentException e)
        {
            dispose();
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
    }
	
    /**
     * One-pass enumerator that turns message ids into base64 entry ids; hasNext does the work, so
     * each hasNext call consumes one id and must be followed by next before the next hasNext.
     */
    private static class EntryIdEnumerator implements IGenericEnumerable<String>, IGenericEnumerator
    {
        private String current;
        private final IGenericEnumerator<Long> ids;
        private final byte[] recordKey;

        public EntryIdEnumerator(IGenericEnumerator<Long> innerEnumerator, OutlookStoreReader parent)
        {
            this.ids = innerEnumerator;
            // The record key is copied when the enumerator is made, so a later setRecordKey does
            // not change ids it produces.
            this.recordKey = parent.recordKey;
        }

        @Override
        public final boolean hasNext()
        {
            if (ids.hasNext())
            {
                long id = ids.next().longValue();
                // Each entry id combines the packed index with the captured record key before
                // base64 encoding.
                byte[] entryId = ByteArrays.encodeEntryId(new PackedIndex(id), this.recordKey);
                current = ValueConverter.encodeBase64(entryId);
                return true;
            }

            return false;
        }

        public final String getCurrent()
        {
            return current;
        }

        @Override
        public final void reset()
        {
            // Neither this nor the other enumerators can restart; a fresh one must be obtained
            // from the reader.
            throw new NotSupportedException();
        }

        @Override
        public final void dispose()
        {
        }

		@Override
		public final IGenericEnumerator<String> iterator() {
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			// Returns the value prepared by the last hasNext, so calling next twice in a row
			// returns the same item.
			return getCurrent();
		}

    }

    /**
     * One-pass enumerator that reads a full MapiMessage for each id; each step goes through
     * readMessage, which resets the reader's named-property state.
     */
    private static class MapiMessageEnumerator implements IGenericEnumerable<MapiMessage>, IGenericEnumerator
    {
        private MapiMessage current;
        private final IGenericEnumerator<Long> ids;
        private final OutlookStoreReader parent;

        public MapiMessageEnumerator(IGenericEnumerator<Long> innerEnumerator, OutlookStoreReader parent)
        {
            this.parent = parent;
            this.ids = innerEnumerator;
        }

        @Override
        public final boolean hasNext()
        {
            if (ids.hasNext())
            {
                long id = ids.next().longValue();
                // readMessage rewraps argument and operation failures, so a bad id ends the
                // enumeration with an InvalidOperationException.
                current = parent.readMessage(id);
                // Each message read counts as one metered use when metering is on.
                if (Metering.isEnabled())
                {
                    Metered.record();
                }

                return true;
            }

            return false;
        }

        public final MapiMessage getCurrent()
        {
            return current;
        }

        @Override
        public final void reset()
        {
            throw new NotSupportedException();
        }

        @Override
        public final void dispose()
        {
        }

		@Override
		public final IGenericEnumerator<MapiMessage> iterator() {
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
    }

    /**
     * One-pass enumerator that builds a MessageObject for each message from raw property
     * collections rather than from a MapiMessage.
     */
    private static class MessageObjectEnumerator implements IGenericEnumerable<MessageObject>, IGenericEnumerator
    {
        private MessageObject current;
        private final int propertyType;
        private final IGenericEnumerator<Long> ids;
        private final OutlookStoreReader parent;

        public MessageObjectEnumerator(IGenericEnumerator<Long> innerEnumerator, OutlookStoreReader parent)
        {
            this.parent = parent;
            // Every property this enumerator adds uses type 6.
            this.propertyType = 6;
            this.ids = innerEnumerator;
        }

        @Override
        public final boolean hasNext()
        {
            if (ids.hasNext())
            {
                MessageObjectPropertiesCollection collection = parent.store.getMessageObjectProperties(ids.next().longValue(), null);
                // Same choice as writeMessageFlags: 265849 for content kind 0, 134777 otherwise.
                int i = parent.getContentKind() == 0 ? 265849 : 134777;
                // Tag 873267203 is added only when the store did not supply it, so a stored value
                // wins.
                if (!collection.containsKey(873267203L))
                {
                    collection.addItem(new MessageObjectProperty(873267203L, propertyType, Integer.valueOf(i)));
                }

                MessageObjectAttachmentsCollection attachments = new MessageObjectAttachmentsCollection();
                MessageObjectRecipientsCollection recipients = new MessageObjectRecipientsCollection();
                Pointer recordListPointer = parent.store.getAttachmentPointer(new PackedIndex(ids.next().longValue()));
                // A zero offset means the message has no attachment table; attachments and
                // recipients then stay empty.
                if (recordListPointer.getOffset() != 0L)
                {
                    IGenericEnumerator attachmentIdEnumerator = parent.store.enumerateAttachmentIds(recordListPointer);
                    while (attachmentIdEnumerator.hasNext())
                    {
                        MessageObjectPropertiesCollection col = parent.store.getAttachmentProperties(recordListPointer,
                                new PackedIndex(((Long)attachmentIdEnumerator.next()).longValue()));
                        attachments.addItem(new MessageObjectAttachmentEntity(col));
                    }

                    IGenericEnumerator rcpEnumerator = parent.store.enumerateRecipients(recordListPointer);
                    while (rcpEnumerator.hasNext())
                    {
                        MessageObjectPropertiesCollection col = parent.store.getRecipientProperties((RowRecord)rcpEnumerator.next());
                        // Each recipient gets tag 267780354 from its position times 3 plus
                        // 2399141888, so the third recipient (position 2) gets 2399141894, and tag
                        // 805306371 holds the zero-based position.
                        byte[] ent = PropertyTags.toBytes(recipients.size() * 3 + 2399141888L);
                        col.addItem(new MessageObjectProperty(267780354L, propertyType, ent));
                        col.addItem(new MessageObjectProperty(805306371L, propertyType, Integer.valueOf(recipients.size())));
                        recipients.addItem(new MessageObjectRecipientEntity(col));
                    }
                }

                current = new MessageObject(collection, recipients, attachments);
                if (Metering.isEnabled())
                {
                    Metered.record();
                }

                return true;
            }

            return false;
        }

        public final MessageObject getCurrent()
        {
            return current;
        }

        @Override
        public final void reset()
        {
            throw new NotSupportedException();
        }

        @Override
        public final void dispose()
        {
        }

		@Override
		public final IGenericEnumerator<MessageObject> iterator() {
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
    }

    /**
     * One-pass folder enumerator that can filter folders with a query turned into an XML node.
     */
    private static class FolderInfoEnumerator implements IGenericEnumerable<FolderInfo>, IGenericEnumerator
    {
        private final OutlookStoreReader parent;
        private ConfigXmlNode filter;
        private FolderInfo current;
        private final IGenericEnumerator<RowRecord> rows;
        private PackedIndex folderId;

        public FolderInfoEnumerator(IGenericEnumerator<RowRecord> enumerator, OutlookStoreReader parent, MailQuery query, PackedIndex folderId)
        {
            this.folderId = folderId;
            // The query is written as XML under a root element into memory, parsed back into a
            // document, and the filter node is picked out by an XPath built from the root and
            // query element names.
            if (query != null)
            {
                String xPath = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ProtocolTokens.rootElement, ProtocolTokens.queryElement});
                ConfigXmlDocument doc = new ConfigXmlDocument();
                MemoryStream memoryStream = new MemoryStream();
                try
                {
                    XmlWriter writer = XmlWriter.create(memoryStream);
                    writer.writeElement(ProtocolTokens.rootElement);
                    query.writeXml(writer);
                    writer.writeEndElement();
                    writer.flush();
                    // Rewinds to the start before loading, since writing left the stream
                    // positioned at its end.
                    memoryStream.seek(0L, 0);
                    doc.load(memoryStream);
                    writer.close();
                }
                finally
                {
                    if (memoryStream != null)
                    {
                        memoryStream.dispose();
                    }
                }

                this.filter = doc.selectNode(xPath);
            }


            this.parent = parent;
            rows = enumerator;
        }

        /**
         * With a filter, folders that do not match are skipped until one matches or none are left.
         */
        @Override
        public final boolean hasNext()
        {
            FolderInfo entry;
            if (filter != null)
            {
                do
                {
                    entry = fetchNext();
                }
                while (entry != null && !ByteArrays.matches(filter, entry));
            }
            else
            {
                entry = fetchNext();
            }

            if (entry != null)
            {
                current = entry;
                return true;
            }

            return false;
        }

        /**
         * Returns null both when rows run out and after a reported failure, so one bad row ends
         * the enumeration.
         */
        private FolderInfo fetchNext()
        {
            if (rows != null && rows.hasNext())
            {
                try
                {
                    RowRecord record = rows.next();
                    return new FolderInfo(record, parent);
                }
                catch (RuntimeException error)
                {
                    // With no traversal callback the row error propagates; with one it is reported
                    // against this folder, and enumeration stops.
                    if (parent.getTraversalCallback() == null)
                    {
                        throw error;
                    }

                    TraversalFailureKind kind = new TraversalFailureKind(1, 0, 7);
                    TraversalAsposeException exception = new TraversalAsposeException(StringDecoder.decode(new byte[]{}), kind, error);
                    parent.getTraversalCallback().reportInFolder(exception, this.folderId);
                    return null;
                }
            }

            return null;
        }

        public final FolderInfo getCurrent()
        {
            return current;
        }

        @Override
        public final void reset()
        {
            throw new NotSupportedException();
        }

        @Override
        public final void dispose()
        {
        }

		@Override
		public final IGenericEnumerator<FolderInfo> iterator() {
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
    }

    /**
     * One-pass message enumerator with the same query filter as FolderInfoEnumerator, which can
     * also fetch extra properties the filter needs.
     */
    private static class MessageInfoEnumerator implements IGenericEnumerable<MessageInfo>, IGenericEnumerator
    {
        private final PackedIndex folderId;
        private final byte[] recordKey;
        private final MailQuery query;
        private final OutlookStoreReader parent;
        private ConfigXmlNode filter;
        private MessageInfo current;
        private final IGenericEnumerator<RowRecord> rows;

        public MessageInfoEnumerator(PackedIndex folderId, IGenericEnumerator<RowRecord> enumerator, byte[] recordKey, MailQuery query, OutlookStoreReader parent)
        {
            this.recordKey = recordKey;
            this.query = query;
            this.parent = parent;
            this.rows = enumerator;
            this.folderId = folderId;
            if (query != null)
            {
                String xPath = StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ProtocolTokens.rootElement, ProtocolTokens.queryElement});
                ConfigXmlDocument doc = new ConfigXmlDocument();
                MemoryStream memoryStream = new MemoryStream();
                try
                {
                    XmlWriter writer = XmlWriter.create(memoryStream);
                    writer.writeElement(ProtocolTokens.rootElement);
                    query.writeXml(writer);
                    writer.writeEndElement();
                    writer.flush();
                    memoryStream.seek(0L, 0);
                    doc.load(memoryStream);
                    writer.close();
                }
                finally
                {
                    if (memoryStream != null)
                    {
                        memoryStream.dispose();
                    }
                }

                filter = doc.selectNode(xPath);
            }

        }

        public final MessageInfo getCurrent()
        {
            return current;
        }

        @Override
        public final boolean hasNext()
        {
            MessageInfo entry;
            if (filter != null)
            {
                do
                {
                    entry = fetchNext();
                    // Runs before the match test so a body-based filter sees the body;
                    // applyBodyFilter ignores a null entry.
                    applyBodyFilter(entry);
                }
                while (entry != null && !entry.matches(filter));
            }
            else
            {
                entry = fetchNext();
            }

            if (entry != null)
            {
                current = entry;
                return true;
            }

            return false;
        }

        /**
         * For one fixed query text, compared ignoring case, loads the full message and copies its
         * body into the entry; failures are swallowed only when a traversal callback is set.
         */
        private void applyBodyFilter(MessageInfo entry)
        {
            if (!(entry != null && query != null && StringHelper.equalsIgnoreCase(query.getText(), StringDecoder.decode(new byte[]{}))))
            {
                return;
            }

            try
            {
                // loadMessage resets the reader's named-property state, so this must not run while
                // another message is being built.
                entry.setBody(parent.loadMessage(entry.getIndex().getPacked()).getBody());
            }
            catch (RuntimeException msgError)
            {
                if (parent.getTraversalCallback() == null)
                {
                    throw msgError;
                }
            }

        }

        /**
         * Builds a MessageInfo from the next row and, when a filter is set, adds properties the
         * row lacks but the filter value needs.
         */
        private MessageInfo fetchNext()
        {
            if (rows != null && rows.hasNext())
            {
                try
                {
                    RowRecord record = rows.next();
                    MessageInfo info = new MessageInfo(record, folderId, recordKey, parent.getFormatVersion());
                    if (filter != null)
                    {
                        // For one filter value, tag 271908895 is fetched and tag 271908894 is
                        // tried if it is absent, only when neither is in the row already.
                        if (StringHelper.equalsIgnoreCase(filter.getValue(),
                                StringDecoder.decode(new byte[]{})) && !info.getProperties().containsKey(271908895L) && !info.getProperties().containsKey(271908894L))
                        {
                            PropertyValue foundValue = findValue(record.getId(), 271908895L);
                            if (foundValue == null)
                            {
                                foundValue = findValue(record.getId(), 271908894L);
                            }

                            if (foundValue != null)
                            {
                                info.getProperties().add(foundValue.getTag(), foundValue.toDefaultProperty());
                            }
                        }

                        // For another filter value, tag 3735616 is fetched when the row lacks it.
                        if (!info.getProperties().containsKey(3735616L) && StringHelper.equalsIgnoreCase(filter.getValue(),
                                StringDecoder.decode(new byte[]{})))
                        {
                            PropertyValue foundValue = findValue(record.getId(), 3735616L);
                            if (foundValue != null)
                            {
                                info.getProperties().add(foundValue.getTag(), foundValue.toDefaultProperty());
                            }
                        }

                        // For a third filter value, tag 268435486 is fetched, then 268435487 if
                        // that is absent, without first checking the row.
                        if (StringHelper.equalsIgnoreCase(filter.getValue(),
                                StringDecoder.decode(new byte[]{})))
                        {
                            PropertyValue bodyValue = findValue(record.getId(), 268435486L);
                            if (bodyValue == null)
                            {
                                bodyValue = findValue(record.getId(), 268435487L);
                            }

                            if (bodyValue != null)
                            {
                                info.getProperties().add(bodyValue.getTag(), bodyValue.toDefaultProperty());
                            }
                        }
                    }

                    return info;
                }
                catch (RuntimeException error)
                {
                    // Same failure handling as FolderInfoEnumerator: rethrow without a callback,
                    // otherwise report against the folder and end the enumeration.
                    if (parent.getTraversalCallback() == null)
                    {
                        throw error;
                    }

                    TraversalFailureKind kind = new TraversalFailureKind(1, 0, 7);
                    TraversalAsposeException exception = new TraversalAsposeException(StringDecoder.decode(new byte[]{}), kind, error);
                    parent.getTraversalCallback().reportInFolder(exception, folderId);
                    return null;
                }
            }

            return null;
        }

        /**
         * Scans every property of the item in order, skipping null entries, and returns the first
         * whose tag matches; each call starts a new scan.
         */
        private PropertyValue findValue(long id, long code)
        {
            IGenericEnumerator<PropertyValue> props = parent.getReader().enumerateProperties(id, false);
            while (props.hasNext())
            {
                PropertyValue value = props.next();
                if (value != null && code == value.getTag())
                {
                    return value;
                }
            }

            return null;
        }

        @Override
        public final void reset()
        {
            throw new NotSupportedException();
        }

        @Override
        public final void dispose()
        {
        }

		@Override
		public final IGenericEnumerator<MessageInfo> iterator() {
			return this;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
    }

    /**
     * Lists base64 entry ids of the folder's messages.
     */
    final IGenericList<String> listMessageEntryIds(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericList<String> result = new List<String>();
        for (PackedIndex id : store.listMessageIds(folderId))
        {
            byte[] entryId = ByteArrays.encodeEntryId(id, getRecordKey());
            result.addItem(ValueConverter.encodeBase64(entryId));
            // At exactly 50 ids the loop stops when the store state is 1, or when it is 0 and the
            // runtime mode is 0; otherwise it goes on, and since the size never equals 50 again,
            // all remaining ids are listed.
            if (result.size() == 50)
            {
                int state = getStoreState();
                if ((state != 1) && (!(state == 0 && RuntimeConfig.getMode() == 0)))
                {
                    continue;
                }

                break;
            }
        }

        return result;
    }

    /**
     * Same as listMessageEntryIds but over subfolder ids, with the same 50-item stop rule.
     */
    final IGenericList<String> listSubfolderEntryIds(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericList<String> result = new List<String>();
        for (PackedIndex id : store.listSubfolderIds(folderId))
        {
            byte[] entryId = ByteArrays.encodeEntryId(id, getRecordKey());
            result.addItem(ValueConverter.encodeBase64(entryId));
            if (result.size() == 50)
            {
                int state = getStoreState();
                if ((state != 1) && (!(state == 0 && RuntimeConfig.getMode() == 0)))
                {
                    continue;
                }

                break;
            }
        }

        return result;
    }



    /**
     * Lists every message from index 0 with count -1, which enumerateMessages also uses for no
     * limit.
     */
    final MessageInfoCollection listMessages(PackedIndex folderId, int requestedFilter)
    {
        return listMessagesFiltered(folderId, 0, -1, null, requestedFilter);
    }

	/**
	 * Bit 1 of requestedFilter lists the normal messages; bit 2 adds a second pass only for a
	 * folder in slot 2, so 3 on a slot-2 folder concatenates both passes.
	 */
	final MessageInfoCollection listMessagesFiltered(PackedIndex folderId, int startIndex, int count, MailQuery query, int requestedFilter)
    {
        MessageInfoCollection collection = new MessageInfoCollection();
        try
        {
            if ((requestedFilter & 1) == 1)
            {
                for (MessageInfo info : enumerateMessagesFiltered(folderId, startIndex, count, query, 1))
                {
                    collection.addItem(info);
                }
            }

            if ((requestedFilter & 2) == 2 && folderId.getSlot() == 2)
            {
                for (MessageInfo info : enumerateMessagesFiltered(folderId, startIndex, count, query, 2))
                {
                    collection.addItem(info);
                }
            }

            return collection;
        }
        catch (FileCorruptedException e)
        {
            throw e;
        }
        catch (InvalidOperationException e)
        {
            closeQuietly();
            throw e;
        }
        catch (ArgumentException e)
        {
            dispose();
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}), e);
        }
    }

    /**
     * Builds a MessageInfo for each message id, silently skipping any message whose properties
     * fail to read, with the same 50-item stop rule as the entry-id lists.
     */
    final MessageInfoCollection listMessageInfos(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        MessageInfoCollection collection = new MessageInfoCollection();
        for (PackedIndex id : store.listMessageIds(folderId))
        {
            MessageInfo info;
            try
            {
                IGenericEnumerator properties = store.enumerateProperties(id.getPacked(), true);
                info = new MessageInfo(properties, id, folderId, recordKey, store.getFormatVersion());
            }
            catch (RuntimeException e)
            {
                continue;
            }

            collection.addItem(info);
            // Skipped messages are not counted, so the 50 here counts only messages that were
            // read.
            if (collection.size() == 50)
            {
                int state = getStoreState();
                if ((state != 1) && (!(state == 0 && RuntimeConfig.getMode() == 0)))
                {
                    continue;
                }

                break;
            }
        }

        return collection;
    }

    /**
     * Scans the item's properties for the tag and wraps the first match's data in a new
     * MapiProperty; null when the tag is absent.
     */
    final MapiProperty findProperty(long id, long tag)
    {
        IGenericEnumerator<PropertyValue> properties = getReader().enumerateProperties(id, false);
        while (properties.hasNext())
        {
            PropertyValue value = properties.next();
            if (value != null && tag == value.getTag())
            {
                return new MapiProperty(tag, value.getData());
            }
        }

        return null;
    }

    /**
     * Builds a folder path by prepending the names of ancestors through recursion, until a stop
     * folder or a folder that is its own parent is reached.
     */
    final String getFolderPath(PackedIndex folderId, String path)
    {
        // In format version 0, the folder whose low 32 bits are 32802 is the top of the path.
        if (store.getFormatVersion() == 0 && (folderId.getPacked() & 0xffffffffL) == 32802L)
        {
            return path;
        }

        PackedIndex parentId = store.getFolderIndex(folderId.getPacked());
        if (parentId != null)
        {
            if (folderId.getPacked() == parentId.getPacked())
            {
                return path;
            }

            // The parent must be in slot 2; any other parent, or no parent, makes the method
            // throw.
            if (parentId.getSlot() == 2)
            {
                // Content kind 0 reads the name from tag 805371935, other kinds from 805371934; a
                // folder with no name gets an empty property so the format still gets a value.
                long nameTag = getContentKind() == 0 ? 805371935L : 805371934L;
                MapiProperty nameProperty = findProperty(parentId.getPacked(), nameTag);
                if (nameProperty == null)
                {
                    nameProperty = new MapiProperty(nameTag);
                }

                return getFolderPath(parentId,
                        StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{nameProperty.getString(), path}));
            }
        }

        throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
    }

    /**
     * Creates the subfolder enumerator; a stop request is reported against the folder, but the
     * enumerator is still returned.
     */
    final IGenericEnumerable<FolderInfo> enumerateFolders2(PackedIndex folderId, MailQuery query, int depth)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericEnumerator folderEnumerator2 = store.enumerateFolders(folderId, depth);
        if (getTraversalCallback() != null && getTraversalCallback().shouldStop())
        {
            getTraversalCallback().reportFolder(folderId);
        }

        return new FolderInfoEnumerator(folderEnumerator2, this, query, folderId);
    }

    final IGenericEnumerable<MessageInfo> enumerateMessages(PackedIndex folderId)
    {
        return enumerateMessagesFiltered(folderId, 0, -1, null, 1);
    }

    /**
     * startIndex, count and requestedFilter pass straight to the store; count -1 is used for no
     * limit elsewhere in this class.
     */
    final IGenericEnumerable<MessageInfo> enumerateMessagesFiltered(PackedIndex folderId, int startIndex, int count, MailQuery query, int requestedFilter)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericEnumerator messageEnumerator = store.enumerateMessages(folderId, startIndex, count, requestedFilter);
        if (getTraversalCallback() != null && getTraversalCallback().shouldStop())
        {
            getTraversalCallback().reportFolder(folderId);
        }

        return new MessageInfoEnumerator(folderId, messageEnumerator, this.recordKey, query, this);
    }

    final IGenericEnumerable<MessageObject> enumerateMessageObjects(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // Message ids for the folder with count -1, the same source the next two methods use.
        IGenericEnumerator idEnumerator = store.enumerateMessageIds(folderId, -1);
        return new MessageObjectEnumerator(idEnumerator, this);
    }

    final IGenericEnumerable<MapiMessage> enumerateMapiMessages(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericEnumerator idEnumerator = store.enumerateMessageIds(folderId, -1);
        return new MapiMessageEnumerator(idEnumerator, this);
    }

    final IGenericEnumerable<String> enumerateEntryIds(PackedIndex folderId)
    {
        if (folderId == null)
        {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        IGenericEnumerator idEnumerator = store.enumerateMessageIds(folderId, -1);
        return new EntryIdEnumerator(idEnumerator, this);
    }

	final PackedIndex getParentFolderId(long id)
    {
        return store.getFolderIndex(id);
    }


	/**
	 * Walks up the parent chain, so for A over B over C, the check of A against C first finds
	 * parent B, then recurses from B and finds A; a folder that is its own parent stops with
	 * false.
	 */
	final boolean isDescendantOf(PackedIndex ancestor, PackedIndex descendant)
    {
        PackedIndex parentId = store.getFolderIndex(descendant.getPacked());
        if (parentId.getPacked() == descendant.getPacked())
        {
            return false;
        }

        if (ancestor.getPacked() == parentId.getPacked())
        {
            return true;
        }

        // A FolderInfo is built only to take its index, which is the next folder up the chain.
        return isDescendantOf(ancestor, new FolderInfo(parentId, this).getIndex());
    }

    final void deleteFolder(PackedIndex indexId)
    {
        store.deleteFolder(indexId);
    }

    final void deleteMessage(PackedIndex indexId)
    {
        store.deleteMessage(indexId);
    }
	
	final void fillProperties(PackedIndex indexId, MapiPropertyCollection properties)
    {
        store.fillProperties(indexId, properties);
    }

    /**
     * Writes the folder's properties, then updates its parent's child list with this one folder's
     * id.
     */
    final void fillFolderChain(PackedIndex indexId, MapiPropertyCollection properties)
    {
        fillProperties(indexId, properties);
        PackedIndex parentId = getParentFolderId(indexId.getPacked());
        IGenericList<Long> children = new List<Long>();
        children.addItem(indexId.getPacked());
        store.updateChildIds(parentId, children, properties);
    }

	/**
	 * The properties copied from the other reader's item are written to the destination and also
	 * returned to the caller.
	 */
	final MapiPropertyCollection copyProperties(OutlookStoreReader sourceReader, long sourceId, PackedIndex destinationId)
    {
        MapiPropertyCollection props = store.copyFolderProps(sourceReader, sourceId, destinationId);
        store.writeFolderProps(destinationId, props);
        return props;
    }

	/**
	 * Converts the message to a Unicode form when needed, stores it under the folder, and returns
	 * its entry id built with this reader's record key.
	 */
	final byte[] serializeMessage(PackedIndex indexId, MapiMessage message)
    {
        MapiMessage unicodeMessage = (!message.isStoreUnicodeOk()) ? message.toUnicodeMessage() : message;
        MapiPropertyCollection propertyCollection = ByteArrays.messageToCollection(unicodeMessage);
        PackedIndex messageId = store.createMessage(indexId, propertyCollection, unicodeMessage.getAttachments(), unicodeMessage.getRecipients());
        store.writeFolderProps(indexId, propertyCollection);
        return ByteArrays.encodeEntryId(messageId, recordKey);
    }

	/**
	 * Creates the child folder, updates the parent, and commits at once, which also resets the
	 * store.
	 */
	final PackedIndex createFolder(PackedIndex indexId, MapiPropertyCollection properties)
    {
        PackedIndex newId = store.createChildFolder(indexId, properties);
        store.updateFolder(indexId, properties);
        commitChanges();
        return newId;
    }

    /**
     * Creates a folder and records it under propertyCode: code 0 registers it, codes 904003842 and
     * 904134914 go onto the supplied source, and any other code is stored on folder 290.
     */
    final PackedIndex storeMessageProperty(PackedIndex indexId, MapiPropertyCollection properties, long propertyCode,
                                         MessageStore propertySource)
    {
        PackedIndex newId = createFolder(indexId, properties);
        if (propertyCode == 0L)
        {
            store.registerFolder(newId, true);
        }
        else if (propertyCode == 904003842L || propertyCode == 904134914L)
        {
            propertySource.setProperty(new MapiProperty(propertyCode, ByteArrays.encodeEntryId(newId, recordKey)));
        }
        else
        {
            FolderInfo inbox = new FolderInfo(new PackedIndex(290L), this);
            MapiPropertyCollection propertyCol = new MapiPropertyCollection();
            byte[] rcp = ByteArrays.encodeEntryId(newId, recordKey);
            // The extended entry-ids property holds a block list, so the new entry id is merged in
            // under block id 32769 and not stored as a plain value.
            if (propertyCode == KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS_EX.getTag())
            {
                propertyCol.add(propertyCode, createEntryIdProperty(inbox, rcp, propertyCode));
            }
            else
            {
                MapiProperty entryIdProperty = new MapiProperty(propertyCode, rcp);
                inbox.getProperties().add(propertyCode, entryIdProperty);
                propertyCol.add(propertyCode, entryIdProperty);
                // Name 0 gives the store's root index, so the property is also copied onto the
                // root folder when it has one.
                PackedIndex folderId = findWellKnownFolderId(0, propertySource.getProperties());
                if (folderId != null)
                {
                    FolderInfo folder = new FolderInfo(folderId, this);
                    folder.getProperties().add(propertyCode, entryIdProperty);
                    fillProperties(folder.getIndex(), propertyCol);
                }

            }

            // Folder 290 gets an empty name under tag 805371935 if it has none, before its changes
            // are written.
            if (!inbox.getProperties().containsKey(805371935L))
            {
                MapiProperty nameProperty = new MapiProperty(805371935L, new byte[0]);
                inbox.getProperties().add(nameProperty.getTag(), nameProperty);
                propertyCol.add(nameProperty.getTag(), nameProperty);
            }

            fillProperties(inbox.getIndex(), propertyCol);
        }

        return newId;
    }

	final void writeFolderProperties(PackedIndex subfolderId, MapiPropertyCollection properties)
    {
        store.writeProps(subfolderId, properties);
    }

    /**
     * Adds tag 1743912963 with the parent's low 32 bits when it is missing, so a parent
     * 0x100008022 is stored as 0x8022, then writes the links.
     */
    final void addParentLink(PackedIndex subfolderId, MapiPropertyCollection properties, PackedIndex parentId)
    {
        if (!properties.containsKey(1743912963L))
        {
            properties.add(1743912963L, MapiProperty.createMapiPropertyFromLong(1743912963L, parentId.getPacked() & 0xffffffffL));
        }

        store.writeLinks(subfolderId, properties);
    }

    final void addChildren(PackedIndex parentId, IGenericList<PackedIndex> childIds)
    {
        store.addChildren(parentId, childIds);
    }

    final void addChild(PackedIndex parentId, PackedIndex childId)
    {
        IGenericList<PackedIndex> childIds = new List<PackedIndex>();
        childIds.addItem(childId);
        store.addChildren(parentId, childIds);
    }

    final boolean removeChildren(PackedIndex parentId, IGenericList<PackedIndex> childIds)
    {
        return store.removeChildren(parentId, childIds);
    }

    final void removeChild(PackedIndex parentId, PackedIndex childId)
    {
        IGenericList<PackedIndex> childIds = new List<PackedIndex>();
        childIds.addItem(childId);
        store.removeChildren(parentId, childIds);
    }

    final void updateChildIds(PackedIndex parentId, IGenericList<Long> priList, MapiPropertyCollection properties)
    {
        store.setChildIds(parentId, priList, properties);
    }

    final void moveFolder(PackedIndex sourceId, PackedIndex destinationId)
    {
        store.relocate(sourceId, destinationId);
    }

    final void linkFolder(PackedIndex sourceId, PackedIndex parentId)
    {
        store.link(sourceId, parentId);
    }

    final void purgeFolder(PackedIndex subfolderId)
    {
        store.purge(subfolderId);
    }

    final void compactFolder(PackedIndex folderId)
    {
        store.compact(folderId);
    }

    final void saveStoreProperties(MapiPropertyCollection newProperties)
    {
        store.saveStore(newProperties);
    }

    final void saveRootProperties(MapiPropertyCollection newProperties)
    {
        fillProperties(new PackedIndex(33L), newProperties);
        store.saveRoot();
        commitChanges();
    }

    final void loadStore(Stream stream)
    {
        store.loadStream(stream);
    }

    /**
     * Commit must come before reset; the reset follows every commit, including the one inside
     * createFolder.
     */
    final void commitChanges()
    {
        store.commit();
        store.reset();
    }

    final void closeQuietly()
    {
        dispose();
    }

    /**
     * Releases the store and then hands this object to Disposer.
     */
    @Override
    public final void dispose()
    {
        releaseReader(true);
        Disposer.dispose(this);
    }

	/**
	 * The store is disposed only when disposing is true, but the field is cleared either way.
	 */
	protected final void releaseReader(boolean disposing) 
	{
		if (disposing) 
		{
			if (store != null)
            {
                store.dispose();
            }
		}

		store = null;
	}
	
	/**
	 * Maps a well-known folder name to an index: 0 is the root, 1 to 3 come from root properties,
	 * 4 to 9 from folder 290, 11 and 13 from its entry-id lists, and 10 and 12 give null.
	 */
	private PackedIndex findWellKnownFolderId(int name, MapiPropertyCollection rootPropertyCollection) 
	{
        PackedIndex folderId = null;
        MapiProperty property;
		switch (name) 
		{
            case 0: 
                return store.getRootIndex();
            case 1: 
                property = rootPropertyCollection.get_Item(904069378L);
                break;
            case 2: 
                property = rootPropertyCollection.get_Item(904003842L);
                break;
            case 3: 
                property = rootPropertyCollection.get_Item(904134914L);
                break;
            case 4: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(919601410L);
                break;
            case 5: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(919666946L);
                break;
            case 6: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(920060162L);
                break;
            case 7: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(919732482L);
                break;
            case 8: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(919798018L);
                break;
            case 9: 
                property = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(919863554L);
                break;
            case 10: 
            case 12: 
                return null;
            case 11: 
                {
                    MapiProperty notesProperty = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(
                            KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS.getTag());
                    // Five entries are needed because the folder is the fifth, at index 4.
                    return notesProperty != null && notesProperty.getMVEntries().size() >= 5
                        ? new PackedIndex(ByteArrays.bytesToLong(TypeHelper.cast(notesProperty.getMVEntries().get_Item(4), byte[].class)))
                        : null;
                }
            case 13: 
                {
                    MapiProperty calendarProperty = new FolderInfo(new PackedIndex(290L), this).getProperties().get_Item(
                            KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS_EX.getTag());
                    if (calendarProperty != null && calendarProperty.getData() != null)
                    {
                        // The extended entry-ids data is a block list, and block id 32769 holds
                        // the folder's entry bytes.
                        byte[] folderValue = findPropertyValue(calendarProperty.getData(), 32769);
                        return folderValue != null ? new PackedIndex(ByteArrays.bytesToLong(folderValue)) : null;
                    }

                    return null;
                }
            default: 
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
		}

        // A missing property leaves folderId null; a present one has its data read as a number by
        // ByteArrays.bytesToLong.
        if (property != null)
        {
            folderId = new PackedIndex(ByteArrays.bytesToLong(property.getData()));
        }

        return folderId;
	}

    // Each entry is an id and a block length, the block holding a value type and a value length ahead of the value.
    private byte[] findPropertyValue(byte[] source, int propertyId)
    {
        // The walk reads id and block length, then skips or reads the block; for id 32769, block
        // length 8, type 1, value length 4, the value is the four bytes from offset 8.
        int cursor = 0;
        while (cursor < source.length)
        {
            int id = BitConverter.toUInt16(source, cursor);
            // An id of 0 ends the list, so a buffer cut short by a zero word returns null.
            if ((id & 0xffff) == 0)
            {
                return null;
            }

            cursor += 2;
            int blockLength = BitConverter.toUInt16(source, cursor);
            cursor += 2;
            if ((id & 0xffff) != (propertyId & 0xffff))
            {
                cursor += blockLength & 0xffff;
                continue;
            }

            // A matching block whose value type is not 1 returns null rather than going on to a
            // later block.
            if ((BitConverter.toUInt16(source, cursor) & 0xffff) != 1)
            {
                return null;
            }

            cursor += 2;
            int valueLength = BitConverter.toUInt16(source, cursor);
            cursor += 2;
            byte[] valueBytes = new byte[valueLength & 0xffff];
            ArrayCopier.copy(Array.boxing(source), cursor, Array.boxing(valueBytes), 0, valueLength & 0xffff);
            return valueBytes;
        }

        return null;
    }

    /**
     * Builds the block the reader above expects: id, block length, type 1, value length, value, so
     * a 4-byte value gives block length 8 and 12 bytes in all.
     */
    private byte[] buildPropertyBlock(int propertyId, byte[] value)
    {
        int valueLength = value.length & 0xFFFF;
        int valueType = 1;
        int blockLength = ((valueLength & 0xFFFF) + 4) & 0xFFFF;
        byte[] block = ByteArrays.concat(BitConverter.getBytesUInt16(valueType),
                BitConverter.getBytesUInt16(valueLength),
                value);
        return ByteArrays.concat(BitConverter.getBytesUInt16(propertyId),
                BitConverter.getBytesUInt16(blockLength),
                block
        );
    }

    /**
     * Copies the original block list, replacing the block with the same id in place or adding the
     * new block just before the zero terminator; with no original, the result is the new block and
     * four zero bytes.
     */
    private byte[] mergePropertyBlock(byte[] original, int propertyId, byte[] value)
    {
        byte[] propertyBlock = buildPropertyBlock(propertyId, value);
        MemoryStream buffer = new MemoryStream();
        try
        {
            RecordWriter writer = new RecordWriter(buffer);
            try
            {
                if (original != null && original.length != 0)
                {
                    int cursor = 0;
                    boolean added = false;
                    while (cursor < original.length)
                    {
                        int entryType = BitConverter.toUInt16(original, cursor);
                        if ((entryType & 0xffff) == 0)
                        {
                            if (!added)
                            {
                                writer.write(propertyBlock);
                            }

                            writer.write(BitConverter.getBytesUInt16(entryType));
                            writer.finish();
                            return buffer.toArray();
                        }

                        if (entryType == propertyId)
                        {
                            writer.write(propertyBlock);
                            cursor += 2;
                            // Skips the old block by moving past its id, then past its 2-byte
                            // length and the block itself.
                            cursor += 2 + (BitConverter.toUInt16(original, cursor) & 0xffff);
                            added = true;
                            continue;
                        }

                        writer.write(BitConverter.getBytesUInt16(entryType));
                        cursor += 2;
                        int blockLength = BitConverter.toUInt16(original, cursor);
                        writer.write(BitConverter.getBytesUInt16(blockLength));
                        cursor += 2;
                        byte[] block = new byte[blockLength & 0xffff];
                        ArrayCopier.copy(Array.boxing(original), cursor, Array.boxing(block), 0, blockLength & 0xffff);
                        writer.write(block);
                        cursor += blockLength & 0xffff;
                    }

                    writer.finish();
                    return buffer.toArray();
                }

                // With no original data, four zero bytes are written after the new block as the
                // list terminator.
                writer.write(propertyBlock);
                writer.write(BitConverter.getBytesInt32(0));
                writer.finish();
                return buffer.toArray();
            }
            finally
            {
                if (writer != null)
                {
                    writer.dispose();
                }
            }
        }
        finally
        {
            if (buffer != null)
            {
                buffer.dispose();
            }
        }
    }

    /**
     * Merges the entry id under block id 32769 into the existing extended entry-ids data of folder
     * 290 and stores the result on that folder and in the returned property.
     */
    private MapiProperty createEntryIdProperty(FolderInfo inbox, byte[] entry, long tag)
    {
        int propertyId = 32769;
        MapiProperty existing = inbox.getProperties().get_Item(KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS_EX.getTag());
        byte[] propertyData = mergePropertyBlock(existing == null ? null : existing.getData(), propertyId, entry);
        MapiProperty entryProperty = new MapiProperty(tag, propertyData);
        inbox.getProperties().addOrUpdate(entryProperty);
        return entryProperty;
    }

    /**
     * Returns the raw entry bytes of a well-known folder for format version 1, read from folder
     * 8578; names 0 to 3 are never passed because getWellKnownFolder handles them first.
     */
    private byte[] getWellKnownFolderValue(int name)
    {
        byte[] m_lpData = null;
        FolderInfo inbox = new FolderInfo(new PackedIndex(8578L), this);
        MapiProperty wellKnownProperty;
        switch (name)
        {
            case 4:
                wellKnownProperty = inbox.getProperties().get_Item(919601410L);
                break;
            case 5:
                wellKnownProperty = inbox.getProperties().get_Item(919666946L);
                break;
            case 6:
                wellKnownProperty = inbox.getProperties().get_Item(920060162L);
                break;
            case 7:
                wellKnownProperty = inbox.getProperties().get_Item(919732482L);
                break;
            case 8:
                wellKnownProperty = inbox.getProperties().get_Item(919798018L);
                break;
            case 9:
                wellKnownProperty = inbox.getProperties().get_Item(919863554L);
                break;
            case 10:
                {
                    MapiProperty journal = inbox.getProperties().get_Item(KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS.getTag());
                    // The journal entry is the second multi-valued entry, at index 1, yet five
                    // entries are still required.
                    return journal != null && journal.getMVEntries().size() >= 5
                        ? TypeHelper.cast(journal.getMVEntries().get_Item(1), byte[].class)
                        : null;
                }
            case 11:
                {
                    // the multi-valued entry at index 4
                    MapiProperty notesValue = inbox.getProperties().get_Item(KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS.getTag());
                    return notesValue != null && notesValue.getMVEntries().size() >= 5
                        ? TypeHelper.cast(notesValue.getMVEntries().get_Item(4), byte[].class)
                        : null;
                }
            case 12:
                return null;
            case 13:
                {
                    MapiProperty calendar = inbox.getProperties().get_Item(KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS_EX.getTag());
                    return calendar != null && calendar.getData() != null
                        ? findPropertyValue(calendar.getData(), 32769)
                        : null;
                }
            default:
                throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));
        }

        if (wellKnownProperty != null)
        {
            m_lpData = wellKnownProperty.getData();
        }

        return m_lpData;
    }

    /**
     * Finds the subfolder of 8514 whose tag 1744044052 value, shifted right 16 bits and kept to 48
     * bits, equals the 8-byte number at offset 38 of v; a value 0x123450000 thus matches 0x12345.
     */
    private FolderInfo findFolderByRecordKey(byte[] v)
    {
        long tag = 1744044052L;
        long parentId = 8514L;
        // v must hold at least 46 bytes for this read.
        long id = BitConverter.toInt64(v, 38);
        for (FolderInfo child : new FolderInfo(new PackedIndex(8514L), this).enumerateFolders())
        {
            FolderInfo subFolder = new FolderInfo(child.getIndex(), this);
            if (subFolder.getProperties().containsKey(1744044052L)
                    && id == (subFolder.getProperties().get_Item(1744044052L).getLong() >> 16 & 0xffffffffffffL))
            {
                return subFolder;
            }
        }

        return null;
    }

	/**
	 * Routes each property: values with no data are skipped, tags the PropertyTags check accepts
	 * are kept for named-property building, body tags are split, and the rest are written.
	 */
	private void writeProperties(IGenericEnumerator<PropertyValue> propertyEnumerator, 
	        MapiPropertyCollection unmappedTags, 
	        MapiPropertyCollection props, 
	        PropertyWriter writerContext, 
	        WriteScope writeScope)
	{
        while (propertyEnumerator.hasNext())
        {
            PropertyValue raw = propertyEnumerator.next();
            if (raw == null || raw.getData() == null)
            {
                continue;
            }

            // These values are not written here; callers pass them to buildNamedProperties and
            // write the renumbered result.
            if (PropertyTags.isStandardTag(raw.getTag()))
            {
                unmappedTags.add(raw.getTag(), raw.toDefaultProperty());
                continue;
            }

            if (raw.getTag() != 3604510L && raw.getTag() != 3604511L)
            {
                // Tags 236781598, 236781599 and the sent-mail server id are dropped;
                // writeAttachmentBody writes tag 236781598 plus an offset from the body itself.
                if (raw.getTag() != 236781598L && raw.getTag() != 236781599L
                        && raw.getTag() != KnownPropertyList.SENT_MAIL_SVR_EID.getTag())
                {
                    writerContext.writePropertyValue(raw, writeScope, props);
                }

                continue;
            }

            writeAttachmentBody(raw, writeScope, props, writerContext);
        }
	}

    /**
     * Writes one nested message into the given scope: its properties, named properties,
     * recipients, attachments and a shortened property stream.
     */
    private void writeSubMessage(Pointer subMsgPointer, PackedIndex msg, PropertyWriter writerContext,
                               WriteScope scope)
    {
        MapiPropertyCollection props = new MapiPropertyCollection();
        MapiPropertyCollection unmappedTags = new MapiPropertyCollection();
        // Arguments are in a different order from the other callers, so props here gathers the
        // named-property candidates and unmappedTags gathers what is written.
        writeProperties(store.enumerateChildProperties(subMsgPointer.copy(), msg), props, unmappedTags, writerContext,
                scope);
        writerContext.writeRecordProperty(873267203L, BitConverter.getBytesInt64(getContentKind() == 0 ? 265849L : 134777L), scope, unmappedTags);
        if (unmappedTags.get_Item(269025538L) != null)
        {
            writerContext.writeRecordProperty(236912651L, BitConverter.getBytesInt64(1L), scope, unmappedTags);
        }

        Iterator iterator = buildNamedProperties(props).getValues().iterator();
        while (iterator.hasNext())
        {
            MapiNamedProperty c = (MapiNamedProperty)(MapiProperty)iterator.next();
            if (c.getData() != null)
            {
                writerContext.writeRecordProperty(c.getTag(), c.getData(), scope, unmappedTags);
            }
        }

        // The nested pointer gives the table that holds the nested message's recipients and
        // attachments, and each use takes its own copy.
        Pointer copy = store.getNestedPointer(subMsgPointer.copy(), msg).copy();
        int recipientCount = writeRecipients(copy.copy(), writerContext, scope);
        int attachmentCount = writeAttachmentRecords(copy.copy(), writerContext, scope);
        // The nested stream drops the eight bytes at offsets 24 to 31 of the full layout, so a
        // 40-byte stream keeps bytes 0 to 23 and 32 to 39.
        byte[] tempArray = new MapiMessagePropertyStream(unmappedTags).withCounts(recipientCount, attachmentCount).toArray();
        byte[] ppData = new byte[tempArray.length - 8];
        ArrayCopier.copy(Array.boxing(tempArray), 0, Array.boxing(ppData), 0, 24);
        ArrayCopier.copy(Array.boxing(tempArray), 32, Array.boxing(ppData), 24, tempArray.length - 32);
        writerContext.writeBytes(ppData, scope);
    }

	/**
	 * Reads the named-property maps stored at id 97 and renumbers each input property as a new
	 * named property with an id from 32768 up; any RuntimeException yields an empty collection.
	 */
	private MapiPropertyCollection buildNamedProperties(IGenericDictionary<Long, MapiProperty> tagSet) 
	{
		try
		{
			MapiPropertyCollection namedProperties = new MapiPropertyCollection();
			Guid guid = new Guid();
			IGenericEnumerator<PropertyValue> namedIndexProperties = store.enumerateProperties(97L, true);
			byte[] indexProperty = null;
			byte[] guidMap = null;
			byte[] stringNameMap = null;
			int extraSpace = 0;
			while (namedIndexProperties.hasNext())
			{
                PropertyValue c = namedIndexProperties.next();
                if (c == null)
                {
                    continue;
                }

				// Id 2 is the GUID map, id 3 the index entries and id 4 the string-name stream;
				// the first two are required.
				switch (c.getId())
				{
					case 2: 
						guidMap = c.getData();
						break;
					case 3: 
						indexProperty = c.getData();
						break;
					case 4: 
						stringNameMap = c.getData();
						break;
					default: 
						break;
				}

			}

			if (indexProperty == null)
			{
				throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
			}

			if (guidMap == null)
			{
				throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
			}

			List<byte[]> entryList = new List<byte[]>();
			entryList.addItem(namedPropertyGuids);
			List<byte[]> stringNameList = new List<byte[]>();
			stringNameList.addItem(namedPropertyNames);
			int streamIndex = namedPropertyNames == null ? 0 : namedPropertyNames.length;
			for (MapiProperty property : tagSet.getValues())
			{
				MapiNamedProperty mnp = new MapiNamedProperty();
				// Each index entry is 8 bytes, found from the tag's upper 16 bits minus 32768, so
				// tag 0x8005001F reads the entry at offset 40.
				int offset = (int)((property.getTag() >> 16) - 32768L) * 8;
				// The first property whose entry lies past the end stops the loop, so later
				// properties are not built.
				if (offset >= indexProperty.length)
				{
					break;
				}

				mnp.read(indexProperty, offset);
				// Kinds 1 and 2 use one fixed GUID; kinds 3 and up index the GUID map in 16-byte
				// steps and are renumbered by the GUID's position in namedPropertyList.
				if (mnp.nameKind == 1 || mnp.nameKind == 2)
				{
					guid = new Guid(StringDecoder.decode(new byte[]{}));
				}
				else if (mnp.nameKind >= 3)
				{
					byte[] gbuf = new byte[16];
					Array.copy(Array.boxing(guidMap), (mnp.nameKind - 3) * 16, Array.boxing(gbuf), 0, gbuf.length);
					guid = new Guid(gbuf);
					if (!namedPropertyList.containsItem(guid.toKey()))
					{
						namedPropertyList.addItem(guid.toKey());
					}

					mnp.nameKind = namedPropertyList.indexOfItem(guid.toKey()) + 3;
				}

				mnp.propertySetIndex = namedPropertyIndex;
				String key;
				if (mnp.getKind() == 0)
				{
					key = NumberFormatter.format(mnp.nameValue, "");
				}
				else
				{
					if (stringNameMap == null)
					{
						throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
					}

					// The name offset must leave room for a 4-byte length, and the length must fit
					// in what follows it; otherwise the build fails.
					int pos = (int)(mnp.nameValue & 0xffffffffL);
					if (pos < 0 || pos > stringNameMap.length - 4)
					{
						throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
					}

					int len = BitConverter.toInt32(stringNameMap, pos);
					if (len < 0 || len > stringNameMap.length - pos - 4)
					{
						throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
					}

					// Names are padded to 4 bytes, so a 6-byte name gets 2 bytes of padding and an
					// 8-byte buffer.
					extraSpace = len % 4 > 0 ? 4 - len % 4 : 0;
					byte[] sdata = new byte[len + extraSpace];
					ArrayCopier.copy(Array.boxing(stringNameMap), pos + 4, Array.boxing(sdata), 0, len);
					key = TextEncoding.getUnicode().decodeRange(sdata, 0, len);
					// The name's offset becomes its position in the rebuilt stream, which grows by
					// the 4-byte length plus the padded name.
					mnp.nameValue = streamIndex;
					byte[] sv = BitConverter.getBytesInt32(len);
					streamIndex += sv.length;
					stringNameList.addItem(sv);
					streamIndex += sdata.length;
					stringNameList.addItem(sdata);
				}

                // The new tag keeps the input's data type under id 32768 plus the running count.
                long tempFlagName = ByteArrays.makeTag(32768 + (namedPropertyIndex & 0xFFFF), property.getDataType()) & 0xFFFFFFFFL;
                String flagName = ByteArrays.tagToName(tempFlagName);
				MapiProperty mp = new MapiProperty(flagName, tempFlagName, 6L, property.getData());
				mnp.setNameId(guid.toKey(), key, mp);
				mnp.setMvEntries(property.getMVEntries());
				entryList.addItem(mnp.toBytes());
				namedProperties.add(mnp.getTag(), mnp);
				this.namedProperties.add(mnp.getTag(), mnp);
				namedPropertyIndex++;
			}

			namedPropertyNames = ByteArrayUtils.concat(stringNameList);
			namedPropertyGuids = ByteArrayUtils.concat(entryList);
			// Only the padding of the last string name is trimmed from the end of the rebuilt
			// stream.
			if (extraSpace != 0)
			{
				byte[] temp = new byte[namedPropertyNames.length - extraSpace];
				ArrayCopier.copy(Array.boxing(namedPropertyNames), 0, Array.boxing(temp), 0, temp.length);
				namedPropertyNames = temp;
			}

            return namedProperties;
        }
		catch (RuntimeException e)
		{
            return new MapiPropertyCollection();
		}
	}
	
	/**
	 * Turns the message's properties into a MapiMessage after setting the fixed tag 873267203,
	 * dropping the sent-mail server id and deriving body properties.
	 */
	private MapiMessage buildMessage(IGenericEnumerator<PropertyValue> propertyEnumerator)
    {
        MapiPropertyCollection props = readPropertyCollection(propertyEnumerator);
        // In content kind 1, the presence of tag 269680898 forces tag 236912651 to 1, updating it
        // if present and adding it otherwise.
        if (getContentKind() == 1 && props.containsKey(269680898L))
        {
            if (props.containsKey(236912651L))
            {
                props.get_Item(236912651L).setLongValue(1L);
            }
            else
            {
                props.add(236912651L, MapiProperty.createMapiPropertyFromLong(236912651L, 1L));
            }
        }


        props.remove(KnownPropertyList.SENT_MAIL_SVR_EID.getTag());
        props.add(873267203L,
            MapiProperty.createMapiPropertyFromLong(873267203L, getContentKind() == 0 ? 265849 : 134777, 0L));
        ensureBodyProperties(props);
        return MapiMessage.fromProperties(props, false);
    }

	/**
	 * Sets the attachment's properties, sending the two body tags to setAttachmentBody and
	 * renumbering named ones through buildNamedProperties before they are set.
	 */
	private void readAttachmentProperties(MapiAttachment attachment, IGenericEnumerator<PropertyValue> propertyEnumerator) 
	{
		MapiPropertyCollection tagSet = new MapiPropertyCollection();
		while (propertyEnumerator.hasNext()) 
		{
            PropertyValue c = propertyEnumerator.next();
            if (c == null)
            {
                continue;
            }

            String flagName = ByteArrays.tagToName(c.getTag());
            // The tag is cast to int for the switch; the two body tags fit and any other value
            // goes to the default branch.
            switch ((int)c.getTag())
            {
                case 3604510:
                case 3604511:
                    setAttachmentBody(attachment, c.getData());
                    break;
                default:
                    {
                        MapiProperty cp = c.toMapiProperty(flagName, 6L);
                        if (cp == null || cp.getData() == null)
                        {
                            continue;
                        }

                        if (cp.isNamed())
                        {
                            tagSet.add(cp.getTag(), cp);
                        }
                        else
                        {
                            attachment.setProperty(cp);
                        }

                        break;
                    }
            }
        }

        Iterator iterator = buildNamedProperties(tagSet).getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                MapiProperty c = (MapiProperty)iterator.next();
                if (c.getData() != null)
                {
                    attachment.setProperty(c);
                }
            }
        }
        finally
        {
            if (TypeHelper.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
	}

    /**
     * Collects one item's properties, splitting body tags through addAttachmentBody and adding the
     * renumbered named properties after the plain ones.
     */
    final MapiPropertyCollection readPropertyCollection(IGenericEnumerator<PropertyValue> propertyEnumerator)
    {
        MapiPropertyCollection props = new MapiPropertyCollection();
        MapiPropertyCollection tagSet = new MapiPropertyCollection();
        while (propertyEnumerator.hasNext())
        {
            PropertyValue c = propertyEnumerator.next();
            if (c == null)
            {
                continue;
            }

            String flagName = ByteArrays.tagToName(c.getTag());
            switch ((int)c.getTag())
            {
                case 3604510:
                case 3604511:
                    addAttachmentBody(props, c.getData());
                    break;
                default:
                    {
                        MapiProperty cp = c.toMapiProperty(flagName, 6L);
                        if (cp == null || cp.getData() == null)
                        {
                            continue;
                        }

                        if (cp.isNamed())
                        {
                            tagSet.add(cp.getTag(), cp);
                        }
                        else
                        {
                            props.add(cp.getTag(), cp);
                        }

                        break;
                    }
            }
        }

        Iterator iterator = buildNamedProperties(tagSet).getValues().iterator();
        while (iterator.hasNext())
        {
            MapiNamedProperty c = (MapiNamedProperty)(MapiProperty)iterator.next();
            if (c.getData() != null)
            {
                props.add(c.getTag(), c);
            }
        }

        return props;
    }

    IGenericDictionary<String, Integer> folderIndexMap = null;

    /**
     * Maps the entry-id string of each standard folder that resolves to its numeric name; names
     * that resolve to null are left out.
     */
    final IGenericDictionary<String, Integer> getFolderIndexMap()
    {
        IGenericDictionary<String, Integer> m = new Dictionary<String, Integer>();
        MapiPropertyCollection c = new MapiPropertyCollection();
        IGenericEnumerator<PropertyValue> rootProperties = getRootProperties();
        while (rootProperties.hasNext())
        {
            PropertyValue p = rootProperties.next();
            if (p == null)
            {
                // Unlike the other loops, a null root property ends the scan instead of being
                // skipped.
                break;
            }

            c.add(p.getTag(), p.toDefaultProperty());
        }

        Iterator iterator = com.belvovio.parser.internal.mapi.system.Enum.getValues(TypeHelper.toType(StandardIpmFolder.class)).iterator();
        while (iterator.hasNext())
        {
            long id = (Long)iterator.next();
            FolderInfo folderInfo = getWellKnownFolder((int)id, c);
            if (folderInfo != null)
            {
                m.addItem(folderInfo.getEntryIdString(), Integer.valueOf((int)id));
            }
        }

        return m;
    }

    /**
     * Reads each attachment and expands properties of data type 13, whose first four bytes give an
     * index: slot 4 is a nested message and slot 9 is an embedded object.
     */
    private MapiAttachmentCollection readAttachments(Pointer attachmentTable) 
    {
        MapiAttachmentCollection attachments = new MapiAttachmentCollection();
        for (KeyValuePair pair : readAttachmentMap(attachmentTable.copy(), true))
        {
            PackedIndex e0 = (PackedIndex)pair.getKey();
            MapiAttachment a = (MapiAttachment)pair.getValue();
            attachments.addMapiAttachment(a);
            // Iterates a snapshot of the properties so set_Item can replace values in the
            // attachment while looping.
            IGenericList<MapiProperty> attachmentProperties = new List<MapiProperty>(a.getProperties().getValues());
            for (MapiProperty sp : attachmentProperties)
            {
                if (sp.getDataType() != 13)
                {
                    continue;
                }
                
                PackedIndex msgId = new PackedIndex(BitConverter.toUInt32(sp.getData(), 0));
                Pointer copy = store.getNestedPointer(attachmentTable.copy(), e0).copy();
                if (msgId.getSlot() == 4)
                {
                    // The nested message is built from its own properties and then gets its own
                    // attachments and recipients through the nested pointer.
                    MapiMessage m = buildMessage(store.enumerateChildProperties(copy.copy(), msgId));
                    Pointer nestedCopy = store.getNestedPointer(copy.copy(), msgId).copy();
                    addSubAttachments(nestedCopy.copy(), m);
                    addRecipients(nestedCopy.copy(), m);
                    a.getProperties().set_Item(sp.getTag(), new MapiObjectProperty(m));
                    continue;
                }

                if (msgId.getSlot() == 9)
                {
                    byte[] attachment = store.getAttachmentBytes(copy.copy());
                    if (attachment != null)
                    {
                        a.getProperties().set_Item(sp.getTag(), parseOleProperty(sp.getTag(), attachment));
                    }
                }

            }

        }

        return attachments;
    }

    /**
     * Reads attachments in table order keyed by their index; a zero table gives an empty map.
     */
    private Dictionary<PackedIndex, MapiAttachment> readAttachmentMap(Pointer attachmentTable, boolean decode)
    {
        Dictionary<PackedIndex, MapiAttachment> attachmentMap = new Dictionary<PackedIndex, MapiAttachment>();
        if (attachmentTable.isZero())
        {
            return attachmentMap;
        }

        IGenericEnumerator idEnumerator = store.enumerateAttachmentIds(attachmentTable.copy());
        while (idEnumerator.hasNext())
        {
            MapiAttachment attachment = new MapiAttachment();
            PackedIndex attno = new PackedIndex(((Long)idEnumerator.next()).longValue());
            Iterator iterator = readPropertyCollection(store.enumerateChildProperties(attachmentTable.copy(), attno)).getValues().iterator();
            while (iterator.hasNext())
            {
                attachment.setProperty((MapiProperty)iterator.next());
            }

            // Tag 237043715 gets the attachment's zero-based position, since the map size is read
            // before it is added.
            attachment.setIntProperty(237043715L, attachmentMap.size());
            if (decode)
            {
                AttachmentHelper.applyFlags(attachment, getContentKind() == 0);
            }
            attachmentMap.addItem(attno, attachment);
            // At exactly 3 attachments the read stops under the same store state and mode rule as
            // the 50-item lists; otherwise all are read.
            if (attachmentMap.size() == 3)
            {
                int state = getStoreState();
                if ((state != 1) && (!(state == 0 && RuntimeConfig.getMode() == 0)))
                {
                    continue;
                }

                break;
            }
        }

        return attachmentMap;
    }

    /**
     * Keeps the raw bytes and, when they parse as a compound file, adds each root stream whose
     * name parses as a tag and records the root class id; otherwise the format is marked unknown.
     */
    private static MapiObjectProperty parseOleProperty(long tag, byte[] data) 
    {
        MapiObjectProperty mop = new MapiObjectProperty(tag);
        mop.setData(data);
        long position = 0L;
        CompoundFile cf;
        try
        {
            cf = new CompoundFile(new MemoryStream(data));
        }
        catch (InvalidOperationException e)
        {
            cf = null;
        }

        if (cf != null)
        {
            for (String key : cf.getRootStorage().getKeys())
            {
                MemoryStream ms = TypeHelper.tryCast(cf.getRootStorage().getEntry(key), MemoryStream.class);
                if (ms != null)
                {
                    byte[] data2 = ms.toArray();
                    long flagId = PropertyTags.parseTag(key);
                    if (flagId != -1L)
                    {
                        MapiProperty prop = new MapiProperty(key, flagId, 6L, null);
                        prop.setData(data2);
                        mop.getProperties().add(flagId, prop);
                    }
                }
            }

            mop.setOleDocumentFormat(new OleDocumentFormat(cf.getRootStorage().getRootEntry().getClsid()));
        }
        else
        {
            mop.setOleDocumentFormat(OleDocumentFormat.getUnknown());
        }

        return mop;
    }



    private void addAttachments(PackedIndex messageId, MapiMessage message)
    {
        for (MapiAttachment a : getAttachments(messageId))
        {
            message.getAttachments().addMapiAttachment(a);
        }
    }

    private void addSubAttachments(Pointer attTable, MapiMessage message)
    {
        for (MapiAttachment a : readAttachments(attTable))
        {
            message.getAttachments().addMapiAttachment(a);
        }
    }


    /**
     * Writes each attachment of a message into its own scope and records a SaveResult per
     * attachment; returns how many were written.
     */
    private int writeAttachments(long messageId, PropertyWriter writerContext, WriteScope writeScope,
                                    SaveResult status)
    {
        int attachmentCount = 0;
        Pointer attTable = Pointer.empty().copy();
        try
        {
            store.getAttachmentPointer(new PackedIndex(messageId)).copyTo(attTable);
        }
        catch (RuntimeException error)
        {
            // A failure to read the attachment table is reported when a callback exists, and the
            // zero pointer then means no attachments are written.
            if (getTraversalCallback() == null)
            {
                throw error;
            }
            getTraversalCallback().report(getReader().createException(6, 3, StringDecoder.decode(new byte[]{}), error));
        }

        if (attTable.isZero())
        {
            return 0;
        }

        IGenericEnumerator attachmentEnumerator = store.enumerateAttachmentIds(attTable.copy());
        // A stop request adds one failed child result and writes no attachments.
        if (getTraversalCallback() != null && getTraversalCallback().shouldStop())
        {
            SaveResult attSaveResult0 = new SaveResult();
            attSaveResult0.setStatus(2);
            status.getChildren().addItem(attSaveResult0);
            return 0;
        }

        while (true)
        {
            SaveResult attSaveResult = new SaveResult();
            boolean entryFound;
            try
            {
                entryFound = attachmentEnumerator.hasNext();
            }
            catch (RuntimeException ex)
            {
                if (getTraversalCallback() != null)
                {
                    TraversalAsposeException e = getReader().createException(6, 3,
                            StringDecoder.decode(new byte[]{}), ex);

                    getTraversalCallback().report(e);
                }

                attSaveResult.setStatus(2);
                status.getChildren().addItem(attSaveResult);
                entryFound = false;
            }

            if (entryFound)
            {
                MapiAttachment attachment = new MapiAttachment();
                attachmentCount++;
                PackedIndex entryIndex = new PackedIndex(((Long)attachmentEnumerator.next()).longValue());
                TraversalState.Entry[] propertyList = new TraversalState.Entry[]{null};
                // An attachment that fails to load is recorded in the result's attachments list,
                // not its children, and is counted but not written.
                if (!store.loadAttachment(attTable, entryIndex, propertyList))
                {
                    attSaveResult.setStatus(2);
                    status.getAttachments().add(attSaveResult);
                    continue;
                }

                readAttachmentProperties(attachment, propertyList[0]);
                if (propertyList[0].getErrors() != null && propertyList[0].getErrors().size() > 0)
                {
                    attSaveResult.addErrors(propertyList[0].getErrors());
                    attSaveResult.setStatus(1);
                }

                // Here tag 237043715 is one-based, while readAttachmentMap stores zero-based
                // positions.
                attachment.setIntProperty(237043715L, attachmentCount);
                WriteScope attachmentScope = writerContext.openScope(writerContext.scopeAt(attachmentCount - 1), writeScope);
                Iterator iterator = attachment.getProperties().getValues().iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        MapiProperty property = (MapiProperty)iterator.next();
                        // Tag 922812429 is never written as plain data; only a slot-4 value opens
                        // a nested scope and writes the nested message there.
                        if (property.getTag() == 922812429L)
                        {
                            String text = StringDecoder.decode(new byte[]{});
                            PackedIndex subMessageIndex = new PackedIndex(BitConverter.toUInt32(property.getData(), 0));
                            if (subMessageIndex.getSlot() == 4)
                            {
                                WriteScope nestedMessageScope = writerContext.openScope(text, attachmentScope);
                                property.setLongPairValue(4294967295L, 16777216L);
                                writeSubMessage(store.getNestedPointer(attTable.copy(), entryIndex).copy(), subMessageIndex, writerContext, nestedMessageScope);
                            }

                            continue;
                        }

                        writerContext.writePropertyData(property.getTag(), property.getData(), attachmentScope);
                    }
                }
                finally
                {
                    if (TypeHelper.isInstance(iterator, IDisposable.class))
                    {
                        ((IDisposable)iterator).dispose();
                    }
                }

                writerContext.writeBytes(((MemoryStream)attachment.getPropertyStream().getContent()).toArray(),
                        attachmentScope);
                status.getChildren().addItem(attSaveResult);
                // Stops after the third attachment under the same store state and mode rule as the
                // other capped loops.
                if (attachmentCount != 3)
                {
                    continue;
                }

                int state = getStoreState();
                if (state != 1 && (state != 0 || RuntimeConfig.getMode() != 0))
                {
                    continue;
                }
            }

            return attachmentCount != 0 ? attachmentCount : 0;
        }
    }

    /**
     * Writes attachments read by readAttachmentMap without flag decoding, one scope each in table
     * order; the count is capped there, not here.
     */
    private int writeAttachmentRecords(Pointer attTable, PropertyWriter writerContext, WriteScope writeScope)
    {
        int attachmentCount = 0;
        for (KeyValuePair item : readAttachmentMap(attTable.copy(), false))
        {
            PackedIndex e0 = (PackedIndex)item.getKey();
            MapiAttachment a = (MapiAttachment)item.getValue();

            WriteScope attachmentScope = writerContext.openScope(writerContext.scopeAt(attachmentCount), writeScope);
            for (MapiProperty property : (IGenericCollection<MapiProperty>) a.getProperties().getValues())
            {
                if (property.getTag() == 922812429L)
                {
                    String text = StringDecoder.decode(new byte[]{});
                    PackedIndex subMessageIndex = new PackedIndex(BitConverter.toUInt32(property.getData(), 0));
                    if (subMessageIndex.getSlot() == 4)
                    {
                        WriteScope nestedMessageScope = writerContext.openScope(text, attachmentScope);
                        property.setLongPairValue(4294967295L, 16777216L);
                        writeSubMessage(store.getNestedPointer(attTable.copy(), e0).copy(), subMessageIndex, writerContext, nestedMessageScope);
                    }

                    continue;
                }

                writerContext.writePropertyData(property.getTag(), property.getData(), attachmentScope);
            }

            writerContext.writeBytes(((MemoryStream)a.getPropertyStream().getContent()).toArray(), attachmentScope);
            attachmentCount++;
        }

        return attachmentCount != 0 ? attachmentCount : 0;
    }

    /**
     * Adds each recipient row except ids 26610 and 26611 in the low 16 bits, plus tag 267780354
     * from position times 3 plus 2399141888 and the zero-based position in tag 805306371.
     */
    private void addRecipients(Pointer rcpTable, MapiMessage message)
    {
        if (rcpTable.getOffset() == 0L)
        {
            return;
        }

        IGenericEnumerator entryEnumerator = store.enumerateRecipients(rcpTable);
        while (entryEnumerator.hasNext())
        {
            MapiRecipient recipient = new MapiRecipient();
            recipient.codePage = message.getCodePage();
            for (PropertyValue propertyValue : (Iterable<PropertyValue>) entryEnumerator.next())
            {
                if ((propertyValue.getId() & 0xffff) != 26610 && (propertyValue.getId() & 0xffff) != 26611
                    && propertyValue.getData() != null)
                {
                    recipient.setProperty(propertyValue.toMapiProperty(ByteArrays.tagToName(propertyValue.getTag()), 6L));
                }
            }

            recipient.setProperty(MapiProperty.createMapiPropertyFromBytes(267780354L,
                    PropertyTags.toBytes(message.getRecipients().size() * 3 + 2399141888L)));
            recipient.setProperty(MapiProperty.createMapiPropertyFromLong(805306371L, message.getRecipients().size(), 0L));
            message.getRecipients().addMapiRecipient(recipient);
        }

        // setMessageClass is called once for each recipient type not seen before, so types A, B, A
        // leave the class set to B.
        List classList = new List<>();
        for (MapiRecipient recip : message.getRecipients())
        {
            if (classList.containsItem(recip.getRecipientType()))
            {
                continue;
            }

            message.setMessageClass(recip.getRecipientType());
            classList.addItem(recip.getRecipientType());
        }

    }

    /**
     * Writes each recipient row in its own numbered scope with its property stream, and returns
     * the number of rows.
     */
    private int writeRecipients(Pointer rcpTable, PropertyWriter writerContext, WriteScope writeScope)
    {
        if (rcpTable.getOffset() == 0L)
        {
            return 0;
        }

        MapiPropertyCollection unmappedTags = new MapiPropertyCollection();
        int recipientCount = 0;
        IGenericEnumerator entryEnumerator = store.enumerateRecipients(rcpTable);
        while (entryEnumerator.hasNext())
        {
            WriteScope recipientScope = writerContext.openScope(writerContext.rowScope(recipientCount), writeScope);
            for (PropertyValue property : (Iterable<PropertyValue>) entryEnumerator.next())
            {
                if ((property.getId() & 0xffff) != 26610 && (property.getId() & 0xffff) != 26611
                    && ((RowRecord)entryEnumerator.next()).getEntry() != null && property.getData() != null)
                {
                    writerContext.writeRecordProperty(property.getTag(), property.getData(), recipientScope, unmappedTags);
                }

            }

            // Here tag 267780354 gets the row number plus 3 plus 2399141888, so the first row gets
            // 2399141891, and tag 805306371 holds the one-based row number.
            writerContext.writeRecordProperty(267780354L, PropertyTags.toBytes(recipientCount + 3 + 2399141888L), recipientScope, unmappedTags);
            writerContext.writeRecordProperty(805306371L, BitConverter.getBytesInt64(recipientCount + 1L), recipientScope, unmappedTags);
            writerContext.writeBytes(((MemoryStream)new MapiRecipientPropertyStream(unmappedTags).getContent()).toArray(), recipientScope);
            recipientCount++;
        }

        return recipientCount != 0 ? recipientCount : 0;
    }
    /**
     * Builds the mapping from the state collected since the last resetState.
     */
    private MapiNamedPropertyMappingStorage createNamedPropertyMapping()
    {
        return new MapiNamedPropertyMappingStorage(namedProperties, namedPropertyList, namedPropertyGuids, namedPropertyNames);
    }

    /**
     * Fills in missing body-related properties from whichever body texts are present, in place.
     */
    private void ensureBodyProperties(MapiPropertyCollection props)
    {
        if (props.get_Item(269025538L) != null)
        {
            props.add(236912651L, new MapiProperty(236912651L, 6L, BitConverter.getBytesInt64(1L)));
        }

        // With none of tags 269680898, 269680670 and 268435486 present there is nothing to derive
        // from.
        if (props.get_Item(269680898L) == null && props.get_Item(269680670L) == null
            && props.get_Item(268435486L) == null)
        {
            return;
        }

        // The text tag is 268435486 in content kind 1 and 268435487 otherwise.
        long tag = 268435486L + (getContentKind() == 1 ? 0 : 1);
        TextEncoding encoding = detectEncoding(props);
        // With neither of the first two tags present, tag 269025538 is derived from the data of
        // 268435486, but only when tag is also present.
        if (props.get_Item(269680898L) == null && props.get_Item(269680670L) == null)
        {
            if (!props.containsKey(269025538L) && props.containsKey(tag))
            {
                String str = TextCodec.compressText(encoding.decode(props.get_Item(268435486L).getData()));
                byte[] arr = getContentKind() == 1 ? encoding.encode(str) : TextEncoding.getUnicode().encode(str);
                props.add(269025538L, new RtfCompressedProperty(arr));
            }
        }
        else
        {
            // Tag 269680898 is preferred over 269680670 as the source text.
            String str = StringHelper.EMPTY;
            MapiProperty c1 = props.get_Item(269680898L);
            MapiProperty c2 = props.get_Item(269680670L);
            if (c1 != null)
            {
                if (c1.getData() != null)
                {
                    str = encoding.decode(c1.getData());
                }
            }
            else if (c2 != null && c2.getData() != null)
            {
                str = encoding.decode(c2.getData());
            }

            if (!props.containsKey(tag))
            {
                String text = TextCodec.compressTextWith(str, encoding);
                props.add(tag, MapiProperty.createMapiPropertyFromBytes(tag, getContentKind() == 1 ? encoding.encode(text) : TextEncoding.getUnicode().encode(text)));
            }

            if (!props.containsKey(269025538L))
            {
                props.add(269025538L, new RtfCompressedProperty(str));
                if (!props.containsKey(236912651L))
                {
                    // Tag 236912651 is set to 0 when 269680898 is present and to 1 when only
                    // 269680670 is.
                    byte[] nobody = BitConverter.getBytesInt64(props.get_Item(269680898L) != null ? 0 : 1);
                    props.add(236912651L, new MapiProperty(236912651L, 6L, nobody));
                }
            }
            else if (!props.containsKey(236912651L))
            {
                props.add(236912651L, new MapiProperty(236912651L, 6L, BitConverter.getBytesInt64(0L)));
            }
        }
    }

    /**
     * Picks the text encoding from the code page in tag 1071513603, using tag 1073545219 instead
     * when that code page is 50000, and falls back to ANSI.
     */
    private static TextEncoding detectEncoding(MapiPropertyCollection props)
    {
        TextEncoding encoding = null;
        if (props.get_Item(1071513603L) != null)
        {
            long cp = props.get_Item(1071513603L).getLong();
            if (cp == 50000L)
            {
                if (props.get_Item(1073545219L) != null)
                {
                    encoding = CodePageHelper2.getEncodingByCodePage((int)props.get_Item(1073545219L).getLong());
                }
            }
            else
            {
                // An unknown code page is ignored, so the ANSI fallback applies.
                try
                {
                    encoding = CodePageHelper2.getEncodingByCodePage((int)cp);
                }
                catch (RuntimeException e)
                {
                }
            }
        }

        TextEncoding result = encoding;
        if (result == null)
        {
            result = TextEncoding.getAnsi();
        }

        return result;
    }

    /**
     * Validates its arguments, then adds the message's attachments.
     */
    private void addMessageInternal(long messageId, MapiMessage message)
    {
        if ((messageId & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (message == null)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        addAttachments(new PackedIndex(messageId), message);
    }

    /**
     * Validates its arguments, then writes the message's attachments at the root scope.
     */
    private int writeAllAttachments(long messageId, PropertyWriter writerContext)
    {
        if ((messageId & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (writerContext == null)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        return writeAttachmentRecords(store.getAttachmentPointer(new PackedIndex(messageId)), writerContext, writerContext.rootScope());
    }

    /**
     * Validates its arguments, then adds recipients from the message's record pointer.
     */
    private void addMessageAttachments(long message_id, MapiMessage message)
    {
        if ((message_id & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (message == null)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        addRecipients(store.getRecordPointer(new PackedIndex(message_id)), message);
    }

    /**
     * Writes the message's recipients at the root scope; a failure reading the record pointer is
     * reported when a callback exists and writes no recipients.
     */
    private int writeMessageRecords(long messageId, PropertyWriter writerContext)
    {
        if ((messageId & 0xffffffffL) == 0L)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
        }

        if (writerContext == null)
        {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }

        Pointer rcpPtr = new Pointer();
        try
        {
            store.getRecordPointer(new PackedIndex(messageId)).copyTo(rcpPtr);
        }
        catch (RuntimeException ext)
        {
            if (getTraversalCallback() == null)
            {
                throw ext;
            }

            TraversalFailureKind kind = new TraversalFailureKind(4, 1, 6);
            TraversalAsposeException e = new TraversalAsposeException(StringDecoder.decode(new byte[]{}), kind, ext);
            getTraversalCallback().report(e);
            return 0;
        }

        return writeRecipients(rcpPtr.copy(), writerContext, writerContext.rootScope());
    }

    /**
     * Decodes the attachment's body data and stores it under 3604510 plus an offset, 1 in content
     * kind 0 and 0 otherwise, then splits it when a fixed token is found.
     */
    private void setAttachmentBody(MapiAttachment attachment, byte[] raw)
    {
        int i = 0;
        if (getContentKind() == 0)
        {
            i = 1;
        }

        String name = IntConverter.formatInt(30 + i, "");
        byte[] data = ByteArrays.decodeBody(raw, getContentKind());
        if (data == null)
        {
            return;
        }

        attachment.setProperty(new MapiProperty(StringHelper.concat(new String[]{}), 3604510L + i, 6L, data));
        String text = StringDecoder.decode(new byte[]{});
        String s0 = attachment.getProperties().get_Item(3604510L + i).getString();
        if (StringHelper.isNullOrEmpty(s0))
        {
            return;
        }

        // When the token matches, the matched text goes under 3997726 plus the offset and the text
        // from the match length on goes under 236781598 plus the offset; otherwise all data goes
        // under 236781598.
        if (StringSplitter.containsToken(s0, text))
        {
            Match m = StringSplitter.parseMatch(s0, text);
            byte[] buffer = (i == 1) ? TextEncoding.getUnicode().encode(m.getValue()) : TextEncoding.getAnsi().encode(m.getValue());
            attachment.setProperty(new MapiProperty(StringHelper.concat(new String[]{}), 3997726L + i, 6L, buffer));
            byte[] rest = (i == 1)
                                    ? TextEncoding.getUnicode().encode(StringHelper.substring(s0, m.getValue().length(),
                                    s0.length() - m.getValue().length()))
                                    : TextEncoding.getAnsi().encode(StringHelper.substring(s0, m.getValue().length(),
                                    s0.length() - m.getValue().length()));
            attachment.setProperty(new MapiProperty(StringHelper.concat(new String[]{}), 236781598L + i, 6L, rest));
        }
        else
        {
            attachment.setProperty(new MapiProperty(StringHelper.concat(new String[]{}), 236781598L + i, 6L, data));
        }

    }

    /**
     * Same split as setAttachmentBody, but added to a property collection.
     */
    private void addAttachmentBody(MapiPropertyCollection props, byte[] a)
    {
        int i = 0;
        if (getContentKind() == 0)
        {
            i = 1;
        }

        String name = IntConverter.formatInt(30 + i, "");
        byte[] data = ByteArrays.decodeBody(a, getContentKind());
        if (data == null)
        {
            return;
        }

        props.add(3604510L + i, new MapiProperty(StringHelper.concat(new String[]{}), 3604510L + i, 6L, data));

        String text = StringDecoder.decode(new byte[]{});
        String s0 = props.get_Item(3604510L + i).getString();
        if (StringHelper.isNullOrEmpty(s0))
        {
            return;
        }

        if (StringSplitter.containsToken(s0, text))
        {
            Match m = StringSplitter.parseMatch(s0, text);
            byte[] buffer = (i == 1) ? TextEncoding.getUnicode().encode(m.getValue()) : TextEncoding.getAnsi().encode(m.getValue());

            props.add(3997726L + i,
                new MapiProperty(StringHelper.concat(new String[]{}), 3997726L + i, 6L, buffer));
            byte[] rest = (i == 1)
                                              ? TextEncoding.getUnicode().encode(StringHelper.substring(s0, m.getValue().length(), s0.length() - m.getValue().length()))
                                              : TextEncoding.getAnsi().encode(StringHelper.substring(s0, m.getValue().length(), s0.length() - m.getValue().length()));

            props.add(236781598L + i,
                new MapiProperty(StringHelper.concat(new String[]{}), 236781598L + i, 6L, rest));
        }
        else
        {
            props.add(236781598L + i,
                new MapiProperty(StringHelper.concat(new String[]{}), 236781598L + i, 6L, data));
        }

    }

    /**
     * Same split as setAttachmentBody, but written through the writer and decoded as Unicode in
     * content kind 0 and ANSI otherwise.
     */
    private void writeAttachmentBody(PropertyValue c, WriteScope writeScope, MapiPropertyCollection unmappedTags, PropertyWriter writerContext)
    {
        int i = (getContentKind() == 0) ? 1 : 0;
        TextEncoding encoding = (i == 1) ? TextEncoding.getUnicode() : TextEncoding.getAnsi();
        byte[] data = ByteArrays.decodeBody(c.getData(), getContentKind());
        if (data == null)
        {
            return;
        }

        writerContext.writeRecordProperty(3604510L + i, data, writeScope, unmappedTags);
        String text = StringDecoder.decode(new byte[]{});
        String s0 = encoding.decode(data);
        if (StringHelper.isNullOrEmpty(s0))
        {
            return;
        }

        if (StringSplitter.containsToken(s0, text))
        {
            Match m = StringSplitter.parseMatch(s0, text);
            writerContext.writeRecordProperty(3997726L + i, encoding.encode(m.getValue()), writeScope, unmappedTags);
            writerContext.writeRecordProperty(236781598L + i, encoding.encode(StringHelper.substring(s0, m.getValue().length(),
                s0.length() - m.getValue().length())), writeScope, unmappedTags);
        }
        else
        {
            writerContext.writeRecordProperty(236781598L + i, data, writeScope, unmappedTags);
        }

    }

    /**
     * Registers the store's fixed folder ids and a default folder, then flushes; each init step
     * ends with a flush.
     */
    private void initStoreFolders()
    {
        store.registerRoot(1549L);
        store.registerSpecial(1550L);
        store.registerSearch(1551L);
        store.registerCustom(1552L);
        store.registerTemplate(1682L);
        store.registerIdentity(1649L);
        store.registerFolder((PackedIndex)null, false);
        store.flush();
    }

    /**
     * Adds the root template without the link tags under ids 8739 and 290.
     */
    private void initRootFolder()
    {
        MapiPropertyCollection properties = createRootTemplate(false);
        store.addFolderProperties(properties, 8739L, 290L);
        store.flush();
    }

    /**
     * Adds the contacts template at 32802 and maps 1549, 1550 and 1551 to 13, 14 and 15.
     */
    private void initSpecialFolders()
    {
        MapiPropertyCollection properties = createContactsTemplate(false);
        store.addTypedFolderProperties(properties, (short)2, 32802L);
        store.addMapping(1549L, (short)13);
        store.addMapping(1550L, (short)14);
        store.addMapping(1551L, (short)15);
        store.flush();
    }

    private void initSearchFolders()
    {
        MapiPropertyCollection properties = createCalendarTemplate(false);
        store.addTypedFolderProperties(properties, (short)2, 290L);
        store.addMapping(1549L, (short)13);
        store.addMapping(1550L, (short)14);
        store.addMapping(1551L, (short)15);
        store.flush();
    }

    /**
     * Adds the inbox template at 290 and maps 1549 with a contacts child template that carries
     * link tags.
     */
    private void initCustomFolders()
    {
        MapiPropertyCollection properties = createInboxTemplate(false);
        store.addTypedFolderProperties(properties, (short)2, 290L);
        IGenericList<MapiPropertyCollection> values = new List<MapiPropertyCollection>();
        values.addItem(createContactsTemplate(true));
        store.addMappingWithChildren(1549L, (short)13, values);
        store.addMapping(1550L, (short)14);
        store.addMapping(1551L, (short)15);
        store.flush();
    }

    /**
     * Adds the empty-named template at 290, then maps 1549 with inbox, calendar and root children
     * in that order, which sets the order of their tag ids.
     */
    private void initPropertyTemplates()
    {
        MapiPropertyCollection properties = ByteArrays.createTemplate(StringHelper.EMPTY, true, null);
        store.addFolderProperties(properties, 290L, 290L);
        IGenericList<MapiPropertyCollection> values = new List<MapiPropertyCollection>();
        values.addItem(createInboxTemplate(true));
        values.addItem(createCalendarTemplate(true));
        values.addItem(createRootTemplate(true));
        store.addFolderMappingWithChildren(1549L, 301L, values);
        store.addFolderMapping(1550L, 302L);
        store.addFolderMapping(1551L, 303L);
        store.flush();
    }

    /**
     * Builds a template; with the flag set it adds tag 1743912963 as 32802 and tag 1743978499 from
     * the store's next tag id.
     */
    private MapiPropertyCollection createInboxTemplate(boolean flag)
    {
        MapiPropertyCollection properties = ByteArrays.createTemplate(StringDecoder.decode(new byte[]{}), true, null);
        if (flag)
        {
            properties.add(1743912963L,
                MapiProperty.createMapiPropertyFromLong(1743912963L, 32802L));
            properties.add(1743978499L,
                MapiProperty.createMapiPropertyFromLong(1743978499L, store.nextTagId() & 0xFFFFFFFFL));
        }

        return properties;
    }

    /**
     * Like createInboxTemplate but with 32866 and the template's second argument false.
     */
    private MapiPropertyCollection createContactsTemplate(boolean root)
    {
        MapiPropertyCollection properties = ByteArrays.createTemplate(StringDecoder.decode(new byte[]{}), false, null);
        if (root)
        {
            properties.add(1743912963L,
                MapiProperty.createMapiPropertyFromLong(1743912963L, 32866L));
            properties.add(1743978499L,
                MapiProperty.createMapiPropertyFromLong(1743978499L, store.nextTagId() & 0xFFFFFFFFL));
        }
        return properties;
    }

    /**
     * Like createContactsTemplate but with 32834.
     */
    private MapiPropertyCollection createCalendarTemplate(boolean flag)
    {
        MapiPropertyCollection properties = ByteArrays.createTemplate(StringDecoder.decode(new byte[]{}), false, null);
        if (flag)
        {
            properties.add(1743912963L,
                MapiProperty.createMapiPropertyFromLong(1743912963L, 32834L));
            properties.add(1743978499L,
                MapiProperty.createMapiPropertyFromLong(1743978499L, store.nextTagId() & 0xFFFFFFFFL));
        }

        return properties;
    }

    /**
     * Like createContactsTemplate but with 8739.
     */
    private MapiPropertyCollection createRootTemplate(boolean flag)
    {
        MapiPropertyCollection properties = ByteArrays.createTemplate(StringDecoder.decode(new byte[]{}), false, null);
        if (flag)
        {
            properties.add(1743912963L,
                MapiProperty.createMapiPropertyFromLong(1743912963L, 8739L));
            properties.add(1743978499L,
                MapiProperty.createMapiPropertyFromLong(1743978499L, store.nextTagId() & 0xFFFFFFFFL));
        }

        return properties;
    }

    private void initStoreRecords()
    {
        store.prepare();
        store.resetRecords();
        store.flush();
    }

    /**
     * Writes the root properties at id 33: a new GUID as store id, a name, entry ids for 32802,
     * 32866 and 32834 built with that GUID, and tag 1744764931 as 0.
     */
    private void initStoreProperties()
    {
        MapiPropertyCollection props = new MapiPropertyCollection();
        byte[] storeID = Guid.newGuid().toByteArray();
        props.add(267976962L,
            new MapiProperty(267976962L, storeID));
        byte[] bd = TextEncoding.getUnicode().encode(StringDecoder.decode(new byte[]{}));

        props.add(805371935L, new MapiProperty(805371935L, bd));

        byte[] tr = ByteArrays.encodeEntryId(new PackedIndex(32802L), storeID);

        props.add(903872770L,
            new MapiProperty(903872770L, tr));
        byte[] te = ByteArrays.encodeEntryId(new PackedIndex(32866L), storeID);

        // findWellKnownFolderId reads tag 904069378 for name 1, so the store made here points that
        // name at 32866.
        props.add(904069378L,
            new MapiProperty(904069378L, te));
        byte[] tc = ByteArrays.encodeEntryId(new PackedIndex(32834L), storeID);
        props.add(904331522L,
                new MapiProperty(904331522L, tc));
        props.add(1744764931L,
            MapiProperty.createMapiPropertyFromLong(1744764931L, 0L));
        store.addFolderProperties(props, 33L, 0L);
        store.flush();
    }

    /**
     * Seeds the store's named properties, then flushes.
     */
    private void initNamedProperties()
    {
        new StoreSeeder(store).seed();
        store.flush();
    }


}

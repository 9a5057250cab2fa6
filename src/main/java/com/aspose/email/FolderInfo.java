/*
 * Wraps one folder of a folder store: it keeps the folder's property collection as a local cache
 * and passes listing, adding, moving, merging, deleting and updating to the FolderStore by the
 * folder's node id. The constructors fill the cache from property records and skip records that
 * have no data. The getters read that cache by property tag, with fallbacks. Most public mutating
 * methods check the store, send the change to it, keep the cached count and subfolder properties
 * in step through updateContentCounts or setHasSubFoldersFlag, and end with store.commit(). The
 * MessageAdded and ItemMoved events are raised through handler adapters that the event fields
 * create.
 */
package com.aspose.email;

import com.belvovio.parser.internal.ported.runtime.core.helpers.common.ClassId;
import com.belvovio.parser.internal.ported.runtime.core.helpers.common.Converter;
import com.belvovio.parser.internal.ported.runtime.core.helpers.common.MathHelper;
import com.belvovio.parser.internal.ported.runtime.core.helpers.common.ObjectFormatter;
import com.belvovio.parser.internal.ported.runtime.core.helpers.common.StringHelper;
import com.belvovio.parser.internal.ported.runtime.core.helpers.encoding.TextEncoding;
import com.belvovio.parser.internal.ported.runtime.core.helpers.files.FileHelper;
import com.belvovio.parser.internal.ported.runtime.core.helpers.files.PathHelper;
import com.belvovio.parser.internal.ported.runtime.core.helpers.types.TypeHelper;
import com.belvovio.parser.internal.ported.runtime.core.system.BinaryWriter;
import com.belvovio.parser.internal.ported.runtime.core.system.DateTime;
import com.belvovio.parser.internal.ported.runtime.core.system.Event;
import com.belvovio.parser.internal.ported.runtime.core.system.Guid;
import com.belvovio.parser.internal.ported.runtime.core.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.ported.runtime.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.ported.runtime.core.system.collections.generic.Enumerator;
import com.belvovio.parser.internal.ported.runtime.core.system.collections.generic.IEnumerable;
import com.belvovio.parser.internal.ported.runtime.core.system.collections.generic.IList;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.EmptyPathException;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.KeyNotFoundException;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.ported.runtime.core.system.exceptions.ValueException;
import com.belvovio.parser.internal.ported.runtime.core.system.io.MemoryStream;
import com.belvovio.parser.internal.ported.runtime.core.system.io.Stream;

import java.util.Date;

public final class FolderInfo
{
    /**
     * Local cache of the folder's properties. The getters read it, and the count and flag updaters
     * change it in place before pushing the same property objects to the store.
     */
    private final MapiPropertyCollection properties = new MapiPropertyCollection();
    /**
     * Backing store that every listing and mutating call goes through. The public no-argument
     * constructor leaves it null, so only instances built by the other constructors can reach the
     * store.
     */
    private FolderStore store;
    /**
     * Entry id built from the node id and the store's code page when the object is constructed.
     * getEntryIdString turns it into hex and isPredefinedFolder compares by that hex form.
     */
    private byte[] entryId;

    private FolderNodeId folderNodeId;

    /**
     * Filled in by the MessageAdded initializer below. raiseMessageAdded calls through this field
     * rather than through the event object.
     */
    MessageAddedEventHandler messageAddedHandler;
    public final Event<MessageAddedEventHandler> MessageAdded = new Event<MessageAddedEventHandler>()
    {
        {
            // The anonymous subclass's instance initializer runs while the outer object is being
            // constructed and stores an adapter wrapping this event. Because the field declared
            // above has no initializer of its own, nothing later in construction overwrites it.
            messageAddedHandler = new MessageAddedAdapter(this);
        }
    };

    ItemMovedEventHandler itemMovedHandler;
    public Event<ItemMovedEventHandler> ItemMoved = new Event<ItemMovedEventHandler>()
    {
        {
            // Same pattern as MessageAdded. mergeSubFolders also registers this handler on child
            // folders so that their nested merges report through it.
            itemMovedHandler = new ItemMovedAdapter(this);
        }
    };

    public FolderInfo()
    {
    }

    FolderInfo(FolderItem folderItem, FolderStore store)
    {
        // Rejects a null item before its node id is read. The store is not checked here, and the
        // next lines dereference it when encoding the entry id.
        ArgumentValidator.requireNotNull(folderItem, ByteStringDecoder.decode(new byte[] { }));
        this.store = store;
        this.folderNodeId = new FolderNodeId(folderItem.getNodeId());
        this.entryId = EntryIdCodec.encodeEntryId(this.folderNodeId, this.store.getCodePage());

        // Copies only records that carry data, so a tag whose record has null data stays absent
        // from the cache and the getters fall back to their defaults for it.
        for (PropertyRecord record : folderItem)
        {
            if (record.getData() != null)
            {
                getProperties().add(record.getId(), record.getProperty());
            }
        }
    }

    FolderInfo(FolderNodeId folderNodeId, FolderStore store, Enumerator<PropertyRecord> propertyEnumerator)
    {
        this.store = store;
        this.folderNodeId = folderNodeId;
        this.entryId = EntryIdCodec.encodeEntryId(this.folderNodeId, this.store.getCodePage());

        while (propertyEnumerator.hasNext())
        {
            PropertyRecord record = propertyEnumerator.next();
            // Unlike the FolderItem constructor, this one also tolerates null records coming from
            // the enumerator.
            if (record != null)
            {
                if (record.getData() != null)
                {
                    getProperties().add(record.getId(), record.getProperty());
                }
            }
        }
    }

    FolderInfo(FolderNodeId folderNodeId, FolderStore store, boolean throwExceptionsAndClosePst)
    {
        // A folder is loaded only when a node id is given and the low 32 bits of its value are
        // non-zero. For example, a value of 0x100000000 masks to 0 and is rejected with
        // EmptyPathException.
        if (!(folderNodeId == null || (folderNodeId.getValue() & 4294967295L) == 0))
        {
            this.store = store;
            this.folderNodeId = folderNodeId;
            this.entryId = EntryIdCodec.encodeEntryId(this.folderNodeId, this.store.getCodePage());

            // The guarded path applies only when the caller asks for it and the store has no
            // session. A failed load then releases the store before the exception propagates, and
            // an EmptyPathException is rewrapped as an InvalidOperationException.
            if (throwExceptionsAndClosePst && this.store.getSession() == null)
            {
                try
                {
                    loadProperties(folderNodeId);
                }
                catch (InvalidOperationException econdaryLoadException)
                {
                    store.release();
                    throw econdaryLoadException;
                }
                catch (EmptyPathException throwable)
                {
                    store.release();
                    throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }), throwable);
                }
            }
            else
            {
                // When the guard does not apply, load failures propagate unchanged and the store
                // is not released.
                loadProperties(folderNodeId);
            }
        }
        else
        {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }));
        }
    }

    /**
     * Adds every store property record for the node that has data to the cache. Calling it twice
     * on one instance adds the same tags again to the same collection.
     */
    final void loadProperties(FolderNodeId folderNodeId)
    {
        Enumerator<PropertyRecord> properties = store.enumerateProperties(folderNodeId);
        while (properties.hasNext())
        {
            PropertyRecord record = properties.next();
            if (record != null && record.getData() != null)
            {
                getProperties().add(record.getId(), record.getProperty());
            }
        }
    }

    /*Internal*/FolderInfo(FolderNodeId folderNodeId, FolderStore store)
    {
        // Defaults to the guarded load, so a failed load made through this constructor releases a
        // store that has no session.
        this(folderNodeId, store, true);
    }

    // Public Properties
    public final String getDisplayName()
    {
        // Prefers the tag decoded as Unicode, then the neighbouring tag decoded with the default
        // encoding, and returns an empty string when neither is present. changeDisplayName writes
        // only the Unicode tag, so after a rename that tag wins.
        if (getProperties().containsKey(805371935L))
        {
            return TextEncoding.getUnicode().getString(getProperties().get_Item(805371935L).getData());
        }

        if (getProperties().containsKey(805371934L))
        {
            return TextEncoding.getDefault().getString(getProperties().get_Item(805371934L).getData());
        }

        return StringHelper.EMPTY;
    }

    public final int getContentCount()
    {
        // Returns the cached count, or 0 when the property is absent. getContents(int, int) uses
        // this value to check its start index.
        if (getProperties().containsKey(906100739L))
        {
            return getProperties().get_Item(906100739L).getInt32();
        }

        return 0;
    }

    public final int getContentUnreadCount()
    {
        if (getProperties().containsKey(906166275L))
        {
            return getProperties().get_Item(906166275L).getInt32();
        }

        return 0;
    }

    public final boolean hasSubFolders()
    {
        // Uses the cached flag when it is present. Otherwise it asks the store for the subfolder
        // list and tests whether the list is empty, which costs a full listing.
        if (getProperties().containsKey(906625035L))
        {
            return getProperties().get_Item(906625035L).getBoolean();
        }

        return getSubFolders().size() > 0;
    }

    public final String getContainerClass()
    {
        // Same two-tag lookup as getDisplayName: the Unicode variant first, then the
        // default-encoding variant, then an empty string. Several add and check methods treat an
        // empty result as "no class set".
        if (getProperties().containsKey(907214879L))
        {
            return TextEncoding.getUnicode().getString(getProperties().get_Item(907214879L).getData());
        }

        if (getProperties().containsKey(907214878L))
        {
            return TextEncoding.getDefault().getString(getProperties().get_Item(907214878L).getData());
        }
        return StringHelper.EMPTY;
    }

    public final Date getLastModificationTime()
    {
        return DateTime.toJavaDate(readLastModificationTime());
    }

    /**
     * Reads a little-endian 64-bit file time from the start of the property data. A missing
     * property or null data yields DateTime.minValue converted to universal time, not an
     * exception.
     */
    DateTime readLastModificationTime()
    {
        if (getProperties().containsKey(805830720L))
        {
            byte[] bytes = properties.get_Item(805830720L).getData();
            if (bytes != null)
            {
                return DateTime.fromFileTime(BinaryWriter.toInt64(bytes, 0));
            }
        }
        return DateTime.minValue.toUniversalTime();
    }

    public final byte[] getEntryId()
    {
        return entryId;
    }

    public final String getEntryIdString()
    {
        // Gives an empty string instead of failing when no entry id was built, as with the public
        // no-argument constructor.
        return entryId == null ? StringHelper.EMPTY : Converter.toHexString(entryId);
    }

    public final MapiPropertyCollection getProperties()
    {
        return properties;
    }

    FolderNodeId getNodeId()
    {
        return this.folderNodeId;
    }

    boolean isWritable()
    {
        // Access mode 0 is the mode that changeContainerClass and changeDisplayName require, while
        // mode 1 is the one that the add and delete methods reject.
        return store.getAccessMode() == 0;
    }

    public final FolderInfo getSubFolder(String name)
    {
        return getSubFolder(name, false);
    }

    /**
     * Returns a fresh FolderInfo built from the matching node id, which reloads its properties
     * through the guarded constructor rather than returning the enumerated instance. Only the
     * first display-name match is used.
     */
    public final FolderInfo getSubFolder(String name, boolean ignoreCase)
    {
        for (FolderInfo folderInfo : getSubFolders())
        {
            // 5 compares ignoring case, 4 compares exactly
            if (StringHelper.equalsWithComparison(folderInfo.getDisplayName(), name, ignoreCase ? (short) 5 : (short) 4))
            {
                return new FolderInfo(folderInfo.folderNodeId, store);
            }
        }
        return null;
    }

    public final FolderInfo getSubFolder(String name, boolean ignoreCase, boolean handlePathSeparator)
    {
        if (!handlePathSeparator)
        {
            return getSubFolder(name, ignoreCase);
        }

        // Walks the split path one segment at a time from this folder. The first missing segment
        // ends the walk and yields null, and an empty segment list returns this folder itself.
        String[] pathSegments = StringHelper.split(name, new char[] { }, (short) 1);
        FolderInfo parent = this;
        for (String segment : pathSegments)
        {
            parent = parent.getSubFolder(segment, ignoreCase);
            if (parent == null)
            {
                break;
            }
        }
        return parent;
    }

    public final FolderInfoCollection getSubFolders()
    {
        // Kind 1 is the default used by each overload that takes no kind.
        return store.getSubFolderInfos(getNodeId(), null, 1);
    }

    public final FolderInfoCollection getSubFolders(int kind)
    {
        return store.getSubFolderInfos(getNodeId(), null, kind);
    }

    public final FolderInfoCollection getSubFolders(MailQuery query)
    {
        return store.getSubFolderInfos(getNodeId(), query, 1);
    }

    public final MessageInfoCollection getContents(boolean tryToReadCorruptedContents)
    {
        if (tryToReadCorruptedContents)
        {
            // Corrupted-content reading goes through a separate store routine. Without the flag,
            // this behaves like getContents().
            return store.readCorruptedMessages(getNodeId());
        }
        else
        {
            return store.getMessageInfos(getNodeId(), 1);
        }
    }

    public final MessageInfoCollection getContents()
    {
        return store.getMessageInfos(getNodeId(), 1);
    }

    public final MessageInfoCollection getContents(int kind)
    {
        return store.getMessageInfos(getNodeId(), kind);
    }

    public final MessageInfoCollection getContents(MailQuery query)
    {
        // Passes start 0 and count -1 with the query, the same range arguments that
        // enumerateMessagesMatching uses.
        return store.getMessageInfoRange(getNodeId(), 0, -1, query, 1);
    }

    public final MessageInfoCollection getContents(int startIndex, int count)
    {
        // The start index must lie in 0 to getContentCount() - 1. For example, with 5 cached
        // messages a start of 5 throws, while a start of 4 reaches the store with the caller's
        // count unchecked.
        if (startIndex < 0)
        {
            throw new ValueException(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }));
        }
        if (getContentCount() <= startIndex)
        {
            throw new ValueException(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }));
        }
        return store.getMessageInfoRange(getNodeId(), startIndex, count, null, 1);
    }

    public final IEnumerable<FolderInfo> enumerateFolders()
    {
        return store.enumerateSubFolders(getNodeId(), null, 1);
    }

    public final IEnumerable<FolderInfo> enumerateFolders(int kind)
    {
        return store.enumerateSubFolders(getNodeId(), null, kind);
    }

    public final IEnumerable<MessageInfo> enumerateMessages()
    {
        return store.enumerateMessageInfos(getNodeId());
    }

    public final IEnumerable<MessageObject> enumerateMessageObjects()
    {
        return store.enumerateMessageObjects(getNodeId());
    }

    public final IEnumerable<MapiMessage> enumerateMapiMessages()
    {
        return store.enumerateMapiMessages(getNodeId());
    }

    public final IEnumerable<String> enumerateMessagesEntryId()
    {
        // Guards the store call, since the entry ids are enumerated by node id.
        if (getNodeId() == null)
        {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        return store.enumerateEntryIds(getNodeId());
    }

    public final String retrieveFullPath()
    {
        String displayName = getDisplayName();
        // The store builds the path from the node id, with this folder's display name supplied for
        // the last part.
        return store.buildFullPath(folderNodeId, displayName);
    }

    public final FolderInfo addSubFolder(String name, boolean createHierarchy)
    {
        // A new subfolder inherits this folder's class, or a fixed default when this folder has
        // none. createSubFolder later demands that the two match when the parent has a class.
        String containerClass = StringHelper.isNullOrEmpty(getContainerClass()) ? ByteStringDecoder.decode(new byte[] { }) : getContainerClass();
        return createHierarchy ? addSubFolderHierarchy(name, containerClass, false) : addSubFolder(name, containerClass);
    }

    public final FolderInfo addSubFolder(String name)
    {
        String containerClass = StringHelper.isNullOrEmpty(getContainerClass()) ? ByteStringDecoder.decode(new byte[] { }) : getContainerClass();
        return addSubFolder(name, containerClass);
    }

    public final FolderInfo addSubFolder(String name, String containerClass)
    {
        return createSubFolder(name, containerClass, false);
    }

    /**
     * Checks run in a fixed order: store open, access mode not 1, non-empty name, no existing
     * sibling of the same name. When isNameCaseSensative is true the comparison is exact (4),
     * otherwise it ignores case (5). So with the flag set, "Inbox" can be added beside "inbox",
     * and without it the second one throws. The new folder is built through the guarded
     * constructor, and no commit is made here.
     */
    private FolderInfo createSubFolder(String displayName, String containerClass, boolean isNameCaseSensative)
    {
        if (!store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (store.getAccessMode() == 1)
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (StringHelper.isNullOrEmpty(displayName))
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }));
        }

        for (FolderInfo folderInfo : getSubFolders())
        {
            if (StringHelper.compare(folderInfo.getDisplayName(), displayName, isNameCaseSensative ? (short) 4 : (short) 5) == 0)
            {
                throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
            }
        }

        // Reads the cached flag directly, so the parent's property collection must already contain
        // this tag.
        boolean hasSubFolders = getProperties().get_Item(906625035L).getBoolean();
        try
        {
            if (!hasSubFolders)
            {
                // The parent's flag is raised before the class check and before the folder is
                // created.
                setHasSubFoldersFlag((byte)1);
            }

            // A parent with a class accepts only a child whose class matches it, ignoring case. A
            // parent without a class accepts any child class.
            if (!StringHelper.isNullOrEmpty(getContainerClass()) && !StringHelper.equalsWithComparison(getContainerClass(), containerClass, (short) 5))
            {
                throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { containerClass, getContainerClass() }));
            }

            FolderNodeId newFolderId = store.createFolder(getNodeId(), EntryIdCodec.createFolderProperties(displayName, false, containerClass));
            return new FolderInfo(newFolderId, store);
        }
        catch (NotSupportedException ex)
        {
            // Any NotSupportedException from the store is replaced by one with this method's own
            // message. The original is not attached as a cause.
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }
    }

    public final FolderInfo addSubFolder(String name, FolderCreationOptions creationOptions)
    {
        // The options choose between the hierarchy builder and a single creation. In both paths
        // the case-difference option is passed on as the exact-compare switch of createSubFolder.
        return creationOptions.getCreateHierarchy() ? addSubFolderHierarchy(name, creationOptions.getContainerClass(), creationOptions.getAllowNameCaseDifference()) : createSubFolder(name, creationOptions.getContainerClass(), creationOptions.getAllowNameCaseDifference());
    }

    public final String addMessage(MapiMessage message)
    {
        if (!store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (store.getAccessMode() == 1)
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }
        if (message == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }));
        }

        // A message that cannot be stored as it is gets converted to Unicode first. The defaults
        // below are then set on the converted copy.
        MapiMessage mapimsg = message.isStoreUnicodeOk() ? message : message.toUnicode();

        // The first branch is empty, so the defaults are filled in only when the container class
        // equals one of the two strings compared here. Each default is set only when the message
        // lacks that tag.
        if (!ByteStringDecoder.decode(new byte[] { }).equals(getContainerClass())
                && !ByteStringDecoder.decode(new byte[] { }).equals(getContainerClass()))
        {
        }
        else
        {
            if (!mapimsg.getProperties().containsKey(235339779L))
            {
                // Flags default to 9. Since 9 & 1 == 1, the unread increment passed to
                // updateContentCounts below is 0 for such a message.
                mapimsg.setMessageFlags(9L);
            }

            if (!mapimsg.getProperties().containsKey(806027522L))
            {
                mapimsg.setProperty(new MapiProperty(806027522L, ClassId.newId().toByteArray()));
            }
            if (!mapimsg.getProperties().containsKey(805765184L))
            {
                mapimsg.setDateTimePropertyValue(805765184L, DateTime.now().toUniversalTime());
            }
        }

        // For this container class the tag is forced to 0, and the message class may be replaced
        // as well.
        if (ByteStringDecoder.decode(new byte[] { }).equals(getContainerClass()))
        {
            mapimsg.setLongPropertyValue(236388355L, 0L);
            if (ByteStringDecoder.decode(new byte[] { }).equals(mapimsg.getMessageClass()))
            {
                mapimsg.setPropertyValue(1703966L, ByteStringDecoder.decode(new byte[] { }));
            }
        }

        // Both helpers run on every message before storing: one copies a body prefix into a
        // property, the other clears bit 4 of the flags.
        setMessageHash(mapimsg);
        normalizeMessageFlags(mapimsg);
        try
        {
            byte[] messageId = store.storeMessage(getNodeId(), mapimsg);
            // Adds one message, counted as unread only when bit 1 of its flags is clear. The
            // cached counts are pushed before the commit.
            updateContentCounts(1, (mapimsg.getFlags() & 1L) != 1L ? 1 : 0, false);

            store.commit();
            // Returns the store's id as a hex string, or an empty string when the store gives
            // none.
            return messageId == null ? StringHelper.EMPTY : Converter.toHexString(messageId);
        }
        catch (NotSupportedException ex)
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }
    }

    public final String addFile(String fileName, String messageClass)
    {
        if (StringHelper.isNullOrEmpty(fileName))
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }));
        }
        // The file becomes a message with the file as its attachment and then goes through all of
        // addMessage's checks and defaults.
        return addMessage(createFileMessage(fileName, messageClass));
    }

    public final String addMapiMessageItem(IMapiMessageItem item)
    {
        if (item == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        // Maps each allowed container class to the message-class prefixes it accepts. A folder
        // whose class is not a key throws KeyNotFoundException before the item is looked at.
        Dictionary<String, String[]> folderClasses = new Dictionary<String, String[]>();
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        folderClasses.set_Item(ByteStringDecoder.decode(new byte[] { }), new String[] { });
        String[][] result = new String[][] { null };
        folderClasses.tryGetValue(getContainerClass(), result);
        String[] classes = result[0];
        String[] folderClassesValue = classes;
        if (folderClassesValue == null)
        {
            throw new KeyNotFoundException(ByteStringDecoder.decode(new byte[] { }));
        }

        String itemClass = item.getMessageClass();
        for (String className : folderClassesValue)
        {
            // The first prefix that matches the item's class, ignoring case, decides the outcome.
            // If no prefix matches, the method throws after the loop.
            if (StringHelper.startsWith(itemClass, className, (short) 5))
            {
                MapiMessage mapiMessage = ((MapiMessageItemBase)item).toMapiMessage();
                if (TypeHelper.isInstanceOf(item, MapiCalendar.class))
                {
                    boolean organizerExists = false;
                    // Looks for any recipient whose integer property equals 3. Only calendar items
                    // get this check.
                    for (MapiRecipient recipient : mapiMessage.getRecipients())
                    {
                        if (recipient.getPropertyInt32(1610416131L) != null && recipient.getPropertyInt32(1610416131L).intValue() == 3)
                        {
                            organizerExists = true;
                        }
                    }
                    if (!organizerExists)
                    {
                        int isUnicode = mapiMessage.isStoreUnicodeOk() ? 1 : 0;
                        // The tags are chosen by storage form: each base tag is used for
                        // non-Unicode messages and the tag one higher for Unicode ones. For
                        // example, the email tag becomes 203358239 when isStoreUnicodeOk() is
                        // true.
                        long emailTag = 203358238L + isUnicode;
                        long nameTag = 203030558L + isUnicode;
                        String senderEmail = mapiMessage.tryGetPropertyString(emailTag);
                        String senderName = mapiMessage.tryGetPropertyString(nameTag);

                        if (!StringHelper.isNullOrEmpty(senderEmail))
                        {
                            int senderEmailUnicode = isUnicode > 0 ? 1 : 0;
                            // Builds the missing recipient from the sender values only when an
                            // email is present, tags it with value 3, and inserts it first so that
                            // the existing recipients shift down by one.
                            MapiRecipient recipient = new MapiRecipient(senderEmail, senderName, 1, mapiMessage.getRecipients().size(), senderEmailUnicode, mapiMessage.getCodePage());
                            recipient.setProperty(MapiProperty.createMapiPropertyFromLong(1610416131L, 3L));
                            mapiMessage.getRecipients().insertMapiRecipient(0, recipient);
                        }
                    }
                }
                return addMessage(mapiMessage);
            }
        }
        throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { item.getMessageClass(), getContainerClass() }));
    }

    /**
     * Bulk variant of addMessage without its open, access, Unicode or default checks. Each message
     * raises MessageAdded with its hex id, and the counts are pushed once and committed once after
     * the loop.
     */
    public final void addMessages(Iterable<MapiMessage> messages)
    {
        ArgumentValidator.requireNotNull(messages, ByteStringDecoder.decode(new byte[] { }));

        String messageId;
        int totalMessages = 0;
        int messagesUnread = 0;
        for (MapiMessage message : messages)
        {
            byte[] messageBytes = store.storeMessage(getNodeId(), message);
            messageId = messageBytes == null ? StringHelper.EMPTY : Converter.toHexString(messageBytes);
            ++totalMessages;
            if ((message.getFlags() & 1L) != 1L)
            {
                ++messagesUnread;
            }
            raiseMessageAdded((new MessageAddedEventArgs(messageId, message)));
        }
        updateContentCounts(totalMessages, messagesUnread, false);
        this.store.commit();
    }

    public final void moveContents(FolderInfo newFolder)
    {
        if (newFolder == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }
        if (newFolder.getNodeId() == null)
        {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }
        // Moving a folder's contents into itself is a no-op.
        if (folderNodeId.getValue() == newFolder.folderNodeId.getValue())
        {
            return;
        }
        // Nothing is done when the cached count is 0.
        if (getContentCount() != 0)
        {
            // A non-empty target receives each message separately, with one ItemMoved event per
            // message, and then the source is cleared. An empty target takes the whole contents in
            // one store call and raises no events.
            if (newFolder.getContentCount() != 0)
            {
                for (MessageInfo messageInfo : enumerateMessages())
                {
                    store.moveMessage(newFolder.getNodeId(), messageInfo.getProperties());
                    raiseItemMoved(new ItemMovedEventArgs(messageInfo, newFolder));
                }
                newFolder.updateContentCounts(getContentCount(), getContentUnreadCount(), false);
                store.clearContents(getNodeId());
            }
            else
            {
                newFolder.updateContentCounts(getContentCount(), getContentUnreadCount(), false);
                store.moveFolderContents(getNodeId(), newFolder.getNodeId());
            }

            // The source's cached counts are still the values from before the move, so subtracting
            // them from themselves brings them to zero. For example, 7 total and 2 unread are
            // added to the target and the source goes from 7/2 to 0/0.
            updateContentCounts(getContentCount(), getContentUnreadCount(), true);
            store.commit();
        }
    }

    public final void moveSubfolders(FolderInfo newFolder)
    {
        if (newFolder == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }
        if (newFolder.getNodeId() == null)
        {
            throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (folderNodeId.getValue() == newFolder.folderNodeId.getValue())
        {
            return;
        }

        // Rejects a target that the store reports as lying under this folder, using the same
        // argument order as getPredefinedType's ancestor test.
        if (store.isDescendant(getNodeId(), newFolder.getNodeId()))
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (hasSubFolders())
        {
            // Mirrors moveContents: a target that already has subfolders gets them one by one,
            // with ItemMoved events, and then the source list is cleared. Otherwise a single store
            // call moves them all.
            if (newFolder.hasSubFolders())
            {
                for (FolderInfo folderInfo : enumerateFolders())
                {
                    store.moveSubFolder(newFolder.getNodeId(), folderInfo.getProperties(), folderInfo.folderNodeId);
                    raiseItemMoved(new ItemMovedEventArgs(folderInfo, newFolder));
                }
                store.clearSubFolders(getNodeId());
            }
            else
            {
                store.moveSubFolders(getNodeId(), newFolder.getNodeId());
            }
            // Afterwards the source is marked as having no subfolders, and the target's flag is
            // raised only if its cached flag was clear.
            setHasSubFoldersFlag((byte)0);
            if (!newFolder.getProperties().get_Item(906625035L).getBoolean())
            {
                newFolder.setHasSubFoldersFlag((byte)1);
            }
            store.commit();
        }
    }

    public final void mergeWith(FolderInfo sourceFolder)
    {
        mergeWith(sourceFolder, false);
    }

    public final void mergeWith(FolderInfo sourceFolder, boolean recursiveHandler)
    {
        ArgumentValidator.requireNotNull(sourceFolder, ByteStringDecoder.decode(new byte[] { }));
        // The source must belong to a different store object. Merging within the same store
        // throws.
        if (ObjectFormatter.referenceEquals(sourceFolder.store, this.store))
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }
        if (recursiveHandler)
        {
            raiseItemMoved(new ItemMovedEventArgs(sourceFolder, this));
        }

        String messageId;
        int totalMessages = 0;
        int messagesUnread = 0;
        // Each message is copied into this folder, and every copy raises ItemMoved with its new
        // hex id.
        for (MapiMessage message : sourceFolder.enumerateMapiMessages())
        {
            byte[] messageBytes = store.storeMessage(getNodeId(), message);
            messageId = messageBytes == null ? StringHelper.EMPTY : Converter.toHexString(messageBytes);
            ++totalMessages;
            if ((message.getFlags() & 1L) != 1L)
            {
                ++messagesUnread;
            }

            raiseItemMoved(new ItemMovedEventArgs(messageId, message.getProperties(), this));

            // The store status is checked once, after the tenth message
            if (totalMessages == 10)
            {
                // After the tenth copy, status 1, or status 0 with concurrency state 0, stops the
                // copy. For example, a 25-message source then yields only 10 copies, and the
                // counts grow by 10.
                int status = store.getStatus();
                if (status == 1 || (status == 0 && ConcurrencyState.getState() == 0))
                {
                    break;
                }
            }
        }
        updateContentCounts(totalMessages, messagesUnread, false);
        this.store.commit();

        // Subfolders are merged only after this folder's messages have been committed.
        if (sourceFolder.hasSubFolders())
        {
            mergeSubFolders(sourceFolder, recursiveHandler);
        }
    }

    public final void deleteChildItem(byte[] entryId)
    {
        if (entryId == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }
        // Single-item form. It goes through the bulk path as a one-element hex list, so the same
        // checks apply.
        deleteChildItems(Guid.toIterable(new String[] { Converter.toHexString(entryId) }));
    }

    public final void deleteChildItems(Iterable<String> entryIdCollection)
    {
        // Checks run in this order: access mode, store open, then a null collection.
        if (this.store.getAccessMode() == 1)
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (!this.store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (entryIdCollection == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        IList<FolderNodeId> messageFolderIds = new ArrayList2<FolderNodeId>();
        IList<FolderNodeId> subFolderIds = new ArrayList2<FolderNodeId>();
        int unreadMessages = 0;
        for (String entryId : entryIdCollection)
        {
            FolderNodeId nodeId = new FolderNodeId(EntryIdCodec.parseNodeId(Converter.fromHexString(entryId)));
            // node type 2 is a folder, 4 is a message
            if (nodeId.getType() == 2)
            {
                store.deleteFolderRecord(nodeId);
                subFolderIds.addItem(nodeId);
            }
            else if (nodeId.getType() == 4)
            {
                // Unread messages are counted from the stored flags before the record is deleted.
                // A message with missing flags is not counted as unread.
                MapiProperty flagsProp = store.getFolderProperty(nodeId.getValue(), 235339779L);
                if (flagsProp != null && flagsProp.getData() != null)
                {
                    long flags = flagsProp.getLong();
                    if ((flags & 1L) != 1L)
                    {
                        ++unreadMessages;
                    }
                }

                store.deleteMessageRecord(nodeId);
                messageFolderIds.addItem(nodeId);
            }
            else
            {
                // Any node type other than folder or message ends the loop with an exception, and
                // entries before it have already been handled.
                throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
            }
        }

        if (messageFolderIds.size() != 0)
        {
            this.store.deleteMessages(getNodeId(), messageFolderIds);
            // Decreases the cached total by the number of message ids and the unread count by the
            // unread ones. For example, deleting 3 messages of which 1 is unread subtracts 3 and
            // 1.
            updateContentCounts(messageFolderIds.size(), unreadMessages, true);
        }

        if (subFolderIds.size() != 0)
        {
            // The subfolder flag is cleared only when the store's bulk delete returns true.
            if (this.store.deleteSubFolders(getNodeId(), subFolderIds))
            {
                setHasSubFoldersFlag((byte)0);
            }
        }
        this.store.commit();
    }

    public final void updateMessage(String entryId, MapiMessageItemBase updatedMessage)
    {
        if (StringHelper.isNullOrEmpty(entryId))
        {
            throw new EmptyPathException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        if (updatedMessage == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        long nodeId = EntryIdCodec.parseNodeId(Converter.fromHexString(entryId));
        // Reads the stored properties and merges the item's converted properties into them, then
        // applies the result through changeMessages, so the same checks and unread accounting
        // apply.
        MapiPropertyCollection existingProperties = store.readMessageProperties(nodeId);
        MapiPropertyCollection merged = EntryIdCodec.mergeEntryProperties(existingProperties, updatedMessage.toMapiMessage());

        changeMessages(Guid.toIterable(new String[] { entryId }), merged);
    }

    /// <summary>
    /// Change one or more messages properties
    /// </summary>
    /// <param name="entryIdCollection"> list containing the entry ids of the messages to be changed</param>
    /// <param name="updatedProperties"> updated messages properties</param>
    public final void changeMessages(Iterable<String> entryIdCollection, MapiPropertyCollection updatedProperties)
    {
        if (this.store.getAccessMode() == 1)
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (!this.store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        if (entryIdCollection == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        if (updatedProperties == null)
        {
            throw new ArgumentNullException(ByteStringDecoder.decode(new byte[] { }),
                    ByteStringDecoder.decode(new byte[] { }));
        }

        IList<Long> messageNodeIds = new ArrayList2<Long>();
        int readStateChanged = 0;
        // The store prepares the update once, before any message is touched.
        store.prepareUpdate(updatedProperties);

        for (String entryId : entryIdCollection)
        {
            FolderNodeId nodeId = new FolderNodeId(EntryIdCodec.parseNodeId(Converter.fromHexString(entryId)));

            if (nodeId.getType() == 4)
            {
                // A message counts toward readStateChanged only when the update carries flags and
                // its stored read bit differs from the new one.
                if (updatedProperties.containsKey(235339779L)
                        && isReadFlagSet(store.getFolderProperty(nodeId.getValue(), 235339779L)) != isReadFlagSet(updatedProperties.get_Item(235339779L)))
                {
                    ++readStateChanged;
                }
                store.updateMessage(nodeId, updatedProperties);
                messageNodeIds.addItem(nodeId.getValue());
            }
            else
            {
                // Only message entry ids are accepted. A folder id throws.
                throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
            }
        }

        if (messageNodeIds.size() != 0)
        {
            store.updateMessages(folderNodeId, messageNodeIds, updatedProperties);
            if (updatedProperties.containsKey(235339779L))
            {
                MapiProperty flagsProp = updatedProperties.get_Item(235339779L);
                // The total stays the same. The unread count drops by readStateChanged when the
                // new flags mark messages read and rises otherwise. For example, setting read on 3
                // messages of which 2 were unread lowers it by 2.
                updateContentCounts(0, readStateChanged, isReadFlagSet(flagsProp));
            }
        }
        store.commit();
    }

    /// <summary>
    /// Change all the messages of the current folder
    /// </summary>
    /// <param name="updatedProperties"> updated messages properties</param>
    public final void changeMessages(MapiPropertyCollection updatedProperties)
    {
        // Applies the update to every message id the store enumerates for this folder.
        changeMessages(enumerateMessagesEntryId(), updatedProperties);
    }

    public final void changeContainerClass(String containerClass)
    {
        if (!store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        // Only access mode 0 allows the change. The cache is updated first, and then only this one
        // property is sent to the store.
        if (store.getAccessMode() == 0)
        {
            if (!getProperties().containsKey(907214879L))
            {
                properties.add(907214879L, new MapiProperty(907214879L, TextEncoding.getUnicode().getBytes(containerClass)));
            }
            else
            {
                getProperties().get_Item(907214879L).setData(TextEncoding.getUnicode().getBytes(containerClass));
            }

            MapiPropertyCollection updatedProperties = new MapiPropertyCollection();
            updatedProperties.add(907214879L, properties.get_Item(907214879L));
            store.updateFolderProperties(folderNodeId, updatedProperties);
            store.commit();
        }
        else
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }
    }

    public final void changeDisplayName(String newName)
    {
        if (!store.isOpen())
        {
            throw new InvalidOperationException(ByteStringDecoder.decode(new byte[] { }));
        }

        // Same flow as changeContainerClass, but for the Unicode display-name tag. A non-Unicode
        // name property, if present, stays unchanged in the cache.
        if (store.getAccessMode() == 0)
        {
            if (!getProperties().containsKey(805371935L))
            {
                properties.add(805371935L, new MapiProperty(805371935L, TextEncoding.getUnicode().getBytes(newName)));
            }
            else
            {
                getProperties().get_Item(805371935L).setData(TextEncoding.getUnicode().getBytes(newName));
            }

            MapiPropertyCollection updatedProperties = new MapiPropertyCollection();
            updatedProperties.add(805371935L, properties.get_Item(805371935L));
            store.updateFolderProperties(this.folderNodeId, updatedProperties);
            store.commit();
        }
        else
        {
            throw new NotSupportedException(ByteStringDecoder.decode(new byte[] { }));
        }
    }

    /**
     * Pushes only the properties that exist in the cache and have a non-zero change. A negative
     * unread change is ignored. isDeleting decides whether the amounts are subtracted or added. No
     * commit is made here, so callers commit afterwards.
     */
    final void updateContentCounts(int totalMessages, int messagesUnread, boolean isDeleting)
    {
        MapiPropertyCollection updatedProperties = new MapiPropertyCollection();

        if (getProperties().get_Item(906100739L) != null && totalMessages != 0)
        {
            int count = getProperties().get_Item(906100739L).getInt32();
            if (isDeleting)
            {
                count -= totalMessages;
            }
            else
            {
                count += totalMessages;
            }
            getProperties().get_Item(906100739L).setInt32(count);
            updatedProperties.add(906100739L, getProperties().get_Item(906100739L));
        }

        if (getProperties().get_Item(906166275L) != null && messagesUnread != 0)
        {
            int unread = getProperties().get_Item(906166275L).getInt32();
            if (messagesUnread > 0)
            {
                if (isDeleting)
                {
                    unread -= messagesUnread;
                }
                else
                {
                    unread += messagesUnread;
                }
                getProperties().get_Item(906166275L).setInt32(unread);
                updatedProperties.add(906166275L, getProperties().get_Item(906166275L));
            }
        }

        if (updatedProperties.size() > 0)
        {
            store.updateFolderProperties(getNodeId(), updatedProperties);
        }
    }

    final void setHasSubFoldersFlag(byte flag)
    {
        // The mask turns the signed byte into 0 to 255 before it is stored as an int32, and
        // hasSubFolders later reads it back as a boolean. The property must already be in the
        // cache.
        getProperties().get_Item(906625035L).setInt32(flag & 255);
        MapiPropertyCollection updatedProperties = new MapiPropertyCollection();
        updatedProperties.add(906625035L, getProperties().get_Item(906625035L));
        store.updateFolderProperties(getNodeId(), updatedProperties);
    }

    final IEnumerable<MessageInfo> enumerateMessagesMatching(MailQuery filter)
    {
        return store.enumerateMessages(getNodeId(), 0, -1, filter, 1);
    }

    final boolean isReservedFolder()
    {
        // Since && binds tighter than ||, the display name is checked only together with the third
        // class string. The first class match alone, or a predefined entry id, is enough on its
        // own.
        return this.isPredefinedFolder() ||
               ByteStringDecoder.decode(new byte[] { }).equals(getContainerClass()) ||
               ByteStringDecoder.decode(new byte[] { }).equals(getContainerClass()) &&
               ByteStringDecoder.decode(new byte[] { }).equals(getDisplayName());
    }

    private boolean isPredefinedFolder()
    {
        // The predefined-folder map is loaded lazily on the store and shared by every FolderInfo
        // of that store.
        if (this.store.predefinedFolders == null)
        {
            this.store.predefinedFolders = this.store.loadPredefinedFolders();
        }

        for (String entryId : this.store.predefinedFolders.getKeys())
        {
            if (StringHelper.areEqual(entryId, getEntryIdString()))
            {
                return true;
            }
        }
        return false;
    }

    public final int getPredefinedType(boolean getForTopLevelParent)
    {
        if (isPredefinedFolder())
        {
            // isPredefinedFolder has just ensured that the map is loaded, which the loop further
            // down also relies on.
            return this.store.predefinedFolders.get_Item(this.getEntryIdString());
        }
        else
        {
            if (!getForTopLevelParent)
            {
                // 12 is the result for a folder that is not predefined, both here and when no
                // predefined ancestor is found.
                return 12;
            }

            for (String entryId : this.store.predefinedFolders.getKeys())
            {
                FolderNodeId nodeId = new FolderNodeId(EntryIdCodec.parseNodeIdFromString(entryId));
                // Returns the type of the first predefined folder that the store reports this
                // folder lies under, in key order.
                if (this.store.isDescendant(nodeId, folderNodeId))
                {
                    return this.store.predefinedFolders.get_Item(entryId);
                }
            }
            return 12;
        }
    }

    private void mergeSubFolders(FolderInfo sourceFolder, boolean recursive)
    {
        FolderInfoCollection sourceSubFolders = sourceFolder.getSubFolders();
        FolderInfoCollection targetSubFolders = getSubFolders();
        for (FolderInfo sourceSubFolder : sourceSubFolders)
        {
            boolean folderMerged = false;
            for (FolderInfo targetSubFolder : targetSubFolders)
            {
                // Subfolders are matched by exact display name. For each source subfolder, only
                // the first match is merged into.
                if (StringHelper.areEqual(targetSubFolder.getDisplayName(), sourceSubFolder.getDisplayName()))
                {
                    folderMerged = true;
                    if (recursive)
                    {
                        // When recursive, the child's ItemMoved event gets this folder's handler,
                        // so events from nested merges are raised through this handler.
                        targetSubFolder.ItemMoved.add(this.itemMovedHandler);
                    }
                    targetSubFolder.mergeWith(sourceSubFolder, recursive);
                    break;
                }
            }

            if (!folderMerged)
            {
                // Clear the copied entry ids when the source store is read-only
                if (sourceFolder.store.getAccessMode() == 1)
                {
                    EntryIdCodec.clearEntryIds(sourceSubFolder.getProperties());
                }

                // The copied total count is zeroed before creation, because the recursive
                // mergeWith adds each copied message back through updateContentCounts.
                if (sourceSubFolder.getProperties().containsKey(906100739L))
                {
                    sourceSubFolder.getProperties().get_Item(906100739L).setLong(0L);
                }
                FolderNodeId newFolderId = this.store.createFolder(this.getNodeId(), sourceSubFolder.getProperties());
                FolderInfo newSubFolder = new FolderInfo(newFolderId, this.store);
                if (recursive)
                {
                    newSubFolder.ItemMoved.add(this.itemMovedHandler);
                    newSubFolder.mergeWith(sourceSubFolder, recursive);
                }
                else
                {
                    newSubFolder.mergeWith(sourceSubFolder, recursive);
                }
            }
        }
    }

    private void raiseMessageAdded(MessageAddedEventArgs args)
    {
        if (messageAddedHandler != null)
        {
            messageAddedHandler.invoke(this, args);
        }
    }

    private void raiseItemMoved(ItemMovedEventArgs args)
    {
        if (this.itemMovedHandler != null)
        {
            this.itemMovedHandler.invoke(this, args);
        }
    }

    private MapiMessage createFileMessage(String fileName, String messageClass)
    {
        String subject = PathHelper.getFileName(fileName);

        // Recipients are cleared right after creation, and the message class falls back to a fixed
        // value when none is given.
        MapiMessage fileMessage = new MapiMessage(ByteStringDecoder.decode(new byte[] { }), ByteStringDecoder.decode(new byte[] { }), subject, StringHelper.EMPTY, 1);
        fileMessage.getRecipients().clear();
        if (StringHelper.isNullOrEmpty(messageClass))
        {
            messageClass = ByteStringDecoder.decode(new byte[] { });
        }

        fileMessage.setProperty(new MapiProperty(1703967L, TextEncoding.getUnicode().getBytes(messageClass)));
        fileMessage.setProperty(new MapiProperty(203030559L, new byte[0]));
        fileMessage.setProperty(new MapiProperty(203358239L, new byte[0]));

        fileMessage.setProperty(new MapiProperty(202965250L, new byte[0]));
        fileMessage.setProperty(new MapiProperty(203227394L, new byte[0]));

        fileMessage.setProperty(new MapiProperty(235143199L, new byte[0]));
        fileMessage.setProperty(new MapiProperty(235077663L, new byte[0]));
        fileMessage.setProperty(new MapiProperty(235012127L, new byte[0]));

        fileMessage.getProperties().remove(268435487L);
        fileMessage.getProperties().remove(269025538L);

        DateTime creationTime = DateTime.now().toUniversalTime();
        // The time set here uses the tag that readLastModificationTime reads, and both time tags
        // get the same UTC instant.
        fileMessage.setProperty(MapiProperty.createMapiPropertyFromBytes(805830720L, creationTime.toUniversalTime()));
        fileMessage.setProperty(MapiProperty.createMapiPropertyFromBytes(235274304L, creationTime.toUniversalTime()));

        Stream stream = FileHelper.openRead(fileName);
        try
        {
            // Use the length of the stream as the length of your buffer
            byte[] bytes = new byte[(int)stream.getLength()];

            // Read from the stream
            stream.read(bytes, 0, bytes.length);
            fileMessage.getAttachments().add(subject, bytes);

            if (MeteredMode.isEnabled())
            {
                Metered.registerStreamUsage(stream);
            }
        }
        finally
        {
            // The stream is disposed even when reading or attaching fails.
            if (stream != null)
            {
                stream.dispose();
            }
        }
        if (MeteredMode.isEnabled())
        {
            Metered.registerUsage();
        }

        return fileMessage;
    }

    private static void setMessageHash(MapiMessage message)
    {
        // Does nothing when no cached body bytes are present.
        if (message.getProperties().getCachedPropertyBytes() == null)
        {
            return;
        }
        // The body is decoded as Unicode, and at most the first 255 characters are normalized and
        // stored. For example, a 40-character body is kept whole.
        String bodyText = BodyReader.read(new MemoryStream(message.getProperties().getCachedPropertyBytes()), TextEncoding.getUnicode());
        // Only the first 255 characters of the body are used
        message.setPropertyValue(1712914463L, StringHelper.normalize(StringHelper.substring(bodyText, 0, MathHelper.min(bodyText.length(), 255))));
    }

    private static void normalizeMessageFlags(MapiMessage message)
    {
        Integer messageFlagsInt = message.getPropertyInt32(235339779L);
        if (messageFlagsInt != null)
        {
            // Clears only bit 4 and writes the flags back as a four-byte int. Any bit 1 read state
            // is kept.
            long flags = messageFlagsInt.intValue() & ~4L;
            byte[] flagsData = BinaryWriter.getBytes((int)flags);
            message.setProperty(new MapiProperty(235339779L, flagsData));
        }
    }

    private static boolean isReadFlagSet(MapiProperty flagsProperty)
    {

        // Missing or data-less flags count as unread.
        if (flagsProperty != null && flagsProperty.getData() != null)
        {
            long flags = flagsProperty.getLong();
            return (flags & 1L) == 1L;
        }
        return false;
    }

    // Adds a nested subfolder structure, creating missing folders along the path
    private FolderInfo addSubFolderHierarchy(String displayNamePath, String containerClass, boolean allowNameCaseDifference)
    {
        // The hierarchy is allowed only when this folder has no class or its class matches the
        // requested one, ignoring case.
        if (StringHelper.isNullOrEmpty(getContainerClass()) || StringHelper.equalsWithComparison(getContainerClass(), containerClass, (short) 5))
        {
            String[] displayNameArray = StringHelper.split(displayNamePath, new char[] { }, (short) 1);
            FolderInfo parent = this;

            for (int i = 0; i < displayNameArray.length; i++)
            {
                String displayName = displayNameArray[i];
                // Only the last segment is always created, so it throws if it already exists.
                // Intermediate segments are reused when found, compared ignoring case unless case
                // differences are allowed, and created otherwise. For example, with three segments
                // the first two may already exist but the third must be new.
                if (i == displayNameArray.length - 1)
                {
                    parent = parent.createSubFolder(displayName, StringHelper.isNullOrEmpty(containerClass) ? ByteStringDecoder.decode(new byte[] { }) : containerClass, allowNameCaseDifference);
                }
                else
                {
                    FolderInfo subFolder = parent.getSubFolder(displayName, !allowNameCaseDifference);
                    if (subFolder == null)
                    {
                        subFolder = parent.createSubFolder(displayName, StringHelper.isNullOrEmpty(containerClass) ? ByteStringDecoder.decode(new byte[] { }) : containerClass, allowNameCaseDifference);
                    }
                    parent = subFolder;
                }
            }
            return parent;
        }
        else
        {
            throw new InvalidOperationException(StringHelper.format(ByteStringDecoder.decode(new byte[] { }), new Object[] { containerClass, getContainerClass() }));
        }
    }

}

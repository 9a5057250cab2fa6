/*
 * Opens, creates, reads and rewrites a mail storage through a zaxq engine, with a MessageStore and
 * a root FolderInfo built over that engine. The static factories turn a file name, Java stream or
 * library stream into a zaxq and pass it to the private constructor. The public callback
 * constructor leaves engine, store and root folder null until one of the load overloads succeeds.
 * Lookups turn entry ids into node ids through zaxv and K and hand them to the engine. Merge,
 * split and folder-tree routines walk folder trees across two storages and raise ItemMoved and
 * StorageProcessed through handler fields that the event objects install. dispose disposes the
 * engine and nulls all three fields, so the instance is not usable afterwards.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.K;
import com.belvovio.parser.internal.c.a.e.i.b.U;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.i.n.f;
import com.belvovio.parser.internal.c.a.e.i.n.i;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.exceptions.F;
import com.belvovio.parser.internal.c.a.e.s.exceptions.G;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.exceptions.d;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.c;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Implements Closeable through close(), which calls dispose(), so a try-with-resources block
 * releases the engine when it exits.
 */
public class PersonalStorage implements q, Closeable {
    /**
     * Its properties are what getPredefinedFolder hands to the engine, and convertTo writes new
     * store-level properties into them.
     */
    private MessageStore store;
    /**
     * Its node id comes from the store, or is 290 when the store gives none; getParentFolder and
     * moveItem compare against it to refuse operations on the root.
     */
    private FolderInfo rootFolder;
    /**
     * Set only by the public constructor and passed on only when loadFromStream builds a new
     * engine; the stream factories pass null instead.
     */
    private TraversalExceptionsCallback exceptionsCallback;
    /**
     * Package-visible because the split and copy code reads another storage's engine directly
     * (source.engine, result.engine); load replaces it and dispose nulls it.
     */
    zaxq engine;
    /**
     * Assigned by ItemMovedEvent's constructor; raiseItemMoved does nothing while it is null.
     */
    ItemMovedEventHandler itemMovedHandler;
    /**
     * Java runs field initializers before any constructor body, so the handler field above is set
     * before either constructor's body runs; the handler field carries no initializer of its own,
     * so nothing resets it.
     */
    public final l<ItemMovedEventHandler> ItemMoved = new ItemMovedEvent(this);
    StorageProcessedEventHandler storageProcessedHandler;
    /**
     * Works like ItemMoved: StorageProcessedEvent's constructor fills storageProcessedHandler,
     * which raiseStorageProcessed checks for null.
     */
    public final l<StorageProcessedEventHandler> StorageProcessed = new StorageProcessedEvent(this);

    /**
     * The store must exist before engine.a is given the store's a() value, and the root folder is
     * built last from the store's b() value.
     */
    private PersonalStorage(zaxq folderStore)
    {
        this.engine = folderStore;
        this.store = new MessageStore(folderStore);
        this.engine.a(this.store.a());

        // When store.b() is null the root falls back to node id 290; otherwise zaxv.a converts
        // store.b() into the root's node id.
        long rootFolderNodeId = this.store.b() == null ? 290L : zaxv.a(this.store.b());
        this.rootFolder = new FolderInfo(new zasj(rootFolderNodeId), this.engine);
    }

    /**
     * Leaves engine, store and rootFolder null, so a load overload must return true before any
     * member that reads them is used.
     */
    public PersonalStorage(TraversalExceptionsCallback callback)
    {
        this.exceptionsCallback = callback;
    }

    public final FolderInfo getRootFolder() {
        return rootFolder;
    }

    public final MessageStore getStore() {
        return store;
    }

    /**
     * convertTo and createPredefinedFolder branch on this value, treating 0 and 1 as different
     * formats.
     */
    public final int getFormat()
    {
        return this.engine.b();
    }

    public final boolean canWrite()
    {
        return this.engine.d();
    }

    /**
     * True only when engine.c() is 0; convertTo throws J otherwise, while createPredefinedFolder
     * and changeMessage throw J when engine.c() is 1.
     */
    public final boolean isUnicode()
    {
        return this.engine.c() == 0;
    }

    /**
     * The one-argument form opens the file writable.
     */
    public static PersonalStorage fromFile(String fileName)
    {
        return fromFile(fileName, true);
    }

    /**
     * Opens the file through c with second argument 3 when writable and 1 otherwise, then reads it
     * through openStream. If opening or reading throws a RuntimeException, the handle is disposed
     * before the exception is rethrown; on success it is not disposed here.
     */
    public static PersonalStorage fromFile(String fileName, boolean writable) {
        if (r.a(fileName)) {
            throw new e(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        c fileStream = null;
        try {
            fileStream = writable ? new c(fileName, 3, 3) : new c(fileName, 3, 1);
            return openStream(fileStream, writable);
        }
        catch (RuntimeException exp)
        {
            // fileStream stays null if the c constructor itself threw, so only a handle that was
            // actually created gets disposed.
            if (fileStream != null)
            {
                fileStream.dispose();
            }
            throw exp;
        }
    }

    /**
     * Throws d when the options ask to leave the stream open, before any file is opened. The file
     * is then opened with only the writable flag, and options.a() reaches the engine afterwards
     * through setEngineOwner.
     */
    public static PersonalStorage fromFile(String fileName, PersonalStorageLoadOptions loadOptions) {
        if (loadOptions.getLeaveStreamOpen()) {
            throw new d(zbno.a(new byte[]{}));
        }

        PersonalStorage engine = PersonalStorage.fromFile(fileName, loadOptions.getWritable());
        engine.setEngineOwner(loadOptions.a());
        return engine;
    }

    /**
     * The Java stream is passed to e.fromJava and the result goes through the same openStream path
     * as the library-stream overload.
     */
    public static PersonalStorage fromStream(InputStream stream, boolean writable) {
        return openStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream), writable);
    }

    public static PersonalStorage fromStream(com.belvovio.parser.internal.c.a.e.s.io.e stream, boolean writable) {
        return openStream(stream, writable);
    }

    /**
     * Builds fresh load options with only the writable flag set, so leaveStreamOpen and the value
     * from a() keep PersonalStorageLoadOptions' defaults.
     */
    static PersonalStorage openStream(com.belvovio.parser.internal.c.a.e.s.io.e stream, boolean writable) {
        PersonalStorageLoadOptions options = new PersonalStorageLoadOptions();
        options.setWritable(writable);

        return openStreamWithOptions(stream, options);
    }

    /**
     * Unlike fromFile, always opens with second argument 1, and a failed read shows up as a false
     * return from loadFromStream rather than only as an exception.
     */
    public final boolean load(String fileName)
    {
        if (r.a(fileName))
        {
            throw new e(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        c fileStream = null;
        try
        {
            fileStream = new c(fileName, 3, 1);
            return this.loadFromStream(fileStream);
        }
        catch (RuntimeException exp)
        {
            if (fileStream != null)
            {
                fileStream.dispose();
            }
            throw exp;
        }
    }

    public final boolean load(InputStream stream) {
        return this.loadFromStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    public final boolean load(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        return this.loadFromStream(stream);
    }

    /**
     * Builds a new zaxq over the stream with this instance's exceptions callback and assigns it to
     * engine, so an instance made by the callback constructor becomes usable. Failures in the
     * traversal check or in building the store and root folder are recorded on engine.h() and
     * turned into false instead of being thrown.
     */
    boolean loadFromStream(com.belvovio.parser.internal.c.a.e.s.io.e inputStream) {
        if (inputStream == null) {
            throw new e(zbno.a(new byte[]{}));
        }

        // Metered.a() runs only when zapi.c() is true; the same guard also follows opening,
        // creating and message extraction.
        if (zapi.c())
        {
            Metered.a();
        }

        // In openStreamWithOptions the second and third zaxq arguments are the writable and
        // leaveStreamOpen flags, so a storage loaded here gets false for both.
        this.engine = new zaxq(inputStream, false, false, this.exceptionsCallback);
        // An exception returned by h().a(0, 3) is handed back to h().a(result, null) instead of
        // being thrown.
        TraversalAsposeException result = this.engine.h().a(0, 3);
        if (result != null)
        {
            this.engine.h().a(result, null);
        }

        // When h().a() is true the method returns false after h().a(null), and store and
        // rootFolder are left as they were, null on a fresh instance.
        if (this.engine.h().a())
        {
            this.engine.h().a((zasj)null);
            return false;
        }

        // directoryId records how far setup got, 3 until the root node id is known and 4 after
        // that, and becomes TraversalFailureKind's third argument if an exception escapes.
        int directoryId = 3;
        try
        {
            this.store = new MessageStore(this.engine);
            this.engine.a(this.store.a());

            // The store's a() value goes to both the engine and its h() object before the root
            // folder is built.
            this.engine.h().a(this.store.a());

            long rootFolderNodeId = this.store.b() == null ? 290L : zaxv.a(this.store.b());
            directoryId = 4;

            this.rootFolder = new FolderInfo(new zasj(rootFolderNodeId), this.engine, false);
            return true;
        }
        catch (RuntimeException exp)
        {
            // Any RuntimeException from store or root-folder setup is wrapped in a
            // TraversalAsposeException, passed to h().a(..., null), and turned into a false
            // return.
            TraversalFailureKind failureKind = new TraversalFailureKind(0, 2, directoryId);
            TraversalAsposeException traversalException = new TraversalAsposeException(zbno.a(new byte[]{}), failureKind, exp);
            this.engine.h().a(traversalException, null);
            return false;
        }
    }

    public static PersonalStorage fromStream(InputStream stream, PersonalStorageLoadOptions loadOptions) {
        return openStreamWithOptions(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream), loadOptions);
    }

    public static PersonalStorage fromStream(com.belvovio.parser.internal.c.a.e.s.io.e stream,
            PersonalStorageLoadOptions loadOptions) {
        return openStreamWithOptions(stream, loadOptions);
    }

    /**
     * A null stream throws e. The metering guard runs before the engine is built, and the zaxq
     * gets the writable and leaveStreamOpen flags from the options with no exceptions callback.
     */
    static PersonalStorage openStreamWithOptions(com.belvovio.parser.internal.c.a.e.s.io.e stream,
            PersonalStorageLoadOptions options) {
        if (stream == null) {
            throw new e(zbno.a(new byte[]{}));
        }

        if (zapi.c())
        {
            Metered.a();
        }

        // The private constructor builds the store and root folder here, so parsing errors surface
        // from this line as exceptions, not as a false return.
        PersonalStorage engine = new PersonalStorage(new zaxq(stream, options.getWritable(), options.getLeaveStreamOpen(), null));
        engine.setEngineOwner(options.a());

        return engine;
    }

    /**
     * Passes an arbitrary value to engine.a(Object); in this class the value always comes from
     * PersonalStorageLoadOptions.a().
     */
    private void setEngineOwner(Object source) {
        this.engine.a(source);
    }

    /**
     * Returns the same engine.a() value that splitInto reads directly to decide whether large
     * chunk sizes are allowed.
     */
    final int getEngineState() {
        return this.engine.a();
    }

    public static PersonalStorage fromStream(InputStream stream) {
        return openWritableStream(com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(stream));
    }

    public static PersonalStorage fromStream(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        return openWritableStream(stream);
    }

    /**
     * Single-argument fromStream overloads and mergeStream all open their stream writable through
     * this method.
     */
    static PersonalStorage openWritableStream(com.belvovio.parser.internal.c.a.e.s.io.e stream) {
        return openStream(stream, true);
    }

    /**
     * Version 1 is rejected with J here as well as in createStorageStreamWithFlag, so no file is
     * created for a rejected version. The file is opened through c with arguments 1 and 3 and the
     * storage is built on it.
     */
    public static PersonalStorage create(String fileName, int version)
    {
        if (version == 1)
        {
            throw new J(zbno.a(new byte[]{}));
        }

        if (r.a(fileName))
        {
            throw new e(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        // Created outside the try, so if the c constructor throws, the cleanup below does not run.
        c fileStream = new c(fileName, 1, 3);
        try
        {
            return create(fileStream, version);
        }
        catch (RuntimeException e)
        {
            // When building fails, f.b(fileName) is called if f.c(fileName) is true, and the
            // original exception is rethrown.
            if (f.c(fileName))
            {
                f.b(fileName);
            }

            throw e;
        }
    }

    /**
     * This overload passes leaveStreamOpen false, so a failed creation closes the caller's stream.
     */
    public static PersonalStorage create(com.belvovio.parser.internal.c.a.e.s.io.e stream, int version) {
        return createStorageStreamWithFlag(stream, version, false);
    }

    public static PersonalStorage create(com.belvovio.parser.internal.c.a.e.s.io.e stream, int version,
            boolean leaveStreamOpen) {
        return createStorageStreamWithFlag(stream, version, leaveStreamOpen);
    }

    /**
     * Used by copyFolderTree with format 0 on an in-memory stream.
     */
    static PersonalStorage createStorageStream(com.belvovio.parser.internal.c.a.e.s.io.e stream, int fileFormat) {
        return createStorageStreamWithFlag(stream, fileFormat, false);
    }

    /**
     * Format 1 throws J before the stream is examined, and a null stream throws e; any other
     * format value goes straight to the three-argument zaxq constructor.
     */
    static PersonalStorage createStorageStreamWithFlag(com.belvovio.parser.internal.c.a.e.s.io.e stream, int fileFormat,
            boolean leaveStreamOpen) {
        if (fileFormat == 1)
        {
            throw new J(zbno.a(new byte[]{}));
        }

        if (stream == null)
        {
            throw new e(zbno.a(new byte[]{}),
                    zbno.a(new byte[]{}));
        }

        try
        {
            // The metering guard runs only after the engine and store were built without an
            // exception.
            PersonalStorage engine = new PersonalStorage(new zaxq(stream, fileFormat, leaveStreamOpen));
            if (zapi.c())
            {
                Metered.a();
            }

            return engine;
        }
        catch (RuntimeException e)
        {
            // On failure the stream is closed unless leaveStreamOpen is true, in which case it is
            // left for the caller to close.
            if (!leaveStreamOpen)
            {
                stream.close();
            }

            throw e;
        }
    }

    /**
     * The storage is first created over an in-memory io.d stream, and the caller's OutputStream is
     * attached only afterwards by assigning it to field a of engine.b_4.a().
     */
    public static PersonalStorage create(OutputStream stream, int version)
    {
        PersonalStorage engine = create(new com.belvovio.parser.internal.c.a.e.s.io.d(), version);
        // This assignment happens after create has returned, so the OutputStream plays no part in
        // building the store.
        engine.engine.b_4.a().a = stream;
        return engine;
    }

    public static PersonalStorage create(OutputStream stream, int version, boolean leaveStreamOpen)
    {
        PersonalStorage engine = create(new com.belvovio.parser.internal.c.a.e.s.io.d(), version, leaveStreamOpen);
        engine.engine.b_4.a().a = stream;
        return engine;
    }

    /**
     * blockSize comes before version here, the reverse of the position leaveStreamOpen takes in
     * the three-argument overload; the in-memory buffer is an a_2 created with blockSize.
     */
    public static PersonalStorage create(OutputStream stream, int blockSize, int version)
    {
        PersonalStorage storage = create(new com.belvovio.parser.internal.c.a.e.i.n.a_2(blockSize), version);
        storage.engine.b_4.a().a = stream;
        return storage;
    }

    /**
     * The target comes from f.ap with argument 2, and the finally block disposes it even when
     * conversion throws.
     */
    public final void saveAs(String fileName, int format) {
        c streamHandle = f.ap(fileName, (int) 2);
        try {
            this.saveToStream(streamHandle, format);
        } finally {
            if (streamHandle != null) {
                streamHandle.dispose();
            }
        }
    }

    /**
     * Checks the stream with zata.a and hands an a_2 buffer created with 100 * 1024 to engine.a.
     * The buffer is rewound and reopened as a separate writable storage, the caller's stream is
     * attached to that copy's engine, and only the copy is converted, so this instance's store
     * properties stay as they were.
     */
    public final void saveAs(OutputStream stream, int format) {
        zata.a(stream, zbno.a(new byte[]{}));

        com.belvovio.parser.internal.c.a.e.i.n.a_2 nonShrinkingStream = new com.belvovio.parser.internal.c.a.e.i.n.a_2(100 * 1024);
        this.engine.a(nonShrinkingStream);
        // openStream below reads the buffer after this rewind to offset 0.
        nonShrinkingStream.seek(0, (int) 0);

        PersonalStorage result = openStream(nonShrinkingStream, true);
        try
        {
            // Attached before convertTo, so the copy's engine holds the caller's stream while the
            // conversion runs.
            result.engine.b_4.a().a = stream;
            result.convertTo(format);
        }
        finally
        {
            if (result != null)
            {
                result.dispose();
            }
        }

    }

    /**
     * Same reopen-and-convert sequence as saveAs(OutputStream), except that engine.a receives the
     * target stream directly and that same stream is rewound and reopened, with no separate
     * buffer.
     */
    void saveToStream(com.belvovio.parser.internal.c.a.e.s.io.e stream, int documentFormat) {
        zata.a(stream, zbno.a(new byte[]{}));
        this.engine.a(stream);

        stream.seek(0, (int) 0);
        PersonalStorage result = openStream(stream, true);
        try
        {
            result.convertTo(documentFormat);
        }
        finally
        {
            if (result != null)
            {
                result.dispose();
            }
        }
    }

    /**
     * Only stores where isUnicode() is true are accepted. A format-0 store asked for format 1
     * throws J. A format-1 store asked for format 0 writes five store properties and passes them
     * to engine.b together. Every other combination returns without changes.
     */
    public final void convertTo(int format)
    {
        if (!this.isUnicode())
        {
            throw new J();
        }

        // Example: a format-1 store with convertTo(0) takes the second branch; convertTo(1) on the
        // same store, or any target other than 0, returns unchanged.
        if (this.getFormat() == 0)
        {
            if (format == 1)
            {
                throw new J();
            }
        }
        else if (this.getFormat() == 1)
        {
            if (format == 0)
            {
                // The properties are written only when both the named folder found under node 8354
                // and predefined folder 1 give entry ids; predefined folder 2 is looked up but
                // does not gate the update.
                byte[] namedFolderEntryId = this.getNamedFolderEntryId();

                byte[] inboxEntryId = null;
                byte[] sentItemsEntryId = null;

                FolderInfo inbox = this.getPredefinedFolder(1);
                if (inbox != null)
                {
                    inboxEntryId = inbox.getEntryId();
                }

                FolderInfo sentItems = this.getPredefinedFolder(2);
                if (sentItems != null)
                {
                    sentItemsEntryId = sentItems.getEntryId();
                }

                if (namedFolderEntryId != null && inboxEntryId != null)
                {
                    MapiPropertyCollection mapiPropertyCollection = new MapiPropertyCollection();
                    // An empty display name gets a new 805371935 property, otherwise the existing
                    // one is overwritten; both take their value from ae.l.t().c(...).
                    if (this.store.getDisplayName().length() == 0)
                    {
                        this.store.getProperties().add(805371935L, new MapiProperty(805371935L, com.belvovio.parser.internal.c.a.e.i.ae.l.t().c(zbno.a(new byte[]{}))));
                    }
                    else
                    {
                        this.store.getProperties().get_Item(805371935L).a(com.belvovio.parser.internal.c.a.e.i.ae.l.t().c(zbno.a(new byte[]{})));
                    }

                    // Each updated value is also copied into mapiPropertyCollection, so engine.b
                    // receives only these tags and not the whole store collection.
                    mapiPropertyCollection.add(805371935L, this.store.getProperties().get_Item(805371935L));

                    this.store.getProperties().add(903872770L, new MapiProperty(903872770L, namedFolderEntryId));
                    mapiPropertyCollection.add(903872770L, this.store.getProperties().get_Item(903872770L));

                    this.store.getProperties().add(904069378L, new MapiProperty(904069378L, inboxEntryId));
                    mapiPropertyCollection.add(904069378L, this.store.getProperties().get_Item(904069378L));

                    this.store.getProperties().add(904003842L, new MapiProperty(904003842L, sentItemsEntryId));
                    mapiPropertyCollection.add(904003842L, this.store.getProperties().get_Item(904003842L));

                    // 1744764931 is reset to eight zero bytes only when it is present with a
                    // non-zero long value; it is then added to the batch in either case.
                    if (this.store.getProperties().containsKey(1744764931L) && this.store.getProperties().get_Item(1744764931L).getLong() != 0)
                    {
                        this.store.getProperties().get_Item(1744764931L).a(new byte[8]);
                    }

                    mapiPropertyCollection.add(1744764931L, this.store.getProperties().get_Item(1744764931L));
                    // The batch goes to the engine once, after every store property above has been
                    // set.
                    this.engine.b(mapiPropertyCollection);
                }
            }
        }

    }

    /**
     * Resolves node 8354 relative to the store's a() value, then a subfolder of it by a
     * zbno-supplied name; returns null when that subfolder is missing, otherwise its entry id.
     */
    private byte[] getNamedFolderEntryId()
    {
        FolderInfo commonViewsFolder = this.getFolderById(zaxv.a(new zasj(8354L), this.store.a()));
        if (commonViewsFolder == null)
        {
            return null;
        }

        FolderInfo namedFolder = commonViewsFolder.getSubFolder(zbno.a(new byte[]{}));
        if (namedFolder == null)
        {
            return null;
        }

        return namedFolder.getEntryId();
    }

    /**
     * A null entry id throws e; otherwise zaxv converts it to a node id and the engine is asked
     * for that node's property with the given tag.
     */
    public final MapiProperty extractProperty(byte[] entryId, long tag)
    {
        if (entryId == null)
        {
            throw new e(zbno.a(new byte[]{}));
        }

        long nodeId = zaxv.a(entryId);
        return this.engine.a(nodeId, tag);
    }

    /**
     * zata.a checks messageInfo, and a MessageInfo whose b() is null throws
     * AsposeArgumentException; the engine then loads by b().a(), and the metering guard runs after
     * a successful load.
     */
    public final MapiMessage
    extractMessage(MessageInfo messageInfo)
    {
        zata.a(messageInfo, zbno.a(new byte[]{}));

        if (messageInfo.b() == null)
        {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }

        MapiMessage message = this.engine.a(messageInfo.b().a());
        if (zapi.c())
        {
            Metered.a();
        }

        return message;
    }

    /**
     * Loads by the node id that zaxv derives from the raw entry-id bytes.
     */
    public final MapiMessage extractMessage(byte[] entryId) {
        MapiMessage message = this.engine.a(zaxv.a(entryId));
        if (zapi.c())
        {
            Metered.a();
        }

        return message;
    }

    public final MapiMessage extractMessage(String entryId) {
        return this.extractMessage(K.dz(entryId));
    }

    /**
     * Wraps the Java stream in an anonymous hs.a_2 handed to b.a; its a(...) override is where
     * exportMessage runs with the library stream it receives.
     */
    public final void saveMessageToStream(String entryId, OutputStream stream)
    {
        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream)
        {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e streamWrapper)
            {
                PersonalStorage.this.exportMessage(entryId, streamWrapper);
            }
        });
    }

    /**
     * An entry id rejected by r.a throws d and a null stream throws e; the node id and stream then
     * go to engine.b. Unlike tryExportMessage, no node-id check is made and nothing is returned.
     */
    void exportMessage(String entryId, com.belvovio.parser.internal.c.a.e.s.io.e stream)
    {
        if (r.a(entryId))
        {
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (stream == null)
        {
            throw new e(zbno.a(new byte[]{}));
        }

        long nodeId = zaxv.a(entryId);
        this.engine.b(nodeId, stream);
    }

    /**
     * Returns the engine's enumeration for the folder whose node id zaxv derives from the string.
     */
    public final com.belvovio.parser.internal.c.a.e.s.collections.generic.d<MessageInfo> enumerateMessages(String entryId)
    {
        long folderId = zaxv.a(entryId);
        return this.engine.f(new zasj(folderId));
    }

    /**
     * Paged form: startIndex and count go to engine.b unchanged, with null and 1 as the remaining
     * arguments.
     */
    public final com.belvovio.parser.internal.c.a.e.s.collections.generic.d<MessageInfo> enumerateMessages(String entryId,
            int startIndex, int count)
    {
        long nodeId = zaxv.a(entryId);
        return this.engine.b(new zasj(nodeId), startIndex, count, null, 1);
    }

    /**
     * A one-element array carries the SaveResult out of the anonymous class, because a captured
     * local must be effectively final; result[0] stays null if the callback never runs.
     */
    public final SaveResult tryToSaveMessage(String entryId, OutputStream stream)
    {
        final SaveResult[] result = new SaveResult[1];

        b.a(new com.belvovio.parser.internal.c.a.e.i.hs.a_2(stream)
        {
            @Override
            public void a(com.belvovio.parser.internal.c.a.e.s.io.e streamWrapper)
            {
                result[0] = PersonalStorage.this.tryExportMessage(entryId, streamWrapper);
            }
        });

        return result[0];
    }

    /**
     * Same checks as exportMessage plus a node-id check, returning the engine's SaveResult instead
     * of returning nothing.
     */
    SaveResult tryExportMessage(String entryId, com.belvovio.parser.internal.c.a.e.s.io.e stream)
    {
        if (r.a(entryId))
        {
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (stream == null)
        {
            throw new e(zbno.a(new byte[]{}));
        }

        // zaxv yields a 64-bit node id; for example 0x100000000 has all-zero low bits and is
        // rejected below, while 0x100000021 is accepted.
        long nodeId = zaxv.a(entryId);
        // Only the lower 32 bits are checked for an empty id.
        if ((nodeId & 0xffffffffL) == 0L)
        {
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        return this.engine.a(nodeId, stream);
    }

    /**
     * A null MessageInfo throws e and a null entry id throws F; the engine is then given b(), not
     * the entry id that was checked.
     */
    public final MapiAttachmentCollection extractAttachments(MessageInfo messageInfo) {
        if (messageInfo == null) {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (messageInfo.getEntryId() == null) {
            throw new F(zbno.a(new byte[]{}));
        }

        return this.engine.a(messageInfo.b());
    }

    /**
     * The node derived from the string must have b() equal to 4, the same check changeMessage
     * makes before updating a node; any other value throws F.
     */
    public final MapiAttachmentCollection extractAttachments(String entryId) {
        if (r.a(entryId))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        long messageEntryId = zaxv.a(K.dz(entryId));

        zasj key = new zasj(messageEntryId);
        if (key.b() != 4)
        {
            throw new F(zbno.a(new byte[]{}));
        }

        return this.engine.a(key);
    }

    /**
     * A null entry id throws e; otherwise a FolderInfo is built here over the derived node id,
     * unlike tryToGetFolderById, which takes its result from engine.c.
     */
    public final FolderInfo getFolderById(byte[] entryId)
    {
        if (entryId == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        return new FolderInfo(new zasj(zaxv.a(entryId)), this.engine);
    }

    /**
     * folder acts as an out parameter and needs at least one slot: folder[0] receives engine.c's
     * result, and the return value reports whether that result is non-null.
     */
    public final boolean tryToGetFolderById(String entryIdString, FolderInfo[] folder)
    {
        byte[] internalEntryId = K.dz(entryIdString);
        folder[0] = this.engine.c(zaxv.a(internalEntryId));
        return folder[0] != null;
    }

    /**
     * An entry id rejected by r.a throws e; otherwise K.dz converts the string and the byte-array
     * overload does the rest.
     */
    public final FolderInfo getFolderById(String entryIdString)
    {
        if (r.a(entryIdString))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        return this.getFolderById(K.dz(entryIdString));
    }

    /**
     * Returns the strings engine.e gives for the folder node derived from parentEntryId.
     */
    public final g<String> findSubfolders(String parentEntryId)
    {
        if (r.a(parentEntryId))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        byte[] internalEntryId = K.dz(parentEntryId);
        return this.engine.e(new zasj(zaxv.a(internalEntryId)));
    }

    /**
     * Same derivation as findSubfolders, but the list comes from engine.d.
     */
    public final g<String> findMessages(String parentEntryId)
    {
        if (r.a(parentEntryId))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        byte[] internalEntryId = K.dz(parentEntryId);
        return this.engine.d(new zasj(zaxv.a(internalEntryId)));
    }

    public final FolderInfo getParentFolder(String entryIdString)
    {
        if (r.a(entryIdString))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        byte[] internalEntryId = K.dz(entryIdString);
        return this.getParentFolder(internalEntryId);
    }

    /**
     * Needs rootFolder, so a storage built by the callback constructor must be loaded first. The
     * root has no parent here: its own node id throws F. Any other id is wrapped as a FolderInfo
     * over the node engine.d returns.
     */
    public final FolderInfo getParentFolder(byte[] entryId)
    {
        if (entryId == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        long folderId = zaxv.a(entryId);
        // Example: if the root's node id is 290 and entryId also decodes to 290, F is thrown
        // before the engine is asked.
        if (folderId == this.rootFolder.b().a())
        {
            throw new F(zbno.a(new byte[]{}));
        }

        return new FolderInfo(this.engine.d(folderId), this.engine);
    }

    /**
     * Resolves the folder code against the store's property collection; callers in this class
     * treat a null result as "not present".
     */
    public final FolderInfo getPredefinedFolder(int defaultFolder)
    {
        return this.engine.a(defaultFolder, this.store.getProperties());
    }

    /**
     * With createHierarchy true, ensureFolderPath splits name into several levels; with false the
     * whole name becomes one folder.
     */
    public final FolderInfo createPredefinedFolder(String name, int defaultFolder, boolean createHierarchy)
    {
        return createHierarchy ? this.ensureFolderPath(name, defaultFolder) : this.createPredefinedFolder(name, defaultFolder);
    }

    /**
     * The file is opened through c with argument 4 before exportMessage validates entryId, and the
     * handle is disposed whether or not the export throws.
     */
    public void saveMessageToFile(String entryId, String fileName)
    {
        c handle = new c(fileName, 4);
        try
        {
            this.exportMessage(entryId, handle);
        }
        finally
        {
            handle.dispose();
        }
    }

    /**
     * Requires canWrite(), engine.c() other than 1, and format 0, and throws F if that code
     * already has a folder. Each supported code picks a containerClass value passed to engine.a
     * with properties from zaxv.a. Code 0 keeps containerClass 0 but gets extra entry-id
     * properties, codes 10 and 11 become plain subfolders of the root, and codes 1, 12 and any
     * unlisted value throw f.
     */
    public final FolderInfo createPredefinedFolder(String name, int defaultFolder)
    {
        if (!this.canWrite())
        {
            throw new F(zbno.a(new byte[]{}));
        }

        if (this.engine.c() == 1)
        {
            throw new J(zbno.a(new byte[]{}));
        }

        // Any format other than 0 throws J in the else branch, even for codes the switch supports.
        if (this.getFormat() == 0)
        {
            if (this.getPredefinedFolder(defaultFolder) != null)
            {
                throw new F(zbno.a(new byte[]{}));
            }
            // Stays 0 only for code 0; every other case that reaches engine.a sets its own value.
            long containerClass = 0;
            MapiPropertyCollection properties;
            switch (defaultFolder)
            {
                case 0:
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    // Only code 0's folder records the entry ids of predefined folders 4 to 9 that
                    // already exist.
                    addPredefinedFolderProperties(properties);
                    break;
                case 2:
                    containerClass = 904003842;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 3:
                    containerClass = 904134914;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 4:
                    containerClass = 919601410;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 5:
                    containerClass = 919666946;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 6:
                    containerClass = 920060162;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 7:
                    containerClass = 919732482;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 8:
                    containerClass = 919798018;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 9:
                    containerClass = 919863554;
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                case 10:
                case 11:
                    // Returns at once, skipping engine.a and the engine.k() call that the other
                    // codes go through.
                    return this.rootFolder.addSubFolder(name, zbno.a(new byte[]{}));
                case 13:
                    // Uses the tag of ADDITIONAL_REN_ENTRY_IDS_EX as the containerClass value.
                    containerClass = KnownPropertyList.ADDITIONAL_REN_ENTRY_IDS_EX.getTag();
                    properties = zaxv.a(name, false, zbno.a(new byte[]{}));
                    break;
                default:
                    // Reached by codes 1, 12 and any value not listed above.
                    throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(zbno.a(new byte[]{}));
            }

            // The new folder is always created under the root folder, and engine.k() follows, as
            // on the other write paths in this class.
            zasj nodeId = this.engine.a(this.getRootFolder().b(), properties, containerClass, this.store);
            this.engine.k();

            return new FolderInfo(nodeId, this.engine);
        }
        else
        {
            throw new J(zbno.a(new byte[]{}));
        }
    }

    /**
     * For codes 4 to 9, adds a property whose tag equals the containerClass number
     * createPredefinedFolder uses for that code, holding that folder's entry id; folders that are
     * absent are skipped.
     */
    private void addPredefinedFolderProperties(MapiPropertyCollection folderProperties)
    {
        FolderInfo sentItems = this.getPredefinedFolder(4);
        if (sentItems != null)
        {
            MapiProperty sentItemsId = new MapiProperty(919601410L, sentItems.getEntryId());
            folderProperties.add(sentItemsId.getTag(), sentItemsId);
        }

        FolderInfo deletedItems = this.getPredefinedFolder(5);
        if (deletedItems != null)
        {
            MapiProperty deletedItemsId = new MapiProperty(919666946L, deletedItems.getEntryId());
            folderProperties.add(deletedItemsId.getTag(), deletedItemsId);
        }

        FolderInfo searchFolder = this.getPredefinedFolder(6);
        if (searchFolder != null)
        {
            MapiProperty searchFolderId = new MapiProperty(920060162L, searchFolder.getEntryId());
            folderProperties.add(searchFolderId.getTag(), searchFolderId);
        }

        FolderInfo calendar = this.getPredefinedFolder(7);
        if (calendar != null)
        {
            MapiProperty calendarId = new MapiProperty(919732482L, calendar.getEntryId());
            folderProperties.add(calendarId.getTag(), calendarId);
        }

        FolderInfo contacts = this.getPredefinedFolder(8);
        if (contacts != null)
        {
            MapiProperty contactsId = new MapiProperty(919798018L, contacts.getEntryId());
            folderProperties.add(contactsId.getTag(), contactsId);
        }

        FolderInfo journal = this.getPredefinedFolder(9);
        if (journal != null)
        {
            MapiProperty journalId = new MapiProperty(919863554L, journal.getEntryId());
            folderProperties.add(journalId.getTag(), journalId);
        }
    }

    /**
     * Passes the message properties and target node to engine.d, calls a(1, unread, false) on the
     * target, passes the message's a() and b() to engine.b, calls a(1, unread, true) on a
     * FolderInfo over message.a(), and ends with engine.k(). Null arguments throw e before
     * anything changes.
     */
    public final void moveItem(MessageInfo message, FolderInfo newFolder)
    {
        if (message == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (newFolder == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        MapiPropertyCollection mapiPropertyCollection = message.getProperties();
        this.engine.d(newFolder.b(), mapiPropertyCollection);

        // True when bit 0 of property 235339779 is clear: a value of 0x1 gives false, while 0x0 or
        // 0x2 give true.
        boolean  isUnreadMessage = (message.getProperties().get_Item(235339779L).getLong() & 1L) != 1L;

        // The second argument is 1 for that case and 0 otherwise, and the same pair goes to the
        // folder built over message.a() below.
        newFolder.a(1, isUnreadMessage ? 1 : 0, false);

        this.engine.b(message.a(), message.b());

        FolderInfo folderInfo = new FolderInfo(message.a(), this.engine);
        folderInfo.a(1, isUnreadMessage ? 1 : 0, true);

        this.engine.k();
    }

    /**
     * Refuses moving the root, moving a folder onto itself, and any move for which
     * engine.a(folder, newFolder) returns true, each with F. The folder's parent node is read
     * before the move so that the parent can be rebuilt and checked afterwards.
     */
    public final void moveItem(FolderInfo folder, FolderInfo newFolder)
    {
        if (folder == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (newFolder == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (folder.b().a() == this.rootFolder.b().a())
        {
            throw new F(zbno.a(new byte[]{}));
        }

        if (folder.b().a() == newFolder.b().a())
        {
            throw new F(zbno.a(new byte[]{}));
        }

        if (this.engine.a(folder.b(), newFolder.b()))
        {
            throw new F(zbno.a(new byte[]{}));
        }

        // Read before engine.a and engine.c act on the folder node, so it still refers to the
        // folder's earlier parent.
        zasj oldFolderNodeId = this.engine.d(folder.b().a());

        this.engine.a(newFolder.b(), folder.getProperties(), folder.b());

        // newFolder gets a((byte)1) when its subfolder list is empty right after engine.a; the old
        // parent, rebuilt as a new FolderInfo after engine.c, gets a((byte)0) once it has no
        // subfolders left.
        if (newFolder.getSubFolders().size() == 0)
        {
            newFolder.a((byte)1);
        }

        this.engine.c(oldFolderNodeId, folder.b());

        FolderInfo oldFolder = new FolderInfo(oldFolderNodeId, this.engine);
        if (oldFolder.getSubFolders().size() == 0)
        {
            oldFolder.a((byte)0);
        }

        this.engine.k();
    }

    /**
     * Names are processed in order. A name rejected by r.a throws d before that file is opened,
     * but files earlier in the array stay merged.
     */
    public final void mergeWith(String[] sourceFileNames)
    {
        if (sourceFileNames == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        for (String sourceFileName : sourceFileNames)
        {
            if (r.a(sourceFileName))
            {
                throw new d(zbno.a(new byte[]{}));
            }

            this.mergeFile(sourceFileName);
        }
    }

    /**
     * Every stream is converted through e.fromJava first, and the converted array is then merged
     * in order.
     */
    public final void mergeWith(InputStream[] sourceStreams) {
        com.belvovio.parser.internal.c.a.e.s.io.e[] convertedStreams = new com.belvovio.parser.internal.c.a.e.s.io.e[sourceStreams.length];
        for (int i = 0; i < sourceStreams.length; i++)
        {
            convertedStreams[i] = com.belvovio.parser.internal.c.a.e.s.io.e.fromJava(sourceStreams[i]);
        }

        this.mergeStreams(convertedStreams);
    }

    /**
     * A null array throws e; a null element throws d when reached, after earlier streams were
     * already merged.
     */
    void mergeStreams(com.belvovio.parser.internal.c.a.e.s.io.e[] sourceStreams) {
        if (sourceStreams == null) {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        for (com.belvovio.parser.internal.c.a.e.s.io.e sourceStream : sourceStreams)
        {
            if (sourceStream == null)
            {
                throw new d(zbno.a(new byte[]{}));
            }

            this.mergeStream(sourceStream);
        }
    }

    /**
     * Opens the source read-only and merges it, then raises StorageProcessed with the file name.
     * The source is disposed even if merging throws, and in that case no event is raised.
     */
    private void mergeFile(String sourceFileName)
    {
        PersonalStorage source = PersonalStorage.fromFile(sourceFileName, false);
        try
        {
            this.mergeStorage(source);
            // Raised only after mergeStorage returned, so listeners see the merge as complete.
            this.raiseStorageProcessed(new StorageProcessedEventArgs(source, sourceFileName));
        }
        finally
        {
            if (source != null)
            {
                source.dispose();
            }
        }
    }

    /**
     * Unlike mergeFile, opens the source writable and raises StorageProcessed before merging, with
     * a zbno value in place of a file name.
     */
    private void mergeStream(com.belvovio.parser.internal.c.a.e.s.io.e sourceStream)
    {
        PersonalStorage source = openWritableStream(sourceStream);
        try
        {
            this.raiseStorageProcessed(new StorageProcessedEventArgs(source, zbno.a(new byte[]{})));
            this.mergeStorage(source);
        }
        finally
        {
            if (source != null)
            {
                source.dispose();
            }
        }
    }

    /**
     * Merges root-level contents first when the source root's content count is non-zero. Each
     * top-level source folder is then paired with a destination folder, predefined ones by
     * matching code and ordinary ones (code 12) by display name through r.e. A source folder with
     * no match gets a new folder that its contents are merged into.
     */
    private void mergeStorage(PersonalStorage source)
    {
        if (source.getRootFolder().getContentCount() != 0)
        {
            this.mergeFolder(source.getRootFolder(), this.getRootFolder());
        }
        // Both maps are built once per merge, so folders created inside the loop are not added to
        // destinationPredefinedFolders.
        a_2<Integer, Long> sourcePredefinedFolders = source.getPredefinedFolderMap();
        a_2<Integer, Long> destinationPredefinedFolders = this.getPredefinedFolderMap();
        Iterable<FolderInfo> sourceSubFolders = source.rootFolder.getSubFolders();
        Iterable<FolderInfo> destinationSubFolders = this.rootFolder.getSubFolders();

        for (FolderInfo sourceSubFolder : sourceSubFolders)
        {
            boolean destinationFolderFound = false;
            int sourceContainerType = getPredefinedType(sourcePredefinedFolders, sourceSubFolder.b());
            for (FolderInfo destinationSubFolder : destinationSubFolders)
            {
                int destinationContainerType = getPredefinedType(destinationPredefinedFolders, destinationSubFolder.b());
                // Example: source code 7 against destination code 7 matches regardless of names;
                // two code-12 folders match only when r.e returns true for their names; code 12
                // never matches code 7.
                if ((destinationContainerType != 12 && destinationContainerType == sourceContainerType) || (destinationContainerType == 12 && sourceContainerType == 12 && r.e(destinationSubFolder.getDisplayName(), sourceSubFolder.getDisplayName())))
                {
                    this.mergeFolder(sourceSubFolder, destinationSubFolder);
                    destinationFolderFound = true;
                    break;
                }
            }

            if (!destinationFolderFound)
            {
                // When the source engine's c() is 1, the folder's properties pass through zaxv.a
                // before being copied.
                if (source.engine.c() == 1)
                {
                    zaxv.a(sourceSubFolder.getProperties());
                }

                if (sourceSubFolder.getProperties().containsKey(906100739L))
                {
                    // Property 906100739 is set to 0 in the source folder's own collection when
                    // present, before the folder is recreated from that collection.
                    sourceSubFolder.getProperties().get_Item(906100739L).a(0L);
                }

                // Ordinary folders are copied under the root, while predefined ones go through
                // createPredefinedFolder, which throws if its write checks fail.
                FolderInfo newFolder = sourceContainerType == 12 ? this.createFolderCopy(this.rootFolder, sourceSubFolder) : this.createPredefinedFolder(sourceSubFolder.getDisplayName(), sourceContainerType);
                this.mergeFolder(sourceSubFolder, newFolder);
            }
        }
    }

    /**
     * Creates output storages through zio and copies folders and messages into them, moving to the
     * next output when the current engine's f() reaches the context's a() value.
     */
    public final void splitInto(long chunkSize, String path)
    {

        int engineState = this.engine.a();
        // Example: chunkSize 150,000,000 throws F when engine.a() is 1, or is 0 with zaia.a() also
        // 0; with engine.a() equal to 2 it passes this check.
        if (chunkSize > 100000000L && (engineState == 1 || (engineState == 0 && zaia.a() == 0)))
        {
            throw new F(zbno.a(new byte[]{}));
        }

        if (r.a(path))
        {
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        // Sizes up to 271,360 inclusive throw d: 271,360 fails and 271,361 passes.
        if (chunkSize <= 271360L)
        {
            throw new d(zbno.a(new byte[]{}));
        }

        // The output name base is the store display name, or a zbno value when r.a returns true
        // for that name, combined with path through i.a.
        zio context = new zio(chunkSize, i.a(path, r.a(this.store.getDisplayName()) ?

                zbno.a(new byte[]{}) : this.store.getDisplayName()), this);

        // f() runs before the lookup, and the context's current node is set from context.b(),
        // keyed by this storage's root node id.
        context.f();
        context.a(new zasj((Long) context.b().get_Item(this.getRootFolder().b().a())));

        copyFolderMessages(this.getRootFolder(), new zio[]{ context }, context.b());

        // g() runs once the whole tree walk has returned.
        context.g();
    }

    /**
     * Uses -1 as the chunk size. For each query the context runs f() and is reset to the mapped
     * root, then the whole tree is copied with only that query's matches.
     */
    public final void splitInto(g<MailQuery> criteria, String path)
    {
        if (r.a(path))
        {
            throw new d(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        zio context = new zio(-1L, i.a(path, r.a(this.store.getDisplayName()) ?

                zbno.a(new byte[]{}) : this.store.getDisplayName()), this);

        for (MailQuery query : criteria)
        {
            context.f();

            context.a(new zasj((Long) context.b().get_Item(this.getRootFolder().b().a())));
            // When e() is true the method returns, and this query and every later one are skipped.
            if (context.e()) {
                return;
            }
            copyFolderMessagesByQuery(this.getRootFolder(), context, context.b(), query);
        }
    }

    /**
     * Rejects engine.c() == 1 with J and a non-writable engine with F before checking the
     * arguments. Only a node whose b() is 4 is updated; any other kind throws F. The parent folder
     * then gets the same properties for this one node through engine.a.
     */
    public final void changeMessage(String entryId, MapiPropertyCollection updatedProperties) {
        if (engine.c() == 1)
        {
            throw new J(zbno.a(new byte[]{}));
        }

        if (!engine.d())
        {
            throw new F(zbno.a(new byte[]{}));
        }

        if (r.a(entryId))
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        if (updatedProperties == null)
        {
            throw new e(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }

        // Called before the node-kind check below, so it runs for an id that is then rejected with
        // F.
        this.engine.a(updatedProperties);

        zasj nodeId = new zasj(zaxv.a(K.dz(entryId)));
        if (nodeId.b() == 4)
        {
            this.engine.a(nodeId, updatedProperties);
        }
        else
        {
            throw new F(zbno.a(new byte[]{}));
        }

        FolderInfo containerFolder = this.getParentFolder(entryId);
        g<Long> nodeIds = new com.belvovio.parser.internal.c.a.e.s.collections.generic.i<Long>();

        nodeIds.addItem(nodeId.a());
        this.engine.a(containerFolder.b(), nodeIds, updatedProperties);

        // isUnreadMessage becomes false only when the property has data and bit 0 is clear: a
        // value of 0x1 keeps it true, 0x0 makes it false.
        boolean isUnreadMessage = true;
        if (updatedProperties.containsKey(235339779L))
        {
            MapiProperty property = updatedProperties.get_Item(235339779L);
            if (property != null && property.getData() != null && (property.getLong() & 1L) != 1L)
            {
                isUnreadMessage = false;
            }

            containerFolder.a(0, 1, isUnreadMessage);
        }

            // Runs whether or not the property was present.
            this.engine.k();

    }

    /**
     * Subscribes a handler to the destination's ItemMoved only while FolderInfo.mergeWith runs, so
     * each item it moves is re-raised from this storage.
     */
    private void mergeFolder(FolderInfo sourceFolder, FolderInfo destinationFolder)
    {
        ItemMovedEventHandler handler = new ItemMovedEventHandler() {
            @Override public void invoke(Object sender, ItemMovedEventArgs args) {
                PersonalStorage.this.forwardItemMoved(sender, args);
            }
        };

        destinationFolder.ItemMoved.add(handler);

        destinationFolder.mergeWith(sourceFolder, true);

        // Removing the same handler instance keeps later merges from re-raising events through
        // this storage.
        destinationFolder.ItemMoved.remove(handler);
    }


        /**
         * Drops the original sender: listeners on this storage receive this storage as sender with
         * the same arguments.
         */
        private void forwardItemMoved( Object sender,
        ItemMovedEventArgs e)
        {
            this.raiseItemMoved(e);
        }

        /**
         * Copies each message of srcFolder into the current split output and then recurses into
         * subfolders. The destination folder is resolved lazily, so an output started partway
         * through a folder gets its own copy of it. Counts accumulate per output and are written
         * with a(counter, unread, false) before engine.k() whenever the size limit is reached,
         * then once more after the loop.
         */
        private void copyFolderMessages(FolderInfo srcFolder, zio[] splitContexts, a_2<Long, Long> newRootSubFolderIds)
        {
            int counter = 0;
            int unreadCounter = 0;


            FolderInfo destinationFolder = null;

            for (String entryId : srcFolder.enumerateMessagesEntryId())
            {

                // Read for every message, after any f() call below.
                PersonalStorage source = splitContexts[0].c();

                // Resolved from the context's d() node and the output store's a() value; null
                // again after each flush, so the next message resolves the folder in the new
                // output.
                if (destinationFolder == null) {
                    destinationFolder = source.getFolderById(zaxv.a(splitContexts[0].d(),
                            source.getStore().a()));
                }

                long messageNodeId = zaxv.a(K.dz(entryId));

                // The output engine takes this engine and the message node id and returns the
                // property collection that the unread count and new entry id are read from.
                MapiPropertyCollection updatedProperties = source.engine.a(this.engine, messageNodeId, destinationFolder.b());
                // Counted when bit 0 of 235339779 is clear: 0x1 is not counted, 0x0 is.
                if ((updatedProperties.get_Item(235339779L).getInt32() & 1L) != 1L)
                {
                    unreadCounter++;
                }

                // The int value of property 1743912963 plus the output store's a() value go to
                // zaxv, and K.a turns the bytes into the id reported in ItemMoved; r.a is used
                // instead when the bytes are null.
                int internalEntryId = updatedProperties.get_Item(1743912963L).getInt32();
                byte[] rawEntryId = zaxv.a(new zasj(internalEntryId), source.getStore().a());
                String newEntryId = rawEntryId == null ? r.a : K.a(rawEntryId);

                this.raiseItemMoved(new ItemMovedEventArgs(newEntryId, updatedProperties, destinationFolder));
                counter++;

                // Example: if a() is 300000 and f() reads 300512 after this copy, counts are
                // written, engine.k() runs and, unless e() is true, f() moves on before the next
                // message.
                if (source.engine.f() >= splitContexts[0].a())
                {
                    destinationFolder.a(counter, unreadCounter, false);
                    source.engine.k();

                    // Returning here also skips this folder's subfolders, but the loop in
                    // copySubFolders still goes on with the next sibling.
                    if (splitContexts[0].e()) {
                        return;
                    }

                    splitContexts[0].f();

                    // Counters and destination are cleared only after their totals were written to
                    // the previous output.
                    destinationFolder = null;

                    counter = 0;
                    unreadCounter = 0;

                }
            }

            // Writes counts only when at least one message went to the current output since the
            // last flush.
            if (destinationFolder != null)
            {
                destinationFolder.a(counter, unreadCounter, false);
                splitContexts[0].c().engine.k();
            }


            // Subfolders go to the same context, so they continue filling the current output.
            if (srcFolder.hasSubFolders())
            {
                copySubFolders(srcFolder, splitContexts, newRootSubFolderIds);
            }
        }

        /**
         * Same flow as copyFolderMessages for messages matching query, without size checks: the
         * destination is resolved once, counts are written once after the loop even when nothing
         * matched, then subfolders recurse.
         */
        private void copyFolderMessagesByQuery(FolderInfo srcFolder,  zio splitContext, a_2<Long, Long> newRootSubFolderIds, MailQuery query)
        {
            int counter = 0;
            int unreadCounter = 0;


            // Resolved before the loop, so a folder with no matches still gets its counts written
            // and engine.k() called.
            FolderInfo destinationFolder = splitContext.c().getFolderById(zaxv.a(splitContext.d(), splitContext.c().getStore().a()));

            for (MessageInfo messageInfo : srcFolder.a(query)) {

                MapiPropertyCollection updatedProperties = splitContext.c().engine.a( this.engine, messageInfo.b().a(), destinationFolder.b());
                if ((updatedProperties.get_Item(235339779L).getInt32() & 1L) != 1L) {
                    unreadCounter++;
                }

                int internalEntryId = updatedProperties.get_Item(1743912963L).getInt32();
                byte[] rawEntryId = zaxv.a(new zasj(internalEntryId), splitContext.c().getStore().a());
                String newEntryId = rawEntryId == null ? r.a : K.a(rawEntryId);

                this.raiseItemMoved(new ItemMovedEventArgs(newEntryId, updatedProperties, destinationFolder));

                counter++;

            }

            // Both counts are 0 when no message in srcFolder matched.
            destinationFolder.a(counter, unreadCounter, false);
            splitContext.c().engine.k();

            if (srcFolder.hasSubFolders()) {
                copySubFoldersByQuery(srcFolder, splitContext, newRootSubFolderIds, query);
            }
        }

        /**
         * Points the context at the output node mapped from each source subfolder before copying
         * that subfolder.
         */
        private void copySubFolders(FolderInfo srcFolder, zio[] splitContexts, a_2<Long, Long> newRootSubFolderIds)
        {
            for (FolderInfo srcSubFolder : srcFolder.getSubFolders()) {

                try {
                    splitContexts[0].a(new zasj(newRootSubFolderIds.get_Item(srcSubFolder.b().a())));
                } catch (G ex)
                {
                    // When the lookup throws G, the subfolder's name is printed and copying goes
                    // on with the context still on the previous node.
                    System.out.println(srcSubFolder.getDisplayName());
                }

                copyFolderMessages(srcSubFolder, splitContexts, newRootSubFolderIds);
            }

        }

        /**
         * Has no G handling, so a subfolder missing from the map ends the query split with that
         * exception.
         */
        private void copySubFoldersByQuery(FolderInfo srcFolder, zio splitContext, a_2<Long, Long> newRootSubFolderIds, MailQuery query)
        {
            for (FolderInfo srcSubFolder : srcFolder.getSubFolders()) {

                // Sets the context to the subfolder's mapped output node before its messages are
                // copied.
                splitContext.a(new zasj(newRootSubFolderIds.get_Item(srcSubFolder.b().a())));
                 copyFolderMessagesByQuery(srcSubFolder, splitContext, newRootSubFolderIds, query);
            }
        }

    /**
     * Builds a format-0 storage on an in-memory stream holding only this storage's folder
     * hierarchy, with no messages copied. Top-level folders become predefined folders or ordinary
     * copies, folder 1 reuses the destination's own folder 1, and map, when not null, receives
     * source-to-destination node ids.
     */
    final PersonalStorage copyFolderTree(a_2<Long, Long> map) {
        com.belvovio.parser.internal.c.a.e.s.io.d memoryStream = new com.belvovio.parser.internal.c.a.e.s.io.d();
        try {
            PersonalStorage destination = createStorageStream(memoryStream, 0);
            a_2<Integer, Long> destinationPredefinedFolders = this.getPredefinedFolderMap();

            // Predefined codes are looked up in a map built from this storage, despite the
            // variable name, and codes 10 and 11 come back as 12.
            for (FolderInfo sourceInfo : this.getRootFolder().enumerateFolders(1)) {
                int containerType = getPredefinedType(destinationPredefinedFolders, sourceInfo.b());

                FolderInfo destinationInfo;
                if (containerType != 1) {
                    // These properties are set to 0 on the source folder's own collection before
                    // the copy reads it.
                    if (sourceInfo.getProperties().containsKey(906100739L)) {
                        sourceInfo.getProperties().get_Item(906100739L).a(com.belvovio.parser.internal.c.a.e.s.d.bw(0L));
                    }

                    if (sourceInfo.getProperties().containsKey(906166275L)) {
                        sourceInfo.getProperties().get_Item(906166275L).a(com.belvovio.parser.internal.c.a.e.s.d.bw(0L));
                    }

                    if (this.engine.c() == 1) {
                        zaxv.a(sourceInfo.getProperties());
                    }

                    // Code 12 folders are copied under the destination root; other codes go
                    // through createPredefinedFolder, which fails if the destination already has
                    // that code.
                    destinationInfo = containerType == 12 ? destination.createFolderCopy(destination.rootFolder, sourceInfo)
                            : destination.createPredefinedFolder(sourceInfo.getDisplayName(), containerType);

                    // Pairs are recorded only on this branch, so folder 1's node ids never enter
                    // map.
                    if (map != null) {
                        map.addItem(sourceInfo.b().a(), destinationInfo.b().a());
                    }
                } else {
                    // Folder 1 is not created; its subfolders are attached to whatever
                    // getPredefinedFolder(1) returns in the new storage.
                    destinationInfo = destination.getPredefinedFolder(1);
                }

                if (sourceInfo.hasSubFolders()) {
                    destination.copyChildFolders(destinationInfo, sourceInfo, map);
                }
            }

            return destination;
        } catch (RuntimeException ex) {
            // On failure the memory stream is disposed before the exception is rethrown.
            if (memoryStream != null) {
                memoryStream.dispose();
            }
            throw ex;
        }
    }

    /**
     * Same folder-tree construction as copyFolderTree, but into a new file created with format 0,
     * followed by a StorageProcessed event carrying the destination and the file name.
     */
    final PersonalStorage createFolderTree(String outputFileName, a_2<Long, Long> map) {
        PersonalStorage destination = create(outputFileName, 0);
        a_2<Integer, Long> destinationPredefinedFolders = this.getPredefinedFolderMap();

        for (FolderInfo sourceInfo : this.getRootFolder().enumerateFolders(1)) {
            int containerType = getPredefinedType(destinationPredefinedFolders, sourceInfo.b());

            FolderInfo destinationInfo;
            if (containerType != 1) {
                if (sourceInfo.getProperties().containsKey(906100739L)) {
                    sourceInfo.getProperties().get_Item(906100739L).a(com.belvovio.parser.internal.c.a.e.s.d.bw(0L));
                }

                if (sourceInfo.getProperties().containsKey(906166275L)) {
                    sourceInfo.getProperties().get_Item(906166275L).a(com.belvovio.parser.internal.c.a.e.s.d.bw(0L));
                }

                if (this.engine.c() == 1) {
                    zaxv.a(sourceInfo.getProperties());
                }

                destinationInfo = containerType == 12 ? destination.createFolderCopy(destination.rootFolder, sourceInfo)
                        : destination.createPredefinedFolder(sourceInfo.getDisplayName(), containerType);

                if (map != null) {
                    map.addItem(sourceInfo.b().a(), destinationInfo.b().a());
                }
            } else {
                destinationInfo = destination.getPredefinedFolder(1);
            }

            if (sourceInfo.hasSubFolders()) {
                destination.copyChildFolders(destinationInfo, sourceInfo, map);
            }
        }

        // Raised only after every folder was created.
        this.raiseStorageProcessed(new StorageProcessedEventArgs(destination, outputFileName));
        return destination;
    }

    /**
     * Runs the installed handler with this storage as sender; with no handler installed the event
     * is dropped.
     */
    private void raiseItemMoved(ItemMovedEventArgs e) {
        if (this.itemMovedHandler != null) {
            this.itemMovedHandler.invoke(this, e);
        }
    }

    /**
     * Returns the predefined code whose node id equals nodeId, or 12 when none matches. Example:
     * with {2 → 0x8022, 10 → 0x8042}, node 0x8022 gives 2, node 0x8042 gives 12, and any other
     * node gives 12. If two codes share a node, the first key in iteration order wins.
     */
    private int getPredefinedType(a_2<Integer, Long> predefinedFolders, zasj nodeId) {
        Iterator iterator = predefinedFolders.getKeys().iterator();

        while (iterator.hasNext()) {
            int index = (Integer) iterator.next();
            if (nodeId.a() == (long) predefinedFolders.get_Item(index)) {
                // Types 10 and 11 are handled like ordinary folders (12).
                return index != 11 && index != 10 ? index : 12;
            }
        }

        return 12;
    }

    /**
     * Copies every subfolder of sourceParent depth first as an ordinary folder under
     * destinationParent, recording node-id pairs in map when it is not null. Only 906100739 is
     * zeroed here, not 906166275.
     */
    private void copyChildFolders(FolderInfo destinationParent, FolderInfo sourceParent, a_2<Long, Long> map) {
        Iterator iterator = sourceParent.enumerateFolders(1).iterator();

        while (iterator.hasNext()) {
            FolderInfo sourceInfo = (FolderInfo) iterator.next();
            if (sourceInfo.getProperties().containsKey(906100739L)) {
                sourceInfo.getProperties().get_Item(906100739L).a(com.belvovio.parser.internal.c.a.e.s.d.bw(0L));
            }

            // zaxv.a runs on the properties when the folder's c() is false.
            if (!sourceInfo.c()) {
                zaxv.a(sourceInfo.getProperties());
            }

            FolderInfo destinationInfo = this.createFolderCopy(destinationParent, sourceInfo);
            if (map != null) {
                map.addItem(sourceInfo.b().a(), destinationInfo.b().a());
            }

            if (sourceInfo.hasSubFolders()) {
                this.copyChildFolders(destinationInfo, sourceInfo, map);
            }
        }

    }

    /**
     * Builds code → node-id pairs from the values j.getValues returns for StandardIpmFolder,
     * keeping only codes whose predefined folder resolves.
     */
    private a_2<Integer, Long> getPredefinedFolderMap() {

        a_2<Integer, Long> predefinedFolders = new a_2<Integer, Long>();
        Iterator iterator = j.getValues(com.belvovio.parser.internal.c.a.e.i.ht.b.p(StandardIpmFolder.class)).iterator();

        while (iterator.hasNext()) {
            long flagInteger = (Long) iterator.next();
            // Each value is narrowed from long to int before being used as a folder code and map
            // key.
            int flag = (int) flagInteger;
            FolderInfo folderInfo = this.getPredefinedFolder(flag);
            if (folderInfo != null) {
                predefinedFolders.addItem(flag, folderInfo.b().a());
            }
        }

        return predefinedFolders;
    }

    /**
     * Runs the installed handler with this storage as sender; with none installed nothing happens.
     */
    private void raiseStorageProcessed(StorageProcessedEventArgs e) {
        if (this.storageProcessedHandler != null) {
            this.storageProcessedHandler.invoke(this, e);
        }

    }

    /**
     * The new child is created through engine.c from folderToCopy's properties; no engine.k() call
     * follows here.
     */
    private FolderInfo createFolderCopy(FolderInfo parentFolder, FolderInfo folderToCopy) {
        zasj nodeId = this.engine.c(parentFolder.b(), folderToCopy.getProperties());
        return new FolderInfo(nodeId, this.engine);
    }

    /**
     * The first path element names the predefined folder itself, which is renamed when r.e returns
     * false or created when missing. Each later element is found or added as a subfolder of the
     * previous one, and the last one is returned. Example: elements [P, Q, R] give predefined
     * folder P, Q under P, R under Q, and R is returned.
     */
    private FolderInfo ensureFolderPath(String folderPath, int mailContainerType) {
        // Split with an empty separator array and option 1.
        String[] folderNames = r.a(folderPath, new char[]{}, (short) 1);
        FolderInfo destinationFolder = this.getPredefinedFolder(mailContainerType);
        if (destinationFolder != null) {
            // Renamed only when r.e returns false, so an unchanged name causes no write.
            if (!r.e(destinationFolder.getDisplayName(), folderNames[0])) {
                destinationFolder.changeDisplayName(folderNames[0]);
            }
        } else {
            destinationFolder = this.createPredefinedFolder(folderNames[0], mailContainerType);
        }

        // Starts at 1 because element 0 was handled above.
        for (int i = 1; i < folderNames.length; ++i) {
            FolderInfo subFolder = destinationFolder.getSubFolder(folderNames[i]);
            if (subFolder == null) {
                subFolder = destinationFolder.addSubFolder(folderNames[i]);
            }

            destinationFolder = subFolder;
        }

        return destinationFolder;
    }

    /**
     * Disposes the engine and clears the fields through dispose(true), then passes this to U.a.
     */
    @Override
    public final void dispose() {
        this.dispose(true);
        // Runs after the fields are cleared.
        U.a(this);
    }

    @Override
    public void close() {
        dispose();
    }

    /**
     * Fields are cleared even when disposing is false, but the engine is disposed only when it is
     * true; a second call finds engine null and only clears the fields again.
     */
    protected void dispose(boolean disposing) {
        if (disposing) {
            if (this.engine != null) {
                this.engine.dispose();
            }
        }

        // Clearing all three makes later calls that read engine, store or rootFolder fail on null.
        this.engine = null;
        this.rootFolder = null;
        this.store = null;
    }

}

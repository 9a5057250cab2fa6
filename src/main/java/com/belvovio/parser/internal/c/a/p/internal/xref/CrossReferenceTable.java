/*
 * Keeps the cross-reference entries of a PDF file and loads indirect objects on demand, caching
 * each loaded object by object number and generation. A lookup goes through getEntry in the
 * pending reference set, then through getObject. getObject serves an object from the cache, from a
 * compressed object stream, or by reading the file at the entry's offset; when the header is not
 * there it searches nearby. When a reference is missing or a load fails, loadObjectById falls back
 * to scanDocument, which scans the whole file for "N G obj" headers, and to reconcileEntries,
 * which merges the scanned references into the pending set. Objects can also be renumbered through
 * two paired maps, marked to keep, and given fresh numbers above the highest existing one.
 */
package com.belvovio.parser.internal.c.a.p.internal.xref;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.exceptions.InvalidPdfFileFormatException;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.IndexedItemSet;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.CryptoPairException;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObjectTraverser;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfStreamState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CrossReferenceTable implements PdfResources {
    private static final Logger logger = LoggerFactory.getLogger(CrossReferenceTable.class.getName());

    /**
     * Marks nextId as not yet initialised; nextObjectId tests nextId < 0 to seed it on first use.
     */
    private static final int NO_VALUE = -1;

    /**
     * Two-level cache from object number to generation to loaded object. addObject fills it,
     * releaseEntry removes single generations, and getObject reads it first using the entry's
     * original number from getOldId.
     */
    private Dictionary2<Integer, Dictionary2<Integer, PdfObject>> objectsByNumber = new Dictionary2<Integer, Dictionary2<Integer, PdfObject>>();
    /**
     * Object streams keyed by the object id of each stream's own object; getObject and
     * releaseEntry look them up by an entry's stream number.
     */
    private Dictionary2<Integer, PdfObjectStream> objectStreams = new Dictionary2<Integer, PdfObjectStream>();
    /**
     * Per-number-and-generation value cache read by getCachedValue and written by putCachedValue;
     * it is separate from the object cache.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<ObjectKey, PdfObject2> valueCache = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<ObjectKey, PdfObject2>();
    /**
     * newIdByOld maps a number an object first had to its current number, and oldIdByNew is its
     * inverse; replaceId updates both together so a chain of renumberings still points back to the
     * first number.
     */
    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Integer, Integer> newIdByOld = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Integer, Integer>();
    private final com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Integer, Integer> oldIdByNew = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary<Integer, Integer>();


    /**
     * References marked to keep through markEntry; containsEntry and getEntries read this set, not
     * the pending one.
     */
    private IndexedItemSet entries = new IndexedItemSet();
    private PdfStreamReader reader;

    /**
     * The reference set every getEntry lookup reads. addObject, setEntry and reconcileEntries add
     * to it, and its maximum index seeds nextObjectId.
     */
    private IndexedItemSet pendingEntries = new IndexedItemSet();
    /**
     * References built from headers found by scanDocument; reconcileEntries merges them into the
     * pending set and loadEntry searches them directly.
     */
    private final IndexedItemSet scannedEntries = new IndexedItemSet();

    private FontMetrics2 trailer;

    private int nextId = NO_VALUE;

    /**
     * Guards nextId and firstNewId so concurrent nextObjectId calls never hand out the same
     * number.
     */
    private final Object idLock = new Object();

    private CrossReferenceIndex index;

    private boolean decrypted;

    /**
     * When set, loadEntry only repeats the pending lookup instead of scanning the file.
     */
    private boolean lenient;

    private boolean repairable = true;

    /**
     * Set once reconcileEntries has run. After that, getObject returns null for an object whose
     * header cannot be found instead of throwing, unless ignoreErrors is set.
     */
    private boolean reconciled;

    /**
     * Set once scanDocument has run, even if it threw, so the full-file scan happens at most once.
     */
    private boolean scanned;

    /**
     * First number handed out by nextObjectId. Numbers below it may exist in the file, so
     * loadObjectById tries to recover them by scanning. It starts at Integer.MAX_VALUE, so every
     * number qualifies until a new id is allocated.
     */
    private int firstNewId = Integer.MAX_VALUE;

    /**
     * Shared by all instances to guard instanceCounter; created lazily by getLock, and resetLock
     * drops it so the next call creates a new one.
     */
    private static volatile Object lock = null;

    private static Object getLock() {
        if (lock == null) {
            lock = new Object();
        }
        return lock;
    }

    public static void resetLock() {
        lock = null;
    }

    /**
     * In incremental mode, addObject and getObject record the cache buckets and object streams
     * they create, so clearAddedIds can drop them later.
     */
    public boolean isIncremental() {
        return incremental;
    }

    public void setIncremental(boolean incremental) {
        this.incremental = incremental;
    }


    /**
     * Each constructor takes the current counter value as its instanceId under the shared lock;
     * hashCode returns it.
     */
    private static int instanceCounter = 1;
    private int instanceId;

    /**
     * The counter is advanced before the null checks, so a construction that throws still consumes
     * an instance id.
     */
    public CrossReferenceTable(FontMetrics2 trailer, PdfStreamReader streamReader) {
        synchronized (getLock()) {
            this.instanceId = instanceCounter;
            instanceCounter++;
        }
        if (trailer == null) {
            throw new ArgumentNullException2("trailerable");
        }

        if (streamReader == null) {
            throw new ArgumentNullException2("pdfStreamReader");
        }

        this.trailer = trailer;
        this.reader = streamReader;
    }

    @Override
    public int hashCode() {
        // Equality falls back to Object identity through super.equals, so equal tables are the
        // same instance and share this id.
        return instanceId;
    }


    @Override
    public boolean equals(Object obj) {
        // check for null
        if (obj == null) {
            return false;
        }
        return super.equals(obj);
    }

    public void setDocument(IDocument document) {
        this.document = document;
    }

    public boolean isScanned() {
        return scanned;
    }

    public PdfStreamReader getReader() {
        return reader;
    }

    @Override
    public CrossReferenceIndex getIndex() {
        // Built from the trailer on first request and reused afterwards.
        if (index == null) {
            index = new TrailerBasedIndex(trailer);
        }
         return index;
    }

    @Override
    public IndexedItemSet getPending() {
        return pendingEntries;
    }

    /**
     * When true, getObject throws for an object whose header cannot be found even after
     * reconciliation, instead of returning null.
     */
    boolean ignoreErrors = false;

    private ArrayList<Integer> addedObjectIds = new ArrayList<Integer>();
    private ArrayList<Integer> addedStreamIds = new ArrayList<Integer>();

    /**
     * Removes the whole generation bucket of each recorded number and each recorded object stream
     * from the caches, then starts fresh lists. Only buckets that addObject created in incremental
     * mode are recorded, not generations added to existing buckets.
     */
    public void clearAddedIds() {
        for (Integer objId : addedObjectIds) {
            objectsByNumber.removeItemByKey(objId);
        }
        for (Integer streamId : addedStreamIds) {
            objectStreams.removeItemByKey(streamId);
        }

        addedObjectIds = new ArrayList<Integer>();
        addedStreamIds = new ArrayList<Integer>();
    }

    private boolean incremental = false;

    /**
     * Requires the object to belong to this table. It caches the object under its number and
     * generation, replacing any object already there. If the pending set has no reference for it
     * yet, it adds one built from the object and flags the object as modified. scanDocument clears
     * that flag again for objects it reads from the file.
     */
    @Override
    public void addObject(PdfObject pdfObject) {
        if (pdfObject.getRegistrar() != this) {
            throw new ArgumentException3("Object can't be added to this Registar. Use Export instead.");
        }
        PdfStream stream = pdfObject.getStream();
        if (stream != null) {
            // A stream-bearing object must carry a PdfLazyStream; the stream is pointed back at
            // its owning object before caching.
            TypeHelper.castTo(stream, PdfLazyStream.class).setPendingData(pdfObject);
        }

        Dictionary2<Integer, PdfObject> innerData = objectsByNumber.getItem(pdfObject.getObjectId());
        if (innerData == null) {
            innerData = new Dictionary2<Integer, PdfObject>();

            objectsByNumber.setItem(pdfObject.getObjectId(), innerData);
            if (this.isIncremental()) {
                addedObjectIds.add(pdfObject.getObjectId());
            }
        }
        innerData.setItem(pdfObject.getGeneration(), pdfObject);

        PdfObjectReference entry = getEntry(pdfObject.getObjectId(), pdfObject.getGeneration());
        if (entry == null) {
            getPending().add(new PdfObjectReference(pdfObject));

            pdfObject.setModified(true);
        }
    }


    /**
     * Wraps every direct object that the traverser collects from the argument as a new indirect
     * object, with a fresh number from nextObjectId and generation 0. It then does the same for
     * the argument's own direct object and returns that last wrapper.
     */
    @Override
    public PdfObject resolve(PdfObject pdfObject) {
        Iterator iterator = PdfObjectTraverser.collectObjects(pdfObject).iterator();
        while (iterator.hasNext()) {
            PdfObject2 innerObject = ((PdfObject) iterator.next()).getDirectObject();
            PdfObjectFactory.createIndirectObject(trailer, nextObjectId(), 0, innerObject);
        }

        PdfObject2 directObject = pdfObject.getDirectObject();
        return PdfObjectFactory.createIndirectObject(trailer, nextObjectId(), 0, directObject);
    }

    /**
     * Only objects that carry a stream are handled; a failed load is logged and ends the call. The
     * object is treated as an object stream: every object packed in it has its generation-0
     * reference turned into a plain uncompressed one with stream number and index 0. The stream's
     * own reference is then freed through releaseEntry.
     */
    @Override
    public void removeEntry(PdfObjectReference entry) {
        PdfObject obj = null;

        try {
            obj = getObject(entry);
        } catch (PdfEncryptionException ignored) {
            logger.log(Level.INFO, "Exception occur", ignored);
            return;
        }

        if (obj == null) {
            return;
        }

        if (obj.getStream() == null) {
            return;
        }

        PdfObjectStream objectStream = getObjectStream(entry.getObjectNumber());
        if (objectStream == null) {
            // When the stream is not registered yet, an object stream is built from the loaded
            // object and registered so its packed object numbers can be read.
            objectStream = PdfObjectFactory.createStreamReference(getObject(entry));
            addObjectStream(objectStream);
        }
        // Detach every object packed in the removed object stream.
        objectStream.decompress();
        Integer[] objectNumbers = objectStream.getObjectNumbers();
        for (Integer objectNumber : objectNumbers) {
            PdfObjectReference objectEntry = getEntry(objectNumber, 0);
            objectEntry.setStreamNumber(0);
            objectEntry.setIndexInStream(0);
            objectEntry.setCompressed(false);
        }
        // Release the stream object's own entry.
        releaseEntry(entry);
    }


    /**
     * Refuses objects owned by another table, then renumbers through replaceId using the object's
     * current number and generation.
     */
    @Override
    public void changeId(PdfObject pdfObject, int newId) {
        if (pdfObject.getRegistrar() != this) {
            throw new ArgumentException3("Object can't be modified in this Registar. Use Export (recursive) and then try again.");
        }
        replaceId(pdfObject.getObjectId(), pdfObject.getGeneration(), newId);

    }

    /**
     * Renumbers the reference at aOldId and oldGen to aNewId. Numbering is unchanged when both ids
     * are equal, and aNewId must be positive.
     */
    @Override
    public void replaceId(int aOldId, int oldGen, int aNewId) {
        if (aOldId == aNewId) {
            return;
        }
        if (aNewId <= 0) {
            throw new ArgumentException3("new ObjectId should be positive nonzero value.");
        }
        int oldId = aOldId;
        PdfObjectReference entry = getEntry(aNewId, oldGen);
        // A reference already occupying the target number and generation is first moved to a fresh
        // number, recursively, so two references never share a number.
        if (entry != null) {
            replaceId(entry.getObjectNumber(), entry.getGeneration(), nextObjectId());
        }
        setEntry(oldId, oldGen, aNewId);
        // Keeps the maps keyed by the very first number. Example: 5 to 9 stores newIdByOld{5:9}
        // and oldIdByNew{9:5}; then 9 to 12 finds original 5, stores newIdByOld{5:12}, removes key
        // 9 and stores oldIdByNew{12:5}. After that getOldId(12) is 5 and getNewId(5) is 12.
        final int originalId = getOldId(oldId);
        newIdByOld.set_Item(originalId, aNewId);
        oldIdByNew.removeItemByKey(oldId);
        oldIdByNew.set_Item(aNewId, originalId);
    }

    @Override
    public int getNewId(int oldId) {
        // Returns the current number recorded for an original number, or the argument unchanged
        // when it was never renumbered; the one-element array receives the out value.
        Integer[] tmp_result = new Integer[] { 0 };
        boolean res = newIdByOld.tryGetValue(oldId, tmp_result);
        int result = tmp_result[0];
        return res ? result : oldId;
    }

    /**
     * Inverse of getNewId: returns the original number behind a current one, or the argument
     * itself when there is no mapping.
     */
    public int getOldId(int newId) {
        Integer[] tmp_result = new Integer[] { 0 };
        boolean res = oldIdByNew.tryGetValue(newId, tmp_result);
        int result = tmp_result[0];
        return res ? result : newId;
    }


    /**
     * With no existing reference, adds a new one at the new number with offset 0. Otherwise the
     * reference is taken out of the pending set before its number changes and added back
     * afterwards, so later lookups find it under the new number.
     */
    private void setEntry(int objectNumber, int generation, int newObjectNumber) {
        PdfObjectReference reference = getEntry(objectNumber, generation);
        if (reference == null) {
            getPending().add(new PdfObjectReference(newObjectNumber, generation, 0L));
        } else {
            unlinkEntry(reference);
            reference.setObjectNumber(newObjectNumber);
            getPending().add(reference);

        }
    }

    private void unlinkEntry(PdfObjectReference entry) {
        getPending().remove(entry);
    }

    /**
     * Rejects null, then frees the reference for the object's number and generation; releaseEntry
     * ignores a missing reference.
     */
    @Override
    public void removeObject(PdfObject pdfObject) {
        if (pdfObject == null) {
            throw new ArgumentNullException2("pdfObject");
        }

        releaseEntry(getEntry(pdfObject.getObjectId(), pdfObject.getGeneration()));

    }

    /**
     * Marks the reference with entry type 1, which getObject treats as having no object, and
     * zeroes its offset. The reference stays in the pending set. A compressed reference is also
     * removed from its object stream if that stream is loaded, and the cached object for that
     * generation is dropped, together with its bucket once empty.
     */
    @Override
    public void releaseEntry(PdfObjectReference entry) {
        if (entry == null) {
            return;
        }

        entry.setEntryType(1);
        entry.setOffset(0L);

        if (entry.isCompressed() && entry.getStreamNumber() != 0) {
            PdfObjectStream objectStream = getObjectStream(entry.getStreamNumber());
            if (objectStream != null) {
                objectStream.removeObject(entry.getObjectNumber());
            }
        }

        Dictionary2<Integer, PdfObject> dict = objectsByNumber.getItem(entry.getObjectNumber());
        if (dict != null) {
            dict.removeItemByKey(entry.getGeneration());
            if (dict.size() == 0) {
                objectsByNumber.removeItemByKey(entry.getObjectNumber());
            }
        }
    }

    /**
     * True only when the object has a pending reference and that same reference was marked to
     * keep; getEntryOf throws for null.
     */
    @Override
    public boolean containsEntry(PdfObject pdfObject) {
        PdfObjectReference entry = getEntryOf(pdfObject);
        return entry != null && entries.contains(entry);
    }

    /**
     * Keeping a compressed object also keeps the generation-0 reference of the object stream that
     * holds it, so the container survives with it. Un-keeping removes only the object's own
     * reference and leaves the stream's reference marked.
     */
    @Override
    public void markEntry(PdfObject pdfObject, boolean keep) {
        PdfObjectReference entry = getEntryOf(pdfObject);
        if (entry == null) {
            return;
        }

        if (entry.isCompressed() && entry.getStreamNumber() != 0) {
            PdfObjectReference streamReference = getEntry(entry.getStreamNumber(), 0);
            if (streamReference != null) {
                if (!entries.contains(streamReference) && keep) {
                    entries.add(streamReference);
                }
            }
        }
        boolean containsEntry = entries.contains(entry);
        if (containsEntry && keep) {
            return;
        }

        if (keep) {
            entries.add(entry);
        } else {
            if (containsEntry) {
                entries.remove(entry);
            }
        }
    }

    @Override
    public PdfObjectReference[] getEntries() {
        // Returns an array built from the kept set, not the set itself.
        return entries.toArray();
    }

    @Override
    public boolean isDecrypted() {
        return decrypted;
    }

    @Override
    public void setDecrypted(boolean decrypted) {
        this.decrypted = decrypted;
    }

    @Override
    public boolean isLenient() {
        return lenient;
    }

    @Override
    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    @Override
    public boolean isRepairable() {
        return repairable;
    }

    @Override
    public void setRepairable(boolean repairable) {
        this.repairable = repairable;
    }

    @Override
    public void addObjectStream(PdfObjectStream stream) {
        // Keyed by the id of the stream's own object; getObject removes an empty registered stream
        // before adding the rebuilt one under the same key.
        this.objectStreams.addItem(stream.getStreamObject().getObjectId(), stream);
    }

    @Override
    public void clearObjectStreams() {
        objectStreams.clear();
    }

    @Override
    public void clearObjects() {
        objectsByNumber.clear();
    }

    /**
     * The keys are copied into an array first, so removals do not run against the live key
     * collection being iterated. Every generation of the kept number stays cached.
     */
    @Override
    public void removeObjectsExcept(int objectNumber) {
        Integer[] keysTemp = new Integer[objectsByNumber.getKeys().size()];
        objectsByNumber.getKeys().copyTo(SystemArray.wrap((Object) keysTemp), 0);
        for (int key : keysTemp) {
            if (key != objectNumber) {
                objectsByNumber.removeItemByKey(key);
            }
        }
    }

    @Override
    public PdfObjectReference getEntry(int objectNumber, int gen) {
        // Reads only the pending set; returns null when no reference has this number and
        // generation.
        return getPending().findItem(objectNumber, gen);
    }

    @Override
    public PdfObjectReference getEntryOf(PdfObject pdfObject) {
        if (pdfObject == null) {
            throw new ArgumentNullException2("pdfObject");
        }
        return getEntry(pdfObject.getObjectId(), pdfObject.getGeneration());
    }

    /**
     * Returns the first index in [start, end) where the value begins and the byte before it is
     * whitespace, or -1 when none does.
     */
    private long findString(String value, long start, long end) {
        // Each candidate index gets a fresh seek; the reader is left wherever the last check
        // stopped, so callers reposition it afterwards.
        long result = -1;
        for (long index = start; index < end; index++) {
            getReader().seek(index, 0);
            if (getReader().matchString(value)) {
                // Checks the byte just before the match so that, for example, "2 0 obj" inside "12
                // 0 obj" is not taken. findObjectOffset never passes a start below 1, so index - 1
                // stays within the file.
                getReader().seek(index - 1, 0);
                if (CharHelper.isWhiteSpace(getReader().readChar())) {
                    result = index;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Looks for the header "N G obj" for the given number and generation, first at the reader's
     * current position and then within 500 bytes on either side; callers seek to the expected
     * offset first. Returns -1 when the header is not found.
     */
    private long findObjectOffset(int objectNumber, int gen) {
        final int WINDOW = 500;
        String objectMark = StringHelper.concat(new Object[] { GeometryHelper.intToString(objectNumber), Character.valueOf(' '), GeometryHelper.intToString(gen), Character.valueOf(' '), "obj" });

        long result = -1;
        if (getReader().matchString(objectMark)) {
            result = getReader().getPosition();
        } else {
            // The window is clamped to start at 1 and to end where the mark still fits in the
            // file. Example: position 2000 gives [1500, 2500); position 100 in a 10000-byte file
            // with the 8-byte mark "12 0 obj" gives [1, 600).
            result = findString(objectMark,
                    getReader().getPosition() - WINDOW > 1 ? getReader().getPosition() - WINDOW : 1,
                    getReader().getPosition() + WINDOW > getReader().getLength() - objectMark.length()
                            ? getReader().getLength() - objectMark.length()
                            : getReader().getPosition() + WINDOW);
        }

        return result;
    }

    /**
     * Scans the whole file in 64 KiB chunks for a run of digits, spaces, digits, spaces and "obj",
     * and records the file offset of the first digit of each match. Only the single space byte
     * counts as a separator here.
     */
    private static class ObjectScanner {
        private static final int BUFFER_SIZE = 64 * 1024;
        private static final int TAIL_SIZE = 32;
        private static final int MIN_TRAILING = 7;

        private List<Long> offsets = new ArrayList<Long>();

        private byte[] buffer = new byte[BUFFER_SIZE];
        private int position;
        private int length;

        private PdfStreamReader reader;

        public final List<Long> getOffsets() {
            return offsets;
        }

        public ObjectScanner(PdfStreamReader reader) {
            this.reader = reader;
        }

        /**
         * Returns '\0' past the bytes actually read, so a match can never run beyond the filled
         * part of the buffer.
         */
        private char at() {
            char result = (char) '\0';
            if (position < length) {
                result = (char) (buffer[position] & 0xFF);
            }
            return result;
        }

        private char advance() {
            char result = at();
            if (position < length) {
                ++position;
            }
            return result;
        }

        private boolean isDigit(char ch) {
            return ch >= '0' && ch <= '9';
        }

        private boolean atDigit() {
            return isDigit(at());
        }

        private boolean isSpace(char ch) {
            return ch == ' ';
        }

        private boolean atSpace() {
            return isSpace(at());
        }

        /**
         * Accumulates the decimal value of the digits at the cursor and succeeds only when at
         * least one digit is followed by a space byte; the value is stored even when it fails.
         */
        private boolean readNumber(int[] result) {
            result[0] = 0;
            if (!isDigit(at())) {
                return false;
            }

            result[0] = 0;
            while (atDigit()) {
                result[0] = result[0] * 10 + ((byte) (at() - '0') & 0xFF);
                advance();
            }
            return atSpace();
        }

        private void skipSpaces() {
            while (atSpace()) {
                advance();
            }
        }

        private boolean matchString(String s) {
            for (int index = 0; index < s.length(); index++) {
                if (at() != s.charAt(index)) {
                    return false;
                }
                advance();
            }
            return true;
        }

        /**
         * A header match leaves position just after "obj", which lets scan skip over the whole
         * header.
         */
        private boolean matchObjectHeader() {
            int number = 0;
            int generation = 0;
            int[] tmp_number = new int[] { 0 };
            boolean tmp_ret = readNumber(tmp_number);
            number = tmp_number[0];
            if (!tmp_ret) {
                return false;
            }
            skipSpaces();
            int[] tmp_generation = new int[] { 0 };
            tmp_ret = readNumber(tmp_generation);
            generation = tmp_generation[0];
            if (!tmp_ret) {
                return false;
            }
            skipSpaces();
            if (!matchString("obj")) {
                return false;
            }
            return true;
        }

        public final void scan() {
            reader.seek(0L, 0);
            // Each pass reads one chunk at the reader's position; buffer_offset turns buffer
            // indexes into file offsets.
            while (!reader.isEof()) {
                long buffer_offset = reader.getPosition();
                length = reader.read(buffer, 0, buffer.length);

                int scanOffset = 0;
                boolean crossesTail = false;
                long resumeOffset = 0L;
                // Start positions are tried only below length - TAIL_SIZE, and the last 32 bytes
                // are read again at the start of the next chunk. A header split across the chunk
                // boundary is therefore still seen whole, and no start position is tried twice.
                while (scanOffset < length - TAIL_SIZE) {
                    position = scanOffset;
                    // MIN_TRAILING equals the length of the shortest possible header, "0 0 obj".
                    // If less than seven bytes of a matched header lie in the tail, the rescanned
                    // tail cannot match again, so the normal step back is enough.
                    if (matchObjectHeader()) {
                        // A header reaching far into the tail: continue reading right after it.
                        if (position - (length - TAIL_SIZE) >= MIN_TRAILING) {
                            crossesTail = true;
                            resumeOffset = buffer_offset + position;
                        }
                        offsets.add(buffer_offset + scanOffset);
                        scanOffset = position;
                        continue;
                    }
                    ++scanOffset;
                }

                // The final chunk needs no overlap, so scanning ends as soon as the read reaches
                // end of file.
                if (reader.isEof()) {
                    break;
                }

                // Steps back 32 bytes relative to the current position, or jumps just past a
                // header that reached deep into the tail.
                if (!crossesTail) {
                    reader.seek(-TAIL_SIZE, 1);
                } else {
                    reader.seek(resumeOffset, 0);
                }
            }
        }
    }

    private List<Long> findObjectOffsets() {
        ObjectScanner scanner = new ObjectScanner(getReader());

        scanner.scan();

        return scanner.getOffsets();
    }

    /**
     * Runs at most once. It throws InvalidPdfFileFormatException when no header is found in the
     * whole file. Offsets are visited from last to first, so later occurrences in the file come
     * first. Each header that reads back correctly is recorded in scannedEntries and its object is
     * loaded and cached. A failure on one object is logged and the scan moves on.
     */
    public void scanDocument() {
        if (!scanned) {
            try {
                List<Long> offsets = findObjectOffsets();
                if (offsets.size() == 0) {
                    throw new InvalidPdfFileFormatException("PDF document is invalid.");
                }
                for (int offsetIndex = offsets.size() - 1; offsetIndex >= 0; offsetIndex--) {
                    getReader().seek(offsets.get(offsetIndex), 0);
                    PdfIndirectObject indirectObject = new PdfIndirectObject();
                    int objectNumber = 0;
                    int generation = 0;
                    long objectPosition = getReader().getPosition();
                    int[] tmp_objectNumber = new int[] { 0 };
                    int[] tmp_generation = new int[] { 0 };
                    boolean tmp_ret = indirectObject.tryReadHeader(getReader(), false, tmp_objectNumber, tmp_generation);
                    objectNumber = tmp_objectNumber[0];
                    generation = tmp_generation[0];
                    if (!tmp_ret) {
                        continue;
                    }
                    PdfObjectReference ref = new PdfObjectReference(objectNumber, generation, objectPosition);
                    try {
                        if (!scannedEntries.contains(ref)) {
                            scannedEntries.add(ref);
                        }

                        PdfObject pdfObject = getObject(ref);
                        // getObject caches through addObject, which flags objects without a
                        // pending reference as modified; objects read from the file are reset to
                        // unmodified.
                        pdfObject.setModified(false);
                        PdfDictionary2 objectDictionary = pdfObject.toDictionary();
                        // For an object stream of type ObjStm, its packed objects are cached
                        // through addObject, which also gives each one a pending reference. An
                        // empty stream is dropped from the cache instead, and the reader is moved
                        // to just before the object.
                        if (objectDictionary != null && objectDictionary.getValue("Type") != null && "ObjStm".equals(objectDictionary.getValue("Type").toString())) {
                            if (pdfObject.getStream() != null && pdfObject.getStream().getContent().getStream().getLength() == 0L) {
                                objectsByNumber.removeItemByKey(pdfObject.getObjectId());
                                getReader().seek(objectPosition - 1, 0);
                            } else {
                                PdfObjectStream objectStream = PdfObjectFactory.createStreamReference(pdfObject);

                                Integer[] objectNumbers = objectStream.getObjectNumbers();
                                for (Integer streamObjectNumber : objectNumbers) {
                                    addObject(objectStream.getObject((long) streamObjectNumber.intValue()));
                                }
                            }

                        }
                    } catch (RuntimeException ignored) {
                        logger.log(Level.INFO, "Exception occur", ignored);
                    }
                }
            } finally {
                scanned = true;
            }
        }
    }

    /**
     * Runs at most once and merges each scanned reference into the pending set. Scanned references
     * missing from the set are added. An existing plain reference (type 0, uncompressed) is
     * replaced only when no matching header lies within 500 bytes of its offset. A freed reference
     * (type 1) is always replaced. Compressed references are kept as they are.
     */
    private void reconcileEntries() {
        if (!reconciled) {
            try {
                Iterator iterator = scannedEntries.iterator();
                while (iterator.hasNext()) {
                    PdfObjectReference scannedRef = (PdfObjectReference) iterator.next();
                    if (getPending().contains(scannedRef)) {
                        PdfObjectReference existingRef = getEntry(scannedRef.getObjectNumber(), scannedRef.getGeneration());
                        if (existingRef.getEntryType() == 0 && !existingRef.isCompressed()) {
                            getReader().seek(existingRef.getOffset(), 0);
                            if (findObjectOffset(scannedRef.getObjectNumber(), scannedRef.getGeneration()) == -1) {
                                getPending().remove(scannedRef);
                                getPending().add(scannedRef);
                            }
                        } else {
                            if (existingRef.getEntryType() == 1) {
                                getPending().remove(scannedRef);
                                getPending().add(scannedRef);
                            }
                        }
                    } else {
                        getPending().add(scannedRef);
                    }
                }
            } finally {
                reconciled = true;
            }
        }
    }

    /**
     * Both steps guard themselves with flags, so repeated calls do no further work.
     */
    @Override
    public void repairXref() {
        scanDocument();

        reconcileEntries();
    }

    /**
     * Checks that the bytes at the reader's position are "number generation obj" for the expected
     * values. The reader is sent back to objectPosition in every case, so the caller can search or
     * read from the same spot.
     */
    private boolean isObjectAt(int objectNumber, int generation, long objectPosition) {
        boolean result = false;

        PdfSerializer serializer = PdfDefaultSerializer.INSTANCE;
        int token;
        PdfObject2 tmpRefArray = null;
        // Consume every leading value of token type 4 before the object header.
        while ((token = getReader().getLexer().peekTokenType()) == 4) {
            if (tmpRefArray == null) {
                tmpRefArray = new PdfArray();
            }
            PdfObject2[] tmp_tmpRefArray = new PdfObject2[] { tmpRefArray };
            serializer.deserialize(getReader(), tmp_tmpRefArray);
            tmpRefArray = tmp_tmpRefArray[0];
            getReader().skipWhitespace();
        }
        // The first number read must equal the object number, and the second the generation,
        // before "obj" is tested; any mismatch leaves the result false.
        PdfObject2 temp = new PdfReal();
        PdfObject2[] tmp_temp = new PdfObject2[] { temp };
        serializer.deserialize(getReader(), tmp_temp);
        temp = tmp_temp[0];
        if (temp.toNumber().toInt() == objectNumber) {
            PdfObject2[] tmp_temp2 = new PdfObject2[] { temp };
            serializer.deserialize(getReader(), tmp_temp2);
            temp = tmp_temp2[0];
            if (temp.toNumber().toInt() == generation) {
                getReader().skipWhitespace();
                if (getReader().matchString("obj")) {
                    result = true;
                }
            }
        }
        getReader().seek(objectPosition, 0);

        return result;
    }

    @Override
    public PdfObject getObject(PdfObjectReference entry) {
        return getObject(entry, false);
    }

    /**
     * Returns null for a null entry or an entry of type 1. The entry's number is turned back into
     * its original number with getOldId, because the cache and the file use original numbers. In
     * pure mode every compressed object ends in an ArgumentException3, after its container stream
     * has been loaded and registered.
     */
    final PdfObject getObject(PdfObjectReference entry, boolean pureMode) {
        if (entry == null) {
            return null;
        }
        int objectNumber = getOldId(entry.getObjectNumber());
        Dictionary2<Integer, PdfObject> dict = objectsByNumber.getItem(objectNumber);
        if (dict != null && dict.containsKey(entry.getGeneration())) {
            return dict.getItem(entry.getGeneration());
        }
        PdfObjectReference crossRef = entry;
        if (crossRef.getEntryType() != 1) {
            if (crossRef.getStreamNumber() != 0 && crossRef.isCompressed())
            {
                int streamId = crossRef.getStreamNumber();
                PdfObjectStream objectStream = getObjectStream(streamId);
                if (objectStream == null || objectStream.getCount() == 0) {
                    // Entry stream numbers keep the file's numbering while pending lookups use
                    // current numbers, so the container is fetched through getNewId. A missing
                    // container raises CryptoPairException.
                    PdfObject objStream = getObjectById(getNewId(streamId), 0);

                    if (objStream == null) {
                        throw new CryptoPairException("Can't find compressed object");
                    }

                    if (objectStream != null && objectStream.getCount() == 0) {
                        objectStreams.removeItemByKey(streamId);
                    }

                    objectStream = PdfObjectFactory.createStreamReference(objStream);
                    addObjectStream(objectStream);
                    if (this.isIncremental()) {
                        addedStreamIds.add(streamId);
                    }
                }
                if (pureMode) {
                    throw new ArgumentException3("Broken document");
                }

                return objectStream.getObject((long) objectNumber);
            } else {
                PdfIndirectObject indirectObject = new PdfIndirectObject(this.trailer);
                // The lexer context is saved and restored in finally, and the reader is sent back
                // to savePoint, so loading an object never disturbs a read in progress.
                PdfStreamState lastState = getReader().getContext().saveState();
                try {
                    long savePoint = getReader().getPosition();
                    // The entry offset is taken relative to the header offset. Example: offset
                    // 1200 with header offset 0 seeks to 1200; if "7 0 obj" actually starts at
                    // 1215, isObjectAt fails, findObjectOffset scans [700, 1700), finds 1215, and
                    // the entry's offset is corrected to 1215.
                    long objectPosition = entry.getOffset() + getReader().getHeaderOffset();
                    getReader().seek(objectPosition, 0);

                    if (!isObjectAt(objectNumber, entry.getGeneration(), objectPosition)) {
                        getReader().seek(objectPosition, 0);
                        long objectOffset = findObjectOffset(objectNumber, entry.getGeneration());
                        if (objectOffset == -1) {
                            // Before reconciliation the PdfEncryptionException lets loadObjectById
                            // fall back to scanning; afterwards a missing object is reported as
                            // null unless ignoreErrors is set.
                            if (reconciled && !this.ignoreErrors)
                            {
                                return null;
                            }
                            throw new PdfEncryptionException("Object not found", new IllegalStateException("Reference table is not repaired"));
                        } else {
                            if (entry.getOffset() != objectOffset) {
                                entry.setOffset(objectOffset);
                            }

                            getReader().seek(objectOffset, 0);
                        }
                    }
                    PdfObject2[] tmp_indirectObject = new PdfObject2[] { indirectObject };
                    PdfDefaultSerializer.INSTANCE.deserialize(getReader(), tmp_indirectObject);
                    PdfObject result = tmp_indirectObject[0].toIndirectObject();
                    // Caches the freshly read object, which also adds a pending reference for it
                    // if it has none.
                    addObject(result);
                    getReader().seek(savePoint, 0);

                    if (getReader().getPosition() != savePoint) {
                        throw new ArgumentException2("Wrong position!!!");
                    }

                    return result;
                } finally {
                    getReader().getContext().restoreState(lastState);
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public PdfObject getObjectById(int objectNumber, int generation) {
        return loadObjectById(objectNumber, generation, false);
    }

    /**
     * Numbers below firstNewId may exist in the file. For them, a missing reference is first
     * looked up through loadEntry, and any exception from getObject triggers one more try through
     * reloadObject. For newly allocated numbers the exception is rethrown wrapped in
     * RuntimeException. A null entry simply yields null.
     */
    @Override
    public final PdfObject loadObjectById(int objectNumber, int generation, boolean pureMode) {
        PdfObjectReference entry = getEntry(objectNumber, generation);
        if (entry == null && objectNumber < firstNewId) {
            entry = loadEntry(objectNumber, generation);
        }
        try {
            return getObject(entry, pureMode);
        } catch (Exception e) {
            if (objectNumber < firstNewId) {
                return reloadObject(objectNumber, generation, pureMode);
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * In lenient mode this repeats the pending lookup and never scans. Otherwise it scans and
     * reconciles once, then returns the reference found in the file, taken from scannedEntries
     * rather than the pending set.
     */
    private PdfObjectReference loadEntry(int objectNumber, int generation) {
        if (isLenient()) {
            return getEntry(objectNumber, generation);
        } else {
            scanDocument();

            reconcileEntries();
            return scannedEntries.findItem(objectNumber, generation);
        }
    }

    /**
     * Looks the reference up again through loadEntry and loads with the same pure-mode setting.
     */
    private PdfObject reloadObject(int objectNumber, int generation, boolean pureMode) {
        PdfObjectReference reference = loadEntry(objectNumber, generation);
        return getObject(reference, pureMode);
    }

    @Override
    public PdfObjectStream getObjectStream(int streamId) {
        return objectStreams.getItem(streamId);
    }

    /**
     * True only when this very instance is cached under its number and generation; a different
     * instance in that slot raises ArgumentException3.
     */
    @Override
    public boolean containsObject(PdfObject pdfObject) {
        Dictionary2<Integer, PdfObject> dict = objectsByNumber.getItem(pdfObject.getObjectId());
        if (dict == null) {
            return false;
        }

        PdfObject outObj;
        outObj = TypeHelper.castTo(dict.getItem(pdfObject.getGeneration()), PdfObject.class);
        if (outObj != null && outObj == pdfObject) {
            return true;
        } else {
            if (outObj != null && outObj != pdfObject) { // conflicting id
                throw new ArgumentException3("Two objects with equal ID and Generation can't be in system", "object");
            }
        }

        // do not have current object.
        return false;
    }

    /**
     * On first use, seeds the counter from the pending set's maximum index plus one and remembers
     * it as firstNewId. Example: with a maximum index of 41, the first call returns 42 and sets
     * firstNewId to 42; the next call returns 43.
     */
    @Override
    public int nextObjectId() {
        int result;
        synchronized (idLock) {
            if (nextId < 0) {
                nextId = getPending().getMaxIndex() + 1;
                firstNewId = nextId;
            }
            nextId++;
            result = nextId - 1;
        }
        return result;
    }

    @Override
    public int getEntryCount() {
        // Returns the pending set's maximum index, the same value nextObjectId builds on, rather
        // than a count of references.
        return getPending().getMaxIndex();
    }

    @Override
    public void clearState() {
    }

    private IDocument document;

    @Override
    public IDocument getDocument() {
        return document;
    }

    /**
     * Collects, once each, the generation-0 reference of every object stream that holds at least
     * one compressed pending reference.
     */
    @Override
    public IndexedItemSet getStreamOwners() {
        IndexedItemSet result = new IndexedItemSet();
        Iterator iterator = getPending().iterator();
        while (iterator.hasNext()) {
            PdfObjectReference ref = (PdfObjectReference) iterator.next();
            PdfObjectReference objectRef = null;
            if (ref.getStreamNumber() != 0 && ref.isCompressed()) {
                objectRef = getEntry(ref.getStreamNumber(), 0);
                if (!result.contains(objectRef)) {
                    result.add(objectRef);
                }
            }
        }
        return result;
    }

    /**
     * Looks only in the cache, with no file read and no renumbering translation; returns null when
     * the number or generation is not cached.
     */
    PdfObject findObject(int objectNumber, int generation) {
        PdfObject result = null;

        if (objectsByNumber.containsKey(objectNumber)) {
            Dictionary2<Integer, PdfObject> dict = objectsByNumber.getItem(objectNumber);
            if (dict.containsKey(generation)) {
                result = dict.getItem(generation);
            }
        }

        return result;
    }

    /**
     * Walks every generation of every cached number and counts the objects that are not free;
     * every cached value is cast to PdfIndirectObject.
     */
    public int countUsedEntries() {
        int num = 0;
        Iterator iterator = objectsByNumber.getKeys().iterator();
        while (iterator.hasNext()) {
            int i = TypeHelper.unboxTo(iterator.next(), int.class).intValue();
            Iterator innerIterator = objectsByNumber.getItem(i).getKeys().iterator();
            while (innerIterator.hasNext()) {
                int j = TypeHelper.unboxTo(innerIterator.next(), int.class).intValue();
                PdfIndirectObject obj = TypeHelper.castTo(objectsByNumber.getItem(i).getItem(j), PdfIndirectObject.class);
                if (!obj.isFree())
                {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * Same two-level walk as countUsedEntries, counting the objects whose flag is set.
     */
    public int countFlaggedEntries() {
        int num = 0;
        Iterator iterator = objectsByNumber.getKeys().iterator();
        while (iterator.hasNext()) {
            int i = TypeHelper.unboxTo(iterator.next(), int.class).intValue();
            Iterator innerIterator = objectsByNumber.getItem(i).getKeys().iterator();
            while (innerIterator.hasNext()) {
                int j = TypeHelper.unboxTo(innerIterator.next(), int.class).intValue();
                PdfIndirectObject obj = TypeHelper.castTo(objectsByNumber.getItem(i).getItem(j), PdfIndirectObject.class);
                if (obj.isFlagged())
                {
                    num++;
                }
            }
        }
        return num;
    }

    public int getKeyCount() {
        // Counts distinct cached object numbers, not objects; two generations of one number count
        // once.
        return objectsByNumber.getKeys().size();
    }

    public boolean isRepaired() {
        // Only stored and returned here; nothing in this class sets it except setRepaired.
        return repaired;
    }

    public void setRepaired(boolean repaired) {
        this.repaired = repaired;
    }

    /**
     * Value key for the value cache, equal when both number and generation match.
     */
    private static class ObjectKey {
        private int objectNumber;
        private int generation;

        public ObjectKey(int objectNumber, int generation) {
            this.objectNumber = objectNumber;
            this.generation = generation;
        }

        @Override
        public int hashCode() {
            // XOR of the two hashes: (1,2) and (2,1) share a hash code, but equals still tells
            // them apart.
            return IntParser.getHashCode(objectNumber) ^ IntParser.getHashCode(generation);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            ObjectKey objKey = (ObjectKey) obj;
            if (objKey == null) {
                return false;
            }
            return objectNumber == objKey.objectNumber && generation == objKey.generation;
        }
    }

    @Override
    public final PdfObject2 getCachedValue(int objectNumber, int generation) {
        PdfObject2[] tmp = new PdfObject2[] { null };
        valueCache.tryGetValue(new ObjectKey(objectNumber, generation), tmp);
        return tmp[0];
    }

    @Override
    public final void putCachedValue(int objectNumber, int generation, PdfObject2 data) {
        // Stores through addItem with a fresh key built from the number and generation; reads go
        // through getCachedValue.
        valueCache.addItem(new ObjectKey(objectNumber, generation), data);
    }

    private boolean repaired = false;
}

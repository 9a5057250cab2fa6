/*
 * Deep-copies values and numbered objects from other stores into the store behind the trailer
 * given at construction, so that an object reached twice is copied once and cycles end. Every copy
 * passes through copyValue, which builds a target of the same kind and hands references to the
 * object-level copyObject. That method records each new copy in objectLocations before copying its
 * children, and a later reference to the same source finds that record. Once copyChildren passes
 * maxDepth with stubs off, references are no longer followed at once: resolveReference hands out a
 * placeholder and queues a pending copy, which drainPendingCopies completes when copyValue ends at
 * nestingLevel zero. Optional reuse and page stubs share this state and the lastCopied field.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Internal helper class for deep cloning of PDF objects with preserving indirect references.
 */
public class Copier {
    /**
     * Obtained through lu.lI with the class name; only the constructor logs through it, at INFO
     * level, when a stored object cannot be read while seeding the cache.
     */
    private static final Logger logger = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(Copier.class.getName());
    /**
     * Dictionary for mapping original document object number to the copied one.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Long, int[]> objectLocations = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();

    /**
     * Null by default, which isRestrictedKey treats as no restriction. Both copyDictionaryEntries
     * overloads skip the listed keys, but copyStream and copyStreamRaw copy every stream key
     * without checking this list.
     */
    private String[] restrictedKeys = null;
    /**
     * Contains object references awaiting copying.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Long, l4h> pendingCopies = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

    /**
     * Helper field containing potential duplicates of objects in the copied document.
     */
    private ContentHashIndex contentCache = new ContentHashIndex();


    /**
     * Controls whether to ignore invalid objects in copied document.
     */
    private boolean ignoreCorruptedObjects = true;

    public boolean getIgnoreCorruptedObjects() {
        return ignoreCorruptedObjects;
    }

    /**
     * Defaults to true, so the object-level copyObject catches any RuntimeException raised while
     * copying one object and records a new object with an l1p value in its place; with false the
     * exception reaches the caller.
     */
    public void setIgnoreCorruptedObjects(boolean value) {
        ignoreCorruptedObjects = value;
    }

    /**
     * Controls whether to reuse already copied streams, Font and XObject objects.
     */
    private boolean reuseStreams = false;

    public boolean getReuseStreams() {
        return reuseStreams;
    }

    /**
     * Reuse needs this flag, deep set and a candidate accepted by isFontOrXObject. The first
     * finished copy of such an object is stored in contentCache, and a later matching source
     * returns it instead of being copied again.
     */
    public void setReuseStreams(boolean value) {
        reuseStreams = value;
    }


    private boolean allowReusePageContent = false;

    public boolean getAllowReusePageContent() {
        return allowReusePageContent;
    }

    public void setAllowReusePageContent(boolean value) {
        allowReusePageContent = value;
    }

    /**
     * Set by the object-level copyObject after recording a copy and before copying its children.
     * linkStub records it as the referrer of any stub met below it, and while it is null linkStub
     * records nothing.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if lastCopied = null;

    /**
     * For pending stubs, key is object number, value is referrer
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l7v.l0if>> pendingStubs = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();

    /**
     * If true, referenced page objects are replaced by null stubs instead of being copied.
     */
    private boolean useStubs = false;

    public boolean getUseStubs() {
        return useStubs;
    }

    /**
     * Turning this on makes copyChildren stay on the depth-tracked overloads even after
     * withinDepthLimit is cleared. References therefore keep being followed recursively, and the
     * stubs put in for pages keep the recursion from going through the page tree.
     */
    public void setUseStubs(boolean value) {
        useStubs = value;
    }

    public String[] getRestrictedKeys() {
        return restrictedKeys;
    }

    /**
     * The array is kept as given and checked again through isRestrictedKey for every dictionary
     * key. Setting it between two copies therefore changes only the entries copied afterwards.
     */
    public void setRestrictedKeys(String[] value) {
        restrictedKeys = value;
    }

    /**
     * Shallow entry point. Deep starts false and only the Resources and Contents entries are
     * copied with deep set. Depth starts at zero, and the queue is drained before this returns
     * when it is the outermost call.
     */
    public com.belvovio.parser.internal.c.a.p.internal.l7v.l0t duplicate(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t src) {
        return copyObject(src, false, 0);
    }

    /**
     * Process all pending copies, which were scheduled
     * and not processed previously.
     **/
    private void drainPendingCopies() {
        // Copying can schedule new pending copies, so passes repeat until none are left.
        nestingLevel++;
        // Raising nestingLevel above zero stops the copyValue calls made below from starting a
        // nested drain. The finally lowers it again even when a copy throws, so later calls can
        // still drain.
        try {
            while (pendingCopies.size() > 0) {
                // Entries are taken into a separate list before copying. Each copyObject call
                // below removes its own entry from pendingCopies and may add new ones, which would
                // disturb iteration over the map itself.
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t copiesList = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
                Iterator iterator = pendingCopies.iterator();
                while (iterator.hasNext()) {
                    copiesList.addItem(((com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ly) iterator.next())
                            .lf());
                }
                Iterator iterator1 = copiesList.iterator();
                while (iterator1.hasNext()) {
                    l4h pendingCopy = (l4h) iterator1.next();
                    // The object-level copyObject finds this entry, gives the copy the
                    // placeholder's number and removes the entry. The l3k() of the result is
                    // passed to lj on the placeholder, and the outer loop runs again until no pass
                    // queues more work.
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = copyObject(pendingCopy.lI(), pendingCopy.lj(), 0).l3k();
                    pendingCopy.lf().lj(value);
                }
            }
        } finally {
            nestingLevel--;
        }
    }

    /**
     * Zero except while a drain is running. Any copyValue call that finishes while it is zero
     * drains the queue, including nested calls during ordinary recursion.
     */
    private int nestingLevel = 0;

    /**
     * Same path as the one-argument duplicate, but the caller chooses deep. With true, every
     * nested value is copied with deep set, which is the only way the reuse lookup in contentCache
     * is reached.
     */
    public com.belvovio.parser.internal.c.a.p.internal.l7v.l0t duplicate(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t src,
                                boolean IsResourceObject) {
        return copyObject(src, IsResourceObject, 0);
    }

    /**
     * Value-level copy with skipChildren false, so a container returns with its entries already
     * copied, and a reference goes on to the object-level overload.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0t copyObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source,
                                  boolean deep, int depth) {
        return copyValue(source, false, deep, depth);
    }

    /**
     * Identifies the target. A source whose l6if() is the same instance as trailer.l6if() already
     * belongs there and is returned without a copy, both by copyObject and by resolveReference.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0h trailer;
    /**
     * Bounds three things: how deep copyChildren recurses before withinDepthLimit is cleared, how
     * many levels ContentHashIndex serializes, and how deep isSameDictionary compares when
     * checking reuse candidates.
     */
    private static final int maxDepth = 10;

    /**
     * With reuseStreams already true at this point, every reference in the trailer's store is read
     * and each object with l5if() set is added to contentCache. An ms.System.l5if thrown for one
     * reference is logged and passed to ld.lI, and the scan goes on with the next reference.
     */
    public Copier(com.belvovio.parser.internal.c.a.p.internal.l7v.l0h trailerable) {
        this.trailer = trailerable;
        if (this.reuseStreams) {
            Iterator iter = trailerable.l6if().lf().iterator();
            while (iter.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l2u.lf reference = (com.belvovio.parser.internal.c.a.p.internal.l2u.lf) iter.next();
                try {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if value = trailerable.l6if().lI(reference);
                    if (value != null && value.l5if() != null) { this.cacheObject(value); }
                } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if ex) {
                    logger.log(Level.INFO, "Exception occur", ex);
                    com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(ex);
                }
            }
        }

    }

    /**
     * The source is not read. Only an empty dictionary tied to trailer is made, and copyChildren
     * fills it after the object-level copy has been recorded.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.lh createDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh source) {
        return new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(trailer);
    }

    /**
     * Any non-negative result from ly.lf counts the key as listed. A null array short-circuits to
     * false before ly.lf is called.
     */
    private boolean isRestrictedKey(String key) {
        return getRestrictedKeys() != null
                && (com.belvovio.parser.internal.c.a.p.internal.ms.System.ly.lf(getRestrictedKeys(), key) >= 0);
    }

    /**
     * Values under these two keys are copied with deep set whatever flag the caller passed, so
     * objects reached through them become candidates for reuse.
     */
    private boolean isResourceKey(String key) {
        return "Resources".equals(key) || "Contents".equals(key);
    }


    private boolean isCopyableEntry(String id, String key) {
        return true;
    }

    /**
     * Reads the Type entry of a dictionary value in either form, through l5t or through l5l. It
     * returns null when the value has no dictionary, when there is no Type key, or when the entry
     * is in neither form.
     */
    private String getTypeName(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source) {
        String result = null;
        com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictionary = source.l5v();
        if (dictionary != null && dictionary.lt("Type")) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t typeEntry = dictionary.lf("Type");
            com.belvovio.parser.internal.c.a.p.internal.l7v.lv typeName = typeEntry.l5t();
            if (typeName != null) {
                result = typeName.toString();
            } else {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0v typeText = typeEntry.l5l();
                if (typeText != null) {
                    result = typeText.lu();
                }
            }
        }
        return result;
    }

    /**
     * Overload used while within the depth limit or with stubs on. Each value goes through the
     * value-level copyObject at the current depth, so a nested reference is copied at once instead
     * of being queued.
     */
    private void copyDictionaryEntries(com.belvovio.parser.internal.c.a.p.internal.l7v.lh source,
                                       com.belvovio.parser.internal.c.a.p.internal.l7v.lh target, boolean deep, int depth) {
        Iterator iterator = source.l1h().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!isRestrictedKey(key) && isCopyableEntry(getTypeName(source), key)) {
                // For example, with deep false, a key named Contents still passes true, while a
                // key named Font passes false unless the caller's deep was already set.
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = copyObject(source.lf(key), deep || isResourceKey(key), depth);
                target.lf(key, value);
            }
        }
    }

    /**
     * Used on the depth-limited path. A reference already in the target is kept, and a source
     * already copied resolves to its copy. Any other reference gets a placeholder and a queued
     * copy instead of recursion. A value that is not a reference is copied fully, starting again
     * at depth zero.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0t resolveReference(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source, boolean deep) {
        if (source.l5h() != null) {
            if (source.l5h().l6if() == trailer.l6if()) {
                return source;
            } else {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copied = this.findCopiedObject(source.l5h().l6if(), source.l5h().l3y(), source.l5h().l3n());
                if (copied != null) {
                    return copied;
                }
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if target = null;
                // A second reference to a source that is already queued gets the same placeholder.
                // Both referrers then point at one object, which the drain fills.
                l4h pendingCopy = findPendingCopy(source.l5h());
                if (pendingCopy == null) {
                    // The placeholder holds a new l1p and a number from trailer.l6if().lb(). The
                    // later real copy reuses that number, so the references handed out here stay
                    // valid.
                    target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1j(trailer, trailer.l6if().lb(), 0,
                            new com.belvovio.parser.internal.c.a.p.internal.l7v.l1p());
                    registerPendingCopy(source.l5h(), target, deep);
                } else {
                    target = pendingCopy.lf();
                }
                return target;
            }
        }
        return copyObject(source, deep, 0);
    }

    /**
     * Depth-limited overload. Values go through resolveReference, so nested references are queued
     * instead of copied recursively, which stops the call stack from growing further.
     */
    private void copyDictionaryEntries(com.belvovio.parser.internal.c.a.p.internal.l7v.lh source,
                                       com.belvovio.parser.internal.c.a.p.internal.l7v.lh target, boolean deep) {
        Iterator iterator = source.l1h().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            if (!isRestrictedKey(key) && isCopyableEntry(getTypeName(source), key)) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = resolveReference(source.lf(key), deep || isResourceKey(key));
                target.lf(key, value);
            }
        }
    }

    /**
     * Like createDictionary, the source is not read. It returns an empty array tied to trailer for
     * copyChildren to fill.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.lb createArray(com.belvovio.parser.internal.c.a.p.internal.l7v.lb source) {
        return new com.belvovio.parser.internal.c.a.p.internal.l7v.l0n(trailer);
    }

    /**
     * Copies elements in order through the value-level copyObject at the current depth and passes
     * each to target.lI, so references inside follow the same recording rules as any other.
     */
    private void copyArrayElements(com.belvovio.parser.internal.c.a.p.internal.l7v.lb source,
                                   com.belvovio.parser.internal.c.a.p.internal.l7v.lb target, boolean deep, int depth) {
        for (int i = 0; i < source.lv(); i++) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t item = copyObject(source.lI(i), deep, depth);
            target.lI(item);
        }
    }


    /**
     * Depth-limited counterpart. Elements go through resolveReference, so a referenced object in
     * the array becomes a placeholder until the drain.
     */
    private void copyArrayElements(com.belvovio.parser.internal.c.a.p.internal.l7v.lb source,
                                   com.belvovio.parser.internal.c.a.p.internal.l7v.lb target, boolean deep) {
        for (int i = 0; i < source.lv(); i++) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t item = resolveReference(source.lI(i), deep);
            target.lI(item);
        }
    }

    /**
     * Returns an empty stream tied to trailer. Its data and entries are added later by copyStream
     * or copyStreamRaw, and only while its stream is still empty.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.le createStream(com.belvovio.parser.internal.c.a.p.internal.l7v.le source) {
        return new com.belvovio.parser.internal.c.a.p.internal.l7v.l2if(trailer);
    }

    /**
     * Package-level entry that copies data and entries as a depth-tracked copy starting at zero.
     */
    void copyStream(com.belvovio.parser.internal.c.a.p.internal.l7v.le source, com.belvovio.parser.internal.c.a.p.internal.l7v.le target) {
        copyStream(source, target, 0);
    }

    /**
     * Copies the stored bytes with the source's Filter setting, then every dictionary key through
     * duplicate. Each entry is therefore copied shallowly from depth zero, and the caller's deep
     * flag and depth are not passed on.
     */
    private void copyStream(com.belvovio.parser.internal.c.a.p.internal.l7v.le source,
                            com.belvovio.parser.internal.c.a.p.internal.l7v.le target, int depth) {
        com.belvovio.parser.internal.c.a.p.internal.l7n.le compression;
        if (source.lt("Filter")) {
            compression = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(source.lf("Filter"));
        } else {
            // Without a Filter key, lj.lI(0) gives the compression value, so a stream without that
            // key still gets one.
            compression = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        }
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l dictionary = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(trailer);
        // Perform the raw stream copy
        Stream rawStream = source.l1v().lb();
        // The buffer is sized from getLength and filled by a single read. It is then wrapped in a
        // new ms.System.IO.l1j, so the target is not handed the source's own stream object.
        byte[] data = new byte[(int) rawStream.getLength()];
        rawStream.read(data, 0, (int) rawStream.getLength());
        target.l1v().lI(compression, dictionary, new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j(data));
        // Copy rest of the entries to target stream
        Iterator iterator = source.l1h().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t duplicated = duplicate(source.lf(key));
            target.lI(key, duplicated);
        }
    }


    /**
     * Depth-limited counterpart of copyStream. The source's stream object is passed to the target
     * as it is, without a byte copy, and each entry goes through resolveReference with deep false,
     * so nested references are queued.
     */
    final void copyStreamRaw(com.belvovio.parser.internal.c.a.p.internal.l7v.le source, com.belvovio.parser.internal.c.a.p.internal.l7v.le target) {
        com.belvovio.parser.internal.c.a.p.internal.l7n.le compression;
        if (source.lt("Filter")) {
            compression = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(source.lf("Filter"));
        } else {
            compression = com.belvovio.parser.internal.c.a.p.internal.l7n.lj.lI(0);
        }
        com.belvovio.parser.internal.c.a.p.internal.l7v.l1l dictionary = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1l(trailer);
        // Perform the raw stream copy
        Stream rawStream = source.l1v().lb();
        target.l1v().lI(compression, dictionary, rawStream);
        // Copy rest of the entries to target stream
        Iterator iterator = source.l1h().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t copied = resolveReference(source.lf(key), false);
            target.lI(key, copied);
        }
    }

    /**
     * Puts the store's hashCode in the high 32 bits and adds the object number. The generation
     * argument takes no part in the key. For example, a hash of 5 and object 12 give 5 shifted
     * left 32 plus 12, which is 21474836492.
     */
    private long objectKey(com.belvovio.parser.internal.c.a.p.internal.l2u.lb storage, int objectNumber, int generation) {
        return ((long) storage.hashCode() << 32) + objectNumber;
    }

    /**
     * Finds a recorded copy by key. objectLocations holds the copy's number and generation, which
     * are passed with trailer to l7y.lf.lI to get the target object. Returns null when the source
     * has not been recorded.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findCopiedObject(com.belvovio.parser.internal.c.a.p.internal.l2u.lb storage, int objectNumber,
                                       int generation) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if result = null;
        long key = objectKey(storage, objectNumber, generation);
        if (objectLocations.containsKey(key)) {
            int[] objectLocation = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(objectLocations.lI(Long.valueOf(key)), int[].class);
            result = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(trailer, objectLocation[0], objectLocation[1]);
        }
        return result;
    }

    private long objectKey(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
        return objectKey(object.l6if(), object.l3y(), object.l3n());
    }

    /**
     * Returns the queued entry for this source key, or null when the source has no queued copy. It
     * is used by resolveReference and the object-level copyObject.
     */
    private l4h findPendingCopy(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
        l4h result = null;
        long key = objectKey(object);
        if (pendingCopies.containsKey(key)) {
            result = pendingCopies.get_Item(key);
        }
        return result;
    }

    /**
     * set_Item replaces any earlier entry under the same key. resolveReference calls
     * findPendingCopy first, so one source keeps a single placeholder.
     */
    private void registerPendingCopy(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source,
                                     com.belvovio.parser.internal.c.a.p.internal.l7v.l0if target, boolean deep) {
        pendingCopies.set_Item(objectKey(source), new l4h(source, target, deep));
    }

    private void removePendingCopy(l4h pendingCopy) {
        pendingCopies.removeItemByKey(objectKey(pendingCopy.lI()));
    }

    /**
     * Stores the copy's number and generation under the source key. When the key was already
     * recorded, the earlier object is read back from the target store and every referrer linked to
     * it is rewritten to point at the new copy.
     */
    void recordCopy(com.belvovio.parser.internal.c.a.p.internal.l2u.lb storage, int objectNumber, int generation,
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy) {
        long key = objectKey(storage, objectNumber, generation);
        // One-element holder that tryGetValue fills with the stored location. It stays unread when
        // the key is absent.
        int[][] objectReference = new int[1][];
        boolean found = objectLocations.tryGetValue(key, objectReference);
        int[] location = objectReference[0];
        if (found) {
            com.belvovio.parser.internal.c.a.p.internal.l2u.lf pdfObjectReference = trailer.l6if().lf(location[0], location[1]);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if pdfObject = trailer.l6if().lI(pdfObjectReference);
            replaceStubs(pdfObject, copy);
        }
        // This overwrites any earlier location. A later findCopiedObject for the same source
        // therefore returns the newest copy, for example the real page in place of its stub.
        objectLocations.lI(Long.valueOf(key), new int[]{copy.l3y(), copy.l3n()});
    }

    private boolean isPageObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
        return "Page".equals(getTypeName((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) object));
    }

    /**
     * Counts as a reuse candidate when l5if() is set, when its dictionary has a Font or XObject
     * key, or when its Type reads as Font. Anything else, including an object without a
     * dictionary, returns false.
     */
    private boolean isFontOrXObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
        if (object.l5if() != null) {
            return true;
        } else {
            if (object.l5v() != null) {
                if (object.l5v().lt("Font") || object.l5v().lt("XObject")) {
                    return true;
                } else {
                    if (object.l5v().lt("Type")) {
                        String typeValue = "";
                        if (object.l5t() != null) {
                            typeValue = object.l5v().lf("Type").l5t().toString();
                        } else if (object.l5l() != null) {
                            typeValue = object.l5v().lf("Type").l5l().lu();
                        }
                        if ("Font".equals(typeValue)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the source when it already lives in the target, or the recorded copy when there is
     * one. Otherwise it builds a new object and records it before copying the children, so a cycle
     * that leads back to this source stops at the record.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copyObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source,
                                 boolean deep, int depth) {
        if (source.l6if() == trailer.l6if()) {
            return source;
        }
        int objectNumber = source.l3y();
        int generation = source.l3n();
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy = findCopiedObject(source.l6if(), objectNumber, generation);
        l4h pendingCopy = findPendingCopy(source);

        // With stubs on, finding a copy that already has referrers adds the current lastCopied to
        // its list, so that referrer is also rewritten when recordCopy replaces the stub.
        if (this.getUseStubs() && copy != null && hasStubs(copy)) {
            linkStub(copy);
        }

        // If this object is not in registry, create new copy of the object,
        // otherwise use the previously copied object.
        if (copy == null) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0if value = null;
            try {
                // The reuse path needs all three conditions: reuseStreams on, deep set, and a
                // source accepted by isFontOrXObject.
                boolean duplicate = (this.reuseStreams && deep && isFontOrXObject(source));
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if cachedObject = null;
                if (duplicate) {
                    cachedObject = findCachedObject(source);
                    if (cachedObject != null) {
                        // A queued entry for this source is dropped here because the cached object
                        // is returned in its place.
                        if (pendingCopy != null) {
                            removePendingCopy(pendingCopy);
                        }

                        return cachedObject;
                    }
                }
                // With stubs on, a page becomes a new object holding an l1p. It is recorded under
                // the page's key and linked to lastCopied, and its content is not copied. A later
                // recordCopy for the same key replaces it in every linked referrer.
                if (isPageObject(source) && getUseStubs()) {
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l1p pdfNull = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1p();
                    value = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(trailer, trailer.l6if().lb(), 0, pdfNull);
                    recordCopy(source.l6if(), objectNumber, generation, value);
                    linkStub(value);

                    return value;
                }
                // skipChildren is true here, so only a scalar or an empty container comes back.
                // Children are copied after the record exists.
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t targetValue = copyValue(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source.l3k(),
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class), true, deep, depth);
                int objectGeneration = 0;
                int targetNumber;
                // A queued source takes over its placeholder's number, so references handed out
                // earlier by resolveReference resolve to this copy. The generation is always 0.
                if (pendingCopy != null) {
                    targetNumber = pendingCopy.lf().l3y();
                } else {
                    targetNumber = trailer.l6if().lb();
                }
                copy = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(trailer, targetNumber, objectGeneration, targetValue);

                recordCopy(source.l6if(), objectNumber, generation, copy);
                if (pendingCopy != null) {
                    removePendingCopy(pendingCopy);
                }
                // Set before copyChildren, so stubs met among this object's children name it as
                // their referrer.
                this.lastCopied = copy;
                copyChildren(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source.l3k(),
                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class), targetValue, deep, depth);
                // The copy is cached only after its children are filled, so a later reuse lookup
                // hashes complete content.
                if (duplicate) {
                    cachedObject = copy;
                    cacheObject(cachedObject);
                }

                return copy;
            } catch (RuntimeException ex) {
                if (ignoreCorruptedObjects) {
                    int objectGeneration = 0;
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l1p targetValue = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1p();
                    copy = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(trailer, trailer.l6if().lb(), objectGeneration, targetValue);

                    recordCopy(source.l6if(), objectNumber, generation, copy);

                    return copy;
                } else {
                    throw ex;
                }
            }
        } else {
            return copy;
        }
    }

    /**
     * Starts true and is cleared by copyChildren once depth exceeds maxDepth. Nothing in this
     * class sets it true again, so with stubs off all later containers copied by this instance
     * take the depth-limited overloads.
     */
    private boolean withinDepthLimit = true;

    /**
     * Depth is incremented first. For example, a call at depth 10 makes it 11, which exceeds
     * maxDepth 10. The flag is cleared, and with stubs off this container and later ones use the
     * resolveReference overloads.
     */
    private void copyChildren(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source,
                              com.belvovio.parser.internal.c.a.p.internal.l7v.l0t target, boolean deep, int depth) {
        depth++;
        if (depth > maxDepth) {
            this.withinDepthLimit = false;
        }
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class)
                && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class)) {
            if (!this.withinDepthLimit && !getUseStubs()) {
                copyArrayElements(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class),
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class), deep);
            } else {
                copyArrayElements(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class),
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lb.class), deep, depth);
            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(source, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class)
                && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(target, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class)) {
            Stream stream = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target,
                    com.belvovio.parser.internal.c.a.p.internal.l7v.le.class).l1v().lb();
            // Data is copied only while the target's stream is still empty, so a target that
            // already holds bytes keeps them and its entries are not copied again here.
            if (stream.getLength() == 0L) {
                if (!this.withinDepthLimit && !getUseStubs()) {
                    copyStreamRaw(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class),
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class));
                } else {
                    copyStream(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class),
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.le.class), depth);
                }

            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class)
                && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class)) {
            // Dictionaries follow the same split as arrays: queued references once past the limit
            // with stubs off, otherwise the recursive copy at the current depth.
            if (!this.withinDepthLimit && !getUseStubs()) {
                copyDictionaryEntries(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class),
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), deep);
            } else {
                copyDictionaryEntries(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(source, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class),
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, com.belvovio.parser.internal.c.a.p.internal.l7v.lh.class), deep, depth);
            }
        }
    }


    /**
     * Creates the copy of a value; when skipChildren is set, the contents of
     * streams, dictionaries and arrays are left for the caller to copy.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0t copyValue(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source,
                                 boolean skipChildren, boolean deep, int depth) {
        // Every branch below either assigns target or throws, so a value is returned on each
        // normal path.
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t target = null;
        // A null source becomes a new l1p, so callers always get a value they can store.
        if (source == null) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1p();
        } else if (source.l4y()) {
            // The object-level copyObject returns an object in the target, either a new copy or an
            // existing one, and the reference is replaced by it.
            target = copyObject(source.l5h(), deep, depth);
        } else if (source.l4f()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1u(source.l5n().lu());
        } else if (source.l4j()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l2l(trailer, source.l5l().ly(), 12);
        } else if (source.l4v()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1v(source.l5t().lf());
        } else if (source.l4k()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0k(source.l5j().lf());
        } else if (source.l4h()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l1p();
        } else if (source.l4n()) {
            target = new com.belvovio.parser.internal.c.a.p.internal.l7v.l0f(source.l5y().lf());
        } else if (source.l4t()) {
            // Containers start empty. Children are copied here only when skipChildren is false,
            // which lets the object-level copyObject record the copy first.
            target = createStream(source.l5if());
            if (!skipChildren) {
                copyChildren(source, target, deep, depth);
            }
        } else if (source.l4p()) {
            target = createDictionary(source.l5v());
            if (!skipChildren) {
                copyChildren(source, target, deep, depth);
            }
        } else if (source.l4u()) {
            target = createArray(source.l5p());
            if (!skipChildren) {
                copyChildren(source, target, deep, depth);
            }
        } else {
            // Any value that matches none of the kinds above stops the copy with ms.System.l5if
            // and this message.
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if("Unsupported source type");
        }
        // Sampling happens after each value, so the tracker's peak reflects memory reached during
        // deep copies and not only at their end.
        if (memoryTracker != null) {
            memoryTracker.sample();
        }
        // Only a call that finishes at nesting level zero drains. Calls made from inside
        // drainPendingCopies leave their queued work to the drain loop already running.
        if (nestingLevel == 0) {
            drainPendingCopies();
        }

        return target;
    }

    /**
     * Static, so every Copier instance shares one tracker. It is null unless
     * setMemoryTracking(true) has been called.
     */
    private static MemoryTracker memoryTracker = null;

    static boolean isMemoryTracking() {
        return memoryTracker != null;
    }

    /**
     * Enabling keeps an existing tracker and its recorded peak. Disabling discards it, so a later
     * enable starts again from -1.
     */
    static void setMemoryTracking(boolean value) {
        if (value) {
            if (memoryTracker == null) {
                memoryTracker = new MemoryTracker();
            }
        } else {
            memoryTracker = null;
        }
    }

    static MemoryTracker getMemoryTracker() {
        return memoryTracker;
    }

    private com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findCachedObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source) {
        return contentCache.findMatch(source);
    }

    private void cacheObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source) {
        contentCache.addCandidate(source);
    }

    /**
     * Records the last copied object as a referrer of the given stub,
     * so the stub can be replaced there once the real copy exists.
     */
    private void linkStub(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source) {
        // Without a last copied object there is no referrer to record, and the stub is left
        // unlinked.
        if (lastCopied != null) {
            // Stubs are keyed by their target object number only. The list is created on first use
            // and holds each referrer that met the stub.
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t value = pendingStubs.lI(Integer.valueOf(source.l3y()));
            if (value == null) {
                value = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
                pendingStubs.lI(Integer.valueOf(source.l3y()), value);
            }
            // The same referrer may be added more than once. replaceStubs then visits it again,
            // which repeats the same rewrite.
            value.addItem(lastCopied);
        }
    }

    /**
     * A stub counts as linked once pendingStubs holds a list for its number.
     */
    private boolean hasStubs(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if source) {
        return pendingStubs.lI(Integer.valueOf(source.l3y())) != null;
    }

    /**
     * Visits each referrer recorded for the stub's number and rewrites the matching references
     * inside it. The list stays in pendingStubs afterwards.
     */
    private void replaceStubs(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if stub,
                              com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t lastStubs = pendingStubs.lI(Integer.valueOf(stub.l3y()));
        if (lastStubs != null) {
            Iterator iter = lastStubs.iterator();
            while (iter.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if pdfObject = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if) iter.next();
                replaceStubsIn(pdfObject, stub, copy);
            }
        }
    }

    /**
     * Only values with l5p or l5v set are searched; anything else is left as it is.
     */
    private void replaceStubsIn(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t source,
                                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if stub,
                                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy) {
        if (source.l5p() != null) {
            replaceStubsInArray(source.l5p(), stub, copy);
        } else if (source.l5v() != null) {
            replaceStubsInDictionary(source.l5v(), stub, copy);
        }
    }

    /**
     * A reference matches by object number alone. Matching positions are collected first and
     * changed only after the scan, and nested values that are not references are searched
     * recursively.
     */
    private void replaceStubsInArray(com.belvovio.parser.internal.c.a.p.internal.l7v.lb array,
                                     com.belvovio.parser.internal.c.a.p.internal.l7v.l0if stub,
                                     com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy) {
        com.belvovio.parser.internal.c.a.p.internal.l66t.lI positions = new com.belvovio.parser.internal.c.a.p.internal.l66t.lI();
        for (int i = 0; i < array.lv(); i++) {
            if (array.lI(i).l5h() != null) {
                if (array.lI(i).l5h().l3y() == stub.l3y()) {
                    positions.lf(Integer.valueOf(i));
                }
            } else {
                replaceStubsIn(array.lI(i), stub, copy);
            }
        }
        Iterator iter = positions.iterator();
        while (iter.hasNext()) {
            int position = (Integer) iter.next();
            array.lf(position);
            array.lI(copy, position);
        }
    }

    private void replaceStubsInDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictionary,
                                          com.belvovio.parser.internal.c.a.p.internal.l7v.l0if stub,
                                          com.belvovio.parser.internal.c.a.p.internal.l7v.l0if copy) {
        // Entries are copied into a list first so that writing a replacement into the dictionary
        // cannot disturb iteration over its keys.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t values = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
        Iterator iter = dictionary.l1h().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = dictionary.lf(key);
            values.addItem(new Object[]{key, value});
        }
        Iterator iterator = values.iterator();
        while (iterator.hasNext()) {
            Object[] pair = (Object[]) iterator.next();
            String key = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(pair[0], String.class);
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(pair[1],
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class);
            if (value.l5h() != null) {
                if (value.l5h().l3y() == stub.l3y()) {
                    // The copy is written under the same key in place of the stub reference.
                    // Non-matching references are left unchanged.
                    dictionary.lI(key, copy);
                }
            } else {
                replaceStubsIn(value, stub, copy);
            }
        }
    }

    /**
     * Maps 0 to 9 onto the characters 0 to 9 and 10 to 15 onto A to F. For example, 11 gives 65 +
     * 11 - 10 = 66, which is B. StreamMatcher uses it for digests.
     */
    private static char toHexChar(byte b) {
        if (b > 9) {
            return (char) (65 + b - 10);
        }
        return (char) (48 + b);
    }

    /**
     * Index of reuse candidates. Stream objects are grouped by stored length, each group in its
     * own StreamMatcher, and other dictionary objects are keyed by the hash string from serialize.
     */
    private static class ContentHashIndex {
        private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, StreamMatcher> streamsBySize = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
        private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> objectsByHash = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();

        private String serialize(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value) {
            return this.serialize(value, maxDepth);
        }

        /**
         * At depth zero a value contributes an empty string, so structure below maxDepth levels
         * does not affect the hash. Only the four container and reference kinds lower the depth.
         */
        private String serialize(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value, int depth) {
            if (depth == 0) {
                return "";
            }
            if (value.l4y() || value.l4p() || value.l4u() || value.l4t()) {
                depth--;
            }
            if (value.l5if() != null) {
                return this.serializeStream(value.l5if(), depth);
            } else if (value.l5v() != null) {
                return this.serializeDictionary(value.l5v(), depth);
            } else if (value.l5p() != null) {
                return serializeArray(value.l5p(), depth);
            } else if (value.l5l() != null) {
                return value.l5l().lu();
            } else if (value.l5n() != null) {
                return com.belvovio.parser.internal.c.a.p.internal.ms.System.l4l.ld(value.l5n().lu());
            } else if (value.l5t() != null) {
                return value.l5t().toString();
            } else if (value.l5u() != null) {
                // The token null stands for a value with l5u set. Values with none of the checked
                // accessors give an empty string.
                return "null";
            }
            return "";
        }

        /**
         * Passes input through l10l.lv, gives the result to lf on l0p.l0k(), and turns that output
         * into hex text through hashBytes.
         */
        private String hashString(String input) {
            return hashBytes(com.belvovio.parser.internal.c.a.p.internal.l69p.l0p.l0k()
                    .lf(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lv(input)));
        }

        /**
         * Each hash byte gives two digits, high nibble first and then low nibble, both converted
         * through toHexDigit, so the text is twice as long as the hash.
         */
        private String hashBytes(byte[] input) {
            byte[] bytes = com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.l3h.lf().computeHash(input);
            com.belvovio.parser.internal.c.a.p.internal.l69p.l1j hash = new com.belvovio.parser.internal.c.a.p.internal.l69p.l1j();
            for (byte aByte : bytes) {
                hash.lI(toHexDigit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(Integer.valueOf(
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(Byte.valueOf(aByte), 6) >> 4), 9)));
                hash.lI(toHexDigit(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(Integer.valueOf(
                        com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(Byte.valueOf(aByte), 6) & 0xf), 9)));
            }
            return hash.toString();
        }

        /**
         * Same mapping as Copier.toHexChar, applied after converting the byte through l89k.lb.lb.
         */
        private static char toHexDigit(byte b) {
            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(b, 6) > 9) {
                return com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lc(65
                        + com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(b, 6) - 10, 9);
            }
            return com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lc(48
                    + com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lb(b, 6), 9);
        }

        /**
         * Joins the hashed dictionary text and a hash of the bytes read from stream.l1v().lI(),
         * with a space between them. The extra decrement means a stream's dictionary is serialized
         * one level shallower.
         */
        private String serializeStream(com.belvovio.parser.internal.c.a.p.internal.l7v.le stream, int depth) {
            if (depth > 0) {
                --depth;
            }
            String serialized = serializeDictionary(stream.l5v(), depth);
            com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j decoded = new com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j();
            int readCount = -1;
            byte[] data = new byte[1024];
            Stream decodedStream = stream.l1v().lI();
            // Reads in chunks of 1024 bytes until read returns zero or less, collecting the data
            // in decoded.
            while ((readCount = decodedStream.read(data, 0, data.length)) > 0) {
                decoded.write(data, 0, readCount);
            }
            return com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(new String[]{serialized, " ", hashBytes(decoded.lt())});
        }

        /**
         * Concatenates key=value for every entry in iteration order and hashes the whole text. Two
         * dictionaries with equal entries therefore give the same hash only when their keys are
         * iterated in the same order.
         */
        private String serializeDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh dictionary, int depth) {
            String result = "";
            Iterator iter = dictionary.l1h().iterator();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                result = com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(new String[]{result, key, "=",
                        this.serialize(dictionary.lf(key), depth)});
            }
            return hashString(result);
        }

        /**
         * Concatenates the serialized items in order without separators and hashes the result.
         */
        private String serializeArray(com.belvovio.parser.internal.c.a.p.internal.l7v.lb array, int depth) {
            String result = "";
            for (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t item : array) {
                result = com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(result, this.serialize(item, depth));
            }
            return hashString(result);
        }

        /**
         * A stream is only queued in the matcher for its stored length, and its digest is computed
         * at the next lookup. A dictionary is hashed now, and a later object with the same hash
         * replaces the earlier one under that hash.
         */
        void addCandidate(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.le stream = object.l5if();
            if (stream != null) {
                // Get the content length for size checking
                int streamLength = (int) stream.l1v().lb().getLength();
                // Try to get existing matcher
                StreamMatcher matcher = null;
                if (streamsBySize.containsKey(streamLength)) {
                    matcher = streamsBySize.get_Item(streamLength);
                } else {
                    // Create new matcher if none exists
                    matcher = new StreamMatcher();
                    streamsBySize.addItem(Integer.valueOf(streamLength), matcher);
                }
                // Add object to matcher's collection
                matcher.addPending(object);
            } else if (object.l5v() != null) {
                String hash = this.serialize((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) object);
                objectsByHash.set_Item(hash, object);
            }
        }

        /**
         * A stream is compared only with candidates of the same stored length. A dictionary
         * returns the object last stored under an equal hash, with no further comparison.
         */
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findMatch(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.le stream = object.l5if();
            if (stream != null) {
                int streamLength = (int) stream.l1v().lb().getLength();
                if (streamsBySize.containsKey(streamLength)) {
                    return streamsBySize.get_Item(streamLength).findDuplicate(object);
                }
            } else if (object.l5v() != null) {
                String hash = this.serialize((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) object);
                if (objectsByHash.containsKey(hash)) {
                    return objectsByHash.get_Item(hash);
                }
            }
            return null;
        }

    }


    /**
     * Holds candidates that share one stored length. New objects wait in pendingObjects until a
     * lookup, then are digested and stored by digest.
     */
    private static class StreamMatcher {
        private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<String, com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> objectsByDigest = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.internal.l7v.l0if> pendingObjects = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();

        /**
         * Takes the bytes through lt() when the stream is an l1j, and otherwise reads getLength
         * bytes in one call. It hashes them and writes each byte as two hex characters, then calls
         * dispose on the stream holder in the finally.
         */
        private String computeDigest(com.belvovio.parser.internal.c.a.p.internal.l7v.le stream) {
            byte[] buffer = null;
            if (stream.l1v().lb() instanceof com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j) {
                com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j mstream = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(stream.l1v().lb(),
                        com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j.class);
                buffer = mstream.lt();
            } else {
                int sz = (int) stream.l1v().lb().getLength();
                buffer = new byte[sz];
                stream.l1v().lb().read(buffer, 0, sz);
            }
            try {
                byte[] result = com.belvovio.parser.internal.c.a.p.internal.ms.System.Security.Cryptography.l3h.lf().computeHash(buffer);
                StringBuilder sb = new StringBuilder();
                for (byte b : result) {
                    sb.append(Copier.toHexChar((byte) (b >> 4)));
                    sb.append(Copier.toHexChar((byte) (b & 0xF)));
                }
                return sb.toString();
            } finally {
                stream.l1v().dispose();
            }
        }

        /**
         * The containsKey check keeps the first object seen for each digest, and later objects
         * with equal data are not stored.
         */
        private void flushPending() {
            Iterator iterator = pendingObjects.iterator();
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object = (com.belvovio.parser.internal.c.a.p.internal.l7v.l0if) iterator.next();
                String digest = computeDigest(object.l5if());
                if (!objectsByDigest.containsKey(digest)) {
                    objectsByDigest.addItem(digest, object);
                }
            }
            pendingObjects.clear();
        }

        void addPending(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
            pendingObjects.addItem(object);
        }

        /**
         * Equal digests are not enough. The dictionaries must also pass isSameDictionary up to
         * maxDepth, and otherwise null is returned even though the data matched.
         */
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if findDuplicate(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if object) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.le stream = object.l5if();
            if (stream == null) {
                return null;
            }
            // Pending candidates are digested first so that objects added since the last lookup
            // can be matched.
            flushPending();
            String digest = computeDigest(stream);
            if (objectsByDigest.containsKey(digest)) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0if existing = objectsByDigest.lI(digest);
                try {
                    return Copier.isSameDictionary(stream.l5v(), existing.l5v(), maxDepth) ? existing : null;
                } finally {
                    stream.l1v().dispose();
                    existing.l5if().l1v().dispose();
                }
            }

            return null;
        }

    }

    /**
     * An equal object number counts as a match without looking at content. Otherwise the values
     * are compared while maxDepth is above zero, and at zero different numbers mean no match.
     */
    private static boolean isSameObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0if x,
                                        com.belvovio.parser.internal.c.a.p.internal.l7v.l0if y, int maxDepth) {
        if (x == null || y == null) return false;
        boolean match = x.l3y() == y.l3y();
        if (!match && maxDepth > 0) {
            match = isSameValue((com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(x.l3k(),
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class),
                    (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(y.l3k(),
                    com.belvovio.parser.internal.c.a.p.internal.l7v.l0t.class), maxDepth - 1);
        }
        return match;
    }

    private static boolean isSameName(com.belvovio.parser.internal.c.a.p.internal.l7v.l0v x,
                                      com.belvovio.parser.internal.c.a.p.internal.l7v.l0v y) {
        if (x == null || y == null) return false;
        return x.lu().equals(y.lu());
    }

    /**
     * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
     * operator.
     */
    private static boolean isSameNumber(com.belvovio.parser.internal.c.a.p.internal.l7v.ly x,
                                        com.belvovio.parser.internal.c.a.p.internal.l7v.ly y) {
        if (x == null || y == null) return false;
        return Double.compare(x.lu(), y.lu()) == 0;
    }

    /**
     * Lengths must agree, then elements are compared pairwise, each with one less level of depth.
     * The first mismatch ends the check.
     */
    private static boolean isSameArray(com.belvovio.parser.internal.c.a.p.internal.l7v.lb a,
                                       com.belvovio.parser.internal.c.a.p.internal.l7v.lb b, int maxDepth) {
        if (a == null || b == null) return false;
        if (a.lv() != b.lv()) return false;
        for (int i = 0; i < a.lv(); i++) {
            if (!(isSameValue(a.lI(i), b.lI(i), maxDepth - 1))) { return false; }
        }
        return true;
    }

    /**
     * Two nulls match and one null does not. The kind is taken from a, and b is read through the
     * same accessor, so a b of another kind gives null and a helper returns false. A value of a
     * with none of the checked accessors counts as matching.
     */
    private static boolean isSameValue(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t a,
                                       com.belvovio.parser.internal.c.a.p.internal.l7v.l0t b, int maxDepth) {
        boolean match = true;
        if (a == null && b == null) {
            match = true;
        } else if (a == null || b == null) {
            match = false;
        } else {
            if (a.l5h() != null) {
                match = isSameObject(a.l5h(), b.l5h(), maxDepth - 1);
            } else if (a.l5l() != null) {
                match = isSameName(a.l5l(), b.l5l());
            } else if (a.l5n() != null) {
                match = isSameNumber(a.l5n(), b.l5n());
            } else if (a.l5v() != null) {
                match = isSameDictionary(a.l5v(), b.l5v(), maxDepth - 1);
            } else if (a.l5p() != null) {
                match = isSameArray(a.l5p(), b.l5p(), maxDepth - 1);
            }
        }
        return match;
    }

    /**
     * Parent and empty keys are never compared, and neither is Name in a dictionary whose Type is
     * XObject.
     */
    private static boolean isCopyableKey(String key, com.belvovio.parser.internal.c.a.p.internal.l7v.lh dict) {
        if (key.equals("Name") && dict.lt("Type") && dict.lf("Type").l5t().toString().equals("XObject")) {
            return false;
        }
        return !key.equals("Parent") && !key.equals("");
    }

    /**
     * First every key of b must exist in a, then every comparable key of a must exist in b with a
     * matching value. So a Parent key found only in a still matches, while one found only in b
     * does not.
     */
    static boolean isSameDictionary(com.belvovio.parser.internal.c.a.p.internal.l7v.lh a,
                                    com.belvovio.parser.internal.c.a.p.internal.l7v.lh b, int maxDepth) {
        if (a == null || b == null) return false;
        Iterator iterator = b.l1h().iterator();
        while (iterator.hasNext()) {
            if (!a.lt((String) iterator.next())) return false;
        }
        Iterator iterator1 = a.l1h().iterator();
        while (iterator1.hasNext()) {
            String key = (String) iterator1.next();
            if (isCopyableKey(key, a)) {
                if (!b.lt(key)) return false;
                if (!(isSameValue(a.lf(key), b.lf(key), maxDepth - 1))) { return false; }
            }
        }
        return true;
    }

    private static boolean isSameContent(Stream a, Stream b) {
        a.seek(0L, 0);
        b.seek(0L, 0);
        int sz1, sz2;
        byte[] buf1 = new byte[1024];
        byte[] buf2 = new byte[1024];
        do {
            sz1 = a.read(buf1, 0, buf1.length);
            sz2 = b.read(buf2, 0, buf2.length);
            if (sz1 != sz2) return false;
            for (int i = 0; i < sz1; i++) {
                if (buf1[i] != buf2[i]) return false;
            }
        } while (sz1 > 0 && sz2 > 0);
        return true;
    }

    /**
     * Wraps a value built elsewhere as a new object of the target through l7y.lf.lI, with
     * generation 0 and a number from trailer.l6if().lb(). Nothing is recorded in objectLocations.
     */
    final com.belvovio.parser.internal.c.a.p.internal.l7v.l0if importObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t pdfObject) {
        return com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(trailer, trailer.l6if().lb(), 0, pdfObject);
    }

    /**
     * Keeps the highest Runtime totalMemory value seen over all samples, with -1 meaning no sample
     * has been taken.
     */
    static class MemoryTracker {

        void sample() {
            long totalMemory = Runtime.getRuntime().totalMemory();
            // The first sample is always stored. After that, a value replaces the stored one only
            // when it is larger.
            if (getLastMemory() == -1L || totalMemory > getLastMemory()) {
                this.lastMemory = totalMemory;
            }
        }

        private long lastMemory = -1L;

        long getLastMemory() {
            return lastMemory;
        }
    }
}

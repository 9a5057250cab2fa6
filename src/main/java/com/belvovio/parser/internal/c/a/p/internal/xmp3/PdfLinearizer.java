/*
 * Writes a loaded document out as a linearized PDF. It first traverses from the trailer, the
 * catalog and each page, recording which usage reaches every object. orderObjects then sorts the
 * objects into leading, first-page, later-page, multi-page and trailing parts, and numbering gives
 * the first-page objects higher numbers than the rest while placing them first in the file. The
 * file is written twice: pass one goes to a temporary stream to measure offsets and object
 * lengths, from which the bit-packed hint tables are built, and pass two writes the final bytes,
 * copying each object's pass-one bytes and shifting offsets by the hint stream's length. Nearly
 * all state lives in instance fields that each step fills for the next, so the steps must run in
 * the order writeLinearized sets.
 */
package com.belvovio.parser.internal.c.a.p.internal.xmp3;

import com.belvovio.parser.internal.c.a.p.PdfSaveOptions;
import com.belvovio.parser.internal.c.a.p.SaveOptions;
import com.belvovio.parser.internal.c.a.p.internal.pdfcatalog.l0p;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0if;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l0l;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l1u;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.l2t;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.lb;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.lh;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.lv;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0u;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l1t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l4v;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6j;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l6n;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l8t;

import java.util.HashSet;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The entry method lI(writer, document, options) prepares state and ends in prepareObjects, which
 * runs writeLinearized. The fields fill in a fixed order. buildObjectMaps fills the usage indexes,
 * orderObjects fills the part lists and hint inputs, and assignObjectNumbers fills objectNumbers.
 * The write passes then fill xrefEntries, offsets and objectRanges, and the hint computations read
 * all of them.
 */
public class PdfLinearizer extends lI {
    private static final Logger logger = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(PdfLinearizer.class.getName());
    private PageOffsetHeader pageHeader = new PageOffsetHeader();
    /**
     * Set by collectOutlines: the object number of the outline root and, as length, how many
     * outline objects were queued. computeSharedHintTable reads it, and a length of zero means no
     * outline header is written.
     */
    private ObjectHint outlineHint = new ObjectHint();
    /**
     * One entry per page, index 0 for the first page. orderObjects fills in each page's
     * placed-object count and the group positions of its shared objects, and computeHintPages
     * turns them into hint rows.
     */
    private PageHintList pageSequence = new PageHintList();
    /**
     * Group of objects that pages can share: the first-page part followed by the multi-page part,
     * identified by position. SharedCount holds the first-page part size and ObjectCount the
     * total.
     */
    private PageGroup pageGroup = new PageGroup();
    /**
     * Despite the name, the values are byte lengths. finishObject stores each written object's
     * length, measured from its xref offset to the end of its closing newline, under the number
     * the object carries when written.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, Long> offsets = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
    /**
     * Maps an original object number to its new number. assignObjectNumber and placeSharedObjects
     * fill it, and the renumbering loop in pass one reads it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, Integer> objectNumbers = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
    /**
     * References in the order they received new numbers. writeLinearized writes objects in exactly
     * this order in both passes, so numbering order is also file order.
     */
    private l0t<l0if> firstPageObjects;
    /**
     * Maps an object stream's number to the numbers of the objects stored in it. prepareObjects
     * builds it from objectRemap, and pass one drops streams that received no number of their own.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Integer, l0t<Integer>> sharedObjectMap;
    /**
     * Maps a compressed object's number to the number of the object stream holding it. Page
     * objects and the catalog are left out so they keep their own identity. collectSharedIds fills
     * it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, Integer> objectRemap;
    /**
     * Outline hint header that computeSharedHintTable derives from outlineHint. It is written
     * after the shared table only when its length is above zero.
     */
    private ObjectHint sharedHintInfo = new ObjectHint();
    private HintStreamParams hintStreamParams = new HintStreamParams();
    /**
     * The five parts, in file order: the catalog and its catalog-only objects, the first-page
     * part, later pages with their own objects, objects used by several pages, and everything
     * else.
     */
    private l0t<l0if> leadingObjects = new l0t<>();
    private l0t<l0if> firstPagePart = new l0t<>();
    private l0t<l0if> pagePart = new l0t<>();
    private l0t<l0if> otherPart = new l0t<>();
    private l0t<l0if> trailingPart = new l0t<>();
    private SharedHintTable sharedHintTable = new SharedHintTable();
    /**
     * Keyed by new object number. Type 1 entries hold a byte offset in the current pass's output;
     * type 2 entries hold an object stream number and a member index.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Integer, XrefEntry> xrefEntries = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
    /**
     * Page dictionaries in page-tree order, filled lazily by getPageObjects.
     */
    private l0t<lh> pageObjects = new l0t<>();
    /**
     * Set after pass one renumbers every object. From then on writeIndirectObject stops assigning
     * numbers to objects it meets in the trailer.
     */
    private boolean referencesMapped;
    /**
     * The current pass's file writer. currentOutput may be redirected to hint or xref buffers by
     * createWriter, and restoreWriter points it back here.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l10n.lt mainOutput;
    /**
     * Largest member index inside any object stream, which is the member count minus one. It sets
     * the width of the index column in xref streams.
     */
    private int maxSharedCount;
    /**
     * Two inverse indexes built during traversal: a usage key to the objects it reaches, and an
     * object to the usage keys reaching it.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<UsageKey, l0t<ObjectId>> outlineUsages;
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<ObjectId, l0t<UsageKey>> outlineReferences;
    /**
     * Start and end positions of each object's serialized bytes in the temporary stream, keyed by
     * the number the object had when written. Pass two copies these bytes instead of serializing
     * again.
     */
    private com.belvovio.parser.internal.c.a.p.internal.l2y.lf<Integer, ByteRange> objectRanges = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
    private Stream tempStream;
    private PdfSaveOptions saveOptions;
    private com.belvovio.parser.internal.c.a.p.internal.l2u.lb xrefTable;
    private com.belvovio.parser.internal.c.a.p.internal.l10n.lt currentOutput;
    private lh trailer;
    /**
     * Default only; the entry method replaces it with the document's version before anything is
     * written.
     */
    private double pdfVersion = 1.4;
    private boolean compress;
    /**
     * Zero bytes added when pass one comes out shorter than 4096 bytes. Pass two writes the same
     * bytes after the objects, ahead of the main xref.
     */
    private byte[] padding = null;
    /**
     * Next object number to hand out. writeLinearized moves it with setObjectCount so that each
     * section starts at its reserved base.
     */
    private int objectCount;
    /**
     * Pending bits for writeBits, held in the low bits; bitCount stays below 8 between calls.
     */
    private long bitBuffer = 0L;
    private int bitCount = 0;
    private static byte newlineByte = 10;

    public int getObjectCount() {
        return objectCount;
    }

    public void setObjectCount(int value) {
        this.objectCount = value;
    }

    /**
     * Entry point. It sizes the maps from a count taken from document.l6if(), reads the version
     * from the document and the compression flag from the writer, then sets xrefTable and trailer
     * before collectSharedIds. collectSharedIds needs both, and prepareObjects then performs the
     * whole write.
     */
    @Override
    public void lI(com.belvovio.parser.internal.c.a.p.internal.l10n.lt writer,
            com.belvovio.parser.internal.c.a.p.internal.l10l.lc document, SaveOptions options) {
        int capacity = document.l6if().ld();
        // The divisors only choose starting capacities; for example, a count of 1000 gives 20 for
        // the shared maps and 50 for the numbering list.
        objectRemap = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>(capacity);
        outlineReferences = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>(capacity);
        sharedObjectMap = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>(capacity / 50);
        outlineUsages = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>(capacity / 50);
        firstPageObjects = new l0t<>(capacity / 20);
        saveOptions = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(options, PdfSaveOptions.class);
        writer.lI(0L, 0);
        pdfVersion = document.le().lf();
        compress = writer.lI().lj();
        // When both document flags hold, each stream number named by an entry flagged le() is
        // collected once. The map keeps one key however many entries share a number, and each
        // number's reference is then passed to lj on the table.
        if (document.lv() && document.lk()) {
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf streamNumbers = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
            Iterator iterator = document.l6if().lf().iterator();
            while (iterator.hasNext()) {
                com.belvovio.parser.internal.c.a.p.internal.l2u.lf reference = (com.belvovio.parser.internal.c.a.p.internal.l2u.lf) iterator.next();
                if (reference.le()) {
                    streamNumbers.set_Item(reference.lb(), 1);
                }
            }
            Iterator keys = streamNumbers.getKeys().iterator();
            while (keys.hasNext()) {
                int streamNumber = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lt(keys.next(), int.class)
                        .intValue();
                com.belvovio.parser.internal.c.a.p.internal.l2u.lf reference = document.l6if().lf(streamNumber, 0);
                document.l6if().lj(reference);
            }
        }
        // lI(document) and lf(document) come from the base class; the trailer returned by lf is
        // what every later traversal starts from.
        lI(document);
        xrefTable = document.l6if();
        trailer = lf(document);
        collectSharedIds();
        prepareObjects(writer, document.lv());
    }

    /**
     * Pages are indexed from 1 here, so the loop runs up to and including the page count.
     */
    public void resetPages(l0p pdfDocument) {
        for (int i = 1; i <= pdfDocument.lt().lh().lf(); i++) {
            pdfDocument.lt().lI(i).bb_().l1v();
        }
    }

    /**
     * Sends every write helper, including getPosition and the bit writers, to a new writer over
     * the given stream, using the same compression flag as the main output. restoreWriter or
     * another createWriter call must follow.
     */
    private void createWriter(l1j stream) {
        currentOutput = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(stream);
        currentOutput.lI().lf(compress);
    }

    private void restoreWriter() {
        currentOutput = mainOutput;
    }

    /**
     * Resolves the trailer's Root entry as a dictionary; callers assume it exists.
     */
    private lh getRootDictionary() {
        return trailer.lj("Root").l5v();
    }

    /**
     * Builds both usage indexes in one run. Each page is traversed under a type 1 key with its
     * page index, each trailer key except Root under type 3, each catalog key under type 4, and
     * the catalog itself under type 5. The early return makes a repeated call a no-op once any
     * usage is recorded.
     */
    public void buildObjectMaps() {
        if (outlineUsages.size() > 0) {
            return;
        }
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf processed = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        int pageIndex = 0;
        Object[] ancestorsRef = {processed};
        int[] pageRef = {0};
        // collectPageTree copies inherited attributes down to each page before traversing it;
        // pageRef counts pages in tree order, so it yields each page's index.
        collectPageTree(trailer.lj("Root").l5v().lj("Pages").l5v(), ancestorsRef, pageRef);
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf ancestors = (com.belvovio.parser.internal.c.a.p.internal.l2y.lf) ancestorsRef[0];
        int pageCount = pageRef[0];
        Iterator iterator = trailer.l1h().iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            // Root is skipped here because its entries are traversed below, each under its own
            // catalog key.
            if (!"Root".equals(key)) {
                // The encryption dictionary is traversed with decryption switched off.
                if ("Encrypt".equals(key) && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(xrefTable,
                        com.belvovio.parser.internal.c.a.p.internal.l2u.lh.class)) {
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(xrefTable,
                            com.belvovio.parser.internal.c.a.p.internal.l2u.lh.class).l0p().lI().lf(false);
                }
                traverseObject(new UsageKey(3, key), trailer.lj(key));
                if ("Encrypt".equals(key) && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(xrefTable,
                        com.belvovio.parser.internal.c.a.p.internal.l2u.lh.class)) {
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(xrefTable,
                            com.belvovio.parser.internal.c.a.p.internal.l2u.lh.class).l0p().lI().lf(true);
                }
            }
        }
        lh root = getRootDictionary();
        Iterator rootKeys = root.l1h().iterator();
        while (rootKeys.hasNext()) {
            String key = (String) rootKeys.next();
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t entry = root.lj(key);
            boolean addRef = true;
            // A StructTreeRoot entry whose Type names something else is left out. One without a
            // Type, or whose Type is not a name, is still traversed.
            if ("StructTreeRoot".equals(key) && entry.l5v() != null && entry.l5v().lt("Type")) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t structType = entry.l5v().lf("Type");
                if (structType.l5t() != null) {
                    addRef = "StructTreeRoot".equals(structType.l5t().toString());
                }
            }
            if (addRef) {
                traverseObject(new UsageKey(4, key), root.lj(key));
            }
        }
        // The type 5 key records the catalog itself, so orderObjects can find it and put it first
        // in the leading part.
        UsageKey key = new UsageKey(5);
        ObjectId rootId = new ObjectId(root.l3f().l3y(), root.l3f().l3n());
        if (!outlineUsages.containsKey(key)) {
            outlineUsages.lI(key, new l0t());
        }
        outlineUsages.lI(key).addItem(rootId);
        if (!outlineReferences.containsKey(rootId)) {
            outlineReferences.lI(rootId, new l0t());
        }
        outlineReferences.lI(rootId).addItem(key);
        // Compressed objects recorded during traversal are folded into their object streams,
        // because streams are what get numbered and written.
        rebuildReferenceMaps();
    }

    /**
     * Rewrites both indexes so that any object found in objectRemap is replaced by its object
     * stream with generation 0; for example, object 12 stored in stream 40 becomes id (40, 0).
     * Compressed objects sharing a stream merge into one reference key, whose usage list gathers
     * all their usages, repeats included. The method does nothing when no object is compressed.
     */
    public void rebuildReferenceMaps() {
        if (objectRemap.size() == 0) {
            return;
        }
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf newUsages = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        com.belvovio.parser.internal.c.a.p.internal.l2y.lf newReferences = new com.belvovio.parser.internal.c.a.p.internal.l2y.lf<>();
        Iterator iterator = outlineUsages.getKeys().iterator();
        while (iterator.hasNext()) {
            UsageKey usageKey = (UsageKey) iterator.next();
            Iterator ids = outlineUsages.lI(usageKey).iterator();
            while (ids.hasNext()) {
                ObjectId objectId = (ObjectId) ids.next();
                if (!objectRemap.containsKey(objectId.getObjectNumber())) {
                    if (!newUsages.containsKey(usageKey)) {
                        newUsages.lI(usageKey, new l0t());
                    }
                    ((l0t) newUsages.lI(usageKey)).addItem(objectId);
                    continue;
                }
                if (!newUsages.containsKey(usageKey)) {
                    newUsages.lI(usageKey, new l0t());
                }
                ((l0t) newUsages.lI(usageKey)).addItem(new ObjectId(objectRemap.get_Item(Integer.valueOf(objectId.getObjectNumber())).intValue(), 0));
            }
        }
        Iterator referenceKeys = outlineReferences.getKeys().iterator();
        while (referenceKeys.hasNext()) {
            ObjectId objectId = (ObjectId) referenceKeys.next();
            Iterator usages = outlineReferences.lI(objectId).iterator();
            while (usages.hasNext()) {
                UsageKey usageKey = (UsageKey) usages.next();
                if (!objectRemap.containsKey(objectId.getObjectNumber())) {
                    if (!newReferences.containsKey(objectId)) {
                        newReferences.lI(objectId, new l0t());
                    }
                    ((l0t) newReferences.lI(objectId)).addItem(usageKey);
                    continue;
                }
                ObjectId newObjectId = new ObjectId(objectRemap.get_Item(Integer.valueOf(objectId.getObjectNumber())).intValue(), 0);
                if (!newReferences.containsKey(newObjectId)) {
                    newReferences.lI(newObjectId, new l0t());
                }
                ((l0t) newReferences.lI(newObjectId)).addItem(usageKey);
            }
        }
        outlineUsages = newUsages;
        outlineReferences = newReferences;
    }

    /**
     * Walks everything reachable from one root under a single usage key. Direct children are
     * visited at once by recursion, while indirect ones are added to a pending collection that the
     * loop drains. The visited map is local to the call, so an object reached under two usage keys
     * is recorded under both. Only the root is visited with firstVersion true.
     */
    public void traverseObject(UsageKey usageKey, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t object) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf visitedObjects = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
        l0u unprocessedObjects = new l0u<>();
        boolean firstVersion = true;
        unprocessedObjects.lf(object);
        int origCount = -1;
        while (unprocessedObjects.size() > 0) {
            if (origCount == -1 || unprocessedObjects.size() > origCount) {
                origCount = unprocessedObjects.size();
            }
            visitObject(usageKey, (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) unprocessedObjects.lf(), visitedObjects, firstVersion, unprocessedObjects);
            firstVersion = false;
        }
    }

    /**
     * True only for an indirect reference whose number and generation are already in the visited
     * map; a direct value always gives false.
     */
    private boolean isObjectPlaced(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t object,
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<ObjectId, Integer> visitedObjects) {
        if (object.l5h() != null) {
            l0if reference = object.l5h();
            if (visitedObjects.containsKey(new ObjectId(reference.l3y(), reference.l3n()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records one object under usageKey and schedules its children. A Page reached from anything
     * other than the traversal root returns before being recorded, so a walk that starts at one
     * page never runs on into another page's objects.
     */
    public void visitObject(UsageKey usageKey, com.belvovio.parser.internal.c.a.p.internal.l7v.l0t object,
            com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<ObjectId, Integer> visitedObjects, boolean firstVersion,
            l0u<com.belvovio.parser.internal.c.a.p.internal.l7v.l0t> unprocessedObjects) {
        boolean page = false;
        // Objects that cannot be loaded are skipped.
        try {
            // Loading the reference first means that an object which throws while loading is
            // logged and skipped along with everything below it.
            if (object.l5h() != null) {
                l0if reference = object.l5h();
                reference.l6if().lI(reference.l3y(), reference.l3n());
            }
        } catch (RuntimeException e) {
            logger.log(Level.INFO, "Exception occur", e);
            return;
        }
        if (object.l5v() != null && object.l5v().lt("Type")) {
            lv typeName = object.l5v().lj("Type").l5t();
            if (typeName != null && "Page".equals(typeName.lf())) {
                page = true;
                if (!firstVersion) {
                    return;
                }
            }
        }
        // A page passed in as a direct dictionary has no reference of its own, so its identity
        // comes from l3f().
        if (object.l5h() != null || page) {
            l0if reference = object.l5h();
            if (reference == null && page) {
                reference = object.l3f();
            }
            ObjectId objectId = new ObjectId(reference.l3y(), reference.l3n());
            if (visitedObjects.containsKey(objectId)) {
                return;
            }
            // Only objects the xref table resolves are indexed; an unresolved reference is still
            // marked visited, so it is not tried again.
            if (getObject(reference.l3y(), reference.l3n()) != null) {
                if (!outlineUsages.containsKey(usageKey)) {
                    outlineUsages.lI(usageKey, new l0t());
                }
                outlineUsages.lI(usageKey).addItem(objectId);
                if (!outlineReferences.containsKey(objectId)) {
                    outlineReferences.lI(objectId, new l0t());
                }
                ((l0t) getMappedValue(outlineReferences, objectId)).addItem(usageKey);
            }
            visitedObjects.set_Item(objectId, 1);
        }
        // Arrays and dictionaries are expanded. Direct items recurse with firstVersion false, and
        // indirect items are queued unless already visited. Visited state is checked when queuing
        // and again when dequeued, so an object queued twice is recorded once.
        if (object.l5p() != null) {
            lb array = object.l5p();
            int count = array.lv();
            for (int i = 0; i < count; i++) {
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t item = array.lI(i);
                if (item.l5h() == null) {
                    visitObject(usageKey, item, visitedObjects, false, unprocessedObjects);
                } else if (!isObjectPlaced(item, visitedObjects)) {
                    unprocessedObjects.lf(item);
                }
            }
        } else if (object.l5v() != null || object.l5if() != null) {
            lh dictionary = object.l5v();
            Iterator iterator = dictionary.l1h().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                // A page's Thumb is walked as a separate traversal under a type 2 key carrying
                // this page's index, so thumbnail objects are not counted as the page's own
                // objects.
                if (page && "Thumb".equals(key)) {
                    traverseObject(new UsageKey(2, usageKey.getPageIndex()), dictionary.lj(key));
                    continue;
                }
                // Skipping Parent keeps a page's walk from climbing back into the page tree and
                // reaching every other page.
                if (page && "Parent".equals(key)) {
                    continue;
                }
                com.belvovio.parser.internal.c.a.p.internal.l7v.l0t value = dictionary.lj(key);
                if (value.l5h() == null) {
                    visitObject(usageKey, value, visitedObjects, false, unprocessedObjects);
                    continue;
                }
                if (!isObjectPlaced(value, visitedObjects)) {
                    unprocessedObjects.lf(value);
                }
            }
        }
    }

    private static synchronized Object getMappedValue(com.belvovio.parser.internal.c.a.p.internal.l2y.lf<ObjectId, l0t<UsageKey>> references, ObjectId objectId) {
        return references.lI(objectId);
    }

    /**
     * Fills objectRemap from the xref entries flagged le() whose stream number resolves. Pages and
     * the catalog are excluded from the remap, so they keep their own numbers in the indexes.
     * Every qualifying entry's stream must be available: if it is not cached, it is loaded through
     * the number from xrefTable.lj and registered, and a missing stream object throws.
     */
    private void collectSharedIds() {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lu xRefSequence = xrefTable.lf();
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf pageObjectIds = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
        Iterator iterator = getPageObjects().iterator();
        while (iterator.hasNext()) {
            pageObjectIds.set_Item(((lh) iterator.next()).l3f().l3y(), 0);
        }
        if (getRootDictionary().l5h() != null) {
            pageObjectIds.set_Item(getRootDictionary().l5h().l3y(), 0);
        }
        Iterator entries = xRefSequence.iterator();
        while (entries.hasNext()) {
            com.belvovio.parser.internal.c.a.p.internal.l2u.lf reference = (com.belvovio.parser.internal.c.a.p.internal.l2u.lf) entries.next();
            if (reference.lb() != 0 && reference.le() && getObject(reference.lb(), 0) != null) {
                l0l stream = xrefTable.lI(reference.lb());
                if (stream == null) {
                    int streamId = xrefTable.lj(reference.lb());
                    l0if streamObject = xrefTable.lI(streamId, 0);
                    if (streamObject == null) {
                        throw new l2t("Can't find compressed object");
                    }
                    stream = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lI(streamObject);
                    xrefTable.lI(stream);
                }
                if (!pageObjectIds.containsKey(reference.lf())) {
                    objectRemap.set_Item(reference.lf(), reference.lb());
                }
                stream.lI(reference.lf());
            }
        }
    }

    /**
     * Depth-first walk of the page tree with a map of inherited attributes. At a Pages node, every
     * key other than Type, Parent, Kids and Count overrides the inherited value for its subtree,
     * and the previous value is restored afterwards, or the key removed if there was none. At a
     * Page node, each inherited key the page lacks is copied onto it before traversal. For
     * example, Resources on the root and MediaBox on a middle node both reach a page having
     * neither.
     */
    private void collectPageTree(lh node, Object[] ancestorsRef, int[] pageRef) {
        // The single-slot array shares the attribute map through the recursion; a null map is
        // rejected.
        if (ancestorsRef[0] == null) {
            throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.lk("keyAncestors");
        }
        String type = node.lj("Type").l5t().lf();
        if ("Pages".equals(type)) {
            l0t keysToRemove = new l0t<>();
            l0t previousValues = new l0t<>();
            com.belvovio.parser.internal.c.a.p.internal.l2y.lf ancestors = (com.belvovio.parser.internal.c.a.p.internal.l2y.lf) ancestorsRef[0];
            Iterator iterator = node.l1h().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!"Type".equals(key) && !"Parent".equals(key) && !"Kids".equals(key) && !"Count".equals(key)) {
                    keysToRemove.addItem(key);
                    previousValues.addItem(ancestors.containsKey(key) ? ancestors.lI(key) : null);
                    l0t values = new l0t<>();
                    values.addItem(node.lj(key));
                    ancestors.lI(key, values);
                }
            }
            lb kids = node.lj("Kids").l5p();
            int count = kids.lv();
            for (int i = 0; i < count; i++) {
                collectPageTree(kids.lI(i).l5v(), ancestorsRef, pageRef);
            }
            for (int i = 0; i < keysToRemove.size(); i++) {
                String key = (String) keysToRemove.get_Item(i);
                l0t previous = (l0t) previousValues.get_Item(i);
                if (previous == null) {
                    ancestors.removeItemByKey(key);
                } else {
                    ancestors.lI(key, previous);
                }
            }
            if (keysToRemove.size() > 0) {
                keysToRemove.clear();
            }
        } else {
            // Any node type other than Pages or Page stops the write, unlike gatherPages, which
            // ignores such nodes.
            if (!"Page".equals(type)) {
                throw new l6n("Invalid Type in page tree");
            }
            Iterator iterator = ((com.belvovio.parser.internal.c.a.p.internal.l2y.lf) ancestorsRef[0]).getKeys().iterator();
            while (iterator.hasNext()) {
                String ancestorKey = (String) iterator.next();
                if (!node.lt(ancestorKey)) {
                    l0t ancestorValues = (l0t) ((com.belvovio.parser.internal.c.a.p.internal.l2y.lf) ancestorsRef[0]).lI(ancestorKey);
                    node.lf(ancestorKey, (com.belvovio.parser.internal.c.a.p.internal.l7v.l0t) ancestorValues.get_Item(ancestorValues.size() - 1));
                }
            }
            // Each page gets a type 1 key with its position in tree order, and pageRef then
            // advances for the next page.
            traverseObject(new UsageKey(1, pageRef[0]), node);
            pageRef[0]++;
        }
    }

    // Packs the lowest length bits of n, most significant first, into whole bytes.
    private void writeBits(long n, int length) {
        // Example with an empty buffer: writeBits(5, 3) stores 101 and leaves bitCount at 3. A
        // following writeBits(0x1F, 5) then takes min(5, 8 - 3) = 5 bits, giving 10111111, which
        // is emitted as one byte before the buffer resets.
        while (length > 0) {
            int writeLen = l13p.lt(length, 8 - bitCount);
            // Parsed as (n >> (length - writeLen)) & ((1 << writeLen) - 1): the next writeLen bits
            // below those already taken.
            long bits = n >> length - writeLen & (1 << writeLen) - 1;
            bitBuffer <<= writeLen;
            bitBuffer |= bits;
            bitCount += writeLen;
            length -= writeLen;
            if (bitCount == 8) {
                // With no current writer the byte is dropped, but the buffer is still reset.
                if (currentOutput != null) {
                    currentOutput.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(Long.valueOf(bitBuffer), 11));
                }
                bitBuffer = 0L;
                bitCount = 0;
            }
        }
    }

    /**
     * Pads a partial byte with zero bits on the right, so three pending bits 101 become 10100000
     * and the next table starts on a byte boundary.
     */
    private void flushBits() {
        if (bitCount > 0) {
            bitBuffer <<= 8 - bitCount;
            currentOutput.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(Long.valueOf(bitBuffer), 11));
            bitCount = 0;
            bitBuffer = 0L;
        }
    }

    private void writeBitValue(long n, int length) {
        writeBits(n, length);
    }

    /**
     * Writes the page offset hint table. A fixed header of 32-bit and 16-bit fields comes first,
     * then one column at a time across all pages, each item at the bit width chosen in
     * computeHintPages. Row values were already reduced by the minimums, so a width of 0 writes
     * nothing for that column.
     */
    private void writePageHintStream() {
        HintStreamParams params = hintStreamParams;
        writeBitValue((long) params.getMinObjectCount(), 32);
        writeBitValue(params.getFirstPageOffset(), 32);
        writeBitValue((long) params.getObjectCountBits(), 16);
        writeBitValue((long) params.getMinPageLength(), 32);
        writeBitValue((long) params.getPageLengthBits(), 16);
        writeBitValue((long) params.getMinContentOffset(), 32);
        writeBitValue((long) params.getContentOffsetBits(), 16);
        writeBitValue((long) params.getMinContentLength(), 32);
        writeBitValue((long) params.getContentLengthBits(), 16);
        writeBitValue((long) params.getSharedCountBits(), 16);
        writeBitValue((long) params.getSharedIdBits(), 16);
        writeBitValue((long) params.getNumeratorBits(), 16);
        writeBitValue((long) params.getDenominator(), 16);
        // The page count comes from the page list, so computeHintPages must already have added one
        // entry per page, or get_Item fails.
        int pageCount = getPageObjects().size();
        l0t entries = params.pageEntries;
        for (int i = 0; i < pageCount; i++) {
            writeBitValue((long) params.pageEntries.get_Item(i).getObjectCount(), params.getObjectCountBits());
        }
        for (int i = 0; i < pageCount; i++) {
            writeBitValue((long) params.pageEntries.get_Item(i).getContentLength(), params.getPageLengthBits());
        }
        for (int i = 0; i < pageCount; i++) {
            writeBitValue((long) params.pageEntries.get_Item(i).getContentCount(), params.getSharedCountBits());
        }
        // Each page contributes contentCount shared ids and then, in a separate column,
        // contentCount flags; computeHintPages appends exactly that many of each.
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < ((PageHintEntry) entries.get_Item(i)).getContentCount(); j++) {
                writeBitValue((long) ((Integer) ((PageHintEntry) entries.get_Item(i)).getSharedIds().get_Item(j)).intValue(), params.getSharedIdBits());
            }
        }
        for (int i = 0; i < pageCount; i++) {
            for (int j = 0; j < ((PageHintEntry) entries.get_Item(i)).getContentCount(); j++) {
                writeBitValue((long) ((Integer) ((PageHintEntry) entries.get_Item(i)).getSharedFlags().get_Item(j)).intValue(), params.getNumeratorBits());
            }
        }
        for (int i = 0; i < pageCount; i++) {
            writeBitValue((long) params.pageEntries.get_Item(i).getSharedCount(), params.getContentOffsetBits());
        }
        for (int i = 0; i < pageCount; i++) {
            writeBitValue((long) params.pageEntries.get_Item(i).getPageLength(), params.getContentLengthBits());
        }
    }

    /**
     * Writes the shared object hint table: header fields, then per-object columns for the size, a
     * one-bit value and a further field. The row count is getObjectBits, which computeSharedHints
     * sets to the number of objects in pageGroup, and sizes use the bit width stored in maxLength.
     */
    private void writeSharedHintStream() {
        SharedHintTable table = sharedHintTable;
        writeBitValue((long) table.getSharedCount(), 32);
        writeBitValue(table.getOffset(), 32);
        writeBitValue((long) table.getIdentifierBits(), 32);
        writeBitValue((long) table.getObjectBits(), 32);
        writeBitValue((long) table.getLengthBits(), 16);
        writeBitValue((long) table.getMinLength(), 32);
        writeBitValue((long) table.getMaxLength(), 16);
        int count = table.getObjectBits();
        for (int i = 0; i < count; i++) {
            writeBitValue((long) table.entries.get_Item(i).getSize(), table.getMaxLength());
        }
        for (int i = 0; i < count; i++) {
            writeBitValue((long) table.entries.get_Item(i).getLastObject(), 1);
        }
        for (int i = 0; i < count; i++) {
            writeBitValue((long) table.entries.get_Item(i).getFirstObject(), table.getLengthBits());
        }
    }

    /**
     * Writes four 32-bit fields; it is used for the outline header that follows the shared table.
     */
    private void writeHintHeader(ObjectHint header) {
        writeBitValue((long) header.getObjectNumber(), 32);
        writeBitValue(header.getOffset(), 32);
        writeBitValue((long) header.getLength(), 32);
        writeBitValue((long) header.getPageCount(), 32);
    }

    /**
     * Computes all hint tables and writes them to outputStream. Each table ends with flushBits, so
     * the next one starts on a byte boundary, and its offset is read after the flush. The first
     * out value is where the shared table begins; the second is where the outline header begins,
     * or 0 when there is none.
     */
    private void writeHintData(l1j outputStream, long[] hintOffset, long[] sharedHintOffset) {
        computeHintPages();
        computeSharedHints();
        computeSharedHintTable();
        createWriter(outputStream);
        writePageHintStream();
        flushBits();
        hintOffset[0] = getPosition();
        writeSharedHintStream();
        flushBits();
        sharedHintOffset[0] = 0L;
        if (sharedHintInfo.getLength() > 0) {
            sharedHintOffset[0] = getPosition();
            writeHintHeader(sharedHintInfo);
        }
    }

    /**
     * Collects pages in page-tree order on first use and caches them; a tree with no pages is
     * walked again on every call.
     */
    private l0t<lh> getPageObjects() {
        if (pageObjects.size() == 0) {
            Object[] arguments = {pageObjects};
            gatherPages(trailer.lj("Root").l5v().lj("Pages").l5v(), arguments);
            pageObjects = (l0t) arguments[0];
        }
        return pageObjects;
    }

    private static void gatherPages(lh node, Object[] arguments) {
        String type = node.lj("Type").l5t().lf();
        if ("Pages".equals(type)) {
            lb kids = node.lj("Kids").l5p();
            int count = kids.lv();
            for (int i = 0; i < count; i++) {
                gatherPages(kids.lI(i).l5v(), arguments);
            }
        } else if ("Page".equals(type)) {
            ((l0t) arguments[0]).addItem(node);
        }
    }

    /**
     * Adds the lengths stored in offsets for count consecutive numbers starting at baseObject; for
     * example, base 7 and count 3 sums the lengths of objects 7, 8 and 9. Every number in that
     * range must have been written already.
     */
    private int sumObjectSizes(int baseObject, int count) {
        int first = baseObject;
        int total = 0;
        for (int i = 0; i < count; i++) {
            total = (int) (total + offsets.get_Item(first + i).longValue());
        }
        return total;
    }

    /**
     * Bits needed to hold length: 0 for 0, 1 for 1, 3 for 5 (binary 101), and 4 for 8. The input
     * must be non-negative; callers pass a maximum minus a minimum, or a count.
     */
    private static int bitsRequired(int length) {
        return length == 0 ? 0 : 1 + bitsRequired(length >> 1);
    }

    /**
     * Fills one PageHintEntry per page: its object count, the byte length summed from the page's
     * own number, and its shared count. The minimums become the header values, each row is stored
     * as an offset from them, and the widths come from bitsRequired of the spread. For example,
     * pages with 4, 2 and 3 objects give minimum 2, width bitsRequired(2) = 2, and stored counts
     * 2, 0 and 1.
     */
    public void computeHintPages() {
        l0t pages = getPageObjects();
        int pageCount = pages.size();
        l0t pageHints = pageSequence.getPageHints();
        int minObjects = ((PageHintInfo) pageHints.get_Item(0)).getObjectCount();
        int maxObjects = minObjects;
        int minLength = sumObjectSizes(((lh) pages.get_Item(0)).l3f().l3y(), minObjects);
        int maxLength = minLength;
        // This local shadows the field of the same name; the field is not touched here.
        int maxSharedCount = ((PageHintInfo) pageHints.get_Item(0)).getSharedCount();
        HintStreamParams params = hintStreamParams;
        l0t entries = params.pageEntries;
        for (int i = 0; i < pageCount; i++) {
            entries.addItem(new PageHintEntry());
        }
        for (int i = 0; i < pageCount; i++) {
            int objects = ((PageHintInfo) pageHints.get_Item(i)).getObjectCount();
            // Summing consecutive numbers from the page object requires each page's objects to
            // carry consecutive new numbers starting at the page itself.
            int length = sumObjectSizes(((lh) pages.get_Item(i)).l3f().l3y(), objects);
            int sharedCount = ((PageHintInfo) pageHints.get_Item(i)).getSharedCount();
            minObjects = Math.min(minObjects, objects);
            maxObjects = Math.max(maxObjects, objects);
            minLength = Math.min(minLength, length);
            maxLength = Math.max(maxLength, length);
            maxSharedCount = Math.max(maxSharedCount, sharedCount);
            ((PageHintEntry) entries.get_Item(i)).setObjectCount(objects);
            ((PageHintEntry) entries.get_Item(i)).setContentLength(length);
            ((PageHintEntry) entries.get_Item(i)).setContentCount(sharedCount);
        }
        params.setMinObjectCount(minObjects);
        int objectNumber = ((lh) pages.get_Item(0)).l3f().l3y();
        // Offset of the first page object as recorded in the xref entries of the pass just
        // written.
        params.setFirstPageOffset(xrefEntries.lI(Integer.valueOf(objectNumber)).getOffset());
        params.setObjectCountBits(bitsRequired(maxObjects - minObjects));
        params.setMinPageLength(minLength);
        params.setPageLengthBits(bitsRequired(maxLength - minLength));
        params.setSharedCountBits(bitsRequired(maxSharedCount));
        params.setSharedIdBits(bitsRequired(pageGroup.getObjectCount()));
        // The denominator is fixed at 4, and every shared flag appended below is 0.
        params.setDenominator(4);
        params.setContentLengthBits(params.getPageLengthBits());
        params.setMinContentLength(params.getMinPageLength());
        for (int i = 0; i < pageCount; i++) {
            ((PageHintEntry) entries.get_Item(i)).setObjectCount(((PageHintEntry) entries.get_Item(i)).getObjectCount() - minObjects);
            ((PageHintEntry) entries.get_Item(i)).setContentLength(((PageHintEntry) entries.get_Item(i)).getContentLength() - minLength);
            ((PageHintEntry) entries.get_Item(i)).setPageLength(((PageHintEntry) entries.get_Item(i)).getContentLength());
            for (int j = 0; j < ((PageHintInfo) pageHints.get_Item(i)).getSharedCount(); j++) {
                ((PageHintEntry) entries.get_Item(i)).getSharedIds().addItem(((PageHintInfo) pageHints.get_Item(i)).getSharedIds().get_Item(j));
                ((PageHintEntry) entries.get_Item(i)).getSharedFlags().addItem(0);
            }
        }
    }

    /**
     * Adds one SharedHintEntry per pageGroup object, sized by the length of that object under its
     * new number, then subtracts the minimum so the widths stay small. For example, lengths 120,
     * 95 and 300 give minimum 95, a spread of 205 and width bitsRequired(205) = 8, with stored
     * sizes 25, 0 and 205.
     */
    public void computeSharedHints() {
        PageGroup group = this.pageGroup;
        l0t groupObjects = group.getObjects();
        SharedHintTable table = sharedHintTable;
        l0t entries = table.entries;
        int minLength = sumObjectSizes(objectNumbers.get_Item(Integer.valueOf(((ObjectReference) groupObjects.get_Item(0)).getObjectNumber())).intValue(), 1);
        int maxLength = minLength;
        for (int i = 0; i < group.getObjectCount(); i++) {
            entries.addItem(new SharedHintEntry());
        }
        for (int i = 0; i < group.getObjectCount(); i++) {
            int length = sumObjectSizes(objectNumbers.get_Item(Integer.valueOf(((ObjectReference) groupObjects.get_Item(i)).getObjectNumber())).intValue(), 1);
            minLength = l13p.lt(minLength, length);
            maxLength = l13p.lf(maxLength, length);
            ((SharedHintEntry) entries.get_Item(i)).setSize(length);
        }
        // ObjectBits receives the total group size and IdentifierBits the first-page part size.
        // They differ only when multi-page objects exist, and then the first of those objects' new
        // number and offset are recorded.
        table.setObjectBits(group.getObjectCount());
        table.setIdentifierBits(group.getSharedCount());
        if (table.getObjectBits() > table.getIdentifierBits()) {
            table.setSharedCount(objectNumbers.get_Item(Integer.valueOf(group.getFirstPageSize())).intValue());
            table.setOffset(xrefEntries.lI(Integer.valueOf(table.getSharedCount())).getOffset());
        }
        table.setMinLength(minLength);
        table.setMaxLength(bitsRequired(maxLength - minLength));
        for (int i = 0; i < group.getObjectCount(); i++) {
            ((SharedHintEntry) entries.get_Item(i)).setSize(((SharedHintEntry) entries.get_Item(i)).getSize() - minLength);
        }
    }

    /**
     * When outline objects were queued, copies outlineHint into sharedHintInfo: the outline root's
     * new number, its offset, the object count, and the summed length of that many consecutively
     * numbered objects stored as pageCount.
     */
    public void computeSharedHintTable() {
        ObjectHint table = outlineHint;
        if (table.getLength() == 0) {
            return;
        }
        ObjectHint header = sharedHintInfo;
        header.setObjectNumber(objectNumbers.get_Item(Integer.valueOf(table.getObjectNumber())).intValue());
        header.setOffset(xrefEntries.lI(Integer.valueOf(header.getObjectNumber())).getOffset());
        header.setLength(table.getLength());
        header.setPageCount(sumObjectSizes(objectNumbers.get_Item(Integer.valueOf(table.getObjectNumber())).intValue(), header.getLength()));
    }

    /**
     * Queues the outline root, or its object stream when it is compressed, followed by the other
     * outline objects, and counts them all in outlineHint. The root's id is removed from the list
     * first so it is not queued twice. Nothing happens when Outlines is absent, is not an indirect
     * reference, or l4h() holds.
     */
    public void collectOutlines(l0t<l0if> queue, Object[] objectsQueue) {
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t outline = getRootDictionary().lj("Outlines");
        if (outline != null && !outline.l4h() && outline.l5h() != null) {
            l0if pdfObj = outline.l5h();
            if (objectRemap.containsKey(pdfObj.l3y())) {
                pdfObj = getObject(objectRemap.get_Item(Integer.valueOf(pdfObj.l3y())).intValue(), 0);
            }
            ObjectId outlineObjectId = new ObjectId(pdfObj.l3y(), pdfObj.l3n());
            outlineHint.setObjectNumber(outlineObjectId.getObjectNumber());
            outlineHint.setLength(1);
            ((l0t) objectsQueue[0]).removeItem(outlineObjectId);
            queue.addItem(pdfObj);
            for (ObjectId objId : (Iterable<ObjectId>) (Iterable) objectsQueue[0]) {
                queue.addItem(getObject(objId));
                outlineHint.setLength(outlineHint.getLength() + 1);
            }
        }
    }

    l0if getObject(int objectNumber, int generation) {
        return xrefTable.lI(objectNumber, generation);
    }

    l0if getObject(ObjectId objectId) {
        return getObject(objectId.getObjectNumber(), objectId.getGeneration());
    }

    /**
     * Gives each indexed object one category from its usage keys, checked in priority order. The
     * categories are: the catalog itself, reached from Outlines, reached from initial catalog
     * entries or Encrypt, page 0 only, page 0 and elsewhere, one later page only, several pages,
     * one thumbnail only, several thumbnails, and remaining. It then fills the five parts, checks
     * that the totals match, builds pageGroup and records each later page's shared-object
     * positions.
     */
    public void orderObjects() {
        lh root = getRootDictionary();
        boolean displayOutlines = false;
        com.belvovio.parser.internal.c.a.p.internal.l7v.l0t pageMode = root.lj("PageMode");
        // Outline objects join the first-page part only when PageMode is UseOutlines and the
        // catalog has Outlines; otherwise they go to the trailing part.
        if (pageMode != null && pageMode.l4v() && "UseOutlines".equals(pageMode.l5t().lf()) && root.lt("Outlines")) {
            displayOutlines = true;
        }
        l0t pageRoots = new l0t<>();
        Iterator pages = getPageObjects().iterator();
        while (pages.hasNext()) {
            pageRoots.addItem(((lh) pages.next()).l3f());
        }
        // Catalog entries whose objects belong with the catalog in the leading part; the list is
        // sorted, but only membership is tested.
        l0t initialRootEntries = new l0t<>();
        initialRootEntries.addItem("ViewerPreferences");
        initialRootEntries.addItem("PageMode");
        initialRootEntries.addItem("Threads");
        initialRootEntries.addItem("OpenAction");
        initialRootEntries.addItem("AcroForm");
        initialRootEntries.sort();
        l0t catalogObjects = new l0t<>();
        l0t firstPageOnly = new l0t<>();
        l0t firstPageShared = new l0t<>();
        HashSet<ObjectId> singlePageObjects = new HashSet<>();
        l0t multiPageObjects = new l0t<>();
        l0t thumbObjects = new l0t<>();
        l0t sharedThumbObjects = new l0t<>();
        l0t remainingObjects = new l0t<>();
        l0t outlineObjects = new l0t<>();
        l0t rootObjects = new l0t<>();
        Iterator referenceKeys = outlineReferences.getKeys().iterator();
        while (referenceKeys.hasNext()) {
            ObjectId objectId = (ObjectId) referenceKeys.next();
            l0t objectUsages = outlineReferences.lI(objectId);
            boolean referenceInExcludedRoots = false;
            boolean referenceFromFirstPage = false;
            int otherPageCount = 0;
            int thumbCount = 0;
            int otherCount = 0;
            boolean referenceFromOutlinesTree = false;
            boolean referenceFromRoot = false;
            Iterator usages = objectUsages.iterator();
            while (usages.hasNext()) {
                UsageKey usage = (UsageKey) usages.next();
                // Each usage key bumps one counter or flag, and a type 0 key is rejected. For
                // example, an object reached from page 0 and from page 3 ends with
                // referenceFromFirstPage set and otherPageCount at 1.
                switch (usage.getType()) {
                    case 0:
                        throw new l6n("invalid user type");
                    case 1:
                        if (usage.getPageIndex() == 0) {
                            referenceFromFirstPage = true;
                            continue;
                        }
                        otherPageCount++;
                        continue;
                    case 2:
                        thumbCount++;
                        continue;
                    case 3:
                        if ("Encrypt".equals(usage.getName())) {
                            referenceInExcludedRoots = true;
                            continue;
                        }
                        otherCount++;
                        continue;
                    case 4:
                        if (initialRootEntries.containsItem(usage.getName())) {
                            referenceInExcludedRoots = true;
                            continue;
                        }
                        if ("Outlines".equals(usage.getName())) {
                            referenceFromOutlinesTree = true;
                            continue;
                        }
                        // A catalog-key use counts as another use, except when the object is the
                        // first page itself.
                        if (((l0if) pageRoots.get_Item(0)).l3y() != objectId.getObjectNumber()) {
                            otherCount++;
                        }
                        continue;
                    case 5:
                        referenceFromRoot = true;
                        continue;
                    default:
                        continue;
                }
            }
            // The checks run in this order, so each object lands in exactly one list; for example,
            // an object used by Outlines and by page 2 goes to the outline list.
            if (referenceFromRoot) {
                rootObjects.addItem(objectId);
                continue;
            }
            if (referenceFromOutlinesTree) {
                outlineObjects.addItem(objectId);
                continue;
            }
            if (referenceInExcludedRoots) {
                catalogObjects.addItem(objectId);
                continue;
            }
            if (referenceFromFirstPage && otherCount == 0 && otherPageCount == 0 && thumbCount == 0) {
                firstPageOnly.addItem(objectId);
                continue;
            }
            if (referenceFromFirstPage) {
                firstPageShared.addItem(objectId);
                continue;
            }
            // Exactly one later-page use and nothing else. A page-only object that is also reached
            // from a thumbnail fails this test and ends up in the thumbnail list.
            if (otherPageCount == 1 && otherCount == 0 && thumbCount == 0) {
                singlePageObjects.add(objectId);
                continue;
            }
            if (otherPageCount > 1) {
                multiPageObjects.addItem(objectId);
                continue;
            }
            if (thumbCount == 1 && otherCount == 0) {
                thumbObjects.addItem(objectId);
                continue;
            }
            if (thumbCount > 1) {
                sharedThumbObjects.addItem(objectId);
                continue;
            }
            remainingObjects.addItem(objectId);
        }
        int pageCount = pageRoots.size();
        pageHeader.setPageCount(pageCount);
        // The catalog, the first root-category object, opens the leading part; at least one such
        // object must exist.
        leadingObjects.addItem(getObject((ObjectId) rootObjects.get_Item(0)));
        l0t deferredObjects = new l0t<>();
        // Catalog-entry objects typed Encoding or Font go straight after the catalog, and the rest
        // follow in their original order.
        Iterator catalogIterator = catalogObjects.iterator();
        while (catalogIterator.hasNext()) {
            l0if leadingObject = getObject((ObjectId) catalogIterator.next());
            if (leadingObject.l5v() != null && leadingObject.l5v().lt("Type") && leadingObject.l5v().lf("Type").l5t() != null && ("Encoding"
                    .equals(leadingObject.l5v().lf("Type").l5t().toString())
                    || "Font".equals(leadingObject.l5v().lf("Type").l5t().toString()))) {
                leadingObjects.addItem(leadingObject);
                continue;
            }
            deferredObjects.addItem(leadingObject);
        }
        Iterator deferredIterator = deferredObjects.iterator();
        while (deferredIterator.hasNext()) {
            l0if leadingObject = (l0if) deferredIterator.next();
            leadingObjects.addItem(leadingObject);
        }
        // The first page must be used by page 0 alone, or linearization stops with an exception.
        ObjectId firstPageRootId = new ObjectId(((l0if) pageRoots.get_Item(0)).l3y(),
                ((l0if) pageRoots.get_Item(0)).l3n());
        if (!firstPageOnly.containsItem(firstPageRootId)) {
            throw new l6n("First page object is not in six part");
        }
        firstPageOnly.removeItem(firstPageRootId);
        pageHeader.setFirstPageObject(((l0if) pageRoots.get_Item(0)).l3y());
        ((l0t) firstPagePart).addItem(pageRoots.get_Item(0));
        Iterator firstPageIterator = firstPageOnly.iterator();
        while (firstPageIterator.hasNext()) {
            ObjectId objectId = (ObjectId) firstPageIterator.next();
            firstPagePart.addItem(getObject(objectId));
        }
        Iterator firstSharedIterator = firstPageShared.iterator();
        while (firstSharedIterator.hasNext()) {
            ObjectId objectId = (ObjectId) firstSharedIterator.next();
            firstPagePart.addItem(getObject(objectId));
        }
        if (displayOutlines) {
            Object[] parms = {outlineObjects};
            collectOutlines(firstPagePart, parms);
            outlineObjects = (l0t) parms[0];
        }
        // Page 0's object count is the whole first-page part, including shared objects and, when
        // outlines are shown at open, the outline objects.
        pageSequence.getPageHints().addItem(new PageHintInfo());
        ((PageHintInfo) pageSequence.getPageHints().get_Item(0)).setObjectCount(firstPagePart.size());
        // Each later page contributes its page object and then its own objects, in the order its
        // usage list holds them. Each object leaves the single-page set once placed, so none is
        // placed twice, and the page's count grows by one per object. A later page object missing
        // from the set throws.
        for (int pageIndex = 1; pageIndex < pageCount; pageIndex++) {
            ObjectId pageRootId = new ObjectId(((l0if) pageRoots.get_Item(pageIndex)).l3y(),
                    ((l0if) pageRoots.get_Item(pageIndex)).l3n());
            if (!singlePageObjects.contains(pageRootId)) {
                throw new l6n(l10l.lI(new Object[]{"Page object for page ", Integer.valueOf(pageIndex),
                        " is not in seven part"}));
            }
            singlePageObjects.remove(pageRootId);
            ((l0t) pagePart).addItem(pageRoots.get_Item(pageIndex));
            if (pageSequence.getPageHints().size() <= pageIndex) {
                pageSequence.getPageHints().addItem(new PageHintInfo());
            }
            ((PageHintInfo) pageSequence.getPageHints().get_Item(pageIndex)).setObjectCount(1);
            UsageKey pageKey = new UsageKey(1, pageIndex);
            Iterator pageObjectsIterator = outlineUsages.lI(pageKey).iterator();
            while (pageObjectsIterator.hasNext()) {
                ObjectId objectId = (ObjectId) pageObjectsIterator.next();
                if (singlePageObjects.contains(objectId)) {
                    singlePageObjects.remove(objectId);
                    pagePart.addItem(getObject(objectId));
                    ((PageHintInfo) pageSequence.getPageHints().get_Item(pageIndex)).setObjectCount(((PageHintInfo) pageSequence.getPageHints().get_Item(pageIndex)).getObjectCount() + 1);
                }
            }
        }
        // A page-only object not reached through its own page's usage list stops the write.
        if (singlePageObjects.size() > 0) {
            throw new l6n("Array is not empty after generation of seven part");
        }
        Iterator multiPageIterator = multiPageObjects.iterator();
        while (multiPageIterator.hasNext()) {
            ObjectId objectId = (ObjectId) multiPageIterator.next();
            otherPart.addItem(getObject(objectId));
        }
        // Remaining objects reached under the catalog's Pages key are placed first in the trailing
        // part.
        Iterator pagesTreeIterator = outlineUsages.lI(new UsageKey(4, "Pages")).iterator();
        while (pagesTreeIterator.hasNext()) {
            ObjectId objectId = (ObjectId) pagesTreeIterator.next();
            if (remainingObjects.containsItem(objectId)) {
                remainingObjects.removeItem(objectId);
                trailingPart.addItem(getObject(objectId));
            }
        }
        // Thumbnails go next, page by page: the Thumb object itself, mapped to its object stream
        // when compressed, then objects reached only from that page's thumbnail traversal.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            com.belvovio.parser.internal.c.a.p.internal.l7v.l0t thumbRef = ((l0if) pageRoots.get_Item(pageIndex))
                    .l5v().lj("Thumb");
            if (thumbRef != null && !thumbRef.l4h()) {
                l0if thumbObject = thumbRef.l5h();
                if (objectRemap.containsKey(thumbObject.l3y())) {
                    thumbObject = getObject(objectRemap.get_Item(Integer.valueOf(thumbObject.l3y())).intValue(), 0);
                }
                ObjectId thumbId = new ObjectId(thumbObject.l3y(), thumbObject.l3n());
                if (thumbObjects.contains(thumbId)) {
                    thumbObjects.removeItem(thumbId);
                    trailingPart.addItem(thumbObject);
                }
                Iterator thumbIterator = outlineUsages.lI(new UsageKey(2, pageIndex)).iterator();
                while (thumbIterator.hasNext()) {
                    ObjectId objectId = (ObjectId) thumbIterator.next();
                    if (thumbObjects.containsItem(objectId)) {
                        thumbObjects.removeItem(objectId);
                        trailingPart.addItem(getObject(objectId));
                    }
                }
            }
        }
        if (thumbObjects.size() > 0) {
            throw new l6n("Array is not empty after placing thumbnails");
        }
        Iterator sharedThumbIterator = sharedThumbObjects.iterator();
        while (sharedThumbIterator.hasNext()) {
            ObjectId objectId = (ObjectId) sharedThumbIterator.next();
            trailingPart.addItem(getObject(objectId));
        }
        if (!displayOutlines) {
            Object[] parms = {outlineObjects};
            collectOutlines(trailingPart, parms);
            l0t tempQueue = (l0t) parms[0];
        }
        Iterator remainingIterator = remainingObjects.iterator();
        while (remainingIterator.hasNext()) {
            ObjectId objectId = (ObjectId) remainingIterator.next();
            trailingPart.addItem(getObject(objectId));
        }
        // The five parts together must hold as many objects as the reference index has keys; a
        // mismatch throws.
        if (leadingObjects.size() + firstPagePart.size() + pagePart.size() + otherPart.size() + trailingPart.size() != outlineReferences.size()) {
            throw new l6n("Number of placed objects is not correct");
        }
        // Maps an original object number to its position in pageGroup. First-page objects take
        // positions from 0 upward, and multi-page objects continue after them.
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf groupIndexes = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
        pageGroup.setSharedCount(firstPagePart.size());
        pageGroup.setObjectCount(pageGroup.getSharedCount() + otherPart.size());
        l0t objectReferences = pageGroup.getObjects();
        Iterator firstPartIterator = firstPagePart.iterator();
        while (firstPartIterator.hasNext()) {
            int objectNumber = ((l0if) firstPartIterator.next()).l3y();
            groupIndexes.addItem(Integer.valueOf(objectNumber), Integer.valueOf(objectReferences.size()));
            objectReferences.addItem(new ObjectReference(objectNumber));
        }
        if (otherPart.size() > 0) {
            // Stores the number of the first multi-page object; computeSharedHints later maps it
            // to its new number and offset.
            pageGroup.setFirstPageSize(otherPart.get_Item(0).l3y());
            Iterator otherIterator = otherPart.iterator();
            while (otherIterator.hasNext()) {
                int objectNumber = ((l0if) otherIterator.next()).l3y();
                groupIndexes.addItem(Integer.valueOf(objectNumber), Integer.valueOf(objectReferences.size()));
                objectReferences.addItem(new ObjectReference(objectNumber));
            }
        }
        // For each page after the first, every object that has more than one usage key and sits in
        // the group adds its group position to that page's shared list. For example, a font at
        // position 5 used by pages 0 and 2 gives page 2 the shared id 5.
        for (int pageIndex = 1; pageIndex < pageCount; pageIndex++) {
            PageHintInfo pageHint = (PageHintInfo) pageSequence.getPageHints().get_Item(pageIndex);
            UsageKey pageKey = new UsageKey(1, pageIndex);
            Iterator pageObjectsIterator = outlineUsages.lI(pageKey).iterator();
            while (pageObjectsIterator.hasNext()) {
                ObjectId objectId = (ObjectId) pageObjectsIterator.next();
                if (outlineReferences.lI(objectId).size() > 1 && groupIndexes.containsKey(objectId.getObjectNumber())) {
                    int index = (Integer) groupIndexes.get_Item(objectId.getObjectNumber());
                    pageHint.setSharedCount(pageHint.getSharedCount() + 1);
                    pageHint.getSharedIds().addItem(index);
                }
            }
        }
    }

    private void assignObjectNumbers(l0t<l0if> queue) {
        Iterator iterator = queue.iterator();
        while (iterator.hasNext()) {
            assignObjectNumber((l0if) iterator.next());
        }
    }

    /**
     * Gives an object the next number from objectCount the first time its original number is seen,
     * and appends its reference to firstPageObjects, which fixes write order. An object held in an
     * object stream is not numbered itself; its stream is numbered instead. Repeats are ignored,
     * so a shared object keeps the number from the part that reached it first.
     */
    private void assignObjectNumber(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t object) {
        boolean page = false;
        if (object.l5v() != null && object.l5v().lt("Type")) {
            lv typeName = object.l5v().lj("Type").l5t();
            if (typeName != null && "Page".equals(typeName.lf())) {
                page = true;
            }
        }
        if (object.l5h() != null || page) {
            l0if reference;
            if (page) {
                reference = object.l3f();
            } else {
                reference = object.l5h();
            }
            int key = reference.l3y();
            if (!objectNumbers.containsKey(key)) {
                if (objectRemap.containsKey(key)) {
                    assignObjectNumber(getObject(objectRemap.get_Item(Integer.valueOf(key)).intValue(), 0));
                } else {
                    firstPageObjects.addItem(reference);
                    int objectNumber = getObjectCount();
                    setObjectCount(objectNumber + 1);
                    objectNumbers.set_Item(reference.l3y(), objectNumber);
                }
            }
        }
    }

    /**
     * When objectId is an object stream, consumes one number per listed member, in list order, and
     * records each in objectNumbers. Any other number does nothing.
     */
    private void placeSharedObjects(int objectId) {
        if (!sharedObjectMap.containsKey(objectId)) {
            return;
        }
        Iterator iterator = sharedObjectMap.lI(Integer.valueOf(objectId)).iterator();
        while (iterator.hasNext()) {
            int pairObjectId = (Integer) iterator.next();
            int objectNumber = getObjectCount();
            setObjectCount(objectNumber + 1);
            objectNumbers.set_Item(pairObjectId, objectNumber);
        }
    }

    /**
     * Writes the version line using the pattern 0.0, for example 1.4 or 1.7, then a second comment
     * line and a blank line.
     */
    private void writeHeader() {
        writeString(l10l.lI("%PDF-{0}\n%\u00e2\u00e3\u00cf\u00d3\n\n",
                new Object[]{l4l.lI(pdfVersion, "0.0", com.belvovio.parser.internal.c.a.p.internal.l67v.lh.lt())}));
    }

    /**
     * Records the current position as a type 1 entry for objectNumber; a number of 0 takes the
     * next free number instead.
     */
    private void addXrefEntry(int objectNumber) {
        if (objectNumber == 0) {
            int next = getObjectCount();
            setObjectCount(next + 1);
            objectNumber = next;
        }
        xrefEntries.lI(Integer.valueOf(objectNumber), new XrefEntry(1, getPosition(), 0));
    }

    /**
     * Ends an object with a newline and stores its length as the current position minus its xref
     * offset; for example, an object starting at 1200 and ending at 1457 records 257. The object
     * needs a type 1 entry, or getOffset throws.
     */
    private void finishObject(int objectNumber) {
        writeNewline();
        offsets.set_Item(objectNumber, getPosition() - xrefEntries.get_Item(objectNumber).getOffset());
    }

    private void writeNewline() {
        currentOutput.lI(newlineByte);
    }

    private void writeString(String value) {
        currentOutput.lI(value);
    }

    private void writeNumber(long value) {
        currentOutput.lI(l6j.lf(value));
    }

    /**
     * Copies the whole input from its start in 32 KB chunks until read returns zero or less.
     */
    private void writeStreamContents(l1j inputStream) {
        inputStream.seek(0L, 0);
        byte[] buffer = new byte[32768];
        while (true) {
            int bytesRead = inputStream.read(buffer, 0, buffer.length);
            if (bytesRead <= 0) {
                return;
            }
            currentOutput.lI(buffer, 0, bytesRead);
        }
    }

    private void writeBytes(byte[] data) {
        currentOutput.lI(data, 0, data.length);
    }

    private long getPosition() {
        return currentOutput.lt();
    }

    /**
     * Writes that many spaces; zero or negative amounts write nothing, so callers can pass a
     * target position minus the current one.
     */
    private void writePadding(long paddingAmount) {
        for (int i = 0; i < paddingAmount; i++) {
            writeString(" ");
        }
    }

    // Space reserved after an xref stream so that it can grow in the second pass.
    private long estimateXrefSize(long xrefSize) {
        // Example: a 100-byte xref stream gets 26 + 5 * 1 = 31 spare bytes, and a 20000-byte one
        // gets 26 + 5 * 2 = 36.
        return 26L + 5L * ((xrefSize + 16383L) / 16384L);
    }

    /**
     * Writes one object whose number is already final, and only when flags is -1. On the first
     * write the object is serialized and its byte range saved under its number. On a later write
     * the same bytes are copied back from the temporary stream, so pass two reproduces pass one
     * byte for byte.
     */
    private void writeObject(l0if object, int flags) {
        int originalNumber = object.l3y();
        if (flags == -1) {
            addXrefEntry(originalNumber);
            if (objectRanges.containsKey(originalNumber)) {
                // Already serialized in the first pass: copy the bytes from the temporary stream.
                ByteRange range = objectRanges.get_Item(originalNumber);
                // The range length is cast to int, so a single object is read into one array.
                byte[] bytes = new byte[(int) (range.getEnd() - range.getStart())];
                try {
                    tempStream.seek(range.getStart(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                tempStream.read(bytes, 0, bytes.length);
                writeBytes(bytes);
            } else {
                ByteRange range = new ByteRange();
                range.setStart(getPosition());
                l0l objectStream = xrefTable.lI(originalNumber);
                // When the object is a stream listed in sharedObjectMap, each member gets a type 2
                // entry holding this stream's number and its position; for example, members 8, 9
                // and 11 get indexes 0, 1 and 2. The loop stops at the first matching key.
                if (objectStream != null) {
                    Iterator iterator = sharedObjectMap.getKeys().iterator();
                    while (iterator.hasNext()) {
                        int key = (Integer) iterator.next();
                        if (objectNumbers.get_Item(Integer.valueOf(key)).intValue() == originalNumber) {
                            objectStream.lt();
                            Integer[] ids = objectStream.lf();
                            int index = 0;
                            for (Integer id : ids) {
                                int objectId = id;
                                xrefEntries.lI(Integer.valueOf(objectId), new XrefEntry(2, originalNumber, index));
                                index++;
                            }
                            break;
                        }
                    }
                }
                com.belvovio.parser.internal.c.a.p.internal.l10y.le.lI.serialize(currentOutput, object);
                range.setEnd(getPosition());
                objectRanges.lI(Integer.valueOf(originalNumber), range);
            }
            finishObject(originalNumber);
        }
    }

    /**
     * Bytes needed to hold value, with 0 needing none; for example, 255 needs 1, 256 needs 2 and
     * 70000 needs 3.
     */
    private static int countBytes(long value) {
        int result = 0;
        for (; value != 0L; value >>= 8) {
            result++;
        }
        return result;
    }

    /**
     * Writes the lowest length bytes, most significant first: 0x012345 with length 3 gives 01 23
     * 45, and with length 2 gives 23 45. length must not exceed 64.
     */
    private void writeBigEndian(long value, int length) {
        byte[] bytes = new byte[64];
        for (int i = 0; i < length; i++) {
            bytes[length - i - 1] = (byte) (int) (value & 0xffL);
            value >>= 8;
        }
        for (int i = 0; i < length; i++) {
            currentOutput.lI(bytes[i]);
        }
    }

    /**
     * Writes one trailer value. An indirect value becomes its number followed by 0 R, padded to 15
     * bytes so both passes take the same space whatever its digits; for example, 12 0 R gets 9
     * trailing spaces. A direct value is serialized as is. Before renumbering, the referenced
     * object is numbered too.
     */
    private void writeIndirectObject(com.belvovio.parser.internal.c.a.p.internal.l7v.l0t object) {
        if (!referencesMapped) {
            assignObjectNumber(object);
        }
        if (object.l5h() != null) {
            int number = object.l5h().l3y();
            long position = getPosition();
            writeNumber((long) number);
            writeString(" 0 R");
            writePadding(position + 15L - getPosition());
        } else {
            com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lt().serialize(currentOutput, object);
        }
    }

    private boolean containsName(String[] collection, String compareTo) {
        String[] names = collection;
        for (String element : names) {
            if (l10l.lb(element, compareTo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the trailer dictionary. Type 1 writes only Size and ID. Other types write ID and
     * every trailer key except those in skipEntries, giving Size the passed value and, for type 0,
     * a Prev entry padded to 11 bytes so its width is equal in both passes. inXrefStream leaves
     * out the trailer keyword because the caller is already inside the stream dictionary.
     */
    private void writeTrailer(int type, long size, long previous, boolean inXrefStream) {
        if (!inXrefStream) {
            writeString("trailer <<");
        }
        writeString("\n");
        if (type == 1) {
            writeString(" /Size ");
            writeNumber(size);
            writeString(l10l.lI("   /ID [<{0}><{1}>] \n", new Object[]{lj(lI()), lj(lf())}));
        } else {
            writeString(l10l.lI("   /ID [<{0}><{1}>] \n", new Object[]{lj(lI()), lj(lf())}));
            String[] skipEntries = {"Filter", "DecodeParms", "Type", "Length", "Index", "W", "Prev", "XRefStm", "ID"};
            // Adding Size when it is missing ensures the branch that writes Size and Prev always
            // runs.
            if (!trailer.lt("Size")) {
                trailer.lI("Size", new l1u(0.0));
            }
            Iterator iterator = trailer.l1h().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (containsName(skipEntries, key)) {
                    continue;
                }
                writeString("  ");
                writeString(" ");
                writeString(l10l.lI(new String[]{"/", key}));
                writeString(" ");
                if ("Size".equals(key)) {
                    writeNumber(size);
                    if (type == 0) {
                        writeString(" /Prev ");
                        long prevPos = getPosition();
                        writeNumber(previous);
                        writePadding(prevPos + 11L - getPosition());
                    }
                } else {
                    writeIndirectObject(trailer.lj(key));
                }
                writeString("\n");
            }
        }
        writeString(" ");
        writeString(">>");
    }

    /**
     * Builds the hint data in a memory buffer, then writes the hint stream object to outputStream
     * with the bytes from l7n.lb.lI(2) under FlateDecode. S gives the start of the shared table,
     * and O the outline header when there is one. The object's xref entry and length are recorded
     * at outputStream positions.
     */
    private void writeHintStream(int objectNumber, l1j outputStream) {
        l1j hintData = new l1j();
        createWriter(hintData);
        long sharedHintOffset = 0L;
        long outlineHintOffset = 0L;
        long[] p1 = {0L};
        long[] p2 = {0L};
        writeHintData(hintData, p1, p2);
        sharedHintOffset = p1[0];
        outlineHintOffset = p2[0];
        createWriter(outputStream);
        addXrefEntry(objectNumber);
        writeString(Integer.toString(objectNumber));
        writeString(" 0 obj\n");
        byte[] bytes = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2).lI(hintData.lt());
        long size = bytes.length;
        writeString("<</Filter /FlateDecode /S ");
        writeNumber(sharedHintOffset);
        if (outlineHintOffset != 0L) {
            writeString("/O ");
            writeNumber(outlineHintOffset);
        }
        writeString("/Length ");
        writeString(Long.toString(size));
        writeString(">>\nstream\n");
        writeBytes(bytes);
        writeString("\nendstream");
        finishObject(objectNumber);
        writeString("\nendobj\n");
        writeString("\n");
    }

    /**
     * Writes a classic xref section with real offsets, no Prev and no hint shift.
     */
    private long writeXrefTable(int type, int firstObjectId, int lastObjectId, int size) {
        return writeXrefSection(type, firstObjectId, lastObjectId, size, 0L, false, 0, 0L, 0);
    }

    /**
     * Writes a classic xref subsection covering firstObjectId to lastObjectId inclusive. In the
     * first pass every offset is written as 0 because positions are not final. In the second pass,
     * each offset at or after the hint stream's position is raised by hintLength, since the hint
     * stream exists only in that pass. Returns the position right after the subsection's count.
     */
    private long writeXrefSection(int type, int firstObjectId, int lastObjectId, long size, long previous,
            boolean firstPass, int hintObjectNumber, long hintOffset, int hintLength) {
        writeString("xref\n");
        writeNumber((long) firstObjectId);
        writeString(" ");
        writeNumber((long) (lastObjectId - firstObjectId + 1));
        long xrefPosition = getPosition();
        writeString("\n");
        for (int i = firstObjectId; i <= lastObjectId; i++) {
            if (i == 0) {
                // Entry 0 is always written as the head of the free list.
                writeString("0000000000 65535 f \n");
            } else {
                long objectLocation = 0L;
                if (!firstPass) {
                    XrefEntry entry = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(xrefEntries.lI(Integer.valueOf(i)),
                            XrefEntry.class);
                    if (entry != null) {
                        objectLocation = entry.getOffset();
                        if (hintObjectNumber != 0 && i != hintObjectNumber && objectLocation >= hintOffset) {
                            objectLocation += (long) hintLength;
                        }
                    }
                }
                // Offsets are formatted with a ten-digit zero pattern, so every row has the same
                // length.
                writeString(l6j.lI(objectLocation, "0000000000"));
                writeString(" 00000 n \n");
            }
        }
        writeTrailer(type, size, previous, false);
        return xrefPosition;
    }

    /**
     * Writes an xref stream object covering firstObjectId to lastObjectId. Each row is a 1-byte
     * type, an offsetWidth-byte field and an indexWidth-byte field. Free rows are zeros, type 1
     * rows carry the offset shifted past the hint stream as in the classic table, and type 2 rows
     * the stream number and index. Rows are compressed only in the second pass. Returns one byte
     * before the object's start.
     */
    private long writeXrefStream(int objectNumber, long maxObjectNumber, long maxOffset, int trailerType, int firstObjectId,
            int lastObjectId, long size, long previous, long hintObjectNumber, long hintOffset, long hintLength,
            boolean firstPass) {
        long xrefPosition = getPosition() - 1L;
        // The width fits both the largest offset including the hint stream and the largest object
        // number; for example, an offset of 70000 needs 3 bytes and number 300 needs 2, giving 3.
        int offsetWidth = Math.max(countBytes(maxOffset + hintLength), countBytes(maxObjectNumber));
        // The index column is wide enough for the largest index inside an object stream, and at
        // least one byte wide.
        int indexWidth = Math.max(1, countBytes((long) maxSharedCount));
        // Registered before the rows are built, so the stream's own row is type 1 rather than
        // free.
        xrefEntries.lI(Integer.valueOf(objectNumber), new XrefEntry(1, getPosition(), 0));
        l1j xrefData = new l1j();
        createWriter(xrefData);
        for (int i = firstObjectId; i <= lastObjectId; i++) {
            XrefEntry entry;
            if (xrefEntries.containsKey(i)) {
                entry = xrefEntries.get_Item(i);
            } else {
                entry = new XrefEntry();
            }
            switch (entry.getType()) {
                case 0:
                    writeBigEndian(0L, 1);
                    writeBigEndian(0L, offsetWidth);
                    writeBigEndian(0L, indexWidth);
                    break;
                case 1:
                    {
                        long objectLocation = entry.getOffset();
                        if (hintObjectNumber != 0L && i != hintObjectNumber && objectLocation >= hintOffset) {
                            objectLocation += hintLength;
                        }
                        writeBigEndian(1L, 1);
                        writeBigEndian(objectLocation, offsetWidth);
                        writeBigEndian(0L, indexWidth);
                        break;
                    }
                case 2:
                    writeBigEndian(2L, 1);
                    writeBigEndian(entry.getStreamNumber(), offsetWidth);
                    writeBigEndian(entry.getIndex(), indexWidth);
                    break;
                default:
                    break;
            }
        }
        // Writing resumes on the pass's main writer for the object itself.
        restoreWriter();
        boolean flateDecode = false;
        byte[] bytes;
        if (!firstPass) {
            bytes = com.belvovio.parser.internal.c.a.p.internal.l7n.lb.lI(2).lI(xrefData.lt());
            flateDecode = true;
        } else {
            bytes = xrefData.lt();
        }
        xrefData.close();
        addXrefEntry(objectNumber);
        writeString(Integer.toString(objectNumber));
        writeString(" 0 obj\n");
        writeString("<<");
        writeString(" /Type /XRef");
        if (flateDecode) {
            writeString(" /Filter /FlateDecode");
        }
        writeString(l10l.lI(new Object[]{" /Length ", Integer.valueOf(bytes.length)}));
        writeString(l10l.lI(new Object[]{" /W [ 1 ", Integer.valueOf(offsetWidth), " ", Integer.valueOf(indexWidth), " ]"}));
        // Index is needed only when the rows do not span 0 to size minus 1; for example, rows 40
        // to 52 with size 53 give Index [ 40 13 ].
        if (firstObjectId != 0 || lastObjectId != size - 1L) {
            writeString(l10l.lI(new Object[]{" /Index [ ", Integer.valueOf(firstObjectId), " ", Integer.valueOf(lastObjectId - firstObjectId + 1), " ]"}));
        }
        writeTrailer(trailerType, size, previous, true);
        writeString("\nstream\n");
        writeBytes(bytes);
        writeString("\nendstream");
        finishObject(objectNumber);
        writeString("\nendobj\n");
        return xrefPosition;
    }

    /**
     * Groups objectRemap by stream to build sharedObjectMap and tracks the largest member index;
     * for example, a stream with 5 members raises maxSharedCount to at least 4. The linearized
     * write then runs, with compressOnly ruling out xref streams.
     */
    private void prepareObjects(com.belvovio.parser.internal.c.a.p.internal.l10n.lt writer, boolean compressOnly) {
        Iterator iterator = objectRemap.getKeys().iterator();
        while (iterator.hasNext()) {
            int originalId = (Integer) iterator.next();
            int streamId = objectRemap.get_Item(originalId).intValue();
            if (!sharedObjectMap.containsKey(streamId)) {
                sharedObjectMap.lI(Integer.valueOf(streamId), new l0t());
            }
            sharedObjectMap.lI(Integer.valueOf(streamId)).addItem(originalId);
            maxSharedCount = Math.max(maxSharedCount, sharedObjectMap.lI(Integer.valueOf(streamId)).size() - 1);
        }
        writeLinearized(writer, compressOnly);
    }

    private boolean isEncrypted() {
        return trailer.lt("Encrypt");
    }

    // The file is written twice: the first pass measures offsets, the second writes the final layout.
    private void writeLinearized(com.belvovio.parser.internal.c.a.p.internal.l10n.lt writer, boolean compressOnly) {
        String temporary = null;
        // The usage indexes and parts must exist before any numbering is reserved.
        buildObjectMaps();
        orderObjects();
        // Numbers 1 to N go to the later-page, multi-page and trailing parts, where N is their
        // total size. The main xref stream, if any, and the members of main-part object streams
        // take the numbers after N.
        setObjectCount(1 + (pagePart.size() + otherPart.size() + trailingPart.size()));
        int mainXrefStreamId = 0;
        // Xref streams are used unless compressOnly is set, and only when objects are compressed
        // or the version is above 1.4.
        boolean writeStreams = !compressOnly && (objectRemap.size() > 0 || pdfVersion > 1.4);
        if (writeStreams) {
            int next = getObjectCount();
            setObjectCount(next + 1);
            mainXrefStreamId = next;
        }
        Object[] mainSections = {pagePart, otherPart, trailingPart};
        for (int section = 0; section < 3; section++) {
            for (l0if currentObject : (Iterable<l0if>) (Iterable) mainSections[section]) {
                placeSharedObjects(currentObject.l3y());
            }
        }
        // mainSize is one past the last main number and becomes the main xref's Size.
        int mainLastObject = getObjectCount() - 1;
        int mainSize = getObjectCount();
        int firstPageFirstObject = getObjectCount();
        // The first-page section takes the numbers after the main ones: the linearization
        // dictionary, the first-page xref stream, the leading objects, one number for the hint
        // stream, the first-page part, and then the members of their object streams.
        int dictionaryId = getObjectCount();
        setObjectCount(dictionaryId + 1);
        int linearizationDictId = dictionaryId;
        int firstPageXrefStreamId = 0;
        if (writeStreams) {
            int next = getObjectCount();
            setObjectCount(next + 1);
            firstPageXrefStreamId = next;
        }
        int leadingStart = getObjectCount();
        setObjectCount(getObjectCount() + leadingObjects.size());
        int hintId = getObjectCount();
        setObjectCount(hintId + 1);
        int hintStreamId = hintId;
        int firstPageStart = getObjectCount();
        setObjectCount(getObjectCount() + firstPagePart.size());
        Object[] firstSections = {leadingObjects, firstPagePart};
        for (int section = 0; section < 2; section++) {
            for (l0if currentObject : (Iterable<l0if>) (Iterable) firstSections[section]) {
                placeSharedObjects(currentObject.l3y());
            }
        }
        int firstPageLastObject = getObjectCount() - 1;
        int firstPageSize = getObjectCount();
        // These original numbers mark where the hint stream is inserted and where the first page
        // ends once objects are written.
        int lastLeadingObject = leadingObjects.get_Item(leadingObjects.size() - 1).l3y();
        int lastFirstPageObject = firstPagePart.get_Item(firstPagePart.size() - 1).l3y();
        long mainXrefOffset = 0L;
        long fileLength = 0L;
        long firstPageEnd = 0L;
        long mainXrefStart = 0L;
        long mainXrefEnd = 0L;
        long firstXrefEnd = 0L;
        // Values measured in pass one and written in pass two; apart from firstPageEndEstimate,
        // all are 0 during pass one.
        long firstPageEndEstimate = 0L;
        // Numbers are assigned to the leading and first-page parts from their reserved starts,
        // then to the main parts from 1. Since assignObjectNumber appends to firstPageObjects,
        // this is also the order in which objects are written.
        setObjectCount(leadingStart);
        assignObjectNumbers(leadingObjects);
        setObjectCount(firstPageStart);
        assignObjectNumbers(firstPagePart);
        setObjectCount(1);
        assignObjectNumbers(pagePart);
        assignObjectNumbers(otherPart);
        assignObjectNumbers(trailingPart);
        // hintLength stays 0 through pass one and becomes the hint stream's byte length before
        // pass two.
        int hintLength = 0;
        l1j hintStream = new l1j();
        try {
            for (int pass = 1; pass <= 2; pass++) {
                if (pass == 1) {
                    // With a temp path option, pass one writes to a file named from l5j.lf() under
                    // that path, which the finally block deletes; otherwise it writes to an
                    // l10l.ld stream.
                    if (saveOptions != null && !l10l.lf(saveOptions.getTempPath())) {
                        temporary = l10l.lI(new Object[]{saveOptions.getTempPath(), "/", l5j.lf()});
                        tempStream = new l1t(temporary, 2, 3);
                    } else {
                        tempStream = new com.belvovio.parser.internal.c.a.p.internal.l10l.ld();
                    }
                    com.belvovio.parser.internal.c.a.p.internal.l10n.lt tempWriter = com.belvovio.parser.internal.c.a.p.internal.l7y.lf.lt(tempStream);
                    this.mainOutput = tempWriter;
                    currentOutput = tempWriter;
                    currentOutput.lI().lf(compress);
                } else {
                    this.mainOutput = writer;
                    currentOutput = writer;
                    // In pass two the setting that createWriter copies from compress is switched
                    // off on the final writer.
                    currentOutput.lI().lf(false);
                }
                writeHeader();
                lI(this.mainOutput);
                long dictionaryStart = getPosition();
                addXrefEntry(linearizationDictId);
                writeNumber((long) linearizationDictId);
                writeString(" 0 obj\n");
                writeString("<<");
                // The linearization dictionary gets its entries only in pass two, once the values
                // are known. L, E and T add hintLength because pass one had no hint stream; for
                // example, a pass-one length of 50000 with a 300-byte hint stream gives an L of
                // 50300.
                if (pass == 2) {
                    l0t pages = getPageObjects();
                    int firstPageObject = ((lh) pages.get_Item(0)).l3f().l3y();
                    int pageCount = pages.size();
                    writeString(" /Linearized 1 /L ");
                    writeString(l6j.lf(fileLength + hintLength));
                    writeString(" /H [ ");
                    writeNumber(xrefEntries.lI(Integer.valueOf(hintStreamId)).getOffset());
                    writeString(" ");
                    writeNumber((long) hintLength);
                    writeString(" ] /O ");
                    writeNumber((long) firstPageObject);
                    writeString(" /E ");
                    writeNumber(firstPageEnd + hintLength);
                    writeString(" /N ");
                    writeNumber((long) pageCount);
                    writeString(" /T ");
                    writeNumber(mainXrefOffset + hintLength);
                }
                writeString(" >>");
                writeString("\nendobj\n");
                writeString("\n");
                finishObject(linearizationDictId);
                // Padding the dictionary to 150 bytes from its start keeps the first-page xref at
                // the same offset in both passes, although pass one's dictionary is nearly empty.
                writePadding(dictionaryStart + 150 - getPosition());
                writeString("\n");
                long firstXrefStart = getPosition();
                long hintOffset = 0L;
                if (pass == 2) {
                    hintOffset = xrefEntries.lI(Integer.valueOf(hintStreamId)).getOffset();
                }
                if (writeStreams) {
                    if (pass == 1) {
                        // This placeholder gives countBytes a result of 4, so pass one's
                        // first-page rows use 4-byte offset fields.
                        firstPageEndEstimate = 33554432L;
                    }
                    long xrefStart = getPosition();
                    writeXrefStream(firstPageXrefStreamId, firstPageLastObject, firstPageEndEstimate, 0, firstPageFirstObject, firstPageLastObject, firstPageSize, hintLength + mainXrefStart, hintStreamId, hintOffset, hintLength, pass == 1);
                    long xrefEnd = getPosition();
                    // Pass one reserves estimateXrefSize spare bytes after the first-page xref
                    // stream and remembers where they end; pass two pads up to that same end, so
                    // the rewritten stream fits the reserved space.
                    if (pass == 1) {
                        writePadding(estimateXrefSize(xrefEnd - xrefStart));
                        firstXrefEnd = getPosition();
                    } else {
                        writePadding(firstXrefEnd - xrefEnd);
                    }
                    writeString("\n");
                } else {
                    // The classic first-page section links to the main xref through Prev, computed
                    // as the pass-one position plus hintLength.
                    writeXrefSection(0, firstPageFirstObject, firstPageLastObject, firstPageSize, hintLength + mainXrefStart, pass == 1, hintStreamId, hintOffset, hintLength);
                    writeString("\nstartxref\n0\n%%EOF\n");
                }
                // Pass one drops object streams that received no number of their own, removing
                // their members from objectRemap, and then renumbers objects in place to match
                // objectNumbers.
                if (pass == 1) {
                    l0t numberedIds = new l0t<>();
                    Iterator numberedIterator = firstPageObjects.iterator();
                    while (numberedIterator.hasNext()) {
                        numberedIds.addItem(((l0if) numberedIterator.next()).l3y());
                    }
                    l0t streamsToRemove = new l0t<>();
                    Iterator sharedKeys = sharedObjectMap.getKeys().iterator();
                    while (sharedKeys.hasNext()) {
                        int streamId = (Integer) sharedKeys.next();
                        if (!numberedIds.containsItem(streamId)) {
                            streamsToRemove.addItem(streamId);
                        }
                    }
                    Iterator removeIterator = streamsToRemove.iterator();
                    while (removeIterator.hasNext()) {
                        int streamId = (Integer) removeIterator.next();
                        Iterator compressedIterator = sharedObjectMap.lI(Integer.valueOf(streamId)).iterator();
                        while (compressedIterator.hasNext()) {
                            int objectId = (Integer) compressedIterator.next();
                            objectRemap.removeItemByKey(objectId);
                        }
                        sharedObjectMap.removeItemByKey(streamId);
                    }
                    l0t compressedObjects = new l0t<>();
                    Iterator remapKeys = objectRemap.getKeys().iterator();
                    while (remapKeys.hasNext()) {
                        compressedObjects.addItem(getObject(((Integer) remapKeys.next()).intValue(), 0));
                    }
                    // Renumber objects until every number matches its assigned one.
                    boolean finished = false;
                    // Each sweep asks xrefTable to renumber any object whose current number
                    // differs from its assigned one; the loop repeats until a whole sweep changes
                    // nothing.
                    while (!finished) {
                        finished = true;
                        for (int i = 0; i < numberedIds.size(); i++) {
                            int newNumber = (Integer) ((com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf) objectNumbers)
                                    .get_Item(numberedIds.get_Item(i));
                            if (newNumber != firstPageObjects.get_Item(i).l3y()) {
                                xrefTable.lI(firstPageObjects.get_Item(i), newNumber);
                                finished = false;
                            }
                        }
                        int index = 0;
                        Iterator keys = objectRemap.getKeys().iterator();
                        while (keys.hasNext()) {
                            int objectId = (Integer) keys.next();
                            int newNumber = objectNumbers.get_Item(objectId).intValue();
                            if (compressedObjects.get_Item(index) != null && newNumber
                                    != ((l0if) compressedObjects.get_Item(index))
                                    .l3y()) {
                                xrefTable.lI((l0if) compressedObjects.get_Item(index),
                                        newNumber);
                                finished = false;
                            }
                            index++;
                        }
                    }
                    // From here on, writeIndirectObject no longer assigns numbers.
                    referencesMapped = true;
                    // Each remaining stream is rebuilt: every member's entry is pointed at the
                    // stream's new number and its object added back to the stream, then
                    // xrefTable.lt() runs and the streams are registered again.
                    if (sharedObjectMap.size() > 0) {
                        l0t streams = new l0t<>();
                        Iterator streamKeys = sharedObjectMap.getKeys().iterator();
                        while (streamKeys.hasNext()) {
                            int streamId = (Integer) streamKeys.next();
                            int remappedStreamId = objectNumbers.get_Item(streamId).intValue();
                            l0l stream = xrefTable.lI(streamId);
                            streams.addItem(stream);
                            Iterator compressedIterator = sharedObjectMap.get_Item(streamId).iterator();
                            while (compressedIterator.hasNext()) {
                                int objectId = (Integer) compressedIterator.next();
                                com.belvovio.parser.internal.c.a.p.internal.l2u.lf compressedObjRef = xrefTable.lf(objectNumbers.get_Item(Integer.valueOf(objectId))
                                        .intValue(), 0);
                                if (compressedObjRef == null) {
                                    continue;
                                }
                                compressedObjRef.lb(remappedStreamId);
                                l0if value = getObject(objectNumbers.get_Item(Integer.valueOf(objectId))
                                        .intValue(), 0);
                                if (value != null) {
                                    stream.lI(value);
                                }
                            }
                        }
                        xrefTable.lt();
                        Iterator streamIterator = streams.iterator();
                        while (streamIterator.hasNext()) {
                            l0l stream = (l0l) streamIterator.next();
                            xrefTable.lI(stream);
                        }
                    }
                }
                // Objects are compared by the numbers they are written under, so the two
                // boundaries are translated to new numbers first.
                int lastLeadingNumber = objectNumbers.get_Item(lastLeadingObject).intValue();
                int lastFirstPageNumber = objectNumbers.get_Item(lastFirstPageObject).intValue();
                Iterator objects = firstPageObjects.iterator();
                while (objects.hasNext()) {
                    l0if currentObject = (l0if) objects.next();
                    writeObject(currentObject, -1);
                    int writtenNumber = currentObject.l3y();
                    // After the last leading object, pass one records where the hint stream will
                    // go and pass two copies the hint stream bytes there.
                    if (writtenNumber == lastLeadingNumber) {
                        if (pass == 1) {
                            xrefEntries.lI(Integer.valueOf(hintStreamId), new XrefEntry(1, getPosition(), 0));
                        } else {
                            writeStreamContents(hintStream);
                            hintStream.close();
                        }
                    }
                    // The end of the last first-page object, used for E and as the offset estimate
                    // for the first-page xref in pass two.
                    if (writtenNumber == lastFirstPageNumber) {
                        firstPageEndEstimate = firstPageEnd = getPosition();
                    }
                }
                if (padding != null) {
                    writeBytes(padding);
                }
                mainXrefStart = getPosition();
                if (writeStreams) {
                    long xrefStart = getPosition();
                    // The main xref covers 0 through mainLastObject with no Prev; its returned
                    // position plus hintLength becomes T.
                    mainXrefOffset = writeXrefStream(mainXrefStreamId, mainLastObject, mainXrefStart, 1, 0, mainLastObject, mainSize, 0L, 0L, 0L, 0L, pass == 1);
                    long xrefEnd = getPosition();
                    if (pass == 1) {
                        writePadding(estimateXrefSize(xrefEnd - xrefStart));
                        writeString("\n");
                        mainXrefEnd = getPosition();
                    } else {
                        // Pass two pads to pass one's end position moved by hintLength minus one
                        // byte before the closing newline.
                        writePadding(mainXrefEnd + hintLength - 1L - getPosition());
                        writeString("\n");
                    }
                } else {
                    mainXrefOffset = writeXrefTable(1, 0, mainLastObject, mainSize);
                }
                writeString("\nstartxref\n");
                // startxref gives the position of the first-page xref, not the main one.
                writeNumber(firstXrefStart);
                writeString("\n%%EOF\n");
                // A pass-one file shorter than 4096 bytes is padded with zeros up to 4096; for
                // example, 3000 bytes get 1096 zero bytes.
                if (pass == 1) {
                    fileLength = getPosition();
                    if (fileLength < 4096L) {
                        padding = new byte[(int) (4096L - fileLength)];
                        for (int i = 0; i < padding.length; i++) {
                            padding[i] = 0;
                        }
                        writeBytes(padding);
                        fileLength = getPosition();
                    }
                    // The hint stream is built from pass-one measurements and its length becomes
                    // hintLength. Its xref entry is then reset to the offset recorded after the
                    // last leading object, because writeHintStream registered it at a position in
                    // the buffer.
                    long hintStart = xrefEntries.lI(Integer.valueOf(hintStreamId)).getOffset();
                    createWriter(hintStream);
                    writeHintStream(hintStreamId, hintStream);
                    restoreWriter();
                    hintLength = (int) hintStream.getLength();
                    xrefEntries.lI(Integer.valueOf(hintStreamId), new XrefEntry(1, hintStart, 0));
                }
            }
        } finally {
            // Only a temp file is closed and deleted here.
            if (temporary != null) {
                tempStream.close();
                com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.l0if.lt(temporary);
            }
        }
    }

    private static final class LinearizationPart extends l4v {
        public static final int LIN_FIRST = 0;
        public static final int LIN_SECOND = 1;

        static {
            l4v.register(new l4v.lb(LinearizationPart.class, Integer.class) {
                {
                    lI("LinFirst", 0L);
                    lI("LinSecond", 1L);
                }
            });
        }
    }

    /**
     * One cross-reference row: type 0 is free, type 1 is in the file with a byte offset, and type
     * 2 is compressed, with the stream number kept in offset and the member index in index. The
     * three-argument constructor accepts only types 1 and 2, the no-argument one makes a free row,
     * and each accessor throws when called on the wrong type.
     */
    static class XrefEntry {
        private long offset;
        private int index;
        private int type;

        XrefEntry() {
            type = 0;
            offset = 0L;
            index = 0;
        }

        XrefEntry(int type, long offset, int index) {
            this.type = type;
            this.offset = offset;
            this.index = index;
            if (type >= 1 && type <= 2) {
                return;
            }
            throw new l6n("Invalid xref type");
        }

        int getType() {
            return type;
        }

        long getOffset() {
            if (type != 1) {
                throw new l6n("Invalid xref type");
            }
            return (int) offset;
        }

        int getStreamNumber() {
            if (type != 2) {
                throw new l6n("Invalid xref type");
            }
            return (int) offset;
        }

        int getIndex() {
            if (type != 2) {
                throw new l6n("Invalid xref type");
            }
            return index;
        }
    }

    /**
     * Identifies one way an object is reached: a type from UsageType, a page index for page and
     * thumbnail keys, and a name for trailer and catalog keys. equals and hashCode use all three
     * fields, so a type 4 key named Pages differs from a type 3 key with the same name.
     */
    static class UsageKey {
        private String name;
        private int type;
        private int pageIndex;

        public String getName() {
            return name;
        }

        public void setName(String value) {
            name = value;
        }

        public Integer getType() {
            return type;
        }

        public void setType(int value) {
            type = value;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int value) {
            pageIndex = value;
        }

        UsageKey() {}

        UsageKey(int type) {
            setType(type);
        }

        UsageKey(int type, int pageIndex) {
            setType(type);
            setPageIndex(pageIndex);
        }

        UsageKey(int type, String name) {
            setType(type);
            setName(name);
        }

        @Override
        public int hashCode() {
            // Example: type 1, page 2 and no name give ((1 * 397) ^ 2) * 397 ^ 0 = 399 * 397 =
            // 158403.
            return (getType().hashCode() * 397 ^ getPageIndex()) * 397 ^ (getName() != null ? getName().hashCode() : 0);
        }

        public boolean isSameKey(UsageKey other) {
            if (other == null) {
                return false;
            }
            return l8t.lI(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(other.getType()),
                    com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getType())) && other.getPageIndex() == getPageIndex()
                    && l8t.lI(other.getName(), getName());
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof UsageKey)) {
                return false;
            }
            return isSameKey((UsageKey) obj);
        }

        /**
         * Type codes for UsageKey: 1 page objects, 2 thumbnails, 3 trailer keys, 4 catalog keys
         * and 5 the catalog itself; orderObjects rejects 0.
         */
        static final class UsageType extends l4v {
            public static final int BAD = 0;
            public static final int PAGE = 1;
            public static final int THUMB = 2;
            public static final int TRAILER_KEY = 3;
            public static final int ROOT_KEY = 4;
            public static final int ROOT = 5;

            static {
                l4v.register(new l4v.lb(UsageKey.UsageType.class, Integer.class) {
                    {
                        lI("OuBad", 0L);
                        lI("OuPage", 1L);
                        lI("OuThumb", 2L);
                        lI("OuTrailerKey", 3L);
                        lI("OuRootKey", 4L);
                        lI("OuRoot", 5L);
                    }
                });
            }

            private UsageType() {}
        }
    }

    /**
     * Value key of object number and generation, used in the usage indexes and visited maps.
     * equals first compares the type l8t.lI gives for obj with ObjectId, and hashCode is number *
     * 397 ^ generation, so (12, 0) hashes to 4764.
     */
    static class ObjectId {
        private int generation;
        private int objectNumber;

        int getGeneration() {
            return generation;
        }

        void setGeneration(int value) {
            generation = value;
        }

        int getObjectNumber() {
            return objectNumber;
        }

        void setObjectNumber(int value) {
            objectNumber = value;
        }

        ObjectId() {}

        ObjectId(int objectNumber, int generation) {
            setObjectNumber(objectNumber);
            setGeneration(generation);
        }

        public boolean isSameId(ObjectId other) {
            return other.getObjectNumber() == getObjectNumber() && other.getGeneration() == getGeneration();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (l8t.lI(obj) != com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(ObjectId.class)) {
                return false;
            }
            return isSameId((ObjectId) obj);
        }

        @Override
        public int hashCode() {
            return getObjectNumber() * 397 ^ getGeneration();
        }
    }

    /**
     * Range in the temporary stream from where serialization began to where it stopped; end minus
     * start is the byte count copied in pass two.
     */
    static class ByteRange {
        private long start;
        private long end;

        long getStart() {
            return start;
        }

        void setStart(long value) {
            start = value;
        }

        long getEnd() {
            return end;
        }

        void setEnd(long value) {
            end = value;
        }
    }

    static class PageOffsetHeader {
        private int minObjectsPerPage;
        private int maxObjectsPerPage;
        private int minPageLength;
        private int maxPageLength;
        private int minContentLength;
        private int firstPageObject;
        private int pageCount;
        private int maxContentLength;

        int getMinObjectsPerPage() {
            return minObjectsPerPage;
        }

        void setMinObjectsPerPage(int value) {
            minObjectsPerPage = value;
        }

        int getMaxObjectsPerPage() {
            return maxObjectsPerPage;
        }

        void setMaxObjectsPerPage(int value) {
            maxObjectsPerPage = value;
        }

        int getMinPageLength() {
            return minPageLength;
        }

        void setMinPageLength(int value) {
            minPageLength = value;
        }

        int getMaxPageLength() {
            return maxPageLength;
        }

        void setMaxPageLength(int value) {
            maxPageLength = value;
        }

        int getMinContentLength() {
            return minContentLength;
        }

        void setMinContentLength(int value) {
            minContentLength = value;
        }

        int getFirstPageObject() {
            return firstPageObject;
        }

        void setFirstPageObject(int value) {
            firstPageObject = value;
        }

        int getPageCount() {
            return pageCount;
        }

        void setPageCount(int value) {
            pageCount = value;
        }

        int getMaxContentLength() {
            return maxContentLength;
        }

        void setMaxContentLength(int value) {
            maxContentLength = value;
        }

        PageOffsetHeader() {
            setMinPageLength(0);
            setFirstPageObject(0);
            setMinContentLength(0);
            setPageCount(0);
            setMaxContentLength(0);
            setMaxPageLength(0);
            setMaxObjectsPerPage(0);
            setMinObjectsPerPage(0);
        }
    }

    /**
     * Row of the shared object hint table; once computeSharedHints finishes, size holds the
     * object's length minus the table minimum.
     */
    static class SharedHintEntry {
        private int size;
        private int firstObject;
        private int lastObject;

        int getSize() {
            return size;
        }

        void setSize(int value) {
            size = value;
        }

        int getFirstObject() {
            return firstObject;
        }

        void setFirstObject(int value) {
            firstObject = value;
        }

        int getLastObject() {
            return lastObject;
        }

        void setLastObject(int value) {
            lastObject = value;
        }

        SharedHintEntry() {
            setSize(0);
            setLastObject(0);
            setFirstObject(0);
        }
    }

    /**
     * Header and rows of the shared object hint table; writeSharedHintStream reads as many rows as
     * getObjectBits returns.
     */
    static class SharedHintTable {
        l0t<SharedHintEntry> entries = new l0t<>();
        private int sharedCount;
        private long offset;
        private int minLength;
        private int maxLength;
        private int lengthBits;
        private int identifierBits;
        private int objectBits;

        int getSharedCount() {
            return sharedCount;
        }

        void setSharedCount(int value) {
            sharedCount = value;
        }

        long getOffset() {
            return offset;
        }

        void setOffset(long value) {
            offset = value;
        }

        int getMinLength() {
            return minLength;
        }

        void setMinLength(int value) {
            minLength = value;
        }

        int getMaxLength() {
            return maxLength;
        }

        void setMaxLength(int value) {
            maxLength = value;
        }

        int getLengthBits() {
            return lengthBits;
        }

        void setLengthBits(int value) {
            lengthBits = value;
        }

        int getIdentifierBits() {
            return identifierBits;
        }

        void setIdentifierBits(int value) {
            identifierBits = value;
        }

        int getObjectBits() {
            return objectBits;
        }

        void setObjectBits(int value) {
            objectBits = value;
        }

        SharedHintTable() {
            setSharedCount(0);
            setOffset(0L);
            setIdentifierBits(0);
            setObjectBits(0);
            setLengthBits(0);
            setMinLength(0);
            setMaxLength(0);
        }
    }

    /**
     * Row of the page offset hint table; counts and lengths are stored relative to the header
     * minimums, and sharedIds and sharedFlags each hold contentCount items.
     */
    static class PageHintEntry {
        private int pageLength;
        private int sharedCount;
        private int objectCount;
        private int contentLength;
        private int contentCount;
        private l0t<Integer> sharedIds;
        private l0t<Integer> sharedFlags;

        int getPageLength() {
            return pageLength;
        }

        void setPageLength(int value) {
            pageLength = value;
        }

        int getSharedCount() {
            return sharedCount;
        }

        void setSharedCount(int value) {
            sharedCount = value;
        }

        int getObjectCount() {
            return objectCount;
        }

        void setObjectCount(int value) {
            objectCount = value;
        }

        int getContentLength() {
            return contentLength;
        }

        void setContentLength(int value) {
            contentLength = value;
        }

        int getContentCount() {
            return contentCount;
        }

        void setContentCount(int value) {
            contentCount = value;
        }

        l0t<Integer> getSharedIds() {
            return sharedIds;
        }

        void setSharedIds(l0t<Integer> value) {
            sharedIds = value;
        }

        l0t<Integer> getSharedFlags() {
            return sharedFlags;
        }

        void setSharedFlags(l0t<Integer> value) {
            sharedFlags = value;
        }

        PageHintEntry() {
            setObjectCount(0);
            setContentLength(0);
            setContentCount(0);
            setSharedCount(0);
            setPageLength(0);
            setSharedIds(new l0t<Integer>());
            setSharedFlags(new l0t<Integer>());
        }
    }

    /**
     * Header of the page offset hint table plus its rows. Widths are bit counts from bitsRequired,
     * and fields that computeHintPages never sets keep the zero given here, so columns using those
     * widths write no bits.
     */
    static class HintStreamParams {
        l0t<PageHintEntry> pageEntries = new l0t<>();
        private long firstPageOffset;
        private int minContentLength;
        private int minContentOffset;
        private int minObjectCount;
        private int minPageLength;
        private int contentLengthBits;
        private int contentOffsetBits;
        private int objectCountBits;
        private int pageLengthBits;
        private int sharedCountBits;
        private int sharedIdBits;
        private int numeratorBits;
        private int denominator;

        long getFirstPageOffset() {
            return firstPageOffset;
        }

        void setFirstPageOffset(long value) {
            firstPageOffset = value;
        }

        int getMinContentLength() {
            return minContentLength;
        }

        void setMinContentLength(int value) {
            minContentLength = value;
        }

        int getMinContentOffset() {
            return minContentOffset;
        }

        void setMinContentOffset(int value) {
            minContentOffset = value;
        }

        int getMinObjectCount() {
            return minObjectCount;
        }

        void setMinObjectCount(int value) {
            minObjectCount = value;
        }

        int getMinPageLength() {
            return minPageLength;
        }

        void setMinPageLength(int value) {
            minPageLength = value;
        }

        int getContentLengthBits() {
            return contentLengthBits;
        }

        void setContentLengthBits(int value) {
            contentLengthBits = value;
        }

        int getContentOffsetBits() {
            return contentOffsetBits;
        }

        void setContentOffsetBits(int value) {
            contentOffsetBits = value;
        }

        int getObjectCountBits() {
            return objectCountBits;
        }

        void setObjectCountBits(int value) {
            objectCountBits = value;
        }

        int getPageLengthBits() {
            return pageLengthBits;
        }

        void setPageLengthBits(int value) {
            pageLengthBits = value;
        }

        int getSharedCountBits() {
            return sharedCountBits;
        }

        void setSharedCountBits(int value) {
            sharedCountBits = value;
        }

        int getSharedIdBits() {
            return sharedIdBits;
        }

        void setSharedIdBits(int value) {
            sharedIdBits = value;
        }

        int getNumeratorBits() {
            return numeratorBits;
        }

        void setNumeratorBits(int value) {
            numeratorBits = value;
        }

        int getDenominator() {
            return denominator;
        }

        void setDenominator(int value) {
            denominator = value;
        }

        HintStreamParams() {
            setMinObjectCount(0);
            setFirstPageOffset(0L);
            setObjectCountBits(0);
            setMinPageLength(0);
            setPageLengthBits(0);
            setMinContentOffset(0);
            setContentOffsetBits(0);
            setMinContentLength(0);
            setContentLengthBits(0);
            setSharedCountBits(0);
            setSharedIdBits(0);
            setNumeratorBits(0);
            setDenominator(0);
        }
    }

    /**
     * Hint header of an object number, offset, length and a fourth count; for outlines, length is
     * the number of outline objects and pageCount their summed byte length.
     */
    static class ObjectHint {
        private int objectNumber;
        private long offset;
        private int pageCount;
        private int length;

        int getObjectNumber() {
            return objectNumber;
        }

        void setObjectNumber(int value) {
            objectNumber = value;
        }

        long getOffset() {
            return offset;
        }

        void setOffset(long value) {
            offset = value;
        }

        int getPageCount() {
            return pageCount;
        }

        void setPageCount(int value) {
            pageCount = value;
        }

        int getLength() {
            return length;
        }

        void setLength(int value) {
            length = value;
        }

        ObjectHint() {
            setObjectNumber(0);
            setOffset(0L);
            setLength(0);
            setPageCount(0);
        }
    }

    static class ObjectReference {
        private int objectNumber;

        int getObjectNumber() {
            return objectNumber;
        }

        void setObjectNumber(int value) {
            objectNumber = value;
        }

        ObjectReference(int objectNumber) {
            setObjectNumber(objectNumber);
        }
    }

    /**
     * The object list starts empty and orderObjects appends to it in group order.
     */
    static class PageGroup {
        private l0t<ObjectReference> objects;
        private int firstPageSize;
        private int sharedCount;
        private int objectCount;

        l0t<ObjectReference> getObjects() {
            return objects;
        }

        void setObjects(l0t<ObjectReference> value) {
            objects = value;
        }

        int getFirstPageSize() {
            return firstPageSize;
        }

        void setFirstPageSize(int value) {
            firstPageSize = value;
        }

        int getSharedCount() {
            return sharedCount;
        }

        void setSharedCount(int value) {
            sharedCount = value;
        }

        int getObjectCount() {
            return objectCount;
        }

        void setObjectCount(int value) {
            objectCount = value;
        }

        PageGroup() {
            setFirstPageSize(0);
            setSharedCount(0);
            setObjectCount(0);
            setObjects(new l0t<ObjectReference>());
        }
    }

    /**
     * Per-page input from orderObjects: how many objects were placed for the page, and the group
     * positions of shared objects it uses. sharedCount grows together with sharedIds, so the two
     * always match.
     */
    static class PageHintInfo {
        private int objectCount;
        private int sharedCount;
        private l0t<Integer> sharedIds;

        int getObjectCount() {
            return objectCount;
        }

        void setObjectCount(int value) {
            objectCount = value;
        }

        int getSharedCount() {
            return sharedCount;
        }

        void setSharedCount(int value) {
            sharedCount = value;
        }

        l0t<Integer> getSharedIds() {
            return sharedIds;
        }

        void setSharedIds(l0t<Integer> value) {
            sharedIds = value;
        }

        PageHintInfo() {
            setObjectCount(0);
            setSharedCount(0);
            setSharedIds(new l0t<Integer>());
        }
    }

    static class PageHintList {
        private l0t<PageHintInfo> pageHints;

        l0t<PageHintInfo> getPageHints() {
            return pageHints;
        }

        void setPageHints(l0t<PageHintInfo> value) {
            pageHints = value;
        }

        PageHintList() {
            setPageHints(new l0t<PageHintInfo>());
        }
    }
}

/*
 * Parses a document stream into a ParseResult holding the root object graph, a table of class
 * infos and a map of decoded blobs. ensureModel reads the ObjectModel once, checks its format and
 * caches it, and every later step reads from that cached model. buildTable walks class keys
 * breadth-first with a queue. It starts from the header references that lack the ROOT_ENTRY flag,
 * then follows each built class's kind key, adding each key to the table once. readPages instead
 * follows the single ROOT_ENTRY reference to the class whose graph becomes the page content.
 */
package com.belvovio.parser.internal.c.a.n.internal.structure;

import com.belvovio.parser.internal.core.engine.document.internal.io.Stream2;
import com.belvovio.parser.internal.core.engine.document.internal.readers.ModelParser;
import com.belvovio.parser.internal.core.engine.document.internal.readers.ObjectReader;
import com.belvovio.parser.internal.core.engine.document.internal.readers.StreamReader;
import com.belvovio.parser.internal.core.engine.document.internal.buffering.BufferedStream;
import com.belvovio.parser.internal.core.engine.document.internal.objects.BlobEntry;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ClassInfo;
import com.belvovio.parser.internal.core.engine.document.internal.objects.ObjectGraph;
import com.belvovio.parser.internal.core.engine.document.internal.common.CloneBase;
import com.belvovio.parser.internal.core.engine.document.internal.common.ElementCaster;
import com.belvovio.parser.internal.core.engine.document.internal.keys.ItemKey;
import com.belvovio.parser.internal.core.engine.document.internal.keys.KnownItemKeys;
import com.belvovio.parser.internal.core.engine.document.internal.model.BlobContent;
import com.belvovio.parser.internal.core.engine.document.internal.model.BlobData;
import com.belvovio.parser.internal.core.engine.document.internal.model.BlobMap;
import com.belvovio.parser.internal.core.engine.document.internal.model.ClassTable;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectModel;
import com.belvovio.parser.internal.core.engine.document.internal.model.ObjectReference;
import com.belvovio.parser.internal.core.engine.document.internal.model.TypeRecord;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.c.a.n.internal.linq.ExceptionFactory;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationFilter;
import com.belvovio.parser.internal.core.engine.document.internal.unsigned.ObjectHelper;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.engine.document.system.collections.Generic.Queue;
import com.belvovio.parser.internal.core.engine.document.system.exceptions.NotImplementedException;

public class FileParser {
    private final String fileName;
    private final ObjectReader reader;
    /**
     * Null until the first ensureModel call; afterwards it holds the model that every read uses.
     */
    private ObjectModel cachedModel;

    // region Constructor
    public FileParser(Stream2 stream) {
        // Delegates with a null file name.
        this(stream, null);
    }

    public FileParser(Stream2 stream, String fileName) {
        this.fileName = fileName;
        // All model reads share this one reader, which is why readModel seeks back to the start
        // before each parse.
        this.reader = new StreamReader(stream);
    }
    // endregion

    // region Methods
    protected final ObjectModel ensureModel() {
        // The model is parsed and format-checked only on the first call; later calls return the
        // cached instance as is.
        if (cachedModel == null) {
            cachedModel = readModel();

            // A model that is standard, compressed, or both is accepted; any other model raises
            // the unsupported-format exception.
            if (!(cachedModel.isStandard() || cachedModel.isCompressed())) {
                throw ExceptionFactory.createUnsupportedFileFormatExceptionForName("Unsupported file format.");
            }
        }

        return cachedModel;
    }

    /**
     * Each call rebuilds the graph, the class table and the blob map from the cached model; only
     * the model itself is cached.
     */
    public final ParseResult readDocument() {
        return new ParseResult(readPages(), buildTable(), readBlobs());
    }

    /**
     * Parses a new model on every call and neither caches nor format-checks it; ensureModel adds
     * both.
     */
    public final ObjectModel readModel() {
        // Rewind to the start of the stream before parsing.
        reader.seek(ElementCaster.cast(Integer.valueOf(0), 9), 0);
        return new ModelParser(new BufferedStream(reader)).parse();
    }

    private ClassTable buildTable() {
        ClassTable table = new ClassTable();
        // First-in first-out order means classes reached directly from header references are built
        // before classes reached only through kind keys.
        Queue<ParseTask> tasks = new Queue<>();

        // getObjectEntries calls ensureModel, so cachedModel is already set when the filter below
        // reads it directly.
        for (ObjectReference objectReference : getObjectEntries()) {
            final ObjectReference entry = objectReference;
            // Only the first type record whose item key equals the reference target is used; a
            // reference with no matching record adds no task.
            TypeRecord typeRecord = Enumerable.firstOrDefault(cachedModel.getData().getTypes(), new AnnotationFilter<TypeRecord>() {
                @Override
                public boolean test(TypeRecord p) {
                    return p.getItemKey().isSameAs(entry.getTarget());
                }
            });

            if (typeRecord != null) {
                // The task carries the type record's key as the class key, the reference source's
                // parent as root id and the source's owner.
                tasks.enqueue(new ParseTask(typeRecord.getKey(), entry.getSource().getParent(), entry.getSource().getOwner()));
            }
        }

        while (tasks.size() > 0) {
            // The dequeued task is replaced by a fresh ParseTask with the same three key
            // references.
            ParseTask task = tasks.dequeue().copy();

            // A key already in the table is skipped, so duplicate references build a class only
            // once and a kind chain that leads back to a built class stops.
            if (!table.containsKey(task.getKey())) {
                // The task's parent becomes the root id given to every member read for this class.
                ClassInfo info = new ClassInfoBuilder(ensureModel(), task.getKey(), task.getParent()).build();

                table.addItem(info.getKey(), info);

                if (!info.getKind().isSameAs(ItemKey.EMPTY)) {
                    // A non-empty kind is queued as a further class that inherits this class's
                    // root id, with an EMPTY owner. Example: class A with kind K adds task (K,
                    // root of A); if K's own kind is EMPTY the walk ends there.
                    tasks.enqueue(new ParseTask(info.getKind(), info.getRootId(), ItemKey.EMPTY));
                }
            }
        }

        return table;
    }

    private IGenericEnumerable<ObjectReference> getObjectEntries() {
        // References without the ROOT_ENTRY flag seed the class walk; findRootEntry picks the
        // flagged one instead.
        return Enumerable.where(ensureModel().getData().getHeader().getReferences(), new AnnotationFilter<ObjectReference>() {
            @Override
            public boolean test(ObjectReference p) {
                return !p.getSource().hasFlag(KnownItemKeys.ROOT_ENTRY);
            }
        });
    }

    private ObjectGraph readPages() {
        // Selects the type record whose item key equals the root-entry reference's target and
        // loads that record's class as the page graph. findRootEntry runs again for each record
        // tested, rescanning the header references each time.
        TypeRecord typeRecord = Enumerable.first(ensureModel().getData().getTypes(), new AnnotationFilter<TypeRecord>() {
            @Override
            public boolean test(TypeRecord p) {
                return p.getItemKey().isSameAs(findRootEntry().getTarget());
            }
        });

        // ObjectLoader reads only the first member of this class.
        return new ObjectLoader(ensureModel(), typeRecord.getKey()).readObject();
    }

    private ObjectReference findRootEntry() {
        return Enumerable.first(ensureModel().getData().getHeader().getReferences(), new AnnotationFilter<ObjectReference>() {
            @Override
            public boolean test(ObjectReference p) {
                return p.getSource().hasFlag(KnownItemKeys.ROOT_ENTRY);
            }
        });
    }

    private BlobMap readBlobs() {
        BlobMap blobs = new BlobMap();

        // Each stored blob's bytes go through a new StreamReader and are stored back under the
        // same ItemKey, so the result uses the model's blob keys.
        for (KeyValuePair<ItemKey, BlobData> pair : ensureModel().getData().getBlobs()) {
            KeyValuePair<ItemKey, BlobData> pair1 = (KeyValuePair<ItemKey, BlobData>) pair;
            BlobContent blob = new StreamReader(pair1.getValue().getBytes()).readBlob();
            blobs.addItem(pair1.getKey(), new BlobEntry(pair1.getKey(), blob.getData()));
        }

        return blobs;
    }

    // endregion

    // region Nested Types

    private static class ParseTask extends CloneBase {
        //region Variables
        private final ItemKey key;
        /**
         * Root id for the class; buildTable passes it to ClassInfoBuilder as rootId.
         */
        private final ItemKey parent;
        /**
         * Owner of the reference source for tasks seeded from header references; EMPTY for tasks
         * queued from a kind key.
         */
        private final ItemKey owner;
        //endregion

        // region Constructor
        public ParseTask() {
            key = null;
            parent = null;
            owner = null;
        }

        public ParseTask(ItemKey key, ItemKey parent, ItemKey owner) {
            this.key = key;
            this.parent = parent;
            this.owner = owner;
        }
        // endregion

        //region Properties
        public final ItemKey getKey() {
            return key;
        }

        public final ItemKey getParent() {
            return parent;
        }

        public final ItemKey getOwner() {
            return owner;
        }
        //endregion

        //region Methods
        public void copyFrom(ParseTask ParseTaskInstance) {
            throw new NotImplementedException();
        }

        public ParseTask copy() {
            // The new task shares the same key objects; only the task wrapper is new.
            return new ParseTask(getKey(), getParent(), getOwner());
        }

        @Override
        public Object clone() {
            return copy();
        }
        // endregion

        //region Private Methods
        private boolean matches(ParseTask ParseTaskInstance) {
            return true;
        }
        //endregion

        //region Object Overrides
        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ParseTask)) {
                return false;
            }
            return matches((ParseTask) obj);
        }
        //endregion

        //region Comparision methods
        public static boolean areEqual(ParseTask ParseTaskInstance1, ParseTask ParseTaskInstance2) {
            return ParseTaskInstance1.equals((ParseTask) ParseTaskInstance2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyFrom((ParseTask) target);
        }
        //endregion
    }

    // endregion
}

/*
 * Holds the operators of a content stream or array of streams, parsing them lazily from the
 * contents object and writing them back compressed after each change. Reads go through
 * getOperators, which parses on first use with a TextPainter; in read-only mode parsing fills only
 * an OperatorCache and the list stays null, so lookups use the cache. The add, insert, delete and
 * replace overloads shown here funnel into applyChange, which dispatches to a private editor that
 * changes the list and calls updateData, then marks indexes stale and resets the bracket state.
 * updateData serializes the operators, or bytes given to setContentData, and writes them into the
 * contents; suppressUpdate and resumeUpdate defer these writes. Listeners on the stream accessors
 * drop the parsed list when a stream changes outside updateData, so the next access reparses.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.command.AnnotationRenderer;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.command.OperatorCache;
import com.belvovio.parser.internal.scriptdetection.PdfDocument;
import com.belvovio.parser.internal.c.a.p.internal.common.StringBuilderHelper;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.Compressor;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.engine.EngineContext;
import com.belvovio.parser.internal.c.a.p.internal.events.ChangeListener;
import com.belvovio.parser.internal.c.a.p.internal.events.ObservableStreamAccessor;
import com.belvovio.parser.internal.c.a.p.internal.events.StreamAccessor;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RestoreStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SaveStateCommand;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.hashtable.LineList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.objects.ITrailerable;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfLazyStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.TextPainter;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;

import java.util.ArrayList;
import java.util.Iterator;

public class OperatorCollection extends BaseOperatorCollection {
    /**
     * When set, parsing fills only operatorCache and leaves operators null, and size,
     * getOperatorAt and getUnrestricted read from the cache instead.
     */
    private boolean readOnly;

    boolean getReadOnly() {
        return this.readOnly;
    }

    void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    @Override
    public boolean isReadOnly() {
        return this.readOnly;
    }

    private Object syncRoot = new Object();
    /**
     * Operators in content order, where list position i holds the operator whose 1-based index
     * should be i+1 once reindex has run; null means not parsed yet or dropped by onContentChanged
     * or clearOperators.
     */
    private GenericList<Operator> operators = null;
    /**
     * When non-null, serializeOperators returns these bytes instead of writing the operators;
     * updateData clears it after its write.
     */
    private byte[] contentData = null;
    /**
     * Holds 0 when unknown, 1 when the list is balanced per isBalanced, and -1 when not;
     * isBracketed fills it lazily and applyChange resets it to 0.
     */
    private int bracketState = 0;
    /**
     * Reused by every serializeOperators call, which truncates it to zero length first.
     */
    private MemoryStream2 contentBuffer = new MemoryStream2();
    /**
     * Nesting depth of suppressUpdate calls; updateData only counts calls in pendingUpdateCount
     * while it is above zero.
     */
    private int suppressCount = 0;
    private int pendingUpdateCount = 0;
    private final Object updateLock = new Object();
    /**
     * True while updateData writes the stream, so onContentChanged, fired by that same write,
     * keeps the parsed list.
     */
    private boolean isUpdating = false;
    /**
     * Set after every change; volatile so the unlocked first check in reindex sees writes from
     * other threads before taking indexLock.
     */
    volatile boolean indexDirty = false;
    private final Object indexLock = new Object();

    PdfObject2 contents;
    private ITrailerable trailer;
    private OperatorCache operatorCache = new OperatorCache();

    OperatorCache getOperatorCache() {
        return this.operatorCache;
    }

    /**
     * Always starts from a fresh empty list. Outside read-only mode each non-null command becomes
     * an Operator numbered from 1 in content order and owned by this collection. With isNormalized
     * set the list is wrapped in one GSave and enough GRestore operators to close every open save.
     */
    void parseOperators() {
        this.operators = new GenericList<Operator>();
        if (contents != null) {
            int index = 1;
            final AnnotationRenderer contentParser = new TextPainter();
            contentParser.setAppendAnnotations(isFastTextExtractionMode());
            try {
                if (this.readOnly) {
                    contentParser.parseContentOptions(this.contents, TypeHelper.cast(this.contents, ITrailerable.class), false, true);
                    this.operatorCache = contentParser.getParserState();
                    this.operatorCache.setTrailer(this.trailer);
                } else {
                    GenericList<ContentCommand> commands = contentParser.parseContent(this.contents, TypeHelper.cast(this.contents, ITrailerable.class));
                    int count = commands.size();

                    // Starts at 1 to count the GSave added when normalizing; each q raises it and
                    // each Q lowers it.
                    int saveCount = 1;
                    if (isNormalized) {
                        this.operators.addItem(new GSave(index++, new SaveStateCommand()));
                    }

                    for (int i = 0; i < count; i++) {
                        ContentCommand command = commands.get_Item(i);
                        if (command == null) {
                            continue;
                        }

                        if ("q".equals(command.getName())) {
                            saveCount++;
                        }

                        if ("Q".equals(command.getName())) {
                            saveCount--;
                        }

                        final Operator operator = Operator.create(index++, command);
                        this.operators.addItem(operator);
                        operator.owner = this;
                    }

                    if (isNormalized) {
                        // For commands q, cm, Q, q the count goes 1, 2, 1, 2, so two GRestore
                        // operators are appended, giving GSave q cm Q q GRestore GRestore.
                        for (; saveCount >= 1; saveCount--) {
                            this.operators.addItem(new GRestore(index++, new RestoreStateCommand()));
                        }
                    }
                }
            } catch (RuntimeException e) {
                // A parse failure is rethrown only when isVisible reports false; otherwise it is
                // swallowed and the operators added before the failure remain.
                if (!contentParser.isVisible()) {
                    throw e;
                }
            } finally {
                // In read-only mode the list is discarded after parsing, so isCommandsParsed stays
                // false and callers must read operatorCache.
                if (this.readOnly) {
                    this.operators = null;
                }
                // Runs after every parse attempt, including a failing one.
                EngineContext.getContext().getPdfDocument().release();
            }
        }
    }

    public boolean isCommandsParsed() {
        return this.operators != null;
    }

    /**
     * Parses on first access; returns null when readOnly is set, because parseOperators discards
     * the list in that mode.
     */
    GenericList<Operator> getOperators() {
        if (this.operators == null) {
            parseOperators();
        }

        return this.operators;
    }

    /**
     * Replaces the whole list and writes it to the contents at once, or counts a deferred write
     * while suppressed.
     */
    void setOperators(GenericList<Operator> value) {
        this.operators = value;
        updateData();
    }

    /**
     * Until the updateData call that writes them, bytes given to setContentData are returned as
     * they are and the operators are not serialized.
     */
    private byte[] serializeOperators() {
        if (contentData != null) {
            return contentData;
        }

        // Truncating the shared buffer keeps bytes from a previous call out of this result.
        contentBuffer.setLength(0);
        PdfStreamWriter writer = PdfObjectFactory.createRawStream(contentBuffer);
        try {
            writer.seek(0L, 2);
            GenericList<Operator> operators = this.getOperators();
            int count = operators.size();

            for (int i = 0; i < count; i++) {
                Operator operator = operators.get_Item(i);
                if (operator == null) {
                    continue;
                }
                // Each non-null operator gets this collection's trailer before its command writes
                // itself into the writer.
                operator.setTrailer(trailer);

                operator.getCommand().write(writer);
            }

            writer.flush();
        } finally {
            if (writer != null) {
                writer.dispose();
            }
        }

        return contentBuffer.toArray();
    }

    /**
     * contentData is kept until the updateData call that writes it, which suppression may defer,
     * and is cleared afterwards, so later updates serialize the operators again.
     */
    void setContentData(byte[] value) {
        contentData = value;
        updateData();
    }

    /**
     * A stream becomes its encoded bytes and an array the concatenation of its streams' encoded
     * bytes; any other object is ignored. Both paths end in setContentData.
     */
    void setContents(PdfObject2 value) {
        if (value.isStream()) {
            updateStream(value.getStream());
        } else if (value.isArray()) {
            setStreams(value.getArray());
        }
    }

    /**
     * Options come from the stream's Filter entry, or option 0 when there is none; every
     * dictionary entry is copied into a fresh dictionary that is passed as the parameter to encode
     * along with the raw accessor's data.
     */
    byte[] encodeStream(PdfStream stream) {
        CompressionOptions compressionOptions;
        if (stream.containsName("Filter")) {
            compressionOptions = CompressionOptionsFactory.create(stream.getItem("Filter"));
        } else {
            compressionOptions = CompressionOptionsFactory.create(0);
        }

        PdfDictionary2 dict =
                new PdfDictionary(TypeHelper.cast(stream, ITrailerable.class));
        for (String k : stream.getKeys()) {
            dict.setEntry(k, stream.getItem(k));
        }

        MemoryStream2 outputStream = new MemoryStream2();
        compressionOptions.encode(stream.getRawAccessor().getData(), outputStream, 0, new Object[]{dict});

        return outputStream.toArray();
    }

    void updateStream(PdfStream stream) {
        byte[] data = encodeStream(stream);
        setContentData(data);
    }

    /**
     * Array items that are not streams are skipped; setStreamsChecked instead throws on the first
     * one, before any content is set.
     */
    void setStreams(PdfArray2 streams) {
        MemoryStream2 data = new MemoryStream2();
        for (PdfObject2 item : streams) {
            PdfStream stream = item.getStream();
            if (stream == null) {
                continue;
            }

            byte[] encoded = encodeStream(stream);
            data.write(encoded, 0, encoded.length);
        }

        setContentData(data.toArray());
    }

    void setStreamsChecked(PdfArray2 streams) {
        MemoryStream2 data = new MemoryStream2();
        for (PdfObject2 item : streams) {
            PdfStream stream = item.getStream();
            if (stream == null) {
                throw new ArgumentException("Array item must be stream");
            }

            byte[] encoded = encodeStream(stream);
            data.write(encoded, 0, encoded.length);
        }

        setContentData(data.toArray());
    }

    private boolean isNormalized = false;

    /**
     * toString iterates the collection, which parses it while isNormalized is set, so the parsed
     * list gets the GSave and GRestore wrap. If the operators were already parsed no reparse
     * happens and nothing is added. The flag is reset in finally so later parses are not wrapped.
     */
    public void updateNormalizedData() {
        // Set flag: Save | ... | Restore will be added to the Operator collection.
        isNormalized = true;
        try {
            // Initiate Operator collection within add q | Q.
            this.toString();
            updateData();
        } finally {
            isNormalized = false;
        }
    }

    /**
     * While suppressed only the call is counted. Otherwise the write runs under updateLock, with
     * isUpdating set so the stream listener keeps the list.
     */
    @Override
    public void updateData() {
        if (suppressCount > 0) {
            pendingUpdateCount++;
            return;
        }

        synchronized (updateLock) {
            isUpdating = true;

            try {
                if (this.contents != null) {
                    // Both are created with option 2; the compressor packs the serialized bytes
                    // and the encoder is handed to the raw accessor's write with the same
                    // dictionary.
                    CompressionOptions encoder = CompressionOptionsFactory.create(2);
                    Compressor compressor = CompressorFactory.create(2);

                    PdfDictionary2 streamDict = new PdfDictionary(TypeHelper.cast(this.contents, ITrailerable.class));

                    // For a single stream its keys are copied into streamDict; for an array
                    // streamDict starts empty.
                    PdfArray2 array = this.contents.getArray();
                    // The dictionary is copied from the single content stream only when there is
                    // no array.
                    if (array == null) {
                        PdfStream sourceStream = this.contents.getStream();
                        for (String k : sourceStream.getKeys()) {
                            streamDict.setEntry(k, sourceStream.getItem(k));
                        }
                    }

                    PdfStream targetStream = null;
                    // Every array element is removed from the front. For an indirect element
                    // addReference is called before and after removal; when the second call
                    // returns 1 or less the object is removed from its xref table and its
                    // reference dropped.
                    if (this.contents.isArray()) {
                        int n = array.size();
                        while (n > 0) {
                            PdfIndirectObject item = array.getItem(0).getIndirectObject();
                            if (item != null) {
                                PdfDocument doc = (PdfDocument) this.trailer.getReader().getItem("EngineDocument");

                                doc.getHandler().addReference(item.getObjectNumber());
                                array.removeAt(0);
                                int count = doc.getHandler().addReference(item.getObjectNumber());
                                if (count <= 1) {
                                    item.getXrefTable().removeObject(item);
                                    doc.getHandler().removeReference(item.getObjectNumber());
                                }
                            } else {
                                array.removeAt(0);
                            }
                            n--;
                        }

                        // targetStream is always null at this point, so a new lazy stream is
                        // created and appended to the now empty array, using the xref table's
                        // current size and 0 as the first two arguments.
                        if (targetStream == null) {
                            // refill array
                            targetStream = new PdfLazyStream(TypeHelper.cast(this.contents, ITrailerable.class));
                            ITrailerable trailer = TypeHelper.cast(this.contents, ITrailerable.class);
                            array.add(PdfObjectFactory.createStreamFor(
                                    trailer, trailer.getXrefTable().getSize(), 0, targetStream));
                        }
                    } else {
                        targetStream = this.contents.getStream();
                    }

                    // serializeOperators returns contentData when it is set, otherwise the freshly
                    // serialized operators.
                    byte[] encodedData = compressor.compress(this.serializeOperators(), streamDict);
                    targetStream.getRawAccessor().write(encoder, streamDict, new MemoryStream2(encodedData));
                }
            } finally {
                // Cleared even when the write fails, so bytes from setContentData never outlive
                // the write attempt that follows them.
                isUpdating = false;
                contentData = null;
            }
        }
    }

    /**
     * The count is taken only for IGenericList or java.util.List inputs; other iterables insert
     * nothing but still trigger updateData. Each operator goes to position index-1.
     */
    private void insertOperators(Iterable<Operator> operators) {
        int count = 0;
        if (operators instanceof IGenericList) {
            count = ((IGenericList) operators).size();
        } else if (operators instanceof java.util.List) {
            count = ((java.util.List) operators).size();
        }

        if (count == 1) {
            Operator operator = null;
            if (operators instanceof IGenericList) {
                operator = ((IGenericList<Operator>) operators).get_Item(0);
            } else if (operators instanceof java.util.List) {
                operator = ((java.util.List<Operator>) operators).get(0);
            }
            this.getOperators().insertItem(operator.getIndex() - 1, operator);
            operator.owner = this;
        } else if (count > 1) {
            // Several operators are inserted in ascending index order, so each target already
            // accounts for earlier inserts: X at 2 and Y at 4 into A B C give A X B C, then A X B
            // Y C.
            SortedList<Integer, Operator> dictionary = new SortedList<Integer, Operator>();

            for (Operator operator : operators) {
                dictionary.addItem(operator.getIndex(), operator);
            }

            GenericList<Operator> commands = this.getOperators();
            for (int i = 0; i < dictionary.size(); i++) {
                Operator operator = dictionary.get_Item(dictionary.getKeys().get_Item(i));
                commands.insertItem(operator.getIndex() - 1, operator);
                operator.owner = this;
            }
        }

        updateData();
    }

    /**
     * Operators are found by their stored index, not by identity, so indexes must be current.
     * Duplicate indexes are collapsed by the containsKey check.
     */
    private void removeOperators(Iterable<Operator> operators) {
        int count = 0;
        if (operators instanceof IGenericList) {
            count = ((IGenericList) operators).size();
        } else if (operators instanceof java.util.List) {
            count = ((java.util.List) operators).size();
        }

        if (count == 1) {
            Operator operator = null;
            if (operators instanceof IGenericList) {
                operator = ((IGenericList<Operator>) operators).get_Item(0);
            } else if (operators instanceof java.util.List) {
                operator = ((java.util.List<Operator>) operators).get(0);
            }

            this.getOperators().removeAt(operator.getIndex() - 1);
            operator.owner = null;
        } else if (count > 1) {
            SortedList<Integer, Operator> dictionary = new SortedList<Integer, Operator>();

            for (Operator operator : operators) {
                if (!dictionary.containsKey(operator.getIndex())) {
                    dictionary.addItem(operator.getIndex(), operator);
                }
            }

            GenericList<Operator> commands = this.getOperators();
            // Removing in descending index order keeps the remaining positions valid: indexes 2
            // and 4 from A B C D E remove D, then B, leaving A C E.
            for (int i = dictionary.size() - 1; i >= 0; i--) {
                Operator operator = dictionary.get_Item(dictionary.getKeys().get_Item(i));
                commands.removeAt(operator.getIndex() - 1);
                operator.owner = null;
            }
        }

        updateData();
    }

    /**
     * Null operators and operators whose index is outside 1..n, with n taken before the loop, are
     * skipped without error.
     */
    private void replaceOperators(Iterable<Operator> operators) {
        int n = this.getOperators().size();
        GenericList<Operator> list = this.getOperators();
        for (Operator operator : operators) {
            if (operator == null) {
                continue;
            }

            if (operator.getIndex() > 0 && operator.getIndex() <= n) {
                list.set_Item(operator.getIndex() - 1, operator);
                operator.owner = this;
            }
        }

        updateData();
    }

    /**
     * Appends in iteration order; each operator's index plays no part in where it lands.
     */
    private void addOperators(Iterable<Operator> operators) {
        GenericList<Operator> list = this.getOperators();
        for (Operator operator : operators) {
            if (operator == null) {
                continue;
            }
            list.addItem(operator);
            operator.owner = this;

        }

        updateData();
    }

    /**
     * An unknown operation code changes nothing and skips updateData, yet still marks indexes
     * stale and resets the bracket state.
     */
    private void applyChange(Iterable<Operator> operators, int operation) {
        switch (operation) {
            case OperationType.DELETE:
                removeOperators(operators);
                break;

            case OperationType.INSERT:
                insertOperators(operators);
                break;

            case OperationType.ADD:
                addOperators(operators);
                break;

            case OperationType.REPLACE:
                replaceOperators(operators);
                break;
        }

        this.indexDirty = true;
        this.bracketState = 0;
    }

    /**
     * Renumbers every operator 1..n in list order, with a second check under indexLock so only one
     * thread renumbers.
     */
    void reindex() {
        if (indexDirty) {
            synchronized (indexLock) {
                if (indexDirty) {
                    int cnt = this.getOperators().size();
                    GenericList<Operator> operators = this.getOperators();
                    for (int i = 0; i < cnt; i++) {
                        TypeHelper.cast(operators.get_Item(i), Operator.class).setIndex(i + 1);
                    }

                    indexDirty = false;
                }
            }
        }
    }

    /**
     * In read-only mode an empty cache triggers one parse and a recount, so content with no
     * operators is reparsed on every call. Otherwise the list size is returned, parsing first if
     * needed.
     */
    @Override
    public int size() {
        if (this.readOnly) {
            int result = this.operatorCache.getItems().size();
            if (result == 0) {
                this.parseOperators();
                result = this.operatorCache.getItems().size();
            }
            return result;
        } else {
            return this.getOperators().size();
        }
    }

    /** Receive operators count without parse and keep in memory.
     * @return Operators count
     */
    public int precalculateOperatorsCount() {
        // Temporarily forces read-only so the count comes from operatorCache; if the cache is
        // empty this parses, which also sets operators to null. The old flag is restored in
        // finally.
        boolean oldReadOnly = this.readOnly;
        this.readOnly = true;
        try {
            return this.size();
        } finally {
            this.readOnly = oldReadOnly;
        }
    }

    private boolean fastTextExtractionMode;

    @Override
    public boolean isFastTextExtractionMode() {
        return this.fastTextExtractionMode;
    }

    @Override
    void setFastTextExtractionMode(boolean value) {
        this.fastTextExtractionMode = value;
    }

    /**
     * The trailer is read from contents, which must be a PdfPrimitive.
     */
    public OperatorCollection(PdfObject2 contents) {
        this(((PdfPrimitive) contents).getTrailer(), contents);
    }

    /**
     * Indirect contents are unwrapped before listeners are attached. With null contents nothing is
     * attached, parsing yields an empty list and updateData writes nothing.
     */
    OperatorCollection(ITrailerable trailerable, PdfObject2 contents) {
        if (contents != null) {
            if (contents.isIndirect()) {
                contents = contents.getIndirectObject().getContent();
            }

            this.contents = contents;
            attachContents(this.contents);
        }

        this.trailer = trailerable;
    }

    /**
     * Removes contentListener from every accessor it was attached to; listenedObjects itself keeps
     * its entries.
     */
    void detachListeners() {
        for (StreamAccessor key : listenedObjects.getKeys()) {
            ((ObservableStreamAccessor) key).getListeners().remove(this.contentListener);
        }
    }

    /**
     * Records which stream accessors carry contentListener, keyed by the accessor itself.
     */
    private Dictionary2<StreamAccessor, StreamAccessor> listenedObjects = new Dictionary2<StreamAccessor, StreamAccessor>();

    private ChangeListener contentListener = new ChangeListener() {
        @Override
        public void onChanged() {
            onContentChanged();
        }
    };

    /**
     * For an array each element is attached separately; attachListener ignores objects without a
     * stream.
     */
    private void attachContents(PdfObject2 item) {
        if (item.isArray()) {
            // attach listeners
            for (PdfObject2 o : item.getArray()) {
                attachListener(o);
            }
        } else {
            // attach listener
            attachListener(item);
        }
    }

    private void attachListener(PdfObject2 o) {
        if (o.getStream() != null) {
            StreamAccessor awareStream = o.getStream().getRawAccessor();

            // Removing before adding keeps one listener per accessor when the same accessor is
            // attached again.
            if (listenedObjects.containsKey(awareStream)) {
                ((ObservableStreamAccessor) awareStream).getListeners().remove(contentListener);
                listenedObjects.removeItemByKey(awareStream);
            }

            // attach listener
            ((ObservableStreamAccessor) awareStream).getListeners().add(contentListener);
            listenedObjects.addItem(awareStream, awareStream);
        }
    }

    private boolean unusedFlag = false;

    /**
     * Dropping the list makes the next access reparse the changed stream; changes caused by
     * updateData's own write are ignored.
     */
    private void onContentChanged() {
        if (!isUpdating) {
            operators = null;
        }
    }

    /**
     * Writes each operator into array from arrayIndex onward, in collection order.
     */
    @Override
    void copyTo(Operator[] array, int arrayIndex) {
        Iterator<Operator> commandEnum = iterator();
        while (commandEnum.hasNext()) {
            Operator operator = commandEnum.next();
            SystemArray.wrap((Object) array).setElement(operator, arrayIndex++);
        }
    }

    @Override
    public IEnumerator2<Operator> iterator() {
        return new OperatorIterator(this);
    }

    /**
     * Passes the visitor to each operator in collection order.
     */
    public void accept(IOperatorSelector visitor) {
        for (Operator operator : this) {
            operator.accept(visitor);
        }
    }

    /**
     * Positions are 1-based and valid from 1 to size. Unlike replaceOperators, it leaves the
     * value's owner and index as they are.
     */
    private void setOperatorAt(int index, Operator value) {
        if (index > 0 && index <= this.size()) {
            this.getOperators().set_Item(index - 1, value);
            this.updateData();
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
    }

    /**
     * Positions are 1-based; read-only mode reads the cache at position index-1 instead of the
     * list.
     */
    private Operator getOperatorAt(int index) {
        if (index > 0 && index <= this.size()) {
            if (this.readOnly) {
                return this.operatorCache.getOperator(index - 1);
            } else {
                return this.getOperators().get_Item(index - 1);
            }
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
    }

    /**
     * The index is set to size(), but addOperators appends at the end regardless of index.
     */
    @Override
    public void add(Operator op) {
        op.setIndex(this.size());
        java.util.List<Operator> operators = new ArrayList<Operator>();
        operators.add(op);
        applyChange(operators, OperationType.ADD);
    }

    /**
     * The operator at the position is removed by its stored index, so that index must match the
     * position.
     */
    public void delete(int index) {
        if (index > 0 && index <= this.size()) {
            java.util.List<Operator> operators = new ArrayList<Operator>();
            operators.add(this.getOperatorAt(index));
            applyChange(operators, OperationType.DELETE);
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
    }

    /**
     * Same as delete but reaches the operator through getUnrestricted.
     */
    @Override
    public void deleteUnrestricted(int index) {
        if (index > 0 && index <= this.size()) {
            java.util.List<Operator> operators = new ArrayList<Operator>();
            operators.add(this.getUnrestricted(index));
            applyChange(operators, OperationType.DELETE);
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
    }

    /**
     * Valid positions run from 1 to size+1, where size+1 inserts after the last operator.
     */
    @Override
    public void insert(int index, Operator op) {
        if (index > 0 && index <= this.size() + 1) {
            op.setIndex(index);

            LineList i = new LineList();
            i.addItem(op);
            applyChange(i, OperationType.INSERT);
        } else {
            throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
        }
    }

    /**
     * Validates every element before any change, so a null element or an index outside 1..length
     * throws and leaves the list untouched. Inputs that are neither IGenericList nor
     * java.util.List are not checked here.
     */
    public void replace(Iterable<Operator> operators) {
        int length = this.size();
        int count = 0;
        if (operators instanceof IGenericList) {
            count = ((IGenericList) operators).size();
        } else if (operators instanceof java.util.List) {
            count = ((java.util.List) operators).size();
        }

        if (operators instanceof IGenericList) {
            for (int i = 0; i < count; i++) {
                Operator operator = ((IGenericList<Operator>) operators).get_Item(i);
                if (operator == null) {
                    throw new ArgumentException("Invalid type of operators array element, it must contain only Operator(s)");
                } else if (operator.getIndex() <= 0 || operator.getIndex() > length) {
                    throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
                }
            }
        } else if (operators instanceof java.util.List) {
            for (int i = 0; i < count; i++) {
                Operator operator = TypeHelper.cast(((java.util.List<Operator>) operators).get(i), Operator.class);

                if (operator == null) {
                    throw new ArgumentException("Invalid type of operators array element, it must contain only Operator(s)");
                } else if (operator.getIndex() <= 0 || operator.getIndex() > length) {
                    throw new ArgumentException("Invalid index: index should be in the range [1..n] where n equals to the operators count.");
                }
            }
        }

        applyChange(operators, OperationType.REPLACE);
    }

    /**
     * Copies the array into a list so it passes through the checks in replace(Iterable).
     */
    public void replace(Operator[] operators) {
        LineList i = new LineList();
        for (Operator operator : operators) {
            i.addItem(operator);
        }

        this.replace(i);
    }

    /**
     * Numbers the operators consecutively from size() upward and appends them in array order.
     */
    public void add(Operator[] ops) {
        int startIndex = this.size();
        for (Operator operator : ops) {
            operator.setIndex(startIndex++);
        }

        this.applyChange(SystemArray.asGenericList(ops), OperationType.ADD);
    }

    /**
     * Numbers the operators consecutively from at, so they land as one run: X and Y at 3 into A B
     * C D give A B X C D, then A B X Y C D.
     */
    public void insert(int at, Operator[] ops) {
        int cusor = at;
        for (Operator operator : ops) {
            operator.setIndex(cusor++);
        }

        this.applyChange(SystemArray.asGenericList(ops), OperationType.INSERT);
    }

    @Override
    public Operator get_Item(int index) {
        return this.getOperatorAt(index);
    }

    @Override
    public void set_Item(int index, Operator value) {
        this.setOperatorAt(index, value);
    }

    /**
     * Same lookup as getOperatorAt, but an out-of-range position throws
     * ArgumentOutOfRangeException.
     */
    @Override
    public Operator getUnrestricted(int index) {
        if (index > 0 && index <= this.size()) {
            if (this.readOnly) {
                return this.operatorCache.getOperator(index - 1);
            } else {
                return this.getOperators().get_Item(index - 1);
            }
        } else {
            throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the text segments count.");
        }
    }

    /**
     * The array is copied into a GenericList so removeOperators can count it; removal uses each
     * operator's stored index.
     */
    public void delete(Operator[] ops) {
        this.applyChange(new GenericList<Operator>(SystemArray.asGenericList(ops)), OperationType.DELETE);
    }

    public void delete(Iterable<Operator> list) {
        this.applyChange(list, OperationType.DELETE);
    }

    /**
     * The bracket state is saved because applyChange resets it; it is restored to 1 only when
     * inserting at the front of a list that was balanced and the inserted run is balanced too.
     */
    public void insert(int at, Iterable<Operator> ops) {
        int bracket = this.bracketState;
        int num = at;
        for (Operator operator : ops) {
            operator.setIndex(num++);
        }

        this.applyChange(ops, OperationType.INSERT);

        if (at == 1 && bracket == 1 && this.isBalanced(ops)) {
            this.bracketState = 1;
        }
    }


    /**
     * An empty list counts as bracketed without running isBalanced.
     */
    @Override
    public void clear() {
        this.setOperators(new GenericList<Operator>());
        bracketState = 1;
    }

    /**
     * Concatenates each operator's text with no separator, iterating the collection, which parses
     * it if needed.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        for (Operator item : this) {
            StringBuilderHelper.append(result, item.toString());
        }

        return result.toString();
    }

    /**
     * Numbers from size()+1 upward before appending; the bracket state returns to 1 only if the
     * list was balanced and the appended run is balanced.
     */
    private void appendOperators(Iterable<Operator> operators) {
        int bracket = bracketState;
        int count = this.size() + 1;
        for (Operator operator : operators) {
            operator.setIndex(count++);
        }

        this.applyChange(operators, OperationType.ADD);
        if (bracket == 1 && this.isBalanced(operators)) {
            bracketState = 1;
        }
    }

    public void add(Iterable<Operator> ops) {
        this.appendOperators(ops);
    }

    /**
     * Returns false as soon as the depth is zero after an operator other than GRestore. GSave X
     * GRestore passes, with depths 1, 1, 0; a lone X fails; GSave GRestore X fails at X; an empty
     * sequence passes.
     */
    private boolean isBalanced(Iterable<Operator> operators) {
        int stack = 0;
        for (Operator operator : operators) {
            if (operator instanceof GSave) {
                stack++;
            }

            if (operator instanceof GRestore) {
                stack--;
            }

            if (stack == 0 && !(operator instanceof GRestore)) {
                return false;
            }
        }

        return true;
    }

    /**
     * The result is kept in bracketState until the next change resets it.
     */
    public boolean isBracketed() {
        if (this.bracketState == 0) {
            this.bracketState = this.isBalanced(this.getOperators()) ? 1 : -1;
        }

        return this.bracketState == 1;
    }

    boolean isSuppressed() {
        return this.suppressCount > 0;
    }

    @Override
    public void suppressUpdate() {
        suppressCount++;
    }

    /**
     * At depth zero one updateData call covers any number of deferred calls; it is skipped in
     * read-only mode.
     */
    @Override
    public void resumeUpdate() {
        suppressCount--;
        if (suppressCount == 0 && !this.readOnly && pendingUpdateCount > 0) {
            updateData();
            pendingUpdateCount = 0;
        }
    }

    /**
     * Lowers the depth without writing; pendingUpdateCount is kept, so a later resumeUpdate that
     * reaches zero still writes.
     */
    @Override
    public void cancelUpdate() {
        suppressCount--;
    }

    /**
     * Returns the internal list itself; edits made to it are not written back until updateData
     * runs.
     */
    @Override
    public GenericList<Operator> toList() {
        return this.getOperators();
    }


    @Override
    ITrailerable getStorage() {
        return this.trailer;
    }

    /**
     * Reparses only a list that was already parsed, leaving an unparsed collection lazy.
     */
    void refreshOperators() {
        if (this.operators != null) {
            this.parseOperators();
        }
    }

    /**
     * Emptying the list before dropping it means holders of the list from toList see it empty.
     */
    void clearOperators() {
        if (this.operators != null) {
            this.operators.clear();
            this.operators = null;
        }
    }

    /**
     * Membership is checked with containsItem, but deletion goes through the operator's stored
     * index.
     */
    @Override
    public boolean remove(Operator op) {
        if (this.contains(op)) {
            delete(op.getIndex());
            op.owner = null;
            return true;
        }

        return false;
    }

    @Override
    public boolean contains(Operator op) {
        return this.getOperators().containsItem(op);
    }

    /**
     * hasNext advances the position and next returns the operator at that 1-based position, so
     * each next call must follow a hasNext call. Reads go through getOperatorAt, so iteration also
     * works in read-only mode.
     */
    private static class OperatorIterator implements IEnumerator2 {
        private int position = -1;
        private OperatorCollection owner;

        public OperatorIterator(OperatorCollection source) {
            this.owner = source;
        }

        @Override
        public boolean hasNext() {
            position++;
            return (position < owner.size());

        }

        @Override
        public void reset() {
            position = -1;
        }

        public Operator current() {
            if (position >= 0) {
                return owner.getOperatorAt(position + 1);
            }

            return null;
        }

        @Override
        public void dispose() {
            this.reset();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return this.current();
        }
    }


    /**
     * Integer codes dispatched by applyChange, registered with display names through EnumBase.
     */
    private static final class OperationType extends EnumBase {
        public static final int DELETE = 0;
        public static final int INSERT = 1;
        public static final int ADD = 2;
        public static final int REPLACE = 3;

        static {
            EnumBase.register(new EnumBase.EnumRegistration(OperationType.class, Integer.class) {
                {
                    addMember("Delete", 0L);
                    addMember("Insert", 1L);
                    addMember("Add", 2L);
                    addMember("Replace", 3L);
                }
            });
        }
    }
}

/*
 * Represents a numbered document object that is either held in memory or loaded lazily from the
 * cross-reference table and the shared reader on first access. Value access goes through
 * getResolvedValue, which calls resolve while isPendingResolve holds, so that resolve can seek to
 * the entry's file offset or into its containing object stream and fill cachedValue. The nested
 * Serializer both reads and writes the "<id> <gen> obj … endobj" form at top level and the "<id>
 * <gen> R" form inside a container, choosing between them by the context depth. Most typed getters
 * forward to getValueOrNull, so an unresolvable object acts as a null object rather than returning
 * null.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamWriter;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharUtils;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfIndirectObject extends PdfPrimitive implements com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker, PdfObject, IPdfIndirect {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfIndirectObject.class.getName());

    /**
     * Stored generation number, set to -1 until a constructor or deserialize assigns one.
     */
    private int generation;
    /**
     * Raw object number; callers read it through getObjectId, which maps it through the xref
     * table.
     */
    private int objectId;
    /**
     * In-memory value together with its persisted and valid flags; null means nothing is loaded
     * here yet.
     */
    private PdfObjectValue cachedValue;
    /**
     * Each thread gets its own lazily created PdfReal, which isReference uses to test the number
     * tokens.
     */
    private static final ThreadLocal<com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker> threadSerializer = new ThreadLocal<com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker>();
    /**
     * When true, the next getResolvedValue calls resolve even if a persisted value is cached.
     */
    private boolean dirty = false;
    /**
     * Counts resolve calls on this instance; once it passes 10, resolve leaves the value
     * non-persisted.
     */
    private int recursionDepth = 0;
    // Set while resolve() runs so that releaseValue() leaves the value alone
    private boolean resolving = false;

    /**
     * True when there is no cached value, or when the cached value is valid and persisted. An
     * invalid cached value also yields true.
     */
    public boolean isReady() {
        return !isValueValid() || cachedValue.isPersisted();
    }

    /**
     * Drops the current thread's checker so that the next getThreadSerializer call builds a new
     * one.
     */
    public static void clearThreadSerializer() {
        threadSerializer.remove();
    }

    /**
     * Creates the checker on first use in each thread and then keeps returning that same instance.
     */
    static synchronized com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker getThreadSerializer() {
        if (threadSerializer.get() == null) {
            threadSerializer.set(new PdfReal());
        }
        return threadSerializer.get();
    }

    public PdfIndirectObject() {
        // Both numbers start at -1, which marks the object as not yet numbered.
        this.objectId = generation = -1;
    }

    public PdfIndirectObject(FontMetrics2 trailer) {
        super(trailer);
        if (trailer == null) {
            throw new ArgumentException2("trailerable");
        }
        objectId = generation = -1;
    }

    /**
     * Rejects negative numbers. When a value is given, the object is registered in the xref table
     * at once and becomes the value's container.
     */
    public PdfIndirectObject(FontMetrics2 trailer, int objectId, int generation, PdfObject2 value) {
        this(trailer);
        if (objectId < 0) {
            throw new ArgumentException3("ObjectID should be positive.",
                    "objectId");
        }
        this.objectId = objectId;
        if (generation < 0) {
            throw new ArgumentException3("Generation should be positive.",
                    "objectId");
        }
        this.generation = generation;
        if (value != null) {
            this.cachedValue = new PdfObjectValue(value);
            trailer.getXrefTable().addObject(this);
            value.setContainer(this);
        }
    }

    public PdfIndirectObject(FontMetrics2 trailer, int objectId, int generation) {
        this(trailer, objectId, generation, null);
    }

    /**
     * Serializes this object, then reads the bytes back into a fresh indirect object from
     * createDeepCopy, so the result shares no value instances with this one.
     */
    @Override
    public PdfObject2 copy() {
        Stream stream = toStream();
        try {
            com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer serializer = PdfObjectFactory.createSerializer();
            PdfStreamReader reader = PdfObjectFactory.createReader(stream);
            try {
                PdfObject2 copy = createDeepCopy();
                int objectId = ((PdfIndirectObject) copy).getObjectId();
                PdfObject2[] pdfPrimitive = {copy};
                serializer.deserialize(reader, pdfPrimitive);
                PdfObject2 deserialized = pdfPrimitive[0];
                ((PdfIndirectObject) copy).objectId = objectId;
                ((PdfIndirectObject) copy).generation = 0;
                return deserialized;
            } finally {
                if (reader != null) {
                    reader.dispose();
                }
            }
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    @Override
    public int getType() {
        // 8 matches PdfObjectType.OBJECT.
        return 8;
    }

    @Override
    public boolean isIndirect() {
        return true;
    }

    /**
     * A load is needed when the object is flagged dirty or when its cached value is not persisted.
     */
    boolean isPendingResolve() {
        return dirty || (cachedValue != null && !cachedValue.isPersisted());
    }

    @Override
    public PdfObject2 getResolvedValue() {
        if (isPendingResolve()) {
            resolve();
        }
        if (cachedValue != null && cachedValue.getValue() != null) {
            return cachedValue.getValue();
        }
        PdfObject entry = getXrefTable().getObjectById(getObjectId(), getGeneration());
        if (entry != null && entry == this) {
            return cachedValue == null ? PdfObjectFactory.createNull() : cachedValue.getValue();
        }
        if (entry != null) {
            return entry.getResolvedValue();
        }
        return null;
    }

    @Override
    public void setValue(PdfObject2 value) {
        if (cachedValue != null) {
            cachedValue = new PdfObjectValue(value);
        } else {
            PdfObject entry = getXrefTable().getObjectById(getObjectId(), getGeneration());
            if (entry != null && entry == this) {
                cachedValue = new PdfObjectValue(value);
            } else if (entry != null) {
                entry.setValue(value);
            } else {
                cachedValue = new PdfObjectValue(value);
            }
            getXrefTable().addObject(this);
        }
        // Makes the new value point back to this object as its container, then marks the xref
        // entry as modified.
        if (cachedValue != null && cachedValue.getValue() != null) {
            cachedValue.getValue().setContainer(this);
        }
        markModified(true);
    }

    @Override
    public PdfObject getReference() {
        return this;
    }

    @Override
    public void setContainer(PdfObject container) {
        // Indirect objects are containers themselves and cannot be placed inside another one.
        throw new NotSupportedException();
    }

    @Override
    public PdfObject2 getValueOrNull() {
        PdfObject2 value = getResolvedValue();
        return value == null ? PdfObjectFactory.createNull() : value;
    }

    @Override
    public boolean isInCache() {
        return getXrefTable().containsEntry(this);
    }

    @Override
    public void markModified(boolean modified) {
        getXrefTable().markEntry(this, modified);
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference getXrefEntry() {
        return getXrefTable().getEntryOf(this);
    }

    @Override
    public int getObjectId() {
        return getXrefTable().getNewId(objectId);
    }

    @Override
    public int getGeneration() {
        return generation;
    }

    @Override
    public int getPrimitiveId() {
        return 8;
    }

    @Override
    public boolean isReferenceAt(PdfStreamReader reader) {
        return tryReadReference(reader, true, new int[]{0}, new int[]{0});
    }

    // Reads "<id> <generation> R" (inside a container) or "<id> <generation> obj" (at top level)
    public boolean tryReadReference(PdfStreamReader reader, boolean restorePosition, int[] objectNumber,
            int[] generationNumber) {
        // Saved so that the finally block can restore it. That block also runs on each early
        // return false.
        long position = reader.getPosition();
        objectNumber[0] = -1;
        generationNumber[0] = -1;
        boolean result = false;
        char ch;
        // Leading whitespace is skipped before the first digit is expected.
        while (CharUtils.isWhiteSpace(ch = reader.readChar())) {}
        try {
            if (!GeometryHelper.isDigit(ch)) {
                return false;
            }
            // Digits are accumulated in base ten by subtracting the code of '0'. For "12 0 R" this
            // gives 1, then 1*10+2 = 12, and the generation gives 0.
            objectNumber[0] = ch - 48;
            while (CharUtils.isDigit(ch = reader.readChar())) {
                objectNumber[0] = objectNumber[0] * 10 + ch - 48;
            }
            // Each number must be followed by whitespace, so "12R" is rejected.
            if (!CharUtils.isWhiteSpace(ch)) {
                return false;
            }
            while (CharUtils.isWhiteSpace(ch = reader.readChar())) {}
            if (!GeometryHelper.isDigit(ch)) {
                return false;
            }
            generationNumber[0] = ch - 48;
            while (CharUtils.isDigit(ch = reader.readChar())) {
                generationNumber[0] = generationNumber[0] * 10 + ch - 48;
            }
            if (!CharUtils.isWhiteSpace(ch)) {
                return false;
            }
            while (CharUtils.isWhiteSpace(ch = reader.readChar())) {}
            // Inside an array or dictionary (depth above 0) only the 'R' suffix is accepted.
            if (reader.getContext().getDepth() > 0) {
                if (ch == 'R') {
                    result = true;
                }
            } else {
                // At top level the reader steps back one character, so that matchKeyword sees the
                // whole "obj" token. When the position is not restored, it then moves past those
                // three characters.
                reader.seek(-1L, 1);
                result = reader.matchKeyword("obj");
                if (result && !restorePosition) {
                    reader.seek(3L, 1);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.log(Level.INFO, "Exception occur", e);
            return false;
        } finally {
            if (restorePosition) {
                reader.seek(position, 0);
            }
        }
        return result;
    }

    @Override
    public boolean isReference(byte[] token) {
        // A token such as "5 0 R" splits on spaces into three parts. Fewer than three parts cannot
        // be a reference.
        byte[][] splitted = GeometryHelper.split(token, ' ');
        if (splitted.length < 3) {
            return false;
        }
        com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker serializer = getThreadSerializer();
        // The first two parts must pass the per-thread number check, and the third must start with
        // 'R' or "obj".
        if (serializer.isReference(splitted[0]) && serializer.isReference(splitted[1])
                && (((char) (splitted[2][0] & 0xFF)) == 'R' || GeometryHelper.startsWith(splitted[2], "obj"))) {
            return true;
        }
        return false;
    }

    @Override
    public boolean accepts(PdfStreamWriter streamWriter) {
        return true;
    }

    @Override
    public PdfStream getStream() {
        return getValueOrNull().getStream();
    }

    @Override
    public PdfBoolean2 getBoolean() {
        return getValueOrNull().getBoolean();
    }

    @Override
    public PdfName2 getName() {
        return getValueOrNull().getName();
    }

    @Override
    public IPdfName getKey() {
        return getValueOrNull().getKey();
    }

    @Override
    public PdfDictionary2 asTrailer() {
        return getValueOrNull().asTrailer();
    }

    @Override
    public PdfNull2 getNullValue() {
        return getValueOrNull().getNullValue();
    }

    @Override
    public IPdfNull getOperator() {
        return getValueOrNull().getOperator();
    }

    @Override
    public PdfObject getIndirectDocument() {
        return this;
    }

    @Override
    public PdfArray3 getArray() {
        return getValueOrNull().getArray();
    }

    @Override
    public GlyphEntry getInteger() {
        return getValueOrNull().getInteger();
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        // Creates a new indirect object under the same trailer with generation 0. copy() then
        // fills in its value by deserializing.
        return PdfObjectFactory.createIndirectObject(this, getXrefTable().getTrailer(), 0);
    }

    @Override
    public String toString() {
        return getValueOrNull().toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Any PdfObject with the same id and generation counts as equal, whether it is direct or
        // indirect.
        PdfObject other = TypeHelper.tryCast(obj, PdfObject.class);
        if (other != null) {
            return getObjectId() == other.getObjectId() && getGeneration() == other.getGeneration();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from the resolved value, so calling hashCode may trigger a load from the
        // file.
        PdfObject2 resolved = getResolvedValue();
        if (resolved != null) {
            return resolved.hashCode();
        } else {
            return super.hashCode();
        }
    }

    @Override
    public com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer getSerializer() {
        return new Serializer();
    }

    protected boolean isValueLoaded() {
        return cachedValue != null;
    }

    int getRecursionDepth() {
        return recursionDepth;
    }

    void resolve() {
        if (!isPendingResolve()) {
            return;
        }
        // The flag stops releaseValue from clearing the persisted state while loading is in
        // progress.
        resolving = true;
        try {
            recursionDepth++;
            com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer serializer = com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer.instance;
            // Only a CrossReferenceTable supplies the shared reader used for file-offset loads.
            com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader streamReader = TypeHelper.tryCast(getXrefTable(),
                    com.belvovio.parser.internal.c.a.p.internal.xref.CrossReferenceTable.class).getReader();
            PdfObject value = this;
            com.belvovio.parser.internal.c.a.p.internal.xref.PdfObjectReference entry = getXrefEntry();
            // For an object stored inside an object stream, the stream's own indirect object is
            // loaded first so that its data can be opened.
            if (entry.isInObjectStream()) {
                PdfObject container = getXrefTable().getObjectById(entry.getStreamObjectId(), 0);
                TypeHelper.tryCast(container, PdfIndirectObject.class).resolve();
                com.belvovio.parser.internal.c.a.p.internal.streams.StreamHolder sh = container.getStream().openStream();
                try {
                    com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader reader = PdfObjectFactory.createReader(sh.getStream());
                    // The entry's index is used as an absolute position within the decoded stream
                    // data.
                    reader.seek(entry.getIndex(), 0);
                    // An empty object of the token's type is built and then filled by the
                    // serializer. setValue then stores it and marks the entry modified.
                    PdfObject2 streamToken = PdfObjectFactory.createObject(reader.getToken().getType(),
                            new Object[]{});
                    PdfObject2[] pdfPrimitive = {streamToken};
                    serializer.deserialize(reader, pdfPrimitive);
                    streamToken = pdfPrimitive[0];
                    value.setValue(streamToken);
                } finally {
                    if (sh != null) {
                        sh.dispose();
                    }
                }
            } else {
                // The shared reader's position is saved and later restored, so other code reading
                // through it keeps its place.
                long position = streamReader.getPosition();
                streamReader.seek(entry.getOffset(), 0);
                PdfObject2[] pdfPrimitive = {this};
                // Deserializing this object in place runs Serializer.deserialize, which sets the
                // id, generation and cachedValue.
                serializer.deserialize(streamReader, pdfPrimitive);
                PdfObject2 r = pdfPrimitive[0];
                streamReader.seek(position, 0);
            }
            // Past 10 loads the value stays non-persisted, so isPendingResolve keeps reporting
            // true.
            if (recursionDepth > 10) {
                setPersisted(false);
            }
            dirty = false;
        } finally {
            resolving = false;
        }
    }

    /**
     * True when nothing is cached; otherwise it reports the cached value's validity flag.
     */
    public boolean isValueValid() {
        boolean valid = true;
        if (cachedValue != null) {
            valid = cachedValue.isValid();
        }
        return valid;
    }

    /**
     * Has no effect when no value is cached.
     */
    void setPersisted(boolean value) {
        if (cachedValue != null) {
            cachedValue.setPersisted(value);
        }
    }

    /**
     * Marks the cached value non-persisted so that the next access loads it again. This is ignored
     * while resolve is running.
     */
    void releaseValue() {
        if (!resolving) {
            setPersisted(false);
        }
    }

    /**
     * Handles the byte form of indirect objects. The offset overload also records where the object
     * starts in the output.
     */
    private static class Serializer implements com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer {

        /**
         * Six bytes hold the longest keyword it consumes: "endobj" is read whole, and "obj" fills
         * the first three bytes.
         */
        private byte[] buffer = new byte[6];

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            long[] os = new long[1];
            writeObject(streamWriter, pdfPrimitive, false, os);
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] offset) {
            offset[0] = 0L;
            writeObject(streamWriter, pdfPrimitive, true, offset);
        }

        public void writeObject(PdfStreamWriter writer, PdfObject2 primitive, boolean needOffset, long[] offset) {
            try {
                PdfIndirectObject indirect = (PdfIndirectObject) primitive;
                com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer serializer = PdfObjectFactory.createSerializer();
                if (needOffset) {
                    // The position is captured before anything is written, so the offset points at
                    // the object number.
                    offset[0] = writer.getPosition();
                }
                // The object number and the generation are each written as numbers.
                serializer.serialize(writer, new PdfReal(indirect.getObjectId()));
                serializer.serialize(writer, new PdfReal(indirect.getGeneration()));
                com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationContext context = writer.getContext();
                // Only at top level is the value written out, between the dictionary start and end
                // markers. The context flag is saved and restored around this.
                if (context.getDepth() == 0) {
                    boolean isStream = context.isFlag();
                    if (indirect.getResolvedValue() == indirect.getParentDictionary()) {
                        context.setFlag(false);
                    }
                    try {
                        // Object index 8 corresponds to PdfObjectType.OBJECT.
                        context.setIndex(PdfObjectFactory.createObjectIndex(8));
                        writer.write(GeometryHelper.getDictionaryStart());
                        serializer.serialize(writer, indirect.getResolvedValue());
                        writer.write(GeometryHelper.getDictionaryEnd());
                    } finally {
                        // The context is released only if writing left it above depth 0.
                        if (context.getDepth() != 0) {
                            context.release();
                        }
                        context.setFlag(isStream);
                    }
                } else {
                    writer.write(StringHelper.toBytes(new char[]{}));
                }
            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException(e.getMessage());
            }
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            try {
                PdfIndirectObject indirect = (PdfIndirectObject) pdfPrimitive[0];
                PdfObject2 comments = null;
                PdfReal objectId = new PdfReal();
                PdfReal gen = new PdfReal();
                com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer serializer = PdfDefaultSerializer.instance;
                // Token type 4 is PdfObjectType.COMMENT. Comments before the object number are
                // gathered into one array and then skipped.
                int type = streamReader.getToken().getType();
                while (type == 4) {
                    if (comments == null) {
                        comments = new PdfArray();
                    }
                    PdfObject2[] pdfPrimitive1 = {comments};
                    serializer.deserialize(streamReader, pdfPrimitive1);
                    comments = pdfPrimitive1[0];
                    streamReader.skipWhitespace();
                    type = streamReader.getToken().getType();
                }
                // The object number and the generation are read as two number objects.
                PdfObject2[] pdfPrimitive1 = {objectId};
                serializer.deserialize(streamReader, pdfPrimitive1);
                PdfObject2 oid = pdfPrimitive1[0];
                PdfObject2[] pdfPrimitive2 = {gen};
                serializer.deserialize(streamReader, pdfPrimitive2);
                PdfObject2 ge = pdfPrimitive2[0];
                long position = streamReader.getPosition();
                indirect.objectId = oid.getInteger().getValue();
                indirect.generation = ge.getInteger().getValue();
                if (position != streamReader.getPosition()) {
                    streamReader.seek(0L, 0);
                    streamReader.seek(position, 0);
                }
                // Inside a container, the only thing accepted after the two numbers is 'R'. If
                // anything else is read, the reader steps back one character before throwing.
                if (streamReader.getContext().getDepth() > 0) {
                    streamReader.skipWhitespace();
                    if (streamReader.readChar() != 'R') {
                        streamReader.seek(-1L, 1);
                        throw new com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException("Wrong object format.");
                    }
                    // The cached value is cleared, so any later access resolves the reference
                    // through the xref table.
                    indirect.cachedValue = null;
                    // A negative object number replaces the result with a null object.
                    if (indirect.objectId < 0) {
                        pdfPrimitive[0] = new PdfNull();
                    }
                } else {
                    try {
                        com.belvovio.parser.internal.c.a.p.internal.serialization.PdfObjectIndex index = PdfObjectFactory.createObjectIndex(8);
                        streamReader.getContext().setIndex(index);
                        streamReader.skipWhitespace();
                        // At top level the "obj" keyword must follow. Its three bytes are then
                        // consumed into the buffer.
                        if (!streamReader.matchKeyword("obj")) {
                            throw new com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException("Wrong object format.");
                        }
                        streamReader.readBytes(buffer, 0, "obj".length());
                        streamReader.skipWhitespace();
                        type = streamReader.getToken().getType();
                        while (type == 4) {
                            if (comments == null) {
                                comments = new PdfArray();
                            }
                            PdfObject2[] pdfPrimitive21 = {comments};
                            serializer.deserialize(streamReader, pdfPrimitive21);
                            comments = pdfPrimitive21[0];
                            streamReader.skipWhitespace();
                            type = streamReader.getToken().getType();
                        }
                        // Type 0, PdfObjectType.NONE, means the body is empty. It becomes a null
                        // value that is not marked persisted, so isPendingResolve stays true for
                        // it.
                        if (type == 0) {
                            streamReader.skipWhitespace();
                            PdfObject2 nullObject = new PdfNull();
                            nullObject.setContainer(indirect);
                            indirect.cachedValue = new PdfObjectValue(nullObject);
                        } else {
                            // Otherwise an empty object of the token's type is filled by the
                            // serializer and cached as persisted. Its container is set before
                            // reading.
                            PdfObject2 value = PdfObjectFactory.createObject(type,
                                    new Object[]{});
                            value.setContainer(indirect);
                            PdfObject2[] pdfPrimitive22 = {value};
                            serializer.deserialize(streamReader, pdfPrimitive22);
                            value = pdfPrimitive22[0];
                            indirect.cachedValue = new PdfObjectValue(value);
                            indirect.cachedValue.setPersisted(true);
                        }
                        streamReader.skipWhitespace();
                        type = streamReader.getToken().getType();
                        // Comments between the value and "endobj" are skipped in the same way as
                        // the leading ones.
                        while (type == 4) {
                            if (comments == null) {
                                comments = new PdfArray();
                            }
                            PdfObject2[] pdfPrimitive22 = {comments};
                            serializer.deserialize(streamReader, pdfPrimitive22);
                            comments = pdfPrimitive22[0];
                            streamReader.skipWhitespace();
                            type = streamReader.getToken().getType();
                        }
                        // If "endobj" is not at the current position, whitespace is skipped first.
                        // Six bytes are then consumed either way.
                        if (!streamReader.matchKeyword("endobj")) {
                            streamReader.skipWhitespace();
                        }
                        streamReader.readBytes(buffer, 0, 6);
                    } finally {
                        // The context is released only when reading left it above depth 0.
                        if (streamReader.getContext().getDepth() != 0) {
                            streamReader.getContext().release();
                        }
                    }
                }
            } catch (ClassCastException e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                throw new com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException(e.getMessage());
            }
        }
    }
}

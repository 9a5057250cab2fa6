/*
 * A PDF stream object whose data and dictionary come from a replaceable stream accessor, or are
 * forwarded to a wrapped stream when one is given. Value, accessor and pending-data calls go to
 * the wrapped stream if there is one. Every dictionary method asks the current raw accessor for
 * its dictionary and forwards the call there. A listener registered on the accessor marks this
 * object modified whenever the accessor reports a change. The nested serializer writes the
 * dictionary, the stream keywords and the bytes, keeping Length in line with what is written. Its
 * two read paths find the data between the keywords, scan for the end marker when Length is wrong,
 * and store the result as pending data.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.accessors.AccessorChangeListener;
import com.belvovio.parser.internal.c.a.p.internal.accessors.IAccessorEvents;
import com.belvovio.parser.internal.c.a.p.internal.accessors.IPdfStreamAccessor;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.io.PdfStreamWriter;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ICollection;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.streamutils.BytesHelper;
import com.belvovio.parser.internal.c.a.p.internal.streamutils.StreamSegment;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfLazyStream extends PdfPrimitive implements PdfTypeChecker, PdfStream {
    /**
     * Used only by the serializer, to log a ClassCastException before it is reported as a
     * serialization failure.
     */
    private final static Logger logger = LoggerFactory.getLogger(PdfLazyStream.class.getName());
    /**
     * Kept in a field because the exact instance that was added to the accessor's listeners must
     * later be removed; setStreamAccessor replaces it and dispose clears it.
     */
    private AccessorChangeListener accessorListener = new AccessorChangeListener() {
        @Override
        public void onChanged() {
            onAccessorChanged();
        }
    };

    /**
     * Stays null unless the accessor constructor or setStreamAccessor sets it; while a delegate is
     * present, getStreamAccessor and getRawAccessor ignore it.
     */
    private IPdfStreamAccessor accessor;
    /**
     * Shared by all instances and built on first use by getTypeChecker; resetTypeChecker drops it
     * so the next check builds a new one.
     */
    private static PdfTypeChecker typeChecker;
    /**
     * When non-null, value, accessor and pending-data calls forward to it and the serializer
     * writes it unchanged; both read paths set it back to null.
     */
    private PdfStream delegate;
    /**
     * Starts as an empty stream set by the constructor and is replaced by each read;
     * getPendingData consults the delegate only while this is null.
     */
    private PdfObject pendingData;

    // Created lazily on first use.
    private static PdfTypeChecker getTypeChecker() {
        if (PdfLazyStream.typeChecker == null)
            PdfLazyStream.typeChecker = (PdfTypeChecker) PdfObjectFactory.createObject(7, new Object[]{});
        return PdfLazyStream.typeChecker;
    }

    /**
     * After this call, the next isValidStreamData builds a fresh shared checker through
     * getTypeChecker.
     */
    public static void resetTypeChecker() {
        PdfLazyStream.typeChecker = null;
    }

    /**
     * The chained constructor runs first, so an empty pending stream is created before the
     * delegate is stored; because pendingData is then non-null, getPendingData returns that empty
     * stream rather than the delegate's. The delegate must also be a PdfOwnedObject, or the cast
     * fails.
     */
    public PdfLazyStream(PdfStream delegate) {
        this((PdfOwnedObject) delegate);
        this.delegate = delegate;
    }

    public PdfLazyStream(PdfOwnedObject document) {
        super(document);

        // Gives every new instance non-null pending data: an empty byte array with compression
        // options built from 0 and a fresh dictionary owned by the document.
        setPendingData(PdfObjectFactory.createStream(CompressionOptionsFactory.create(0),
                PdfObjectFactory.createDictionary(document), new byte[0]));
    }

    /**
     * The null check comes after the chained constructor, so pending data already exists when the
     * argument is rejected; the listener is attached only once the accessor has been stored.
     */
    public PdfLazyStream(PdfOwnedObject document, IPdfStreamAccessor accessor) {
        this(document);
        if (accessor == null) throw new ArgumentNullException("accessor");
        this.accessor = accessor;
        TypeHelper.<IAccessorEvents>cast(this.accessor, IAccessorEvents.class).getListeners().add(accessorListener);
    }

    /**
     * Any change reported by the accessor flags this object as modified, so it is treated as
     * changed data.
     */
    private void onAccessorChanged() {
        markModified(true);
    }

    @Override
    public PdfObject getValue() {
        if (hasDelegate())
            return delegate.getValue();
        return super.getValue();
    }

    @Override
    public void setValue(PdfObject value) {
        if (hasDelegate())
            delegate.setValue(value);
        else
            super.setValue(value);
    }

    private boolean hasDelegate() {
        return delegate != null;
    }

    /**
     * The base copy is taken in its stream form and registered with the factory, together with
     * this object's cross-reference entries, before it is returned.
     */
    @Override
    public IPdfPrimitive copy() {
        PdfStream result = super.copy().getStream();
        PdfObjectFactory.registerCopy(this, getXrefTable().getEntries(), 0, result);
        return result;
    }

    /**
     * Same code as getDefaultTypeCode and as the index that the serializer creates.
     */
    @Override
    public int getType() {
        return 9;
    }

    @Override
    public boolean isStream() {
        return true;
    }

    @Override
    public PdfStream getStream() {
        return this;
    }

    /**
     * Returns this same object seen as a dictionary; its dictionary methods all forward to the raw
     * accessor's dictionary.
     */
    @Override
    public IPdfDictionary getDictionary() {
        return TypeHelper.cast(this, IPdfDictionary.class);
    }

    @Override
    public IPdfStreamAccessor getStreamAccessor() {
        if (hasDelegate())
            return delegate.getStreamAccessor();
        return accessor;
    }

    /**
     * With a delegate the call is passed on and nothing here changes. Otherwise a null value is
     * rejected. The old accessor is unhooked before it is disposed, so it no longer notifies this
     * object. A new listener is then attached to the new accessor, and the object is marked
     * modified.
     */
    @Override
    public void setStreamAccessor(IPdfStreamAccessor value) {
        if (hasDelegate()) {
            delegate.setStreamAccessor(value);
            return;
        }

        if (value == null)
            throw new ArgumentException();

        if (accessor != null) {
            TypeHelper.<IAccessorEvents>cast(accessor, IAccessorEvents.class)
                    .getListeners().remove(accessorListener);
            accessor.dispose();
        }
        accessorListener = new AccessorChangeListener() {
            @Override
            public void onChanged() {
                onAccessorChanged();
            }
        };
        accessor = value;
        TypeHelper.<IAccessorEvents>cast(accessor, IAccessorEvents.class)
                .getListeners().add(accessorListener);
        markModified(true);
    }

    /**
     * Unhooks and disposes the accessor, then drops the delegate. Afterwards getRawAccessor
     * returns null, so the dictionary methods must not be called on this object.
     */
    public void dispose() {
        if (accessor != null) {
            TypeHelper.<IAccessorEvents>cast(accessor, IAccessorEvents.class)
                    .getListeners().remove(accessorListener);
            accessor.dispose();
        }

        accessor = null;
        delegate = null;
        accessorListener = null;
    }

    /**
     * A deep copy of a lazy stream is a reference to this same object, not a second copy of its
     * data.
     */
    @Override
    protected IPdfPrimitive createDeepCopy() {
        return PdfObjectFactory.createReference((PdfOwnedObject) this);
    }

    /**
     * The source for getDelegateDictionary and for the serializer's dictionary and data; here it
     * returns the same accessor as getStreamAccessor.
     */
    @Override
    public IPdfStreamAccessor getRawAccessor() {
        if (hasDelegate())
            return delegate.getRawAccessor();
        return accessor;
    }

    /**
     * Local pending data wins when set; a wrapped instance whose local data is still the
     * constructor's empty stream returns that empty stream, not the delegate's.
     */
    @Override
    public PdfObject getPendingData() {
        if ((pendingData == null) && (delegate != null))
            return delegate.getPendingData();
        return pendingData;
    }

    @Override
    public boolean isSupported(PdfStreamReader reader) {
        return false;
    }

    /**
     * True when the shared checker accepts the bytes, or when the bytes match the keyword
     * "stream".
     */
    @Override
    public boolean isValidStreamData(byte[] data) {
        return getTypeChecker().isValidStreamData(data)
                || BytesHelper.matchesKeyword(data, "stream");
    }

    @Override
    public boolean canWriteTo(PdfStreamWriter writer) {
        return true;
    }

    @Override
    public int getDefaultTypeCode() {
        return 9;
    }

    /**
     * Fetched again on each call, so a new accessor takes effect at once. When there is neither a
     * delegate nor an accessor, the call ends in a NullPointerException.
     */
    private IPdfDictionary getDelegateDictionary() {
        return getRawAccessor().getDictionary();
    }

    @Override
    public IEnumerator<KeyValuePair<String, IPdfPrimitive>> iterator() {
        return getDelegateDictionary().iterator();
    }

    public ElementEnumerator getEnumerator(){
        return iterator();
    }

    @Override
    public ICollection<IPdfPrimitive> getValues() {
        return getDelegateDictionary().getValues();
    }

    @Override
    public Dictionary.KeyCollection getKeys() {
        return getDelegateDictionary().getKeys();
    }

    @Override
    public boolean isEmpty() {
        return getDelegateDictionary().isEmpty();
    }

    @Override
    public IPdfPrimitive getItem(String name) {
        return getDelegateDictionary().getItem(name);
    }

    @Override
    public IPdfPrimitive getItemByKey(IPdfName name) {
        return getDelegateDictionary().getItemByKey(name);
    }

    @Override
    public IPdfPrimitive getItemOrNull(String name) {
        return getDelegateDictionary().getItemOrNull(name);
    }

    /**
     * Looks up by the name's string through getItemOrNull, so a missing key gives null.
     */
    @Override
    public IPdfPrimitive getItemByName(IPdfName name) {
        return getItemOrNull(name.getName());
    }

    @Override
    public IPdfPrimitive putItemByKey(IPdfName name, IPdfPrimitive value, boolean ignoreReadOnly) {
        return getDelegateDictionary().putItemByKey(name, value, ignoreReadOnly);
    }

    @Override
    public IPdfPrimitive putItemByName(String key, IPdfPrimitive value, boolean ignoreReadOnly) {
        return getDelegateDictionary().putItemByName(key, value, ignoreReadOnly);
    }

    @Override
    public void setItemByName(String name, IPdfPrimitive value) {
        getDelegateDictionary().setItemByName(name, value);
    }

    @Override
    public void setItemByKey(IPdfName name, IPdfPrimitive value) {
        getDelegateDictionary().setItemByKey(name, value);
    }

    @Override
    public boolean containsName(String name) {
        return getDelegateDictionary().containsName(name);
    }

    @Override
    public boolean containsKey(IPdfName name) {
        return getDelegateDictionary().containsKey(name);
    }

    @Override
    public void addItemByKey(IPdfName name, IPdfPrimitive value) {
        getDelegateDictionary().addItemByKey(name, value);
    }

    @Override
    public void addItemByName(String name, IPdfPrimitive value) {
        getDelegateDictionary().addItemByName(name, value);
    }

    @Override
    public void removeByName(String name) {
        getDelegateDictionary().removeByName(name);
    }

    @Override
    public void removeByKey(IPdfName name) {
        getDelegateDictionary().removeByKey(name);
    }

    @Override
    public PdfStream getParentStream() {
        return getDelegateDictionary().getParentStream();
    }

    @Override
    public final IPdfPrimitive getItemByNames(String... names) {
        return getDelegateDictionary().getItemByNames(names);
    }

    /**
     * A new serializer is made on each call; it keeps no state between calls.
     */
    @Override
    public PdfSerializer getSerializer() {
        return new PdfLazyStreamSerializer();
    }

    /**
     * Replaces the current pending data; the previous object is simply dropped.
     */
    public void setPendingData(PdfObject pendingData) {
        this.pendingData = pendingData;
    }

    /**
     * Writes and reads lazy streams; the offset arrays act as output parameters holding a writer
     * position.
     */
    static class PdfLazyStreamSerializer implements PdfSerializer {
        @Override
        public void serialize(PdfStreamWriter streamWriter, IPdfPrimitive pdfPrimitive) {
            // The offset is not used by callers of this overload, so it is not recorded.
            long[] offset = {0L};
            writeStream(streamWriter, pdfPrimitive, false, offset);
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, IPdfPrimitive pdfPrimitive, long[] offset) {
            // Reset to 0 so that a caller gets 0 on any path that does not record a position.
            offset[0] = 0;

            writeStream(streamWriter, pdfPrimitive, true, offset);
        }

        /**
         * When allowOffset is true, offset[0] receives the writer position at which the stream
         * dictionary begins.
         */
        public void writeStream(PdfStreamWriter streamWriter, IPdfPrimitive pdfPrimitive, boolean allowOffset, long[] offset) {
            PdfSerializer serializer;
            Stream stream;

            // Marks the delegate path, where no index is pushed, so the finally block must not pop
            // the context.
            boolean reused = false;
            try {
                serializer = PdfObjectFactory.getDefaultSerializer();
                PdfLazyStream s = (PdfLazyStream) pdfPrimitive;
                // a wrapped stream is written as is by the default serializer
                if (s.hasDelegate()) {
                    reused = true;
                    if (allowOffset)
                        serializer.serialize(streamWriter, s.delegate, offset);
                    else
                        serializer.serialize(streamWriter, s.delegate);
                    return;
                }

                // An index of its own is pushed on the writer context for the duration of the
                // write and popped in the finally block.
                PdfObjectIndex entries = PdfObjectFactory.createIndex(9);

                streamWriter.getContext().pushIndex(entries);

                // The data is opened from the raw accessor and encrypted only while the writer
                // context is still active and not finished.
                stream = s.getRawAccessor().openStream();
                PdfNumber length;
                if (PdfObjectTraverser.isValid(streamWriter.getContext()))
                    stream = s.getCatalog().encrypt(stream, s);

                // keep the Length entry in line with the data actually written
                IPdfPrimitive streamLength = s.getRawAccessor().getDictionary().getItemOrNull("Length");
                // A missing Length is added while the dictionary is briefly unlocked; the finally
                // block locks it again, so it ends read-only even if it was writable before.
                if (streamLength == null) {
                    length = PdfObjectFactory.createLong(stream.getLength());
                    try {
                        ((PdfDictionary) s.getRawAccessor().getDictionary()).setReadOnly(false);
                        s.getRawAccessor().getDictionary().addItemByName("Length", length);
                    } finally {
                        ((PdfDictionary) s.getRawAccessor().getDictionary()).setReadOnly(true);
                    }
                } else
                    PdfObjectTraverser.dereference(streamLength).getInteger().setValue(stream.getLength());

                // Recorded before the dictionary is written, so the offset points at the start of
                // the stream object's dictionary.
                if (allowOffset)
                    offset[0] = streamWriter.getPosition();

                serializer.serialize(streamWriter, s.accessor.getDictionary());

                streamWriter.writeString("stream");
                streamWriter.writeChar('\r');
                streamWriter.writeChar('\n');
                // The data is copied in 4096-byte chunks from position 0, so the whole stream is
                // written wherever earlier reads left its position; the loop stops when a read
                // returns 0 or less.
                byte[] buffer = new byte[4096];
                int num;
                stream.seek(0, 0);
                while ((num = stream.read(buffer, 0, buffer.length)) > 0)
                    streamWriter.writeBytes(buffer, 0, num);

                // The line break before the end keyword comes after the data, so it is not counted
                // in Length.
                streamWriter.writeChar('\r');
                streamWriter.writeChar('\n');
                streamWriter.writeString("endstream");
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new PdfSerializationException();
            } finally {
                if (!reused)
                    streamWriter.getContext().pop();
            }
        }

        /**
         * The object is first read by the default serializer into a scratch object. If that yields
         * a PdfLazyStream, it replaces the argument and reading stops. Otherwise the result is
         * used as the stream dictionary and the data after it is read here.
         */
        @Override
        public void deserialize(PdfStreamReader streamReader, IPdfPrimitive[] pdfPrimitive) {
            try {
                IPdfPrimitive primitive;
                PdfDictionary dictionary;

                try {
                    PdfObjectIndex index = PdfObjectFactory.createIndex(9);

                    streamReader.getContext().pushIndex(index);
                    PdfLazyStream stream = (PdfLazyStream) pdfPrimitive[0];
                    // Clearing the delegate makes the object read as its own stream, so later
                    // value and pending-data calls no longer forward.
                    stream.delegate = null;
                    IPdfPrimitive streamDummy = PdfObjectFactory.createObject(7, new Object[]{});
                    stream.setDeserializing(true);
                    streamDummy.setValue(stream.getValue());
                    IPdfPrimitive[] streamHolder = new IPdfPrimitive[]{streamDummy};
                    PdfDefaultSerializer.INSTANCE.deserialize(streamReader, streamHolder);
                    streamDummy = streamHolder[0];
                    if (streamDummy instanceof PdfLazyStream) {
                        pdfPrimitive[0] = streamDummy;
                        return;
                    }

                    dictionary = TypeHelper.cast(streamDummy, PdfDictionary.class);
                    dictionary.setDeserializing(true);

                    try {
                        // A missing Filter gives default compression options built from 0.
                        primitive = dictionary.getItemOrNull("Filter");
                        CompressionOptions options = (primitive == null)
                                ? CompressionOptionsFactory.create(0)
                                : CompressionOptionsFactory.create(primitive);

                        // Length may be a direct number or a reference. A reference is resolved
                        // with the reader position saved and restored, because resolving can move
                        // the reader. If it resolves to nothing, the length stays 0.
                        primitive = dictionary.getItemOrNull("Length");
                        double length = 0;
                        PdfNumber num = TypeHelper.cast(primitive, PdfNumber.class);
                        if (num != null)
                            length = num.getValue();
                        else {
                            PdfObject refObj = TypeHelper.cast(primitive, PdfObject.class);
                            if (refObj != null) {
                                long position = streamReader.getPosition();

                                try {
                                    primitive = refObj.getReferenced();
                                    if (primitive != null)
                                        length = primitive.getInteger().getValue();
                                } finally {
                                    streamReader.seek(position, 0);
                                }
                            }
                        }

                        // The six bytes of the stream keyword are stepped over without being
                        // checked; after the line break, offset marks the first data byte.
                        streamReader.skipWhitespace();
                        streamReader.seek("stream".length(), 1);
                        streamReader.skipLineBreak();

                        long offset = streamReader.getPosition();

                        StreamSegment data = new StreamSegment(streamReader.getSource(), (long) length);

                        // when the declared length is wrong, scan forward for the endstream keyword
                        streamReader.skipWhitespace();
                        if (!streamReader.tryReadKeyword("endstream")) {
                            streamReader.seek(offset, 0);
                            while (!streamReader.tryReadKeyword("endstream") && !streamReader.isEndOfStream())
                                streamReader.skipByte();

                            data.setLength(streamReader.getPosition() - offset);
                        }
                        // Moves 9 bytes forward, past the end keyword.
                        streamReader.seek("endstream".length(), 1);
                        Stream pendingData;
                        try {
                            // cross-reference streams are not decrypted
                            boolean useEncryption = true;
                            // Streams whose Type is XRef are never decrypted; other streams are
                            // decrypted only while the reader context is active and not finished.
                            if (dictionary.containsName("Type") && "XRef".equals(dictionary.getItemOrNull("Type").toString())) {
                                useEncryption = false;
                            }
                            if (PdfObjectTraverser.isValid(streamReader.getContext()) && useEncryption)
                                pendingData = stream.getCatalog().decrypt(data, stream);
                            else
                                pendingData = data.toStream();
                        } catch (SystemException exception) {
                            // Failures while decrypting or wrapping the data are reported as a
                            // PdfException with the original exception as cause.
                            throw new PdfException("Can't initialize IPdfStreamAccessor", exception);
                        }

                        stream.setPendingData(PdfObjectFactory.createStream(options, dictionary, pendingData));
                    } finally {
                        // Both deserializing flags are cleared even when reading fails.
                        stream.setDeserializing(false);
                        dictionary.setDeserializing(false);
                    }
                } catch (ClassCastException e) {
                    throw new PdfSerializationException(new SystemException(e));
                }
            } finally {
                // Matches the index pushed above, including on the early return for a
                // PdfLazyStream result.
                streamReader.getContext().pop();
            }
        }

        /**
         * Used when the stream dictionary has already been read. It pops the context's current
         * index and pushes its own, without popping that index afterwards. So the caller must have
         * pushed an index beforehand, and it is left to pop the one pushed here.
         */
        public void readStreamInto(PdfStreamReader streamReader, IPdfPrimitive[] result, PdfDictionary dictionary) {
            IPdfPrimitive filter;

            try {
                PdfObjectIndex index = PdfObjectFactory.createIndex(9);

                streamReader.getContext().pop();
                streamReader.getContext().pushIndex(index);
                PdfLazyStream stream = (PdfLazyStream) result[0];
                stream.delegate = null;
                stream.setDeserializing(true);
                // The dictionary's value is copied onto the stream while the deserializing flag is
                // set.
                stream.setValue(dictionary.getValue());
                PdfDictionary d = TypeHelper.cast(dictionary, PdfDictionary.class);

                d.setDeserializing(true);
                try {
                    filter = d.getItemOrNull("Filter");
                    // An indirect Filter whose referenced primitive is a plain object is ignored,
                    // so default options built from 0 are used.
                    if ((filter != null) && filter.isIndirect()) {
                        if (filter.getIndirectDocument().getPrimitive().isPlainObject())
                            filter = null;
                    }

                    CompressionOptions options = (filter == null)
                            ? CompressionOptionsFactory.create(0)
                            : CompressionOptionsFactory.create(filter);

                    // Length and the data boundaries are found exactly as in deserialize: a
                    // reference is resolved with the reader position restored, and a wrong length
                    // is corrected by scanning for the end keyword.
                    IPdfPrimitive lengthObj = d.getItemOrNull("Length");
                    double length = 0;
                    PdfNumber lengthNum = TypeHelper.cast(lengthObj, PdfNumber.class);
                    if (lengthNum != null)
                        length = lengthNum.getValue();
                    else {
                        PdfObject lengthRef = TypeHelper.cast(lengthObj, PdfObject.class);
                        if (lengthRef != null) {

                            long pos = streamReader.getPosition();
                            try {
                                IPdfPrimitive o = lengthRef.getReferenced();
                                if (o != null)
                                    length = o.getInteger().getValue();
                            } finally {
                                streamReader.seek(pos, 0);
                            }
                        }
                    }

                    streamReader.skipWhitespace();
                    streamReader.seek("stream".length(), 1);
                    streamReader.skipLineBreak();
                    long offset = streamReader.getPosition();

                    StreamSegment data = new StreamSegment(streamReader.getSource(), (long) length);
                    streamReader.skipWhitespace();

                    if (!streamReader.tryReadKeyword("endstream")) {
                        streamReader.seek(offset, 0);
                        while (!streamReader.tryReadKeyword("endstream") && !streamReader.isEndOfStream())
                            streamReader.skipByte();
                        data.setLength(streamReader.getPosition() - offset);
                    }
                    streamReader.seek("endstream".length(), 1);

                    Stream pendingData;
                    try {
                        boolean useEncryption = true;
                        if (d.containsName("Type") && "XRef".equals(d.getItemOrNull("Type").toString())) {
                            useEncryption = false;
                        }
                        if (PdfObjectTraverser.isValid(streamReader.getContext()) && useEncryption)
                            pendingData = stream.getCatalog().decrypt(data, stream);
                        else
                            pendingData = data.toStream();
                    } catch (SystemException exception) {
                        throw new PdfException("Can't initialize IPdfStreamAccessor", exception);
                    }
                    stream.setPendingData(PdfObjectFactory.createStream(options, dictionary, pendingData));

                } finally {
                    stream.setDeserializing(false);
                    d.setDeserializing(false);
                }
            } catch (ClassCastException e) {
                throw new PdfSerializationException(new SystemException(e));
            }
        }
    }

}

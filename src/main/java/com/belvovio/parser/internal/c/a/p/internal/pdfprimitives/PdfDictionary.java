/*
 * Holds a PDF dictionary as a key-to-object map and reads and writes it in the '<<' ... '>>'
 * syntax. A dictionary built with a parent keeps an empty map of its own and forwards nearly every
 * read, write, document and read-only query to that parent, so several objects can present one
 * shared set of entries. Writes through setEntry or addEntry attach the value to this dictionary's
 * document and call markModified, which PdfPrimitive silences while the deserializing flag is set.
 * The nested DictionarySerializer writes the entries one by one and parses them back. When
 * parsing, it turns a dictionary followed by the stream keyword into a stream object and shares
 * indirect values through the xref table.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.pdfio.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.pdfio.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfObjectIndex;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializationException;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.enumeration.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.collections.PdfEntryMap;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RequiredObjectMissingException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ICollection2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IEnumerator2;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A dictionary is an associative table containing pairs of objects, known as the dictionary’s entries.
 */
public class PdfDictionary extends PdfPrimitive implements PdfTypeChecker, PdfDictionary2 {

    private static final Logger LOGGER = LoggerFactory.getLogger(PdfDictionary.class.getName());
    /**
     * A relation between keys and values.
     */
    private PdfEntryMap entries;
    /**
     * The parent object for objects in hierarchy.
     */
    private PdfDictionary2 parent;
    /**
     * Cached property is read only.
     */
    private boolean readOnly;

    /**
     * Creates a child view whose parent is also the trailer source for the base constructor, so a
     * null parent fails there with ArgumentNullException2. Since hasParent is already true when
     * setDocument runs, the parent's own document is passed back to the parent, which re-applies
     * it to its direct entries.
     */
    public PdfDictionary(PdfDictionary2 parent) {
        this((FontMetrics2) parent);
        this.parent = parent;
        setDocument(parent.getDocument());
    }

    /**
     * Class constructor.
     */
    public PdfDictionary(FontMetrics2 trailerable) {
        // The trailer kept is the trailer of the given object, not the object itself.
        super(trailerable);

        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }

        this.entries = new PdfEntryMap();
    }

    /**
     * Class constructor of read only dictionary.
     */
    public PdfDictionary(FontMetrics2 trailerable, boolean isReadOnly) {
        this(trailerable);

        // The flag is set after construction. setEntry then rejects writes unless deserializing,
        // while addEntry and removeEntry do not consult it.
        setReadOnly(isReadOnly);
    }

    @Override
    public PdfObject getDocument() {
        // A child reports its parent's document, so its own document field is ignored while a
        // parent is set.
        if (hasParent()) {
            return this.parent.getDocument();
        }
        return super.getDocument();
    }

    @Override
    public void setDocument(PdfObject value) {
        if (hasParent()) {
            this.parent.setDocument(value);
            return;
        }
        // Pushes the document down to direct entries only, and indirect values keep theirs. The
        // self check stops a dictionary that contains itself from recursing forever.
        for (Iterator commaSeparateObj = iterator(); commaSeparateObj.hasNext() == true; ) {
            DictionaryEntry2 entry = (DictionaryEntry2) commaSeparateObj.next();
            if (entry.getValue() instanceof PdfObject2) {
                PdfObject2 o = TypeHelper.cast(entry.getValue(), PdfObject2.class);
                if (!o.isIndirect() && o != this) {
                    o.setDocument(value);
                }
            }
        }
        super.setDocument(value);
    }

    @Override
    public int getType() {
        // The same number is used by getSerializedType and by the index DictionarySerializer
        // creates, and PdfPrimitive.createPrimitive passes it to the factory to build a fresh
        // dictionary.
        return 7;
    }

    @Override
    public boolean isDictionary() {
        return true;
    }

    @Override
    public PdfDictionary2 getDictionary() {
        return this;
    }

    @Override
    protected PdfObject2 createDeepCopy() {
        // Returns the target that PdfPrimitive.copy fills by deserializing this dictionary's
        // serialized bytes into it, and the deserializer clears its entries first.
        return PdfObjectFactory.createDictionaryCopy((FontMetrics2) this);
    }

    /**
     * Gets the nested entries.
     *
     * @return The nested entries.
     */
    public PdfEntryMap getEntries() {
        // The parent is cast to PdfDictionary, so a parent of another PdfDictionary2 type fails
        // here and in setEntries with ClassCastException.
        if (hasParent()) {
            return ((PdfDictionary) this.parent).getEntries();
        }
        return this.entries;
    }

    /**
     * Sets the nested entries.
     *
     * @param value The nested entries.
     */
    public void setEntries(PdfEntryMap value) {
        if (hasParent()) {
            ((PdfDictionary) this.parent).setEntries(value);
            return;
        }

        // Null is rejected only when there is no parent.
        if (value == null) {
            throw new ArgumentNullException2("value");
        }

        this.entries = value;
        // Replacing the whole map counts as a modification, so the document is flagged just as for
        // a single entry change.
        markModified(true);
    }

    /**
     * Gets a dictionary entry by a valid key.
     *
     * @param key The key from which to get the dictionary entry.
     * @return The dictionary entry stored under the specified key.
     */
    @Override
    public PdfObject2 getEntry(String key) {
        if (hasParent()) {
            return this.parent.getEntry(key);
        }
        return this.entries.get(key);
    }

    @Override
    public PdfObject2 getEntry(IPdfName key) {
        return getEntry(key.getText());
    }

    @Override
    public PdfObject2 getEntryOrDefault(IPdfName key, PdfObject2 defaultValue, boolean required) {
        return getEntryOrDefault(key.getText(), defaultValue, required);
    }

    @Override
    public PdfObject2 getEntryOrDefault(String key, PdfObject2 defaultValue, boolean required) {
        // Example: with required=true and no 'Pages' key this throws
        // RequiredObjectMissingException, and with required=false it returns defaultValue.
        if (hasEntry(key)) {
            return getEntry(key);
        } else {
            if (required) {
                throw new RequiredObjectMissingException("Required object absent.");
            } else {
                return defaultValue;
            }
        }
    }

    @Override
    public PdfObject2 findEntry(String key) {
        return getEntry(key);
    }

    @Override
    public PdfObject2 findEntry(IPdfName name) {
        return getEntry(name.getText());
    }

    /**
     * Adds the dictionary entry.
     *
     * @param key The dictionary key.
     * @param object The dictionary value.
     */
    @Override
    public void addEntry(String key, PdfObject2 object) {
        if (hasParent()) {
            this.parent.addEntry(key, object);
            return;
        }

        // Removing before putting drops any earlier value under the key first. Unlike setEntry,
        // this path does no read-only check and stores streams directly rather than through an
        // indirect object.
        this.entries.remove(key);
        this.entries.put(key, object);
        // Only objects without an indirect document are attached to this dictionary's document.
        if (object.getIndirectDocument() == null) {
            object.setDocument(getDocument());
        }
        // An object whose trailer is still a PdfTrailer is re-homed so this dictionary becomes its
        // trailer, and its later getXrefTable, getCatalog and similar calls then go through this
        // dictionary. The cast assumes the object is a PdfPrimitive.
        if (TypeHelper.cast(object, PdfPrimitive.class).getTrailer() instanceof PdfTrailer) {
            TypeHelper.cast(object, PdfPrimitive.class).setTrailer(this);
        }
        markModified(true);
    }

    @Override
    public void addEntry(IPdfName key, PdfObject2 object) {
        addEntry(key.getText(), object);
    }

    /**
     * Determines whether the current dictionary contains an entry with the specified key.
     *
     * @param key The key to locate in the dictionary.
     * @return true if the dictionary contains an element with the key; otherwise, false.
     */
    @Override
    public boolean hasEntry(String key) {
        if (hasParent()) {
            return this.parent.hasEntry(key);
        }
        return this.entries.containsKey(key);
    }

    @Override
    public boolean hasEntry(IPdfName key) {
        return hasEntry(key.getText());
    }

    @Override
    public ICollection2<PdfObject2> getEntrySet() {
        if (hasParent()) {
            return this.parent.getEntrySet();
        }
        return this.entries.getEntrySet();
    }

    /**
     * Gets a collection containing the keys of the dictionary.
     *
     * @return The keys of the dictionary.
     */
    @Override
    public Dictionary2.KeyCollection getKeys() {
        if (hasParent()) {
            return this.parent.getKeys();
        }
        return this.entries.getKeyCollection();
    }

    /**
     * Gets the cached value showing whether the PDF object (and it's children)
     * is read only or not.
     *
     * @return true when the PDF object is read only; otherwise, false.
     */
    @Override
    public boolean isReadOnly() {
        if (hasParent()) {
            return this.parent.isReadOnly();
        }
        return this.readOnly;
    }

    void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    @Override
    public void setEntry(IPdfName key, PdfObject2 value) {
        setEntry(key.getText(), value);
    }

    /**
     * Sets the dictionary entry.
     *
     * @param key The dictionary key.
     * @param value The dictionary value.
     */
    @Override
    public void setEntry(String key, PdfObject2 value) {
        // The check runs before parent forwarding, and isReadOnly follows the parent, so a child
        // of a read-only parent also refuses writes with CryptoPairException. The deserializer
        // sets the deserializing flag so that parsing can still fill a read-only dictionary.
        if (isReadOnly() && !isDeserializing()) {
            throw new CryptoPairException("This object is read only.");
        }

        if (hasParent()) {
            this.parent.setEntry(key, value);
            return;
        }

        // Direct values adopt this dictionary's document, and indirect values keep their own.
        if (!value.isIndirect()) {
            value.setDocument(getDocument());
        }

        // streams are stored through an indirect object
        if (value.isStream()) {
            // For a stream, the stored entry is the stream's document, or a new indirect object
            // with the xref table's next number and generation 0 when it has none. That case needs
            // a trailer with an xref table, because getXrefTable returns null without one.
            PdfObject document = value.getDocument();
            if (document == null) {
                document = PdfObjectFactory.createIndirectObject(this, getXrefTable().getNextNumber(), 0, value);
            }
            this.entries.put(key, document);
        } else {
            this.entries.put(key, value);
        }
        markModified(true);
    }

    /**
     * Removes the entry by a valid key.
     *
     * @param key The key that is in the dictionary.
     */
    @Override
    public void removeEntry(String key) {
        if (hasParent()) {
            this.parent.removeEntry(key);
            return;
        }

        if (key == null) {
            throw new ArgumentNullException2("key");
        }
        this.entries.remove(key);
        // Marks the dictionary modified even when the key was absent.
        markModified(true);
    }

    @Override
    public void removeEntry(IPdfName key) {
        removeEntry(key.getText());
    }

    /**
     * Gets metadata document for the PDF file.
     *
     * @return metadata document for the PDF file.
     */
    @Override
    public PdfStream getMetadata() {
        if (hasParent()) {
            return this.parent.getMetadata();
        }
        // Returns null when the key is absent. When it is present, the value's getStream decides,
        // and the base implementation returns null for values that are not streams.
        if (hasEntry("Metadata")) {
            return getEntry("Metadata").getStream();
        }

        return null;
    }

    /**
     * Whether this dictionary delegates to a parent dictionary.
     *
     * @return true if a parent is set; false otherwise.
     */
    private boolean hasParent() {
        return this.parent != null;
    }

    @Override
    public boolean canDeserialize(PdfStreamReader streamReader) {
        // Reads two bytes from the reader and accepts them only if both are '<'.
        return isDictionaryStart(streamReader.readBytes(2));
    }

    @Override
    public boolean isDictionaryStart(byte[] tokenizedStart) {
        // Needs at least two bytes, because a shorter array throws ArrayIndexOutOfBoundsException.
        // The masks compare the bytes as unsigned values.
        return ('<' & 0xFF) == (tokenizedStart[0] & 0xFF) && ('<' & 0xFF) == (tokenizedStart[1] & 0xFF);
    }

    @Override
    public boolean canSerialize(PdfStreamWriter streamReader) {
        return true;
    }

    @Override
    public int getSerializedType() {
        return 7;
    }

    /**
     * Gets the iteration.
     *
     * @return Iterator.
     */
    @Override
    public IEnumerator2<DictionaryEntry2<String, PdfObject2>> iterator() {
        // Yields this object's own map even when a parent is set, not the parent's entries.
        return this.entries.iterator();
    }

    /**
     * Holds no state, and getSerializer returns a new instance on each call.
     */
    private static class DictionarySerializer implements PdfSerializer {

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive) {
            // The one-element array is the out-parameter writeDictionary expects, and with
            // isReference false it is never written.
            long[] temp = new long[1];
            temp[0] = (long) 0;
            writeDictionary(streamWriter, pdfPrimitive, false, temp);
        }

        @Override
        public void serialize(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, long[] position) {
            // position[0] is reset first. It is then set to the writer offset where '<<' begins,
            // or left to the parent's serializer when writing is delegated.
            position[0] = 0;
            writeDictionary(streamWriter, pdfPrimitive, true, position);
        }

        /**
         * Writes the dictionary, or its parent when it has one. When isReference is set,
         * the writer position at the start of the dictionary is stored in position[0].
         */
        public void writeDictionary(PdfStreamWriter streamWriter, PdfObject2 pdfPrimitive, boolean isReference, long[] position) {
            // isChild tells the finally block whether a context was pushed. The parent path
            // returns before pushing, so it must not pop.
            boolean isChild = false;
            try {
                PdfSerializer serializer = PdfObjectFactory.createSerializer();

                PdfDictionary dictionary = (PdfDictionary) pdfPrimitive;
                if (dictionary.hasParent()) {
                    isChild = true;
                    if (isReference) {
                        // A child writes its parent's entries in its own place.
                        serializer.serialize(streamWriter, dictionary.parent, position);
                    } else {
                        serializer.serialize(streamWriter, dictionary.parent);
                    }
                    return;
                }

                // The index stays on the writer's context while this dictionary is written. Each
                // key is added to it before that key's value is written, so nested values are
                // serialized with their key already recorded.
                PdfObjectIndex context = PdfObjectFactory.createObjectIndex(7);
                streamWriter.getContext().push(context);
                if (isReference) {
                    // Captured before '<<' is written, so the position points at the dictionary's
                    // first byte.
                    position[0] = streamWriter.getPosition();
                }
                streamWriter.write("<<");
                for (DictionaryEntry2 entry : (Iterable<DictionaryEntry2>) dictionary.entries) {
                    String key = (String) entry.getKey();
                    // Each key is written as a PdfName and each value through the general
                    // serializer, giving for example '<<', the name Type, its value, then '>>'.
                    // Any spacing between tokens comes from those serializers.
                    serializer.serialize(streamWriter, new PdfName(key));
                    context.add(key);
                    serializer.serialize(streamWriter, (PdfObject2) entry.getValue());
                }
                streamWriter.write(">>");
            } catch (ClassCastException ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                throw new PdfSerializationException();
            } finally {
                if (!isChild) {
                    streamWriter.getContext().pop();
                }
            }
        }

        @Override
        public void deserialize(PdfStreamReader streamReader, PdfObject2[] pdfPrimitive) {
            try {
                // Pushed before any reading and popped in the outer finally, so it is removed on
                // every exit, including the early return and exceptions.
                PdfObjectIndex context = PdfObjectFactory.createObjectIndex(7);
                streamReader.getContext().push(context);

                streamReader.skipWhitespace();
                byte[] dictStart = new byte[2];
                // skip the opening '<<'
                streamReader.read(dictStart, 0, 2);

                // The target object is reused. Its parent link is cut and its entries cleared, so
                // parsed entries replace rather than merge with existing ones, and a former child
                // stops forwarding.
                PdfDictionary dictionary = (PdfDictionary) pdfPrimitive[0];
                dictionary.parent = null;
                dictionary.entries.clear();

                boolean end = false;
                // Values are parsed with the shared default serializer, whereas writeDictionary
                // asks the factory for one.
                PdfSerializer serializer = PdfDefaultSerializer.instance;
                PdfObject2 wsList = null;

                streamReader.skipWhitespace();
                try {
                    // While the flag is set, setEntry skips the read-only check and markModified
                    // does not flag the document. The inner finally clears the flag even when
                    // parsing throws.
                    dictionary.setDeserializing(true);
                    while (!end) {
                        // Loops token by token until '>>' is matched, and each pass ends by
                        // skipping whitespace.
                        if (!streamReader.matches(">>")) {
                            int type = streamReader.getToken().getType();
                            // Tokens of type 4 are parsed into one array that is kept for the
                            // whole dictionary, both between entries and between a key and its
                            // value.
                            if (4 == type) {
                                if (wsList == null) {
                                    wsList = new PdfArray();
                                }

                                PdfObject2[] tmp1 = {wsList};
                                serializer.deserialize(streamReader, tmp1);
                                wsList = tmp1[0];
                            } else if (3 != type && 0 != type) {
                                // read and discard an object that is not a key
                                streamReader.skipWhitespace();
                                PdfObject2 obj1 = PdfObjectFactory.createObject(type, new Object[0]);
                                PdfObject2[] tmp11 = {obj1};
                                serializer.deserialize(streamReader, tmp11);
                                obj1 = tmp11[0];
                            } else if (3 != type) {
                                // A token of type 0 stops parsing at once. The closing delimiter
                                // is not consumed, no stream check runs, and pdfPrimitive[0] keeps
                                // the entries read so far.
                                return;
                            } else {
                                // read the key
                                streamReader.skipWhitespace();
                                PdfObject2 obj1 = PdfObjectFactory.createObject(3);
                                PdfObject2[] tmp11 = {obj1};
                                serializer.deserialize(streamReader, tmp11);
                                obj1 = tmp11[0];

                                streamReader.skipWhitespace();
                                int x;
                                // x ends up holding the first token type after the key that is not
                                // 4, and it decides below whether a value follows.
                                while (4 == (x = streamReader.getToken().getType())) {
                                    if (wsList == null) {
                                        wsList = new PdfArray();
                                    }
                                    PdfObject2[] tmp12 = {wsList};
                                    serializer.deserialize(streamReader, tmp12);
                                    wsList = tmp12[0];
                                    streamReader.skipWhitespace();
                                }

                                // read the value; a missing value becomes null
                                PdfObject2 obj2;
                                if (0 != x) {
                                    // A direct value gets this dictionary's document before it is
                                    // parsed.
                                    obj2 = PdfObjectFactory.createObject(streamReader.getToken().getType(), new Object[0]);

                                    if (!obj2.isIndirect()) {
                                        obj2.setDocument(dictionary.getDocument());
                                    }

                                    context.add(obj1.getKey().getText());
                                    PdfObject2[] tmp12 = {obj2};
                                    serializer.deserialize(streamReader, tmp12);
                                    obj2 = tmp12[0];

                                    if (obj2.isIndirect()) {
                                        // share one instance per object and generation number through the xref table
                                        PdfIndirectObject target = TypeHelper.cast(obj2, PdfIndirectObject.class);
                                        // Example: the first value that reads object 12 generation
                                        // 0 is stored in the xref table, and a later entry
                                        // referring to 12 0 gets that same instance instead of its
                                        // freshly parsed one.
                                        PdfObject2 hit = target.getXrefTable().getObject(target.getObjectNumber(), target.getGenerationNumber());
                                        if (null != hit) {
                                            obj2 = hit;
                                        } else {
                                            target.getXrefTable().putObject(target.getObjectNumber(), target.getGenerationNumber(), obj2);
                                        }
                                    }
                                } else {
                                    obj2 = new PdfNull();
                                }
                                // Because setEntry is used, a stream value gets the same
                                // indirect-object handling as any other write. The key comes from
                                // the parsed name object's getKey.
                                dictionary.setEntry(obj1.getKey(), obj2);
                            }
                        } else {
                            end = true;
                        }
                        streamReader.skipWhitespace();
                    }
                } finally {
                    dictionary.setDeserializing(false);
                }

                // skip the closing '>>'
                streamReader.read(dictStart, 0, 2);

                streamReader.skipWhitespace();

                // '%' starts a PDF comment. Comments after '>>' are parsed into the same array
                // until another character appears or the stream ends.
                while (!streamReader.isEndOfStream() && streamReader.peek() == (int) '%') {
                    if (wsList == null) {
                        wsList = new PdfArray();
                    }
                    PdfObject2[] tmp12 = {wsList};
                    serializer.deserialize(streamReader, tmp12);
                    wsList = tmp12[0];
                }

                // a dictionary followed by the stream keyword is read as a stream object
                if (streamReader.matches("stream")) {
                    // The new object and the parsed dictionary are both passed to readStreamInto.
                    // The document is set before and after the read, so the result carries the
                    // dictionary's document even if the read replaced the object in tmp12.
                    PdfObject2 obj = PdfObjectFactory.createObject(9, new Object[0]);
                    obj.setDocument(dictionary.getDocument());

                    PdfObject2[] tmp12 = {obj};
                    PdfLazyStream.PdfLazyStreamSerializer ds = new PdfLazyStream.PdfLazyStreamSerializer();
                    ds.readStreamInto(streamReader, tmp12, dictionary);
                    obj = tmp12[0];
                    obj.setDocument(dictionary.getDocument());
                    // pdfPrimitive[0] is replaced, so callers must read the result from the array
                    // rather than keep the object they passed in.
                    pdfPrimitive[0] = obj;
                }
            } catch (ClassCastException ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                // Unlike the writer, this keeps the cast failure's message.
                throw new PdfSerializationException(ex.getMessage());
            } finally {
                streamReader.getContext().pop();
            }
        }
    }

    @Override
    public PdfSerializer getSerializer() {
        return new DictionarySerializer();
    }

    public ElementEnumerator getEntryIterator() {
        // Returns the same enumerator as iterator(), so it also reads this object's own map.
        return iterator();
    }

    @Override
    public String toString() {
        // Follows the parent through getEntrySet, unlike iterator, and falls back to fixed text
        // when the entry set is null.
        if (getEntrySet() != null) {
            return getEntrySet().toString();
        }
        return "PdfDictionary:null";

    }

    @Override
    public final PdfObject2 getEntryByPath(String... path) {
        // Walks the path one key at a time, and each step needs the current object to expose a
        // dictionary that holds the key. Example: ('Root', 'Pages') returns this['Root']['Pages'],
        // or null as soon as either key is missing or 'Root' has no dictionary. An empty path
        // returns this.
        PdfObject2 o = this;
        for (String name : path) {
            if (o.getDictionary() != null && o.getDictionary().hasEntry(name)) {
                o = o.getDictionary().findEntry(name);
            } else {
                o = null;
                break;
            }
        }
        return o;
    }
}

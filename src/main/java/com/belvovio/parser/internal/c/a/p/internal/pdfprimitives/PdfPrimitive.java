/*
 * Supplies the shared state and default behaviour of PDF primitive objects: a trailer taken from
 * the constructing object, the owning document, and saved and deserializing flags. Type tests and
 * accessors default to false or null, and a few cast this instead, so subclasses override the ones
 * matching their kind. toString then dispatches on whichever test answers true first. Copying
 * serializes the object to an in-memory stream and deserializes those bytes into the target from
 * createDeepCopy. markModified passes changes on to the document but is silenced while
 * deserializing is set, which setEntry and tryReadDictionary rely on during parsing.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfprimitives;

import com.belvovio.parser.internal.c.a.p.internal.pdfio.PdfStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.pdfio.PdfStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfDefaultSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfSerializer;
import com.belvovio.parser.internal.c.a.p.internal.serialization.PdfTypeChecker;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.catalog.PdfCatalog;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfResources;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * The base class for primitive objects.
 */
public abstract class PdfPrimitive implements FontMetrics2, PdfObject2 {

    /**
     * A value showing whether the object is already saved to file or not.
     */
    private boolean saved = false;
    /**
     * Source for the xref table, reader, catalog and related lookups. PdfDictionary.addEntry may
     * replace it with the dictionary itself.
     */
    private FontMetrics2 trailer;
    /**
     * Set only around parsing. While true, markModified does nothing and PdfDictionary.setEntry
     * ignores read-only.
     */
    private boolean deserializing = false;
    /**
     * The owner returned by getDocument, though PdfDictionary overrides both accessors to defer to
     * its parent.
     */
    private PdfObject document;

    /**
     * Leaves trailer and document null, so getXrefTable returns null and getReader returns a
     * NullReader for such objects.
     */
    protected PdfPrimitive() {
    }

    /**
     * Class constructor.
     */
    protected PdfPrimitive(FontMetrics2 trailerable) {
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }

        // Keeps the argument's trailer rather than the argument, so an object built from another
        // primitive shares that primitive's trailer.
        this.trailer = trailerable.getTrailer();
    }

    @Override
    public FontMetrics2 getTrailer() {
        return this.trailer;
    }

    public void setTrailer(FontMetrics2 value) {
        this.trailer = value;
    }

    @Override
    public PdfResources getXrefTable() {
        // Safe with a null trailer, whereas getTrailerId, getCatalog and getParentDictionary call
        // the trailer directly and need one.
        if (this.trailer == null) {
            return null;
        }
        return this.trailer.getXrefTable();
    }

    @Override
    public String getTrailerId() {
        return this.trailer.getTrailerId();
    }

    @Override
    public PdfCatalog getCatalog() {
        return this.trailer.getCatalog();
    }

    @Override
    public PdfDictionary2 getParentDictionary() {
        return this.trailer.getParentDictionary();
    }

    @Override
    public PdfReader getReader() {
        if (this.trailer != null) {
            return this.trailer.getReader();
        }
        // Returns a new NullReader on each call instead of null.
        return new NullReader();
    }

    boolean isDeserializing() {
        return this.deserializing;
    }

    void setDeserializing(boolean value) {
        this.deserializing = value;
    }

    public boolean tryReadDictionary(byte[] buffer, PdfStreamReader sreader, PdfObject2[] primitive) {
        primitive[0] = null;
        // Requires this object to implement PdfTypeChecker. When the buffer starts with '<<', a
        // fresh object of this type is created, takes the saved flag, and is filled by a default
        // serializer that carries the same flag. Otherwise this returns false with primitive[0]
        // left null.
        if (((PdfTypeChecker) this).isDictionaryStart(buffer)) {
            primitive[0] = createPrimitive();
            ((PdfTypeChecker) primitive[0]).setSaved(this.isSaved());
            PdfPrimitive primitiveObject = TypeHelper.cast(primitive[0], PdfPrimitive.class);
            primitiveObject.setDeserializing(true);
            PdfDefaultSerializer dictSerial = new PdfDefaultSerializer();
            dictSerial.setSaved(this.isSaved());
            dictSerial.deserialize(sreader, primitive);
            // deserialize may have replaced primitive[0], for example with a stream, so the flag
            // is cleared on the object originally created.
            primitiveObject.setDeserializing(false);
            return true;
        }
        return false;
    }

    protected PdfObject2 createPrimitive() {
        // Passes getType so the factory builds an object of the same kind as this one.
        return PdfObjectFactory.createObject(getType(), new Object[0]);
    }

    @Override
    public PdfObject getDocument() {
        return this.document;
    }

    @Override
    public void setDocument(PdfObject value) {
        this.document = value;
    }

    /**
     * Gets primitive as raw stream.
     *
     * @return Raw PDF Stream.
     */
    @Override
    public Stream toStream() {
        MemoryStream2 ms = new MemoryStream2();
        PdfSerializer sh = PdfObjectFactory.createSerializer();
        PdfStreamWriter sw = PdfObjectFactory.createRawStream(ms);
        try {
            sh.serialize(sw, this);
        } finally {
            if (sw != null) {
                // The writer is disposed even when serialization throws.
                sw.dispose();
            }
        }
        // Rewound so the caller reads the serialized bytes from the start.
        ms.seek(0, 0);
        return ms;
    }

    /**
     * Gets the encoding name.
     *
     * @return Encoding name.
     */
    @Override
    public String getEncodingName() {
        return GeometryHelper.getInstance().getName();
    }

    @Override
    public boolean isStream() {
        return false;
    }

    @Override
    public boolean isString() {
        return false;
    }

    public boolean isFileHeader() {
        return TypeHelper.isInstance(this, IPdfHeader.class);
    }

    @Override
    public boolean isDictionary() {
        return false;
    }

    @Override
    public boolean isPlainObject() {
        return false;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isBoolean() {
        return false;
    }

    @Override
    public boolean isIndirect() {
        return false;
    }

    @Override
    public boolean isName() {
        return false;
    }

    @Override
    public boolean isReal() {
        return false;
    }

    @Override
    public boolean isInteger() {
        return false;
    }

    public boolean isWrapper() {
        return TypeHelper.isInstance(this, PdfWrapper.class);
    }

    @Override
    public PdfStream getStream() {
        return null;
    }

    @Override
    public PdfBoolean2 getBoolean() {
        return null;
    }

    @Override
    public IPdfName getKey() {
        return null;
    }

    public IPdfHeader getHeaderText() {
        return TypeHelper.cast(this, IPdfHeader.class);
    }

    @Override
    public PdfDictionary2 getDictionary() {
        return null;
    }

    public PdfWrapper getWrapper() {
        return TypeHelper.cast(this, PdfWrapper.class);
    }

    @Override
    public PdfArray3 getNullValue() {
        return null;
    }

    @Override
    public IPdfNull getOperator() {
        return null;
    }

    @Override
    public PdfReal2 getReal() {
        return null;
    }

    @Override
    public PdfObject getIndirectDocument() {
        return null;
    }

    @Override
    public PdfName2 getName() {
        // Unlike most other accessors, which return null, this casts the object itself, as
        // getHeaderText and getWrapper also do.
        return TypeHelper.cast(this, PdfName2.class);
    }

    @Override
    public GlyphEntry getInteger() {
        return null;
    }

    /**
     * Gets the PdfObjects copy.
     *
     * @return Object copy.
     */
    @Override
    public PdfObject2 copy() {
        // createDeepCopy supplies the target, and this object's serialized bytes are then parsed
        // into it. The reader is disposed even when parsing throws, and the result is read back
        // from the array because deserialization may replace the target.
        PdfObject2 copy = createDeepCopy();
        PdfStreamReader sreader = PdfObjectFactory.createStreamReader(this.toStream());
        try {
            PdfObject2[] tmp = {copy};
            PdfDefaultSerializer.instance.deserialize(sreader, tmp);
            copy = tmp[0];
        } finally {
            if (sreader != null) {
                sreader.dispose();
            }
        }
        return copy;
    }

    /**
     * Gets the type of the PdfPrimitive.
     *
     * @return The type of the PdfPrimitive.
     */
    @Override
    public abstract int getType();

    /**
     * Gets the serializer.
     *
     * @return The serializer.
     */
    @Override
    public abstract PdfSerializer getSerializer();

    /**
     * Gets the deep copy.
     *
     * @return Deep copy.
     */
    protected abstract PdfObject2 createDeepCopy();

    /**
     * Gets a value showing whether the object is already saved to file or not.
     */
    public boolean isSaved() {
        return this.saved;
    }

    /**
     * Sets a value showing whether the object is already saved to file or not.
     */
    public void setSaved(boolean saved) {
        // tryReadDictionary copies this flag into newly parsed objects and their serializer.
        this.saved = saved;
    }

    /**
     * Gets the object representation in string format.
     *
     * @return Object in string.
     */
    @Override
    public String toString() {
        // Branches are tried in this order, so the first kind test a subclass makes true picks the
        // text. An object matching none of them throws NotSupportedException2.
        if (isBoolean()) {
            return this.getBoolean().getBooleanValue();
        } else if (isString()) {
            return this.getKey().getText();
        } else if (isName()) {
            return this.getName().getText();
        } else if (isFileHeader()) {
            return this.getHeaderText().getText();
        } else if (isInteger()) {
            return DoubleParser.format(this.getInteger().getValue());
        } else if (isReal()) {
            return BooleanConverter.format(this.getReal().getValue());
        } else if (isIndirect()) {
            return this.getIndirectDocument().getValue().toString();
        } else if (isStream()) {
            return this.getStream().getData().toString();
        } else if (isDictionary()) {
            return this.getDictionary().toString();
        } else if (this.isNull()) {
            return this.getNullValue().getItems().toString();
        } else if (this.isPlainObject()) {
            return super.toString();
        } else if (isWrapper()) {
            PdfDictionary2 dictionary = this.getWrapper().getWrapped();
            return dictionary != null ? dictionary.toString() : super.toString();
        } else {
            throw new NotSupportedException2(StringHelper.concat(new String[]{"ToString is not implemeted for : ", ObjectHelper.getClass(this).toString()}));
        }
    }

    protected void markModified(boolean value) {
        // Only when a document is set and no parse is running is the document cast to
        // PdfIndirectObject and marked dirty, then given value unchanged. Entries filled during
        // parsing therefore leave the document unflagged.
        if (this.getDocument() != null && !isDeserializing()) {
            TypeHelper.cast(getDocument(), PdfIndirectObject.class).markDirty();
        }
        if (this.getDocument() != null && !isDeserializing()) {
            this.getDocument().markModified(value);
        }
    }

}

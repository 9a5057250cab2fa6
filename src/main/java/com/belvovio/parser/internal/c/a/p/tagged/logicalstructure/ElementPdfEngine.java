/*
 * Wraps one part of a PDF logical structure (the structure tree root or a structure element) and
 * gives typed access to the entries of its dictionary. The constructor normalizes whatever it is
 * given into an indirect object registered with the shared tagged context's trailer and stamps the
 * supplied type under "Type". The get and set pairs for objects, names and strings all read or
 * write that same dictionary.
 */
package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.tagged.TaggedContext;

//ElementPdfEngine class is responsible for store information about StructTreeRoot or StructureElement classes
public class ElementPdfEngine {
    /**
     * Supplies the trailer that the constructor and setString use to create new objects and take
     * the next free object number.
     */
    private final TaggedContext taggedContext;

    public final TaggedContext getTaggedContext() {
        return taggedContext;
    }

    //Type of this part of logical structure
    private final IPdfName pdfObjectType;

    //The whole logical object of this part of logical structure
    private PdfObject2 enginePrimitive;

    public final PdfObject2 getEnginePrimitive() {
        return enginePrimitive;
    }

    public final void setEnginePrimitive(PdfObject2 value) {
        enginePrimitive = value;
    }


    /**
     * Stays null when the engine was built from a GlyphEntry or from an entity of any type the
     * constructor does not handle; in those cases getEngineDictionary returns null.
     */
    private PdfObject engineObject;

    //The part of logical object (i.e. what is known as "Dictionary" object) of this part of logical structure
    public final PdfObject getEngineObject() {
        return engineObject;
    }

    public final PdfDictionary2 getEngineDictionary() {
        return engineObject != null ? engineObject.getDictionary() : null;
    }

    public final IPdfName getPdfObjectType() {
        return pdfObjectType;
    }

    /**
     * The type checks run in order and the first match wins. A PdfObject is used through its
     * getObject(). A bare dictionary, or a null entity, is wrapped in a new indirect object with
     * the next object number and generation 0. A GlyphEntry keeps only its integer form and gets
     * no object, so no Type entry is added for it.
     */
    public ElementPdfEngine(TaggedContext taggedContext, IPdfName pdfObjectType, PdfObject2 pdfEngineEntity) {
        this.taggedContext = taggedContext;
        this.pdfObjectType = pdfObjectType;
        enginePrimitive = pdfEngineEntity;
        if (TypeHelper.isInstance(pdfEngineEntity, PdfObject.class)) {
            engineObject = pdfEngineEntity.getObject();
            enginePrimitive = engineObject;
        } else if (TypeHelper.isInstance(pdfEngineEntity, PdfDictionary2.class)) {
            engineObject = PdfObjectFactory.createIndirectObject(taggedContext.getTrailer(), taggedContext.getTrailer().getXrefTable().getNextObjectNumber(), 0, pdfEngineEntity.getDictionary());
            enginePrimitive = engineObject;
        } else if (pdfEngineEntity == null) //creating unlinked element
        {
            PdfDictionary dictionary = new PdfDictionary(taggedContext.getTrailer());
            engineObject = PdfObjectFactory.createIndirectObject(taggedContext.getTrailer(), taggedContext.getTrailer().getXrefTable().getNextObjectNumber(), 0, dictionary);
            enginePrimitive = engineObject;
        } else if (TypeHelper.isInstance(pdfEngineEntity, GlyphEntry.class)) {
            engineObject = null;
            enginePrimitive = pdfEngineEntity.getInteger();
        }
        // Runs for every branch that produced an object, so each wrapped dictionary carries the
        // type given to the constructor.
        if (engineObject != null)
            engineObject.getDictionary().addEntry("Type", pdfObjectType);
    }

    /**
     * The accessors below call getEngineDictionary without a null check, so they need an engine
     * that holds an object. This one returns null when the key is absent.
     */
    public final PdfObject getPdfObject(String key) {
        PdfObject result = null;
        if (getEngineDictionary().hasEntry(key)) {
            result = getEngineDictionary().findEntry(key).getObject();
        }
        return result;
    }

    public final void setPdfObject(String key, PdfObject val) {
        getEngineDictionary().addEntry(key, val);
    }

    /**
     * Returns the matched entry's getKey() view, or null when the key is absent.
     */
    public final IPdfName getPdfName(String key) {
        IPdfName name = null;
        if (getEngineDictionary().hasEntry(key)) {
            name = getEngineDictionary().findEntry(key).getKey();
        }
        return name;
    }

    public final void setPdfName(String key, IPdfName val) {
        getEngineDictionary().addEntry(key, val);
    }

    /**
     * Converts the entry to Java text with PdfTextConverter; returns null when the key is absent.
     */
    public final String getString(String key) {
        String text = null;
        if (getEngineDictionary().hasEntry(key)) {
            text = PdfTextConverter.toText(getEngineDictionary().findEntry(key));
        }
        return text;
    }

    public final void setString(String key, String val) {
        getEngineDictionary().addEntry(key, new PdfStreamObject(taggedContext.getTrailer(), val, 12));
    }


}

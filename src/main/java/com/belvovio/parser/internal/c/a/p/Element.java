package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValueMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfIndirectObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

import java.util.List;

/**
 * Describes the element of a structure tree.
 */
public abstract class Element {
    /**
     * The element's dictionary; every getter and setter reads and writes this dictionary directly.
     */
    PdfDictionary2 dict;

    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Element> childrenCache;
    private com.belvovio.parser.internal.c.a.p.internal.collections.KeyValueMap<String, String> attributesCache;
    PdfObject sourceObject;

    Element(com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 dict) {
        this.dict = dict;
    }

    /**
     * Creates the element as a new indirect object of the trailer.
     *
     * @param trailer PDF document trailer.
     * @param dict    Dictionary for the element.
     */
    Element(com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTrailer trailer,
            com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2 dict) {
        // The new indirect object takes the next free object number with generation 0.
        PdfIndirectObject indirect = new PdfIndirectObject(trailer,
                trailer.getXrefTable().getNextObjectNumber(), 0, dict);
        this.sourceObject = indirect;
        this.dict = indirect.asDictionary();
    }

    /**
     * Base constructor, to create Element for either tree branch or leaf.
     *
     * @param obj Element dictionary, specified by reference.
     */
    Element(com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject obj) {
        this.dict = obj.asDictionary();
        this.sourceObject = obj;
    }

    /**
     * Child elements of the current element.
     */
    public List<Element> getChildren() {
        return GenericList.toJava(this.loadChildren());
    }

    /**
     * Returns a children collection lazily fetched from an encapsulated dictionary.
     */
    GenericList<Element> loadChildren() {
        // Built once on first use; if K is absent, the method returns null rather than an empty
        // list.
        if (this.childrenCache == null && this.dict.containsKey("K")) {
            this.childrenCache = new GenericList<Element>();

            if (this.dict.get("K").asArray() != null) {
                PdfArray3 kids = this.dict.get("K").asArray();
                for (int i = 0; i < kids.size(); ++i) {
                    // Only referenced array items become children; direct dictionaries and integer
                    // content ids in the array are skipped.
                    if (kids.get(i).asReference() != null)
                        this.childrenCache.addItem(ElementFactory.create(kids.get(i).asReference()));
                }
            } else {
                PdfDictionary2 ke = this.dict.get("K").asDictionary();
                boolean isDictionary = ke != null;
                // A K dictionary of Type MCR is marked content, not a child element, so it is left
                // out.
                boolean isMCRDictionary = isDictionary && ke.containsKey("Type") &&
                        "MCR".equals(ke.getObject("Type").toString());

                // An integer K gives an empty, non-null list.
                if (isDictionary && !isMCRDictionary) {
                    this.childrenCache
                            .addItem(ElementFactory.create(this.dict.get("K").asDictionary()));
                }
            }
        }

        return this.childrenCache;
    }

    /**
     * Type of the object
     *
     * @return String corresponding the standard "Type" dictionary key
     */
    String getType() {
        return this.dict.containsKey("Type") ? this.dict.get("Type").toString() : "UnknownType";
    }

    /**
     * Sets the type of the object
     *
     * @param value new object type
     */

    void setType(String value) {
        this.dict.set("Type", new PdfName(value));
    }

    /**
     * dictionary element "S" type string
     */

    String getStructureType() {
        return this.dict.containsKey("S") ? this.dict.get("S").toString() : "UnknownStructureElement";
    }

    /**
     * Dictionary attributes "A"
     */
    com.belvovio.parser.internal.c.a.p.internal.collections.KeyValueMap<String, String> getAttributes() {
        // The attributes are cached after the first successful read; if A is absent, the result is
        // null and the next call reads again.
        if (this.attributesCache != null)
            return this.attributesCache;

        if (this.dict.containsKey("A")) {
            this.attributesCache = new com.belvovio.parser.internal.c.a.p.internal.collections.KeyValueMap<String, String>();
            PdfObject2 attrObject = this.dict.get("A");
            // Attribute arrays and streams in A are rejected with NotSupportedException2.
            if (attrObject.asArray() != null)
                throw new NotSupportedException2();
            else if (attrObject.asDictionary() != null) {
                for (Object objEntry : attrObject.asDictionary()) {
                    DictionaryEntry2 entry = (DictionaryEntry2) objEntry;
                    ((KeyValueMap) this.attributesCache).addItem(entry.getKey(),
                            formatAttributeValue((PdfObject2) entry.getValue()));
                }
            } else if (attrObject.asStream() != null)
                throw new NotSupportedException2();
        }

        return this.attributesCache;
    }

    private String formatAttributeValue(PdfObject2 value) {
        // Non-array values use their own text; only array values have their items joined, e.g. [1 2
        // 3] gives "1,2,3".
        PdfArray3 array = value.asArray();
        if (array == null)
            return value.toString();

        TextBuilder2 sb = new TextBuilder2();
        int i = 0;
        for (PdfObject2 obj : array) {
            sb.append(obj.toString());
            if (i < array.size() - 1)
                sb.append(",");

            i++;
        }

        return sb.toString();
    }

    /**
     * Text representation of the language of the element.
     */
    public String getLang() {
        return this.dict.containsKey("Lang") ? this.dict.get("Lang").toString() : StringHelper.EMPTY;
    }

    /**
     * Sets  the language of the element
     */
    public void setLang(String value) {
        this.dict.set("Lang", new PdfStreamObject(this.dict, value));
    }

    /**
     * Text representation of the actual text that is represented by the structure element
     */
    public String getActualText() {
        // The ActualText, Alt and E getters assume the value is a string; another object type
        // makes asString return null and fails here.
        return this.dict.containsKey("ActualText") ? this.dict.get("ActualText").asString().getValue() :
                StringHelper.EMPTY;
    }

    /**
     * Sets the actual text that is represented by the structure element
     */
    public void setActualText(String value) {
        this.dict.set("ActualText", new PdfStreamObject(this.dict, value));
    }

    /**
     * An alternate text description of the structure element and its children.
     */
    public String getAlt() {
        return this.dict.containsKey("Alt") ? this.dict.get("Alt").asString().getValue() : StringHelper.EMPTY;
    }

    /**
     * Sets the alternate text description of the structure element and its children
     */
    public void setAlt(String value) {
        this.dict.set("Alt", new PdfStreamObject(this.dict, value));
    }

    /**
     * Expanded form of an abbreviation, for accessibility
     */
    public String getE() {
        return this.dict.containsKey("E") ? this.dict.get("E").asString().getValue() : StringHelper.EMPTY;
    }

    /**
     * Sets the expanded form of an abbreviation, for accessibility
     */
    public void setE(String value) {
        this.dict.set("E", new PdfStreamObject(this.dict, value));
    }
}

/*
 * Holds the attribute dictionary of one structure element for a single attribute owner, and keeps
 * that owner as an entry in the same dictionary. The constructor makes sure this owner entry
 * exists, using the element's default owner when it is missing. getOwner reads the entry back as
 * an AttributeOwnerStandard. hasAttribute, getAttribute and setAttribute first require the key's
 * owner to equal that owner. setAttribute turns the typed attribute value into the matching PDF
 * primitive.
 */
package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure;

import com.belvovio.parser.internal.c.a.p.exceptions.TaggedException;
import com.belvovio.parser.internal.c.a.p.exceptions.TaggedPdfExceptionCode;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfNull;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStreamObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureAttribute;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;

// Dictionary of structure attributes
public class StructureAttributes {
    //Engine dictionary of structure attribute (PdfDictionary)
    private PdfDictionary2 engineAttributes;

    public final PdfDictionary2 getEngineAttributes() {
        return engineAttributes;
    }

    final void setEngineAttributes(PdfDictionary2 engineAttributes) {
        this.engineAttributes = engineAttributes;
    }


    //Structure element that owns the attributes
    private StructureElement structureElement;

    /**
     * Reads the same owner entry the constructor writes, converts it to text, and maps that text
     * to an AttributeOwnerStandard.
     */
    public final AttributeOwnerStandard getOwner() {
        return AttributeOwnerStandard.to_AttributeOwnerStandard(PdfTextConverter.toText(engineAttributes.findEntry("")));
    }

    /**
     * A dictionary that is passed in is used as is and changed in place: if it has no owner entry,
     * the element's default owner is added to it. A null dictionary is replaced by a new one that
     * holds only that default owner.
     */
    StructureAttributes(PdfDictionary2 dictionary, StructureElement structureElement) {
        this.structureElement = structureElement;

        if (dictionary != null) {
            engineAttributes = dictionary;

            if (!engineAttributes.hasEntry("")) {
                engineAttributes.addEntry("", new PdfName(this.structureElement.getDefaultAttributeOwner().toString()));
            }
        } else {
            engineAttributes = new PdfDictionary(this.structureElement.getTrailer());
            engineAttributes.addEntry("", new PdfName(this.structureElement.getDefaultAttributeOwner().toString()));
        }
    }

    StructureAttributes(StructureElement structureElement) {
        this(null, structureElement);
    }

    /**
     * Writes the entry directly, without the owner and initialization checks that setAttribute
     * makes.
     */
    final void setEntry(String key, PdfObject2 value) {
        engineAttributes.addEntry(key, value);
    }

    /**
     * Owner mismatches throw here too, through hasAttribute. A missing key gives an attribute
     * built from the key alone rather than null, so callers always get an object back.
     */
    public final StructureAttribute getAttribute(AttributeKey key) {
        StructureAttribute attribute;
        if (hasAttribute(key)) {
            attribute = new StructureAttribute(key, engineAttributes.findEntry(key.getKey()));
        } else {
            attribute = new StructureAttribute(key);
        }

        return attribute;
    }

    // Determine if this property is present
    public final boolean hasAttribute(AttributeKey key) {
        // Owner values are compared by reference identity, not by their text.
        if (key.getOwner() != this.getOwner()) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_AttributeOwnerMustBe, key.getOwner().getOwner(), this.getOwner().getOwner());
        }

        return engineAttributes.hasEntry(key.getKey());
    }

    // Stores the attribute value in the dictionary as the matching PDF object (name, string, number, array or null)
    public final void setAttribute(StructureAttribute attribute) {
        // Checks run before any conversion, so a rejected attribute leaves the dictionary
        // unchanged.
        if (attribute.getKey().getOwner() != getOwner()) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_AttributeOwnerMustBe, attribute.getKey().getOwner().getOwner(), this.getOwner().getOwner());
        }

        if (!attribute.isInitializedValue()) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_ValueWasNotInitialized);
        }

        PdfPrimitive value;
        Double[] numberHolder = new Double[1];

        AttributeName interim = null;
        String interimString = null;
        // The value kinds are tried in a fixed order: name, string, number, name array, number
        // array, and finally PdfNull. The first one that is present decides the stored type. For
        // example, an attribute whose only value is the number 2.5 reaches the third branch and is
        // stored as PdfReal 2.5.
        if ((interim = attribute.getNameValue()) != null) {
            value = new PdfName(interim.getName());
        } else if ((interimString = attribute.getStringValue()) != null) {
            value = new PdfStreamObject(structureElement.getTrailer(), interimString);
        } else if (attribute.getNumberValue()[0] != null) {
            numberHolder[0] = attribute.getNumberValue()[0];
            value = new PdfReal(numberHolder[0].doubleValue());
        } else {
            AttributeName[] interimNames = null;
            Double[][] interimNumbers = null;
            if ((interimNames = attribute.getArrayValue()) != null) {
                PdfArray2 array = new PdfArray2(structureElement.getTrailer());
                // Null names become PdfNull so that positions are kept. For example, names {A,
                // null, B} become a three-element array with PdfNull in the middle.
                for (AttributeName name : interimNames) {
                    if (name != null) {
                        array.add((PdfObject2) new PdfName(name.getName()));
                    } else {
                        array.add((PdfObject2) new PdfNull());
                    }
                }
                value = array;
            } else if ((interimNumbers = attribute.getArrayNumberValue()) != null) {
                PdfArray2 array = new PdfArray2(structureElement.getTrailer());
                // Each number comes in its own one-element holder, and an empty holder is stored
                // as PdfNull to keep array positions aligned.
                for (Double[] numbers : interimNumbers) {
                    if (numbers[0] != null) {
                        array.add((PdfObject2) new PdfReal(numbers[0].doubleValue()));
                    } else {
                        array.add((PdfObject2) new PdfNull());
                    }
                }
                value = array;
            } else {
                value = new PdfNull();
            }
        }

        // Stored under the key's own name in the owner's dictionary.
        engineAttributes.addEntry(attribute.getKey().getKey(), value);
    }
}

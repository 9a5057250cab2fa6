package com.belvovio.parser.internal.c.a.p.tagged.logicalstructure;

import com.belvovio.parser.internal.c.a.p.exceptions.TaggedException;
import com.belvovio.parser.internal.c.a.p.exceptions.TaggedPdfExceptionCode;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfTextConverter;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.tagged.logicalstructure.elements.StructureElement;

// The StructureAttributeCollection may be one of two types:
//         1) Simple dictionary which is corresponding one StructureAttributes,
//         2) Array of dictionary-by-one and this dictionaries is corresponding StructureAttributes.
public class StructureAttributeCollection {
    // Engine (dictionary or array) of attribute collection (PdfPrimitive)
    private PdfObject2 engineAttributeCollection;

    public final PdfObject2 getEngineAttributeCollection() {
        return engineAttributeCollection;
    }

    final void setEngineAttributeCollection(PdfObject2 engineAttributeCollection) {
        this.engineAttributeCollection = engineAttributeCollection;
    }


    // Structure element that owns the attributes
    private StructureElement element;

    // The StructureAttributeCollection may be one of two types:
    //         1) Simple dictionary which is corresponding one StructureAttributes,
    //         2) Array of dictionary-by-one and this dictionaries is corresponding StructureAttributes.
    public StructureAttributeCollection(PdfObject2 entityA, StructureElement structureElement) {
        this.element = structureElement;
        if (entityA == null) {
            PdfArray2 array = new PdfArray2(structureElement.getTrailer());
            this.engineAttributeCollection = PdfObjectFactory.createIndirectObject(structureElement.getTrailer(), structureElement.getTrailer().getXrefTable().getNextObjectNumber(), 0, array);
            this.engineAttributeCollection.getArray().add(new StructureAttributes(structureElement).getEngineAttributes());
        } else if (entityA.getArray() != null) {
            this.engineAttributeCollection = entityA;
        } else if (entityA.getDictionary() != null) {
            PdfArray3 array = new PdfArray2(structureElement.getTrailer());
            this.engineAttributeCollection = PdfObjectFactory.createIndirectObject(structureElement.getTrailer(), structureElement.getTrailer().getXrefTable().getNextObjectNumber(), 0, array);
            array.add(entityA);
        } else {
            throw new NotSupportedException2();
        }
    }

    public StructureAttributeCollection(StructureElement structureElement) {
        this(null, structureElement);
    }

    // Get structure attributes with search (no creation of attributes with selected owner)
    //
    // <param name="ownerStandard">Attribute owner category (standard attribute owner)</param>
    // <returns>Structure attribute</returns>
    public final StructureAttributes getAttributes(AttributeOwnerStandard ownerStandard) {
        return findOrCreateAttributes(ownerStandard, false);
    }

    // Get or create structure attributes with selected owner
    //
    // <param name="ownerStandard">Attribute owner category (standard attribute owner)</param>
    // <returns>Structure attribute</returns>
    public final StructureAttributes createAttributes(AttributeOwnerStandard ownerStandard) {
        return findOrCreateAttributes(ownerStandard, true);
    }

    private StructureAttributes findAttributes(AttributeOwnerStandard standard) {
        return findOrCreateAttributes(standard, false);
    }

    private StructureAttributes findOrCreateAttributes(AttributeOwnerStandard standard, boolean createIfMissing) {
        PdfArray3 attributeArray = this.getEngineAttributeCollection().getArray();

        if (attributeArray == null) {
            throw new TaggedException(TaggedPdfExceptionCode.StructureAttribute_AttributeCollectionIsAbsent);
        }

        for (PdfObject2 item : attributeArray) {
            PdfDictionary2 dict = item.getDictionary();
            if (dict != null && dict.hasEntry("") && StringHelper.isEqual(PdfTextConverter.toText(dict.findEntry("")), standard.getOwner())) {
                return new StructureAttributes(dict, element);
            }
        }

        if (createIfMissing) {
            PdfDictionary2 dict = new PdfDictionary(element.getTrailer());
            dict.addEntry("", new PdfName(standard.getOwner()));
            attributeArray.add(dict);
            return new StructureAttributes(dict, element);
        }

        return null;
    }
}

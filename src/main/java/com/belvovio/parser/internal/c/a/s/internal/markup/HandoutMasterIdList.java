/*
 * Holds the single optional handoutMasterId child of a list element. Reading stores the parsed
 * child, and building code calls addHandoutMasterId once on an empty instance. writeTo writes the
 * child under the "p" prefix only when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * The Handout Master Id List
 */
public class HandoutMasterIdList extends ElementBase {
    /**
     * Stays null until a child is read or added, since there is no initDefaults here.
     */
    private RelationshipReference6 handoutMasterId;

    private final static NameTable ATTRIBUTES = new NameTable("handoutMasterId");

    public HandoutMasterIdList(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0://handoutMasterId
                        // If the element repeats, each later child replaces the one before, so
                        // only the last is kept.
                        handoutMasterId = new RelationshipReference6(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public HandoutMasterIdList() {
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // A missing child yields an empty wrapper element.
        if (handoutMasterId != null)// 0
            handoutMasterId.writeTo("p", writer, "handoutMasterId");
        writer.writeEndElement();
    }

    public final RelationshipReference6 addHandoutMasterId()// 0
    {
        // Throws whether the existing child came from reading or from an earlier add call;
        // otherwise it returns the fresh empty child for the caller to fill.
        if (handoutMasterId != null)
            throw new Exception("Only one <handoutMasterId> element can be added.");
        handoutMasterId = new RelationshipReference6();
        return handoutMasterId;
    }

    public final RelationshipReference6 getHandoutMasterId() {
        return handoutMasterId;
    }
}

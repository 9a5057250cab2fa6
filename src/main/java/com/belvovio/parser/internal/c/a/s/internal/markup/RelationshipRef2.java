package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Relationship reference.
 */
public class RelationshipRef2 extends ElementBase {
    /**
     * Relation identifier.
     */
    private String relationshipId;

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public RelationshipRef2(XmlReader2 reader) {
        // Only the r:id attribute is kept; any other attribute makes the handler return false and
        // is left to the base reader.
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String key, String value) {
                        switch (attributeKeys.indexOf(key)) {
                            case 0:
                                relationshipId = value;
                                return true;
                            default:
                                return false;
                        }
                    }
                });
        // The element carries no children of interest, so the rest of it is skipped to leave the
        // reader past this element.
        skipElement(reader);
    }

    /**
     * Creates new element.
     */
    public RelationshipRef2() {
    }

    /**
     * The index in this table is the case number in the attribute handler, so new keys must be
     * appended.
     */
    private static final NameTable attributeKeys = new NameTable(
            "r:id");

    /**
     * Writes contents of the element to XML document.
     *
     * @param prefix    XML prefix.
     * @param writer    Writer.
     * @param localName Local name.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        // The element is written with no namespace URI, so the prefix must already be bound by an
        // enclosing element.
        writer.writeStartElement(prefix, localName, null);
        // Declare the relationships namespace when it has no prefix yet
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writePrefixedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        // relationshipId stays null when the element was built with the no-argument constructor
        // and never read.
        writer.writeAttributeString("r:id", relationshipId);
        writer.writeEndElement();
    }
}

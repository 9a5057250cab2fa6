/*
 * Holds an element's id and idx attributes as numbers, read from XML or set through the accessors,
 * and writes both back as attributes of an otherwise empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IdIndexElement extends ElementBase {
    private long id;

    public final long getId() {
        return id;
    }

    public final void setId(long value) {
        id = value;
    }

    private long index;

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "id",
            "idx"
    );

    /**
     * Reads both attributes and then skips the rest of the element, so any child content is
     * discarded; an absent attribute leaves its field at 0.
     */
    public IdIndexElement(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // parseUnsignedInt turns the text into a long; for id="7" idx="2" the
                        // fields become 7 and 2.
                        id = parseUnsignedInt(attributeValue);
                        return true;
                    case 1:
                        index = parseUnsignedInt(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public IdIndexElement() {
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);
        // Both attributes are always written, so input with no idx comes back as idx="0".
        writer.writeMappedAttribute("id", XmlConvert.toString(id));
        writer.writeMappedAttribute("idx", XmlConvert.toString(index));
        writer.writeEndElement();
    }
}

/*
 * Reads an element that carries a w:id attribute and an optional w:displacedByCustomXml attribute
 * from an XmlReader2, and writes it back as an empty element. The reading constructor first resets
 * the fields. It then hands each attribute to an anonymous handler that matches names through
 * ATTRIBUTE_NAMES. Finally it skips the rest of the element, so any child content is dropped.
 * writeTo emits the attributes again and leaves out the displacement when it is 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BookmarkEndElement extends OoxmlHelper {
    private String id;
    /**
     * Holds the code returned by DisplacedByCustomXmlFormat.parseValue; 0 is the reset value and
     * suppresses the attribute on output.
     */
    private int displacedByCustomXml;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("w:id", "w:displacedByCustomXml");

    public BookmarkEndElement(XmlReader2 reader) {
        // Runs before the attributes are read, so an element without w:displacedByCustomXml keeps
        // 0.
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        BookmarkEndElement.this.id = value;
                        return true;
                    case 1:
                        BookmarkEndElement.this.displacedByCustomXml = DisplacedByCustomXmlFormat.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public BookmarkEndElement() {
        this.initFields();
    }

    private void initFields() {
        this.displacedByCustomXml = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The id is written unconditionally, even when no w:id attribute was read.
        writer.writeMappedAttribute("w:id", this.id);
        if (this.displacedByCustomXml != 0) {
            writer.writeMappedAttribute("w:displacedByCustomXml", DisplacedByCustomXmlFormat.formatValue(this.displacedByCustomXml));
        }

        writer.writeEndElement();
    }
}

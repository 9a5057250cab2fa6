/*
 * Reads a single v:ext attribute into an int through ByteCodec and writes the element back with no
 * children. The reading constructor resets the field, hands each attribute to a handler that
 * matches names through ATTRIBUTE_NAMES, and then skips the rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExtensionElement2 extends OoxmlHelper {
    private int extension;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("v:ext");

    public ExtensionElement2(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ExtensionElement2.this.extension = ByteCodec.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }

    public ExtensionElement2() {
        this.initFields();
    }

    private void initFields() {
        this.extension = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // 0 is the reset value, so an element read without v:ext, or with a value that ByteCodec
        // parses to 0, is written back without the attribute.
        if (this.extension != 0) {
            writer.writeMappedAttribute("v:ext", ByteCodec.formatValue(this.extension));
        }

        writer.writeEndElement();
    }
}

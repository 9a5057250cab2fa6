/*
 * Reads and writes a field-properties element with up to four optional children: a type, a
 * default, a maximum length and a format. The reader constructor passes readChildren a handler
 * that maps each child name through ATTRIBUTES to the matching value object. writeContent emits
 * whichever children are non-null under the "w" prefix in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FieldProperties extends OoxmlHelper
{
    private IntegerValueElement3 type;
    private WordValueElement defaultValue;
    private ValueElement8 maxLength;
    private WordValueElement format;
    private static final NameTable ATTRIBUTES;

    public FieldProperties(XmlReader2 reader)
    {
        super.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader) {
                // Returning false for an unknown name reports that child to readChildren as
                // unhandled. A repeated child overwrites the value read before it.
                switch (FieldProperties.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 0: {
                        FieldProperties.this.type = new IntegerValueElement3(reader);
                        break;
                    }
                    case 1: {
                        FieldProperties.this.defaultValue = new WordValueElement(reader);
                        break;
                    }
                    case 2: {
                        FieldProperties.this.maxLength = new ValueElement8(reader);
                        break;
                    }
                    case 3: {
                        FieldProperties.this.format = new WordValueElement(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public FieldProperties()
    {
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter xmlWriter, final String localName)
    {
        // Children are written in table order regardless of read order. Note that the "default"
        // child is kept in the defaultValue field.
        xmlWriter.writeStartElement(prefix, localName, null);
        if (this.type != null) {
            this.type.writeElement("w", xmlWriter, "type");
        }
        if (this.defaultValue != null) {
            this.defaultValue.writeXml("w", xmlWriter, "default");
        }
        if (this.maxLength != null) {
            this.maxLength.writeContent("w", xmlWriter, "maxLength");
        }
        if (this.format != null) {
            this.format.writeXml("w", xmlWriter, "format");
        }
        xmlWriter.writeEndElement();
    }

    static {
        // Each name's index is the case number used in the reading handler above.
        ATTRIBUTES = new NameTable(new String[] { "type", "default", "maxLength", "format" });
    }
}

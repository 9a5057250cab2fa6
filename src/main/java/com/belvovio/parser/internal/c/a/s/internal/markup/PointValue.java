/*
 * One point: an idx attribute and the text of a v child, read from an XmlReader2 and written back
 * with the c prefix. The constructor reads attributes first, then children. The shared nameTable
 * puts idx at 0 for the attribute pass and v at 1 for the element pass, so each pass matches only
 * its own name. write always emits both idx and v, even when neither was set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PointValue extends OoxmlHelper {
    /**
     * Stays 0 when no idx attribute was read.
     */
    private long index;
    private String value;

    private static final NameTable nameTable = new NameTable(
            "idx",
            "v"
    );

    public PointValue(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (nameTable.indexOf(attributeName)) {
                    case 0:
                        index = parseUnsignedInt(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (nameTable.indexOf(reader.getName())) {
                    case 1:
                        // Text of v: the first value read, followed by later nodes' values
                        // appended until an end element is reached.
                        value = reader.readValue();

                        // An empty v has no end element of its own, so only the first value is
                        // kept.
                        if (!reader.isEmptyElement()) {
                            // node type 15: end element
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                value = StringHelper.concat(value, reader.readValue());
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public PointValue() {
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // XmlConvert.toString gives the decimal text of the long, for example 3 becomes "3".
        writer.writeMappedAttribute("idx", XmlConvert.toString(index));

        // Unlike FormulaValue, v is written without a null check.
        writeTextValue("c", writer, "v", value, false);

        writer.writeEndElement();
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds three integer table position attributes, read from an element whose content is skipped,
 * and writes them back on an element with no children. Zero serves as both the default and the
 * absent value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TablePosition extends ElementBase {
    /**
     * 0 means unset and is not written, so an explicit "0" in the input is dropped on output.
     */
    private int position;
    private int startPosition;
    private int endPosition;

    private final static NameTable attributeNames = new NameTable(
            "table:position", // 0
            "table:start-position", // 1
            "table:end-position" // 2
    );

    public TablePosition(final XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // table:position
                        position = XmlConvert.parseInt(value);
                        return true;
                    case 1: // table:start-position
                        startPosition = XmlConvert.parseInt(value);
                        return true;
                    case 2: // table:end-position
                        endPosition = XmlConvert.parseInt(value);
                        return true;
                    default: // unsupported attribute
                        return false;
                }
            }
        });

        // After the attributes, the rest of the element is skipped, so no child content is kept.
        skipElement(reader);
    }

    public TablePosition() {
        initDefaults();
    }

    private void initDefaults() {
        position = 0;
        startPosition = 0;
        endPosition = 0;
    }

    @Override
    public void writeTo(String s, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(s, name, null);

        // Example: table:position="5" parses to 5 and is written back as "5", while "0" parses to
        // 0 and is omitted.
        if (position != 0) {
            writer.writeMappedAttribute("table:position", XmlConvert.intToString(position));
        }

        if (startPosition != 0) {
            writer.writeMappedAttribute("table:start-position", XmlConvert.intToString(startPosition));
        }

        if (endPosition != 0) {
            writer.writeMappedAttribute("table:end-position", XmlConvert.intToString(endPosition));
        }

        writer.writeEndElement();
    }
}

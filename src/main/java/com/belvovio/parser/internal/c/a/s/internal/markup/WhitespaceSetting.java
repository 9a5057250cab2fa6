/*
 * Holds an element's text content together with its xml:space mode. Reading takes xml:space and
 * then, for a non-empty element, reads one node and keeps that node's value as the text. Writing
 * emits xml:space only when the mode is not 0, followed by the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WhitespaceSetting extends OoxmlHelper {
    public WhitespaceSetting(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        space = SpaceMode.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element leaves text null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Only the first node after the start tag is taken, and the reader is left on that node.
        reader.read();
        text = reader.getValue();
    }

    public WhitespaceSetting() {
        resetDefaults();
    }

    private void resetDefaults() {
        // 0 is the default mode and is never written out.
        space = 0;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (space != 0) {
            writer.writeMappedAttribute("xml:space", SpaceMode.format(space));
        }
        writer.writeString(text);
        writer.writeEndElement();
    }

    private int space;
    private String text;
    private static final NameTable attributeNames = new NameTable(
        "xml:space"
    );
}

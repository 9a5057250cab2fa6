/*
 * Reads a text element that carries an optional text:fixed flag and character content, then writes
 * it back. After the attributes, the reader constructor walks the element's nodes itself. It skips
 * nested elements whole and appends text nodes to text until it reaches the end node that matches
 * the start name. write emits the flag only when it was set, followed by the collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FixedText4 extends OoxmlHelper {
    private byte fixed;
    private String text;
    private static final NameTable attributeNames = new NameTable("text:fixed");

    public FixedText4(XmlReader2 reader) {
        reset();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        fixed = OoxmlHelper.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no content nodes, so the walk is skipped and text stays null.
        if (reader.isEmpty()) {
            return;
        }
        // Keeping the start name lets the loop stop only at the end node with that same name.
        String endName = reader.getName();
        boolean skipped = false;
        // After skipNode the reader is already on the next node, so no new read is needed unless
        // the end was reached.
        while ((skipped && !reader.isAtEnd()) || reader.read()) {
            skipped = false;
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), endName)) {
                break;
            }
            if (reader.getNodeType() == 1) {
                // No child element name is recognized, so every nested element reaches default and
                // is skipped along with its content.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        reader.skipNode();
                        skipped = true;
                        break;
                }
                continue;
            }
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                // Each node of type 3, 13 or 14 contributes its text in document order, while
                // skipped elements contribute nothing.
                text = StringHelper.concat(text, reader.readText());
            }
        }
    }

    public FixedText4() {
        reset();
    }

    private void reset() {
        // -1 marks text:fixed as absent, and write prints "true" only for 1.
        fixed = -1;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");
        }
        if (text != null) {
            writer.writeText(text);
        }
        writer.writeEndElement();
    }
}

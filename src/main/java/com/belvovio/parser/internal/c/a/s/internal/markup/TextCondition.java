/*
 * Reads and writes an element carrying a condition string, a three-state hidden flag and text
 * content. The constructor takes the two attributes, then walks the following nodes, appending the
 * values of text-bearing nodes to text and skipping any nested element whole. writeElement writes
 * the condition always, the flag only when it was set, and the collected text only when some was
 * found.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextCondition extends ElementBase {


    private String condition;
    /**
     * Three states in a byte: -1 means not given, 1 is written as true and any other value as
     * false.
     */
    private byte isHidden;
    private String text;
    private static final NameTable attributeNames = new NameTable(
            "text:condition",
            "text:is-hidden");

    public TextCondition(XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (TextCondition.attributeNames.indexOf(localName)) {
                    case 0:
                        condition = value;
                        return true;
                    case 1:
                        isHidden = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no content or end tag, so the loop must not run; text stays
        // null.
        if (reader.isEmptyElement()) {
            return;
        }
        String name = reader.getLocalName();
        // Set after reader.skip(), which already leaves the reader on the next node; the loop
        // condition then tests that node instead of calling read() again, so no node is passed
        // over.
        boolean skipped = false;
        // collect the text content up to the matching end element, skipping child elements
        while ((skipped && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), name))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every nested element is skipped
                // whatever its name.
                switch (TextCondition.attributeNames.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        skipped = true;
                        continue;
                }
            }
            // Only node types 3, 13 and 14 add to text; all other node types are ignored.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                continue;
            }
            text = StringHelper.concat(text, reader.getValue());
        }
    }

    public TextCondition() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.isHidden = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeAttribute("text:condition", this.condition);
        if (this.isHidden != -1) {
            writer.writeAttribute("text:is-hidden", this.isHidden == 1 ? "true" : "false");
        }
        if (this.text != null) {
            writer.writeString(this.text);
        }
        writer.writeEndElement();
    }
}

/*
 * Reads an element with an optional boolean text:fixed attribute plus its text content, and writes
 * both back. After the attribute pass, the constructor walks the element's nodes itself. It
 * appends text and whitespace values to content and skips child elements. It stops at a node of
 * type 15 that carries the same name as the opening element. writeTo emits the attribute only when
 * it was set, and the collected text only when it is non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFixed extends OoxmlHelper {
    /**
     * Three-state byte where -1 means the attribute was absent. On write, 1 becomes true and any
     * other set value becomes false.
     */
    private byte textFixed;
    private String content;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed");

    public TextFixed(XmlReader2 xmlReader2) {
        resetDefaults();
        readAttributes(xmlReader2, new OoxmlHelper.AttributeHandler() { // from class: com.belvovio.parser.internal.c.a.s.internal.markup.TextFixed.1
            @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.AttributeHandler
            public boolean handle(String attributeName, String attributeValue) {
                switch (TextFixed.ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        TextFixed.this.textFixed = OoxmlHelper.parseBoolean(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // A self-closing element has no body or end tag to look for, so content stays null.
        if (xmlReader2.isEmpty()) {
            return;
        }
        // The opening element's name, compared against each type-15 node to find where this
        // element closes.
        String text = xmlReader2.getName();
        boolean isQualified = false;
        // isQualified is set after skip(), which may leave the reader on the next node without
        // further reading. The loop then continues on that node instead of calling read() again.
        while (isQualified || xmlReader2.read()) {
            if (xmlReader2.getNodeType() != 15 || !StringHelper.areEqual(xmlReader2.getName(), text)) {
                isQualified = false;
                if (xmlReader2.getNodeType() == 1) {
                    // The switch has only a default branch, so every child element is skipped with
                    // its content, whatever its name.
                    switch (ATTRIBUTE_NAMES.indexOf(xmlReader2.getName())) {
                        default:
                            xmlReader2.skip();
                            isQualified = true;
                            break;
                    }
                } else if (xmlReader2.getNodeType() == 3 || xmlReader2.getNodeType() == 13 || xmlReader2.getNodeType() == 14) {
                    // Text pieces are joined in document order, so text on either side of a
                    // skipped child is concatenated without the child.
                    this.content = StringHelper.concat(this.content, xmlReader2.getValue());
                }
            } else {
                return;
            }
        }
    }

    public TextFixed() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.textFixed = (byte) -1;
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.textFixed != -1) {
            writer.writeMappedAttribute("text:fixed", this.textFixed == 1 ? "true" : "false");
        }
        if (this.content != null) {
            // The collected text is decoded, so it is written escaped.
            writer.writeString(this.content);
        }
        writer.writeEndElement();
    }
}

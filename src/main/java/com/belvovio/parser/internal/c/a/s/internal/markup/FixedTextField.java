/*
 * Reads an element that carries an optional text:fixed flag, collects its text content while
 * skipping any child elements, and writes the flag and the text back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class FixedTextField extends ElementBase {
    /**
     * -1 means absent; any other value comes from parseBoolean, and writeTo writes 1 as "true" and
     * anything else as "false".
     */
    private byte fixed;
    private String text;

    public FixedTextField(XmlReader2 reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (FixedTextField.ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        fixed = ElementBase.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has no content, so text stays null and writeTo writes no text.
        if (reader.isEmptyElement())
            return;

        String elementName = reader.getLocalName();

        // Collect the text content; child elements are skipped.
        boolean flag = false;
        // The loop ends at a node of type 15 whose local name matches this element. flag skips
        // readNext once, so the node the reader sits on after skipSubtree is examined instead of
        // being passed over.
        while ((flag || reader.readNext()) && (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getLocalName(), elementName))) {
            flag = false;
            if (reader.getNodeType() == 1) {
                // The table holds no child element names and the switch has only a default, so
                // every node of type 1 is skipped together with its subtree.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    default:
                        reader.skipSubtree();
                        flag = true;
                        continue;
                }
            }
            // Only the values of nodes of types 3, 13 and 14 are appended to text.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                this.text = StringHelper.concat(this.text, reader.getValue());
        }
    }

    public FixedTextField() {
        reset();
    }

    private void reset() {
        this.fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        if (this.fixed != -1)
            writer.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        if (this.text != null)
            writer.writeString(this.text);

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"text:fixed"});
}

/*
 * Reads an element with an optional boolean text:fixed attribute and text content, and writes it
 * back out. The reader constructor first sets the fixed byte from the attribute. It then walks the
 * element's nodes, skipping every child element and appending the text of text-type nodes to
 * content. writeTo emits the attribute only when it was set, and the text only when some was read.
 * The no-argument constructor leaves both unset so the element can be built in code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FixedTextField4 extends ElementBase {
    /**
     * -1 means the attribute was absent. writeTo writes true for 1 and false for any other value
     * that was set.
     */
    private byte fixed;
    private String content;

    private static final NameTable attributeNames = new NameTable("text:fixed");

    public FixedTextField4(final XmlReader2 reader) {
        this.resetFields();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (FixedTextField4.attributeNames.getIndex(name)) {
                    case 0: {
                        FixedTextField4.this.fixed = ElementBase.parseBoolean(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // An empty element has no text nodes, so content stays null and writeTo emits no text.
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        boolean flag = false;
        // Collect text nodes until the matching end element; a skipped child leaves the reader already advanced.
        while ((flag || reader.hasMoreNodes())
                && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            flag = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default. Every child element is therefore skipped with its
                // subtree, including one whose name matches the attribute table.
                switch (FixedTextField4.attributeNames.getIndex(reader.getName())) {
                    default: {
                        reader.skip();
                        flag = true;
                        continue;
                    }
                }
            }
            else {
                // Only node types 3, 13 and 14 add text. Any other node is passed over, and the
                // next hasMoreNodes call in the loop condition moves on from it.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13) {
                    if (reader.getNodeType() != 14) {
                        continue;
                    }
                }
                // Several text nodes, for example text split around a skipped child, are joined
                // into one string in document order.
                this.content = StringHelper.concat(this.content, reader.getText());
            }
        }
    }

    public FixedTextField4() {
        this.resetFields();
    }
    
    private void resetFields() {
        this.fixed = -1;
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.fixed != -1) {
            writer.writeMappedAttribute("text:fixed", Boolean.toString(this.fixed == 1));
        }
        if (this.content != null) {
            writer.writeString(this.content);
        }
        writer.writeEndElement();
    }
}

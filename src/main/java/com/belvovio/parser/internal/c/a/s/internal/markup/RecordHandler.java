/*
 * Reads and writes an element with text:display and text:fixed attributes and plain text content.
 * The reading constructor resets the defaults and reads the two attributes. It then walks the
 * content up to the end tag, skipping each child element with its subtree and keeping the direct
 * text. writeElement writes the non-default attributes, then the collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RecordHandler extends ElementBase {
    /**
     * Code from FileNameMode; 0 means unset and is not written.
     */
    private int display;
    /**
     * Three-state: -1 is unset and omitted, 1 is written as "true", and any other value as
     * "false".
     */
    private byte fixed;
    private String content;

    private static final NameTable attributeNames = new NameTable(
            "text:display",
            "text:fixed");

    public RecordHandler(XmlReader reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        display = FileNameMode.parse(value);
                        return true;
                    case 1:
                        fixed = ElementBase.parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        // An empty element has no content and no end tag to look for.
        if (reader.isEmptyElement()) {
            return;
        }

        String rootName = reader.getLocalName();

        boolean skipNext = false;
        while ((skipNext && !reader.isEof()) || reader.read()) {
            // node type 15 is an end element
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), rootName)) {
                break;
            }

            skipNext = false;
            // node type 1 is an element
            if (reader.getNodeType() == 1) {
                // The switch has only a default, so every child element is skipped with its
                // contents. Its text therefore never reaches content. continue keeps the element
                // node out of the text check below, and skipNext stops the next node from being
                // stepped over.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        skipNext = true;
                        continue;
                }
            }

            // node types 3, 13 and 14 carry text
            if (reader.getNodeType() == 3  ||  reader.getNodeType() == 13  || reader.getNodeType() == 14) {
                // Text and whitespace nodes are appended in order; content stays null when
                // none occur, and then nothing is written.
                this.content = StringHelper.concat(this.content, reader.getValue());
            }
        }
    }

    public RecordHandler() {
        reset();
    }

    private void reset() {
        this.display = 0;
        this.fixed = -1;
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(namespacePrefix, name, null);
        if (this.display != 0) {
            writer.writeAttributeString("text:display", FileNameMode.format(this.display));
        }

        if (this.fixed != -1) {
            // For example, fixed set to 0 writes text:fixed="false".
            writer.writeAttributeString("text:fixed", fixed == 1 ? "true" : "false");
        }

        if (content != null) {
            // The text is written as element content after the attributes.
            writer.writeString(content);
        }

        writer.writeEndElement();
    }
}

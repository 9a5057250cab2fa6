/*
 * Reads an element's optional text:description attribute and joins all of its direct text runs,
 * whitespace included, into one content string. Child elements are skipped whole, so their text is
 * never kept. writeTo puts the attribute and the text back inside the caller's wrapper element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextDescription extends OoxmlHelper {
    private String description;
    private String content;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:description");

    public TextDescription(XmlReader2 reader) {
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        TextDescription.this.description = value;
                        return true;
                    }
                }
                return false;
            }
        });

        // An empty element has no end node, so returning here keeps the loop below from reading on
        // into the parent's content.
        if (reader.isEmptyElement()) {
            return;
        }

        // The name is saved so the loop can recognize this element's own end node.
        String localName = reader.getLocalName();

        boolean isLoaded = false;
        // After skip() or readContent() the reader already sits on the next node, so isLoaded stops
        // the loop from calling read() again and skipping that node.
        while ((isLoaded && !reader.isEof()) || reader.read()) {
            // 15 = end element
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                // A nested child with the same name cannot end the loop early, because skip()
                // consumes the whole child, its end node included.
                return;
            } else {
                isLoaded = false;
                // 1 = element
                if (reader.getNodeType() == 1) {
                    // Every child element reaches default and is skipped whole, so none of its
                    // text is added to content.
                    switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                        default: {
                            reader.skip();
                            isLoaded = true;
                        }
                    }
                // 3 = text, 13 = whitespace, 14 = significant whitespace
                } else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                    // Text and whitespace runs are appended in order; for example, runs "a", " "
                    // and "b" give "a b".
                    this.content = StringHelper.concat(this.content, reader.readContent());
                    isLoaded = true;
                }
            }
        }
    }

    public TextDescription() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.description != null) {
            writer.writeMappedAttribute("text:description", this.description);
        }
        // If no text was read, content stays null and the element is written with no text.
        if (this.content != null) {
            writer.writeString(this.content);
        }
        writer.writeEndElement();
    }
}

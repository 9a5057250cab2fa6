/*
 * Reads an element with optional text:ref-name and text:reference-format attributes, gathers its
 * character content into text, and writes all three back. The constructor resets referenceFormat
 * and reads the attributes through a handler keyed by ATTRIBUTE_NAMES. For a non-empty element it
 * then walks the nodes: every child element is skipped, and each node of type 3, 13 or 14 is
 * appended to text. writeTo leaves out each part that is null or 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ReferenceElement3 extends OoxmlHelper {
    private String refName;
    private int referenceFormat;
    private String text;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:ref-name", "text:reference-format");

    public ReferenceElement3(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        ReferenceElement3.this.refName = value;
                        return true;
                    case 1:
                        ReferenceElement3.this.referenceFormat = ReferenceFormat.parseValue(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        if (!reader.isEmptyElement()) {
            String elementName = reader.localName();

            // After a skip or readContent() the reader already stands on the next node, so it is
            // not advanced again.
            boolean skipped = false;
            while ((skipped && !reader.atEnd() || reader.read()) && (reader.nodeType() != 15 || !StringHelper.isEqual(reader.localName(), elementName))) {
                skipped = false;
                if (reader.nodeType() == 1) {
                    // The switch has only a default branch, so every child element is skipped
                    // whatever its name and contributes nothing to text.
                    switch (ATTRIBUTE_NAMES.indexOf(reader.localName())) {
                        default:
                            reader.skip();
                            skipped = true;
                            continue;
                    }
                }

                if (reader.nodeType() == 3 || reader.nodeType() == 13 || reader.nodeType() == 14) {
                    // Runs are appended in document order, so content runs "ab" and then "cd" end
                    // up as "abcd".
                    this.text = StringHelper.concat(this.text, reader.readContent());
                    skipped = true;
                }
            }
        }
    }

    public ReferenceElement3() {
        this.initFields();
    }

    private void initFields() {
        this.referenceFormat = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.refName != null) {
            writer.writeMappedAttribute("text:ref-name", this.refName);
        }

        // 0 is the reset value and means no format was read, so no attribute is written.
        if (this.referenceFormat != 0) {
            writer.writeMappedAttribute("text:reference-format", ReferenceFormat.formatValue(this.referenceFormat));
        }

        if (this.text != null) {
            writer.writeText(this.text);
        }

        writer.writeEndElement();
    }
}

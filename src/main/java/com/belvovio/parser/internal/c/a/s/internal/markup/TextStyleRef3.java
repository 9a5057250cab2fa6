/*
 * Reads an element's text:style-name attribute and gathers its text content while skipping child
 * elements. Both are written back, with the text as plain element content.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextStyleRef3 extends OoxmlHelper {
    public TextStyleRef3(XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // When c9() is true, only the attribute has been read and content stays null.
        if (reader.c9())
            return;

        String elementName = reader.it();
        boolean read = false;

        // after a skipped element the reader already stands on the next node
        while ((read && !reader.hk()) || reader.po()) {
            // The loop stops when b4() returns 15 and it() matches the name captured before the
            // loop.
            if (reader.b4() == 15 && StringHelper.equals(reader.it(), elementName))
                break;

            // read is set only after j3(); it lets the next pass skip po() unless hk() is true.
            read = false;

            if (reader.b4() == 1) {
                // child elements are skipped
                switch (attributeNames.indexOf(reader.it())) {
                    // The switch has only a default, so every node where b4() is 1 goes to j3()
                    // whatever its name.
                    default:
                        reader.j3();
                        read = true;
                }
            } else if (reader.b4() == 3 || reader.b4() == 13 || reader.b4() == 14) {
                // Nodes where b4() is 3, 13 or 14 append their kx() value to content in document
                // order; other nodes are ignored.
                content = StringHelper.concat(content, reader.kx());
            }
        }

        return;
    }

    public TextStyleRef3() { }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStart(ns, name, null);

        // Each part is written only when present, so a bare instance writes an empty element.
        if (this.styleName != null)
            writer.writeMappedAttribute("text:style-name", this.styleName);

        if (this.content != null)
            writer.writeString(this.content);

        writer.writeEnd();
    }

    private String styleName;
    private String content;

    private static final NameTable attributeNames = new NameTable("text:style-name");
}

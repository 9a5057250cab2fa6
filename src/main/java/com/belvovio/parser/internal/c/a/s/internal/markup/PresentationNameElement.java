/*
 * Holds a presentation:name attribute together with the element's text content. The reading
 * constructor stores the attribute and stops at once for an empty element. Otherwise it walks the
 * reader up to the matching end tag, appending text nodes and skipping child elements.
 * writeElement writes the name attribute and then the collected text, if there is any.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationNameElement extends ElementBase {
    private String name;
    private String text;
    private static final NameTable nameKey;

    public PresentationNameElement(final XmlReader2 reader) {
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (PresentationNameElement.nameKey.indexOf(name)) {
                    case 0: {
                        PresentationNameElement.this.name = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content and no end tag, so text stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Collect text content up to the matching end element (15); child elements (1) are skipped.
        final String end = reader.getName();
        boolean skipped = false;
        // After a skip, the loop goes on without calling hasNext() for as long as the reader is
        // not at its end, so the node that skip() reached is the one examined next.
        while ((skipped && !reader.atEnd()) || reader.hasNext()) {
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), end)) {
                break;
            }
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element, including one
                // named presentation:name, is skipped whole.
                switch (PresentationNameElement.nameKey.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Nodes of any type other than 3, 13 or 14 add nothing.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                // Accepted values are joined in document order, so "Slide" followed by " 1" gives
                // "Slide 1".
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }

    public PresentationNameElement() {
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        // name is written without a check, unlike text, which is written only when non-null.
        writer.writeMappedAttribute("presentation:name", this.name);
        if (this.text != null) {
            writer.writeValue(this.text);
        }
        writer.writeEndElement();
    }

    public final String getText() {
        return this.text;
    }

    static {
        nameKey = new NameTable(new String[] { "presentation:name" });
    }
}

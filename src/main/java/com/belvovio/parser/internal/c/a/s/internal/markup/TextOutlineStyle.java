/*
 * Holds a display format and an outline level as attributes, plus any text content of the element.
 * The reading constructor parses display through NumberingFormat and the level as an unsigned int.
 * Unless the element is empty, it then gathers text nodes up to the matching end tag while
 * skipping child elements. writeElement writes both attributes unconditionally and the gathered
 * text when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextOutlineStyle extends ElementBase {
    private int display;
    private long outlineLevel;
    private String extra;
    private static final NameTable attributeKeys;

    public TextOutlineStyle(final XmlReader2 reader) {
        // Only display is reset, so outlineLevel keeps its Java default of 0 when the attribute is
        // absent.
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TextOutlineStyle.attributeKeys.indexOf(name)) {
                    case 0: {
                        TextOutlineStyle.this.display = NumberingFormat.parse(value);
                        return true;
                    }
                    case 1: {
                        TextOutlineStyle.this.outlineLevel = ElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no content and no end tag, so extra stays null.
        if (reader.isEmptyElement()) {
            return;
        }
        // Collect text content up to the matching end element (15); child elements (1) are skipped.
        final String end = reader.getName();
        boolean skipped = false;
        // When the previous step skipped a child, the loop stays on the reader's current node
        // while the reader is not at its end, instead of calling hasNext().
        while ((skipped && !reader.atEnd()) || reader.hasNext()) {
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), end)) {
                break;
            }
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whole
                // whatever its name, including names that match the attribute keys.
                switch (TextOutlineStyle.attributeKeys.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Nodes of any type other than 3, 13 or 14 add nothing, and accepted values are
                // appended in document order.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                this.extra = StringHelper.concat(this.extra, reader.getValue());
            }
        }
    }

    public TextOutlineStyle() {
        this.reset();
    }

    private void reset() {
        // display 0 is the value that a new instance, or one read without text:display, formats on
        // output.
        this.display = 0;
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        writer.writeMappedAttribute("text:display", NumberingFormat.format(this.display));
        // Unlike the count fields of the list elements, this level has no unset marker, so it is
        // written even when it was never read.
        writer.writeMappedAttribute("text:outline-level", XmlConvert.toString(this.outlineLevel));
        if (this.extra != null) {
            writer.writeValue(this.extra);
        }
        writer.writeEndElement();
    }

    static {
        attributeKeys = new NameTable(new String[] { "text:display", "text:outline-level" });
    }
}

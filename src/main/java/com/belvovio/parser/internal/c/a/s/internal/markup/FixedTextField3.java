/*
 * Reads and writes an element that has a three-state text:fixed flag and accumulated text content.
 * The reader constructor takes the flag from the attributes, then appends every node of type 3, 13
 * or 14 up to the matching end element and skips nested elements. writeContent writes the flag
 * only when it was read or set, followed by the text if there is any.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FixedTextField3 extends ElementBase
{
    /**
     * -1 means the attribute was absent. Any other value comes from ElementBase.parseBoolean, and
     * writeContent writes 1 as true and every other set value as false.
     */
    private byte fixed;
    /**
     * Stays null for an empty element or one with no text nodes, and then no text is written.
     */
    private String text;
    private static final NameTable NAMES;

    public FixedTextField3(final XmlReader2 reader)
    {
        super();
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (FixedTextField3.NAMES.lookupIndex(name)) {
                    case 0: {
                        FixedTextField3.this.fixed = ElementBase.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // A self-closing element has no content and no end element, so reading on would run into
        // the following nodes.
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        // true when skip or readString has already moved the reader to the next node, so the loop
        // condition must not call read again and lose that node.
        boolean skipped = false;
        // Collect text content up to the matching end element; child elements are skipped
        while ((skipped || reader.read()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The table's only entry is an attribute name, so every child element falls to the
                // default and is skipped whole.
                switch (FixedTextField3.NAMES.lookupIndex(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                // Node types other than 1, 3, 13 and 14 are left alone, and the next iteration
                // reads past them.
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13) {
                    if (reader.getNodeType() != 14) {
                        continue;
                    }
                }
                // Text pieces split by skipped child elements are joined in document order;
                // readString has already advanced the reader, which is why skipped is set.
                this.text = StringHelper.concat(this.text, reader.readString());
                skipped = true;
            }
        }
    }

    public FixedTextField3() {
        super();
        this.init();
    }

    private void init() {
        this.fixed = -1;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // A field that was never read is not written at all, so no default value is added to the
        // output.
        if (this.fixed != -1) {
            writer.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        }
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.writeEndElement();
    }

    static {
        NAMES = new NameTable("text:fixed");
    }
}

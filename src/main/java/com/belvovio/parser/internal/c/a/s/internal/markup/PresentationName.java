/*
 * Reads and writes an element that carries a presentation:name attribute and free text content.
 * Attributes are read first through the shared handler; then, unless the element is self-closing,
 * character content is gathered up to the matching end node while nested elements are skipped
 * whole. writeXml writes the attribute and then the gathered text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PresentationName extends ElementBase {
    /**
     * Has no default: it stays null when the attribute is absent, and writeXml still passes it to
     * writeMappedAttribute.
     */
    private String name;
    private String text;
    private static final NameTable ATTRIBUTE_NAMES;
    public PresentationName(final XmlReader2 reader) {
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (PresentationName.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        PresentationName.this.name = value;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // A self-closing element ends reading here, leaving text null so that no text is written.
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        // Collect the text content and skip child elements up to the closing tag.
        boolean skipped = false;
        // The skipped flag lets the pass right after reader.skip() test isAtEnd instead of relying
        // only on hasPendingNode; it is cleared at the top of every pass.
        while ((skipped && !reader.isAtEnd() || reader.hasPendingNode()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // With only a default branch, every nested element is skipped regardless of its
                // name, including one named presentation:name.
                switch (PresentationName.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    default: {
                        reader.skip();
                        skipped = true;
                        continue;
                    }
                }
            }
            else {
                if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
                    continue;
                }
                // Text from node types 3, 13 and 14 is appended in order; other node kinds are
                // passed over.
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
    
    /**
     * Leaves both fields null, since this class has no initDefaults.
     */
    public PresentationName() {
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("presentation:name", this.name);
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable("presentation:name");
    }
}

/*
 * Reads and writes a text-bearing element whose only attribute is text:fixed, held as a tri-state
 * byte. The reading constructor first applies defaults, then takes attributes through the shared
 * handler, then gathers character content up to the matching end node, skipping any nested
 * elements whole. writeXml emits the same shape back: the attribute only when it was set, then the
 * gathered text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class AuthorInitialsElement extends ElementBase {
    /**
     * Tri-state: -1 means the attribute was absent; otherwise it holds whatever
     * parseTriStateBoolean returned, and writeXml writes "true" only for 1.
     */
    private byte fixed;
    private String text;
    private static final NameTable ATTRIBUTE_NAMES;
    public AuthorInitialsElement(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Returning false for an unknown name leaves that attribute to
                // ElementBase.readAttributes; returning true marks it consumed.
                switch (AuthorInitialsElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        AuthorInitialsElement.this.fixed = ElementBase.parseTriStateBoolean(value);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        // A self-closing element has no content, so text stays null and writeXml emits no text.
        if (reader.isEmptyElement()) {
            return;
        }
        final String elementName = reader.getName();
        // Collect the text content and skip child elements up to the closing tag.
        boolean skipped = false;
        // In the pass right after a skip, the loop tests isAtEnd rather than relying only on
        // hasPendingNode; the flag is cleared at the top of every pass, so only that one pass
        // takes this route.
        while ((skipped && !reader.isAtEnd() || reader.hasPendingNode()) && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every nested element, whatever its
                // name, is skipped with all its content.
                switch (AuthorInitialsElement.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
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
                // Pieces from node types 3, 13 and 14 are appended in the order read; other node
                // kinds add nothing.
                this.text = StringHelper.concat(this.text, reader.getValue());
            }
        }
    }
    
    public AuthorInitialsElement() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.fixed = -1;
    }
    
    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // An element read without text:fixed keeps -1 and is written back without it, so a round
        // trip does not add the attribute.
        if (this.fixed != -1) {
            writer.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        }
        if (this.text != null) {
            writer.writeText(this.text);
        }
        writer.writeEndElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new NameTable("text:fixed");
    }
}

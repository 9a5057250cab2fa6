/*
 * Holds an element whose optional text:fixed flag and text content are read from an XmlReader2 and
 * written back. The reading constructor sets the flag from the attributes, then reads nodes up to
 * the element's own end tag. It skips every child element and joins the remaining text-like nodes
 * into text. writeTo emits the flag only when it was set and writes the text escaped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FixedText2 extends OoxmlHelper {
    /**
     * Three states: -1 means the attribute was absent, 1 is written as true and any other value as
     * false.
     */
    private byte fixed;
    private String text;

    private static final NameTable attributeNames = new NameTable(
            "text:fixed" //$NON-NLS-1$
    );

    public FixedText2(final XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch(attributeNames.indexOf(attrName)) {
                    case 0: { fixed = parseBoolean(attrValue); return true;}
                    default: return false;
                }
            }
        });
        // An empty element has no end tag to search for, so the text loop must not run.
        if (reader.isEmptyElement()) { return; }
        String elementName = reader.getLocalName(); boolean skipped = false;
                // gather text content until the matching end element (node type 15)
                while (((skipped && !reader.isEof()) || reader.read())
                        && (reader.getNodeType() != 15 || !StringHelper.equals(reader.getLocalName(), elementName)))
                {
                    skipped = false;
                    if (reader.getNodeType() == 1) {
                        switch (attributeNames.indexOf(reader.getLocalName())) {
                            // No child name is handled, so every child element is skipped whole;
                            // skipped keeps the loop from calling read() again, because skip
                            // already left the reader on the next node.
                            default: reader.skip(); skipped = true; continue;
                        }
                    }
                    // Only nodes of types 3, 13 and 14 add to text; all other node kinds are
                    // ignored.
                    if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) { continue; }
                    text = StringHelper.concat(text, reader.getValue());
                }
    }

    public FixedText2() {
        initDefaults();
    }

    private void initDefaults() {
        fixed = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (fixed != -1) {
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        }
        if (text != null) {
            // writeRaw writes the string as given, so the text is escaped first; otherwise a < in
            // the text would start markup.
            writer.writeRaw(escapeText(text));
        }
        writer.writeEndElement();
    }

    /**
     * Escapes the three characters that matter in element content, for example a<b&c becomes
     * a&lt;b&amp;c; quotes pass through unchanged.
     */
    private static String escapeText(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break; //$NON-NLS-1$
                case '<': sb.append("&lt;"); break; //$NON-NLS-1$
                case '>': sb.append("&gt;"); break; //$NON-NLS-1$
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }
}

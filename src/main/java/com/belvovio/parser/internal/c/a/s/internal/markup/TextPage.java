/*
 * Reads and writes an element with a tri-state text:active flag, an integer text:page-adjust and
 * the text found inside it. After its attributes, the constructor walks the element's nodes,
 * skipping child elements and joining text nodes until it reaches the element's own closing node.
 * writeTo emits only non-default attributes, followed by that text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * ODF element with the text:active and text:page-adjust attributes and text content.
 */
public class TextPage extends ElementBase {
    /**
     * Tri-state: -1 means not set, 1 is written as "true" and any other value as "false".
     */
    private byte active;
    private int pageAdjust;
    private String content;

    public TextPage(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        active = parseTriStateBoolean(value);
                        return true;
                    case 1:
                        pageAdjust = XmlConvert.parseInt32(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // An empty element has neither text nor a closing node, so the loop must not run.
        if (reader.isEmptyElement()) {
            return;
        }
        String lName = reader.getLocalName();
        // Collect text content; child elements are skipped.
        boolean skipped = false;
        // After reader.skip() the reader already sits on the next node, so the skipped flag makes
        // the condition check isEof instead of calling read, which would pass over that node.
        while ((skipped && !reader.isEof() || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), lName))) {
            skipped = false;
            if (reader.getNodeType() == 1) {
                switch (ATTRIBUTES.indexOf(reader.getLocalName())) {
                    default:
                        reader.skip();
                        skipped = true;
                        continue;
                }
            }
            // Text from several nodes is joined in order, so text split around a skipped child
            // comes back as one string.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14) {
                content = StringHelper.concat(content, reader.getValue());
            }
        }
    }

    public TextPage() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.active = -1;
        this.pageAdjust = 0;
    }

    /**
     * Writes this element to an ODF document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);

        // An active value of -1 and a page adjust of 0 are both omitted on output.
        if (this.active != -1)
            writer.writeMappedAttribute("text:active", this.active == 1 ? "true" : "false");
        if (this.pageAdjust != 0)
            writer.writeMappedAttribute("text:page-adjust", XmlConvert.formatInt32(this.pageAdjust));

        if (this.content != null)
            writer.writeString(this.content);

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTES = new NameTable(
            "text:active",
            "text:page-adjust"
    );
}

/*
 * Reads and writes an element with an optional text:fixed flag and plain text content. The
 * constructor reads the flag, then walks the reader up to the element's own end tag, appending
 * text values to text and skipping any child elements whole. writeElement writes the flag only
 * when set and the text only when some was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class FixedText3 extends OoxmlHelper {
    /**
     * Tri-state flag: -1 means absent, 1 is written as true and any other value as false.
     */
    private byte fixed;
    private String text;
    private static final NameTable NAMES = new NameTable("text:fixed");

    public FixedText3(XmlReader2 xmlReader) {
        initDefaults();
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (FixedText3.NAMES.indexOf(attributeName)) {
                    case 0:
                        FixedText3.this.fixed = OoxmlHelper.parseBoolean(attributeValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // An empty element has no end tag to search for, so reading stops here with text still
        // null.
        if (xmlReader.isEmptyElement()) {
            return;
        }
        String elementName = xmlReader.getName();
        // Set after skip(), which already leaves the reader on the next node. The loop then checks
        // for end of file instead of calling read() again, so that node is not passed over.
        boolean skipped = false;
        // Collect text content up to the matching end element, skipping child elements
        while ((skipped && !xmlReader.isEof() || xmlReader.read())
                && (xmlReader.getNodeType() != 15 || !StringHelper.areEqual(xmlReader.getName(), elementName))) {
            skipped = false;
            if (xmlReader.getNodeType() == 1) {
                switch (NAMES.indexOf(xmlReader.getName())) {
                    default:
                        xmlReader.skip();
                        skipped = true;
                        continue;
                }
            }
            // Only the three node types accepted here add their value to text; every other node
            // type is passed over.
            if (xmlReader.getNodeType() != 3 && xmlReader.getNodeType() != 13 && xmlReader.getNodeType() != 14) {
                continue;
            }
            this.text = StringHelper.concat(this.text, xmlReader.getValue());
        }
    }

    public FixedText3() {
        initDefaults();
    }

    private void initDefaults() {
        this.fixed = (byte) -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.fixed != -1) {
            transitionalUriWriter.writeMappedAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
        }
        if (this.text != null) {
            transitionalUriWriter.writeText(this.text);
        }
        transitionalUriWriter.writeEndElement();
    }
}

/*
 * Reads a number-format element with five optional style: and text: attributes plus its text
 * content, and writes them back. reset sets the defaults first, then fields are filled from
 * attributes. Text node values are then joined together while every child element is skipped.
 * writeTo emits the attributes in a fixed order, omitting any that still hold their default, and
 * then writes the text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class NumberFormat2 extends ElementBase {
    private String numFormat;
    /**
     * numLetterSync and fixed use -1 for absent; any other value comes from parseBoolean, and only
     * 1 is written as "true".
     */
    private byte numLetterSync;
    private byte fixed;
    /**
     * 0 counts as absent for pageAdjust and selectPage, so an explicit value of 0 in the input is
     * not written back.
     */
    private int pageAdjust;
    private int selectPage;
    private String text;

    public NumberFormat2(XmlReader2 reader) {
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        numFormat = value;
                        return true;
                    case 1:
                        numLetterSync = ElementBase.parseBoolean(value);
                        return true;
                    case 2:
                        fixed = ElementBase.parseBoolean(value);
                        return true;
                    case 3:
                        // Example: text:page-adjust="-1" sets pageAdjust to -1, which writeTo
                        // emits through formatInt.
                        pageAdjust = XmlConvert.parseInt(value);
                        return true;
                    case 4:
                        selectPage = PageSelectCodec.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // For an empty element, reading ends after the attributes and text stays null.
        if (reader.isEmptyElement())
            return;

        String elementName = reader.getLocalName();

        // Collect the text content; child elements are skipped.
        boolean flag = false;
        // Loops until a node of type 15 with this element's local name. After a subtree is
        // skipped, flag makes the next test look at the reader's current node without calling
        // readNext.
        while ((flag || reader.readNext()) && (reader.getNodeType() != 15 || !StringHelper.isEqual(reader.getLocalName(), elementName))) {
            flag = false;
            if (reader.getNodeType() == 1) {
                // No child name matches here, so each node of type 1 has its subtree skipped and
                // adds no text.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    default:
                        reader.skipSubtree();
                        flag = true;
                        continue;
                }
            }
            // Values of nodes of types 3, 13 and 14 are joined in document order into text.
            if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
                this.text = StringHelper.concat(this.text, reader.getValue());
        }
    }

    public NumberFormat2() {
        reset();
    }

    private void reset() {
        this.numLetterSync = -1;
        this.fixed = -1;
        this.pageAdjust = 0;
        this.selectPage = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        if (this.numFormat != null)
            writer.writeMappedAttribute("style:num-format", this.numFormat);
        if (this.numLetterSync != -1)
            writer.writeMappedAttribute("style:num-letter-sync", (this.numLetterSync == 1) ? "true" : "false");
        if (this.fixed != -1)
            writer.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        if (this.pageAdjust != 0)
            writer.writeMappedAttribute("text:page-adjust", XmlConvert.formatInt(this.pageAdjust));
        if (this.selectPage != 0)
            writer.writeMappedAttribute("text:select-page", PageSelectCodec.format(this.selectPage));
        if (this.text != null)
            writer.writeString(this.text);

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"style:num-format", "style:num-letter-sync", "text:fixed", "text:page-adjust", "text:select-page"});
}

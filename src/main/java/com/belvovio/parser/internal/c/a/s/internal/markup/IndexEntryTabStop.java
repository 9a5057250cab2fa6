/*
 * Stores the tab stop attributes of an index entry (style name, leader character, tab type and
 * position) and writes them back. Reading resets the leader character and tab type to zero, fills
 * fields from matching attributes and then passes over the rest of the element with skipElement.
 * On writing, the style name and leader character are optional, while the tab type and position
 * are always emitted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class IndexEntryTabStop extends OoxmlHelper {
    private String styleName;
    private char leaderChar;
    private int tabType;
    private String position;

    private final static NameTable attributeKeys = new NameTable(
        "text:style-name", "style:leader-char", "style:type",
        "style:position");

    public IndexEntryTabStop() {
        resetDefaults();
    }

    private void resetDefaults() {
        // Zero marks "no leader character", and writeContent leaves the attribute out in that
        // case.
        this.leaderChar = 0;
        this.tabType = 0;
    }

    public IndexEntryTabStop(final XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String xmlValue) {
                switch (attributeKeys.indexOf(attrName))
                {
                    case 0:
                        styleName = xmlValue;
                        return true;
                    case 1:
                        // A value that converts to the zero character cannot be told apart from an
                        // absent one, so it is not written back.
                        leaderChar = XmlConvert.toChar(xmlValue);
                        return true;
                    case 2:
                        tabType = TabTypeConverter.parse(xmlValue);
                        return true;
                    case 3:
                        position = xmlValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    @Override
    public void writeContent(String tnamspace, TransitionalUriWriter writer,
        String tname) {
        writer.writeStartElement(tnamspace, tname, null);
        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        if (leaderChar != 0)
            writer.writeMappedAttribute("style:leader-char",
                XmlConvert.toString(leaderChar));

        // Emitted even when no style:type attribute was read, using the converter's text for tab
        // type 0.
        writer.writeMappedAttribute("style:type", TabTypeConverter.format(tabType));
        // position has no default and is written as read, without a null check.
        writer.writeMappedAttribute("style:position", position);
        writer.writeEndElement();
    }


}

/*
 * Holds an outline numbering entry with text:-prefixed name, display outline level and separation
 * character attributes. Reading parses each attribute and skips the body. writeTo always writes
 * the name and level, and writes the separator only when it is not the zero character.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OutlineNumbering extends ElementBase {
    private String name;
    /**
     * A long, so an unsigned 32-bit level from parseUnsignedInt keeps its value.
     */
    private long outlineLevel;
    private char separationCharacter;

    private static final NameTable ATTRIBUTES = new NameTable(
            "text:name",
            "text:display-outline-level",
            "text:separation-character");

    public OutlineNumbering(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (ATTRIBUTES.indexOf(attrName)) {
                    case 0://text:name
                        name = attrValue;
                        return true;
                    case 1://text:display-outline-level
                        outlineLevel = parseUnsignedInt(attrValue);
                        return true;
                    case 2://text:separation-character
                        // XmlConvert.parseChar converts the attribute text to a single char.
                        separationCharacter = XmlConvert.parseChar(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public OutlineNumbering() {
        initDefaults();
    }

    private void initDefaults() {
        // The zero character stands for "no separator" and keeps the attribute out of the output;
        // name and level get no defaults, so they stay null and 0 if never read.
        separationCharacter = 0;
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(tag, elementName, null);
        // Written even when null, so an instance that never read text:name passes null to the
        // writer.
        writer.writeMappedAttribute("text:name", name);
        writer.writeMappedAttribute("text:display-outline-level", XmlConvert.toString(outlineLevel));
        if (separationCharacter != 0)// 2
            writer.writeMappedAttribute("text:separation-character", XmlConvert.toString(separationCharacter));
        writer.writeEndElement();
    }
}

/*
 * Holds a fill pattern: a pattern type code from an attribute, and optional foreground and
 * background colours from child elements. The reading constructor parses the attribute, then the
 * children. writeTo omits a zero pattern type and any null colour, and writes the colours under
 * the ssml prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PatternFillElement extends ElementBase {

    private int patternType;
    private ColorSpec fgColor;
    private ColorSpec bgColor;

    /**
     * Index 0 is looked up as an attribute name, and indices 1 and 2 as child element names.
     */
    private static final NameTable attributeNames = new NameTable("patternType", "fgColor", "bgColor");

    public PatternFillElement(XmlReader2 reader) {
        // Reset first so that an absent patternType stays 0.
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        patternType = PatternTypeConverter.parsePatternType(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        // A repeated fgColor or bgColor child overwrites the earlier one.
                        fgColor = new ColorSpec(reader);
                        break;
                    case 2:
                        bgColor = new ColorSpec(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public PatternFillElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        patternType = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (patternType != 0) {
            writer.writeMappedAttribute("patternType", PatternTypeConverter.formatPatternType(patternType));
        }
        // Foreground is always written before background, whatever order they were read in.
        if (fgColor != null) {
            fgColor.writeTo("ssml", writer, "fgColor");
        }
        if (bgColor != null) {
            bgColor.writeTo("ssml", writer, "bgColor");
        }
        writer.writeEndElement();
    }
}

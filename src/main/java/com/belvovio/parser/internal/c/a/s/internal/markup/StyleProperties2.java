/*
 * Reads five style attributes from an XML element as raw strings, without parsing units, and
 * writes them back. The four indent and spacing values default to "0cm" and are left out on write
 * while they still equal that exact text; rel-width has no default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class StyleProperties2 extends OoxmlHelper {
    private String relWidth;
    private String startIndent;
    private String endIndent;
    private String spaceBefore;
    private String spaceAfter;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            /* 00 */ "style:rel-width",
            /* 01 */ "fo:start-indent",
            /* 02 */ "fo:end-indent",
            /* 03 */ "fo:space-before",
            /* 04 */ "fo:space-after"
    );

    public StyleProperties2(XmlReader2 reader) {
        // Defaults are set before the attributes are read, so any attribute present overrides
        // them.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Names are matched with their prefix, as in fo:start-indent; an unmatched name
                // returns false to readAttributes.
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        relWidth = value;
                        return true;
                    }
                    case 1: {
                        startIndent = value;
                        return true;
                    }
                    case 2: {
                        endIndent = value;
                        return true;
                    }
                    case 3: {
                        spaceBefore = value;
                        return true;
                    }
                    case 4: {
                        spaceAfter = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Child content is skipped, so only the attributes survive a round trip.
        skipElement(reader);
    }

    public StyleProperties2() {
        initDefaults();
    }

    private void initDefaults() {
        startIndent = "0cm";
        endIndent = "0cm";
        spaceBefore = "0cm";
        spaceAfter = "0cm";
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written unconditionally, even when the element had no rel-width attribute and relWidth
        // is still null.
        writer.writeMappedAttribute("style:rel-width", relWidth);
        // The test compares exact text, so "0cm" is dropped while an equal length written
        // differently, such as "0mm", is still emitted.
        if (!"0cm".equals(startIndent))
            writer.writeMappedAttribute("fo:start-indent", startIndent);
        if (!"0cm".equals(endIndent))
            writer.writeMappedAttribute("fo:end-indent", endIndent);
        if (!"0cm".equals(spaceBefore))
            writer.writeMappedAttribute("fo:space-before", spaceBefore);
        if (!"0cm".equals(spaceAfter))
            writer.writeMappedAttribute("fo:space-after", spaceAfter);
        writer.writeEndElement();
    }
}

/*
 * Holds a clrScheme child and an optional clrMap child, and writes them back in that order, both
 * with prefix a. The reader constructor sets whichever of the two it meets. The empty constructor
 * creates only a ColorScheme and leaves the map null until createColorMap is called.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorSchemeAndMap extends OoxmlHelper {
    private ColorScheme colorScheme;
    private ColorScheme2 colorMap;

    private static final NameTable attributeNames = new NameTable("clrScheme", "clrMap");

    public ColorSchemeAndMap(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Position 0 of attributeNames is clrScheme and position 1 is clrMap; a repeated
                // child replaces the earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        colorScheme = new ColorScheme(reader);
                        break;
                    case 1:
                        colorMap = new ColorScheme2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ColorSchemeAndMap() {
        this.colorScheme = new ColorScheme();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        colorScheme.write("a", writer, "clrScheme");
        // clrMap is written only when one was read or created.
        if (colorMap != null) {
            colorMap.write("a", writer, "clrMap");
        }
        writer.writeEndElement();
    }

    public final ColorScheme2 createColorMap() {
        // Guards the single map: a call made after a map was read or created throws instead of
        // replacing it.
        if (colorMap != null)
            throw new Exception("Only one <clrMap> element can be added.");

        colorMap = new ColorScheme2();
        return colorMap;
    }

    public final ColorScheme getColorScheme() {
        return this.colorScheme;
    }

    public final ColorScheme2 getColorMap() {
        return this.colorMap;
    }
}

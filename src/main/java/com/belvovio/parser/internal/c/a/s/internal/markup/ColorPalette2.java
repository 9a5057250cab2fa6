/*
 * Holds an optional indexed-color table and an optional recently-used color list. Both are read
 * from child elements and written back in that fixed order under prefix ssml. A child that is
 * absent stays null and is skipped on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ColorPalette2 extends ElementBase {
    private IndexedColors indexedColors;
    private ColorSchemeList mruColors;
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("indexedColors",
            "mruColors");

    public ColorPalette2(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Index 0 fills indexedColors and index 1 fills mruColors; any other child returns
                // false.
                switch (ColorPalette2.NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated child replaces the earlier one, so the last occurrence wins.
                        indexedColors = new IndexedColors(reader);
                        break;
                    case 1:
                        mruColors = new ColorSchemeList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Leaves both children null, so writeTo emits an empty element.
     */
    public ColorPalette2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (this.indexedColors != null) {
            this.indexedColors.writeTo("ssml", writer, "indexedColors");
        }
        if (this.mruColors != null) {
            this.mruColors.writeTo("ssml", writer, "mruColors");
        }
        writer.writeEndElement();
    }
}

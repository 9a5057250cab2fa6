/*
 * Reads and writes a font and character pair from the w_Font and w_Char attributes. The character
 * is an int that starts at 65535, which writeXml treats as unset and leaves out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class WordFontChar extends ElementBase {
    private String font;
    /**
     * Only the low 16 bits matter: writeXml masks with 0xFFFF both before comparing with 65535 and
     * before formatting.
     */
    private int character;
    private static final NameTable attributeNames = new NameTable("w_Font", "w_Char");

    public WordFontChar(XmlReader2 reader) {

        // Runs before the attributes are read, so an element with no w_Char keeps 65535 and later
        // writes no char attribute.
        resetCharacter();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        /*w_Font*/
                        WordFontChar.this.font = value;
                        return true;
                    case 1:
                        /*w_Char*/
                        WordFontChar.this.character = Int16Helper.parse(value, 515);
                        return true;
                }
                return false;
            }
        });
        skipElement(reader);
    }

    public WordFontChar() {
        resetCharacter();
    }

    private void resetCharacter() {
        this.character = 65535;
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The font attribute is written only when one was read.
        if (this.font != null) {
            writer.writeMappedAttribute("w:font", this.font);
        }
        // Any value whose low 16 bits equal 65535 counts as unset; for example, -1 masks to 65535
        // and is also left out.
        if ((this.character & 0xFFFF) != 65535) {
            // The masked value is turned into text by Int32.toString with the X4 format string.
            writer.writeMappedAttribute("w:char", Int32.toString((this.character & 0xFFFF & 0xFFFF), "X4"));
        }
        writer.writeEndElement();
    }
}

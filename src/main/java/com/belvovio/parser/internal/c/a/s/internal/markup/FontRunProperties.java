/*
 * Reads and writes an element whose six attributes carry a text value, an integer size and four
 * on/off flags; the element's content is not kept. Writing emits the text attribute always and
 * every other attribute only when it differs from its default, so defaults round-trip as absent
 * attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class FontRunProperties extends ElementBase {


    private String text;
    private int fontSize;
    private boolean bold;
    private boolean italic;
    private boolean strikethrough;
    private boolean underline;
    /**
     * Positions map to fields in the constructor: r text, i fontSize, s bold, l italic, t
     * strikethrough, a underline; writeElement uses the same names.
     */
    private static final NameTable attributeNames = new NameTable(
            "r",
            "i",
            "s",
            "l",
            "t",
            "a");

    public FontRunProperties(XmlReader2 reader) {
        // Defaults are set first so any attribute missing from the input keeps its default; text
        // is not reset and stays null.
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (FontRunProperties.attributeNames.indexOf(localName)) {
                    case 0:
                        text = value;
                        return true;
                    case 1:
                        fontSize = XmlConvert.toInt32(value);
                        return true;
                    case 2:
                        bold = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        italic = XmlConvert.toBoolean(value);
                        return true;
                    case 4:
                        strikethrough = XmlConvert.toBoolean(value);
                        return true;
                    case 5:
                        underline = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are read; the reader is then moved past the element without storing its
        // content.
        this.skipElement(reader);
    }

    public FontRunProperties() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.fontSize = 0;
        this.bold = false;
        this.italic = false;
        this.strikethrough = false;
        this.underline = false;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written on every call, with no check on whether r was present in the input.
        writer.writeAttribute("r", this.text);
        // Zero is the default, so i="0" in the input disappears on output while i="12" is written
        // back as 12.
        if (this.fontSize != 0) {
            writer.writeAttribute("i", XmlConvert.fromInt32(this.fontSize));
        }
        // Inside this check the flag is true, so the value written is always 1; a false flag is
        // expressed by leaving the attribute out.
        if (this.bold) {
            writer.writeAttribute("s", this.bold ? "1" : "0");
        }
        if (this.italic) {
            writer.writeAttribute("l", this.italic ? "1" : "0");
        }
        if (this.strikethrough) {
            writer.writeAttribute("t", this.strikethrough ? "1" : "0");
        }
        if (this.underline) {
            writer.writeAttribute("a", this.underline ? "1" : "0");
        }
        writer.writeEndElement();
    }
}

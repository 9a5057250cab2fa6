/*
 * Holds a number style and a decimal place count read from attributes. The style defaults to the
 * code NumberStyleConverter gives for short, and the count defaults to 0. writeTo leaves out each
 * attribute that still equals its default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NumberFormatElement extends ElementBase {

    /**
     * Computed once at class load from the converter, so the default always matches whatever code
     * the converter assigns to short.
     */
    public static final int SHORT_STYLE = NumberStyleConverter.parseStyle("short");

    private int style;
    private int decimalPlaces;

    private static final NameTable attributeNames = new NameTable(
            "number:style",
            "number:decimal-places");

    public NumberFormatElement(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        style = NumberStyleConverter.parseStyle(value);
                        return true;
                    case 1:
                        decimalPlaces = XmlConvert.parseInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Child content is skipped; only the two attributes are kept.
        skipElement(reader);
    }

    public NumberFormatElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        style = SHORT_STYLE;
        decimalPlaces = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (style != SHORT_STYLE) {
            writer.writeMappedAttribute("number:style", NumberStyleConverter.formatStyle(style));
        }
        if (decimalPlaces != 0) {
            // Before decimal places are written, the text namespace URI is declared under the
            // odftext prefix if the writer has no prefix bound to it yet; with a prefix already in
            // scope, no declaration is added.
            if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null)
                writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
            writer.writeMappedAttribute("number:decimal-places", XmlConvert.formatInt(decimalPlaces));
        }
        writer.writeEndElement();
    }
}

/*
 * Holds a theme's elements: colour scheme, font scheme, format scheme and an optional extension
 * list. The XML constructor fills them from child elements by name. The no-arg constructor creates
 * the three schemes, because writeElement writes all three without null checks and writes extLst
 * only when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ThemeElements2 extends OoxmlHelper {
    private ColorScheme colorScheme;

    private FontScheme fontScheme;

    private ThemeFormatScheme formatScheme;

    private ExtensionList2 extensionList;

    private static final NameTable ELEMENT_NAMES = new NameTable("clrScheme", "fontScheme", "fmtScheme", "extLst");


    /**
     * A child that is missing from the input leaves its field null, which makes writeElement throw
     * a NullPointerException unless that field is set another way. A repeated child replaces the
     * earlier one.
     */
    public ThemeElements2(final XmlReader2 xmlReader) {
        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Case numbers follow the table order: clrScheme 0, fontScheme 1, fmtScheme 2,
                // extLst 3. An unlisted name returns false.
                switch (ELEMENT_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 0:
                        colorScheme = new ColorScheme(xmlReader);
                        break;
                    case 1:
                        fontScheme = new FontScheme(xmlReader);
                        break;
                    case 2:
                        formatScheme = new ThemeFormatScheme(xmlReader);
                        break;
                    case 3:
                        extensionList = new ExtensionList2(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * The three schemes are created empty so writeElement can run, while extLst stays null and is
     * omitted.
     */
    public ThemeElements2() {
        colorScheme = new ColorScheme();
        fontScheme = new FontScheme();
        formatScheme = new ThemeFormatScheme();
    }


    @Override
    public void writeElement(String namespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(namespace, elementName, null);

        // The three schemes are written in a fixed order with the "a" prefix, and each must be
        // non-null at this point.
        colorScheme.writeElement("a", writer, "clrScheme");

        fontScheme.writeElement("a", writer, "fontScheme");

        formatScheme.writeElement("a", writer, "fmtScheme");

        if (extensionList != null) {
            extensionList.writeElement("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Accepts only an ExtensionList2 or null; other ExtensionBase types make the cast throw
     * ClassCastException.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList2) value;
    }

    public final ColorScheme getColorScheme() {
        return colorScheme;
    }

    public final FontScheme getFontScheme() {
        return fontScheme;
    }

    public final ThemeFormatScheme getFormatScheme() {
        return formatScheme;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}

package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Specifies the fonts which shall be used to display the text contents of this run.
 */
public class RunFonts extends OoxmlHelper {
    /**
     * Hint Value
     */
    private int hint;
    /**
     * Font to Use for ASCII Characters
     */
    private String ascii;
    /**
     * Font to Use for High ANSI Characters
     */
    private String hAnsi;
    /**
     * Font to Use for East Asian Characters
     */
    private String eastAsia;
    /**
     * Font to Use for Complex Script Characters
     */
    private String cs;
    /**
     * Specifies the theme font which shall be used for ASCII characters.
     */
    private int asciiTheme;
    /**
     * Specifies the theme font which shall be used for high ANSI characters.
     */
    private int hAnsiTheme;
    /**
     * Specifies the theme font which shall be used for East Asian Characters.
     */
    private int eastAsiaTheme;
    /**
     * Specifies the theme font which shall be used for Complex Script Characters.
     */
    private int csTheme;
    /**
     * The order here fixes the switch cases in the constructor; the last entry is spelled
     * "w_Cstheme", in lower case, unlike the others.
     */
    private static final NameTable attributeNames = new NameTable("w_Hint", "w_Ascii", "w_HAnsi", "w_EastAsia", "w_Cs", "w_AsciiTheme", "w_HAnsiTheme", "w_EastAsiaTheme", "w_Cstheme");

    public RunFonts(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0: {
                        // Hint and theme attributes become integer codes; 0 means absent and is
                        // never written back.
                        hint = HintTypes.parseHint(value);
                        return true;
                    }
                    case 1: {
                        ascii = value;
                        return true;
                    }
                    case 2: {
                        hAnsi = value;
                        return true;
                    }
                    case 3: {
                        eastAsia = value;
                        return true;
                    }
                    case 4: {
                        cs = value;
                        return true;
                    }
                    case 5: {
                        asciiTheme = ThemeFonts.parseThemeFont(value);
                        return true;
                    }
                    case 6: {
                        hAnsiTheme = ThemeFonts.parseThemeFont(value);
                        return true;
                    }
                    case 7: {
                        eastAsiaTheme = ThemeFonts.parseThemeFont(value);
                        return true;
                    }
                    case 8: {
                        csTheme = ThemeFonts.parseThemeFont(value);
                        return true;
                    }
                }
                return false;
            }

        });
        // The element's content is discarded; only its attributes are kept.
        skipElement(reader);
    }

    public RunFonts() {
        resetFields();
    }

    /**
     * The four font names are left null, which writeTo treats as absent.
     */
    private void resetFields() {
        hint = 0;
        asciiTheme = 0;
        hAnsiTheme = 0;
        eastAsiaTheme = 0;
        csTheme = 0;
    }

    /**
     * Writes XML representation of the object to the specified stream.
     *
     * @param prefix      Transitional XML namespace prefix or {@code null} to write without prefix. For example, {@code "w"}.
     * @param writer      XML writer.
     * @param elementName Transitional element name without prefix. For example, {@code "rFonts"}.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Attributes are written in a fixed order, independent of the order they were read in.
        if (hint != 0) {
            writer.writeMappedAttribute("w:hint", HintTypes.formatHint(hint));
        }
        if (ascii != null) {
            writer.writeMappedAttribute("w:ascii", ascii);
        }
        if (hAnsi != null) {
            writer.writeMappedAttribute("w:hAnsi", hAnsi);
        }
        if (eastAsia != null) {
            writer.writeMappedAttribute("w:eastAsia", eastAsia);
        }
        if (cs != null) {
            writer.writeMappedAttribute("w:cs", cs);
        }
        if (asciiTheme != 0) {
            writer.writeMappedAttribute("w:asciiTheme", ThemeFonts.themeFontName(asciiTheme));
        }
        if (hAnsiTheme != 0) {
            writer.writeMappedAttribute("w:hAnsiTheme", ThemeFonts.themeFontName(hAnsiTheme));
        }
        if (eastAsiaTheme != 0) {
            writer.writeMappedAttribute("w:eastAsiaTheme", ThemeFonts.themeFontName(eastAsiaTheme));
        }
        if (csTheme != 0) {
            // The written name "w:cstheme" keeps the lower-case spelling used in the name table.
            writer.writeMappedAttribute("w:cstheme", ThemeFonts.themeFontName(csTheme));
        }
        writer.writeEndElement();
    }

}

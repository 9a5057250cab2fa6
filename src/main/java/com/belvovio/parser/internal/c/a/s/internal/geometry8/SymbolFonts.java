/*
 * Font helpers. They detect symbol fonts by name, map old face names to current ones, and shift
 * character codes into and out of the 0xF000-based private-use block. decompress parses a font
 * buffer and returns the bytes of its first embedded entry.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry8;

import com.belvovio.parser.internal.c.a.s.internal.opentype.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontDefinition;
import com.belvovio.parser.internal.c.a.s.internal.opentype.FontLoader;
import com.belvovio.parser.internal.c.a.s.internal.opentype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SymbolFonts
{
    public static boolean isSymbolFont(String fontName)
    {
        // A match anywhere in the name counts, so a name such as "Wingdings 2" is treated as a
        // symbol font.
        return 0 <= StringHelper.indexOf(fontName, "Symbol") || 0 <= StringHelper.indexOf(fontName, "Webdings") || 0 <= StringHelper.indexOf(fontName, "Wingdings") || 0 <= StringHelper.indexOf(fontName, "Dingbats");
    }

    public static String mapFontName(String fontName)
    {
        // Only exact matches are renamed. Any other name, including null, is returned unchanged
        // because the literal's equals handles null.
        if ("Helv".equals(fontName))
        {
            return "Arial";
        }
        if ("Tms Rmn".equals(fontName))
        {
            return "Times New Roman";
        }
        if ("MS Serif".equals(fontName))
        {
            return "Times New Roman";
        }
        if ("MS Sans Serif".equals(fontName))
        {
            return "Microsoft Sans Serif";
        }
        if ("Courier".equals(fontName))
        {
            return "Courier New";
        }
        return fontName;
    }

    /**
     * Gets font symbol public char value.
     * 
     * @param charCode The character code.
     * @return The font symbol public char value.
     */
    public static char fromPrivateUse(int charCode)
    {
        // Codes from 0xF020 to 0xF0FF are shifted down by 0xF000 (61440), so 0xF041 becomes 0x41.
        // Any other code is only cast to char.
        return isPrivateUse((char) charCode) ? (char) (charCode - 61440) : (char) charCode;
    }

    public static boolean isPrivateUse(int charCode)
    {
        return charCode >= 61472/* 0xF020 */&& charCode <= 61695/* 0xF0FF */;
    }

    public static char toPrivateUse(int charCode)
    {
        // Adds 0xF000 with no range check, so 0x41 becomes 0xF041.
        return (char) (charCode + 61440);
    }

    public static byte[] decompress(byte[] buffer)
    {
        // The buffer is parsed as a TrueType font. The bytes returned come from the value of the
        // first entry in the source of the font's first item.
        TrueTypeFont font = (TrueTypeFont) new FontLoader().load(new FontDefinition(0, new DrawParams(buffer)));
        return ((DrawParams) ((TrueTypeFont) font.getItem(0)).getSource().getEntries()[0].getValue()).getBytes();
    }
}

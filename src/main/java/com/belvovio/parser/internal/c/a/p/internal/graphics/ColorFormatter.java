/*
 * Converts colors between text, packed integers and hex strings. parse maps a fixed set of
 * lowercase system color keywords to SystemColors values and hands everything else to DxfValueList
 * with the invariant culture. format goes the other way, preferring a keyword or color name and
 * falling back to "#RRGGBB". The integer helpers treat red as the low byte and blue as the third
 * byte, and fromIntValue swaps a result for a known color when the table has one.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.AttributeNames;

public final class ColorFormatter {
    /**
     * Position in this list is the case number in parse, so inserting or reordering a name shifts
     * every later case.
     */
    private static final AttributeNames NAMES = new AttributeNames("buttonface", "threedface", "buttonhighlight",
            "threedlightshadow",
            "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight", "background", "buttontext",
            "infobackground", // 10
            "lightgrey");

    private ColorFormatter() {
    }

    public static Color2 parse(String text) {
        if (text == null || text.length() == 0)
            return Color2.EMPTY.copy();
        // Matching is on the lowercased text, so "ButtonFace" and "THREEDFACE" land on case 0 or 1
        // and return the same button face color.
        switch (NAMES.indexOf(StringHelper.toLower(text))) {
            case 0:
            case 1:
                return SystemColors.buttonFace();
            case 2:
            case 3:
                return SystemColors.buttonHighlight();
            case 4:
                return SystemColors.buttonShadow();
            case 5:
                return SystemColors.captionText();
            case 6:
                return SystemColors.threedDarkShadow();
            case 7:
                return SystemColors.threedHighlight();
            case 8:
                return SystemColors.background();
            case 9:
                return SystemColors.buttonText();
            case 10:
                return SystemColors.infoBackground();
            case 11:
                return Color2.lightGrey();
            default:
                DxfValueList converter = new DxfValueList();
                return (Color2) converter.convertFrom(Culture.getInvariant(), text);
        }
    }

    static Color2 fromIntValue(int argb) {
        // The top byte of argb is dropped and alpha is always 255. For example, 0x0000FF gives red
        // 255, green 0 and blue 0, since the low byte is red.
        Color2 color = Color2.fromArgb(255, argb & 0xFF, argb >> 8 & 0xFF, argb >> 16 & 0xFF).copy();
        Color2 knownColor = KnownColorTable.findKnown(color.copy()).copy();
        // The known-table color wins when there is one; otherwise the plain ARGB color is
        // returned.
        return knownColor.isEmpty() ? color : knownColor;
    }

    public static Color2 fromInt(int intValue) {
        // fromInt and fromArgbInt both go through fromIntValue, so each reads its argument with
        // red in the low byte and ignores the top byte.
        return fromIntValue(intValue);
    }

    public static Color2 fromArgbInt(int argbIntValue) {
        return fromIntValue(argbIntValue);
    }

    public static String format(Color2 value) {
        if (value.isEmpty()) {
            return "";
        } else if (value.isKnownColor()) {
            int knownColor = value.getKnownColorIndex();
            // Several indices, such as 5 and 8, map to the same keyword, and an index with no case
            // gives an empty string.
            switch (knownColor) {
                case 1:
                case 2:
                case 4:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                    return StringHelper.localize(KnownColorTable.nameOf(knownColor),
                            Culture.getInvariant());
                case 3:
                    return "captiontext";
                case 5:
                    return "buttonface";
                case 6:
                    return "buttonshadow";
                case 7:
                    return "threeddarkshadow";
                case 8:
                    return "buttonface";
                case 9:
                    return "buttonhighlight";
                case 10:
                    return "buttontext";
                case 11:
                    return "background";
                case 15:
                    return "highlight";
                case 19:
                    return "infobackground";
                default:
                    return "";
            }
        }

        if (value.isNamedColor()) {
            // LightGrey is compared by value and written with this fixed spelling instead of the
            // stored name.
            if (Color2.equalsColor(value, Color2.lightGrey())) {
                return "LightGrey";
            }
            return value.getName();
        }
        // Alpha is not written, so a half-transparent color formats the same as its opaque
        // version.
        return toHex((value.getRed()) & 0xFF, (value.getGreen()) & 0xFF,
                (value.getBlue()) & 0xFF);
    }

    static char hexDigit(int n) {
        // Takes a value from 0 to 15. For 11 it returns 'A' - 10 + 11, which is 'B', so digits
        // above nine become uppercase letters.
        return (char) ((n > 9) ? 'A' - 10 + n : '0' + n);
    }

    static String toHex(int r, int g, int b) {
        // Builds '#' plus two digits per channel, high nibble first; r = 255, g = 128, b = 0 gives
        // "#FF8000".
        char[] data = new char[7];
        data[0] = '#';
        data[1] = hexDigit((r >> 4) & 0xF);
        data[2] = hexDigit(r & 0xF);
        data[3] = hexDigit((g >> 4) & 0xF);
        data[4] = hexDigit(g & 0xF);
        data[5] = hexDigit((b >> 4) & 0xF);
        data[6] = hexDigit(b & 0xF);

        return new String(data);
    }

    public static int toBgr(Color2 color) {
        // Blue goes to bits 16 to 23, green to bits 8 to 15 and red to bits 0 to 7, the same
        // layout fromIntValue unpacks; alpha is left out. toBgrInt computes the same value.
        return ((color.getBlue()) & 0xFF) << 16 |
                ((color.getGreen()) & 0xFF) << 8 |
                ((color.getRed()) & 0xFF);
    }

    public static int toBgrInt(Color2 color) {
        return ((color.getBlue()) & 0xFF) << 16 |
                ((color.getGreen()) & 0xFF) << 8 |
                ((color.getRed()) & 0xFF);
    }
}

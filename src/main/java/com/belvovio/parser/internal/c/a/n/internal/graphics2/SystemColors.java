/*
 * Converts between color names, packed RGB integers and ArgbColor values. fromName lowercases a
 * name, looks it up among twelve system-style names and otherwise hands it to ColorConverter.
 * toColorName goes the other way: it tries system-color codes, then a "#RRGGBB" string for unnamed
 * colors, then the color's own name. Packed integers keep red in bits 0–7, green in 8–15 and blue
 * in 16–23, and both the readers and the writers of ints use that order.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.export.html.core.internal.collections.NameIndex;
import com.belvovio.parser.internal.export.html.core.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.core.internal.unsigned.StringUtils;

public final class SystemColors {
    /**
     * Index order matters, because fromName switches on the position: the pairs at 0–1 and 2–3 are
     * aliases sharing one result, and inserting a name shifts every later case.
     */
    private static final NameIndex knownColorNames = new NameIndex("buttonface", "threedface", "buttonhighlight", "threedlightshadow", "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight", "background", "buttontext", "infobackground", "lightgrey");

    private SystemColors() {
    }

    public static ArgbColor fromName(String str) {
        // Null or empty input yields a copy of ArgbColor.EMPTY rather than null.
        if (str == null || str.length() == 0) {
            return ArgbColor.EMPTY.copy();
        }
        // Matching is case-insensitive through invariant lowercasing. Names not in the index fall
        // through to the converter, which parses with the current culture.
        switch (knownColorNames.indexOf(StringUtils.toLowerInvariant(str))) {
            case 0:
            case 1:
                return GenericFontFamilies.getFamily5();
            case 2:
            case 3:
                return GenericFontFamilies.getFamily9();
            case 4:
                return GenericFontFamilies.getFamily6();
            case 5:
                return GenericFontFamilies.getFamily3();
            case 6:
                return GenericFontFamilies.getFamily7();
            case 7:
                return GenericFontFamilies.getFamily8();
            case 8:
                return GenericFontFamilies.getFamily11();
            case 9:
                return GenericFontFamilies.getFamily10();
            case 10:
                return GenericFontFamilies.getFamily19();
            case 11:
                return ArgbColor.getLightGray();
            default:
                return (ArgbColor) new ColorConverter().convertFrom(BindingFlags.getCurrent(), str);
        }
    }

    static ArgbColor nearestWebColor(int value) {
        // Unpacks red from the low byte, green from the next and blue from the third, with alpha
        // forced to 255; for example, 0x0000FF gives red 255, green 0, blue 0. A matching known
        // color is returned in place of the raw one.
        ArgbColor color = ArgbColor.fromArgb(255, value & 255, (value >> 8) & 255, (value >> 16) & 255).copy();
        ArgbColor knownColor = ColorMapper.findKnownColor(color.copy()).copy();
        if (knownColor.isEmpty()) {
            return color;
        }
        return knownColor;
    }

    public static ArgbColor fromRgbInt(int value) {
        return nearestWebColor(value);
    }

    public static ArgbColor fromRgbValue(int rgbValue) {
        return nearestWebColor(rgbValue);
    }

    public static String toColorName(ArgbColor color) {
        if (color.isEmpty()) {
            return "";
        }
        // System colors are named by their known-color code. The first group of codes uses
        // ColorMapper's name lowercased with the current culture, the other listed codes map to
        // fixed names, and an unlisted code gives "".
        if (color.isSystemColor()) {
            switch (color.toKnownColor()) {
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
                    return StringUtils.toLower(ColorMapper.getKnownColorName(color.toKnownColor()), BindingFlags.getCurrent());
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
        // Unnamed colors become a "#RRGGBB" string in uppercase hex.
        if (!color.isNamedColor()) {
            return toHexString(color.getR() & 255, color.getG() & 255, color.getB() & 255);
        }
        // Light gray is spelled "LightGrey" here; other named colors use getName.
        if (ArgbColor.areEqual(color, ArgbColor.getLightGray())) {
            return "LightGrey";
        }
        return color.getName();
    }

    static char toHexDigit(int digit) {
        // Valid for 0–15: 10 gives 55+10 = 65, which is 'A', and 9 gives 48+9 = 57, which is '9'.
        return digit > 9 ? (char) (55 + digit) : (char) (48 + digit);
    }

    /**
     * Each channel is split into a high and a low nibble, so only its low 8 bits appear. For
     * example, red 200 (0xC8), green 0 and blue 255 give "#C800FF".
     */
    static String toHexString(int red, int green, int blue) {
        char[] chars = new char[7];
        chars[0] = '#';
        chars[1] = toHexDigit((red >> 4) & 15);
        chars[2] = toHexDigit(red & 15);
        chars[3] = toHexDigit((green >> 4) & 15);
        chars[4] = toHexDigit(green & 15);
        chars[5] = toHexDigit((blue >> 4) & 15);
        chars[6] = toHexDigit(blue & 15);
        return new String(chars);
    }

    public static int toRgbInt(ArgbColor color) {
        // Inverse of the unpacking in nearestWebColor; for example, R 0x12, G 0x34, B 0x56 gives
        // 0x563412. toRgbValue computes the same value.
        return ((color.getB() & 255) << 16) | ((color.getG() & 255) << 8) | (color.getR() & 255);
    }

    public static int toRgbValue(ArgbColor color) {
        return ((color.getB() & 255) << 16) | ((color.getG() & 255) << 8) | (color.getR() & 255);
    }
}

/*
 * Parses color text into Color2 and writes Color2 back as text for a given culture. parseColor
 * tries three forms in order: a known color name when the text starts with a letter, a '#' or "0x"
 * hex value when the text holds no list separator, and finally a list of one, three or four
 * integers split on the culture's list separator. Values not written with '#' are replaced by an
 * equal known color where one exists. convertFrom is the entry that ColorFormatter.parse calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FormatException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.TypeInfo2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Comparator;

public class DxfValueList {
    /**
     * Orders colors by ordinal comparison of their names; both arguments must be Color2 or the
     * cast throws.
     */
    static final class NameComparer implements Comparator {
        
        @Override
        public int compare(Object x, Object y) {
            return StringHelper.compareOrdinal(((Color2) x).getName(), ((Color2) y).getName());
        }
    }

    public boolean isStringType(TypeInfo2 type) {
        return type.isSameType(TypeHelper.typeOf(String.class));
    }

    public boolean isColorType(TypeInfo2 type) {
        return type.isSameType(TypeHelper.typeOf(Color2.class));
    }

    static Color2 parseColor(String s, Culture culture) {
        // A null culture falls back to the invariant culture, which also decides the list
        // separator used below.
        if (culture == null) {
            culture = Culture.getInvariant();
        }
        String trimmed = StringHelper.trim(s);
        if (trimmed.length() == 0) {
            return Color2.EMPTY.copy();
        }
        // Any leading letter is taken as a name, so text like "red" never reaches the numeric
        // paths. An unknown name ends in a RuntimeException whose cause is a FormatException2.
        if (Character.isLetter(trimmed.charAt(0))) {
            int colorIndex;
            try {
                colorIndex = (int) EnumBase.parse(KnownColor.class, trimmed, true);
            } catch (RuntimeException e) {
                String message = StringHelper.format("Invalid color name '{0}'.", new Object[]{trimmed});
                throw new RuntimeException(message, new FormatException2(message, e));
            }
            return KnownColorTable.colorOf(colorIndex);
        }
        String listSep = culture.getNumberFormat().getListSeparator();
        Color2 colorFromNumber = Color2.EMPTY.copy();
        boolean isHex = false;
        // Hex parsing is tried only when the text has no list separator; otherwise colorFromNumber
        // stays empty and the list path below handles it.
        if (trimmed.indexOf(listSep) == -1) {
            isHex = trimmed.charAt(0) == '#';
            int index = isHex ? 1 : 0;
            boolean isHexPrefixed = false;
            // Detects "0x" or "0X" after the optional '#' and moves the start past it; the check
            // needs at least two characters after the start.
            if (trimmed.length() > index + 1 && trimmed.charAt(index) == '0') {
                isHexPrefixed = trimmed.charAt(index + 1) == 'x' || trimmed.charAt(index + 1) == 'X';
                if (isHexPrefixed) {
                    index += 2;
                }
            }

            if (isHex || isHexPrefixed) {
                trimmed = trimmed.substring(index);
                // Only "0x" without '#' is padded to at least five digits, so "0x1F" becomes
                // "0001F" and skips the one-, two- and three-digit cases.
                if (!isHex && isHexPrefixed && trimmed.length() < 5) {
                    trimmed = StringHelper.padLeft(trimmed, 5, '0');
                }

                int argbUInt = 0;

                try {
                    switch (trimmed.length()) {
                        case 1:
                        case 2:
                            argbUInt = IntParser.parseInt(trimmed, 515);
                            break;
                        case 3:
                            // Three digits are short form: each digit is doubled, so "F80" is read
                            // as "FF", "88" and "00", and alpha is set to 255.
                            String r = CharHelper.charToString(trimmed.charAt(0));
                            String g = CharHelper.charToString(trimmed.charAt(1));
                            String b = CharHelper.charToString(trimmed.charAt(2));

                            int f = IntParser.parseInt(r + r, 515);
                            int g2 = IntParser.parseInt(g + g, 515);
                            int b2 = IntParser.parseInt(b + b, 515);

                            argbUInt = (255 << 24) | (f << 16) | (g2 << 8) | b2;
                            break;
                        default:
                            argbUInt = IntParser.parseInt(trimmed, 515);
                    }
                } catch (RuntimeException e) {
                    String message = StringHelper.format("Invalid Int32 value '{0}'.", new Object[]{trimmed});
                    throw new RuntimeException(message, e);
                }

                // Length 1 or 2, or six digits written with both '#' and "0x", keep only the low
                // 24 bits, so alpha ends as 0. Other six-digit values with a zero top byte get
                // alpha 255, so "#FF0000" comes out opaque. Eight digits keep the alpha they
                // spell.
                if (trimmed.length() >= 3 && (trimmed.length() != 6 || !isHex || !isHexPrefixed)) {
                    if (trimmed.length() == 6 && (argbUInt >> 24) == 0) {
                        argbUInt |= (255 << 24);
                    }
                } else {
                    argbUInt &= 16777215;
                }
                Color2.fromArgb(argbUInt).copyTo(colorFromNumber);
            }
        }

        // Reached for text with a separator, for unprefixed numbers, and whenever the hex path
        // left the color empty. Each token is parsed with the culture, so "255,0,0" with a comma
        // separator becomes an RGB color; one token is packed ARGB and four tokens are alpha
        // first. Two or five tokens throw ArgumentException3.
        if (colorFromNumber.isEmpty()) {
            String[] tokens = StringHelper.split(trimmed, listSep.toCharArray());
            int[] rgb = new int[tokens.length];

            for (int i = 0; i < rgb.length; ++i) {
                rgb[i] = IntParser.parseInt(tokens[i], culture);
            }

            switch (tokens.length) {
                case 1:
                    Color2.fromArgb(rgb[0]).copyTo(colorFromNumber);
                    break;
                case 3:
                    Color2.fromRgb(rgb[0], rgb[1], rgb[2]).copyTo(colorFromNumber);
                    break;
                case 4:
                    Color2.fromArgb(rgb[0], rgb[1], rgb[2], rgb[3]).copyTo(colorFromNumber);
                    break;
                default:
                    throw new ArgumentException3(trimmed + " is not a valid color value.");
            }
        }

        // Only '#' input skips the known-color lookup, so "0xFF0000" or "255,0,0" may come back as
        // a known color while "#FF0000" keeps its plain value.
        if (!colorFromNumber.isEmpty() && !isHex) {
            Color2 knownColor = KnownColorTable.findKnown(colorFromNumber.copy()).copy();
            if (!knownColor.isEmpty()) {
                return knownColor;
            }
        }

        return colorFromNumber;
    }

    public Object convertFrom(Culture culture, Object objValue) {
        // Anything other than a String is passed on as null.
        return parseColor(objValue instanceof String ? (String) objValue : null, culture);
    }

    public Object convertTo(Culture culture, Object value, TypeInfo2 destType) {
        if (value instanceof Color2) {
            Color2 c = ((Color2) value).copy();
            if (destType.isSameType(TypeHelper.typeOf(String.class))) {
                if (Color2.equalsColor(c, Color2.EMPTY)) {
                    return "";
                }
                // Plain colors are written as numbers joined by the culture's list separator and a
                // space, with alpha first only when it is not 255; with ",", opaque red 255, green
                // 128, blue 0 gives "255, 128, 0". System and named colors are written by name.
                if (!c.isSystemColor() && !c.isNamedColor()) {
                    String listSep = culture.getNumberFormat().getListSeparator();
                    StringBuilder sb = new StringBuilder();
                    if (((c.getAlpha()) & 255) != 255) {
                        sb.append((c.getAlpha()) & 255);
                        sb.append(listSep).append(" ");
                    }

                    sb.append((c.getRed()) & 255).append(listSep).append(" ");
                    sb.append((c.getGreen()) & 255).append(listSep).append(" ");
                    sb.append((c.getBlue()) & 255);
                    return sb.toString();
                } else {
                    return c.getName();
                }
            }
        }

        // Reached for any value that is not a Color2, or for any destination type other than
        // String.
        throw new NotSupportedException2();
    }
}

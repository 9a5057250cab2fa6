/*
 * Turns text into a DrawingColor and a DrawingColor back into text, using the culture's list
 * separator for component lists. parseColor tries, in order, a color name, a prefixed single value
 * and a separated list of numbers, and swaps a result not written with '#' for a named color when
 * one matches. convertTo does the reverse, but only for a String target, writing the color's name
 * when it has one and its numeric components otherwise.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MetaType;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.ported.framework.system.internal.util.TypeUtils;

import java.util.Comparator;

/**
 *  <summary>
 *      Provides a type converter to convert <see cref="DrawingColor" /> objects to and from various other representations.
 *  </summary>
 */
public class ColorConverter {
    /**
     * Both checks compare the requested MetaType with the one for the target class; no other type
     * is accepted.
     */
    public boolean canConvertToString(MetaType destinationType) {
        return destinationType.isEqualTo(TypeUtils.getType(String.class));
    }

    public boolean canConvertToColor(MetaType destinationType) {
        return destinationType.isEqualTo(TypeUtils.getType(DrawingColor.class));
    }

    /**
     * A null culture falls back to the current one, and text that is empty after trimming yields
     * an empty color.
     */
    static DrawingColor parseColor(String s, CultureInfo2 cultureInfo) {
        CultureInfo2 ci = cultureInfo;
        if (ci == null) {
            ci = CultureInfo2.getCurrent();
        }
        String text = StringUtils.trim(s);
        if (text.length() == 0) {
            return DrawingColor.empty.copy();
        }
        // A leading letter means a color name.
        if (Character.isLetter(text.charAt(0))) {
            int knownColor;
            try {
                // The name is parsed against the DecimalConverter registration and the resulting
                // number is looked up in KnownColorTable; a failed parse is rethrown with an
                // InvalidItemFormatException cause carrying the same message.
                knownColor = (int) EnumBase.parse(DecimalConverter.class, text, Boolean.valueOf(true));
            } catch (RuntimeException e) {
                String message = StringUtils.format("Invalid color name '{0}'.", new Object[]{text});
                throw new RuntimeException(message, new InvalidItemFormatException(message, e));
            }
            return KnownColorTable.fromKnownColor(knownColor);
        } else {
            String sep = ci.getNumberFormat().getListSeparator();
            DrawingColor color = DrawingColor.empty.copy();
            boolean isHex = false;
            // Without a separator the text may be a '#' or '0x' prefixed hex value.
            if (text.indexOf(sep) == -1) {
                // pos skips a leading '#' and then a '0x' or '0X'; the length test keeps the
                // second character in range for short text such as "0".
                isHex = text.charAt(0) == '#';
                int pos = isHex ? 1 : 0;
                boolean isAdobeStyleHex = false;
                if (text.length() > pos + 1 && text.charAt(pos) == '0') {
                    isAdobeStyleHex = text.charAt(pos + 1) == 'x' || text.charAt(pos + 1) == 'X';
                    if (isAdobeStyleHex) {
                        pos += 2;
                    }
                }
                if (isHex || isAdobeStyleHex) {
                    text = text.substring(pos);
                    // Only the '0x' form without '#' is left-padded to five characters, so "0x1F"
                    // becomes "0001F" and takes the default case.
                    if (!isHex && isAdobeStyleHex && text.length() < 5) {
                        text = StringUtils.padLeft(text, 5, '0');
                    }
                    int result = 0;
                    try {
                        switch (text.length()) {
                            case 1:
                            case 2:
                                result = IntFormatter.parseInt(text, 515);
                                break;
                            case 3:
                                String rs = CharHelper.toString(text.charAt(0));
                                String gs = CharHelper.toString(text.charAt(1));
                                String bs = CharHelper.toString(text.charAt(2));
                                // Each of the three digits is doubled, so "#abc" is read as aa, bb
                                // and cc, placed at bits 16, 8 and 0, with the top byte set.
                                result = ((IntFormatter.parseInt(rs + rs, 515) << 16) + (IntFormatter.parseInt(gs + gs, 515) << 8) + IntFormatter.parseInt(bs + bs, 515)) | (-16777216);
                                break;
                            default:
                                result = IntFormatter.parseInt(text, 515);
                                break;
                        }
                    } catch (RuntimeException e2) {
                        // Any parse failure is rethrown with the prefix-stripped text in the
                        // message.
                        throw new RuntimeException(StringUtils.format("Invalid Int32 value '{0}'.", new Object[]{text}), e2);
                    }
                    // With three or more digits the value is kept, and a full top byte is added
                    // only to six digits whose top byte is zero. One or two digits, and six digits
                    // written with both '#' and '0x', are masked to the low 24 bits, leaving the
                    // top byte zero.
                    if (text.length() >= 3 && (text.length() != 6 || !isHex || !isAdobeStyleHex)) {
                        if (text.length() == 6 && (result >> 24) == 0) {
                            result |= -16777216;
                        }
                    } else {
                        result &= 16777215;
                    }
                    color = DrawingColor.fromArgb(result).copy();
                }
            }
            // Otherwise the text is a list of separated component values.
            if (color.isEmpty()) {
                String[] _str = StringUtils.split(text, sep.toCharArray());
                int[] _value = new int[_str.length];
                for (int i = 0; i < _value.length; i++) {
                    _value[i] = IntFormatter.parseIntCulture(_str[i], ci);
                }
                // One part goes to fromArgb, three to fromRgb and four to fromRgba; two parts, or
                // more than four, throw ArgumentException2.
                switch (_str.length) {
                    case 1:
                        color = DrawingColor.fromArgb(_value[0]).copy();
                        break;
                    case 3:
                        color = DrawingColor.fromRgb(_value[0], _value[1], _value[2]).copy();
                        break;
                    case 4:
                        color = DrawingColor.fromRgba(_value[0], _value[1], _value[2], _value[3]).copy();
                        break;
                    default:
                        throw new ArgumentException2("" + text + " is not a valid color value.");
                }
            }
            // Values written with '#' are never renamed. '0x' values and lists are replaced by the
            // named color when KnownColorTable finds one.
            if (!color.isEmpty() && !isHex) {
                DrawingColor c = KnownColorTable.toNamedColor(color.copy()).copy();
                if (!c.isEmpty()) {
                    return c;
                }
            }
            return color;
        }
    }

    /**
     * Orders colors by name; both arguments must be DrawingColor instances or the casts throw
     * ClassCastException.
     */
    static final class ColorComparer implements Comparator {
        @Override // java.util.Comparator
        public int compare(Object x, Object y) {
            return StringUtils.compareStrings(((DrawingColor) x).getName(), ((DrawingColor) y).getName());
        }
    }

    public Object convertFrom(CultureInfo2 culture, Object value) {
        // Any value that is not a String reaches parseColor as null.
        return parseColor(value instanceof String ? (String) value : null, culture);
    }

    public Object convertTo(CultureInfo2 culture, Object value, MetaType destinationType) {
        // Only DrawingColor to String is handled; every other value or target type throws
        // NotImplementedException2.
        if (value instanceof DrawingColor) {
            DrawingColor color = ((DrawingColor) value).copy();
            if (destinationType.isEqualTo(TypeUtils.getType(String.class))) {
                if (DrawingColor.areEqual(color, DrawingColor.empty)) {
                    return "";
                }
                if (color.isKnown() || color.isNamed()) {
                    return color.getName();
                }
                // culture must not be null here, unlike in parseColor. Components are masked to
                // 0..255, so with separator "," an opaque color 255, 128, 0 prints as "255, 128,
                // 0". Alpha is written first only when it is below 255.
                String sep = culture.getNumberFormat().getListSeparator();
                StringBuilder sb = new StringBuilder();
                if ((color.getAlpha() & 255) != 255) {
                    sb.append(color.getAlpha() & 255);
                    sb.append(sep);
                    sb.append(" ");
                }
                sb.append(color.getRed() & 255);
                sb.append(sep);
                sb.append(" ");
                sb.append(color.getGreen() & 255);
                sb.append(sep);
                sb.append(" ");
                sb.append(color.getBlue() & 255);
                return sb.toString();
            }
        }
        throw new NotImplementedException2();
    }
}

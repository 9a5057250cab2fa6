/*
 * Scans a range of a string with one forward-moving cursor, reading style values: hex and named
 * colors, plain and unit-bearing numbers, percentages, integers, identifiers and quoted tokens.
 * Most read methods skip leading whitespace, consume what they recognize and leave pos just after
 * it, so callers must issue reads in the order the values appear. parseColor sets an IColorFormat
 * from the leading color, then parseFunction and applyFunction apply at most one trailing modifier
 * such as darken(128). Names and units are resolved by their position in the static KEYWORDS
 * table, and readPoints converts lengths to points at 72 per inch.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.IColorFormat;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;

public final class StyleValueParser {
    /**
     * Source string; it may be null only when the range is empty, since every scan reads charAt
     * only while pos < end.
     */
    private final String text;
    /**
     * start and end bound the half-open range [start, end) that reads may touch, with end equal to
     * start plus count.
     */
    private final int start;
    private final int end;
    /**
     * Cursor shared by every read method; reads only move it forward and never past end, while
     * setConsumed can set it anywhere.
     */
    private int pos;

    /**
     * Counts characters read relative to start, not to the string, e.g. a range starting at 4 with
     * pos at 7 gives 3.
     */
    public final int consumed() {
        return pos - start;
    }

    /**
     * Lets a caller restore an earlier consumed() value to re-read text; no bounds check is made,
     * so value should stay within 0..end-start.
     */
    public final void setConsumed(int value) {
        pos = start + value;
    }

    /**
     * A null text gives the empty range (0, 0), so every read sees end of input at once.
     */
    public StyleValueParser(String text) {
        this(text, 0, text != null ? text.length() : 0);
    }

    /**
     * index + count must not exceed text.length(), because scans read charAt up to end - 1; a
     * count of 0 yields an empty range.
     */
    public StyleValueParser(String text, int index, int count) {
        this.text = text;
        start = index;
        end = start + count;
        pos = start;
    }

    /**
     * With every reference color null, fill, fillback, line, lineback, lineorfill and fillthenline
     * all resolve to preset 7.
     */
    public final void parseColor(IColorFormat tc) {
        parseColor(tc, null, null, null, null);
    }

    /**
     * Switch labels in this class are positions in this table: 0-6 are color references, 7-22
     * color names, 23-30 modifier functions and 31-40 units, with the empty string at 32.
     */
    private static final NameTable KEYWORDS = new NameTable("rgb",
            "fill", "fillback", "line", "lineback", "lineorfill", "fillthenline",
            "black", "silver", "gray", "white", "maroon", "red", "purple", "fuchsia",
            "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua",
            "darken", "lighten", "add", "subtract", "reversesubtract",
            "blackwhite", "invert", "invert128",
            "pt", "", "px", "in", "cm", "mm", "em", "pc", "emu", "%");

    /**
     * Leaves tc untouched when only whitespace remains. The four extra formats are the sources for
     * the reference keywords, and a source counts only when it is non-null and its color type is
     * not -1.
     */
    public final void parseColor(IColorFormat tc, IColorFormat fill, IColorFormat fillThenLine, IColorFormat lineFallback, IColorFormat lineThenFill) {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;
        if (pos >= end)
            return;

        // The hex branch first consumes the whole run of hex digits, and the count of digits read
        // then picks the layout.
        if (text.charAt(pos) == '#') {
            tc.setColorType(0);

            pos++;
            int st = pos;
            while (pos < end && (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) >= 'a' && text.charAt(pos) <= 'f' || text.charAt(pos) >= 'A' && text.charAt(pos) <= 'F'))
                pos++;

            // With three digits or fewer each nibble is doubled, e.g. "#f80" gives 0xF80, so r =
            // 15*16+15 = 255, g = 8*16+8 = 136 and b = 0.
            if (pos - st <= 3) {
                int value = EnumValueConverter.toInt32(StringHelper.substring(text, st, pos - st), 16);
                int r = (value & 0xF00) >> 8;
                tc.setR((byte) (r * 16 + r));
                int g = (value & 0xF0) >> 4;
                tc.setG((byte) (g * 16 + g));
                int b = value & 0xF;
                tc.setB((byte) (b * 16 + b));
            } else if (pos - st <= 6) {
                int value = (int) (EnumValueConverter.toUInt32(StringHelper.substring(text, st, pos - st), 16) | 0xFF000000L);
                tc.setColor(Color2.toColor(Color2.fromArgb(value)));
            } else {
                // More than six hex digits set all three channels to 0.
                tc.setR((byte) 0);
                tc.setG((byte) 0);
                tc.setB((byte) 0);
            }
        } else {
            // Lowercasing makes names match case-insensitively; the identifier stops at the first
            // char that is not a letter, digit or underscore, so "red darken(50)" yields "red".
            String name = StringHelper.toLower(readIdentifier());
            // Empty when no "(" follows, so "rgb" then sets every channel to 0.
            String[] args = readArgs();
            switch (KEYWORDS.indexOf(name)) {
                // Missing arguments default to 0, so "rgb(255,128)" sets b to 0.
                case 0: // "rgb"
                {
                    tc.setColorType(0);
                    tc.setR(args.length >= 1 ? XmlConvert.toByte(args[0]) : (byte) 0);
                    tc.setG(args.length >= 2 ? XmlConvert.toByte(args[1]) : (byte) 0);
                    tc.setB(args.length >= 3 ? XmlConvert.toByte(args[2]) : (byte) 0);
                    break;
                }

                // Each reference keyword copies its whole source color and otherwise falls back to
                // preset 7, the same value the default branch uses.
                case 1: // "fill"
                {
                    if (fill != null && fill.getColorType() != -1)
                        tc.copyFrom(fill);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                case 2: // "fillback"
                {
                    if (fillThenLine != null && fillThenLine.getColorType() != -1)
                        tc.copyFrom(fillThenLine);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                case 3: // "line"
                {
                    if (lineFallback != null && lineFallback.getColorType() != -1)
                        tc.copyFrom(lineFallback);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                case 4: // "lineback"
                {
                    if (lineThenFill != null && lineThenFill.getColorType() != -1)
                        tc.copyFrom(lineThenFill);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                // lineorfill tries lineFallback first and fill only when lineFallback is absent or
                // typed -1; fillthenline below tries them in the reverse order.
                case 5: // "lineorfill"
                {
                    if (lineFallback != null && lineFallback.getColorType() != -1)
                        tc.copyFrom(lineFallback);
                    else if (fill != null && fill.getColorType() != -1)
                        tc.copyFrom(fill);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                case 6: // "fillthenline"
                {
                    if (fill != null && fill.getColorType() != -1)
                        tc.copyFrom(fill);
                    else if (lineFallback != null && lineFallback.getColorType() != -1)
                        tc.copyFrom(lineFallback);
                    else
                        tc.setPresetColor(7);
                    break;
                }

                case 8: // "silver"
                {
                    tc.setPresetColor(122);
                    break;
                }

                case 9: // "gray"
                {
                    tc.setPresetColor(50);
                    break;
                }

                case 10: // "white"
                {
                    tc.setPresetColor(136);
                    break;
                }

                case 11: // "maroon"
                {
                    tc.setPresetColor(80);
                    break;
                }

                case 12: // "red"
                {
                    tc.setPresetColor(113);
                    break;
                }

                case 13: // "purple"
                {
                    tc.setPresetColor(112);
                    break;
                }

                case 14: // "fuchsia"
                {
                    tc.setPresetColor(45);
                    break;
                }

                case 15: // "green"
                {
                    tc.setPresetColor(51);
                    break;
                }

                case 16: // "lime"
                {
                    tc.setPresetColor(76);
                    break;
                }

                case 17: // "olive"
                {
                    tc.setPresetColor(97);
                    break;
                }

                case 18: // "yellow"
                {
                    tc.setPresetColor(138);
                    break;
                }

                case 19: // "navy"
                {
                    tc.setPresetColor(95);
                    break;
                }

                case 20: // "blue"
                {
                    tc.setPresetColor(9);
                    break;
                }

                case 21: // "teal"
                {
                    tc.setPresetColor(130);
                    break;
                }

                case 22: // "aqua"
                {
                    tc.setPresetColor(2);
                    break;
                }

                // Reached by unknown names, by an empty name and by "black" (position 7), which
                // has no case of its own; all get preset 7.
                default: // unrecognized token
                {
                    tc.setPresetColor(7);
                    break;
                }
            }
            // Runs after every named color, so in "red darken(128)" the modifier is applied once
            // the base color is set; hex colors never reach it.
            parseFunction(tc);
        }
    }

    /**
     * Returns "" and consumes only whitespace when the next char is not a letter, digit or
     * underscore; '-', '.' and '%' all stop the run.
     */
    public final String readIdentifier() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        int st = pos;
        while (pos < end && (text.charAt(pos) >= 'A' && text.charAt(pos) <= 'Z' || text.charAt(pos) >= 'a' && text.charAt(pos) <= 'z' || text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '_'))
            pos++;

        return StringHelper.substring(text, st, pos - st);
    }

    /**
     * Unlike readIdentifier, an unquoted token may also contain '-', e.g. "dash-dot"; at end of
     * range the result is "" rather than null.
     */
    public final String readToken() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos < end) {
            // The quoted form returns the text between the quotes with backslashes kept as
            // written; the cursor stops on the closing quote, or at end when none is found.
            if (text.charAt(pos) == '\'' || text.charAt(pos) == '\"') {
                char qt = text.charAt(pos);
                pos++;

                int st = pos;
                boolean esc = false;
                while (pos < end && (text.charAt(pos) != qt || esc)) {
                    // esc is set only by an unescaped backslash, so a pair of backslashes cancels
                    // and the quote after them closes the token, while a single backslash keeps
                    // the next quote inside.
                    esc = !esc && text.charAt(pos) == '\\';
                    pos++;
                }

                return StringHelper.substring(text, st, pos - st);
            } else {
                int st = pos;
                while (pos < end && (text.charAt(pos) >= 'A' && text.charAt(pos) <= 'Z' || text.charAt(pos) >= 'a' && text.charAt(pos) <= 'z' || text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '_' || text.charAt(pos) == '-'))
                    pos++;

                return StringHelper.substring(text, st, pos - st);
            }
        }

        return "";
    }

    /**
     * Accepts no sign, so "-1" returns NaN without consuming anything. NaN comes back only when
     * the cursor did not move past whitespace; a lone "." consumes the dot and returns 0.
     */
    public final float readFloat() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        int st = pos;
        int iValue = 0;
        double dValue = 0;

        while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
            iValue = iValue * 10 + (text.charAt(pos++) - '0');

        if (pos < end) {
            // an 'f' suffix marks a 16.16 fixed-point value
            if (st < pos && (text.charAt(pos) == 'f' || text.charAt(pos) == 'F')) {
                pos++;
                // E.g. "32768f" gives 32768 / 65536 = 0.5; the suffix counts only directly after
                // integer digits, so in "1.5f" the f is left unread.
                return iValue / 65536.f;
            }

            // Fraction digits are weighted 0.1, 0.01 and so on: "1.25" gives 1 + 0.2 + 0.05.
            if (text.charAt(pos) == '.') {
                pos++;
                double val = 0.1f;
                while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                    dValue += val * (text.charAt(pos++) - '0');
                    val /= 10;
                }
            }
        }

        // A trailing '%' scales by 1/100, so "50%" gives 0.5; the st < pos test leaves a bare "%"
        // unconsumed, and that input then returns NaN.
        if (st < pos && pos < end && text.charAt(pos) == '%') {
            pos++;
            return (float) ((iValue + dValue) / 100);
        }

        if (pos == st)
            return Float.NaN;

        return (float) (iValue + dValue);
    }

    /**
     * Reads an optional bracketed integer list first, then at most one modifier name with its
     * arguments; only the first argument is passed on, and an empty name applies nothing.
     */
    private void parseFunction(IColorFormat tc) {
        readIntArgs();
        if (pos < end) {
            String name = StringHelper.toLower(readIdentifier());
            String[] args = readArgs();
            if (name.length() > 0)
                applyFunction(tc, name, args.length > 0 ? args[0] : null);
        }
    }

    /**
     * Returns an empty array when the text does not open with "(", and an array of trimmed
     * argument strings otherwise.
     */
    private String[] readArgs() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos < end && text.charAt(pos) == '(') {
            List<String> lst = new List<String>();
            // Each pass starts on '(' or ',' and steps over it, so the loop ends with the cursor
            // on ')' or at end of range.
            while (pos < end && text.charAt(pos) != ')') {
                pos++;
                while (pos < end && text.charAt(pos) <= ' ')
                    pos++;

                int st = pos;
                while (pos < end && text.charAt(pos) != ',' && text.charAt(pos) != ')')
                    pos++;

                int e = pos;
                // Backs e up from the stopping delimiter to the argument's last char: for
                // "rgb(10,20,30)" the first pass sets st on '1', stops pos on ',', and e ends on
                // '0', so the +1 below yields "10".
                while (st < e && (text.charAt(e - 1) < '0' || e >= end || text.charAt(e) == ',' || text.charAt(e) == ')'))
                    e--;

                lst.addItem(StringHelper.substring(text, st, e - st + 1));
            }

            // Steps past the closing ')' so the next read starts after the argument list.
            if (pos < end)
                pos++;
            return lst.toArray(new String[0]);
        } else
            return new String[0];
    }

    /**
     * Reads a list such as "[1,2]" into ints, each element being the digit run after a delimiter
     * parsed by Int32.parse; returns null when no '[' follows, and the cursor is left on the
     * closing ']'.
     */
    private int[] readIntArgs() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos < end && text.charAt(pos) == '[') {
            List<Integer> lst = new List<Integer>();
            while (pos < end && text.charAt(pos) != ']') {
                pos++;
                while (pos < end && text.charAt(pos) <= ' ')
                    pos++;

                int st = pos;
                while (pos < end && text.charAt(pos) != ',' && text.charAt(pos) >= '0' && text.charAt(pos) <= '9' && text.charAt(pos) != ']')
                    pos++;

                int e = pos;
                lst.addItem(Int32.parse(StringHelper.substring(text, st, e - st)));
            }

            return MiscUtils.toIntArray(lst);
        } else
            return null;
    }

    /**
     * Unknown names match no case and leave tc unchanged. gray, darken, lighten, add, subtract and
     * invert append entries to the color transform list of tc, while reversesubtract, blackwhite
     * and invert128 compute a new color from the current one of tc at once.
     */
    private void applyFunction(IColorFormat tc, String name, String arg) {
        // Scratch copy of the color of tc for the channel math below; & 0xFF reads its signed byte
        // channels as 0..255.
        Color2 c = new Color2();
        switch (KEYWORDS.indexOf(name)) {
            case 9: // "gray"
            {
                tc.getColorTransform().add(4);
                break;
            }

            case 23: // "darken"
            {
                // The ratio is 0.6 with no argument and otherwise arg/255 clamped to [0,1], e.g.
                // "darken(51)" gives 0.2 and "darken(510)" gives 1.
                float ratio = 0.6f;
                if (arg != null)
                    ratio = MiscUtils.clampFloat(XmlConvert.toInt32(arg) / 255.0F, 0, 1);

                tc.getColorTransform().add(1, ratio);
                break;
            }

            case 24: // "lighten"
            {
                // Same ratio rule as darken, appended under the same transform code 1.
                float ratio = 0.6f;
                if (arg != null)
                    ratio = MiscUtils.clampFloat(XmlConvert.toInt32(arg) / 255.0F, 0, 1);

                tc.getColorTransform().add(1, ratio);
                break;
            }

            case 25: // "add"
            {
                // Same ratio rule as darken, with the one ratio appended under three transform
                // codes.
                float ratio = 0.6f;
                if (arg != null)
                    ratio = MiscUtils.clampFloat(XmlConvert.toInt32(arg) / 255.0F, 0, 1);

                tc.getColorTransform().add(18, ratio);
                tc.getColorTransform().add(21, ratio);
                tc.getColorTransform().add(24, ratio);
                break;
            }

            case 26: // "subtract"
            {
                // Appends exactly the same three codes and ratio as add.
                float ratio = 0.6f;
                if (arg != null)
                    ratio = MiscUtils.clampFloat(XmlConvert.toInt32(arg) / 255.0F, 0, 1);

                tc.getColorTransform().add(18, ratio);
                tc.getColorTransform().add(21, ratio);
                tc.getColorTransform().add(24, ratio);
                break;
            }

            case 27: // "reversesubtract"
            {
                // Each channel becomes ratio minus channel, so with the default 255 a channel of
                // 200 becomes 55.
                int ratio = 255;
                if (arg != null)
                    ratio = MiscUtils.clampInt(XmlConvert.toInt32(arg), 0, 255);

                Color2.copyOf(tc.getColor()).copyTo(c);
                tc.setColor(Color2.toColor(Color2.fromRgb(ratio - (c.getR() & 0xFF), ratio - (c.getG() & 0xFF), ratio - (c.getB() & 0xFF)).toPacked()));
                break;
            }

            case 28: // "blackwhite"
            {
                // Thresholds each channel at ratio, default 128: a channel below it becomes 0 and
                // any other 255, so (100, 200, 128) becomes (0, 255, 255).
                int ratio = 128;
                if (arg != null)
                    ratio = MiscUtils.clampInt(XmlConvert.toInt32(arg), 0, 255);

                Color2.copyOf(tc.getColor()).copyTo(c);
                tc.setColor(Color2.toColor(Color2.fromRgb((c.getR() & 0xFF) < ratio ? 0 : 255, (c.getG() & 0xFF) < ratio ? 0 : 255, (c.getB() & 0xFF) < ratio ? 0 : 255).toPacked()));
                break;
            }

            case 29: // "invert"
            {
                tc.getColorTransform().add(3);
                break;
            }

            case 30: // "invert128"
            {
                // Shifts each channel by 128 within 0..255: 100 becomes 228 and 200 becomes 72.
                Color2.copyOf(tc.getColor()).copyTo(c);
                tc.setColor(Color2.toColor(Color2.fromRgb((c.getR() & 0xFF) < 128 ? (c.getR() & 0xFF) + 128 : (c.getR() & 0xFF) - 128, (c.getG() & 0xFF) < 128 ? (c.getG() & 0xFF) + 128 : (c.getG() & 0xFF) - 128, (c.getB() & 0xFF) < 128 ? (c.getB() & 0xFF) + 128 : (c.getB() & 0xFF) - 128).toPacked()));
                break;
            }
        }
    }

    /**
     * Returns char 0xFFFF at end of range instead of throwing; peekChar and currentChar behave the
     * same and neither moves the cursor.
     */
    public final char peekChar() {
        if (pos < end)
            return text.charAt(pos);

        return '\uFFFF';
    }

    public final int remaining() {
        return end - pos;
    }

    /**
     * Consumes one char; at end it returns 0xFFFF and leaves the cursor in place.
     */
    public final char nextChar() {
        if (pos < end)
            return text.charAt(pos++);

        return '\uFFFF';
    }

    /**
     * Whitespace here, as in every scan in this class, means any char at or below ' ', control
     * chars included.
     */
    public final void skipWhitespace() {
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;
    }

    public final char currentChar() {
        if (pos < end)
            return text.charAt(pos);

        return '\uFFFF';
    }

    /**
     * Throws InvalidOperationException when no number is found, e.g. on "" or "abc"; otherwise
     * returns the value in points.
     */
    public final float readCoordinate() {
        float n = readPoints(Float.NaN);
        if (FloatHelper.isNaN(n))
            throw new InvalidOperationException("Can't parse coordinate.");

        return n;
    }

    /**
     * Whitespace-only input returns NaN whatever defaultValue is; defaultValue is returned when a
     * sign stands alone or no digit or '.' follows. Whitespace may separate sign and digits, so "-
     * 3.5" gives -3.5.
     */
    public final float readNumber(float defaultValue) {
        float value = 0;
        int sign = 1;
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos >= end)
            return Float.NaN;

        if (text.charAt(pos) == '-') {
            pos++;
            sign = -1;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        } else if (text.charAt(pos) == '+') {
            pos++;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        }

        if (pos >= end)
            return defaultValue;

        if (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '.') {
            while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
                value = value * 10 + text.charAt(pos++) - '0';

            if (pos < end && text.charAt(pos) == '.') {
                pos++;
                float val = 0.1f;
                while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                    value += val * (text.charAt(pos++) - '0');
                    val /= 10;
                }
            }

            return value * sign;
        }
        return defaultValue;
    }

    /**
     * A missing number returns NaN. readIdentifier skips whitespace, so the unit may be separated
     * from the number: "1in" and "1 in" give 72, "96px" 72, "2.54cm" 72, "12700emu" 1 and "1pc"
     * 12.
     */
    public final float readPoints(float defaultValue) {
        float n = readNumber(Float.NaN);
        if (FloatHelper.isNaN(n))
            return n;

        String unit = readIdentifier();
        // "pt", an empty unit and any unknown unit reach the default branch and return n as read.
        switch (KEYWORDS.indexOf(unit)) {
            case 33: // "px"
                return n * 72 / 96;

            case 34: // "in"
                return n * 72;

            case 35: // "cm"
                return n * 72 / 2.54f;

            case 36: // "mm"
                return n * 72 / 25.4f;

            case 37: // "em"
                return n * 72 / 90;

            case 38: // "pc"
                return n * 12;

            case 39: // "emu"
                return n / 12700f;

            default:
                return n;
        }
    }

    /**
     * Converts like readPoints but negates the result, with "pt" also listed, e.g. "1in" gives -72
     * and "2pt" gives -2; the "%" branch returns n/100 unnegated, and an empty or unknown unit
     * returns n unchanged.
     */
    public final float readNegatedPoints(float defaultValue) {
        float n = readNumber(Float.NaN);
        if (FloatHelper.isNaN(n))
            return n;

        String unit = readIdentifier();
        switch (KEYWORDS.indexOf(unit)) {
            case 31: // "pt"
                return -n;

            case 34: // "in"
                return -n * 72;

            case 35: // "cm"
                return -n * 72 / 2.54f;

            case 38: // "pc"
                return -n * 12;

            case 39: // "emu"
                return -n / 12700f;

            case 40: // "%"
                return n / 100;

            case 36: // "mm"
                return -n * 72 / 25.4f;

            case 37: // "em"
                return -n * 72 / 90;

            case 33: // "px"
                return -n * 72 / 96;

            default:
                return n;
        }
    }

    /**
     * Throws InvalidOperationException unless the rest of the range is a number followed only by
     * '%'; the value is not divided by 100, so "50%" gives 50.
     */
    public final float readPercentage() {
        float n = readPercentageOrDefault(Float.NaN);
        if (FloatHelper.isNaN(n))
            throw new InvalidOperationException("Can't parse percentage.");

        return n;
    }

    /**
     * Accepts the number only if all that remains, trailing whitespace trimmed, is exactly "%":
     * "50%  " passes, while "50 %" and "50" return defaultValue. Whitespace-only input returns
     * NaN, and the '%' is checked but never consumed.
     */
    public final float readPercentageOrDefault(float defaultValue) {
        float value = 0;
        int sign = 1;
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos >= end)
            return Float.NaN;

        if (text.charAt(pos) == '-') {
            pos++;
            sign = -1;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        } else if (text.charAt(pos) == '+') {
            pos++;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        }

        if (pos >= end)
            return defaultValue;

        while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
            value = value * 10 + text.charAt(pos++) - '0';

        if (pos < end && text.charAt(pos) == '.') {
            pos++;
            float val = 0.1f;
            while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
                value += val * (text.charAt(pos++) - '0');
                val /= 10;
            }
        }

        float n = value * sign;
        int end2 = end;
        while (end2 > pos && text.charAt(end2 - 1) <= ' ')
            end2--;

        String tail = pos < end ? StringHelper.substring(text, pos, end2 - pos) : "";
        if (!"%".equals(tail))
            return defaultValue;

        return n;
    }

    /**
     * Returns defaultValue only on an empty range or a lone sign; with no digits after that, e.g.
     * "x", it returns 0 and consumes nothing. The value is built in int arithmetic, so digit runs
     * beyond the int range wrap around.
     */
    public final int readIntOrDefault(int defaultValue) {
        int iValue = 0;
        int sign = 1;
        while (pos < end && text.charAt(pos) <= ' ')
            pos++;

        if (pos >= end)
            return defaultValue;

        if (text.charAt(pos) == '-') {
            pos++;
            sign = -1;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        } else if (text.charAt(pos) == '+') {
            pos++;

            while (pos < end && text.charAt(pos) <= ' ')
                pos++;
        }

        if (pos >= end)
            return defaultValue;

        while (pos < end && text.charAt(pos) >= '0' && text.charAt(pos) <= '9')
            iValue = iValue * 10 + (text.charAt(pos++) - '0');

        return iValue * sign;
    }
}

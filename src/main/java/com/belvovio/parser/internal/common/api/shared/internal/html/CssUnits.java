/*
 * Converts CSS length strings into numbers, either straight into points or into CssLength values
 * that toPoints later resolves against a font size. Every parser uses the same regex: an optional
 * sign, digits with an optional decimal point, then an optional unit from the units table.
 * NumberParser and ObjectConverter turn the numeric group into a float. The parseLength overloads
 * write into value[0] and report success by return value, while parseLengths and parseCssLength
 * build CssLength objects carrying a unit code. Pixel conversion in toPoints and fromPoints
 * depends on screenScale, read once when the class loads.
 */
package com.belvovio.parser.internal.common.api.shared.internal.html;

import com.belvovio.parser.internal.common.api.shared.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.common.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.markup.css.CssLength;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.styles.FontInfoCache;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.common.api.shared.internal.regex.RegexMatchCollection;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.common.api.shared.internal.util.ObjectConverter;
import com.belvovio.parser.internal.common.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.common.api.shared.ms.System.StringHelper;

public class CssUnits {
    /**
     * Ten font sizes in ascending order, from 16 to 83.
     */
    public final static float[] fontSizes = new float[] { 16, 19.5f, 22.5f, 27.5f, 33.5f, 39.5f, 48, 56.5f, 68.5f, 83 };
    /**
     * Horizontal scale of a graphics context made on a 1×1 bitmap, read once at class load;
     * toPoints and fromPoints use 72 over it to convert between pixels and points.
     */
    private static final float screenScale = GraphicsContext.fromImage(new Bitmap2(1, 1)).getScaleX();

    /**
     * The switch statements below use positions in this table as case labels: px 0, pt 1, em 2, %
     * 3, ex 4, in 5, cm 6, mm 7, pc 8.
     */
    private static final NameTable units = new NameTable(new String[] { "px", "pt", "em", "%", "ex", "in", "cm", "mm", "pc" });

    /**
     * Writes points into value[0], which needs at least one element, and returns false when the
     * regex or the number parse fails; s must not be null, and context supplies the font size for
     * "larger" and the parent font for em.
     */
    public static boolean parseLength(String s, float[] value, float emSize, StyledElement context) {
        Guard.checkNotNull((Object) s, "value");
        // "larger" is replaced by the text of the context style's font size, which then goes
        // through the same regex as any other input.
        if ("larger".equals(s)) {
            s = context.getContext().getStyle().getFontSize().toString();
        }
        if (RegexSplitter.isMatch(s, "([-+]?\\d*\\.?\\d+)(pt|px|em|ex|in|cm|mm|pc|%)?")) {
            RegexMatch m = RegexSplitter.match(s, "([-+]?\\d*\\.?\\d+)(pt|px|em|ex|in|cm|mm|pc|%)?");

            // NumberParser yields null for text it cannot read; value[0] is then left untouched.
            Object val0 = NumberParser.parse(m.getGroups().get(1).getValue());
            if (val0 == null) {
                return false;
            }
            value[0] = ObjectConverter.convert(val0, float.class).floatValue();
            String unit = StringHelper.toLower(m.getGroups().get(2).getValue(), InvariantCulture.getInstance());

            // px becomes points at 0.75 each (16px gives 12), pt passes through, em and % scale
            // against a font size, and ex, in, cm, mm, pc and any other unit keep the bare number.
            switch (units.lookup(unit)) {
                case 0:
                    value[0] = pxToPoints(value[0]);
                    break;
                case 1:
                    break;
                case 2:
                    float emSz = emSize;
                    // Node type 1 is an element in DOM numbering; then the em size comes from that
                    // parent's font instead of emSize, so 2em under a 10-point parent gives 20.
                    if ((context.getParentElement() != null) && (context.getParentElement().getNodeType() == 1)) {
                        emSz = new FontInfoCache(context.getParentElement()).getFontSize();
                    }
                    value[0] = emToPoints(value[0], emSz);
                    break;
                case 3:
                    // Percent is taken of emSize, not of the parent font: 50% with emSize 14 gives
                    // 7.
                    value[0] = percentOf(value[0], emSize);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 5:
                    break;
                case 8:
                    break;
                case 4:
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Context-free variant: null or empty input sets value[0] to 0 and returns false. Percent is
     * taken of a fixed 12 points, and em is multiplied by 0, so every em length yields 0.
     */
    public static boolean parseLength(String s, float[] value) {
        if (StringHelper.isNullOrEmpty(s)) {
            value[0] = 0.0f;
            return false;
        }

        if (RegexSplitter.isMatch(s, "([-+]?\\d*\\.?\\d+)(pt|px|em|ex|in|cm|mm|pc|%)?")) {
            RegexMatch m = RegexSplitter.match(s, "([-+]?\\d*\\.?\\d+)(pt|px|em|ex|in|cm|mm|pc|%)?");
            Object val0 = NumberParser.parse(m.getGroups().get(1).getValue());
            if (val0 == null) {
                return false;
            }
            value[0] = ObjectConverter.convert(val0, float.class).floatValue();
            String unit = StringHelper.toLower(m.getGroups().get(2).getValue(), InvariantCulture.getInstance());

            switch (units.lookup(unit)) {
                case 0:
                    value[0] = pxToPoints(value[0]);
                    break;
                case 1:
                    break;
                case 2:
                    value[0] = emToPoints(value[0], 0f);
                    break;
                case 3:
                    value[0] = percentToPoints(value[0]);
                    break;
                case 6:
                    break;
                case 7:
                    break;
                case 5:
                    break;
                case 8:
                    break;
                case 4:
                    break;
                default:
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Percent of a 12-point base, passed to MathHelper.round with 1 as its second argument: 150
     * gives 18.
     */
    public static float percentToPoints(float percent) {
        return (float)MathHelper.round(12.0f * (percent / 100), (short)1);
    }

    public static float percentOf(float percent, float value) {
        return value * (percent / 100);
    }

    public static float emToPoints(float em, float emSize) {
        return em * emSize;
    }

    public static float pxToPoints(float px) {
        return px * 0.75f;
    }

    /**
     * Returns one CssLength per number-with-unit match, in order; null or empty input gives a
     * one-element list holding CssLength(true). For "10px 2em" the list holds value 10 with unit
     * code 4 and value 2 with unit code 1.
     */
    public static IGenericList<CssLength> parseLengths(String s) {
        IGenericList<CssLength> result = new List<CssLength>();

        if (StringHelper.isNullOrEmpty(s)) {
            result.addItem(new CssLength(true));
            return result;
        }

        RegexMatchCollection m = RegexSplitter.matches(s, "([-+]?\\d*\\.?\\d+)(pt|px|em|ex|in|cm|mm|pc|%)?");

        for (int i = 0; i < m.getCount(); ++i) {
            RegexMatch mm = m.get(i);

            if (mm.isSuccess()) {
                CssLength l = new CssLength(0.0f, 0, true, false);

                Object val0 = NumberParser.parse(mm.getGroups().get(1).getValue());
                // An unparsable number still adds CssLength(true), so list positions keep matching
                // the regex matches.
                if (val0 == null) {
                    result.addItem(new CssLength(true));
                } else {
                    float v = ObjectConverter.convert(val0, float.class).floatValue();
                    String unit = StringHelper.toLower(mm.getGroups().get(2).getValue(), InvariantCulture.getInstance());

                    // maps the parsed unit name to the CssLength unit code used by toPoints
                    switch (units.lookup(unit)) {
                        case 0:
                            l = new CssLength(v, 4);
                            break;
                        case 1:
                            l = new CssLength(v, 0);
                            break;
                        case 2:
                            l = new CssLength(v, 1);
                            break;
                        case 3:
                            l = new CssLength(v, 3);
                            break;
                        case 6:
                            l = new CssLength(v, 6);
                            break;
                        case 7:
                            l = new CssLength(v, 7);
                            break;
                        case 5:
                            l = new CssLength(v, 5);
                            break;
                        case 8:
                            l = new CssLength(v, 8);
                            break;
                        case 4:
                            l = new CssLength(v, 2);
                            break;
                        // Units outside the table get code 0, which toPoints treats as points.
                        default:
                            l = new CssLength(v, 0);
                            break;
                    }

                    result.addItem(l);
                }
            }
        }
        return result;
    }

    /**
     * Keeps only the first length, so "5px 10px" yields the 5px entry; null, empty and "auto" all
     * give CssLength(true).
     */
    public static CssLength parseCssLength(String s) {
        CssLength value = null;
        if (StringHelper.isNullOrEmpty(s)) {
            return new CssLength(true);
        }
        if (StringHelper.areEqual(s, "auto", (short) 5)) {
            return new CssLength(true);
        }

        // "inherit" becomes a zero length with the inherit flag set, which toPoints resolves to
        // the supplied font size.
        if (StringHelper.areEqual(s, "inherit", (short) 5)) {
            value = new CssLength(0f);
            value.setInherit(true);
            return value;
        }

        IGenericList<CssLength> m = parseLengths(s);
        // parseLengths adds an entry for empty input only, so this covers text with no number at
        // all, such as "none".
        if (m.size() == 0) {
            return new CssLength(true);
        }

        return m.get_Item(0);
    }

    /**
     * fontSize drives inherit, em, ex and %, with ex taken as half the font: 2ex at 12 gives 12.
     * Absolute units use 72 points per inch, so 1cm is about 28.35, 1mm about 2.835, and a pica is
     * 12 points.
     */
    public static float toPoints(CssLength length, float fontSize) {
        if (length.isInherit()) {
            return fontSize;
        }

        switch (length.getUnit()) {
            case 0: // pt
                return length.getValue();
            case 1: // em
                return length.getValue() * fontSize;
            case 2: // ex
                return (length.getValue() * fontSize) / 2.0f;
            case 3: // %
                return fontSize * (length.getValue() / 100.0f);
            case 4: // px
                {
                    // With a scale of 96, 16px gives 16 × 72 / 96 = 12.
                    return length.getValue() * 72.0f / screenScale;
                }
            case 5: // in
                return length.getValue() * 72.0f;
            case 6: // cm
                return (float)(length.getValue() * 28.3464567);
            case 7: // mm
                {
                    return (float)(length.getValue() * 2.83464567);
                }
            case 8: // pc
                return 12 * length.getValue();
            default:
                return length.getValue();
        }
    }

    /**
     * Uses a 12-point font as the base for relative units, so 2em gives 24.
     */
    public static float toPoints(CssLength length) {
        return toPoints(length, 12.0f);
    }

    /**
     * Inverse of the px case in toPoints: points times screenScale over 72, so with a scale of 96,
     * 12 gives 16.
     */
    public static float fromPoints(float value) {
        return value / (72.0f / screenScale);
    }
}

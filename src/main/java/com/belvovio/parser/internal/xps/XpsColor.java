/*
 * Parses XPS color strings into color objects and gives subclasses shared helpers. parse tries the
 * '#' form first, then the sc# form, then the ContextColor form, and throws ArgumentException when
 * none of them match. The two private parsers report success through their return value and hand
 * the built color back in a one-element array. Subclasses keep their values in colorComponents and
 * implement toColor and copy. dispose sets a flag that checkNotDisposed turns into an
 * IllegalStateException.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.regex.CaptureCollection;
import com.belvovio.parser.internal.c.a.p.internal.regex.GroupCollection;
import com.belvovio.parser.internal.c.a.p.internal.regex.Match;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;

import java.awt.Color;

public abstract class XpsColor {

    private boolean disposed = false;

    private static final String numberRegex = "(\\-?(([0-9]+(\\.[0-9]+)?)|(\\.[0-9]+)))";
    private static final Regex hashCommentPattern = new Regex("(?:#)+(.*)?$", 66
    );
    private static final Regex scColorPattern = new Regex(StringHelper.format(
            "sc#({0}[ ]*,)?{1}[ ]*,{2}[ ]*,{3}",
            new Object[]{"[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)", "[\\p{Blank}]*([-+]?[0-9]*\\.?[0-9]*)"}
    ),
            66
    );
    private final static Regex contextColorPattern = new Regex("[ ]*ContextColor[ ]+(.*)"
            + "[ ]+" + numberRegex
            + "?,?" + "((" + numberRegex + "),?)+",
            66
    );

    /**
     * the color's components
     */
    float[] colorComponents;

    XpsColor() {
    }

    /**
     * Converts this color to a java.awt.Color.
     *
     * @return java.awt.Color
     */
    public abstract Color toColor();

    static XpsColor parse(XpsDocumentContext context, String value) {
        // One-element array used as an out parameter; each parser sets it to null before trying,
        // so a failed attempt leaves no stale color behind.
        XpsColor[] result = new XpsColor[1];
        if (parseHex(value, result)) {
            return result[0];
        } else if (parseSc(value, result)) {
            return result[0];
        } else {
            Match m = contextColorPattern.match(value);
            if (m.getSuccess()) {
                // Group 1 is the part name of the ICC profile, which is looked up in the document
                // context and read as a stream to build the profile.
                String iccId = m.getGroups().get_Item(1).getValue();
                float alpha = -1f;
                if (m.getGroups().get_Item(2).getCaptures().size() > 0) {
                    alpha = XpsUtils.parseFloat(m.getGroups().get_Item(2).getCaptures().get_Item(0).getValue());
                }

                // Group 2 holds the optional alpha, and each capture of group 8 becomes a color
                // component.
                CaptureCollection c = m.getGroups().get_Item(8).getCaptures();
                float[] args = new float[c.size()];
                for (int i = 0; i < c.size(); i++) {
                    args[i] = XpsUtils.parseFloat(c.get_Item(i).getValue());
                }

                // The -1 start value marks that no alpha was captured, which selects the
                // constructor without alpha; any parsed alpha of zero or more takes the other
                // branch.
                if (alpha < 0) {
                    return new XpsIccBasedColor(IccProfileResource.create(
                            context, context.getPart(iccId).getStream(), false), args);
                } else {
                    return new XpsIccBasedColor(IccProfileResource.create(
                            context, context.getPart(iccId).getStream(), false), alpha, args);
                }
            } else {
                throw new ArgumentException(StringHelper.format(
                        "The color contains incorrect symbols: {0}", new Object[]{value}));
            }
        }
    }

    private static boolean parseHex(String value, XpsColor[] color) {
        String source = value.trim();
        color[0] = null;
        // Returning false rather than throwing lets parse fall through to the sc# and ContextColor
        // forms.
        if (!source.startsWith("#")) {
            return false;
        }

        // The length includes the '#', so 7 means six digits for RGB and 9 means eight digits for
        // ARGB; any other length returns false and parse moves on.
        if (source.length() == 7) // RGB
        {
            Color c = new Color(IntParser.parse(source.substring(1), 515));
            color[0] = new XpsRgbColor(c.getRed(), c.getGreen(), c.getBlue());
            return true;
        } else if (source.length() == 9) // ARGB
        {
            Color c = Color.BLUE;
            try {
                // The second Color argument keeps the top byte as alpha instead of forcing the
                // color to be opaque.
                c = new Color(IntParser.parse(source.substring(1), 515), true);
            }catch (Exception ignored){}
            color[0] = new XpsRgbColor(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
            return true;
        }

        return false;
    }

    private static boolean parseSc(String xpsString, XpsColor[] color) {
        String source = xpsString.trim();
        color[0] = null;
        if (!source.startsWith("sc#")) {
            return false;
        }

        // Group 2 is the optional leading alpha. With only three values, as in sc#1,0,0, it
        // matches empty and alpha stays 1. For sc#0.5,1,0,0 the result is a=0.5, r=1, g=0, b=0.
        Match m = scColorPattern.match(xpsString);
        if (m.getSuccess()) {
            GroupCollection m_groups = m.getGroups();
            float a = 1.0f;
            float r, g, b;

            if (!m_groups.get_Item(2).getValue().equals("")) {
                a = XpsUtils.parseFloat(m_groups.get_Item(2).getValue());
            }

            r = XpsUtils.parseFloat(m_groups.get_Item(3).getValue());
            g = XpsUtils.parseFloat(m_groups.get_Item(4).getValue());
            b = XpsUtils.parseFloat(m_groups.get_Item(5).getValue());

            color[0] = new XpsRgbColor(a, r, g, b);
            return true;
        }
        return false;
    }

    /**
     * Scales a value by 255, clamped at 255.
     *
     * @param value double
     * @return byte
     */
    static int toByteValue(double value) {
        // For 0.5 this gives 127.5, which is truncated to 127; for 1.2 it gives 306, which is
        // clamped to 255. Only the upper end is clamped.
        double d = value * 255f;
        return d > 255 ? 255 : (int) d;
    }

    abstract XpsColor copy();

    /**
     * Throws IllegalStateException if this color is disposed.
     *
     */
    void checkNotDisposed() {
        // Only a disposed color throws; a live color returns at once.
        if (!this.disposed) {
            return;
        }

        throw new IllegalStateException("The color is disposed! No operation allowed on it.");
    }

    /**
     * Marks this color as disposed.
     */
    void dispose() {
        this.disposed = true;
    }
}

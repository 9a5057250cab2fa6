/*
 * Parses SVG color text into a Color2 and keeps the original text for output. parse tries the
 * forms in order: the none keyword, rgb() notation, six-digit hex, three-digit hex, and finally
 * system and named colors. Each color it builds gets the alpha derived from the opacity argument.
 * Parse errors propagate unless DebugFlags.enabled is set, in which case the color built so far is
 * returned. toString echoes the source text when there is one and otherwise prints #rrggbb from
 * the stored color.
 */
package com.belvovio.parser.internal.svgvalues;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

public class SvgColor
{
    /**
     * Original, untrimmed input to parse; it is null for colors made with the constructor, which
     * makes toString format the color instead.
     */
    private String source;
    /**
     * Set to 1 by the constructor; parse carries opacity in the alpha channel of the color, not in
     * this field.
     */
    private int alpha;

    public final void setAlpha(int value)
    {
        alpha = value;
    }

    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getColor()
    {
        return color.copy();
    }

    public final void setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 value)
    {
        color = value.copy();
    }
    public SvgColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color)
    {
        this.setColor(color.copy());
        this.setAlpha(1);
    }
    public static SvgColor parse(String str)
    {
        // Convenience overload with full opacity, so the alpha channel ends up at 255.
        return parse(str, 1.0f);
    }
    public static SvgColor parse(String str, float opacity)
    {
        // Starts from the empty color, which is what "none" returns and what remains if a later
        // step throws under DebugFlags.
        SvgColor svgColor = new SvgColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.getEmpty().copy());
        svgColor.source = str;

        try
        {
            // Trimming happens after source is stored, so toString keeps any surrounding spaces of
            // the input.
            if (str != null) str = StringHelper.trim(str);
            if ("none".equals(StringHelper.toLowerInvariant(str)))
            {
                return svgColor;
            }
            // Opacity is scaled onto 0 to 255 for the alpha channel: 1.0 gives 255.
            int alphaValue = ObjectCasts.castToInt32(Float.valueOf(255f * opacity), 13);
            // The checks run in order and the first matching form wins; a string that matches none
            // of them falls through to the named-color lookup at the end.
            if (StringHelper.startsWith(StringHelper.toLowerInvariant(str), "rgb("))
            {
                String s = StringHelper.replace(str, "rgb(", StringHelper.EMPTY);
                if (StringHelper.endsWith(StringHelper.toLowerInvariant(s), ")"))
                {
                    s = StringHelper.replace(s, ")", StringHelper.EMPTY);
                }
                // Splitting on commas gives the red, green and blue parts: "rgb(255,0,0)" becomes
                // "255,0,0" and then three parts. Fewer than three parts makes the indexing below
                // throw.
                String [] strArray = StringHelper.split(s, new String[] {","}, 1);
                // Each part is used as an integer unless it ends in %, in which case it is scaled
                // by 255 / 100 and rounded.
                svgColor.setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(alphaValue, (!StringHelper.endsWith(strArray[0], "%") ? EnumValueConverter.toInt32(strArray[0]) : ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(255.0 * EnumValueConverter.toDouble(StringHelper.trimEnd(strArray[0], new char[]{})) / 100.0)), 14)), (!StringHelper.endsWith(strArray[1], "%") ? EnumValueConverter.toInt32(strArray[1]) : ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(255.0 * EnumValueConverter.toDouble(StringHelper.trimEnd(strArray[1], new char[]{})) / 100.0)), 14)), (!StringHelper.endsWith(strArray[2], "%") ? EnumValueConverter.toInt32(strArray[2]) : ObjectCasts.castToInt32(Double.valueOf(MathHelper.round(255.0 * EnumValueConverter.toDouble(StringHelper.trimEnd(strArray[2], new char[]{})) / 100.0)), 14))).copy());
            }
            else if (StringHelper.startsWith(StringHelper.toLowerInvariant(str), "#") && str.length() == 7)
            {
                // Six hex digits after # give one channel per pair: "#ff8000" splits into ff, 80
                // and 00 for red, green and blue.
                String hex = StringHelper.replace(str, "#", StringHelper.EMPTY);
                svgColor.setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(alphaValue, Int32.parse(StringHelper.substring(hex, 0, 2), 512), Int32.parse(StringHelper.substring(hex, 2, 2), 512), Int32.parse(StringHelper.substring(hex, 4, 2), 512)).copy());
            }
            else if (StringHelper.startsWith(StringHelper.toLowerInvariant(str), "#") && str.length() == 4)
            {
                // Three hex digits after # are each doubled: "#f80" becomes ff, 88 and 00, the
                // same color as "#ff8800".
                String s = StringHelper.replace(str, "#", StringHelper.EMPTY);
                svgColor.setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(alphaValue, Int32.parse(StringHelper.concat(new String[] {StringHelper.substring(s, 0, 1), StringHelper.substring(s, 0, 1)}), 512), Int32.parse(StringHelper.concat(new String[] {StringHelper.substring(s, 1, 1), StringHelper.substring(s, 1, 1)}), 512), Int32.parse(StringHelper.concat(new String[] {StringHelper.substring(s, 2, 1), StringHelper.substring(s, 2, 1)}), 512)).copy());
            }
            else
            {
                // Anything else, including a # followed by some other number of characters, is
                // looked up as a system color name or passed to Color2.fromName.
                com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 c2 = getSystemColor(str).copy();
                // Only the red, green and blue channels of the looked-up color are kept, each
                // masked to 0 to 255; the alpha from opacity replaces the named color's own alpha.
                svgColor.setColor(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromArgb(alphaValue, c2.getR() & 255, c2.getG() & 255, c2.getB() & 255).copy());
            }
        }
        catch (RuntimeException e)
        {
            // With DebugFlags.enabled the error is swallowed, and the color as it stood before the
            // failure is returned.
            if (!DebugFlags.enabled) throw e;
        }
        return svgColor;
    }
    @Override
    public String toString()
    {
        // A parsed color reports its input text verbatim, so parse(" red ").toString() gives back
        // " red " with its spaces.
        if (source != null) return source;
        // Without source text the color is written as # followed by the red, green and blue bytes
        // formatted by UByteHexFormatter; alpha is not written.
        return StringHelper.format("#{0}{1}{2}", new Object[]{UByteHexFormatter.format(getColor().getR(), "", Cultures.getInvariantCulture()), UByteHexFormatter.format(getColor().getG(), "", Cultures.getInvariantCulture()), UByteHexFormatter.format(getColor().getB(), "", Cultures.getInvariantCulture())});
    }
    /**
     * Keyword table for the CSS system colors; its order must stay in step with the case indices
     * in getSystemColor.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable systemColors = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("activeborder", "activecaption", "appworkspace", "background", "buttonface", "buttonhighlight", "buttonshadow", "buttontext", "captiontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption", "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar", "threeddarkshadow", "threedface", "threedhighlight", "threedlightshadow", "threedshadow", "window", "windowframe", "windowtext");
    private static com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getSystemColor(String name)
    {
        // The lookup lower-cases the name, so "ButtonFace" matches index 4; names outside the 28
        // keywords go to Color2.fromName.
        switch (systemColors.indexOf(StringHelper.toLower(name)))
        {
            case 0:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.activeBorder();
            case 1:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.activeCaption();
            case 2:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.appWorkspace();
            case 3:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.background();
            case 4:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.buttonFace();
            case 5:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.buttonHighlight();
            case 6:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.buttonShadow();
            case 7:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.buttonText();
            case 8:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.captionText();
            case 9:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.grayText();
            case 10:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.highlight();
            case 11:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.highlightText();
            case 12:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.inactiveBorder();
            case 13:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.inactiveCaption();
            case 14:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.inactiveCaptionText();
            case 15:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.infoBackground();
            case 16:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.infoText();
            case 17:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.menu();
            case 18:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.menuText();
            case 19:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.scrollBar();
            case 20:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.threeDDarkShadow();
            case 21:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.threeDFace();
            case 22:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.threeDHighlight();
            case 23:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.threeDLightShadow();
            case 24:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.threeDShadow();
            case 25:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.window();
            case 26:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.windowFrame();
            case 27:
                return com.belvovio.parser.internal.c.a.s.internal.comparison.KnownColors.windowText();
            default:
                // Ordinary color names such as red, and any name missing from the system table,
                // reach this fallback with their original casing.
                return com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.fromName(name);
        }
    }
}

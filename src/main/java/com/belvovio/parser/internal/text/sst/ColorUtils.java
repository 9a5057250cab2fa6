package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.globalization.CultureInfo2;

public final class ColorUtils {
    private ColorUtils(){
    }
    /**
     * The order of these names gives the indexes used by the switch in parseColor; reordering them
     * changes which color each name maps to.
     */
    private static final com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap SYSTEM_COLOR_NAMES = new com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap("buttonface", "threedface", "buttonhighlight", "threedlightshadow", "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight", "background", "buttontext", "infobackground", "lightgrey");

    /**
     * <p>
     * Converts a web color-code to Color value.
     * 
     * @param color The color code as a String value.
     * @return The color value represented by the web color-code.
     */
    public static com.belvovio.parser.internal.text.sst.DrawingColor parseColor(String color) {        
        // Null or empty text gives an empty color, not an exception.
        if (color ==  null || color.length() == 0) {
            return DrawingColor.empty.copy();
        }
        // Matching is case-insensitive. Pairs that name the same system color share one case, and
        // names not in the list go to ColorConverter with invariant culture.
        switch (SYSTEM_COLOR_NAMES.indexOf(StringUtils.toLowerCase(color))) {
            case 0:
            case 1:
                return SystemColors.getButtonFace();
            case 2:
            case 3:
                return SystemColors.getButtonHighlight();
            case 4:
                return SystemColors.getButtonShadow();
            case 5:
                return SystemColors.getCaptionText();
            case 6:
                return SystemColors.getThreeDDarkShadow();
            case 7:
                return SystemColors.getThreeDHighlight();
            case 8:
                return SystemColors.getBackground();
            case 9:
                return SystemColors.getButtonText();
            case 10:
                return SystemColors.getInfoBackground();
            case 11:
                return DrawingColor.knownColor95();
            default:
                     return (DrawingColor)new ColorConverter().convertFrom(CultureInfo2.getInvariantCulture(), color); 
                
        }
        
        
    }
    static DrawingColor fromRgbInt(int rgb) {
        // The int is read as 0x00BBGGRR, with red in the low byte; alpha is forced to 255 and the
        // high byte is dropped. For example, 0x0000FF is red.
        DrawingColor ii1 = DrawingColor.fromRgba(255, rgb & 255, rgb >> 8 & 255, rgb >> 16 & 255).copy();
        DrawingColor ii2 = KnownColors.fromColor(ii1.copy()).copy();
        // Prefers the matching known color, so named colors keep their identity; otherwise it
        // falls back to the plain RGB value.
        return ii2.isEmpty() ? ii1 : ii2;
    }

    /**
     * Creates new opaque Color value from the specified 24 bit (0x00BBGGRR)
     * color value.
     * 
     * @param rgb The 24-bit color value.
     * @return A new Color value.
     */
    public static DrawingColor fromRgb(int rgb) {
        return fromRgbInt(rgb);
    }

    /**
     * Creates new opaque Color value from the specified 32 bit color value;
     * the high byte is ignored.
     * 
     * @param argb The 32-bit color value.
     * @return A new Color value.
     */
    public static DrawingColor fromArgb(int argb) {
        return fromRgbInt(argb);
    }

    public static String toColorName(DrawingColor color) {
        if (color.isEmpty()) {
            return "";
        }
        if (color.isSystem()) {
            int k = color.getKnownColor();
            // Each known system color id maps to a CSS-style name. Several ids map to the same
            // name, and unlisted system colors give an empty string, not hex.
            switch (k) {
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
                    return StringUtils.toLowerCase(KnownColors.nameOf(k), CultureInfo2.getInvariantCulture());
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
        } else {
            if (color.isNamed()) {
                if (DrawingColor.areEqual(color, DrawingColor.knownColor95())) {
                    // Special-cased so that this known color always gives the same spelling that
                    // parseColor accepts.
                    return "LightGrey";
                } else {
                    return color.getName();
                }
            }
        }
        return toHexString(color.getRed() & 255, color.getGreen() & 255, color.getBlue() & 255);
    }

    static char hexDigit(int value) {
        // 55 + 10 is 'A', so digits come out uppercase. For example, 11 gives 'B'.
        return (char) (value > 9 ? 55 + value : 48 + value);
    }

    static String toHexString(int r, int g, int b) {
        // Produces "#RRGGBB"; for example r 255, g 16, b 0 gives "#FF1000".
        char[] buf = new char[7];
        buf[0] = '#';
        buf[1] = ColorUtils.hexDigit(r >> 4 & 15);
        buf[2] = ColorUtils.hexDigit(r & 15);
        buf[3] = ColorUtils.hexDigit(g >> 4 & 15);
        buf[4] = ColorUtils.hexDigit(g & 15);
        buf[5] = ColorUtils.hexDigit(b >> 4 & 15);
        buf[6] = ColorUtils.hexDigit(b & 15);
        return new String(buf);
    }

    /**
     * Converts a color value to a 24bit packed-pixel(0x00BBGGRR).
     * 
     * @param color Color value.
     * @return The 24bit packed-pixel(0x00BBGGRR).
     */
    public static int toRgbInt(DrawingColor color) {
        // Packs in the byte order that fromRgb reads, so round-tripping keeps the RGB channels.
        return (color.getBlue() & 255) << 16 | (color.getGreen() & 255) << 8 | color.getRed() & 255;
    }

    /**
     * Converts a color value to a packed-pixel(0x00BBGGRR); alpha is not
     * included.
     * 
     * @param color Color value.
     * @return The packed-pixel(0x00BBGGRR).
     */
    public static int toColorInt(DrawingColor color) {
        return (color.getBlue() & 255) << 16 | (color.getGreen() & 255) << 8 | color.getRed() & 255;
    }

}

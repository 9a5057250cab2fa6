/*
 * Turns color value tokens into Color2 objects and resolves the currentcolor marker when styles
 * are computed. A static block builds two keyword tables that share the same lowercase keys.
 * parseColor checks a keyword against the first table and returns the matching color from the
 * second. Functional values go to parseRgb, parseRgba, parseHsl or parseHsla, chosen by token type
 * or by lowercased function name. These walk the argument token chain and clamp or scale each
 * component with toChannel, or convert it through hslToArgb and hueToChannel, before ColorFactory
 * builds the color. resolveCurrentColor swaps the marker for a computed color property and hands
 * every other value to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colors2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.KeyedCollection;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styles.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.styles.StyleOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.ImageRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.CssNode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.KeyIndex;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.css2.ValueToken;

/**
 * Abstract, so concrete subclasses supply whatever CssPropertyParser leaves open. The keyword
 * tables and helper methods here are static and shared by every instance, and each parse works
 * only on the token chain it is given.
 */
public abstract class CssColorParser extends CssPropertyParser {
    // Keywords accepted as color values.
    private static KeyedCollection<Color2> namedColors;
    // Colors the accepted keywords resolve to.
    private static KeyedCollection<Color2> namedColorsAlt;
    /**
     * Entries are lowercase and keep their opening parenthesis, because parseColor lowercases the
     * function name before looking it up. The inner switch in parseColor depends on this order:
     * position 0 goes to parseRgba, 1 to parseHsl and 2 to parseHsla. Inserting or reordering
     * entries therefore changes which parser runs. Plain rgb( is not listed here; this class
     * reaches parseRgb only through a separate token type.
     */
    private static final KeyIndex functionPrefixes = new KeyIndex("rgba(", "hsl(", "hsla(");

    static {
        // Filled once when the class initialises. Each keyword added here must also be added under
        // the same lowercase key to namedColorsAlt below, because parseColor tests membership in
        // this table and then returns the value stored in the other one.
        namedColors = new KeyedCollection<>();
        namedColors.add("aliceblue", ColorPalette2.Values.ALICEBLUE_KEYWORD);
        namedColors.add("antiquewhite", ColorPalette2.Values.ANTIQUEWHITE_KEYWORD);
        namedColors.add("aqua", ColorPalette2.Values.AQUA_KEYWORD);
        namedColors.add("aquamarine", ColorPalette2.Values.AQUAMARINE_KEYWORD);
        namedColors.add("azure", ColorPalette2.Values.AZURE_KEYWORD);
        namedColors.add("beige", ColorPalette2.Values.BEIGE_KEYWORD);
        namedColors.add("bisque", ColorPalette2.Values.BISQUE_KEYWORD);
        namedColors.add("black", ColorPalette2.Values.BLACK_KEYWORD);
        namedColors.add("blanchedalmond", ColorPalette2.Values.BLANCHEDALMOND_KEYWORD);
        namedColors.add("blue", ColorPalette2.Values.BLUE_KEYWORD);
        namedColors.add("blueviolet", ColorPalette2.Values.BLUEVIOLET_KEYWORD);
        namedColors.add("brown", ColorPalette2.Values.BROWN_KEYWORD);
        namedColors.add("burlywood", ColorPalette2.Values.BURLYWOOD_KEYWORD);
        namedColors.add("cadetblue", ColorPalette2.Values.CADETBLUE_KEYWORD);
        namedColors.add("chartreuse", ColorPalette2.Values.CHARTREUSE_KEYWORD);
        namedColors.add("chocolate", ColorPalette2.Values.CHOCOLATE_KEYWORD);
        namedColors.add("coral", ColorPalette2.Values.CORAL_KEYWORD);
        namedColors.add("cornflowerblue", ColorPalette2.Values.CORNFLOWERBLUE_KEYWORD);
        namedColors.add("cornsilk", ColorPalette2.Values.CORNSILK_KEYWORD);
        namedColors.add("crimson", ColorPalette2.Values.CRIMSON_KEYWORD);
        namedColors.add("cyan", ColorPalette2.Values.CYAN_KEYWORD);
        namedColors.add("darkblue", ColorPalette2.Values.DARKBLUE_KEYWORD);
        namedColors.add("darkcyan", ColorPalette2.Values.DARKCYAN_KEYWORD);
        namedColors.add("darkgoldenrod", ColorPalette2.Values.DARKGOLDENROD_KEYWORD);
        namedColors.add("darkgray", ColorPalette2.Values.DARKGRAY_KEYWORD);
        namedColors.add("darkgreen", ColorPalette2.Values.DARKGREEN_KEYWORD);
        namedColors.add("darkgrey", ColorPalette2.Values.DARKGREY_KEYWORD);
        namedColors.add("darkkhaki", ColorPalette2.Values.DARKKHAKI_KEYWORD);
        namedColors.add("darkmagenta", ColorPalette2.Values.DARKMAGENTA_KEYWORD);
        namedColors.add("darkolivegreen", ColorPalette2.Values.DARKOLIVEGREEN_KEYWORD);
        namedColors.add("darkorange", ColorPalette2.Values.DARKORANGE_KEYWORD);
        namedColors.add("darkorchid", ColorPalette2.Values.DARKORCHID_KEYWORD);
        namedColors.add("darkred", ColorPalette2.Values.DARKRED_KEYWORD);
        namedColors.add("darksalmon", ColorPalette2.Values.DARKSALMON_KEYWORD);
        namedColors.add("darkseagreen", ColorPalette2.Values.DARKSEAGREEN_KEYWORD);
        namedColors.add("darkslateblue", ColorPalette2.Values.DARKSLATEBLUE_KEYWORD);
        namedColors.add("darkslategray", ColorPalette2.Values.DARKSLATEGRAY_KEYWORD);
        namedColors.add("darkslategrey", ColorPalette2.Values.DARKSLATEGREY_KEYWORD);
        namedColors.add("darkturquoise", ColorPalette2.Values.DARKTURQUOISE_KEYWORD);
        namedColors.add("darkviolet", ColorPalette2.Values.DARKVIOLET_KEYWORD);
        namedColors.add("deeppink", ColorPalette2.Values.DEEPPINK_KEYWORD);
        namedColors.add("deepskyblue", ColorPalette2.Values.DEEPSKYBLUE_KEYWORD);
        namedColors.add("dimgray", ColorPalette2.Values.DIMGRAY_KEYWORD);
        namedColors.add("dimgrey", ColorPalette2.Values.DIMGREY_KEYWORD);
        namedColors.add("dodgerblue", ColorPalette2.Values.DODGERBLUE_KEYWORD);
        namedColors.add("firebrick", ColorPalette2.Values.FIREBRICK_KEYWORD);
        namedColors.add("floralwhite", ColorPalette2.Values.FLORALWHITE_KEYWORD);
        namedColors.add("forestgreen", ColorPalette2.Values.FORESTGREEN_KEYWORD);
        namedColors.add("fuchsia", ColorPalette2.Values.FUCHSIA_KEYWORD);
        namedColors.add("gainsboro", ColorPalette2.Values.GAINSBORO_KEYWORD);
        namedColors.add("ghostwhite", ColorPalette2.Values.GHOSTWHITE_KEYWORD);
        namedColors.add("gold", ColorPalette2.Values.GOLD_KEYWORD);
        namedColors.add("goldenrod", ColorPalette2.Values.GOLDENROD_KEYWORD);
        namedColors.add("gray", ColorPalette2.Values.GRAY_KEYWORD);
        namedColors.add("green", ColorPalette2.Values.GREEN_KEYWORD);
        namedColors.add("greenyellow", ColorPalette2.Values.GREENYELLOW_KEYWORD);
        namedColors.add("grey", ColorPalette2.Values.GREY_KEYWORD);
        namedColors.add("honeydew", ColorPalette2.Values.HONEYDEW_KEYWORD);
        namedColors.add("hotpink", ColorPalette2.Values.HOTPINK_KEYWORD);
        namedColors.add("indianred", ColorPalette2.Values.INDIANRED_KEYWORD);
        namedColors.add("indigo", ColorPalette2.Values.INDIGO_KEYWORD);
        namedColors.add("ivory", ColorPalette2.Values.IVORY_KEYWORD);
        namedColors.add("khaki", ColorPalette2.Values.KHAKI_KEYWORD);
        namedColors.add("lavender", ColorPalette2.Values.LAVENDER_KEYWORD);
        namedColors.add("lavenderblush", ColorPalette2.Values.LAVENDERBLUSH_KEYWORD);
        namedColors.add("lawngreen", ColorPalette2.Values.LAWNGREEN_KEYWORD);
        namedColors.add("lemonchiffon", ColorPalette2.Values.LEMONCHIFFON_KEYWORD);
        namedColors.add("lightblue", ColorPalette2.Values.LIGHTBLUE_KEYWORD);
        namedColors.add("lightcoral", ColorPalette2.Values.LIGHTCORAL_KEYWORD);
        namedColors.add("lightcyan", ColorPalette2.Values.LIGHTCYAN_KEYWORD);
        namedColors.add("lightgoldenrodyellow", ColorPalette2.Values.LIGHTGOLDENRODYELLOW_KEYWORD);
        namedColors.add("lightgray", ColorPalette2.Values.LIGHTGRAY_KEYWORD);
        namedColors.add("lightgreen", ColorPalette2.Values.LIGHTGREEN_KEYWORD);
        namedColors.add("lightgrey", ColorPalette2.Values.LIGHTGREY_KEYWORD);
        namedColors.add("lightpink", ColorPalette2.Values.LIGHTPINK_KEYWORD);
        namedColors.add("lightsalmon", ColorPalette2.Values.LIGHTSALMON_KEYWORD);
        namedColors.add("lightseagreen", ColorPalette2.Values.LIGHTSEAGREEN_KEYWORD);
        namedColors.add("lightskyblue", ColorPalette2.Values.LIGHTSKYBLUE_KEYWORD);
        namedColors.add("lightslategray", ColorPalette2.Values.LIGHTSLATEGRAY_KEYWORD);
        namedColors.add("lightslategrey", ColorPalette2.Values.LIGHTSLATEGREY_KEYWORD);
        namedColors.add("lightsteelblue", ColorPalette2.Values.LIGHTSTEELBLUE_KEYWORD);
        namedColors.add("lightyellow", ColorPalette2.Values.LIGHTYELLOW_KEYWORD);
        namedColors.add("lime", ColorPalette2.Values.LIME_KEYWORD);
        namedColors.add("limegreen", ColorPalette2.Values.LIMEGREEN_KEYWORD);
        namedColors.add("linen", ColorPalette2.Values.LINEN_KEYWORD);
        namedColors.add("magenta", ColorPalette2.Values.MAGENTA_KEYWORD);
        namedColors.add("maroon", ColorPalette2.Values.MAROON_KEYWORD);
        namedColors.add("mediumaquamarine", ColorPalette2.Values.MEDIUMAQUAMARINE_KEYWORD);
        namedColors.add("mediumblue", ColorPalette2.Values.MEDIUMBLUE_KEYWORD);
        namedColors.add("mediumorchid", ColorPalette2.Values.MEDIUMORCHID_KEYWORD);
        namedColors.add("mediumpurple", ColorPalette2.Values.MEDIUMPURPLE_KEYWORD);
        namedColors.add("mediumseagreen", ColorPalette2.Values.MEDIUMSEAGREEN_KEYWORD);
        namedColors.add("mediumslateblue", ColorPalette2.Values.MEDIUMSLATEBLUE_KEYWORD);
        namedColors.add("mediumspringgreen", ColorPalette2.Values.MEDIUMSPRINGGREEN_KEYWORD);
        namedColors.add("mediumturquoise", ColorPalette2.Values.MEDIUMTURQUOISE_KEYWORD);
        namedColors.add("mediumvioletred", ColorPalette2.Values.MEDIUMVIOLETRED_KEYWORD);
        namedColors.add("midnightblue", ColorPalette2.Values.MIDNIGHTBLUE_KEYWORD);
        namedColors.add("mintcream", ColorPalette2.Values.MINTCREAM_KEYWORD);
        namedColors.add("mistyrose", ColorPalette2.Values.MISTYROSE_KEYWORD);
        namedColors.add("moccasin", ColorPalette2.Values.MOCCASIN_KEYWORD);
        namedColors.add("navajowhite", ColorPalette2.Values.NAVAJOWHITE_KEYWORD);
        namedColors.add("navy", ColorPalette2.Values.NAVY_KEYWORD);
        namedColors.add("oldlace", ColorPalette2.Values.OLDLACE_KEYWORD);
        namedColors.add("olive", ColorPalette2.Values.OLIVE_KEYWORD);
        namedColors.add("olivedrab", ColorPalette2.Values.OLIVEDRAB_KEYWORD);
        namedColors.add("orange", ColorPalette2.Values.ORANGE_KEYWORD);
        namedColors.add("orangered", ColorPalette2.Values.ORANGERED_KEYWORD);
        namedColors.add("orchid", ColorPalette2.Values.ORCHID_KEYWORD);
        namedColors.add("palegoldenrod", ColorPalette2.Values.PALEGOLDENROD_KEYWORD);
        namedColors.add("palegreen", ColorPalette2.Values.PALEGREEN_KEYWORD);
        namedColors.add("paleturquoise", ColorPalette2.Values.PALETURQUOISE_KEYWORD);
        namedColors.add("palevioletred", ColorPalette2.Values.PALEVIOLETRED_KEYWORD);
        namedColors.add("papayawhip", ColorPalette2.Values.PAPAYAWHIP_KEYWORD);
        namedColors.add("peachpuff", ColorPalette2.Values.PEACHPUFF_KEYWORD);
        namedColors.add("peru", ColorPalette2.Values.PERU_KEYWORD);
        namedColors.add("pink", ColorPalette2.Values.PINK_KEYWORD);
        namedColors.add("plum", ColorPalette2.Values.PLUM_KEYWORD);
        namedColors.add("powderblue", ColorPalette2.Values.POWDERBLUE_KEYWORD);
        namedColors.add("purple", ColorPalette2.Values.PURPLE_KEYWORD);
        namedColors.add("red", ColorPalette2.Values.RED_KEYWORD);
        namedColors.add("rosybrown", ColorPalette2.Values.ROSYBROWN_KEYWORD);
        namedColors.add("royalblue", ColorPalette2.Values.ROYALBLUE_KEYWORD);
        namedColors.add("saddlebrown", ColorPalette2.Values.SADDLEBROWN_KEYWORD);
        namedColors.add("salmon", ColorPalette2.Values.SALMON_KEYWORD);
        namedColors.add("sandybrown", ColorPalette2.Values.SANDYBROWN_KEYWORD);
        namedColors.add("seagreen", ColorPalette2.Values.SEAGREEN_KEYWORD);
        namedColors.add("seashell", ColorPalette2.Values.SEASHELL_KEYWORD);
        namedColors.add("sienna", ColorPalette2.Values.SIENNA_KEYWORD);
        namedColors.add("silver", ColorPalette2.Values.SILVER_KEYWORD);
        namedColors.add("skyblue", ColorPalette2.Values.SKYBLUE_KEYWORD);
        namedColors.add("slateblue", ColorPalette2.Values.SLATEBLUE_KEYWORD);
        namedColors.add("slategray", ColorPalette2.Values.SLATEGRAY_KEYWORD);
        namedColors.add("slategrey", ColorPalette2.Values.SLATEGREY_KEYWORD);
        namedColors.add("snow", ColorPalette2.Values.SNOW_KEYWORD);
        namedColors.add("springgreen", ColorPalette2.Values.SPRINGGREEN_KEYWORD);
        namedColors.add("steelblue", ColorPalette2.Values.STEELBLUE_KEYWORD);
        namedColors.add("tan", ColorPalette2.Values.TAN_KEYWORD);
        namedColors.add("teal", ColorPalette2.Values.TEAL_KEYWORD);
        namedColors.add("thistle", ColorPalette2.Values.THISTLE_KEYWORD);
        namedColors.add("tomato", ColorPalette2.Values.TOMATO_KEYWORD);
        namedColors.add("turquoise", ColorPalette2.Values.TURQUOISE_KEYWORD);
        namedColors.add("violet", ColorPalette2.Values.VIOLET_KEYWORD);
        namedColors.add("wheat", ColorPalette2.Values.WHEAT_KEYWORD);
        namedColors.add("white", ColorPalette2.Values.WHITE_KEYWORD);
        namedColors.add("whitesmoke", ColorPalette2.Values.WHITESMOKE_KEYWORD);
        namedColors.add("yellow", ColorPalette2.Values.YELLOW_KEYWORD);
        namedColors.add("yellowgreen", ColorPalette2.Values.YELLOWGREEN_KEYWORD);
        // transparent sits in the same table as the named colors, so parseColor accepts it through
        // the same lookup and returns its entry from namedColorsAlt.
        namedColors.add("transparent", ColorPalette2.Values.TRANSPARENT_KEYWORD);
        // The keys from here on pass the same membership test as the named colors, and each
        // resolves to the matching _COLOR constant added to the second table.
        namedColors.add("activeborder", ColorPalette2.Values.ACTIVEBORDER_KEYWORD);
        namedColors.add("activecaption", ColorPalette2.Values.ACTIVECAPTION_KEYWORD);
        namedColors.add("appworkspace", ColorPalette2.Values.APPWORKSPACE_KEYWORD);
        namedColors.add("background", ColorPalette2.Values.BACKGROUND_KEYWORD);
        namedColors.add("buttonface", ColorPalette2.Values.BUTTONFACE_KEYWORD);
        namedColors.add("buttonhighlight", ColorPalette2.Values.BUTTONHIGHLIGHT_KEYWORD);
        namedColors.add("buttonshadow", ColorPalette2.Values.BUTTONSHADOW_KEYWORD);
        namedColors.add("buttontext", ColorPalette2.Values.BUTTONTEXT_KEYWORD);
        namedColors.add("captiontext", ColorPalette2.Values.CAPTIONTEXT_KEYWORD);
        namedColors.add("graytext", ColorPalette2.Values.GRAYTEXT_KEYWORD);
        namedColors.add("highlight", ColorPalette2.Values.HIGHLIGHT_KEYWORD);
        namedColors.add("highlighttext", ColorPalette2.Values.HIGHLIGHTTEXT_KEYWORD);
        namedColors.add("inactiveborder", ColorPalette2.Values.INACTIVEBORDER_KEYWORD);
        namedColors.add("inactivecaption", ColorPalette2.Values.INACTIVECAPTION_KEYWORD);
        namedColors.add("inactivecaptiontext", ColorPalette2.Values.INACTIVECAPTIONTEXT_KEYWORD);
        namedColors.add("infobackground", ColorPalette2.Values.INFOBACKGROUND_KEYWORD);
        namedColors.add("infotext", ColorPalette2.Values.INFOTEXT_KEYWORD);
        namedColors.add("menu", ColorPalette2.Values.MENU_KEYWORD);
        namedColors.add("menutext", ColorPalette2.Values.MENUTEXT_KEYWORD);
        namedColors.add("scrollbar", ColorPalette2.Values.SCROLLBAR_KEYWORD);
        namedColors.add("threeddarkshadow", ColorPalette2.Values.THREEDDARKSHADOW_KEYWORD);
        namedColors.add("threedface", ColorPalette2.Values.THREEDFACE_KEYWORD);
        namedColors.add("threedhighlight", ColorPalette2.Values.THREEDHIGHLIGHT_KEYWORD);
        namedColors.add("threedlightshadow", ColorPalette2.Values.THREEDLIGHTSHADOW_KEYWORD);
        namedColors.add("threedshadow", ColorPalette2.Values.THREEDSHADOW_KEYWORD);
        namedColors.add("window", ColorPalette2.Values.WINDOW_KEYWORD);
        namedColors.add("windowframe", ColorPalette2.Values.WINDOWFRAME_KEYWORD);
        namedColors.add("windowtext", ColorPalette2.Values.WINDOWTEXT_KEYWORD);
        // Keys mirror namedColors entry for entry. Within this class, these _COLOR values are what
        // parseColor returns for a keyword. The _KEYWORD values in the first table are only tested
        // for presence or handed out through getNamedColors.
        namedColorsAlt = new KeyedCollection<>();
        namedColorsAlt.add("aliceblue", ColorPalette2.Values.ALICEBLUE_COLOR);
        namedColorsAlt.add("antiquewhite", ColorPalette2.Values.ANTIQUEWHITE_COLOR);
        namedColorsAlt.add("aqua", ColorPalette2.Values.AQUA_COLOR);
        namedColorsAlt.add("aquamarine", ColorPalette2.Values.AQUAMARINE_COLOR);
        namedColorsAlt.add("azure", ColorPalette2.Values.AZURE_COLOR);
        namedColorsAlt.add("beige", ColorPalette2.Values.BEIGE_COLOR);
        namedColorsAlt.add("bisque", ColorPalette2.Values.BISQUE_COLOR);
        namedColorsAlt.add("black", ColorPalette2.Values.BLACK_COLOR);
        namedColorsAlt.add("blanchedalmond", ColorPalette2.Values.BLANCHEDALMOND_COLOR);
        namedColorsAlt.add("blue", ColorPalette2.Values.BLUE_COLOR);
        namedColorsAlt.add("blueviolet", ColorPalette2.Values.BLUEVIOLET_COLOR);
        namedColorsAlt.add("brown", ColorPalette2.Values.BROWN_COLOR);
        namedColorsAlt.add("burlywood", ColorPalette2.Values.BURLYWOOD_COLOR);
        namedColorsAlt.add("cadetblue", ColorPalette2.Values.CADETBLUE_COLOR);
        namedColorsAlt.add("chartreuse", ColorPalette2.Values.CHARTREUSE_COLOR);
        namedColorsAlt.add("chocolate", ColorPalette2.Values.CHOCOLATE_COLOR);
        namedColorsAlt.add("coral", ColorPalette2.Values.CORAL_COLOR);
        namedColorsAlt.add("cornflowerblue", ColorPalette2.Values.CORNFLOWERBLUE_COLOR);
        namedColorsAlt.add("cornsilk", ColorPalette2.Values.CORNSILK_COLOR);
        namedColorsAlt.add("crimson", ColorPalette2.Values.CRIMSON_COLOR);
        namedColorsAlt.add("cyan", ColorPalette2.Values.CYAN_COLOR);
        namedColorsAlt.add("darkblue", ColorPalette2.Values.DARKBLUE_COLOR);
        namedColorsAlt.add("darkcyan", ColorPalette2.Values.DARKCYAN_COLOR);
        namedColorsAlt.add("darkgoldenrod", ColorPalette2.Values.DARKGOLDENROD_COLOR);
        namedColorsAlt.add("darkgray", ColorPalette2.Values.DARKGRAY_COLOR);
        namedColorsAlt.add("darkgreen", ColorPalette2.Values.DARKGREEN_COLOR);
        namedColorsAlt.add("darkgrey", ColorPalette2.Values.DARKGREY_COLOR);
        namedColorsAlt.add("darkkhaki", ColorPalette2.Values.DARKKHAKI_COLOR);
        namedColorsAlt.add("darkmagenta", ColorPalette2.Values.DARKMAGENTA_COLOR);
        namedColorsAlt.add("darkolivegreen", ColorPalette2.Values.DARKOLIVEGREEN_COLOR);
        namedColorsAlt.add("darkorange", ColorPalette2.Values.DARKORANGE_COLOR);
        namedColorsAlt.add("darkorchid", ColorPalette2.Values.DARKORCHID_COLOR);
        namedColorsAlt.add("darkred", ColorPalette2.Values.DARKRED_COLOR);
        namedColorsAlt.add("darksalmon", ColorPalette2.Values.DARKSALMON_COLOR);
        namedColorsAlt.add("darkseagreen", ColorPalette2.Values.DARKSEAGREEN_COLOR);
        namedColorsAlt.add("darkslateblue", ColorPalette2.Values.DARKSLATEBLUE_COLOR);
        namedColorsAlt.add("darkslategray", ColorPalette2.Values.DARKSLATEGRAY_COLOR);
        namedColorsAlt.add("darkslategrey", ColorPalette2.Values.DARKSLATEGREY_COLOR);
        namedColorsAlt.add("darkturquoise", ColorPalette2.Values.DARKTURQUOISE_COLOR);
        namedColorsAlt.add("darkviolet", ColorPalette2.Values.DARKVIOLET_COLOR);
        namedColorsAlt.add("deeppink", ColorPalette2.Values.DEEPPINK_COLOR);
        namedColorsAlt.add("deepskyblue", ColorPalette2.Values.DEEPSKYBLUE_COLOR);
        namedColorsAlt.add("dimgray", ColorPalette2.Values.DIMGRAY_COLOR);
        namedColorsAlt.add("dimgrey", ColorPalette2.Values.DIMGREY_COLOR);
        namedColorsAlt.add("dodgerblue", ColorPalette2.Values.DODGERBLUE_COLOR);
        namedColorsAlt.add("firebrick", ColorPalette2.Values.FIREBRICK_COLOR);
        namedColorsAlt.add("floralwhite", ColorPalette2.Values.FLORALWHITE_COLOR);
        namedColorsAlt.add("forestgreen", ColorPalette2.Values.FORESTGREEN_COLOR);
        namedColorsAlt.add("fuchsia", ColorPalette2.Values.FUCHSIA_COLOR);
        namedColorsAlt.add("gainsboro", ColorPalette2.Values.GAINSBORO_COLOR);
        namedColorsAlt.add("ghostwhite", ColorPalette2.Values.GHOSTWHITE_COLOR);
        namedColorsAlt.add("gold", ColorPalette2.Values.GOLD_COLOR);
        namedColorsAlt.add("goldenrod", ColorPalette2.Values.GOLDENROD_COLOR);
        namedColorsAlt.add("gray", ColorPalette2.Values.GRAY_COLOR);
        namedColorsAlt.add("green", ColorPalette2.Values.GREEN_COLOR);
        namedColorsAlt.add("greenyellow", ColorPalette2.Values.GREENYELLOW_COLOR);
        namedColorsAlt.add("grey", ColorPalette2.Values.GREY_COLOR);
        namedColorsAlt.add("honeydew", ColorPalette2.Values.HONEYDEW_COLOR);
        namedColorsAlt.add("hotpink", ColorPalette2.Values.HOTPINK_COLOR);
        namedColorsAlt.add("indianred", ColorPalette2.Values.INDIANRED_COLOR);
        namedColorsAlt.add("indigo", ColorPalette2.Values.INDIGO_COLOR);
        namedColorsAlt.add("ivory", ColorPalette2.Values.IVORY_COLOR);
        namedColorsAlt.add("khaki", ColorPalette2.Values.KHAKI_COLOR);
        namedColorsAlt.add("lavender", ColorPalette2.Values.LAVENDER_COLOR);
        namedColorsAlt.add("lavenderblush", ColorPalette2.Values.LAVENDERBLUSH_COLOR);
        namedColorsAlt.add("lawngreen", ColorPalette2.Values.LAWNGREEN_COLOR);
        namedColorsAlt.add("lemonchiffon", ColorPalette2.Values.LEMONCHIFFON_COLOR);
        namedColorsAlt.add("lightblue", ColorPalette2.Values.LIGHTBLUE_COLOR);
        namedColorsAlt.add("lightcoral", ColorPalette2.Values.LIGHTCORAL_COLOR);
        namedColorsAlt.add("lightcyan", ColorPalette2.Values.LIGHTCYAN_COLOR);
        namedColorsAlt.add("lightgoldenrodyellow", ColorPalette2.Values.LIGHTGOLDENRODYELLOW_COLOR);
        namedColorsAlt.add("lightgray", ColorPalette2.Values.LIGHTGRAY_COLOR);
        namedColorsAlt.add("lightgreen", ColorPalette2.Values.LIGHTGREEN_COLOR);
        namedColorsAlt.add("lightgrey", ColorPalette2.Values.LIGHTGREY_COLOR);
        namedColorsAlt.add("lightpink", ColorPalette2.Values.LIGHTPINK_COLOR);
        namedColorsAlt.add("lightsalmon", ColorPalette2.Values.LIGHTSALMON_COLOR);
        namedColorsAlt.add("lightseagreen", ColorPalette2.Values.LIGHTSEAGREEN_COLOR);
        namedColorsAlt.add("lightskyblue", ColorPalette2.Values.LIGHTSKYBLUE_COLOR);
        namedColorsAlt.add("lightslategray", ColorPalette2.Values.LIGHTSLATEGRAY_COLOR);
        namedColorsAlt.add("lightslategrey", ColorPalette2.Values.LIGHTSLATEGREY_COLOR);
        namedColorsAlt.add("lightsteelblue", ColorPalette2.Values.LIGHTSTEELBLUE_COLOR);
        namedColorsAlt.add("lightyellow", ColorPalette2.Values.LIGHTYELLOW_COLOR);
        namedColorsAlt.add("lime", ColorPalette2.Values.LIME_COLOR);
        namedColorsAlt.add("limegreen", ColorPalette2.Values.LIMEGREEN_COLOR);
        namedColorsAlt.add("linen", ColorPalette2.Values.LINEN_COLOR);
        namedColorsAlt.add("magenta", ColorPalette2.Values.MAGENTA_COLOR);
        namedColorsAlt.add("maroon", ColorPalette2.Values.MAROON_COLOR);
        namedColorsAlt.add("mediumaquamarine", ColorPalette2.Values.MEDIUMAQUAMARINE_COLOR);
        namedColorsAlt.add("mediumblue", ColorPalette2.Values.MEDIUMBLUE_COLOR);
        namedColorsAlt.add("mediumorchid", ColorPalette2.Values.MEDIUMORCHID_COLOR);
        namedColorsAlt.add("mediumpurple", ColorPalette2.Values.MEDIUMPURPLE_COLOR);
        namedColorsAlt.add("mediumseagreen", ColorPalette2.Values.MEDIUMSEAGREEN_COLOR);
        namedColorsAlt.add("mediumslateblue", ColorPalette2.Values.MEDIUMSLATEBLUE_COLOR);
        namedColorsAlt.add("mediumspringgreen", ColorPalette2.Values.MEDIUMSPRINGGREEN_COLOR);
        namedColorsAlt.add("mediumturquoise", ColorPalette2.Values.MEDIUMTURQUOISE_COLOR);
        namedColorsAlt.add("mediumvioletred", ColorPalette2.Values.MEDIUMVIOLETRED_COLOR);
        namedColorsAlt.add("midnightblue", ColorPalette2.Values.MIDNIGHTBLUE_COLOR);
        namedColorsAlt.add("mintcream", ColorPalette2.Values.MINTCREAM_COLOR);
        namedColorsAlt.add("mistyrose", ColorPalette2.Values.MISTYROSE_COLOR);
        namedColorsAlt.add("moccasin", ColorPalette2.Values.MOCCASIN_COLOR);
        namedColorsAlt.add("navajowhite", ColorPalette2.Values.NAVAJOWHITE_COLOR);
        namedColorsAlt.add("navy", ColorPalette2.Values.NAVY_COLOR);
        namedColorsAlt.add("oldlace", ColorPalette2.Values.OLDLACE_COLOR);
        namedColorsAlt.add("olive", ColorPalette2.Values.OLIVE_COLOR);
        namedColorsAlt.add("olivedrab", ColorPalette2.Values.OLIVEDRAB_COLOR);
        namedColorsAlt.add("orange", ColorPalette2.Values.ORANGE_COLOR);
        namedColorsAlt.add("orangered", ColorPalette2.Values.ORANGERED_COLOR);
        namedColorsAlt.add("orchid", ColorPalette2.Values.ORCHID_COLOR);
        namedColorsAlt.add("palegoldenrod", ColorPalette2.Values.PALEGOLDENROD_COLOR);
        namedColorsAlt.add("palegreen", ColorPalette2.Values.PALEGREEN_COLOR);
        namedColorsAlt.add("paleturquoise", ColorPalette2.Values.PALETURQUOISE_COLOR);
        namedColorsAlt.add("palevioletred", ColorPalette2.Values.PALEVIOLETRED_COLOR);
        namedColorsAlt.add("papayawhip", ColorPalette2.Values.PAPAYAWHIP_COLOR);
        namedColorsAlt.add("peachpuff", ColorPalette2.Values.PEACHPUFF_COLOR);
        namedColorsAlt.add("peru", ColorPalette2.Values.PERU_COLOR);
        namedColorsAlt.add("pink", ColorPalette2.Values.PINK_COLOR);
        namedColorsAlt.add("plum", ColorPalette2.Values.PLUM_COLOR);
        namedColorsAlt.add("powderblue", ColorPalette2.Values.POWDERBLUE_COLOR);
        namedColorsAlt.add("purple", ColorPalette2.Values.PURPLE_COLOR);
        namedColorsAlt.add("red", ColorPalette2.Values.RED_COLOR);
        namedColorsAlt.add("rosybrown", ColorPalette2.Values.ROSYBROWN_COLOR);
        namedColorsAlt.add("royalblue", ColorPalette2.Values.ROYALBLUE_COLOR);
        namedColorsAlt.add("saddlebrown", ColorPalette2.Values.SADDLEBROWN_COLOR);
        namedColorsAlt.add("salmon", ColorPalette2.Values.SALMON_COLOR);
        namedColorsAlt.add("sandybrown", ColorPalette2.Values.SANDYBROWN_COLOR);
        namedColorsAlt.add("seagreen", ColorPalette2.Values.SEAGREEN_COLOR);
        namedColorsAlt.add("seashell", ColorPalette2.Values.SEASHELL_COLOR);
        namedColorsAlt.add("sienna", ColorPalette2.Values.SIENNA_COLOR);
        namedColorsAlt.add("silver", ColorPalette2.Values.SILVER_COLOR);
        namedColorsAlt.add("skyblue", ColorPalette2.Values.SKYBLUE_COLOR);
        namedColorsAlt.add("slateblue", ColorPalette2.Values.SLATEBLUE_COLOR);
        namedColorsAlt.add("slategray", ColorPalette2.Values.SLATEGRAY_COLOR);
        namedColorsAlt.add("slategrey", ColorPalette2.Values.SLATEGREY_COLOR);
        namedColorsAlt.add("snow", ColorPalette2.Values.SNOW_COLOR);
        namedColorsAlt.add("springgreen", ColorPalette2.Values.SPRINGGREEN_COLOR);
        namedColorsAlt.add("steelblue", ColorPalette2.Values.STEELBLUE_COLOR);
        namedColorsAlt.add("tan", ColorPalette2.Values.TAN_COLOR);
        namedColorsAlt.add("teal", ColorPalette2.Values.TEAL_COLOR);
        namedColorsAlt.add("thistle", ColorPalette2.Values.THISTLE_COLOR);
        namedColorsAlt.add("tomato", ColorPalette2.Values.TOMATO_COLOR);
        namedColorsAlt.add("turquoise", ColorPalette2.Values.TURQUOISE_COLOR);
        namedColorsAlt.add("violet", ColorPalette2.Values.VIOLET_COLOR);
        namedColorsAlt.add("wheat", ColorPalette2.Values.WHEAT_COLOR);
        namedColorsAlt.add("white", ColorPalette2.Values.WHITE_COLOR);
        namedColorsAlt.add("whitesmoke", ColorPalette2.Values.WHITESMOKE_COLOR);
        namedColorsAlt.add("yellow", ColorPalette2.Values.YELLOW_COLOR);
        namedColorsAlt.add("yellowgreen", ColorPalette2.Values.YELLOWGREEN_COLOR);
        namedColorsAlt.add("transparent", ColorPalette2.Values.TRANSPARENT_COLOR);
        namedColorsAlt.add("activeborder", ColorPalette2.Values.ACTIVEBORDER_COLOR);
        namedColorsAlt.add("activecaption", ColorPalette2.Values.ACTIVECAPTION_COLOR);
        namedColorsAlt.add("appworkspace", ColorPalette2.Values.APPWORKSPACE_COLOR);
        namedColorsAlt.add("background", ColorPalette2.Values.BACKGROUND_COLOR);
        namedColorsAlt.add("buttonface", ColorPalette2.Values.BUTTONFACE_COLOR);
        namedColorsAlt.add("buttonhighlight", ColorPalette2.Values.BUTTONHIGHLIGHT_COLOR);
        namedColorsAlt.add("buttonshadow", ColorPalette2.Values.BUTTONSHADOW_COLOR);
        namedColorsAlt.add("buttontext", ColorPalette2.Values.BUTTONTEXT_COLOR);
        namedColorsAlt.add("captiontext", ColorPalette2.Values.CAPTIONTEXT_COLOR);
        namedColorsAlt.add("graytext", ColorPalette2.Values.GRAYTEXT_COLOR);
        namedColorsAlt.add("highlight", ColorPalette2.Values.HIGHLIGHT_COLOR);
        namedColorsAlt.add("highlighttext", ColorPalette2.Values.HIGHLIGHTTEXT_COLOR);
        namedColorsAlt.add("inactiveborder", ColorPalette2.Values.INACTIVEBORDER_COLOR);
        namedColorsAlt.add("inactivecaption", ColorPalette2.Values.INACTIVECAPTION_COLOR);
        namedColorsAlt.add("inactivecaptiontext", ColorPalette2.Values.INACTIVECAPTIONTEXT_COLOR);
        namedColorsAlt.add("infobackground", ColorPalette2.Values.INFOBACKGROUND_COLOR);
        namedColorsAlt.add("infotext", ColorPalette2.Values.INFOTEXT_COLOR);
        namedColorsAlt.add("menu", ColorPalette2.Values.MENU_COLOR);
        namedColorsAlt.add("menutext", ColorPalette2.Values.MENUTEXT_COLOR);
        namedColorsAlt.add("scrollbar", ColorPalette2.Values.SCROLLBAR_COLOR);
        namedColorsAlt.add("threeddarkshadow", ColorPalette2.Values.THREEDDARKSHADOW_COLOR);
        namedColorsAlt.add("threedface", ColorPalette2.Values.THREEDFACE_COLOR);
        namedColorsAlt.add("threedhighlight", ColorPalette2.Values.THREEDHIGHLIGHT_COLOR);
        namedColorsAlt.add("threedlightshadow", ColorPalette2.Values.THREEDLIGHTSHADOW_COLOR);
        namedColorsAlt.add("threedshadow", ColorPalette2.Values.THREEDSHADOW_COLOR);
        namedColorsAlt.add("window", ColorPalette2.Values.WINDOW_COLOR);
        namedColorsAlt.add("windowframe", ColorPalette2.Values.WINDOWFRAME_COLOR);
        namedColorsAlt.add("windowtext", ColorPalette2.Values.WINDOWTEXT_COLOR);
    }

    /**
     * Returns the shared static keyword table itself, not a copy, so anything a caller adds to it
     * changes what parseColor accepts for every instance. Its values are the _KEYWORD constants,
     * not the colors parseColor returns.
     */
    @Override
    public KeyedCollection<Color2> getNamedColors() {
        return namedColors;
    }

    /**
     * Dispatches on the token's numeric type; each branch either returns a value or throws. Type
     * 12 yields the palette default without reading the token further. Type 27 hands its arguments
     * to parseRgb, type 35 treats the token text as a keyword, and type 41 picks a parser by
     * function name. Every other type is rejected with an error built from the type number, and
     * styleResolver is not read here.
     */
    @Override
    public Color2 parseColor(ValueToken ids, StyleResolver styleResolver) {
        switch (ids.getType()) {
            case 12:
                return ColorPalette2.Values.DEFAULT_VALUE;
            case 27:
                // getFirstArgument supplies the head of the argument chain; parseRgb follows it
                // with getNext.
                return parseRgb(ids.getFirstArgument());
            case 35:
                // Every key in both tables is lowercase, so the text is passed through
                // StringUtils.toLower before lookup. For example, AliceBlue becomes aliceblue,
                // passes the check against namedColors and returns ALICEBLUE_COLOR from
                // namedColorsAlt.
                String str = StringUtils.toLower(ids.getText());
                // The keyword table is consulted first. currentcolor and initial are not keys in
                // it, so their checks below run only after this lookup misses.
                if (null != namedColors.get(str)) {
                    return namedColorsAlt.get(str);
                }
                // currentcolor yields a marker instance rather than a concrete color.
                // resolveCurrentColor later recognises it by reference and replaces it with a
                // computed color property.
                if ("currentcolor".equals(str)) {
                    return ColorPalette2.Values.CURRENT_COLOR;
                }
                // initial likewise returns a palette constant that this class does not interpret
                // any further.
                if ("initial".equals(str)) {
                    return ColorPalette2.Values.INITIAL;
                }
                // The error is built from the original text, not the lowercased copy, so a value
                // written as Reddish is reported as written.
                throw invalidValueError(ids.getText());
            case 41:
                // The name must include the opening parenthesis to match, so HSLA( lowercases to
                // hsla(, gets index 2 and goes to parseHsla. A name with no entry, including rgb(,
                // falls to the default branch.
                switch (functionPrefixes.indexOf(StringUtils.toLower(ids.getName()))) {
                    case 0:
                        return parseRgba(ids.getFirstArgument());
                    case 1:
                        return parseHsl(ids.getFirstArgument());
                    case 2:
                        return parseHsla(ids.getFirstArgument());
                    default:
                        // An unknown function name is reported through its token type, the same
                        // way as an unsupported token type in the outer switch.
                        throw unexpectedTokenError(ids.getType());
                }
            default:
                throw unexpectedTokenError(ids.getType());
        }
    }

    /**
     * Replaces the currentcolor marker with the computed value of the color property. Which node
     * supplies that value depends on whether the property being resolved is color itself.
     * styleOptions is used only when the call passes to the superclass.
     */
    @Override
    public Color2 resolveCurrentColor(CssNode node, StyleResolver styleResolver, String name, StyleOptions styleOptions, Color2 color, int property) {
        // The test is by reference, so only the exact CURRENT_COLOR instance that parseColor
        // returns is replaced; any other value, including an equal but distinct object, goes to
        // the superclass.
        if (ColorPalette2.Values.CURRENT_COLOR == color) {
            // Gets the resolver's index for the color property, both to compare it with the
            // property being resolved and to pass it to computeProperty.
            int color2Property = styleResolver.getProperty(PropertyId.COLOR);
            // When color itself holds currentcolor, computing color on the same node would ask for
            // the value now being resolved, so the lookup moves to an ancestor. The node goes to
            // findStyledAncestor after TypeUtils.castOrNull against ImageRule.
            if (property == color2Property) {
                CssNode styledAncestor = StyleResolver.findStyledAncestor(TypeUtils.castOrNull(node, ImageRule.class));
                // With no styled ancestor the result is getDefaultColor(). Otherwise it is the
                // ancestor's computed color property, looked up under the same name.
                return null == styledAncestor ? getDefaultColor() : styleResolver.computeProperty(styledAncestor, name, color2Property);
            }
            // For any other property whose value is currentcolor, the result is the computed color
            // property of the same node.
            return styleResolver.computeProperty(node, name, color2Property);
        }
        return super.resolveCurrentColor(node, styleResolver, name, styleOptions, color, property);
    }

    // Token type 23 marks a percentage; type 0 is an optional separator between components.
    private static Color2 parseRgb(ValueToken ids) {
        // The first argument token is red, clamped or scaled by toChannel. Every getNext result is
        // read without a null test, so the chain must hold all three components. For rgb(255, 50%,
        // 0), red is 255, green 50% scales to 127.5 before TypeUtils.toInt, and blue is 0.
        int red = toChannel(ids.getNumber(), ids.getType() == 23);
        ValueToken greenToken = ids.getNext();
        // At most one type-0 token is skipped between components, so the numbers may follow each
        // other directly or with one such token between them.
        if (greenToken.getType() == 0) {
            greenToken = greenToken.getNext();
        }
        int green = toChannel(greenToken.getNumber(), greenToken.getType() == 23);
        // Blue is found the same way starting from the green token, so components must appear in
        // red, green, blue order.
        ValueToken blueToken = greenToken.getNext();
        if (blueToken.getType() == 0) {
            blueToken = blueToken.getNext();
        }
        // Built with fromRgb and no alpha, in contrast to parseRgba, which always passes an alpha.
        return ColorFactory.fromRgb(red, green, toChannel(blueToken.getNumber(), blueToken.getType() == 23));
    }

    /**
     * Unlike parseRgb, each step takes exactly two getNext calls and never checks the skipped
     * token's type, so exactly one token must sit between consecutive components. Red, green and
     * blue are each clamped or scaled by toChannel, just as in parseRgb.
     */
    private static Color2 parseRgba(ValueToken ids) {
        int red = toChannel(ids.getNumber(), ids.getType() == 23);
        ValueToken greenToken = ids.getNext().getNext();
        int green = toChannel(greenToken.getNumber(), greenToken.getType() == 23);
        ValueToken blueToken = greenToken.getNext().getNext();
        int blue = toChannel(blueToken.getNumber(), blueToken.getType() == 23);
        ValueToken alphaToken = blueToken.getNext().getNext();
        // Alpha is read as a fraction and scaled by 255 before toChannel clamps it. For example,
        // 0.5 becomes 127.5, goes through TypeUtils.toInt and stays within 0..255, while 2 becomes
        // 510 and clamps to 255. ColorFactory.fromArgb takes alpha first, then red, green and
        // blue.
        return ColorFactory.fromArgb(toChannel(TypeUtils.toInt(alphaToken.getNumber() * 255.0f), alphaToken.getType() == 23), red, green, blue);
    }

    /**
     * Hue is divided by 360 into a fraction of a turn, so 120 becomes about 0.333. Saturation and
     * lightness are divided by 100 whatever their token type, so 50 means one half. As in
     * parseRgba, components are exactly two getNext steps apart.
     */
    private static Color2 parseHsl(ValueToken ids) {
        float hue = ids.getNumber() / 360.0f;
        ValueToken saturationToken = ids.getNext().getNext();
        // Alpha is fixed at 1.0 here, which hslToArgb scales to 255 before the opacity test below.
        ArgbColor argb = hslToArgb(hue, saturationToken.getNumber() / 100.0f, saturationToken.getNext().getNext().getNumber() / 100.0f, 1.0f);
        // Masking with 255 keeps each channel's low eight bits, giving ints in 0..255. An alpha of
        // 255 builds the color with fromRgb; any other alpha uses fromArgb.
        return (argb.getA() & 255) == 255 ? ColorFactory.fromRgb(argb.getR() & 255, argb.getG() & 255, argb.getB() & 255) : ColorFactory.fromArgb(argb.getA() & 255, argb.getR() & 255, argb.getG() & 255, argb.getB() & 255);
    }

    /**
     * Reads hue, saturation and lightness exactly as parseHsl does. The fourth component is alpha,
     * which is not divided by 100 or passed through toChannel. hslToArgb multiplies it by 255, so
     * 0.5 becomes 127.5 before TypeUtils.toInt.
     */
    private static Color2 parseHsla(ValueToken ids) {
        float hue = ids.getNumber() / 360.0f;
        ValueToken saturationToken = ids.getNext().getNext();
        float saturation = saturationToken.getNumber() / 100.0f;
        // Lightness is two tokens past saturation, and alpha is two more past lightness, so all
        // four components need a single token between each pair.
        ValueToken lightnessToken = saturationToken.getNext().getNext();
        ArgbColor argb = hslToArgb(hue, saturation, lightnessToken.getNumber() / 100.0f, lightnessToken.getNext().getNext().getNumber());
        // As in parseHsl, an alpha that masks to 255 yields fromRgb, so hsla with alpha 1 produces
        // the same kind of value as hsl.
        return (argb.getA() & 255) == 255 ? ColorFactory.fromRgb(argb.getR() & 255, argb.getG() & 255, argb.getB() & 255) : ColorFactory.fromArgb(argb.getA() & 255, argb.getR() & 255, argb.getG() & 255, argb.getB() & 255);
    }

    /**
     * Converts one rgb or rgba component to a channel value in 0..255, using the flag to choose
     * between plain-number and percentage handling.
     */
    private static int toChannel(float value, boolean isPercentage) {
        if (!isPercentage) {
            // Plain numbers are clamped to 0..255 before conversion: -20 gives 0, 300 gives 255,
            // and 128.6 goes to TypeUtils.toInt as it is.
            if (0.0f > value) {
                return 0;
            }
            if (255.0f < value) {
                return 255;
            }
            return TypeUtils.toInt(value);
        }
        // Percentages are clamped to 0..100 and then scaled. For example, 50 gives 255 * 50 / 100
        // = 127.5 before conversion, 150 is clamped to 100 and gives 255, and -10 gives 0.
        if (0.0f > value) {
            value = 0.0f;
        }
        if (100.0f < value) {
            value = 100.0f;
        }
        return TypeUtils.toInt((255.0f * value) / 100.0f);
    }

    /**
     * Expects fractions: hue in turns, and saturation, lightness and alpha in 0..1. It derives a
     * high and a low bound from saturation and lightness, then samples hueToChannel once per
     * channel at hue offsets one third of a turn apart.
     */
    private static ArgbColor hslToArgb(float hue, float saturation, float lightness, float alpha) {
        // Below half lightness, high is lightness times one plus saturation; otherwise it is
        // lightness plus saturation minus their product. With saturation 1 and lightness 0.5, the
        // second form gives 0.5 + 1 - 0.5 = 1.
        float high = lightness < 0.5f ? lightness * (1.0f + saturation) : (lightness + saturation) - (lightness * saturation);
        // low mirrors high around the lightness, so lightness 0.5 with high 1 gives 0. With
        // saturation 0 both bounds equal the lightness, so every channel comes out at the same
        // gray level.
        float low = (lightness * 2.0f) - high;
        // Red samples hue plus a third, green the hue itself and blue hue minus a third. Each 0..1
        // result is scaled by 255 and masked, while alpha is only scaled. For hsl(0, 100%, 50%),
        // red's offset of one third falls in the flat band and returns high, 1, giving 255, while
        // green at hue 0 returns low, 0.
        return ArgbColor.fromArgb(TypeUtils.toInt(alpha * 255.0f), TypeUtils.toInt(255.0f * hueToChannel(low, high, hue + 0.33333334f)) & 255, TypeUtils.toInt(255.0f * hueToChannel(low, high, hue)) & 255, TypeUtils.toInt(255.0f * hueToChannel(low, high, hue - 0.33333334f)) & 255);
    }

    // Computes one RGB channel (0..1) from the HSL helper values and a hue offset.
    private static float hueToChannel(float low, float high, float hue) {
        // A single add or subtract of one turn brings any hue in -1..2 into range. Hues in 0..1
        // plus or minus a third never need more than that.
        if (0.0f > hue) {
            hue += 1.0f;
        }
        if (1.0f < hue) {
            hue -= 1.0f;
        }
        // Four bands by hue: below one sixth the value ramps up from low toward high, up to one
        // half it stays at high, up to two thirds it ramps back down, and beyond that it is low.
        // With low 0 and high 1, hue 0.1 gives 0.6, hue 0.4 gives 1, and hue 0.6 gives (0.6667 -
        // 0.6) * 6, about 0.4.
        return (6.0f * hue) < 1.0f ? low + ((high - low) * hue * 6.0f) : (2.0f * hue) < 1.0f ? high : (3.0f * hue) < 2.0f ? low + ((high - low) * (0.6666667f - hue) * 6.0f) : low;
    }
}

/*
 * Turns CSS color tokens into color values and resolves currentcolor while styles are computed.
 * parseValue dispatches on the token type: a name is looked up in lower case, and a functional
 * notation is routed by its function name to the rgb, rgba, hsl or hsla reader. Each reader walks
 * the token's child chain with getNext, clamps or scales each component and builds an
 * RgbColorValue. Two static maps with the same 176 keys are filled once in the static initializer:
 * the map exposed through getNamedColors decides whether a name is known, and the other supplies
 * the value that is returned. computeValue replaces currentcolor with the element's color, or with
 * the parent's color when the color property itself is being computed, and passes every other
 * value to the superclass.
 */
package com.belvovio.parser.internal.c.a.p.internal.handlers;

import com.belvovio.parser.internal.c.a.p.internal.cascade.ComputationState;
import com.belvovio.parser.internal.c.a.p.internal.cascade.StyleResolver;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeywordMap;
import com.belvovio.parser.internal.c.a.p.internal.colors.RgbColorValue;
import com.belvovio.parser.internal.c.a.p.internal.cssparser.CssToken;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.values.CssColors;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.properties.PropertyId;
import com.belvovio.parser.internal.c.a.p.internal.utils.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

/**
 * Color attribute parser.
 */
public abstract class CssColorValueParser extends KeywordProperty
{
    /**
     * Function names whose positions 0 to 3 are the case labels in parseValue's inner switch, so
     * reordering or inserting entries here changes which reader handles which function.
     */
    private static final AttributeNames colorFunctionNames = new AttributeNames(new String[] { "rgb", "rgba", "hsl", "hsla" });
    /**
     * Name-to-keyword map that getNamedColors returns and parseValue uses only to test whether a
     * lowercased name is a known color; it is static, so every instance of every subclass shares
     * this one map.
     */
    private static KeywordMap<CSSValue> namedColorsPrimary = new KeywordMap<CSSValue> (CSSValue.class);
    /**
     * Created and filled in the static initializer after the primary map, with exactly the same
     * keys, so any name that passes the primary lookup also finds an entry here unless
     * getNamedColors is overridden to return a different map.
     */
    private static KeywordMap<CSSValue> namedColorsSecondary;
    
    /**
     * Runs once when the class is loaded, so both maps are complete before any parseValue or
     * getNamedColors call can read them.
     */
    static
    {
        // Keys are all lower case because parseValue lowercases the token text before the lookup;
        // a key with capitals would never match.
        namedColorsPrimary.put("aliceblue", CssColors.ALICEBLUE_KEYWORD);
        namedColorsPrimary.put("antiquewhite", CssColors.ANTIQUEWHITE_KEYWORD);
        namedColorsPrimary.put("aqua", CssColors.AQUA_KEYWORD);
        namedColorsPrimary.put("aquamarine", CssColors.AQUAMARINE_KEYWORD);
        namedColorsPrimary.put("azure", CssColors.AZURE_KEYWORD);
        namedColorsPrimary.put("beige", CssColors.BEIGE_KEYWORD);
        namedColorsPrimary.put("bisque", CssColors.BISQUE_KEYWORD);
        namedColorsPrimary.put("black", CssColors.BLACK_KEYWORD);
        namedColorsPrimary.put("blanchedalmond", CssColors.BLANCHEDALMOND_KEYWORD);
        namedColorsPrimary.put("blue", CssColors.BLUE_KEYWORD);
        namedColorsPrimary.put("blueviolet", CssColors.BLUEVIOLET_KEYWORD);
        namedColorsPrimary.put("brown", CssColors.BROWN_KEYWORD);
        namedColorsPrimary.put("burlywood", CssColors.BURLYWOOD_KEYWORD);
        namedColorsPrimary.put("cadetblue", CssColors.CADETBLUE_KEYWORD);
        namedColorsPrimary.put("chartreuse", CssColors.CHARTREUSE_KEYWORD);
        namedColorsPrimary.put("chocolate", CssColors.CHOCOLATE_KEYWORD);
        namedColorsPrimary.put("coral", CssColors.CORAL_KEYWORD);
        namedColorsPrimary.put("cornflowerblue", CssColors.CORNFLOWERBLUE_KEYWORD);
        namedColorsPrimary.put("cornsilk", CssColors.CORNSILK_KEYWORD);
        namedColorsPrimary.put("crimson", CssColors.CRIMSON_KEYWORD);
        namedColorsPrimary.put("cyan", CssColors.CYAN_KEYWORD);
        namedColorsPrimary.put("darkblue", CssColors.DARKBLUE_KEYWORD);
        namedColorsPrimary.put("darkcyan", CssColors.DARKCYAN_KEYWORD);
        namedColorsPrimary.put("darkgoldenrod", CssColors.DARKGOLDENROD_KEYWORD);
        namedColorsPrimary.put("darkgray", CssColors.DARKGRAY_KEYWORD);
        namedColorsPrimary.put("darkgreen", CssColors.DARKGREEN_KEYWORD);
        namedColorsPrimary.put("darkgrey", CssColors.DARKGREY_KEYWORD);
        namedColorsPrimary.put("darkkhaki", CssColors.DARKKHAKI_KEYWORD);
        namedColorsPrimary.put("darkmagenta", CssColors.DARKMAGENTA_KEYWORD);
        namedColorsPrimary.put("darkolivegreen", CssColors.DARKOLIVEGREEN_KEYWORD);
        namedColorsPrimary.put("darkorange", CssColors.DARKORANGE_KEYWORD);
        namedColorsPrimary.put("darkorchid", CssColors.DARKORCHID_KEYWORD);
        namedColorsPrimary.put("darkred", CssColors.DARKRED_KEYWORD);
        namedColorsPrimary.put("darksalmon", CssColors.DARKSALMON_KEYWORD);
        namedColorsPrimary.put("darkseagreen", CssColors.DARKSEAGREEN_KEYWORD);
        namedColorsPrimary.put("darkslateblue", CssColors.DARKSLATEBLUE_KEYWORD);
        namedColorsPrimary.put("darkslategray", CssColors.DARKSLATEGRAY_KEYWORD);
        namedColorsPrimary.put("darkslategrey", CssColors.DARKSLATEGREY_KEYWORD);
        namedColorsPrimary.put("darkturquoise", CssColors.DARKTURQUOISE_KEYWORD);
        namedColorsPrimary.put("darkviolet", CssColors.DARKVIOLET_KEYWORD);
        namedColorsPrimary.put("deeppink", CssColors.DEEPPINK_KEYWORD);
        namedColorsPrimary.put("deepskyblue", CssColors.DEEPSKYBLUE_KEYWORD);
        namedColorsPrimary.put("dimgray", CssColors.DIMGRAY_KEYWORD);
        namedColorsPrimary.put("dimgrey", CssColors.DIMGREY_KEYWORD);
        namedColorsPrimary.put("dodgerblue", CssColors.DODGERBLUE_KEYWORD);
        namedColorsPrimary.put("firebrick", CssColors.FIREBRICK_KEYWORD);
        namedColorsPrimary.put("floralwhite", CssColors.FLORALWHITE_KEYWORD);
        namedColorsPrimary.put("forestgreen", CssColors.FORESTGREEN_KEYWORD);
        namedColorsPrimary.put("fuchsia", CssColors.FUCHSIA_KEYWORD);
        namedColorsPrimary.put("gainsboro", CssColors.GAINSBORO_KEYWORD);
        namedColorsPrimary.put("ghostwhite", CssColors.GHOSTWHITE_KEYWORD);
        namedColorsPrimary.put("gold", CssColors.GOLD_KEYWORD);
        namedColorsPrimary.put("goldenrod", CssColors.GOLDENROD_KEYWORD);
        namedColorsPrimary.put("gray", CssColors.GRAY_KEYWORD);
        namedColorsPrimary.put("green", CssColors.GREEN_KEYWORD);
        namedColorsPrimary.put("greenyellow", CssColors.GREENYELLOW_KEYWORD);
        namedColorsPrimary.put("grey", CssColors.GREY_KEYWORD);
        namedColorsPrimary.put("honeydew", CssColors.HONEYDEW_KEYWORD);
        namedColorsPrimary.put("hotpink", CssColors.HOTPINK_KEYWORD);
        namedColorsPrimary.put("indianred", CssColors.INDIANRED_KEYWORD);
        namedColorsPrimary.put("indigo", CssColors.INDIGO_KEYWORD);
        namedColorsPrimary.put("ivory", CssColors.IVORY_KEYWORD);
        namedColorsPrimary.put("khaki", CssColors.KHAKI_KEYWORD);
        namedColorsPrimary.put("lavender", CssColors.LAVENDER_KEYWORD);
        namedColorsPrimary.put("lavenderblush", CssColors.LAVENDERBLUSH_KEYWORD);
        namedColorsPrimary.put("lawngreen", CssColors.LAWNGREEN_KEYWORD);
        namedColorsPrimary.put("lemonchiffon", CssColors.LEMONCHIFFON_KEYWORD);
        namedColorsPrimary.put("lightblue", CssColors.LIGHTBLUE_KEYWORD);
        namedColorsPrimary.put("lightcoral", CssColors.LIGHTCORAL_KEYWORD);
        namedColorsPrimary.put("lightcyan", CssColors.LIGHTCYAN_KEYWORD);
        namedColorsPrimary.put("lightgoldenrodyellow", CssColors.LIGHTGOLDENRODYELLOW_KEYWORD);
        namedColorsPrimary.put("lightgray", CssColors.LIGHTGRAY_KEYWORD);
        namedColorsPrimary.put("lightgreen", CssColors.LIGHTGREEN_KEYWORD);
        namedColorsPrimary.put("lightgrey", CssColors.LIGHTGREY_KEYWORD);
        namedColorsPrimary.put("lightpink", CssColors.LIGHTPINK_KEYWORD);
        namedColorsPrimary.put("lightsalmon", CssColors.LIGHTSALMON_KEYWORD);
        namedColorsPrimary.put("lightseagreen", CssColors.LIGHTSEAGREEN_KEYWORD);
        namedColorsPrimary.put("lightskyblue", CssColors.LIGHTSKYBLUE_KEYWORD);
        namedColorsPrimary.put("lightslategray", CssColors.LIGHTSLATEGRAY_KEYWORD);
        namedColorsPrimary.put("lightslategrey", CssColors.LIGHTSLATEGREY_KEYWORD);
        namedColorsPrimary.put("lightsteelblue", CssColors.LIGHTSTEELBLUE_KEYWORD);
        namedColorsPrimary.put("lightyellow", CssColors.LIGHTYELLOW_KEYWORD);
        namedColorsPrimary.put("lime", CssColors.LIME_KEYWORD);
        namedColorsPrimary.put("limegreen", CssColors.LIMEGREEN_KEYWORD);
        namedColorsPrimary.put("linen", CssColors.LINEN_KEYWORD);
        namedColorsPrimary.put("magenta", CssColors.MAGENTA_KEYWORD);
        namedColorsPrimary.put("maroon", CssColors.MAROON_KEYWORD);
        namedColorsPrimary.put("mediumaquamarine", CssColors.MEDIUMAQUAMARINE_KEYWORD);
        namedColorsPrimary.put("mediumblue", CssColors.MEDIUMBLUE_KEYWORD);
        namedColorsPrimary.put("mediumorchid", CssColors.MEDIUMORCHID_KEYWORD);
        namedColorsPrimary.put("mediumpurple", CssColors.MEDIUMPURPLE_KEYWORD);
        namedColorsPrimary.put("mediumseagreen", CssColors.MEDIUMSEAGREEN_KEYWORD);
        namedColorsPrimary.put("mediumslateblue", CssColors.MEDIUMSLATEBLUE_KEYWORD);
        namedColorsPrimary.put("mediumspringgreen", CssColors.MEDIUMSPRINGGREEN_KEYWORD);
        namedColorsPrimary.put("mediumturquoise", CssColors.MEDIUMTURQUOISE_KEYWORD);
        namedColorsPrimary.put("mediumvioletred", CssColors.MEDIUMVIOLETRED_KEYWORD);
        namedColorsPrimary.put("midnightblue", CssColors.MIDNIGHTBLUE_KEYWORD);
        namedColorsPrimary.put("mintcream", CssColors.MINTCREAM_KEYWORD);
        namedColorsPrimary.put("mistyrose", CssColors.MISTYROSE_KEYWORD);
        namedColorsPrimary.put("moccasin", CssColors.MOCCASIN_KEYWORD);
        namedColorsPrimary.put("navajowhite", CssColors.NAVAJOWHITE_KEYWORD);
        namedColorsPrimary.put("navy", CssColors.NAVY_KEYWORD);
        namedColorsPrimary.put("oldlace", CssColors.OLDLACE_KEYWORD);
        namedColorsPrimary.put("olive", CssColors.OLIVE_KEYWORD);
        namedColorsPrimary.put("olivedrab", CssColors.OLIVEDRAB_KEYWORD);
        namedColorsPrimary.put("orange", CssColors.ORANGE_KEYWORD);
        namedColorsPrimary.put("orangered", CssColors.ORANGERED_KEYWORD);
        namedColorsPrimary.put("orchid", CssColors.ORCHID_KEYWORD);
        namedColorsPrimary.put("palegoldenrod", CssColors.PALEGOLDENROD_KEYWORD);
        namedColorsPrimary.put("palegreen", CssColors.PALEGREEN_KEYWORD);
        namedColorsPrimary.put("paleturquoise", CssColors.PALETURQUOISE_KEYWORD);
        namedColorsPrimary.put("palevioletred", CssColors.PALEVIOLETRED_KEYWORD);
        namedColorsPrimary.put("papayawhip", CssColors.PAPAYAWHIP_KEYWORD);
        namedColorsPrimary.put("peachpuff", CssColors.PEACHPUFF_KEYWORD);
        namedColorsPrimary.put("peru", CssColors.PERU_KEYWORD);
        namedColorsPrimary.put("pink", CssColors.PINK_KEYWORD);
        namedColorsPrimary.put("plum", CssColors.PLUM_KEYWORD);
        namedColorsPrimary.put("powderblue", CssColors.POWDERBLUE_KEYWORD);
        namedColorsPrimary.put("purple", CssColors.PURPLE_KEYWORD);
        namedColorsPrimary.put("red", CssColors.RED_KEYWORD);
        namedColorsPrimary.put("rosybrown", CssColors.ROSYBROWN_KEYWORD);
        namedColorsPrimary.put("royalblue", CssColors.ROYALBLUE_KEYWORD);
        namedColorsPrimary.put("saddlebrown", CssColors.SADDLEBROWN_KEYWORD);
        namedColorsPrimary.put("salmon", CssColors.SALMON_KEYWORD);
        namedColorsPrimary.put("sandybrown", CssColors.SANDYBROWN_KEYWORD);
        namedColorsPrimary.put("seagreen", CssColors.SEAGREEN_KEYWORD);
        namedColorsPrimary.put("seashell", CssColors.SEASHELL_KEYWORD);
        namedColorsPrimary.put("sienna", CssColors.SIENNA_KEYWORD);
        namedColorsPrimary.put("silver", CssColors.SILVER_KEYWORD);
        namedColorsPrimary.put("skyblue", CssColors.SKYBLUE_KEYWORD);
        namedColorsPrimary.put("slateblue", CssColors.SLATEBLUE_KEYWORD);
        namedColorsPrimary.put("slategray", CssColors.SLATEGRAY_KEYWORD);
        namedColorsPrimary.put("slategrey", CssColors.SLATEGREY_KEYWORD);
        namedColorsPrimary.put("snow", CssColors.SNOW_KEYWORD);
        namedColorsPrimary.put("springgreen", CssColors.SPRINGGREEN_KEYWORD);
        namedColorsPrimary.put("steelblue", CssColors.STEELBLUE_KEYWORD);
        namedColorsPrimary.put("tan", CssColors.TAN_KEYWORD);
        namedColorsPrimary.put("teal", CssColors.TEAL_KEYWORD);
        namedColorsPrimary.put("thistle", CssColors.THISTLE_KEYWORD);
        namedColorsPrimary.put("tomato", CssColors.TOMATO_KEYWORD);
        namedColorsPrimary.put("turquoise", CssColors.TURQUOISE_KEYWORD);
        namedColorsPrimary.put("violet", CssColors.VIOLET_KEYWORD);
        namedColorsPrimary.put("wheat", CssColors.WHEAT_KEYWORD);
        namedColorsPrimary.put("white", CssColors.WHITE_KEYWORD);
        namedColorsPrimary.put("whitesmoke", CssColors.WHITESMOKE_KEYWORD);
        namedColorsPrimary.put("yellow", CssColors.YELLOW_KEYWORD);
        namedColorsPrimary.put("yellowgreen", CssColors.YELLOWGREEN_KEYWORD);
        // Entries from here on cover transparent and the system color names; they follow the same
        // lowercase rule and must also be added to the second map below.
        namedColorsPrimary.put("transparent", CssColors.TRANSPARENT_KEYWORD);
        namedColorsPrimary.put("activeborder", CssColors.ACTIVEBORDER_KEYWORD);
        namedColorsPrimary.put("activecaption", CssColors.ACTIVECAPTION_KEYWORD);
        namedColorsPrimary.put("appworkspace", CssColors.APPWORKSPACE_KEYWORD);
        namedColorsPrimary.put("background", CssColors.BACKGROUND_KEYWORD);
        namedColorsPrimary.put("buttonface", CssColors.BUTTONFACE_KEYWORD);
        namedColorsPrimary.put("buttonhighlight", CssColors.BUTTONHIGHLIGHT_KEYWORD);
        namedColorsPrimary.put("buttonshadow", CssColors.BUTTONSHADOW_KEYWORD);
        namedColorsPrimary.put("buttontext", CssColors.BUTTONTEXT_KEYWORD);
        namedColorsPrimary.put("captiontext", CssColors.CAPTIONTEXT_KEYWORD);
        namedColorsPrimary.put("graytext", CssColors.GRAYTEXT_KEYWORD);
        namedColorsPrimary.put("highlight", CssColors.HIGHLIGHT_KEYWORD);
        namedColorsPrimary.put("highlighttext", CssColors.HIGHLIGHTTEXT_KEYWORD);
        namedColorsPrimary.put("inactiveborder", CssColors.INACTIVEBORDER_KEYWORD);
        namedColorsPrimary.put("inactivecaption", CssColors.INACTIVECAPTION_KEYWORD);
        namedColorsPrimary.put("inactivecaptiontext", CssColors.INACTIVECAPTIONTEXT_KEYWORD);
        namedColorsPrimary.put("infobackground", CssColors.INFOBACKGROUND_KEYWORD);
        namedColorsPrimary.put("infotext", CssColors.INFOTEXT_KEYWORD);
        namedColorsPrimary.put("menu", CssColors.MENU_KEYWORD);
        namedColorsPrimary.put("menutext", CssColors.MENUTEXT_KEYWORD);
        namedColorsPrimary.put("scrollbar", CssColors.SCROLLBAR_KEYWORD);
        namedColorsPrimary.put("threeddarkshadow", CssColors.THREEDDARKSHADOW_KEYWORD);
        namedColorsPrimary.put("threedface", CssColors.THREEDFACE_KEYWORD);
        namedColorsPrimary.put("threedhighlight", CssColors.THREEDHIGHLIGHT_KEYWORD);
        namedColorsPrimary.put("threedlightshadow", CssColors.THREEDLIGHTSHADOW_KEYWORD);
        namedColorsPrimary.put("threedshadow", CssColors.THREEDSHADOW_KEYWORD);
        namedColorsPrimary.put("window", CssColors.WINDOW_KEYWORD);
        namedColorsPrimary.put("windowframe", CssColors.WINDOWFRAME_KEYWORD);
        namedColorsPrimary.put("windowtext", CssColors.WINDOWTEXT_KEYWORD);
        
        // values returned when a named color is parsed
        namedColorsSecondary = new KeywordMap<CSSValue>(CSSValue.class);                 
        // Each entry must mirror a key in the primary map: a name added only to the primary map
        // passes the membership test in parseValue, but the value it returns comes from this map.
        namedColorsSecondary.put("aliceblue", CssColors.ALICEBLUE_COLOR);
        namedColorsSecondary.put("antiquewhite", CssColors.ANTIQUEWHITE_COLOR);
        namedColorsSecondary.put("aqua", CssColors.AQUA_COLOR);
        namedColorsSecondary.put("aquamarine", CssColors.AQUAMARINE_COLOR);
        namedColorsSecondary.put("azure", CssColors.AZURE_COLOR);
        namedColorsSecondary.put("beige", CssColors.BEIGE_COLOR);
        namedColorsSecondary.put("bisque", CssColors.BISQUE_COLOR);
        namedColorsSecondary.put("black", CssColors.BLACK_COLOR);
        namedColorsSecondary.put("blanchedalmond", CssColors.BLANCHEDALMOND_COLOR);
        namedColorsSecondary.put("blue", CssColors.BLUE_COLOR);
        namedColorsSecondary.put("blueviolet", CssColors.BLUEVIOLET_COLOR);
        namedColorsSecondary.put("brown", CssColors.BROWN_COLOR);
        namedColorsSecondary.put("burlywood", CssColors.BURLYWOOD_COLOR);
        namedColorsSecondary.put("cadetblue", CssColors.CADETBLUE_COLOR);
        namedColorsSecondary.put("chartreuse", CssColors.CHARTREUSE_COLOR);
        namedColorsSecondary.put("chocolate", CssColors.CHOCOLATE_COLOR);
        namedColorsSecondary.put("coral", CssColors.CORAL_COLOR);
        namedColorsSecondary.put("cornflowerblue", CssColors.CORNFLOWERBLUE_COLOR);
        namedColorsSecondary.put("cornsilk", CssColors.CORNSILK_COLOR);
        namedColorsSecondary.put("crimson", CssColors.CRIMSON_COLOR);
        namedColorsSecondary.put("cyan", CssColors.CYAN_COLOR);
        namedColorsSecondary.put("darkblue", CssColors.DARKBLUE_COLOR);
        namedColorsSecondary.put("darkcyan", CssColors.DARKCYAN_COLOR);
        namedColorsSecondary.put("darkgoldenrod", CssColors.DARKGOLDENROD_COLOR);
        namedColorsSecondary.put("darkgray", CssColors.DARKGRAY_COLOR);
        namedColorsSecondary.put("darkgreen", CssColors.DARKGREEN_COLOR);
        namedColorsSecondary.put("darkgrey", CssColors.DARKGREY_COLOR);
        namedColorsSecondary.put("darkkhaki", CssColors.DARKKHAKI_COLOR);
        namedColorsSecondary.put("darkmagenta", CssColors.DARKMAGENTA_COLOR);
        namedColorsSecondary.put("darkolivegreen", CssColors.DARKOLIVEGREEN_COLOR);
        namedColorsSecondary.put("darkorange", CssColors.DARKORANGE_COLOR);
        namedColorsSecondary.put("darkorchid", CssColors.DARKORCHID_COLOR);
        namedColorsSecondary.put("darkred", CssColors.DARKRED_COLOR);
        namedColorsSecondary.put("darksalmon", CssColors.DARKSALMON_COLOR);
        namedColorsSecondary.put("darkseagreen", CssColors.DARKSEAGREEN_COLOR);
        namedColorsSecondary.put("darkslateblue", CssColors.DARKSLATEBLUE_COLOR);
        namedColorsSecondary.put("darkslategray", CssColors.DARKSLATEGRAY_COLOR);
        namedColorsSecondary.put("darkslategrey", CssColors.DARKSLATEGREY_COLOR);
        namedColorsSecondary.put("darkturquoise", CssColors.DARKTURQUOISE_COLOR);
        namedColorsSecondary.put("darkviolet", CssColors.DARKVIOLET_COLOR);
        namedColorsSecondary.put("deeppink", CssColors.DEEPPINK_COLOR);
        namedColorsSecondary.put("deepskyblue", CssColors.DEEPSKYBLUE_COLOR);
        namedColorsSecondary.put("dimgray", CssColors.DIMGRAY_COLOR);
        namedColorsSecondary.put("dimgrey", CssColors.DIMGREY_COLOR);
        namedColorsSecondary.put("dodgerblue", CssColors.DODGERBLUE_COLOR);
        namedColorsSecondary.put("firebrick", CssColors.FIREBRICK_COLOR);
        namedColorsSecondary.put("floralwhite", CssColors.FLORALWHITE_COLOR);
        namedColorsSecondary.put("forestgreen", CssColors.FORESTGREEN_COLOR);
        namedColorsSecondary.put("fuchsia", CssColors.FUCHSIA_COLOR);
        namedColorsSecondary.put("gainsboro", CssColors.GAINSBORO_COLOR);
        namedColorsSecondary.put("ghostwhite", CssColors.GHOSTWHITE_COLOR);
        namedColorsSecondary.put("gold", CssColors.GOLD_COLOR);
        namedColorsSecondary.put("goldenrod", CssColors.GOLDENROD_COLOR);
        namedColorsSecondary.put("gray", CssColors.GRAY_COLOR);
        namedColorsSecondary.put("green", CssColors.GREEN_COLOR);
        namedColorsSecondary.put("greenyellow", CssColors.GREENYELLOW_COLOR);
        namedColorsSecondary.put("grey", CssColors.GREY_COLOR);
        namedColorsSecondary.put("honeydew", CssColors.HONEYDEW_COLOR);
        namedColorsSecondary.put("hotpink", CssColors.HOTPINK_COLOR);
        namedColorsSecondary.put("indianred", CssColors.INDIANRED_COLOR);
        namedColorsSecondary.put("indigo", CssColors.INDIGO_COLOR);
        namedColorsSecondary.put("ivory", CssColors.IVORY_COLOR);
        namedColorsSecondary.put("khaki", CssColors.KHAKI_COLOR);
        namedColorsSecondary.put("lavender", CssColors.LAVENDER_COLOR);
        namedColorsSecondary.put("lavenderblush", CssColors.LAVENDERBLUSH_COLOR);
        namedColorsSecondary.put("lawngreen", CssColors.LAWNGREEN_COLOR);
        namedColorsSecondary.put("lemonchiffon", CssColors.LEMONCHIFFON_COLOR);
        namedColorsSecondary.put("lightblue", CssColors.LIGHTBLUE_COLOR);
        namedColorsSecondary.put("lightcoral", CssColors.LIGHTCORAL_COLOR);
        namedColorsSecondary.put("lightcyan", CssColors.LIGHTCYAN_COLOR);
        namedColorsSecondary.put("lightgoldenrodyellow", CssColors.LIGHTGOLDENRODYELLOW_COLOR);
        namedColorsSecondary.put("lightgray", CssColors.LIGHTGRAY_COLOR);
        namedColorsSecondary.put("lightgreen", CssColors.LIGHTGREEN_COLOR);
        namedColorsSecondary.put("lightgrey", CssColors.LIGHTGREY_COLOR);
        namedColorsSecondary.put("lightpink", CssColors.LIGHTPINK_COLOR);
        namedColorsSecondary.put("lightsalmon", CssColors.LIGHTSALMON_COLOR);
        namedColorsSecondary.put("lightseagreen", CssColors.LIGHTSEAGREEN_COLOR);
        namedColorsSecondary.put("lightskyblue", CssColors.LIGHTSKYBLUE_COLOR);
        namedColorsSecondary.put("lightslategray", CssColors.LIGHTSLATEGRAY_COLOR);
        namedColorsSecondary.put("lightslategrey", CssColors.LIGHTSLATEGREY_COLOR);
        namedColorsSecondary.put("lightsteelblue", CssColors.LIGHTSTEELBLUE_COLOR);
        namedColorsSecondary.put("lightyellow", CssColors.LIGHTYELLOW_COLOR);
        namedColorsSecondary.put("lime", CssColors.LIME_COLOR);
        namedColorsSecondary.put("limegreen", CssColors.LIMEGREEN_COLOR);
        namedColorsSecondary.put("linen", CssColors.LINEN_COLOR);
        namedColorsSecondary.put("magenta", CssColors.MAGENTA_COLOR);
        namedColorsSecondary.put("maroon", CssColors.MAROON_COLOR);
        namedColorsSecondary.put("mediumaquamarine", CssColors.MEDIUMAQUAMARINE_COLOR);
        namedColorsSecondary.put("mediumblue", CssColors.MEDIUMBLUE_COLOR);
        namedColorsSecondary.put("mediumorchid", CssColors.MEDIUMORCHID_COLOR);
        namedColorsSecondary.put("mediumpurple", CssColors.MEDIUMPURPLE_COLOR);
        namedColorsSecondary.put("mediumseagreen", CssColors.MEDIUMSEAGREEN_COLOR);
        namedColorsSecondary.put("mediumslateblue", CssColors.MEDIUMSLATEBLUE_COLOR);
        namedColorsSecondary.put("mediumspringgreen", CssColors.MEDIUMSPRINGGREEN_COLOR);
        namedColorsSecondary.put("mediumturquoise", CssColors.MEDIUMTURQUOISE_COLOR);
        namedColorsSecondary.put("mediumvioletred", CssColors.MEDIUMVIOLETRED_COLOR);
        namedColorsSecondary.put("midnightblue", CssColors.MIDNIGHTBLUE_COLOR);
        namedColorsSecondary.put("mintcream", CssColors.MINTCREAM_COLOR);
        namedColorsSecondary.put("mistyrose", CssColors.MISTYROSE_COLOR);
        namedColorsSecondary.put("moccasin", CssColors.MOCCASIN_COLOR);
        namedColorsSecondary.put("navajowhite", CssColors.NAVAJOWHITE_COLOR);
        namedColorsSecondary.put("navy", CssColors.NAVY_COLOR);
        namedColorsSecondary.put("oldlace", CssColors.OLDLACE_COLOR);
        namedColorsSecondary.put("olive", CssColors.OLIVE_COLOR);
        namedColorsSecondary.put("olivedrab", CssColors.OLIVEDRAB_COLOR);
        namedColorsSecondary.put("orange", CssColors.ORANGE_COLOR);
        namedColorsSecondary.put("orangered", CssColors.ORANGERED_COLOR);
        namedColorsSecondary.put("orchid", CssColors.ORCHID_COLOR);
        namedColorsSecondary.put("palegoldenrod", CssColors.PALEGOLDENROD_COLOR);
        namedColorsSecondary.put("palegreen", CssColors.PALEGREEN_COLOR);
        namedColorsSecondary.put("paleturquoise", CssColors.PALETURQUOISE_COLOR);
        namedColorsSecondary.put("palevioletred", CssColors.PALEVIOLETRED_COLOR);
        namedColorsSecondary.put("papayawhip", CssColors.PAPAYAWHIP_COLOR);
        namedColorsSecondary.put("peachpuff", CssColors.PEACHPUFF_COLOR);
        namedColorsSecondary.put("peru", CssColors.PERU_COLOR);
        namedColorsSecondary.put("pink", CssColors.PINK_COLOR);
        namedColorsSecondary.put("plum", CssColors.PLUM_COLOR);
        namedColorsSecondary.put("powderblue", CssColors.POWDERBLUE_COLOR);
        namedColorsSecondary.put("purple", CssColors.PURPLE_COLOR);
        namedColorsSecondary.put("red", CssColors.RED_COLOR);
        namedColorsSecondary.put("rosybrown", CssColors.ROSYBROWN_COLOR);
        namedColorsSecondary.put("royalblue", CssColors.ROYALBLUE_COLOR);
        namedColorsSecondary.put("saddlebrown", CssColors.SADDLEBROWN_COLOR);
        namedColorsSecondary.put("salmon", CssColors.SALMON_COLOR);
        namedColorsSecondary.put("sandybrown", CssColors.SANDYBROWN_COLOR);
        namedColorsSecondary.put("seagreen", CssColors.SEAGREEN_COLOR);
        namedColorsSecondary.put("seashell", CssColors.SEASHELL_COLOR);
        namedColorsSecondary.put("sienna", CssColors.SIENNA_COLOR);
        namedColorsSecondary.put("silver", CssColors.SILVER_COLOR);
        namedColorsSecondary.put("skyblue", CssColors.SKYBLUE_COLOR);
        namedColorsSecondary.put("slateblue", CssColors.SLATEBLUE_COLOR);
        namedColorsSecondary.put("slategray", CssColors.SLATEGRAY_COLOR);
        namedColorsSecondary.put("slategrey", CssColors.SLATEGREY_COLOR);
        namedColorsSecondary.put("snow", CssColors.SNOW_COLOR);
        namedColorsSecondary.put("springgreen", CssColors.SPRINGGREEN_COLOR);
        namedColorsSecondary.put("steelblue", CssColors.STEELBLUE_COLOR);
        namedColorsSecondary.put("tan", CssColors.TAN_COLOR);
        namedColorsSecondary.put("teal", CssColors.TEAL_COLOR);
        namedColorsSecondary.put("thistle", CssColors.THISTLE_COLOR);
        namedColorsSecondary.put("tomato", CssColors.TOMATO_COLOR);
        namedColorsSecondary.put("turquoise", CssColors.TURQUOISE_COLOR);
        namedColorsSecondary.put("violet", CssColors.VIOLET_COLOR);
        namedColorsSecondary.put("wheat", CssColors.WHEAT_COLOR);
        namedColorsSecondary.put("white", CssColors.WHITE_COLOR);
        namedColorsSecondary.put("whitesmoke", CssColors.WHITESMOKE_COLOR);
        namedColorsSecondary.put("yellow", CssColors.YELLOW_COLOR);
        namedColorsSecondary.put("yellowgreen", CssColors.YELLOWGREEN_COLOR);
        namedColorsSecondary.put("transparent", CssColors.TRANSPARENT_COLOR);
        namedColorsSecondary.put("activeborder", CssColors.ACTIVEBORDER_COLOR);
        namedColorsSecondary.put("activecaption", CssColors.ACTIVECAPTION_COLOR);
        namedColorsSecondary.put("appworkspace", CssColors.APPWORKSPACE_COLOR);
        namedColorsSecondary.put("background", CssColors.BACKGROUND_COLOR);
        namedColorsSecondary.put("buttonface", CssColors.BUTTONFACE_COLOR);
        namedColorsSecondary.put("buttonhighlight", CssColors.BUTTONHIGHLIGHT_COLOR);
        namedColorsSecondary.put("buttonshadow", CssColors.BUTTONSHADOW_COLOR);
        namedColorsSecondary.put("buttontext", CssColors.BUTTONTEXT_COLOR);
        namedColorsSecondary.put("captiontext", CssColors.CAPTIONTEXT_COLOR);
        namedColorsSecondary.put("graytext", CssColors.GRAYTEXT_COLOR);
        namedColorsSecondary.put("highlight", CssColors.HIGHLIGHT_COLOR);
        namedColorsSecondary.put("highlighttext", CssColors.HIGHLIGHTTEXT_COLOR);
        namedColorsSecondary.put("inactiveborder", CssColors.INACTIVEBORDER_COLOR);
        namedColorsSecondary.put("inactivecaption", CssColors.INACTIVECAPTION_COLOR);
        namedColorsSecondary.put("inactivecaptiontext", CssColors.INACTIVECAPTIONTEXT_COLOR);
        namedColorsSecondary.put("infobackground", CssColors.INFOBACKGROUND_COLOR);
        namedColorsSecondary.put("infotext", CssColors.INFOTEXT_COLOR);
        namedColorsSecondary.put("menu", CssColors.MENU_COLOR);
        namedColorsSecondary.put("menutext", CssColors.MENUTEXT_COLOR);
        namedColorsSecondary.put("scrollbar", CssColors.SCROLLBAR_COLOR);
        namedColorsSecondary.put("threeddarkshadow", CssColors.THREEDDARKSHADOW_COLOR);
        namedColorsSecondary.put("threedface", CssColors.THREEDFACE_COLOR);
        namedColorsSecondary.put("threedhighlight", CssColors.THREEDHIGHLIGHT_COLOR);
        namedColorsSecondary.put("threedlightshadow", CssColors.THREEDLIGHTSHADOW_COLOR);
        namedColorsSecondary.put("threedshadow", CssColors.THREEDSHADOW_COLOR);
        namedColorsSecondary.put("window", CssColors.WINDOW_COLOR);
        namedColorsSecondary.put("windowframe", CssColors.WINDOWFRAME_COLOR);
        namedColorsSecondary.put("windowtext", CssColors.WINDOWTEXT_COLOR);
    }
    
    /**
     * Reads three components in order from the child chain and returns an opaque color; the first
     * token is read without a null check, so callers must pass a non-null child.
     */
    private static CSSValue parseRgb(CssToken token)
    {
        // token type 23 marks a percentage value
        int r = toColorComponent(token.getNumber(), token.getType() == 23);
        // Steps from the red component to the following token; running out of tokens here means
        // the green component is missing, and that is reported with createException.
        token = token.getNext();
        if (token == null)
        {
            throw createException((short) 0);
        }
        
        // A token of type 0 between two components is stepped over, so components may follow each
        // other directly or be separated by one such token; any other token is read as the next
        // number.
        if (token.getType() == 0)
        {
            token = token.getNext();
        }
        
        // Green is converted with the same rule as red, including the percentage check, so a
        // function can mix absolute and percentage components.
        int g = toColorComponent(token.getNumber(), token.getType() == 23);
        token = token.getNext();
        if (token == null)
        {
            throw createException((short) 0);
        }
        
        if (token.getType() == 0)
        {
            token = token.getNext();
        }
        
        // Blue is the last component read; tokens after it are not examined, and fromRgb receives
        // integers already clamped to 0 to 255.
        int b = toColorComponent(token.getNumber(), token.getType() == 23);
        return RgbColorValue.fromRgb(r, g, b);
    }
    
    /**
     * Reads red, green, blue and alpha; unlike parseRgb, it always expects exactly one token
     * between components, enforced by skipToNextComponent.
     */
    private static CSSValue parseRgba(CssToken token)
    {
        // An empty argument list is reported as a function error naming rgba, before any component
        // is read.
        if (token == null)
        {
            throw createFunctionException("rgba");
        }
        
        // For example, a token of 50 with the percentage type gives 50 * 255 / 100 = 127.5, which
        // is then passed to TypeHelper.round.
        int r = toColorComponent(token.getNumber(), token.getType() == 23);
        // Always advances two tokens, past the separator and onto the next number, and fails with
        // an rgba error if either one is missing.
        token = skipToNextComponent(token);
        int g = toColorComponent(token.getNumber(), token.getType() == 23);
        token = skipToNextComponent(token);
        int b = toColorComponent(token.getNumber(), token.getType() == 23);
        token = skipToNextComponent(token);
        // Alpha is kept as a fraction rather than a byte: 0.5 stays 0.5, 1.5 becomes 1.0, and 40
        // with the percentage type becomes 0.4.
        float a = normalizeComponent(token.getNumber(), token.getType() == 23);
        // fromArgb takes alpha first, then red, green and blue, which is the reverse of the order
        // in which the components were read.
        return RgbColorValue.fromArgb(a, r, g, b);
    }
    
    /**
     * Used by both parseRgba paths (the rgba function and token type 50), so the error always
     * names rgba even though the caller is not told which path it came from.
     */
    private static CssToken skipToNextComponent(CssToken token)
    {
        token = token.getNext();
        if (token == null)
        {
            throw createFunctionException ("rgba");
        }
        
        // The second step lands on the component itself, so a missing separator shifts every later
        // component by one token.
        token = token.getNext();
        if (token == null)
        {
            throw createFunctionException ("rgba");
        }
        
        return token;
    }
    
    /**
     * Maps an alpha component into 0 to 1: percentages are clamped to 0 to 100 and divided by 100,
     * and plain numbers are clamped to 0 to 1 directly.
     */
    private static float normalizeComponent(float v, boolean asPercent)
    {
        // Clamping happens before the division, so 150 percent becomes 100 and then 1.0, and -20
        // percent becomes 0.0.
        if (asPercent)
        {
            if (v < 0.0f)
            {
                v = 0.0f;
            }
            
            if (v > 100.0f)
            {
                v = 100.0f;
            }
            // Integer 100 is promoted to float, so the result is fractional, for example 25
            // percent gives 0.25.
            return v / 100;
        }
        
        // Plain numbers are read as fractions already, so -0.3 becomes 0.0 and 2 becomes 1.0
        // without any scaling.
        if (v < 0.0f)
        {
            return 0.0f;
        }
        
        if (v > 1.0f)
        {
            return 1.0f;
        }
        
        return v;
    }
    
    /**
     * Converts one rgb component into an integer from 0 to 255: percentages are scaled by 255 /
     * 100 after clamping, and plain numbers are clamped to 0 to 255.
     */
    private static int toColorComponent(float v, boolean isPct)
    {
        // With the percentage flag set, 120 is clamped to 100 and gives 255; -10 is clamped to 0
        // and gives 0.
        if (isPct)
        {
            if (v < 0.0f)
            {
                v = 0.0f;
            }
            
            if (v > 100.0f)
            {
                v = 100.0f;
            }
            // Multiplication happens before the division by 100, so 50 percent becomes 12750 / 100
            // = 127.5 before rounding.
            return TypeHelper.round((v * 255.0f) / 100, 13);
        }
        
        // Out-of-range plain numbers return their bound directly without rounding, so 300 gives
        // 255 and -5 gives 0.
        if (v < 0.0f)
        {
            return 0;
        }
        
        if (v > 255.0f)
        {
            return 255;
        }
        
        // Values inside 0 to 255 may carry fractions, such as 127.6, and are passed to
        // TypeHelper.round with the same second argument as the percentage path.
        return TypeHelper.round(v, 13);
    }
    
    /**
     * Reads hue, saturation and lightness, each separated by one token that is skipped with
     * getNext().getNext(), and returns a fully opaque color by passing 1.0 as alpha.
     */
    private static CSSValue parseHsl(CssToken token)
    {
        // Hue in degrees is turned into a fraction of a turn, so 120 becomes 0.333 and 360 becomes
        // 1.0; no clamping or percentage check is applied to any of the three components.
        float h = token.getNumber() / 360.0f;
        // The first getNext reaches the separator, the second reaches the saturation number.
        token = token.getNext().getNext();
        // Saturation and lightness are divided by 100, so 50 becomes 0.5 whether or not the token
        // carries the percentage type.
        float s = token.getNumber() / 100.0f;
        token = token.getNext().getNext();
        float l = token.getNumber() / 100.0f;
        // Alpha 1.0 makes the result opaque; parseHsla is the only caller that passes a different
        // value.
        return hslToColor(h, s, l, 1.0f);
    }
    
    /**
     * Same walk as parseHsl, with a fourth number read after one more separator and used as alpha.
     */
    private static CSSValue parseHsla(CssToken token)
    {
        float h = token.getNumber() / 360.0f;
        token = token.getNext().getNext();
        float s = token.getNumber() / 100.0f;
        token = token.getNext().getNext();
        float l = token.getNumber() / 100.0f;
        // Two more steps move past the separator after lightness onto the alpha number.
        token = token.getNext().getNext();
        // Alpha is taken as the raw number, with no clamping and no percentage handling, unlike
        // normalizeComponent in the rgba path.
        float a = token.getNumber();
        return hslToColor(h, s, l, a);
    }
    
    /**
     * Converts hue, saturation and lightness fractions to red, green and blue on a 0 to 255 float
     * scale; for h = 0, s = 1, l = 0.5, q = 1 and p = 0, giving red 255 and green 0.
     */
    private static RgbColorValue hslToColor(float h, float s, float l, float a)
    {
        // q is the upper bound of the channel range; lightness exactly 0.5 takes the second
        // branch, for example l = 0.5 and s = 1 gives 0.5 + 1 - 0.5 = 1.0, while l = 0.25 and s =
        // 0.5 gives 0.25 * 1.5 = 0.375.
        float q = l < 0.5 ? l * (1.0f + s) : l + s - s * l;
        // p is the lower bound, placed so that p and q are symmetric about l; with l = 0.25 and q
        // = 0.375, p = 0.5 - 0.375 = 0.125.
        float p = 2.0f * l - q;
        // Red, green and blue sample the hue curve one third of a turn apart; red is ahead by 1/3,
        // so for h = 0 it reads the curve at 0.333, which returns q.
        float r = 255 * hueToChannel(p, q, h + 1.0f / 3.0f);
        float g = 255 * hueToChannel(p, q, h);
        float b = 255 * hueToChannel(p, q, h - 1.0f / 3.0f);
        return RgbColorValue.fromArgb(a, r, g, b);
    }
    
    /**
     * Returns the channel value for hue position h, linearly interpolating between p and q over
     * the first and fourth sixths, holding q over the second and third sixths, and returning p for
     * the rest.
     */
    private static float hueToChannel(float p, float q, float h)
    {
        // Only one shift is applied in each direction, so h from -1 to 2 lands in 0 to 1; the
        // shifted offsets from hslToColor stay within that span when h starts in 0 to 1.
        if (h < 0.0f)
        {
            h += 1.0f;
        }
            
        if (h > 1.0f)
        {
            h -= 1.0f;
        }
        
        // First sixth rises from p to q: at h = 0 this returns p, and at h = 1/12 it returns the
        // midpoint of p and q.
        if ((6 * h) < 1.0f)
        {
            return p + (q - p) * h * 6.0f;
        }
        
        // From one sixth up to one half the channel stays at its maximum q.
        if ((2.0f * h) < 1.0f)
        {
            return q;
        }
        
        // From one half up to two thirds the channel falls back toward p; at h = 7/12 the factor
        // (2/3 - 7/12) * 6 = 0.5 gives the midpoint again.
        if ((3 * h) < 2.0f)
        {
            return p + (q - p) * ((2.0f / 3.0f) - h) * 6.0f;
        }
        // The remaining third of the hue circle gives the minimum p, so for h = 0 the blue
        // channel, read at 2/3, comes out at p or within float rounding of it.
        return p;
    }

    /**
     * Gets a map with the available colors.
     */
    @Override
    public KeywordMap<CSSValue> getNamedColors()
    {
        // Returns the shared static map itself, so a change made through the result affects every
        // parser of this class; parseValue calls this method rather than reading the field, so an
        // override changes which names it accepts.
        return namedColorsPrimary;
    }

    /**
     * Parses the given CSS value.
     * @param val The CSS value token.
     * @param resolver The style resolver.
     * @return The parsed value.
     */
    @Override
    public CSSValue parseValue(CssToken val, StyleResolver resolver)
    {
        // Any token type not matched below ends at the final throw, so the caller gets either a
        // color value or an exception, never null from this switch.
        switch (val.getType())
        {
            // This token type is handed straight to parseRgb with its child chain, without
            // checking a function name.
            case 27:
                return parseRgb(val.getChild());
            case 35: // color name or currentcolor
                // Lowercasing first makes the lookup case-insensitive, so Red, RED and red all
                // reach the same entry.
                String name = StringHelper.toLower(val.getText());
                // The primary map is only the membership test; its keyword value is discarded on
                // the next branch.
                CSSValue cv = getNamedColors().get(name);
                // A known name returns the value stored under the same key in the second map, so
                // red yields RED_COLOR rather than RED_KEYWORD.
                if (cv != null)
                {
                    cv = namedColorsSecondary.get(name);
                }
                else if ("currentcolor".equals(name))
                {
                    // currentcolor is checked only after the named lookup fails and is returned as
                    // the CURRENTCOLOR marker, which computeValue later replaces with a real
                    // color.
                    return CssColors.CURRENTCOLOR;
                }
                else
                {
                    // Unknown names are reported with the token's original text rather than the
                    // lowercased form.
                    throw createException(val.getText());
                }
                return cv;
            case 41: // rgb(), rgba(), hsl(), hsla()
                // The function name is lowercased and its position in colorFunctionNames picks the
                // reader, so RGBA( and rgba( behave the same.
                switch (colorFunctionNames.indexOf(StringHelper.toLower(val.getName())))
                {
                    case 0: // rgb
                        return parseRgb(val.getChild());
                    case 1: // rgba
                        return parseRgba(val.getChild());
                    case 2: // hsl
                        return parseHsl(val.getChild());
                    case 3: // hsla
                        return parseHsla(val.getChild());
                }
                // Any position outside 0 to 3, such as a function name not in the list, is
                // reported with the token type.
                throw createException(val.getType());
            // This token type reuses the rgba reader, so it needs four components separated by
            // single tokens.
            case 50:
                return parseRgba(val.getChild());
        }
        // Reached for every token type not listed in the outer switch.
        throw createException(val.getType());
    }

    /**
     * Computes the value for the specified attribute.
     * @param element The element.
     * @param resolver The style resolver.
     * @param styleName The attribute name.
     * @param stage The stage.
     * @param computed The computed value.
     * @param propertyIndex The property index.
     * @return The computed value.
     */
    @Override
    public CSSValue computeValue(Element element, StyleResolver resolver, String styleName, ComputationState stage, CSSValue computed, int propertyIndex)
    {
        // Only the currentcolor marker is rewritten here; named colors and rgb or hsl results
        // already hold their final value and go straight to the superclass.
        if (CSSValue.op_Equality(CssColors.CURRENTCOLOR, computed))
        {
            // The property index of color in this resolver is needed both to detect self-reference
            // and to ask for the color value.
            int colorStyleIndex = resolver.getPropertyIndex(PropertyId.COLOR);
            // When the property being computed is color itself, reading the element's own color
            // would ask for the value currently being computed, so the parent's color is used
            // instead.
            if (propertyIndex == colorStyleIndex)
            {
                // Walking up one level means color: currentcolor behaves like an inherited color.
                Element parent = element.getParentElement();
                if (parent == null)
                {
                    // The root element has no parent to take from, so it falls back to this
                    // property's initial value.
                    return getInitialValue();
                }
                
                // The parent's color is computed through the resolver with the color index, so a
                // parent that itself holds currentcolor is resolved by the same rules.
                return resolver.computeValue(parent, styleName, colorStyleIndex);
            }
            // Any other property, such as a border or background color, takes the element's own
            // computed color.
            return resolver.computeValue(element, styleName, colorStyleIndex);
        }
        
        // Non-currentcolor values follow the inherited keyword handling of the superclass
        // unchanged.
        return super.computeValue(element, resolver, styleName, stage, computed, propertyIndex);
    }
}

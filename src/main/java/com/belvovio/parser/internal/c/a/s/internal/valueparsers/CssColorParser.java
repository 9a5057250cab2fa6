/*
 * Turns CSS color tokens into color values, and resolves currentcolor when a value is computed.
 * parse dispatches on the token type. Identifiers are tested against the table from getValueTable
 * but answered from the parallel namedSystemColors table. The rgb, rgba, hsl and hsla functions
 * walk their parameter chain through the private helpers, and a few other keywords map to shared
 * constants. The HSL helpers go through hslToColor and hueToRgb to a Color2 and then build the
 * same RgbColorValue forms as the rgb path. The three lookup tables are static, filled once in the
 * static initializer and shared by all instances.
 */
package com.belvovio.parser.internal.c.a.s.internal.valueparsers;

import com.belvovio.parser.internal.page.KeywordMap;
import com.belvovio.parser.internal.cssvalue.DeclarationBlock;
import com.belvovio.parser.internal.cssvalue.RgbColorValue;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle2.ComponentValue;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssKeywords.CssKeywordConstants;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.html.css.engine.ms.System.StringHelper;

/**
 * getValueTable is overridable and parse calls it virtually. A subclass returning another table
 * therefore changes which identifiers pass the membership test, while the value handed back still
 * comes from namedSystemColors.
 */
public abstract class CssColorParser extends ParserBase {
	/**
	 * Maps each lowercase color name to its *_KEYWORD constant, but parse only uses it to test
	 * whether a name is known. Identifiers are lowercased before lookup, so a token written as Red
	 * is looked up as red.
	 */
	private static final KeywordMap<Value> namedColors = new KeywordMap<Value>();
	/**
	 * Holds the same names as namedColors, each mapped to its *_COLOR constant, and this is the
	 * table parse actually returns values from. A name added to namedColors must also be added
	 * here, since parse accepts a name by one table and reads its value from the other.
	 */
	private static final KeywordMap<Value> namedSystemColors;
	/**
	 * Function names include the opening parenthesis, in the order rgba(, hsl(, hsla(. parse
	 * switches on the position found here, so reordering these entries changes which helper each
	 * function reaches. rgb(...) does not need an entry because it arrives as its own token type.
	 */
	private static final NameTable functionPrefixes;

	static {
		// Named colors, followed further down by transparent and the system color names, each
		// bound to its keyword constant; the order of the entries carries no meaning for lookup.
		namedColors.add("aliceblue", CssKeywordConstants.ALICEBLUE_KEYWORD);
		namedColors.add("antiquewhite", CssKeywordConstants.ANTIQUEWHITE_KEYWORD);
		namedColors.add("aqua", CssKeywordConstants.AQUA_KEYWORD);
		namedColors.add("aquamarine", CssKeywordConstants.AQUAMARINE_KEYWORD);
		namedColors.add("azure", CssKeywordConstants.AZURE_KEYWORD);
		namedColors.add("beige", CssKeywordConstants.BEIGE_KEYWORD);
		namedColors.add("bisque", CssKeywordConstants.BISQUE_KEYWORD);
		namedColors.add("black", CssKeywordConstants.BLACK_KEYWORD);
		namedColors.add("blanchedalmond", CssKeywordConstants.BLANCHEDALMOND_KEYWORD);
		namedColors.add("blue", CssKeywordConstants.BLUE_KEYWORD);
		namedColors.add("blueviolet", CssKeywordConstants.BLUEVIOLET_KEYWORD);
		namedColors.add("brown", CssKeywordConstants.BROWN_KEYWORD);
		namedColors.add("burlywood", CssKeywordConstants.BURLYWOOD_KEYWORD);
		namedColors.add("cadetblue", CssKeywordConstants.CADETBLUE_KEYWORD);
		namedColors.add("chartreuse", CssKeywordConstants.CHARTREUSE_KEYWORD);
		namedColors.add("chocolate", CssKeywordConstants.CHOCOLATE_KEYWORD);
		namedColors.add("coral", CssKeywordConstants.CORAL_KEYWORD);
		namedColors.add("cornflowerblue", CssKeywordConstants.CORNFLOWERBLUE_KEYWORD);
		namedColors.add("cornsilk", CssKeywordConstants.CORNSILK_KEYWORD);
		namedColors.add("crimson", CssKeywordConstants.CRIMSON_KEYWORD);
		namedColors.add("cyan", CssKeywordConstants.CYAN_KEYWORD);
		namedColors.add("darkblue", CssKeywordConstants.DARKBLUE_KEYWORD);
		namedColors.add("darkcyan", CssKeywordConstants.DARKCYAN_KEYWORD);
		namedColors.add("darkgoldenrod", CssKeywordConstants.DARKGOLDENROD_KEYWORD);
		namedColors.add("darkgray", CssKeywordConstants.DARKGRAY_KEYWORD);
		namedColors.add("darkgreen", CssKeywordConstants.DARKGREEN_KEYWORD);
		namedColors.add("darkgrey", CssKeywordConstants.DARKGREY_KEYWORD);
		namedColors.add("darkkhaki", CssKeywordConstants.DARKKHAKI_KEYWORD);
		namedColors.add("darkmagenta", CssKeywordConstants.DARKMAGENTA_KEYWORD);
		namedColors.add("darkolivegreen", CssKeywordConstants.DARKOLIVEGREEN_KEYWORD);
		namedColors.add("darkorange", CssKeywordConstants.DARKORANGE_KEYWORD);
		namedColors.add("darkorchid", CssKeywordConstants.DARKORCHID_KEYWORD);
		namedColors.add("darkred", CssKeywordConstants.DARKRED_KEYWORD);
		namedColors.add("darksalmon", CssKeywordConstants.DARKSALMON_KEYWORD);
		namedColors.add("darkseagreen", CssKeywordConstants.DARKSEAGREEN_KEYWORD);
		namedColors.add("darkslateblue", CssKeywordConstants.DARKSLATEBLUE_KEYWORD);
		namedColors.add("darkslategray", CssKeywordConstants.DARKSLATEGRAY_KEYWORD);
		namedColors.add("darkslategrey", CssKeywordConstants.DARKSLATEGREY_KEYWORD);
		namedColors.add("darkturquoise", CssKeywordConstants.DARKTURQUOISE_KEYWORD);
		namedColors.add("darkviolet", CssKeywordConstants.DARKVIOLET_KEYWORD);
		namedColors.add("deeppink", CssKeywordConstants.DEEPPINK_KEYWORD);
		namedColors.add("deepskyblue", CssKeywordConstants.DEEPSKYBLUE_KEYWORD);
		namedColors.add("dimgray", CssKeywordConstants.DIMGRAY_KEYWORD);
		namedColors.add("dimgrey", CssKeywordConstants.DIMGREY_KEYWORD);
		namedColors.add("dodgerblue", CssKeywordConstants.DODGERBLUE_KEYWORD);
		namedColors.add("firebrick", CssKeywordConstants.FIREBRICK_KEYWORD);
		namedColors.add("floralwhite", CssKeywordConstants.FLORALWHITE_KEYWORD);
		namedColors.add("forestgreen", CssKeywordConstants.FORESTGREEN_KEYWORD);
		namedColors.add("fuchsia", CssKeywordConstants.FUCHSIA_KEYWORD);
		namedColors.add("gainsboro", CssKeywordConstants.GAINSBORO_KEYWORD);
		namedColors.add("ghostwhite", CssKeywordConstants.GHOSTWHITE_KEYWORD);
		namedColors.add("gold", CssKeywordConstants.GOLD_KEYWORD);
		namedColors.add("goldenrod", CssKeywordConstants.GOLDENROD_KEYWORD);
		namedColors.add("gray", CssKeywordConstants.GRAY_KEYWORD);
		namedColors.add("green", CssKeywordConstants.GREEN_KEYWORD);
		namedColors.add("greenyellow", CssKeywordConstants.GREENYELLOW_KEYWORD);
		namedColors.add("grey", CssKeywordConstants.GREY_KEYWORD);
		namedColors.add("honeydew", CssKeywordConstants.HONEYDEW_KEYWORD);
		namedColors.add("hotpink", CssKeywordConstants.HOTPINK_KEYWORD);
		namedColors.add("indianred", CssKeywordConstants.INDIANRED_KEYWORD);
		namedColors.add("indigo", CssKeywordConstants.INDIGO_KEYWORD);
		namedColors.add("ivory", CssKeywordConstants.IVORY_KEYWORD);
		namedColors.add("khaki", CssKeywordConstants.KHAKI_KEYWORD);
		namedColors.add("lavender", CssKeywordConstants.LAVENDER_KEYWORD);
		namedColors.add("lavenderblush", CssKeywordConstants.LAVENDERBLUSH_KEYWORD);
		namedColors.add("lawngreen", CssKeywordConstants.LAWNGREEN_KEYWORD);
		namedColors.add("lemonchiffon", CssKeywordConstants.LEMONCHIFFON_KEYWORD);
		namedColors.add("lightblue", CssKeywordConstants.LIGHTBLUE_KEYWORD);
		namedColors.add("lightcoral", CssKeywordConstants.LIGHTCORAL_KEYWORD);
		namedColors.add("lightcyan", CssKeywordConstants.LIGHTCYAN_KEYWORD);
		namedColors.add("lightgoldenrodyellow", CssKeywordConstants.LIGHTGOLDENRODYELLOW_KEYWORD);
		namedColors.add("lightgray", CssKeywordConstants.LIGHTGRAY_KEYWORD);
		namedColors.add("lightgreen", CssKeywordConstants.LIGHTGREEN_KEYWORD);
		namedColors.add("lightgrey", CssKeywordConstants.LIGHTGREY_KEYWORD);
		namedColors.add("lightpink", CssKeywordConstants.LIGHTPINK_KEYWORD);
		namedColors.add("lightsalmon", CssKeywordConstants.LIGHTSALMON_KEYWORD);
		namedColors.add("lightseagreen", CssKeywordConstants.LIGHTSEAGREEN_KEYWORD);
		namedColors.add("lightskyblue", CssKeywordConstants.LIGHTSKYBLUE_KEYWORD);
		namedColors.add("lightslategray", CssKeywordConstants.LIGHTSLATEGRAY_KEYWORD);
		namedColors.add("lightslategrey", CssKeywordConstants.LIGHTSLATEGREY_KEYWORD);
		namedColors.add("lightsteelblue", CssKeywordConstants.LIGHTSTEELBLUE_KEYWORD);
		namedColors.add("lightyellow", CssKeywordConstants.LIGHTYELLOW_KEYWORD);
		namedColors.add("lime", CssKeywordConstants.LIME_KEYWORD);
		namedColors.add("limegreen", CssKeywordConstants.LIMEGREEN_KEYWORD);
		namedColors.add("linen", CssKeywordConstants.LINEN_KEYWORD);
		namedColors.add("magenta", CssKeywordConstants.MAGENTA_KEYWORD);
		namedColors.add("maroon", CssKeywordConstants.MAROON_KEYWORD);
		namedColors.add("mediumaquamarine", CssKeywordConstants.MEDIUMAQUAMARINE_KEYWORD);
		namedColors.add("mediumblue", CssKeywordConstants.MEDIUMBLUE_KEYWORD);
		namedColors.add("mediumorchid", CssKeywordConstants.MEDIUMORCHID_KEYWORD);
		namedColors.add("mediumpurple", CssKeywordConstants.MEDIUMPURPLE_KEYWORD);
		namedColors.add("mediumseagreen", CssKeywordConstants.MEDIUMSEAGREEN_KEYWORD);
		namedColors.add("mediumslateblue", CssKeywordConstants.MEDIUMSLATEBLUE_KEYWORD);
		namedColors.add("mediumspringgreen", CssKeywordConstants.MEDIUMSPRINGGREEN_KEYWORD);
		namedColors.add("mediumturquoise", CssKeywordConstants.MEDIUMTURQUOISE_KEYWORD);
		namedColors.add("mediumvioletred", CssKeywordConstants.MEDIUMVIOLETRED_KEYWORD);
		namedColors.add("midnightblue", CssKeywordConstants.MIDNIGHTBLUE_KEYWORD);
		namedColors.add("mintcream", CssKeywordConstants.MINTCREAM_KEYWORD);
		namedColors.add("mistyrose", CssKeywordConstants.MISTYROSE_KEYWORD);
		namedColors.add("moccasin", CssKeywordConstants.MOCCASIN_KEYWORD);
		namedColors.add("navajowhite", CssKeywordConstants.NAVAJOWHITE_KEYWORD);
		namedColors.add("navy", CssKeywordConstants.NAVY_KEYWORD);
		namedColors.add("oldlace", CssKeywordConstants.OLDLACE_KEYWORD);
		namedColors.add("olive", CssKeywordConstants.OLIVE_KEYWORD);
		namedColors.add("olivedrab", CssKeywordConstants.OLIVEDRAB_KEYWORD);
		namedColors.add("orange", CssKeywordConstants.ORANGE_KEYWORD);
		namedColors.add("orangered", CssKeywordConstants.ORANGERED_KEYWORD);
		namedColors.add("orchid", CssKeywordConstants.ORCHID_KEYWORD);
		namedColors.add("palegoldenrod", CssKeywordConstants.PALEGOLDENROD_KEYWORD);
		namedColors.add("palegreen", CssKeywordConstants.PALEGREEN_KEYWORD);
		namedColors.add("paleturquoise", CssKeywordConstants.PALETURQUOISE_KEYWORD);
		namedColors.add("palevioletred", CssKeywordConstants.PALEVIOLETRED_KEYWORD);
		namedColors.add("papayawhip", CssKeywordConstants.PAPAYAWHIP_KEYWORD);
		namedColors.add("peachpuff", CssKeywordConstants.PEACHPUFF_KEYWORD);
		namedColors.add("peru", CssKeywordConstants.PERU_KEYWORD);
		namedColors.add("pink", CssKeywordConstants.PINK_KEYWORD);
		namedColors.add("plum", CssKeywordConstants.PLUM_KEYWORD);
		namedColors.add("powderblue", CssKeywordConstants.POWDERBLUE_KEYWORD);
		namedColors.add("purple", CssKeywordConstants.PURPLE_KEYWORD);
		namedColors.add("red", CssKeywordConstants.RED_KEYWORD);
		namedColors.add("rosybrown", CssKeywordConstants.ROSYBROWN_KEYWORD);
		namedColors.add("royalblue", CssKeywordConstants.ROYALBLUE_KEYWORD);
		namedColors.add("saddlebrown", CssKeywordConstants.SADDLEBROWN_KEYWORD);
		namedColors.add("salmon", CssKeywordConstants.SALMON_KEYWORD);
		namedColors.add("sandybrown", CssKeywordConstants.SANDYBROWN_KEYWORD);
		namedColors.add("seagreen", CssKeywordConstants.SEAGREEN_KEYWORD);
		namedColors.add("seashell", CssKeywordConstants.SEASHELL_KEYWORD);
		namedColors.add("sienna", CssKeywordConstants.SIENNA_KEYWORD);
		namedColors.add("silver", CssKeywordConstants.SILVER_KEYWORD);
		namedColors.add("skyblue", CssKeywordConstants.SKYBLUE_KEYWORD);
		namedColors.add("slateblue", CssKeywordConstants.SLATEBLUE_KEYWORD);
		namedColors.add("slategray", CssKeywordConstants.SLATEGRAY_KEYWORD);
		namedColors.add("slategrey", CssKeywordConstants.SLATEGREY_KEYWORD);
		namedColors.add("snow", CssKeywordConstants.SNOW_KEYWORD);
		namedColors.add("springgreen", CssKeywordConstants.SPRINGGREEN_KEYWORD);
		namedColors.add("steelblue", CssKeywordConstants.STEELBLUE_KEYWORD);
		namedColors.add("tan", CssKeywordConstants.TAN_KEYWORD);
		namedColors.add("teal", CssKeywordConstants.TEAL_KEYWORD);
		namedColors.add("thistle", CssKeywordConstants.THISTLE_KEYWORD);
		namedColors.add("tomato", CssKeywordConstants.TOMATO_KEYWORD);
		namedColors.add("turquoise", CssKeywordConstants.TURQUOISE_KEYWORD);
		namedColors.add("violet", CssKeywordConstants.VIOLET_KEYWORD);
		namedColors.add("wheat", CssKeywordConstants.WHEAT_KEYWORD);
		namedColors.add("white", CssKeywordConstants.WHITE_KEYWORD);
		namedColors.add("whitesmoke", CssKeywordConstants.WHITESMOKE_KEYWORD);
		namedColors.add("yellow", CssKeywordConstants.YELLOW_KEYWORD);
		namedColors.add("yellowgreen", CssKeywordConstants.YELLOWGREEN_KEYWORD);
		namedColors.add("transparent", CssKeywordConstants.TRANSPARENT_KEYWORD);
		// System color names sit in the same table, so they pass the same membership test in parse
		// as ordinary named colors.
		namedColors.add("activeborder", CssKeywordConstants.ACTIVEBORDER_KEYWORD);
		namedColors.add("activecaption", CssKeywordConstants.ACTIVECAPTION_KEYWORD);
		namedColors.add("appworkspace", CssKeywordConstants.APPWORKSPACE_KEYWORD);
		namedColors.add("background", CssKeywordConstants.BACKGROUND_KEYWORD);
		namedColors.add("buttonface", CssKeywordConstants.BUTTONFACE_KEYWORD);
		namedColors.add("buttonhighlight", CssKeywordConstants.BUTTONHIGHLIGHT_KEYWORD);
		namedColors.add("buttonshadow", CssKeywordConstants.BUTTONSHADOW_KEYWORD);
		namedColors.add("buttontext", CssKeywordConstants.BUTTONTEXT_KEYWORD);
		namedColors.add("captiontext", CssKeywordConstants.CAPTIONTEXT_KEYWORD);
		namedColors.add("graytext", CssKeywordConstants.GRAYTEXT_KEYWORD);
		namedColors.add("highlight", CssKeywordConstants.HIGHLIGHT_KEYWORD);
		namedColors.add("highlighttext", CssKeywordConstants.HIGHLIGHTTEXT_KEYWORD);
		namedColors.add("inactiveborder", CssKeywordConstants.INACTIVEBORDER_KEYWORD);
		namedColors.add("inactivecaption", CssKeywordConstants.INACTIVECAPTION_KEYWORD);
		namedColors.add("inactivecaptiontext", CssKeywordConstants.INACTIVECAPTIONTEXT_KEYWORD);
		namedColors.add("infobackground", CssKeywordConstants.INFOBACKGROUND_KEYWORD);
		namedColors.add("infotext", CssKeywordConstants.INFOTEXT_KEYWORD);
		namedColors.add("menu", CssKeywordConstants.MENU_KEYWORD);
		namedColors.add("menutext", CssKeywordConstants.MENUTEXT_KEYWORD);
		namedColors.add("scrollbar", CssKeywordConstants.SCROLLBAR_KEYWORD);
		namedColors.add("threeddarkshadow", CssKeywordConstants.THREEDDARKSHADOW_KEYWORD);
		namedColors.add("threedface", CssKeywordConstants.THREEDFACE_KEYWORD);
		namedColors.add("threedhighlight", CssKeywordConstants.THREEDHIGHLIGHT_KEYWORD);
		namedColors.add("threedlightshadow", CssKeywordConstants.THREEDLIGHTSHADOW_KEYWORD);
		namedColors.add("threedshadow", CssKeywordConstants.THREEDSHADOW_KEYWORD);
		namedColors.add("window", CssKeywordConstants.WINDOW_KEYWORD);
		namedColors.add("windowframe", CssKeywordConstants.WINDOWFRAME_KEYWORD);
		namedColors.add("windowtext", CssKeywordConstants.WINDOWTEXT_KEYWORD);
		// Filled after namedColors with the same names in the same order, each bound to the
		// *_COLOR constant instead of the *_KEYWORD one.
		namedSystemColors = new KeywordMap<Value>();
		namedSystemColors.add("aliceblue", CssKeywordConstants.ALICEBLUE_COLOR);
		namedSystemColors.add("antiquewhite", CssKeywordConstants.ANTIQUEWHITE_COLOR);
		namedSystemColors.add("aqua", CssKeywordConstants.AQUA_COLOR);
		namedSystemColors.add("aquamarine", CssKeywordConstants.AQUAMARINE_COLOR);
		namedSystemColors.add("azure", CssKeywordConstants.AZURE_COLOR);
		namedSystemColors.add("beige", CssKeywordConstants.BEIGE_COLOR);
		namedSystemColors.add("bisque", CssKeywordConstants.BISQUE_COLOR);
		namedSystemColors.add("black", CssKeywordConstants.BLACK_COLOR);
		namedSystemColors.add("blanchedalmond", CssKeywordConstants.BLANCHEDALMOND_COLOR);
		namedSystemColors.add("blue", CssKeywordConstants.BLUE_COLOR);
		namedSystemColors.add("blueviolet", CssKeywordConstants.BLUEVIOLET_COLOR);
		namedSystemColors.add("brown", CssKeywordConstants.BROWN_COLOR);
		namedSystemColors.add("burlywood", CssKeywordConstants.BURLYWOOD_COLOR);
		namedSystemColors.add("cadetblue", CssKeywordConstants.CADETBLUE_COLOR);
		namedSystemColors.add("chartreuse", CssKeywordConstants.CHARTREUSE_COLOR);
		namedSystemColors.add("chocolate", CssKeywordConstants.CHOCOLATE_COLOR);
		namedSystemColors.add("coral", CssKeywordConstants.CORAL_COLOR);
		namedSystemColors.add("cornflowerblue", CssKeywordConstants.CORNFLOWERBLUE_COLOR);
		namedSystemColors.add("cornsilk", CssKeywordConstants.CORNSILK_COLOR);
		namedSystemColors.add("crimson", CssKeywordConstants.CRIMSON_COLOR);
		namedSystemColors.add("cyan", CssKeywordConstants.CYAN_COLOR);
		namedSystemColors.add("darkblue", CssKeywordConstants.DARKBLUE_COLOR);
		namedSystemColors.add("darkcyan", CssKeywordConstants.DARKCYAN_COLOR);
		namedSystemColors.add("darkgoldenrod", CssKeywordConstants.DARKGOLDENROD_COLOR);
		namedSystemColors.add("darkgray", CssKeywordConstants.DARKGRAY_COLOR);
		namedSystemColors.add("darkgreen", CssKeywordConstants.DARKGREEN_COLOR);
		namedSystemColors.add("darkgrey", CssKeywordConstants.DARKGREY_COLOR);
		namedSystemColors.add("darkkhaki", CssKeywordConstants.DARKKHAKI_COLOR);
		namedSystemColors.add("darkmagenta", CssKeywordConstants.DARKMAGENTA_COLOR);
		namedSystemColors.add("darkolivegreen", CssKeywordConstants.DARKOLIVEGREEN_COLOR);
		namedSystemColors.add("darkorange", CssKeywordConstants.DARKORANGE_COLOR);
		namedSystemColors.add("darkorchid", CssKeywordConstants.DARKORCHID_COLOR);
		namedSystemColors.add("darkred", CssKeywordConstants.DARKRED_COLOR);
		namedSystemColors.add("darksalmon", CssKeywordConstants.DARKSALMON_COLOR);
		namedSystemColors.add("darkseagreen", CssKeywordConstants.DARKSEAGREEN_COLOR);
		namedSystemColors.add("darkslateblue", CssKeywordConstants.DARKSLATEBLUE_COLOR);
		namedSystemColors.add("darkslategray", CssKeywordConstants.DARKSLATEGRAY_COLOR);
		namedSystemColors.add("darkslategrey", CssKeywordConstants.DARKSLATEGREY_COLOR);
		namedSystemColors.add("darkturquoise", CssKeywordConstants.DARKTURQUOISE_COLOR);
		namedSystemColors.add("darkviolet", CssKeywordConstants.DARKVIOLET_COLOR);
		namedSystemColors.add("deeppink", CssKeywordConstants.DEEPPINK_COLOR);
		namedSystemColors.add("deepskyblue", CssKeywordConstants.DEEPSKYBLUE_COLOR);
		namedSystemColors.add("dimgray", CssKeywordConstants.DIMGRAY_COLOR);
		namedSystemColors.add("dimgrey", CssKeywordConstants.DIMGREY_COLOR);
		namedSystemColors.add("dodgerblue", CssKeywordConstants.DODGERBLUE_COLOR);
		namedSystemColors.add("firebrick", CssKeywordConstants.FIREBRICK_COLOR);
		namedSystemColors.add("floralwhite", CssKeywordConstants.FLORALWHITE_COLOR);
		namedSystemColors.add("forestgreen", CssKeywordConstants.FORESTGREEN_COLOR);
		namedSystemColors.add("fuchsia", CssKeywordConstants.FUCHSIA_COLOR);
		namedSystemColors.add("gainsboro", CssKeywordConstants.GAINSBORO_COLOR);
		namedSystemColors.add("ghostwhite", CssKeywordConstants.GHOSTWHITE_COLOR);
		namedSystemColors.add("gold", CssKeywordConstants.GOLD_COLOR);
		namedSystemColors.add("goldenrod", CssKeywordConstants.GOLDENROD_COLOR);
		namedSystemColors.add("gray", CssKeywordConstants.GRAY_COLOR);
		namedSystemColors.add("green", CssKeywordConstants.GREEN_COLOR);
		namedSystemColors.add("greenyellow", CssKeywordConstants.GREENYELLOW_COLOR);
		namedSystemColors.add("grey", CssKeywordConstants.GREY_COLOR);
		namedSystemColors.add("honeydew", CssKeywordConstants.HONEYDEW_COLOR);
		namedSystemColors.add("hotpink", CssKeywordConstants.HOTPINK_COLOR);
		namedSystemColors.add("indianred", CssKeywordConstants.INDIANRED_COLOR);
		namedSystemColors.add("indigo", CssKeywordConstants.INDIGO_COLOR);
		namedSystemColors.add("ivory", CssKeywordConstants.IVORY_COLOR);
		namedSystemColors.add("khaki", CssKeywordConstants.KHAKI_COLOR);
		namedSystemColors.add("lavender", CssKeywordConstants.LAVENDER_COLOR);
		namedSystemColors.add("lavenderblush", CssKeywordConstants.LAVENDERBLUSH_COLOR);
		namedSystemColors.add("lawngreen", CssKeywordConstants.LAWNGREEN_COLOR);
		namedSystemColors.add("lemonchiffon", CssKeywordConstants.LEMONCHIFFON_COLOR);
		namedSystemColors.add("lightblue", CssKeywordConstants.LIGHTBLUE_COLOR);
		namedSystemColors.add("lightcoral", CssKeywordConstants.LIGHTCORAL_COLOR);
		namedSystemColors.add("lightcyan", CssKeywordConstants.LIGHTCYAN_COLOR);
		namedSystemColors.add("lightgoldenrodyellow", CssKeywordConstants.LIGHTGOLDENRODYELLOW_COLOR);
		namedSystemColors.add("lightgray", CssKeywordConstants.LIGHTGRAY_COLOR);
		namedSystemColors.add("lightgreen", CssKeywordConstants.LIGHTGREEN_COLOR);
		namedSystemColors.add("lightgrey", CssKeywordConstants.LIGHTGREY_COLOR);
		namedSystemColors.add("lightpink", CssKeywordConstants.LIGHTPINK_COLOR);
		namedSystemColors.add("lightsalmon", CssKeywordConstants.LIGHTSALMON_COLOR);
		namedSystemColors.add("lightseagreen", CssKeywordConstants.LIGHTSEAGREEN_COLOR);
		namedSystemColors.add("lightskyblue", CssKeywordConstants.LIGHTSKYBLUE_COLOR);
		namedSystemColors.add("lightslategray", CssKeywordConstants.LIGHTSLATEGRAY_COLOR);
		namedSystemColors.add("lightslategrey", CssKeywordConstants.LIGHTSLATEGREY_COLOR);
		namedSystemColors.add("lightsteelblue", CssKeywordConstants.LIGHTSTEELBLUE_COLOR);
		namedSystemColors.add("lightyellow", CssKeywordConstants.LIGHTYELLOW_COLOR);
		namedSystemColors.add("lime", CssKeywordConstants.LIME_COLOR);
		namedSystemColors.add("limegreen", CssKeywordConstants.LIMEGREEN_COLOR);
		namedSystemColors.add("linen", CssKeywordConstants.LINEN_COLOR);
		namedSystemColors.add("magenta", CssKeywordConstants.MAGENTA_COLOR);
		namedSystemColors.add("maroon", CssKeywordConstants.MAROON_COLOR);
		namedSystemColors.add("mediumaquamarine", CssKeywordConstants.MEDIUMAQUAMARINE_COLOR);
		namedSystemColors.add("mediumblue", CssKeywordConstants.MEDIUMBLUE_COLOR);
		namedSystemColors.add("mediumorchid", CssKeywordConstants.MEDIUMORCHID_COLOR);
		namedSystemColors.add("mediumpurple", CssKeywordConstants.MEDIUMPURPLE_COLOR);
		namedSystemColors.add("mediumseagreen", CssKeywordConstants.MEDIUMSEAGREEN_COLOR);
		namedSystemColors.add("mediumslateblue", CssKeywordConstants.MEDIUMSLATEBLUE_COLOR);
		namedSystemColors.add("mediumspringgreen", CssKeywordConstants.MEDIUMSPRINGGREEN_COLOR);
		namedSystemColors.add("mediumturquoise", CssKeywordConstants.MEDIUMTURQUOISE_COLOR);
		namedSystemColors.add("mediumvioletred", CssKeywordConstants.MEDIUMVIOLETRED_COLOR);
		namedSystemColors.add("midnightblue", CssKeywordConstants.MIDNIGHTBLUE_COLOR);
		namedSystemColors.add("mintcream", CssKeywordConstants.MINTCREAM_COLOR);
		namedSystemColors.add("mistyrose", CssKeywordConstants.MISTYROSE_COLOR);
		namedSystemColors.add("moccasin", CssKeywordConstants.MOCCASIN_COLOR);
		namedSystemColors.add("navajowhite", CssKeywordConstants.NAVAJOWHITE_COLOR);
		namedSystemColors.add("navy", CssKeywordConstants.NAVY_COLOR);
		namedSystemColors.add("oldlace", CssKeywordConstants.OLDLACE_COLOR);
		namedSystemColors.add("olive", CssKeywordConstants.OLIVE_COLOR);
		namedSystemColors.add("olivedrab", CssKeywordConstants.OLIVEDRAB_COLOR);
		namedSystemColors.add("orange", CssKeywordConstants.ORANGE_COLOR);
		namedSystemColors.add("orangered", CssKeywordConstants.ORANGERED_COLOR);
		namedSystemColors.add("orchid", CssKeywordConstants.ORCHID_COLOR);
		namedSystemColors.add("palegoldenrod", CssKeywordConstants.PALEGOLDENROD_COLOR);
		namedSystemColors.add("palegreen", CssKeywordConstants.PALEGREEN_COLOR);
		namedSystemColors.add("paleturquoise", CssKeywordConstants.PALETURQUOISE_COLOR);
		namedSystemColors.add("palevioletred", CssKeywordConstants.PALEVIOLETRED_COLOR);
		namedSystemColors.add("papayawhip", CssKeywordConstants.PAPAYAWHIP_COLOR);
		namedSystemColors.add("peachpuff", CssKeywordConstants.PEACHPUFF_COLOR);
		namedSystemColors.add("peru", CssKeywordConstants.PERU_COLOR);
		namedSystemColors.add("pink", CssKeywordConstants.PINK_COLOR);
		namedSystemColors.add("plum", CssKeywordConstants.PLUM_COLOR);
		namedSystemColors.add("powderblue", CssKeywordConstants.POWDERBLUE_COLOR);
		namedSystemColors.add("purple", CssKeywordConstants.PURPLE_COLOR);
		namedSystemColors.add("red", CssKeywordConstants.RED_COLOR);
		namedSystemColors.add("rosybrown", CssKeywordConstants.ROSYBROWN_COLOR);
		namedSystemColors.add("royalblue", CssKeywordConstants.ROYALBLUE_COLOR);
		namedSystemColors.add("saddlebrown", CssKeywordConstants.SADDLEBROWN_COLOR);
		namedSystemColors.add("salmon", CssKeywordConstants.SALMON_COLOR);
		namedSystemColors.add("sandybrown", CssKeywordConstants.SANDYBROWN_COLOR);
		namedSystemColors.add("seagreen", CssKeywordConstants.SEAGREEN_COLOR);
		namedSystemColors.add("seashell", CssKeywordConstants.SEASHELL_COLOR);
		namedSystemColors.add("sienna", CssKeywordConstants.SIENNA_COLOR);
		namedSystemColors.add("silver", CssKeywordConstants.SILVER_COLOR);
		namedSystemColors.add("skyblue", CssKeywordConstants.SKYBLUE_COLOR);
		namedSystemColors.add("slateblue", CssKeywordConstants.SLATEBLUE_COLOR);
		namedSystemColors.add("slategray", CssKeywordConstants.SLATEGRAY_COLOR);
		namedSystemColors.add("slategrey", CssKeywordConstants.SLATEGREY_COLOR);
		namedSystemColors.add("snow", CssKeywordConstants.SNOW_COLOR);
		namedSystemColors.add("springgreen", CssKeywordConstants.SPRINGGREEN_COLOR);
		namedSystemColors.add("steelblue", CssKeywordConstants.STEELBLUE_COLOR);
		namedSystemColors.add("tan", CssKeywordConstants.TAN_COLOR);
		namedSystemColors.add("teal", CssKeywordConstants.TEAL_COLOR);
		namedSystemColors.add("thistle", CssKeywordConstants.THISTLE_COLOR);
		namedSystemColors.add("tomato", CssKeywordConstants.TOMATO_COLOR);
		namedSystemColors.add("turquoise", CssKeywordConstants.TURQUOISE_COLOR);
		namedSystemColors.add("violet", CssKeywordConstants.VIOLET_COLOR);
		namedSystemColors.add("wheat", CssKeywordConstants.WHEAT_COLOR);
		namedSystemColors.add("white", CssKeywordConstants.WHITE_COLOR);
		namedSystemColors.add("whitesmoke", CssKeywordConstants.WHITESMOKE_COLOR);
		namedSystemColors.add("yellow", CssKeywordConstants.YELLOW_COLOR);
		namedSystemColors.add("yellowgreen", CssKeywordConstants.YELLOWGREEN_COLOR);
		namedSystemColors.add("transparent", CssKeywordConstants.TRANSPARENT_COLOR);
		namedSystemColors.add("activeborder", CssKeywordConstants.ACTIVEBORDER_COLOR);
		namedSystemColors.add("activecaption", CssKeywordConstants.ACTIVECAPTION_COLOR);
		namedSystemColors.add("appworkspace", CssKeywordConstants.APPWORKSPACE_COLOR);
		namedSystemColors.add("background", CssKeywordConstants.BACKGROUND_COLOR);
		namedSystemColors.add("buttonface", CssKeywordConstants.BUTTONFACE_COLOR);
		namedSystemColors.add("buttonhighlight", CssKeywordConstants.BUTTONHIGHLIGHT_COLOR);
		namedSystemColors.add("buttonshadow", CssKeywordConstants.BUTTONSHADOW_COLOR);
		namedSystemColors.add("buttontext", CssKeywordConstants.BUTTONTEXT_COLOR);
		namedSystemColors.add("captiontext", CssKeywordConstants.CAPTIONTEXT_COLOR);
		namedSystemColors.add("graytext", CssKeywordConstants.GRAYTEXT_COLOR);
		namedSystemColors.add("highlight", CssKeywordConstants.HIGHLIGHT_COLOR);
		namedSystemColors.add("highlighttext", CssKeywordConstants.HIGHLIGHTTEXT_COLOR);
		namedSystemColors.add("inactiveborder", CssKeywordConstants.INACTIVEBORDER_COLOR);
		namedSystemColors.add("inactivecaption", CssKeywordConstants.INACTIVECAPTION_COLOR);
		namedSystemColors.add("inactivecaptiontext", CssKeywordConstants.INACTIVECAPTIONTEXT_COLOR);
		namedSystemColors.add("infobackground", CssKeywordConstants.INFOBACKGROUND_COLOR);
		namedSystemColors.add("infotext", CssKeywordConstants.INFOTEXT_COLOR);
		namedSystemColors.add("menu", CssKeywordConstants.MENU_COLOR);
		namedSystemColors.add("menutext", CssKeywordConstants.MENUTEXT_COLOR);
		namedSystemColors.add("scrollbar", CssKeywordConstants.SCROLLBAR_COLOR);
		namedSystemColors.add("threeddarkshadow", CssKeywordConstants.THREEDDARKSHADOW_COLOR);
		namedSystemColors.add("threedface", CssKeywordConstants.THREEDFACE_COLOR);
		namedSystemColors.add("threedhighlight", CssKeywordConstants.THREEDHIGHLIGHT_COLOR);
		namedSystemColors.add("threedlightshadow", CssKeywordConstants.THREEDLIGHTSHADOW_COLOR);
		namedSystemColors.add("threedshadow", CssKeywordConstants.THREEDSHADOW_COLOR);
		namedSystemColors.add("window", CssKeywordConstants.WINDOW_COLOR);
		namedSystemColors.add("windowframe", CssKeywordConstants.WINDOWFRAME_COLOR);
		namedSystemColors.add("windowtext", CssKeywordConstants.WINDOWTEXT_COLOR);
		// Positions 0, 1 and 2 of this table feed the three function cases in parse.
		functionPrefixes = new NameTable("rgba(", "hsl(", "hsla(");
	}

	/**
	 * Returns the shared static table itself rather than a copy. Anything added to it changes
	 * which names are accepted for every instance whose class does not override this method.
	 */
	@Override
	public KeywordMap<Value> getValueTable() {
		return namedColors;
	}

	/**
	 * Dispatches on the token type of one component value, and either returns a color or keyword
	 * value or throws from invalidType or invalidValue. The sheet argument is not read by this
	 * method.
	 */
	@Override
	public Value parse(ComponentValue term, CssStyleSheet sheet) {
		switch (term.getType()) {
		// Token type 12 maps straight to the shared INHERIT constant without looking at the
		// token's text.
		case 12:
			return CssKeywordConstants.INHERIT;
		// The function name is lowercased before lookup, so RGBA( and rgba( reach the same helper.
		// Because the prefixes carry the opening parenthesis, a match needs getFunctionName to
		// return it as well. Each helper receives the first node of the parameter chain from
		// getParameters.
		case 41: // function: rgba(, hsl(, hsla(
			switch (functionPrefixes.indexOf(StringHelper.toLower(term.getFunctionName()))) {
			case 0:
				return parseRgba(term.getParameters());
			case 1:
				return parseHsl(term.getParameters());
			case 2:
				return parseHsla(term.getParameters());
			default:
				// A function name outside functionPrefixes is reported by its token type rather
				// than its name, so control never falls through into the identifier case.
				throw invalidType(term.getType());
			}
		case 35: // identifier
			// The lowercased copy is used for every comparison, while the error below keeps the
			// original spelling from getStringValue.
			String name = StringHelper.toLower(term.getStringValue());
			// Named colors are tested first, so none, currentcolor and initial are only reached
			// when the table has no entry for them. A hit returns the *_COLOR value from
			// namedSystemColors, not the *_KEYWORD value in the table that was tested. For
			// example, Navy becomes navy, is found in namedColors, and NAVY_COLOR is returned.
			if (getValueTable().get(name) != null)
				return namedSystemColors.get(name);
			else if ("none".equals(name))
				return CssKeywordConstants.NONE;
			else if ("currentcolor".equals(name))
				return CssKeywordConstants.CURRENT_COLOR;
			else if ("initial".equals(name))
				return CssKeywordConstants.INITIAL;
			else
				throw invalidValue(term.getStringValue());
		// rgb(...) is a distinct token type and goes to parseRgb, which accepts channels either
		// with or without a comma between them.
		case 27: // rgb(...)
			return parseRgb(term.getParameters());
		// Any other token type is rejected with its type number.
		default:
			throw invalidType(term.getType());
		}
	}

	/**
	 * Only CURRENT_COLOR gets special handling, and every other value goes to the ParserBase
	 * implementation unchanged. The test compares references, matching the single
	 * CssKeywordConstants.CURRENT_COLOR instance that parse returns for currentcolor.
	 */
	@Override
	public Value computeColor(AttachedValue attached, CssStyleSheet sheet, String name, DeclarationBlock block, Value current, int index) {
		if (CssKeywordConstants.CURRENT_COLOR == current) {
			// currentcolor resolves against the color property
			int slot = sheet.getPropertySlot(72);
			// When the slot being computed is that same slot, reading it from attached would
			// resolve the value against itself, so the parent's value is used instead. For
			// example, for color: currentcolor on an element, the parent's color is computed.
			if (index == slot) {
				// attached is cast to Property so the stylesheet can return the attached value of
				// its parent.
				AttachedValue resolved = CssStyleSheet.getParentValue(ObjectCasts.castTo(attached, Property.class));
				// A null parent leaves nothing to inherit from, so the parser's default value is
				// returned without computing anything.
				if (resolved == null)
					return getDefaultValue();
				else
					return sheet.computeValue(resolved, name, slot);
			} else {
				// For any other property, currentcolor resolves to the computed value of the color
				// slot on the same attached value, passing along the name it was given.
				return sheet.computeValue(attached, name, slot);
			}
		} else {
			// Values other than currentcolor, including named colors and rgb results, are computed
			// by the base class.
			return super.computeColor(attached, sheet, name, block, current, index);
		}
	}

	/**
	 * Reads three channels from the parameter chain starting at term and ignores any node after
	 * the third. A comma token between channels is skipped when present, so rgb(10, 20, 30) and
	 * rgb(10 20 30) give the same values. Each channel is clamped by toColorComponent: rgb(300,
	 * -5, 50%) gives 255, 0 and 127.5 converted by toInt32. The result never carries an alpha
	 * channel.
	 */
	private static Value parseRgb(ComponentValue term) {
		// type 23 marks a percentage, type 0 a comma separator
		int red = toColorComponent(term.getFloatValue(), term.getType() == 23);
		ComponentValue second = term.getNext();
		// At most one comma node is skipped, and the node after it is read as green whatever its
		// type.
		if (second.getType() == 0) {
			second = second.getNext();
		}
		int green = toColorComponent(second.getFloatValue(), second.getType() == 23);
		ComponentValue third = second.getNext();
		if (third.getType() == 0) {
			third = third.getNext();
		}
		int blue = toColorComponent(third.getFloatValue(), third.getType() == 23);
		return RgbColorValue.rgb2(red, green, blue);
	}

	/**
	 * Unlike parseRgb, steps exactly two nodes between values. It therefore expects one separator
	 * token between each of the four values and never inspects that separator's type.
	 */
	private static Value parseRgba(ComponentValue term) {
		int red = toColorComponent(term.getFloatValue(), term.getType() == 23);
		ComponentValue second = term.getNext().getNext();
		int green = toColorComponent(second.getFloatValue(), second.getType() == 23);
		ComponentValue third = second.getNext().getNext();
		int blue = toColorComponent(third.getFloatValue(), third.getType() == 23);
		// The fourth value is alpha, and its token type picks the percentage path or the
		// scaled-number path. An alpha of 2 scales to 510 and clamps to 255, and 50% gives 127.5
		// before toInt32.
		ComponentValue fourth = third.getNext().getNext();
		// A numeric alpha is first scaled from the 0..1 range by 255 and then clamped like any
		// other channel, while a percentage alpha is read like a percentage channel. For example,
		// 0.5 gives 127.5, which is converted and then clamped to the range 0..255.
		int alpha = fourth.getType() == 23 ? toColorComponent(fourth.getFloatValue(), true)
				: toColorComponent(ObjectCasts.toInt32(((float) (fourth.getFloatValue() * 255f)), 13), false);
		// rgba2 takes alpha first, ahead of red, green and blue, the same argument order
		// Color2.fromArgb uses in hslToColor.
		return RgbColorValue.rgba2(alpha, red, green, blue);
	}
	/**
	 * Hue is divided by 360, and saturation and lightness by 100, so 120, 100, 50 become about
	 * 0.333, 1.0 and 0.5. None of them is clamped here, and the separator between values is
	 * skipped by a fixed double step, as in parseRgba.
	 */
	private static Value parseHsl(ComponentValue term) {
		float hue = term.getFloatValue() / 360f;
		ComponentValue second = term.getNext().getNext();
		float saturation = second.getFloatValue() / 100f;
		ComponentValue third = second.getNext().getNext();
		float luminance = third.getFloatValue() / 100f;
		// Alpha 1 gives 255 * 1 = 255 inside hslToColor. After normalize, an opaque color is built
		// with rgb2, the same form parseRgb produces for that color.
		Color2 c = hslToColor(hue, saturation, luminance, 1f).normalize();
		// Masking with 0xFF reads each channel as 0..255, so a byte holding -1 counts as 255 and
		// passes the opaque test.
		if ((c.getA() & 0xFF) == 0xFF) {
			return RgbColorValue.rgb2(c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF);
		} else {
			return RgbColorValue.rgba2(c.getA() & 0xFF, c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF);
		}
	}

	/**
	 * Same steps as parseHsl, plus a fourth value passed straight through as alpha. Its token type
	 * is not checked, and it is treated as a fraction: 0.5 becomes 255 * 0.5 = 127.5 before
	 * toInt32 in hslToColor.
	 */
	private static Value parseHsla(ComponentValue term) {
		float hue = term.getFloatValue() / 360f;
		ComponentValue second = term.getNext().getNext();
		float saturation = second.getFloatValue() / 100f;
		ComponentValue third = second.getNext().getNext();
		float luminance = third.getFloatValue() / 100f;
		ComponentValue fourth = third.getNext().getNext();
		float alpha = fourth.getFloatValue();
		Color2 c = hslToColor(hue, saturation, luminance, alpha).normalize();
		// When alpha works out to 255, for instance from an alpha of 1, the opaque rgb2 form is
		// returned, so hsla with alpha 1 and hsl give the same kind of value.
		if ((c.getA() & 0xFF) == 0xFF) {
			return RgbColorValue.rgb2(c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF);
		} else {
			return RgbColorValue.rgba2(c.getA() & 0xFF, c.getR() & 0xFF, c.getG() & 0xFF, c.getB() & 0xFF);
		}
	}

	/**
	 * Converts one channel to an int in 0..255, reading value either as a plain 0..255 number or
	 * as a 0..100 percentage. Out-of-range input is clamped rather than rejected.
	 */
	private static int toColorComponent(float value, boolean percent) {
		// Plain numbers are clamped to 0..255 before conversion, so 300 gives 255 and -5 gives 0
		// without reaching toInt32.
		if (!percent) {
			if (value < 0f)
				return 0;
			else if (value > 255f)
				return 255;
			else
				return ObjectCasts.toInt32(((float) (value)), 13);
		} else {
			// Percentages are clamped to 0..100 first and then scaled by 255/100, so 50 gives
			// 127.5, and 120 is cut to 100 and gives 255.
			if (value < 0f)
				value = 0f;
			if (value > 100f)
				value = 100f;
			// Multiplying before dividing keeps the top end exact, since 100 * 255 / 100 is
			// exactly 255 in float.
			return ObjectCasts.toInt32(((float) (value * 255f / 100f)), 13);
		}
	}

	/**
	 * Expects h, s and l as fractions. It computes val2 as the upper and val1 as the lower bound
	 * of the channel values, then samples hueToRgb at h + 1/3, h and h - 1/3 for red, green and
	 * blue. With s = 0 both bounds equal l, so every channel is 255 * l whatever the hue; for
	 * example, l = 0.5 gives 127.5 for each channel before toByte.
	 */
	private static Color2 hslToColor(float h, float s, float l, float a) {
		float val1;
		float val2;
		// Below one half val2 is l * (1 + s), and from one half on it is l + s - l * s; both give
		// 0.5 + 0.5s at l = 0.5, so the branches meet. For l = 0.25 and s = 0.5, val2 = 0.375.
		if (l < 0.5)
			val2 = (float) (l * (1 + s));
		else
			val2 = l + s - l * s;
		// val1 mirrors val2 around l, keeping l their midpoint; in the example above val1 = 0.5 -
		// 0.375 = 0.125.
		val1 = 2 * l - val2;
		// Red samples one third ahead on the hue circle. For hsl(0, 100%, 50%), val1 = 0, val2 = 1
		// and h + 1/3 lands in the flat val2 segment of hueToRgb, so red is 255 * 1 = 255.
		byte r = ObjectCasts.toByte(((float) (255 * hueToRgb(val1, val2,
				(float) (h + (1.0f / 3.0f))))), 13);

		// Green samples at h itself. In the same example h = 0 sits at the start of the rising
		// ramp, so green is 0.
		byte g = ObjectCasts.toByte(((float) (255 * hueToRgb(val1, val2, h))), 13);

		// Blue samples one third behind, so a hue fraction below 1/3 goes negative here and is
		// wrapped by hueToRgb.
		byte b = ObjectCasts.toByte(((float) (255 * hueToRgb(val1, val2,
				(float) (h - (1.0f / 3.0f))))), 13);
		// Alpha is scaled by 255 like the channels and converted with toInt32. The channel bytes
		// are masked with 0xFF so fromArgb receives them as 0..255 rather than as sign-extended
		// negatives.
		return Color2.fromArgb(ObjectCasts.toInt32(((float) (255 * a)), 13),
				r & 0xFF, g & 0xFF, b & 0xFF);
	}

	/**
	 * Piecewise-linear over one turn of hue: it rises from val1 to val2 over the first sixth,
	 * stays at val2 until one half, falls back to val1 by two thirds and stays at val1 for the
	 * rest.
	 */
	private static float hueToRgb(float val1, float val2, float h) {
		// Only one wrap is applied in each direction, so only h in -1..2 is brought into 0..1. The
		// one-third offsets in hslToColor stay inside that for hue fractions from -2/3 to 5/3.
		if (h < 0f)
			h += 1f;
		if (h > 1f)
			h -= 1f;
		// Rising segment: at h = 1/12 the factor is 1/12 * 6 = 0.5, giving the point halfway
		// between val1 and val2.
		if ((6f * h) < 1f) {
			return val1 + (val2 - val1) * h * 6f;
		}
		// Flat top from 1/6 up to but not including 1/2.
		if ((2f * h) < 1f) {
			return val2;
		}
		// The falling segment mirrors the rising one: at h = 7/12 the factor is (2/3 - 7/12) * 6 =
		// 0.5, again halfway.
		if ((3f * h) < 2f) {
			return val1 + (val2 - val1)
					* ((2.0f / 3.0f) - h) * 6f;
		}
		// From 2/3 on, including h exactly 1, the lower bound is returned, which matches the value
		// at h = 0, so both ends of the wrap agree.
		return val1;
	}
}

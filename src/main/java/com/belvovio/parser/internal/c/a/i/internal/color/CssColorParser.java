/*
 * Turns CSS color tokens into CssValue objects and resolves an inherited currentcolor during the
 * cascade. parseColor dispatches on the numeric token type. One type yields a default color and
 * one goes to parseRgb. Identifiers are looked up case-insensitively in two static name tables,
 * and function tokens are routed by name to parseRgba, parseHsl or parseHsla. The rgb and rgba
 * paths clamp each channel through clampComponent, while the hsl paths scale hue, saturation and
 * luminance to fractions and convert them through hslToArgb and hueToRgb. Both name tables are
 * static and filled once in the class initializer, so every instance shares them.
 */
package com.belvovio.parser.internal.c.a.i.internal.color;

import com.belvovio.parser.internal.cascade.CascadeEngine;
import com.belvovio.parser.internal.libs.html.engine.internal.collections.NameMap;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.libs.html.engine.internal.model.CssValue;
import com.belvovio.parser.internal.libs.html.engine.internal.model.Node;
import com.belvovio.parser.internal.libs.html.engine.internal.model.constants.CssValues;
import com.belvovio.parser.internal.libs.html.engine.internal.nodes.assignPageIds;
import com.belvovio.parser.internal.libs.html.engine.internal.properties.PropertyKeys;
import com.belvovio.parser.internal.libs.html.engine.internal.styles.ColorValueFactory;
import com.belvovio.parser.internal.libs.html.engine.internal.styles.ComputedStyle;
import com.belvovio.parser.internal.libs.html.engine.internal.text.StringUtils;
import com.belvovio.parser.internal.libs.html.engine.internal.tokens.CssToken;
import com.belvovio.parser.internal.libs.html.engine.internal.utils.ElementTypeTable;
import com.belvovio.parser.internal.libs.html.engine.internal.utils.TypeUtils;

/**
 * Supplies the color hooks it overrides from NumberFormatInfo. It declares no instance fields, so
 * parsing depends only on the token passed in and the static tables.
 */
public abstract class CssColorParser extends NumberFormatInfo {

    // Color names as reported by getNamedColors().
    private static NameMap<CssValue> namedColors = new NameMap<>();
    // Values returned when one of the color names is parsed.
    private static NameMap<CssValue> namedColorsAlt;
    /**
     * The position of each entry picks the branch in parseColor's inner switch: index 0 goes to
     * parseRgba, 1 to parseHsl and 2 to parseHsla. Reordering these entries reroutes function
     * tokens to the wrong parser. The lookup key is the lower-cased function name, so matching
     * ignores case.
     */
    private static final ElementTypeTable colorFunctions = new ElementTypeTable("rgba(", "hsl(", "hsla(");

    static {
        // Keys are written in lower case because parseColor lower-cases the identifier before the
        // lookup, so a mixed-case key here could never match. The list holds the CSS named colors,
        // then transparent, then the system color names.
        namedColors.put("aliceblue", CssValues.KEYWORD_ALICEBLUE);
        namedColors.put("antiquewhite", CssValues.KEYWORD_ANTIQUEWHITE);
        namedColors.put("aqua", CssValues.KEYWORD_AQUA);
        namedColors.put("aquamarine", CssValues.KEYWORD_AQUAMARINE);
        namedColors.put("azure", CssValues.KEYWORD_AZURE);
        namedColors.put("beige", CssValues.KEYWORD_BEIGE);
        namedColors.put("bisque", CssValues.KEYWORD_BISQUE);
        namedColors.put("black", CssValues.KEYWORD_BLACK);
        namedColors.put("blanchedalmond", CssValues.KEYWORD_BLANCHEDALMOND);
        namedColors.put("blue", CssValues.KEYWORD_BLUE);
        namedColors.put("blueviolet", CssValues.KEYWORD_BLUEVIOLET);
        namedColors.put("brown", CssValues.KEYWORD_BROWN);
        namedColors.put("burlywood", CssValues.KEYWORD_BURLYWOOD);
        namedColors.put("cadetblue", CssValues.KEYWORD_CADETBLUE);
        namedColors.put("chartreuse", CssValues.KEYWORD_CHARTREUSE);
        namedColors.put("chocolate", CssValues.KEYWORD_CHOCOLATE);
        namedColors.put("coral", CssValues.KEYWORD_CORAL);
        namedColors.put("cornflowerblue", CssValues.KEYWORD_CORNFLOWERBLUE);
        namedColors.put("cornsilk", CssValues.KEYWORD_CORNSILK);
        namedColors.put("crimson", CssValues.KEYWORD_CRIMSON);
        namedColors.put("cyan", CssValues.KEYWORD_CYAN);
        namedColors.put("darkblue", CssValues.KEYWORD_DARKBLUE);
        namedColors.put("darkcyan", CssValues.KEYWORD_DARKCYAN);
        namedColors.put("darkgoldenrod", CssValues.KEYWORD_DARKGOLDENROD);
        namedColors.put("darkgray", CssValues.KEYWORD_DARKGRAY);
        namedColors.put("darkgreen", CssValues.KEYWORD_DARKGREEN);
        namedColors.put("darkgrey", CssValues.KEYWORD_DARKGREY);
        namedColors.put("darkkhaki", CssValues.KEYWORD_DARKKHAKI);
        namedColors.put("darkmagenta", CssValues.KEYWORD_DARKMAGENTA);
        namedColors.put("darkolivegreen", CssValues.KEYWORD_DARKOLIVEGREEN);
        namedColors.put("darkorange", CssValues.KEYWORD_DARKORANGE);
        namedColors.put("darkorchid", CssValues.KEYWORD_DARKORCHID);
        namedColors.put("darkred", CssValues.KEYWORD_DARKRED);
        namedColors.put("darksalmon", CssValues.KEYWORD_DARKSALMON);
        namedColors.put("darkseagreen", CssValues.KEYWORD_DARKSEAGREEN);
        namedColors.put("darkslateblue", CssValues.KEYWORD_DARKSLATEBLUE);
        namedColors.put("darkslategray", CssValues.KEYWORD_DARKSLATEGRAY);
        namedColors.put("darkslategrey", CssValues.KEYWORD_DARKSLATEGREY);
        namedColors.put("darkturquoise", CssValues.KEYWORD_DARKTURQUOISE);
        namedColors.put("darkviolet", CssValues.KEYWORD_DARKVIOLET);
        namedColors.put("deeppink", CssValues.KEYWORD_DEEPPINK);
        namedColors.put("deepskyblue", CssValues.KEYWORD_DEEPSKYBLUE);
        namedColors.put("dimgray", CssValues.KEYWORD_DIMGRAY);
        namedColors.put("dimgrey", CssValues.KEYWORD_DIMGREY);
        namedColors.put("dodgerblue", CssValues.KEYWORD_DODGERBLUE);
        namedColors.put("firebrick", CssValues.KEYWORD_FIREBRICK);
        namedColors.put("floralwhite", CssValues.KEYWORD_FLORALWHITE);
        namedColors.put("forestgreen", CssValues.KEYWORD_FORESTGREEN);
        namedColors.put("fuchsia", CssValues.KEYWORD_FUCHSIA);
        namedColors.put("gainsboro", CssValues.KEYWORD_GAINSBORO);
        namedColors.put("ghostwhite", CssValues.KEYWORD_GHOSTWHITE);
        namedColors.put("gold", CssValues.KEYWORD_GOLD);
        namedColors.put("goldenrod", CssValues.KEYWORD_GOLDENROD);
        namedColors.put("gray", CssValues.KEYWORD_GRAY);
        namedColors.put("green", CssValues.KEYWORD_GREEN);
        namedColors.put("greenyellow", CssValues.KEYWORD_GREENYELLOW);
        namedColors.put("grey", CssValues.KEYWORD_GREY);
        namedColors.put("honeydew", CssValues.KEYWORD_HONEYDEW);
        namedColors.put("hotpink", CssValues.KEYWORD_HOTPINK);
        namedColors.put("indianred", CssValues.KEYWORD_INDIANRED);
        namedColors.put("indigo", CssValues.KEYWORD_INDIGO);
        namedColors.put("ivory", CssValues.KEYWORD_IVORY);
        namedColors.put("khaki", CssValues.KEYWORD_KHAKI);
        namedColors.put("lavender", CssValues.KEYWORD_LAVENDER);
        namedColors.put("lavenderblush", CssValues.KEYWORD_LAVENDERBLUSH);
        namedColors.put("lawngreen", CssValues.KEYWORD_LAWNGREEN);
        namedColors.put("lemonchiffon", CssValues.KEYWORD_LEMONCHIFFON);
        namedColors.put("lightblue", CssValues.KEYWORD_LIGHTBLUE);
        namedColors.put("lightcoral", CssValues.KEYWORD_LIGHTCORAL);
        namedColors.put("lightcyan", CssValues.KEYWORD_LIGHTCYAN);
        namedColors.put("lightgoldenrodyellow", CssValues.KEYWORD_LIGHTGOLDENRODYELLOW);
        namedColors.put("lightgray", CssValues.KEYWORD_LIGHTGRAY);
        namedColors.put("lightgreen", CssValues.KEYWORD_LIGHTGREEN);
        namedColors.put("lightgrey", CssValues.KEYWORD_LIGHTGREY);
        namedColors.put("lightpink", CssValues.KEYWORD_LIGHTPINK);
        namedColors.put("lightsalmon", CssValues.KEYWORD_LIGHTSALMON);
        namedColors.put("lightseagreen", CssValues.KEYWORD_LIGHTSEAGREEN);
        namedColors.put("lightskyblue", CssValues.KEYWORD_LIGHTSKYBLUE);
        namedColors.put("lightslategray", CssValues.KEYWORD_LIGHTSLATEGRAY);
        namedColors.put("lightslategrey", CssValues.KEYWORD_LIGHTSLATEGREY);
        namedColors.put("lightsteelblue", CssValues.KEYWORD_LIGHTSTEELBLUE);
        namedColors.put("lightyellow", CssValues.KEYWORD_LIGHTYELLOW);
        namedColors.put("lime", CssValues.KEYWORD_LIME);
        namedColors.put("limegreen", CssValues.KEYWORD_LIMEGREEN);
        namedColors.put("linen", CssValues.KEYWORD_LINEN);
        namedColors.put("magenta", CssValues.KEYWORD_MAGENTA);
        namedColors.put("maroon", CssValues.KEYWORD_MAROON);
        namedColors.put("mediumaquamarine", CssValues.KEYWORD_MEDIUMAQUAMARINE);
        namedColors.put("mediumblue", CssValues.KEYWORD_MEDIUMBLUE);
        namedColors.put("mediumorchid", CssValues.KEYWORD_MEDIUMORCHID);
        namedColors.put("mediumpurple", CssValues.KEYWORD_MEDIUMPURPLE);
        namedColors.put("mediumseagreen", CssValues.KEYWORD_MEDIUMSEAGREEN);
        namedColors.put("mediumslateblue", CssValues.KEYWORD_MEDIUMSLATEBLUE);
        namedColors.put("mediumspringgreen", CssValues.KEYWORD_MEDIUMSPRINGGREEN);
        namedColors.put("mediumturquoise", CssValues.KEYWORD_MEDIUMTURQUOISE);
        namedColors.put("mediumvioletred", CssValues.KEYWORD_MEDIUMVIOLETRED);
        namedColors.put("midnightblue", CssValues.KEYWORD_MIDNIGHTBLUE);
        namedColors.put("mintcream", CssValues.KEYWORD_MINTCREAM);
        namedColors.put("mistyrose", CssValues.KEYWORD_MISTYROSE);
        namedColors.put("moccasin", CssValues.KEYWORD_MOCCASIN);
        namedColors.put("navajowhite", CssValues.KEYWORD_NAVAJOWHITE);
        namedColors.put("navy", CssValues.KEYWORD_NAVY);
        namedColors.put("oldlace", CssValues.KEYWORD_OLDLACE);
        namedColors.put("olive", CssValues.KEYWORD_OLIVE);
        namedColors.put("olivedrab", CssValues.KEYWORD_OLIVEDRAB);
        namedColors.put("orange", CssValues.KEYWORD_ORANGE);
        namedColors.put("orangered", CssValues.KEYWORD_ORANGERED);
        namedColors.put("orchid", CssValues.KEYWORD_ORCHID);
        namedColors.put("palegoldenrod", CssValues.KEYWORD_PALEGOLDENROD);
        namedColors.put("palegreen", CssValues.KEYWORD_PALEGREEN);
        namedColors.put("paleturquoise", CssValues.KEYWORD_PALETURQUOISE);
        namedColors.put("palevioletred", CssValues.KEYWORD_PALEVIOLETRED);
        namedColors.put("papayawhip", CssValues.KEYWORD_PAPAYAWHIP);
        namedColors.put("peachpuff", CssValues.KEYWORD_PEACHPUFF);
        namedColors.put("peru", CssValues.KEYWORD_PERU);
        namedColors.put("pink", CssValues.KEYWORD_PINK);
        namedColors.put("plum", CssValues.KEYWORD_PLUM);
        namedColors.put("powderblue", CssValues.KEYWORD_POWDERBLUE);
        namedColors.put("purple", CssValues.KEYWORD_PURPLE);
        namedColors.put("red", CssValues.KEYWORD_RED);
        namedColors.put("rosybrown", CssValues.KEYWORD_ROSYBROWN);
        namedColors.put("royalblue", CssValues.KEYWORD_ROYALBLUE);
        namedColors.put("saddlebrown", CssValues.KEYWORD_SADDLEBROWN);
        namedColors.put("salmon", CssValues.KEYWORD_SALMON);
        namedColors.put("sandybrown", CssValues.KEYWORD_SANDYBROWN);
        namedColors.put("seagreen", CssValues.KEYWORD_SEAGREEN);
        namedColors.put("seashell", CssValues.KEYWORD_SEASHELL);
        namedColors.put("sienna", CssValues.KEYWORD_SIENNA);
        namedColors.put("silver", CssValues.KEYWORD_SILVER);
        namedColors.put("skyblue", CssValues.KEYWORD_SKYBLUE);
        namedColors.put("slateblue", CssValues.KEYWORD_SLATEBLUE);
        namedColors.put("slategray", CssValues.KEYWORD_SLATEGRAY);
        namedColors.put("slategrey", CssValues.KEYWORD_SLATEGREY);
        namedColors.put("snow", CssValues.KEYWORD_SNOW);
        namedColors.put("springgreen", CssValues.KEYWORD_SPRINGGREEN);
        namedColors.put("steelblue", CssValues.KEYWORD_STEELBLUE);
        namedColors.put("tan", CssValues.KEYWORD_TAN);
        namedColors.put("teal", CssValues.KEYWORD_TEAL);
        namedColors.put("thistle", CssValues.KEYWORD_THISTLE);
        namedColors.put("tomato", CssValues.KEYWORD_TOMATO);
        namedColors.put("turquoise", CssValues.KEYWORD_TURQUOISE);
        namedColors.put("violet", CssValues.KEYWORD_VIOLET);
        namedColors.put("wheat", CssValues.KEYWORD_WHEAT);
        namedColors.put("white", CssValues.KEYWORD_WHITE);
        namedColors.put("whitesmoke", CssValues.KEYWORD_WHITESMOKE);
        namedColors.put("yellow", CssValues.KEYWORD_YELLOW);
        namedColors.put("yellowgreen", CssValues.KEYWORD_YELLOWGREEN);
        // transparent is stored like any other named color, so parseColor returns its COLOR_
        // counterpart from namedColorsAlt and gives it no special handling.
        namedColors.put("transparent", CssValues.KEYWORD_TRANSPARENT);
        // From here on the keys are system color names, and they go through the same two-map
        // lookup as the named colors above.
        namedColors.put("activeborder", CssValues.KEYWORD_ACTIVEBORDER);
        namedColors.put("activecaption", CssValues.KEYWORD_ACTIVECAPTION);
        namedColors.put("appworkspace", CssValues.KEYWORD_APPWORKSPACE);
        namedColors.put("background", CssValues.KEYWORD_BACKGROUND);
        namedColors.put("buttonface", CssValues.KEYWORD_BUTTONFACE);
        namedColors.put("buttonhighlight", CssValues.KEYWORD_BUTTONHIGHLIGHT);
        namedColors.put("buttonshadow", CssValues.KEYWORD_BUTTONSHADOW);
        namedColors.put("buttontext", CssValues.KEYWORD_BUTTONTEXT);
        namedColors.put("captiontext", CssValues.KEYWORD_CAPTIONTEXT);
        namedColors.put("graytext", CssValues.KEYWORD_GRAYTEXT);
        namedColors.put("highlight", CssValues.KEYWORD_HIGHLIGHT);
        namedColors.put("highlighttext", CssValues.KEYWORD_HIGHLIGHTTEXT);
        namedColors.put("inactiveborder", CssValues.KEYWORD_INACTIVEBORDER);
        namedColors.put("inactivecaption", CssValues.KEYWORD_INACTIVECAPTION);
        namedColors.put("inactivecaptiontext", CssValues.KEYWORD_INACTIVECAPTIONTEXT);
        namedColors.put("infobackground", CssValues.KEYWORD_INFOBACKGROUND);
        namedColors.put("infotext", CssValues.KEYWORD_INFOTEXT);
        namedColors.put("menu", CssValues.KEYWORD_MENU);
        namedColors.put("menutext", CssValues.KEYWORD_MENUTEXT);
        namedColors.put("scrollbar", CssValues.KEYWORD_SCROLLBAR);
        namedColors.put("threeddarkshadow", CssValues.KEYWORD_THREEDDARKSHADOW);
        namedColors.put("threedface", CssValues.KEYWORD_THREEDFACE);
        namedColors.put("threedhighlight", CssValues.KEYWORD_THREEDHIGHLIGHT);
        namedColors.put("threedlightshadow", CssValues.KEYWORD_THREEDLIGHTSHADOW);
        namedColors.put("threedshadow", CssValues.KEYWORD_THREEDSHADOW);
        namedColors.put("window", CssValues.KEYWORD_WINDOW);
        namedColors.put("windowframe", CssValues.KEYWORD_WINDOWFRAME);
        namedColors.put("windowtext", CssValues.KEYWORD_WINDOWTEXT);
        // This map is built only after namedColors is filled. parseColor tests a name against
        // namedColors but returns the entry from this map, so each key added to the first map
        // needs a matching key here. Without it, a recognised name would come back as whatever get
        // yields for a missing key.
        namedColorsAlt = new NameMap<>();
        namedColorsAlt.put("aliceblue", CssValues.COLOR_ALICEBLUE);
        namedColorsAlt.put("antiquewhite", CssValues.COLOR_ANTIQUEWHITE);
        namedColorsAlt.put("aqua", CssValues.COLOR_AQUA);
        namedColorsAlt.put("aquamarine", CssValues.COLOR_AQUAMARINE);
        namedColorsAlt.put("azure", CssValues.COLOR_AZURE);
        namedColorsAlt.put("beige", CssValues.COLOR_BEIGE);
        namedColorsAlt.put("bisque", CssValues.COLOR_BISQUE);
        namedColorsAlt.put("black", CssValues.COLOR_BLACK);
        namedColorsAlt.put("blanchedalmond", CssValues.COLOR_BLANCHEDALMOND);
        namedColorsAlt.put("blue", CssValues.COLOR_BLUE);
        namedColorsAlt.put("blueviolet", CssValues.COLOR_BLUEVIOLET);
        namedColorsAlt.put("brown", CssValues.COLOR_BROWN);
        namedColorsAlt.put("burlywood", CssValues.COLOR_BURLYWOOD);
        namedColorsAlt.put("cadetblue", CssValues.COLOR_CADETBLUE);
        namedColorsAlt.put("chartreuse", CssValues.COLOR_CHARTREUSE);
        namedColorsAlt.put("chocolate", CssValues.COLOR_CHOCOLATE);
        namedColorsAlt.put("coral", CssValues.COLOR_CORAL);
        namedColorsAlt.put("cornflowerblue", CssValues.COLOR_CORNFLOWERBLUE);
        namedColorsAlt.put("cornsilk", CssValues.COLOR_CORNSILK);
        namedColorsAlt.put("crimson", CssValues.COLOR_CRIMSON);
        namedColorsAlt.put("cyan", CssValues.COLOR_CYAN);
        namedColorsAlt.put("darkblue", CssValues.COLOR_DARKBLUE);
        namedColorsAlt.put("darkcyan", CssValues.COLOR_DARKCYAN);
        namedColorsAlt.put("darkgoldenrod", CssValues.COLOR_DARKGOLDENROD);
        namedColorsAlt.put("darkgray", CssValues.COLOR_DARKGRAY);
        namedColorsAlt.put("darkgreen", CssValues.COLOR_DARKGREEN);
        namedColorsAlt.put("darkgrey", CssValues.COLOR_DARKGREY);
        namedColorsAlt.put("darkkhaki", CssValues.COLOR_DARKKHAKI);
        namedColorsAlt.put("darkmagenta", CssValues.COLOR_DARKMAGENTA);
        namedColorsAlt.put("darkolivegreen", CssValues.COLOR_DARKOLIVEGREEN);
        namedColorsAlt.put("darkorange", CssValues.COLOR_DARKORANGE);
        namedColorsAlt.put("darkorchid", CssValues.COLOR_DARKORCHID);
        namedColorsAlt.put("darkred", CssValues.COLOR_DARKRED);
        namedColorsAlt.put("darksalmon", CssValues.COLOR_DARKSALMON);
        namedColorsAlt.put("darkseagreen", CssValues.COLOR_DARKSEAGREEN);
        namedColorsAlt.put("darkslateblue", CssValues.COLOR_DARKSLATEBLUE);
        namedColorsAlt.put("darkslategray", CssValues.COLOR_DARKSLATEGRAY);
        namedColorsAlt.put("darkslategrey", CssValues.COLOR_DARKSLATEGREY);
        namedColorsAlt.put("darkturquoise", CssValues.COLOR_DARKTURQUOISE);
        namedColorsAlt.put("darkviolet", CssValues.COLOR_DARKVIOLET);
        namedColorsAlt.put("deeppink", CssValues.COLOR_DEEPPINK);
        namedColorsAlt.put("deepskyblue", CssValues.COLOR_DEEPSKYBLUE);
        namedColorsAlt.put("dimgray", CssValues.COLOR_DIMGRAY);
        namedColorsAlt.put("dimgrey", CssValues.COLOR_DIMGREY);
        namedColorsAlt.put("dodgerblue", CssValues.COLOR_DODGERBLUE);
        namedColorsAlt.put("firebrick", CssValues.COLOR_FIREBRICK);
        namedColorsAlt.put("floralwhite", CssValues.COLOR_FLORALWHITE);
        namedColorsAlt.put("forestgreen", CssValues.COLOR_FORESTGREEN);
        namedColorsAlt.put("fuchsia", CssValues.COLOR_FUCHSIA);
        namedColorsAlt.put("gainsboro", CssValues.COLOR_GAINSBORO);
        namedColorsAlt.put("ghostwhite", CssValues.COLOR_GHOSTWHITE);
        namedColorsAlt.put("gold", CssValues.COLOR_GOLD);
        namedColorsAlt.put("goldenrod", CssValues.COLOR_GOLDENROD);
        namedColorsAlt.put("gray", CssValues.COLOR_GRAY);
        namedColorsAlt.put("green", CssValues.COLOR_GREEN);
        namedColorsAlt.put("greenyellow", CssValues.COLOR_GREENYELLOW);
        namedColorsAlt.put("grey", CssValues.COLOR_GREY);
        namedColorsAlt.put("honeydew", CssValues.COLOR_HONEYDEW);
        namedColorsAlt.put("hotpink", CssValues.COLOR_HOTPINK);
        namedColorsAlt.put("indianred", CssValues.COLOR_INDIANRED);
        namedColorsAlt.put("indigo", CssValues.COLOR_INDIGO);
        namedColorsAlt.put("ivory", CssValues.COLOR_IVORY);
        namedColorsAlt.put("khaki", CssValues.COLOR_KHAKI);
        namedColorsAlt.put("lavender", CssValues.COLOR_LAVENDER);
        namedColorsAlt.put("lavenderblush", CssValues.COLOR_LAVENDERBLUSH);
        namedColorsAlt.put("lawngreen", CssValues.COLOR_LAWNGREEN);
        namedColorsAlt.put("lemonchiffon", CssValues.COLOR_LEMONCHIFFON);
        namedColorsAlt.put("lightblue", CssValues.COLOR_LIGHTBLUE);
        namedColorsAlt.put("lightcoral", CssValues.COLOR_LIGHTCORAL);
        namedColorsAlt.put("lightcyan", CssValues.COLOR_LIGHTCYAN);
        namedColorsAlt.put("lightgoldenrodyellow", CssValues.COLOR_LIGHTGOLDENRODYELLOW);
        namedColorsAlt.put("lightgray", CssValues.COLOR_LIGHTGRAY);
        namedColorsAlt.put("lightgreen", CssValues.COLOR_LIGHTGREEN);
        namedColorsAlt.put("lightgrey", CssValues.COLOR_LIGHTGREY);
        namedColorsAlt.put("lightpink", CssValues.COLOR_LIGHTPINK);
        namedColorsAlt.put("lightsalmon", CssValues.COLOR_LIGHTSALMON);
        namedColorsAlt.put("lightseagreen", CssValues.COLOR_LIGHTSEAGREEN);
        namedColorsAlt.put("lightskyblue", CssValues.COLOR_LIGHTSKYBLUE);
        namedColorsAlt.put("lightslategray", CssValues.COLOR_LIGHTSLATEGRAY);
        namedColorsAlt.put("lightslategrey", CssValues.COLOR_LIGHTSLATEGREY);
        namedColorsAlt.put("lightsteelblue", CssValues.COLOR_LIGHTSTEELBLUE);
        namedColorsAlt.put("lightyellow", CssValues.COLOR_LIGHTYELLOW);
        namedColorsAlt.put("lime", CssValues.COLOR_LIME);
        namedColorsAlt.put("limegreen", CssValues.COLOR_LIMEGREEN);
        namedColorsAlt.put("linen", CssValues.COLOR_LINEN);
        namedColorsAlt.put("magenta", CssValues.COLOR_MAGENTA);
        namedColorsAlt.put("maroon", CssValues.COLOR_MAROON);
        namedColorsAlt.put("mediumaquamarine", CssValues.COLOR_MEDIUMAQUAMARINE);
        namedColorsAlt.put("mediumblue", CssValues.COLOR_MEDIUMBLUE);
        namedColorsAlt.put("mediumorchid", CssValues.COLOR_MEDIUMORCHID);
        namedColorsAlt.put("mediumpurple", CssValues.COLOR_MEDIUMPURPLE);
        namedColorsAlt.put("mediumseagreen", CssValues.COLOR_MEDIUMSEAGREEN);
        namedColorsAlt.put("mediumslateblue", CssValues.COLOR_MEDIUMSLATEBLUE);
        namedColorsAlt.put("mediumspringgreen", CssValues.COLOR_MEDIUMSPRINGGREEN);
        namedColorsAlt.put("mediumturquoise", CssValues.COLOR_MEDIUMTURQUOISE);
        namedColorsAlt.put("mediumvioletred", CssValues.COLOR_MEDIUMVIOLETRED);
        namedColorsAlt.put("midnightblue", CssValues.COLOR_MIDNIGHTBLUE);
        namedColorsAlt.put("mintcream", CssValues.COLOR_MINTCREAM);
        namedColorsAlt.put("mistyrose", CssValues.COLOR_MISTYROSE);
        namedColorsAlt.put("moccasin", CssValues.COLOR_MOCCASIN);
        namedColorsAlt.put("navajowhite", CssValues.COLOR_NAVAJOWHITE);
        namedColorsAlt.put("navy", CssValues.COLOR_NAVY);
        namedColorsAlt.put("oldlace", CssValues.COLOR_OLDLACE);
        namedColorsAlt.put("olive", CssValues.COLOR_OLIVE);
        namedColorsAlt.put("olivedrab", CssValues.COLOR_OLIVEDRAB);
        namedColorsAlt.put("orange", CssValues.COLOR_ORANGE);
        namedColorsAlt.put("orangered", CssValues.COLOR_ORANGERED);
        namedColorsAlt.put("orchid", CssValues.COLOR_ORCHID);
        namedColorsAlt.put("palegoldenrod", CssValues.COLOR_PALEGOLDENROD);
        namedColorsAlt.put("palegreen", CssValues.COLOR_PALEGREEN);
        namedColorsAlt.put("paleturquoise", CssValues.COLOR_PALETURQUOISE);
        namedColorsAlt.put("palevioletred", CssValues.COLOR_PALEVIOLETRED);
        namedColorsAlt.put("papayawhip", CssValues.COLOR_PAPAYAWHIP);
        namedColorsAlt.put("peachpuff", CssValues.COLOR_PEACHPUFF);
        namedColorsAlt.put("peru", CssValues.COLOR_PERU);
        namedColorsAlt.put("pink", CssValues.COLOR_PINK);
        namedColorsAlt.put("plum", CssValues.COLOR_PLUM);
        namedColorsAlt.put("powderblue", CssValues.COLOR_POWDERBLUE);
        namedColorsAlt.put("purple", CssValues.COLOR_PURPLE);
        namedColorsAlt.put("red", CssValues.COLOR_RED);
        namedColorsAlt.put("rosybrown", CssValues.COLOR_ROSYBROWN);
        namedColorsAlt.put("royalblue", CssValues.COLOR_ROYALBLUE);
        namedColorsAlt.put("saddlebrown", CssValues.COLOR_SADDLEBROWN);
        namedColorsAlt.put("salmon", CssValues.COLOR_SALMON);
        namedColorsAlt.put("sandybrown", CssValues.COLOR_SANDYBROWN);
        namedColorsAlt.put("seagreen", CssValues.COLOR_SEAGREEN);
        namedColorsAlt.put("seashell", CssValues.COLOR_SEASHELL);
        namedColorsAlt.put("sienna", CssValues.COLOR_SIENNA);
        namedColorsAlt.put("silver", CssValues.COLOR_SILVER);
        namedColorsAlt.put("skyblue", CssValues.COLOR_SKYBLUE);
        namedColorsAlt.put("slateblue", CssValues.COLOR_SLATEBLUE);
        namedColorsAlt.put("slategray", CssValues.COLOR_SLATEGRAY);
        namedColorsAlt.put("slategrey", CssValues.COLOR_SLATEGREY);
        namedColorsAlt.put("snow", CssValues.COLOR_SNOW);
        namedColorsAlt.put("springgreen", CssValues.COLOR_SPRINGGREEN);
        namedColorsAlt.put("steelblue", CssValues.COLOR_STEELBLUE);
        namedColorsAlt.put("tan", CssValues.COLOR_TAN);
        namedColorsAlt.put("teal", CssValues.COLOR_TEAL);
        namedColorsAlt.put("thistle", CssValues.COLOR_THISTLE);
        namedColorsAlt.put("tomato", CssValues.COLOR_TOMATO);
        namedColorsAlt.put("turquoise", CssValues.COLOR_TURQUOISE);
        namedColorsAlt.put("violet", CssValues.COLOR_VIOLET);
        namedColorsAlt.put("wheat", CssValues.COLOR_WHEAT);
        namedColorsAlt.put("white", CssValues.COLOR_WHITE);
        namedColorsAlt.put("whitesmoke", CssValues.COLOR_WHITESMOKE);
        namedColorsAlt.put("yellow", CssValues.COLOR_YELLOW);
        namedColorsAlt.put("yellowgreen", CssValues.COLOR_YELLOWGREEN);
        namedColorsAlt.put("transparent", CssValues.COLOR_TRANSPARENT);
        namedColorsAlt.put("activeborder", CssValues.COLOR_ACTIVEBORDER);
        namedColorsAlt.put("activecaption", CssValues.COLOR_ACTIVECAPTION);
        namedColorsAlt.put("appworkspace", CssValues.COLOR_APPWORKSPACE);
        namedColorsAlt.put("background", CssValues.COLOR_BACKGROUND);
        namedColorsAlt.put("buttonface", CssValues.COLOR_BUTTONFACE);
        namedColorsAlt.put("buttonhighlight", CssValues.COLOR_BUTTONHIGHLIGHT);
        namedColorsAlt.put("buttonshadow", CssValues.COLOR_BUTTONSHADOW);
        namedColorsAlt.put("buttontext", CssValues.COLOR_BUTTONTEXT);
        namedColorsAlt.put("captiontext", CssValues.COLOR_CAPTIONTEXT);
        namedColorsAlt.put("graytext", CssValues.COLOR_GRAYTEXT);
        namedColorsAlt.put("highlight", CssValues.COLOR_HIGHLIGHT);
        namedColorsAlt.put("highlighttext", CssValues.COLOR_HIGHLIGHTTEXT);
        namedColorsAlt.put("inactiveborder", CssValues.COLOR_INACTIVEBORDER);
        namedColorsAlt.put("inactivecaption", CssValues.COLOR_INACTIVECAPTION);
        namedColorsAlt.put("inactivecaptiontext", CssValues.COLOR_INACTIVECAPTIONTEXT);
        namedColorsAlt.put("infobackground", CssValues.COLOR_INFOBACKGROUND);
        namedColorsAlt.put("infotext", CssValues.COLOR_INFOTEXT);
        namedColorsAlt.put("menu", CssValues.COLOR_MENU);
        namedColorsAlt.put("menutext", CssValues.COLOR_MENUTEXT);
        namedColorsAlt.put("scrollbar", CssValues.COLOR_SCROLLBAR);
        namedColorsAlt.put("threeddarkshadow", CssValues.COLOR_THREEDDARKSHADOW);
        namedColorsAlt.put("threedface", CssValues.COLOR_THREEDFACE);
        namedColorsAlt.put("threedhighlight", CssValues.COLOR_THREEDHIGHLIGHT);
        namedColorsAlt.put("threedlightshadow", CssValues.COLOR_THREEDLIGHTSHADOW);
        namedColorsAlt.put("threedshadow", CssValues.COLOR_THREEDSHADOW);
        namedColorsAlt.put("window", CssValues.COLOR_WINDOW);
        namedColorsAlt.put("windowframe", CssValues.COLOR_WINDOWFRAME);
        namedColorsAlt.put("windowtext", CssValues.COLOR_WINDOWTEXT);
    }

    /**
     * Returns the shared static map itself, not a copy. Entries a caller adds or removes therefore
     * change which identifiers pass parseColor's name check, for every instance.
     */
    @Override
    public NameMap<CssValue> getNamedColors() {
        return namedColors;
    }

    @Override
    public CssValue parseColor(CssToken token, CascadeEngine engine) {
        // The token type alone chooses the path, and the engine argument is not read on any
        // branch. Any type other than the four handled here throws invalidTokenType with the type
        // number.
        switch (token.getType()) {
            case 12:
                // This token type maps straight to DEFAULT_COLOR without reading the token's text
                // or arguments.
                return CssValues.DEFAULT_COLOR;
            case 27:
                // The rgb components start at the token's first argument, and parseRgb walks the
                // sibling chain from there.
                return parseRgb(token.getFirstArgument());
            case 35:
                // Lower-casing makes the lookup case-insensitive. For example, RED and Red both
                // become red and hit the same entry in both maps.
                String name = StringUtils.toLowerInvariant(token.getText());
                // Presence is tested in namedColors, but the value handed back comes from
                // namedColorsAlt. The caller therefore gets the COLOR_ entry, not the KEYWORD_
                // entry that getNamedColors exposes.
                if (namedColors.get(name) != null) {
                    return namedColorsAlt.get(name);
                }

                // currentcolor and initial are checked only after the name tables miss. Neither is
                // a key in those tables, so this order does not change the result.
                if ("currentcolor".equals(name)) {
                    return CssValues.CURRENT_COLOR;
                }

                if ("initial".equals(name)) {
                    return CssValues.INITIAL;
                }

                // The error carries the original token text, not the lower-cased name, so messages
                // keep the author's spelling.
                throw invalidIdentifier(token.getText());
            case 41:
                // The lower-cased function name is located in colorFunctions, and any position
                // other than 0, 1 or 2 falls through to the default branch.
                switch (colorFunctions.indexOf(StringUtils.toLowerInvariant(token.getFunctionName()))) {
                    case 0:
                        return parseRgba(token.getFirstArgument());
                    case 1:
                        return parseHsl(token.getFirstArgument());
                    case 2:
                        return parseHsla(token.getFirstArgument());
                    default:
                        // An unrecognised function name is reported by token type, so the thrown
                        // error does not include the function's name.
                        throw invalidTokenType(token.getType());
                }
            default:
                throw invalidTokenType(token.getType());
        }
    }

    @Override
    public CssValue resolveInheritedColor(
            Node node,
            CascadeEngine engine,
            String propertyName,
            ComputedStyle style,
            CssValue inherited,
            int propertyIndex) {
        // Only the CURRENT_COLOR object is handled here, compared by reference. Any other
        // inherited value, including an equal but distinct object, goes to the superclass.
        if (CssValues.CURRENT_COLOR == inherited) {
            // Both branches below read the computed value at the color property's index, whatever
            // propertyIndex was requested. As a result, currentcolor always resolves to a color
            // value rather than to the property being resolved.
            int colorIndex = engine.getIndexByKey(PropertyKeys.COLOR);
            // currentcolor on the color property itself takes the parent's color.
            if (propertyIndex == colorIndex) {
                // The node is cast with castOrNull to assignPageIds and passed to
                // createStyleBuilder. The result is the node whose color is read for the color
                // property itself.
                Node parent = CascadeEngine.createStyleBuilder(TypeUtils.castOrNull(node, assignPageIds.class));
                if (parent == null) {
                    // When that lookup yields null, getInitialValue() is returned and no computed
                    // value is read.
                    return getInitialValue();
                }

                return engine.getComputedValue(parent, propertyName, colorIndex);
            }

            // For any property other than color, the node's own color index is read, so the
            // property follows the color this node computes.
            return engine.getComputedValue(node, propertyName, colorIndex);
        }

        // Every inherited value other than CURRENT_COLOR keeps the superclass behaviour unchanged.
        return super.resolveInheritedColor(node, engine, propertyName, style, inherited, propertyIndex);
    }

    /**
     * Reads three channels from a chain of sibling tokens, starting at the first argument, and
     * never looks past the third. Each channel goes through clampComponent, which takes the
     * percentage path when that channel's token has type 23.
     */
    private static CssValue parseRgb(CssToken token) {
        // Example: a type-23 token of 50 takes the scaled path, giving 50 * 255 / 100 = 127.5
        // before TypeUtils.toInt. The same 50 with any other type stays 50.
        int red = clampComponent(token.getNumericValue(), token.getType() == 23);

        CssToken second = token.getNext();
        // At most one token of type 0 is skipped between components, so the next component may
        // follow directly or after one such token.
        if (second.getType() == 0) {
            second = second.getNext();
        }

        int green = clampComponent(second.getNumericValue(), second.getType() == 23);

        CssToken third = second.getNext();
        // The same single skip applies before the third component, so each gap is handled on its
        // own.
        if (third.getType() == 0) {
            third = third.getNext();
        }

        int blue = clampComponent(third.getNumericValue(), third.getType() == 23);

        // Only three channels are passed on, and this path reads no alpha.
        return ColorValueFactory.fromRgb(red, green, blue);
    }

    /**
     * Unlike parseRgb, this method always steps exactly two tokens between components, so each
     * value must be followed by exactly one token before the next. A missing or extra token would
     * move every later read onto the wrong token.
     */
    private static CssValue parseRgba(CssToken token) {
        int red = clampComponent(token.getNumericValue(), token.getType() == 23);

        CssToken second = token.getNext().getNext();
        int green = clampComponent(second.getNumericValue(), second.getType() == 23);

        CssToken third = second.getNext().getNext();
        int blue = clampComponent(third.getNumericValue(), third.getType() == 23);

        // The fourth component is alpha, and it is multiplied by 255 before clamping. Example: 0.5
        // gives 127.5, which TypeUtils.toInt turns into an int; 2 gives 510, which a non-type-23
        // token clamps to 255.
        CssToken four = third.getNext().getNext();
        // fromArgb takes alpha first, then red, green and blue, which is the reverse of the order
        // the components are read.
        return ColorValueFactory.fromArgb(
                clampComponent(TypeUtils.toInt(four.getNumericValue() * 255), four.getType() == 23),
                red,
                green,
                blue);
    }

    /**
     * Hue is divided by 360, and saturation and luminance by 100. For example, hsl(240, 50, 25)
     * becomes about 0.667, 0.5 and 0.25. None of the three is clamped before conversion.
     */
    private static CssValue parseHsl(CssToken token) {
        float hue = token.getNumericValue() / 360f;

        // Components sit two tokens apart, as in parseRgba, so the token between them is stepped
        // over without being checked.
        CssToken second = token.getNext().getNext();
        float saturation = second.getNumericValue() / 100f;

        CssToken third = second.getNext().getNext();
        float luminance = third.getNumericValue() / 100f;

        // Alpha is fixed at 1, and 1 * 255 is exactly 255, so the opaque branch below is the one
        // this path takes.
        Color2 color = hslToArgb(hue, saturation, luminance, 1f);
        // Each channel is masked to its low eight bits before the check. An alpha of 0xFF produces
        // an RGB value, and anything else produces an ARGB value with the same channels.
        return (color.getAlpha() & 0xFF) == 0xFF
                ? ColorValueFactory.fromRgb(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF)
                : ColorValueFactory.fromArgb(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    /**
     * Works like parseHsl but reads a fourth component as alpha. The alpha is taken as a fraction
     * of 1 and is not divided.
     */
    private static CssValue parseHsla(CssToken token) {
        float hue = token.getNumericValue() / 360f;

        CssToken second = token.getNext().getNext();
        float saturation = second.getNumericValue() / 100f;

        CssToken third = second.getNext().getNext();
        float luminance = third.getNumericValue() / 100f;

        CssToken four = third.getNext().getNext();
        // Example: 0.5 becomes 127.5 before conversion in hslToArgb, which is below 0xFF, so the
        // ARGB branch is chosen. An alpha of 1 gives 255 and the RGB branch.
        float alpha = four.getNumericValue();

        Color2 color = hslToArgb(hue, saturation, luminance, alpha);
        return (color.getAlpha() & 0xFF) == 0xFF
                ? ColorValueFactory.fromRgb(color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF)
                : ColorValueFactory.fromArgb(color.getAlpha() & 0xFF, color.getRed() & 0xFF, color.getGreen() & 0xFF, color.getBlue() & 0xFF);
    }

    // Plain numbers are clamped to 0..255; percentages are clamped to 0..100 and scaled to 0..255.
    private static int clampComponent(float number, boolean isIntegral) {
        // When isIntegral is false, the value is clamped straight to 0..255. For example, -20
        // gives 0, 300 gives 255, and 128 stays 128.
        if (!isIntegral) {
            if (number < 0) {
                return 0;
            }

            if (number > 255) {
                return 255;
            }

            return TypeUtils.toInt(number);
        }

        // Percentage path: the value is clamped to 0..100 before scaling, so the result stays
        // within 0..255. Example: 150 clamps to 100 and gives 255, and 40 gives 40 * 255 / 100 =
        // 102.
        if (number < 0) {
            number = 0;
        }

        if (number > 100) {
            number = 100;
        }

        return TypeUtils.toInt(number * 255 / 100);
    }

    /**
     * Converts HSL to ARGB. q and p are the upper and lower channel levels. Each channel samples
     * hueToRgb at the hue shifted by +1/3 for red, 0 for green and -1/3 for blue.
     */
    private static Color2 hslToArgb(float hue, float saturation, float luminance, float alpha) {
        // Luminance exactly 0.5 takes the second formula. Example: luminance 0.25 and saturation
        // 0.5 give q = 0.25 * 1.5 = 0.375 and p = 0.5 - 0.375 = 0.125. Luminance 0.75 gives q =
        // 0.75 + 0.5 - 0.375 = 0.875 and p = 0.625.
        float q = luminance < 0.5 ? luminance * (1 + saturation) : luminance + saturation - (luminance * saturation);
        float p = 2 * luminance - q;

        int r = TypeUtils.toInt(hueToRgb(p, q, hue + (1f / 3f)) * 255);
        int g = TypeUtils.toInt(hueToRgb(p, q, hue) * 255);
        int b = TypeUtils.toInt(hueToRgb(p, q, hue - (1f / 3f)) * 255);
        // Alpha is scaled by 255 like the channels. r, g and b are cut to their low eight bits
        // when passed on below, while a is passed as computed.
        int a = TypeUtils.toInt(alpha * 255);

        return Color2.fromArgb(a, r & 0xFF, g & 0xFF, b & 0xFF);
    }

    /**
     * Wraps t by at most one unit, then returns one piece of a trapezoid. The value rises from p
     * to q below 1/6, stays at q below 1/2, falls back to p below 2/3, and is p from 2/3 on.
     */
    private static float hueToRgb(float p, float q, float t) {
        // Only one adjustment is made on each side. For example, t = -1/3 becomes 2/3, while t =
        // -1.5 becomes -0.5 and stays negative.
        if (t < 0) {
            t += 1;
        }

        if (t > 1) {
            t -= 1;
        }

        // Comparisons use multiples of t instead of fractions. Example with p = 0 and q = 1: t =
        // 0.1 gives 0.6, t = 0.4 gives q = 1, t = 0.6 gives (2/3 - 0.6) * 6 = 0.4, and t = 0.9
        // gives p = 0.
        if (6f * t < 1) {
            return p + (q - p) * t * 6f;
        }

        if (2f * t < 1) {
            return q;
        }

        if (3f * t < 2) {
            return p + (q - p) * (2f / 3f - t) * 6f;
        }

        return p;
    }
}

/*
 * Holds named colors as int constants packed as 0xAARRGGBB, with alpha in the top byte and blue in
 * the low byte. A color with alpha 255 sets the sign bit, which is why nearly every value is
 * negative. To read a channel, shift with >>> or mask with 0xFF, since c >> 24 alone keeps the
 * sign and gives -1 for WHITE's alpha rather than 255. The fields are compile-time constants, so
 * Java copies them into the code that reads them, and a changed value reaches callers only when
 * they are recompiled.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout2;

/**
 * Named colors as ARGB values.
 */
public class Colors {
    /**
     * EMPTY is 0, so every channel, alpha included, is 0; it is fully transparent black and equals
     * the default value of an unset int field.
     */
    public static final int EMPTY = 0;
    public static final int ALICE_BLUE = -984833;
    public static final int ANTIQUE_WHITE = -332841;
    /**
     * AQUA and CYAN share the value 0xFF00FFFF, so a lookup from value to name cannot tell them
     * apart; FUCHSIA and MAGENTA share a value the same way.
     */
    public static final int AQUA = -16711681;
    public static final int AQUAMARINE = -8388652;
    public static final int AZURE = -983041;
    public static final int BEIGE = -657956;
    public static final int BISQUE = -6972;
    /**
     * Worked packing: BLACK is -16777216 = 0xFF000000, which is alpha 255 with red, green and blue
     * all 0.
     */
    public static final int BLACK = -16777216;
    public static final int BLANCHED_ALMOND = -5171;
    public static final int BLUE = -16776961;
    public static final int BLUE_VIOLET = -7722014;
    public static final int BROWN = -5952982;
    public static final int BURLY_WOOD = -2180985;
    public static final int CADET_BLUE = -10510688;
    public static final int CHARTREUSE = -8388864;
    public static final int CHOCOLATE = -2987746;
    public static final int CORAL = -32944;
    public static final int CORNFLOWER_BLUE = -10185235;
    public static final int CORNSILK = -1828;
    public static final int CRIMSON = -2354116;
    /**
     * Same value as AQUA.
     */
    public static final int CYAN = -16711681;
    public static final int DARK_BLUE = -16777077;
    public static final int DARK_CYAN = -16741493;
    public static final int DARK_GOLDENROD = -4684277;
    /**
     * DARK_GRAY is 0xFFA9A9A9, with each channel at 169, so it is lighter than GRAY at 128; the
     * names do not order colors by brightness.
     */
    public static final int DARK_GRAY = -5658199;
    public static final int DARK_GREEN = -16751616;
    public static final int DARK_KHAKI = -4343957;
    public static final int DARK_MAGENTA = -7667573;
    public static final int DARK_OLIVE_GREEN = -11179217;
    public static final int DARK_ORANGE = -29696;
    public static final int DARK_ORCHID = -6737204;
    public static final int DARK_RED = -7667712;
    public static final int DARK_SALMON = -1468806;
    public static final int DARK_SEA_GREEN = -7357301;
    public static final int DARK_SLATE_BLUE = -12042869;
    public static final int DARK_SLATE_GRAY = -13676721;
    public static final int DARK_TURQUOISE = -16724271;
    public static final int DARK_VIOLET = -7077677;
    public static final int DEEP_PINK = -60269;
    public static final int DEEP_SKY_BLUE = -16728065;
    public static final int DIM_GRAY = -9868951;
    public static final int DODGER_BLUE = -14774017;
    public static final int FIREBRICK = -5103070;
    public static final int FLORAL_WHITE = -1296;
    public static final int FOREST_GREEN = -14513374;
    public static final int FUCHSIA = -65281;
    public static final int GAINSBORO = -2302756;
    public static final int GHOST_WHITE = -460545;
    public static final int GOLD = -10496;
    public static final int GOLDENROD = -2448096;
    /**
     * GRAY is -8355712 = 0xFF808080, with each channel at 128.
     */
    public static final int GRAY = -8355712;
    /**
     * GREEN is 0xFF008000, with the green channel at 128; full-intensity green is LIME,
     * 0xFF00FF00.
     */
    public static final int GREEN = -16744448;
    public static final int GREEN_YELLOW = -5374161;
    public static final int HONEYDEW = -983056;
    public static final int HOT_PINK = -38476;
    public static final int INDIAN_RED = -3318692;
    public static final int INDIGO = -11861886;
    /**
     * IVORY is -16 = 0xFFFFFFF0, so red and green are 255 and blue is 240; a small negative value
     * like this means only the low channels are below 255.
     */
    public static final int IVORY = -16;
    public static final int KHAKI = -989556;
    public static final int LAVENDER = -1644806;
    public static final int LAVENDER_BLUSH = -3851;
    public static final int LAWN_GREEN = -8586240;
    public static final int LEMON_CHIFFON = -1331;
    public static final int LIGHT_BLUE = -5383962;
    public static final int LIGHT_CORAL = -1015680;
    public static final int LIGHT_CYAN = -2031617;
    public static final int LIGHT_GOLDENROD_YELLOW = -329006;
    public static final int LIGHT_GRAY = -2894893;
    public static final int LIGHT_GREEN = -7278960;
    public static final int LIGHT_PINK = -18751;
    public static final int LIGHT_SALMON = -24454;
    public static final int LIGHT_SEA_GREEN = -14634326;
    public static final int LIGHT_SKY_BLUE = -7876870;
    public static final int LIGHT_SLATE_GRAY = -8943463;
    public static final int LIGHT_STEEL_BLUE = -5192482;
    public static final int LIGHT_YELLOW = -32;
    public static final int LIME = -16711936;
    public static final int LIME_GREEN = -13447886;
    public static final int LINEN = -331546;
    /**
     * Same value as FUCHSIA, 0xFFFF00FF.
     */
    public static final int MAGENTA = -65281;
    public static final int MAROON = -8388608;
    public static final int MEDIUM_AQUAMARINE = -10039894;
    public static final int MEDIUM_BLUE = -16777011;
    public static final int MEDIUM_ORCHID = -4565549;
    public static final int MEDIUM_PURPLE = -7114533;
    public static final int MEDIUM_SEA_GREEN = -12799119;
    public static final int MEDIUM_SLATE_BLUE = -8689426;
    public static final int MEDIUM_SPRING_GREEN = -16713062;
    public static final int MEDIUM_TURQUOISE = -12004916;
    public static final int MEDIUM_VIOLET_RED = -3730043;
    public static final int MIDNIGHT_BLUE = -15132304;
    public static final int MINT_CREAM = -655366;
    public static final int MISTY_ROSE = -6943;
    public static final int MOCCASIN = -6987;
    public static final int NAVAJO_WHITE = -8531;
    public static final int NAVY = -16777088;
    public static final int OLD_LACE = -133658;
    public static final int OLIVE = -8355840;
    public static final int OLIVE_DRAB = -9728477;
    public static final int ORANGE = -23296;
    public static final int ORANGE_RED = -47872;
    public static final int ORCHID = -2461482;
    public static final int PALE_GOLDENROD = -1120086;
    public static final int PALE_GREEN = -6751336;
    public static final int PALE_TURQUOISE = -5247250;
    public static final int PALE_VIOLET_RED = -2396013;
    public static final int PAPAYA_WHIP = -4139;
    public static final int PEACH_PUFF = -9543;
    public static final int PERU = -3308225;
    public static final int PINK = -16181;
    public static final int PLUM = -2252579;
    public static final int POWDER_BLUE = -5185306;
    public static final int PURPLE = -8388480;
    /**
     * RED is -65536 = 0xFFFF0000, which is alpha 255, red 255, and green and blue 0.
     */
    public static final int RED = -65536;
    public static final int ROSY_BROWN = -4419697;
    public static final int ROYAL_BLUE = -12490271;
    public static final int SADDLE_BROWN = -7650029;
    public static final int SALMON = -360334;
    public static final int SANDY_BROWN = -744352;
    public static final int SEA_GREEN = -13726889;
    public static final int SEA_SHELL = -2578;
    public static final int SIENNA = -6270419;
    public static final int SILVER = -4144960;
    public static final int SKY_BLUE = -7876885;
    public static final int SLATE_BLUE = -9807155;
    public static final int SLATE_GRAY = -9404272;
    public static final int SNOW = -1286;
    public static final int SPRING_GREEN = -16711809;
    public static final int STEEL_BLUE = -12156236;
    public static final int TAN = -2968436;
    public static final int TEAL = -16744320;
    public static final int THISTLE = -2572328;
    public static final int TOMATO = -40121;
    /**
     * TRANSPARENT is 16777215 = 0x00FFFFFF, white with alpha 0. It is the only positive value here
     * because its alpha byte is zero. It differs from EMPTY only in the color channels, so an
     * equality test against one of them misses the other.
     */
    public static final int TRANSPARENT = 16777215;
    public static final int TURQUOISE = -12525360;
    public static final int VIOLET = -1146130;
    public static final int WHEAT = -663885;
    /**
     * WHITE is -1, with all 32 bits set, so every channel is 255.
     */
    public static final int WHITE = -1;
    public static final int WHITE_SMOKE = -657931;
    /**
     * YELLOW is -256 = 0xFFFFFF00, so only blue is 0.
     */
    public static final int YELLOW = -256;
    public static final int YELLOW_GREEN = -6632142;
}

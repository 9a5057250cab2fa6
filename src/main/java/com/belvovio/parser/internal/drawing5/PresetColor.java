/*
 * Defines the preset color values as plain int constants on a class that cannot be instantiated. A
 * static initializer registers every one of them through EnumBase, pairing each number with its
 * name. Fields hold the numbers that callers store and compare, and the registration block repeats
 * each field under its own name as a string. The two lists must be kept in step by hand, because
 * nothing here checks that a string matches its field.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumBase;

/**
 * Represents preset color constants.
 */
public final class PresetColor extends EnumBase {

  /**
   * Private and empty, so the class is never instantiated; it serves only as a holder for the int
   * constants and for the registration done in the static block.
   */
  private PresetColor() {
  }

  /**
   * Color is not defined.
   */
  public static final int NotDefined = -1;
  /**
   * Real colors start at 0, one step above the NotDefined sentinel of -1. A test such as value >=
   * 0 therefore separates a chosen color from the unset case, and value >= 0 && value <= 139
   * covers every named color.
   */
  public static final int AliceBlue = 0;
  public static final int AntiqueWhite = 1;
  /**
   * Aqua (2) and Cyan (20) are separate fields with separate values, as are Fuchsia (45) and
   * Magenta (79). The table has no aliases, so code that compares values treats each pair as two
   * different colors.
   */
  public static final int Aqua = 2;
  public static final int Aquamarine = 3;
  public static final int Azure = 4;
  public static final int Beige = 5;
  public static final int Bisque = 6;
  public static final int Black = 7;
  public static final int BlanchedAlmond = 8;
  /**
   * Values are plain ints, so the compiler accepts any int wherever a color is expected; code
   * reading a stored value cannot assume it lies in -1..139.
   */
  public static final int Blue = 9;
  public static final int BlueViolet = 10;
  public static final int Brown = 11;
  public static final int BurlyWood = 12;
  public static final int CadetBlue = 13;
  public static final int Chartreuse = 14;
  public static final int Chocolate = 15;
  public static final int Coral = 16;
  public static final int CornflowerBlue = 17;
  public static final int Cornsilk = 18;
  public static final int Crimson = 19;
  public static final int Cyan = 20;
  public static final int DarkBlue = 21;
  public static final int DarkCyan = 22;
  public static final int DarkGoldenrod = 23;
  /**
   * Numbers follow the alphabetical order of the full names, not families of shades: DarkGray is
   * 24, Gray is 50, LightGray is 67 and SlateGray is 125. No arithmetic on a value yields a
   * lighter or darker variant.
   */
  public static final int DarkGray = 24;
  public static final int DarkGreen = 25;
  public static final int DarkKhaki = 26;
  public static final int DarkMagenta = 27;
  public static final int DarkOliveGreen = 28;
  public static final int DarkOrange = 29;
  public static final int DarkOrchid = 30;
  public static final int DarkRed = 31;
  public static final int DarkSalmon = 32;
  public static final int DarkSeaGreen = 33;
  public static final int DarkSlateBlue = 34;
  public static final int DarkSlateGray = 35;
  public static final int DarkTurquoise = 36;
  public static final int DarkViolet = 37;
  public static final int DeepPink = 38;
  public static final int DeepSkyBlue = 39;
  public static final int DimGray = 40;
  public static final int DodgerBlue = 41;
  public static final int Firebrick = 42;
  public static final int FloralWhite = 43;
  public static final int ForestGreen = 44;
  public static final int Fuchsia = 45;
  public static final int Gainsboro = 46;
  public static final int GhostWhite = 47;
  public static final int Gold = 48;
  public static final int Goldenrod = 49;
  public static final int Gray = 50;
  public static final int Green = 51;
  public static final int GreenYellow = 52;
  public static final int Honeydew = 53;
  public static final int HotPink = 54;
  public static final int IndianRed = 55;
  public static final int Indigo = 56;
  public static final int Ivory = 57;
  public static final int Khaki = 58;
  public static final int Lavender = 59;
  public static final int LavenderBlush = 60;
  public static final int LawnGreen = 61;
  public static final int LemonChiffon = 62;
  public static final int LightBlue = 63;
  public static final int LightCoral = 64;
  public static final int LightCyan = 65;
  public static final int LightGoldenrodYellow = 66;
  public static final int LightGray = 67;
  public static final int LightGreen = 68;
  public static final int LightPink = 69;
  public static final int LightSalmon = 70;
  public static final int LightSeaGreen = 71;
  public static final int LightSkyBlue = 72;
  public static final int LightSlateGray = 73;
  public static final int LightSteelBlue = 74;
  public static final int LightYellow = 75;
  /**
   * Adding a color in its alphabetical place would shift every later value by one. For example, a
   * new name between Lime (76) and LimeGreen (77) would move LimeGreen and everything after it,
   * changing the meaning of any number already stored or exchanged.
   */
  public static final int Lime = 76;
  public static final int LimeGreen = 77;
  public static final int Linen = 78;
  public static final int Magenta = 79;
  public static final int Maroon = 80;
  public static final int MediumAquamarine = 81;
  public static final int MediumBlue = 82;
  public static final int MediumOrchid = 83;
  public static final int MediumPurple = 84;
  public static final int MediumSeaGreen = 85;
  public static final int MediumSlateBlue = 86;
  public static final int MediumSpringGreen = 87;
  public static final int MediumTurquoise = 88;
  public static final int MediumVioletRed = 89;
  public static final int MidnightBlue = 90;
  public static final int MintCream = 91;
  public static final int MistyRose = 92;
  public static final int Moccasin = 93;
  public static final int NavajoWhite = 94;
  public static final int Navy = 95;
  public static final int OldLace = 96;
  public static final int Olive = 97;
  public static final int OliveDrab = 98;
  public static final int Orange = 99;
  public static final int OrangeRed = 100;
  public static final int Orchid = 101;
  public static final int PaleGoldenrod = 102;
  public static final int PaleGreen = 103;
  public static final int PaleTurquoise = 104;
  public static final int PaleVioletRed = 105;
  public static final int PapayaWhip = 106;
  public static final int PeachPuff = 107;
  public static final int Peru = 108;
  public static final int Pink = 109;
  public static final int Plum = 110;
  public static final int PowderBlue = 111;
  public static final int Purple = 112;
  /**
   * These are compile-time constants, so javac copies each number into every class that reads it.
   * After renumbering, classes compiled against the old values keep the old numbers until they are
   * rebuilt.
   */
  public static final int Red = 113;
  public static final int RosyBrown = 114;
  public static final int RoyalBlue = 115;
  public static final int SaddleBrown = 116;
  public static final int Salmon = 117;
  public static final int SandyBrown = 118;
  public static final int SeaGreen = 119;
  public static final int SeaShell = 120;
  public static final int Sienna = 121;
  public static final int Silver = 122;
  public static final int SkyBlue = 123;
  public static final int SlateBlue = 124;
  public static final int SlateGray = 125;
  public static final int Snow = 126;
  public static final int SpringGreen = 127;
  public static final int SteelBlue = 128;
  /**
   * Short names such as Tan (129) and Red (113) sit among longer ones purely by spelling; no value
   * encodes length, hue or brightness.
   */
  public static final int Tan = 129;
  public static final int Teal = 130;
  public static final int Thistle = 131;
  public static final int Tomato = 132;
  public static final int Turquoise = 133;
  public static final int Violet = 134;
  public static final int Wheat = 135;
  public static final int White = 136;
  public static final int WhiteSmoke = 137;
  public static final int Yellow = 138;
  /**
   * Last and highest value: the named colors occupy 0 through 139 with no gaps, 140 in all, so an
   * array indexed by color value needs length 140. NotDefined, at -1, can never be used as such an
   * index.
   */
  public static final int YellowGreen = 139;

  static {
    // Builds the descriptor as an anonymous PlainEnumInfo subclass whose instance initializer runs
    // all the addConstant calls, so the object is fully filled before register receives it;
    // Integer.class names the boxed type of the values. The block runs once, when the class is
    // initialized. Reading one of the int constants elsewhere does not by itself start it, since
    // such constants are inlined by javac.
    register(new PlainEnumInfo(PresetColor.class, Integer.class) {{
        // NotDefined is registered first, with its negative value, so the sentinel has a name in
        // the registry like any real color; the other 140 calls follow in field order.
        addConstant("NotDefined", PresetColor.NotDefined);
        addConstant("AliceBlue", PresetColor.AliceBlue);
        addConstant("AntiqueWhite", PresetColor.AntiqueWhite);
        addConstant("Aqua", PresetColor.Aqua);
        addConstant("Aquamarine", PresetColor.Aquamarine);
        addConstant("Azure", PresetColor.Azure);
        addConstant("Beige", PresetColor.Beige);
        addConstant("Bisque", PresetColor.Bisque);
        addConstant("Black", PresetColor.Black);
        addConstant("BlanchedAlmond", PresetColor.BlanchedAlmond);
        addConstant("Blue", PresetColor.Blue);
        addConstant("BlueViolet", PresetColor.BlueViolet);
        addConstant("Brown", PresetColor.Brown);
        addConstant("BurlyWood", PresetColor.BurlyWood);
        addConstant("CadetBlue", PresetColor.CadetBlue);
        addConstant("Chartreuse", PresetColor.Chartreuse);
        addConstant("Chocolate", PresetColor.Chocolate);
        addConstant("Coral", PresetColor.Coral);
        addConstant("CornflowerBlue", PresetColor.CornflowerBlue);
        addConstant("Cornsilk", PresetColor.Cornsilk);
        addConstant("Crimson", PresetColor.Crimson);
        addConstant("Cyan", PresetColor.Cyan);
        addConstant("DarkBlue", PresetColor.DarkBlue);
        addConstant("DarkCyan", PresetColor.DarkCyan);
        addConstant("DarkGoldenrod", PresetColor.DarkGoldenrod);
        addConstant("DarkGray", PresetColor.DarkGray);
        addConstant("DarkGreen", PresetColor.DarkGreen);
        addConstant("DarkKhaki", PresetColor.DarkKhaki);
        addConstant("DarkMagenta", PresetColor.DarkMagenta);
        addConstant("DarkOliveGreen", PresetColor.DarkOliveGreen);
        addConstant("DarkOrange", PresetColor.DarkOrange);
        addConstant("DarkOrchid", PresetColor.DarkOrchid);
        addConstant("DarkRed", PresetColor.DarkRed);
        addConstant("DarkSalmon", PresetColor.DarkSalmon);
        addConstant("DarkSeaGreen", PresetColor.DarkSeaGreen);
        addConstant("DarkSlateBlue", PresetColor.DarkSlateBlue);
        addConstant("DarkSlateGray", PresetColor.DarkSlateGray);
        addConstant("DarkTurquoise", PresetColor.DarkTurquoise);
        addConstant("DarkViolet", PresetColor.DarkViolet);
        addConstant("DeepPink", PresetColor.DeepPink);
        addConstant("DeepSkyBlue", PresetColor.DeepSkyBlue);
        addConstant("DimGray", PresetColor.DimGray);
        addConstant("DodgerBlue", PresetColor.DodgerBlue);
        addConstant("Firebrick", PresetColor.Firebrick);
        addConstant("FloralWhite", PresetColor.FloralWhite);
        addConstant("ForestGreen", PresetColor.ForestGreen);
        addConstant("Fuchsia", PresetColor.Fuchsia);
        addConstant("Gainsboro", PresetColor.Gainsboro);
        addConstant("GhostWhite", PresetColor.GhostWhite);
        addConstant("Gold", PresetColor.Gold);
        addConstant("Goldenrod", PresetColor.Goldenrod);
        addConstant("Gray", PresetColor.Gray);
        addConstant("Green", PresetColor.Green);
        addConstant("GreenYellow", PresetColor.GreenYellow);
        addConstant("Honeydew", PresetColor.Honeydew);
        addConstant("HotPink", PresetColor.HotPink);
        addConstant("IndianRed", PresetColor.IndianRed);
        addConstant("Indigo", PresetColor.Indigo);
        addConstant("Ivory", PresetColor.Ivory);
        addConstant("Khaki", PresetColor.Khaki);
        addConstant("Lavender", PresetColor.Lavender);
        addConstant("LavenderBlush", PresetColor.LavenderBlush);
        addConstant("LawnGreen", PresetColor.LawnGreen);
        addConstant("LemonChiffon", PresetColor.LemonChiffon);
        addConstant("LightBlue", PresetColor.LightBlue);
        addConstant("LightCoral", PresetColor.LightCoral);
        addConstant("LightCyan", PresetColor.LightCyan);
        // Each name passed here must be spelled exactly as its field, including case, as with
        // LightGoldenrodYellow. A mismatch records the wrong string without any error at compile
        // time.
        addConstant("LightGoldenrodYellow", PresetColor.LightGoldenrodYellow);
        addConstant("LightGray", PresetColor.LightGray);
        addConstant("LightGreen", PresetColor.LightGreen);
        addConstant("LightPink", PresetColor.LightPink);
        addConstant("LightSalmon", PresetColor.LightSalmon);
        addConstant("LightSeaGreen", PresetColor.LightSeaGreen);
        addConstant("LightSkyBlue", PresetColor.LightSkyBlue);
        addConstant("LightSlateGray", PresetColor.LightSlateGray);
        addConstant("LightSteelBlue", PresetColor.LightSteelBlue);
        addConstant("LightYellow", PresetColor.LightYellow);
        addConstant("Lime", PresetColor.Lime);
        addConstant("LimeGreen", PresetColor.LimeGreen);
        addConstant("Linen", PresetColor.Linen);
        addConstant("Magenta", PresetColor.Magenta);
        addConstant("Maroon", PresetColor.Maroon);
        addConstant("MediumAquamarine", PresetColor.MediumAquamarine);
        addConstant("MediumBlue", PresetColor.MediumBlue);
        addConstant("MediumOrchid", PresetColor.MediumOrchid);
        addConstant("MediumPurple", PresetColor.MediumPurple);
        addConstant("MediumSeaGreen", PresetColor.MediumSeaGreen);
        addConstant("MediumSlateBlue", PresetColor.MediumSlateBlue);
        addConstant("MediumSpringGreen", PresetColor.MediumSpringGreen);
        // Registration order equals numeric order, so the k-th call after NotDefined carries value
        // k-1: MediumTurquoise, value 88, is the 89th. Keeping this order makes a missing or
        // doubled call easy to spot by comparing against the fields.
        addConstant("MediumTurquoise", PresetColor.MediumTurquoise);
        addConstant("MediumVioletRed", PresetColor.MediumVioletRed);
        addConstant("MidnightBlue", PresetColor.MidnightBlue);
        addConstant("MintCream", PresetColor.MintCream);
        addConstant("MistyRose", PresetColor.MistyRose);
        addConstant("Moccasin", PresetColor.Moccasin);
        addConstant("NavajoWhite", PresetColor.NavajoWhite);
        addConstant("Navy", PresetColor.Navy);
        addConstant("OldLace", PresetColor.OldLace);
        addConstant("Olive", PresetColor.Olive);
        addConstant("OliveDrab", PresetColor.OliveDrab);
        addConstant("Orange", PresetColor.Orange);
        addConstant("OrangeRed", PresetColor.OrangeRed);
        addConstant("Orchid", PresetColor.Orchid);
        addConstant("PaleGoldenrod", PresetColor.PaleGoldenrod);
        addConstant("PaleGreen", PresetColor.PaleGreen);
        addConstant("PaleTurquoise", PresetColor.PaleTurquoise);
        addConstant("PaleVioletRed", PresetColor.PaleVioletRed);
        addConstant("PapayaWhip", PresetColor.PapayaWhip);
        addConstant("PeachPuff", PresetColor.PeachPuff);
        addConstant("Peru", PresetColor.Peru);
        addConstant("Pink", PresetColor.Pink);
        addConstant("Plum", PresetColor.Plum);
        addConstant("PowderBlue", PresetColor.PowderBlue);
        addConstant("Purple", PresetColor.Purple);
        addConstant("Red", PresetColor.Red);
        addConstant("RosyBrown", PresetColor.RosyBrown);
        addConstant("RoyalBlue", PresetColor.RoyalBlue);
        addConstant("SaddleBrown", PresetColor.SaddleBrown);
        addConstant("Salmon", PresetColor.Salmon);
        addConstant("SandyBrown", PresetColor.SandyBrown);
        addConstant("SeaGreen", PresetColor.SeaGreen);
        addConstant("SeaShell", PresetColor.SeaShell);
        addConstant("Sienna", PresetColor.Sienna);
        addConstant("Silver", PresetColor.Silver);
        addConstant("SkyBlue", PresetColor.SkyBlue);
        addConstant("SlateBlue", PresetColor.SlateBlue);
        addConstant("SlateGray", PresetColor.SlateGray);
        addConstant("Snow", PresetColor.Snow);
        addConstant("SpringGreen", PresetColor.SpringGreen);
        addConstant("SteelBlue", PresetColor.SteelBlue);
        addConstant("Tan", PresetColor.Tan);
        addConstant("Teal", PresetColor.Teal);
        addConstant("Thistle", PresetColor.Thistle);
        addConstant("Tomato", PresetColor.Tomato);
        addConstant("Turquoise", PresetColor.Turquoise);
        addConstant("Violet", PresetColor.Violet);
        addConstant("Wheat", PresetColor.Wheat);
        addConstant("White", PresetColor.White);
        addConstant("WhiteSmoke", PresetColor.WhiteSmoke);
        addConstant("Yellow", PresetColor.Yellow);
        // Last of the 141 registrations, one per field. A color added above needs its own call
        // here too; otherwise it is absent from the registry while still usable as a number.
        addConstant("YellowGreen", PresetColor.YellowGreen);
    }});
  }

}

/*
 * Resolves a color name to a Color2 value through a static lookup table that is built once, when
 * the class initializes. The static block creates two maps, one from name to color and one from
 * color to name, and fills both from a single list of name and color pairs. fromName is the only
 * reader. It rewrites the names aqua and fuchsia to cyan and magenta, looks the result up in the
 * name-to-color map, and yields Color2.Empty when no entry matches. Nothing in the class changes
 * either map after the static block runs.
 */
package com.belvovio.parser.internal.drawing4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.bitmaps.DictionaryFactory;
import com.belvovio.parser.internal.c.a.p.internal.xml.DictionaryHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;

/**
 * All state here is static and shared by every caller. The JVM finishes the static initializer
 * before any static method of the class runs, so fromName always sees both maps already filled.
 */
public class ColorMap {
    /**
     * Name-to-color table read by fromName. Its keys are the names in the static list, which use
     * the short prefix Med for the medium colors. So 'MedBlue' resolves to Color2.MediumBlue,
     * while 'MediumBlue' has no entry and yields Color2.Empty.
     */
    private static final DxfValueList<String, Color2> colorsByName;
    /**
     * Reverse table from color to name, filled from the same pairs as the name map; fromName does
     * not read it.
     */
    private static final DxfValueList<Color2, String> namesByColor;

    static {
        // The name map comes from a factory for case-ignoring dictionaries. fromName depends on
        // this to find its lowercase aliases 'cyan' and 'magenta' under the keys stored as 'Cyan'
        // and 'Magenta'.
        colorsByName = DictionaryFactory.createIgnoreCaseDictionary();
        // Both maps must exist before the fill call below, which takes them as its last two
        // arguments. As final static fields they are assigned exactly once, here.
        namesByColor = new Dictionary2<Color2, String>();
        // fills the name-to-color map and its reverse from the same pairs
        DictionaryHelper.fillDictionaries(SystemArray.asGenericList(new DictionaryEntry2[] { new DictionaryEntry2("AliceBlue", Color2.AliceBlue), new DictionaryEntry2("AntiqueWhite", Color2.AntiqueWhite), new DictionaryEntry2("Aquamarine", Color2.Aquamarine), new DictionaryEntry2("Azure", Color2.Azure), new DictionaryEntry2("Beige", Color2.Beige), new DictionaryEntry2("Bisque", Color2.Bisque), new DictionaryEntry2("Black", Color2.Black), new DictionaryEntry2("BlanchedAlmond", Color2.BlanchedAlmond), new DictionaryEntry2("Blue", Color2.Blue), new DictionaryEntry2("BlueViolet", Color2.BlueViolet), new DictionaryEntry2("Brown", Color2.Brown), new DictionaryEntry2("BurlyWood", Color2.BurlyWood), new DictionaryEntry2("CadetBlue", Color2.CadetBlue), new DictionaryEntry2("Chartreuse", Color2.Chartreuse), new DictionaryEntry2("Chocolate", Color2.Chocolate), new DictionaryEntry2("Coral", Color2.Coral), new DictionaryEntry2("CornflowerBlue", Color2.CornflowerBlue), new DictionaryEntry2("Cornsilk", Color2.Cornsilk), new DictionaryEntry2("Crimson", Color2.Crimson), new DictionaryEntry2("Cyan", Color2.Cyan), new DictionaryEntry2("DeepPink", Color2.DeepPink), new DictionaryEntry2("DeepSkyBlue", Color2.DeepSkyBlue), new DictionaryEntry2("DimGray", Color2.DimGray), new DictionaryEntry2("DarkBlue", Color2.DarkBlue), new DictionaryEntry2("DarkCyan", Color2.DarkCyan), new DictionaryEntry2("DarkGoldenrod", Color2.DarkGoldenrod), new DictionaryEntry2("DarkGray", Color2.DarkGray), new DictionaryEntry2("DarkGreen", Color2.DarkGreen), new DictionaryEntry2("DarkKhaki", Color2.DarkKhaki), new DictionaryEntry2("DarkMagenta", Color2.DarkMagenta), new DictionaryEntry2("DarkOliveGreen", Color2.DarkOliveGreen), new DictionaryEntry2("DarkOrange", Color2.DarkOrange), new DictionaryEntry2("DarkOrchid", Color2.DarkOrchid), new DictionaryEntry2("DarkRed", Color2.DarkRed), new DictionaryEntry2("DarkSalmon", Color2.DarkSalmon), new DictionaryEntry2("DarkSeaGreen", Color2.DarkSeaGreen), new DictionaryEntry2("DarkSlateBlue", Color2.DarkSlateBlue), new DictionaryEntry2("DarkSlateGray", Color2.DarkSlateGray), new DictionaryEntry2("DarkTurquoise", Color2.DarkTurquoise), new DictionaryEntry2("DarkViolet", Color2.DarkViolet), new DictionaryEntry2("DodgerBlue", Color2.DodgerBlue), new DictionaryEntry2("Firebrick", Color2.Firebrick), new DictionaryEntry2("FloralWhite", Color2.FloralWhite), new DictionaryEntry2("ForestGreen", Color2.ForestGreen), new DictionaryEntry2("Gainsboro", Color2.Gainsboro), new DictionaryEntry2("GhostWhite", Color2.GhostWhite), new DictionaryEntry2("Gold", Color2.Gold), new DictionaryEntry2("Goldenrod", Color2.Goldenrod), new DictionaryEntry2("Gray", Color2.Gray), new DictionaryEntry2("Green", Color2.Green), new DictionaryEntry2("GreenYellow", Color2.GreenYellow), new DictionaryEntry2("Honeydew", Color2.Honeydew), new DictionaryEntry2("HotPink", Color2.HotPink), new DictionaryEntry2("IndianRed", Color2.IndianRed), new DictionaryEntry2("Indigo", Color2.Indigo), new DictionaryEntry2("Ivory", Color2.Ivory), new DictionaryEntry2("Khaki", Color2.Khaki), new DictionaryEntry2("Lavender", Color2.Lavender), new DictionaryEntry2("LavenderBlush", Color2.LavenderBlush), new DictionaryEntry2("LawnGreen", Color2.LawnGreen), new DictionaryEntry2("LemonChiffon", Color2.LemonChiffon), new DictionaryEntry2("Lime", Color2.Lime), new DictionaryEntry2("LimeGreen", Color2.LimeGreen), new DictionaryEntry2("Linen", Color2.Linen), new DictionaryEntry2("LightBlue", Color2.LightBlue), new DictionaryEntry2("LightCoral", Color2.LightCoral), new DictionaryEntry2("LightCyan", Color2.LightCyan), new DictionaryEntry2("LightGoldenrodYellow", Color2.LightGoldenrodYellow), new DictionaryEntry2("LightGray", Color2.LightGray), new DictionaryEntry2("LightGreen", Color2.LightGreen), new DictionaryEntry2("LightPink", Color2.LightPink), new DictionaryEntry2("LightSalmon", Color2.LightSalmon), new DictionaryEntry2("LightSeaGreen", Color2.LightSeaGreen), new DictionaryEntry2("LightSkyBlue", Color2.LightSkyBlue), new DictionaryEntry2("LightSlateGray", Color2.LightSlateGray), new DictionaryEntry2("LightSteelBlue", Color2.LightSteelBlue), new DictionaryEntry2("LightYellow", Color2.LightYellow), new DictionaryEntry2("Magenta", Color2.Magenta), new DictionaryEntry2("Maroon", Color2.Maroon), new DictionaryEntry2("MedAquamarine", Color2.MediumAquamarine), new DictionaryEntry2("MedBlue", Color2.MediumBlue), new DictionaryEntry2("MedOrchid", Color2.MediumOrchid), new DictionaryEntry2("MedPurple", Color2.MediumPurple), new DictionaryEntry2("MedSeaGreen", Color2.MediumSeaGreen), new DictionaryEntry2("MedSlateBlue", Color2.MediumSlateBlue), new DictionaryEntry2("MedSpringGreen", Color2.MediumSpringGreen), new DictionaryEntry2("MedTurquoise", Color2.MediumTurquoise), new DictionaryEntry2("MedVioletRed", Color2.MediumVioletRed), new DictionaryEntry2("MidnightBlue", Color2.MidnightBlue), new DictionaryEntry2("MintCream", Color2.MintCream), new DictionaryEntry2("MistyRose", Color2.MistyRose), new DictionaryEntry2("Moccasin", Color2.Moccasin), new DictionaryEntry2("NavajoWhite", Color2.NavajoWhite), new DictionaryEntry2("Navy", Color2.Navy), new DictionaryEntry2("OldLace", Color2.OldLace), new DictionaryEntry2("Olive", Color2.Olive), new DictionaryEntry2("OliveDrab", Color2.OliveDrab), new DictionaryEntry2("Orange", Color2.Orange), new DictionaryEntry2("OrangeRed", Color2.OrangeRed), new DictionaryEntry2("Orchid", Color2.Orchid), new DictionaryEntry2("PaleGoldenrod", Color2.PaleGoldenrod), new DictionaryEntry2("PaleGreen", Color2.PaleGreen), new DictionaryEntry2("PaleTurquoise", Color2.PaleTurquoise), new DictionaryEntry2("PaleVioletRed", Color2.PaleVioletRed), new DictionaryEntry2("PapayaWhip", Color2.PapayaWhip), new DictionaryEntry2("PeachPuff", Color2.PeachPuff), new DictionaryEntry2("Peru", Color2.Peru), new DictionaryEntry2("Pink", Color2.Pink), new DictionaryEntry2("Plum", Color2.Plum), new DictionaryEntry2("PowderBlue", Color2.PowderBlue), new DictionaryEntry2("Purple", Color2.Purple), new DictionaryEntry2("Red", Color2.Red), new DictionaryEntry2("RosyBrown", Color2.RosyBrown), new DictionaryEntry2("RoyalBlue", Color2.RoyalBlue), new DictionaryEntry2("SaddleBrown", Color2.SaddleBrown), new DictionaryEntry2("Salmon", Color2.Salmon), new DictionaryEntry2("SandyBrown", Color2.SandyBrown), new DictionaryEntry2("SeaGreen", Color2.SeaGreen), new DictionaryEntry2("SeaShell", Color2.SeaShell), new DictionaryEntry2("Sienna", Color2.Sienna), new DictionaryEntry2("Silver", Color2.Silver), new DictionaryEntry2("SkyBlue", Color2.SkyBlue), new DictionaryEntry2("SlateBlue", Color2.SlateBlue), new DictionaryEntry2("SlateGray", Color2.SlateGray), new DictionaryEntry2("Snow", Color2.Snow), new DictionaryEntry2("SpringGreen", Color2.SpringGreen), new DictionaryEntry2("SteelBlue", Color2.SteelBlue), new DictionaryEntry2("Tan", Color2.Tan), new DictionaryEntry2("Teal", Color2.Teal), new DictionaryEntry2("Thistle", Color2.Thistle), new DictionaryEntry2("Tomato", Color2.Tomato), new DictionaryEntry2("Turquoise", Color2.Turquoise), new DictionaryEntry2("Violet", Color2.Violet), new DictionaryEntry2("Wheat", Color2.Wheat), new DictionaryEntry2("White", Color2.White), new DictionaryEntry2("WhiteSmoke", Color2.WhiteSmoke), new DictionaryEntry2("Yellow", Color2.Yellow), new DictionaryEntry2("YellowGreen", Color2.YellowGreen) }), ColorMap.colorsByName, ColorMap.namesByColor);
    }
    
    /**
     * Returns the color listed under the given name, or Color2.Empty when the name is not in the
     * table. For example, 'AQUA' passes the alias check, becomes 'cyan' and returns Color2.Cyan.
     * 'Chartreuse' is found directly. 'MediumBlue' is not a key and returns Color2.Empty.
     */
    public static Color2 fromName(String name) {
        // aqua and fuchsia are looked up under their aliases cyan and magenta
        if (FontNameChecker.equalsIgnoreCase(name, "aqua")) {
            // The list has no Aqua entry, so this rewrite is the only way that name resolves; it
            // yields the same Color2.Cyan that 'cyan' does.
            name = "cyan";
        }
        else if (FontNameChecker.equalsIgnoreCase(name, "fuchsia")) {
            // Likewise there is no Fuchsia key, so this name shares the Magenta entry.
            name = "magenta";
        }
        // A missing key gives Color2.Empty rather than null, so callers detect an unknown name by
        // comparing the result with Color2.Empty.
        return (Color2)DictionaryHelper.getValueOrDefault(ColorMap.colorsByName, name, Color2.Empty);
    }
}

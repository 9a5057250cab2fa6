/*
 * Registers with the shared Enum registry a fixed table of color names paired with numeric ids,
 * keyed by this class. The class declares no fields or methods of its own, so every name and id
 * lookup goes through that registry. The table is built once, when the static initializer runs on
 * first use of the class.
 */
package com.belvovio.parser.internal.bitmap;

import com.belvovio.parser.internal.c.a.ms.System.Enum;

/**
 * Known color names and their ids.
 */
public final class GradientTransform extends Enum {
    static {
        // The anonymous SimpleEnum subclass fills its table from an instance initializer block, so
        // every addConstant call has finished before the object is handed to register. The second
        // constructor argument is Integer.class, while each value below is written as a long
        // literal.
        Enum.register(new Enum.SimpleEnum(GradientTransform.class, Integer.class) {
            {
                // Entries are listed in alphabetical order of name, not by id, so the ids
                // interleave. The 174 entries use each id from 1 to 174 once, in four groups:
                // interface element names at 1 to 26, Transparent at 27, ordinary color names at
                // 28 to 167 in alphabetical order, and further interface element names at 168 to
                // 174.
                addConstant("ActiveBorder", 1L);
                addConstant("ActiveCaption", 2L);
                addConstant("ActiveCaptionText", 3L);
                // AliceBlue opens the alphabetical run of ordinary colors at 28, and each next
                // name in that run takes the next id, so YellowGreen, the last one, ends at 167.
                addConstant("AliceBlue", 28L);
                addConstant("AntiqueWhite", 29L);
                addConstant("AppWorkspace", 4L);
                addConstant("Aqua", 30L);
                addConstant("Aquamarine", 31L);
                addConstant("Azure", 32L);
                addConstant("Beige", 33L);
                addConstant("Bisque", 34L);
                addConstant("Black", 35L);
                addConstant("BlanchedAlmond", 36L);
                addConstant("Blue", 37L);
                addConstant("BlueViolet", 38L);
                addConstant("Brown", 39L);
                addConstant("BurlyWood", 40L);
                // ButtonFace, ButtonHighlight and ButtonShadow take 168 to 170, after the whole
                // ordinary run. A check such as id <= 26 for interface element names would
                // therefore miss them.
                addConstant("ButtonFace", 168L);
                addConstant("ButtonHighlight", 169L);
                addConstant("ButtonShadow", 170L);
                addConstant("CadetBlue", 41L);
                addConstant("Chartreuse", 42L);
                addConstant("Chocolate", 43L);
                // Control through ControlText occupy 5 to 10 in the order listed, continuing the
                // interface run after AppWorkspace at 4.
                addConstant("Control", 5L);
                addConstant("ControlDark", 6L);
                addConstant("ControlDarkDark", 7L);
                addConstant("ControlLight", 8L);
                addConstant("ControlLightLight", 9L);
                addConstant("ControlText", 10L);
                addConstant("Coral", 44L);
                addConstant("CornflowerBlue", 45L);
                addConstant("Cornsilk", 46L);
                addConstant("Crimson", 47L);
                addConstant("Cyan", 48L);
                addConstant("DarkBlue", 49L);
                addConstant("DarkCyan", 50L);
                addConstant("DarkGoldenrod", 51L);
                addConstant("DarkGray", 52L);
                addConstant("DarkGreen", 53L);
                addConstant("DarkKhaki", 54L);
                addConstant("DarkMagenta", 55L);
                addConstant("DarkOliveGreen", 56L);
                addConstant("DarkOrange", 57L);
                addConstant("DarkOrchid", 58L);
                addConstant("DarkRed", 59L);
                addConstant("DarkSalmon", 60L);
                addConstant("DarkSeaGreen", 61L);
                addConstant("DarkSlateBlue", 62L);
                addConstant("DarkSlateGray", 63L);
                addConstant("DarkTurquoise", 64L);
                addConstant("DarkViolet", 65L);
                addConstant("DeepPink", 66L);
                addConstant("DeepSkyBlue", 67L);
                addConstant("Desktop", 11L);
                addConstant("DimGray", 68L);
                addConstant("DodgerBlue", 69L);
                addConstant("Firebrick", 70L);
                addConstant("FloralWhite", 71L);
                addConstant("ForestGreen", 72L);
                addConstant("Fuchsia", 73L);
                addConstant("Gainsboro", 74L);
                addConstant("GhostWhite", 75L);
                addConstant("Gold", 76L);
                addConstant("Goldenrod", 77L);
                // GradientActiveCaption and GradientInactiveCaption sort among the G colors by
                // name, but their ids, 171 and 172, sit past every ordinary color.
                addConstant("GradientActiveCaption", 171L);
                addConstant("GradientInactiveCaption", 172L);
                addConstant("Gray", 78L);
                addConstant("GrayText", 12L);
                addConstant("Green", 79L);
                addConstant("GreenYellow", 80L);
                addConstant("Highlight", 13L);
                addConstant("HighlightText", 14L);
                addConstant("Honeydew", 81L);
                addConstant("HotPink", 82L);
                addConstant("HotTrack", 15L);
                addConstant("InactiveBorder", 16L);
                addConstant("InactiveCaption", 17L);
                addConstant("InactiveCaptionText", 18L);
                addConstant("IndianRed", 83L);
                addConstant("Indigo", 84L);
                addConstant("Info", 19L);
                addConstant("InfoText", 20L);
                addConstant("Ivory", 85L);
                addConstant("Khaki", 86L);
                addConstant("Lavender", 87L);
                addConstant("LavenderBlush", 88L);
                addConstant("LawnGreen", 89L);
                addConstant("LemonChiffon", 90L);
                addConstant("LightBlue", 91L);
                addConstant("LightCoral", 92L);
                addConstant("LightCyan", 93L);
                addConstant("LightGoldenrodYellow", 94L);
                addConstant("LightGray", 95L);
                addConstant("LightGreen", 96L);
                addConstant("LightPink", 97L);
                addConstant("LightSalmon", 98L);
                addConstant("LightSeaGreen", 99L);
                addConstant("LightSkyBlue", 100L);
                addConstant("LightSlateGray", 101L);
                addConstant("LightSteelBlue", 102L);
                addConstant("LightYellow", 103L);
                addConstant("Lime", 104L);
                addConstant("LimeGreen", 105L);
                addConstant("Linen", 106L);
                addConstant("Magenta", 107L);
                addConstant("Maroon", 108L);
                addConstant("MediumAquamarine", 109L);
                addConstant("MediumBlue", 110L);
                addConstant("MediumOrchid", 111L);
                addConstant("MediumPurple", 112L);
                addConstant("MediumSeaGreen", 113L);
                addConstant("MediumSlateBlue", 114L);
                addConstant("MediumSpringGreen", 115L);
                addConstant("MediumTurquoise", 116L);
                addConstant("MediumVioletRed", 117L);
                // Menu and MenuText belong to the low run at 21 and 22. MenuBar and MenuHighlight,
                // listed between them, take 173 and 174, the highest ids in the table.
                addConstant("Menu", 21L);
                addConstant("MenuBar", 173L);
                addConstant("MenuHighlight", 174L);
                addConstant("MenuText", 22L);
                addConstant("MidnightBlue", 118L);
                addConstant("MintCream", 119L);
                addConstant("MistyRose", 120L);
                addConstant("Moccasin", 121L);
                addConstant("NavajoWhite", 122L);
                addConstant("Navy", 123L);
                addConstant("OldLace", 124L);
                addConstant("Olive", 125L);
                addConstant("OliveDrab", 126L);
                addConstant("Orange", 127L);
                addConstant("OrangeRed", 128L);
                addConstant("Orchid", 129L);
                addConstant("PaleGoldenrod", 130L);
                addConstant("PaleGreen", 131L);
                addConstant("PaleTurquoise", 132L);
                addConstant("PaleVioletRed", 133L);
                addConstant("PapayaWhip", 134L);
                addConstant("PeachPuff", 135L);
                addConstant("Peru", 136L);
                addConstant("Pink", 137L);
                addConstant("Plum", 138L);
                addConstant("PowderBlue", 139L);
                addConstant("Purple", 140L);
                addConstant("Red", 141L);
                addConstant("RosyBrown", 142L);
                addConstant("RoyalBlue", 143L);
                addConstant("SaddleBrown", 144L);
                addConstant("Salmon", 145L);
                addConstant("SandyBrown", 146L);
                addConstant("ScrollBar", 23L);
                addConstant("SeaGreen", 147L);
                addConstant("SeaShell", 148L);
                addConstant("Sienna", 149L);
                addConstant("Silver", 150L);
                addConstant("SkyBlue", 151L);
                addConstant("SlateBlue", 152L);
                addConstant("SlateGray", 153L);
                addConstant("Snow", 154L);
                addConstant("SpringGreen", 155L);
                addConstant("SteelBlue", 156L);
                addConstant("Tan", 157L);
                addConstant("Teal", 158L);
                addConstant("Thistle", 159L);
                addConstant("Tomato", 160L);
                // Transparent alone holds 27, between WindowText at 26 and AliceBlue at 28, so it
                // belongs to neither the interface run nor the ordinary colors.
                addConstant("Transparent", 27L);
                addConstant("Turquoise", 161L);
                addConstant("Violet", 162L);
                addConstant("Wheat", 163L);
                addConstant("White", 164L);
                addConstant("WhiteSmoke", 165L);
                // Window, WindowFrame and WindowText close the low interface run at 24, 25 and 26.
                addConstant("Window", 24L);
                addConstant("WindowFrame", 25L);
                addConstant("WindowText", 26L);
                addConstant("Yellow", 166L);
                // Every name and every id in this block appears once. A new entry that repeats
                // either one would break that property, and how the registry reacts to it is
                // decided in Enum.
                addConstant("YellowGreen", 167L);
            }
        });
    }

}

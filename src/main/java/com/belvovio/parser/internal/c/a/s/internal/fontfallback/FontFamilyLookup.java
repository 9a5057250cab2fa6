package com.belvovio.parser.internal.c.a.s.internal.fontfallback;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;

import java.util.HashMap;

/**
 * Looks up an installed font for a generic font family
 * (0 serif, 1 sans serif, any other monospaced) and caches the result.
 */
public class FontFamilyLookup {

    // List of possible sans serif font names
    private static String[] sansSerifNames =
            {"Helvetica", "Helv", "Arial", "MS Sans Serif", "Microsoft Sans Serif", "Pragmatica", "Swiss 721",
                    "Nimbus Sans", "Nimbus Sans L", "CNN Sans", "FreeSans", "CG Triumvirate", "Liberation Sans", "Europa Grotesk",
                    "Arial Narrow", "Arial Black"};
    // List of possible serif font names
    private static String[] serifNames = {"Times New Roman", "Times", "Georgia", "Nimbus Roman", "Times Roman"};
    // List of possible monospaced font names
    private static String[] monospacedNames = {"Courier New", "Courier", "Courier New Baltic", "Courier New CE", "Courier New Cyr", "Courier New Greek", "Courier New Tur",
            "Courier Final Draft", "Dark Courier", "Courier 10 Pitch BT", "Courier Prime", "Nimbus Mono L", "Nimbus Mono", "FreeMono", "Liberation Mono"};
    // Font cache
    private static HashMap<Integer, Font2> cache = new HashMap<Integer, Font2>(3);

    /**
     * Returns the cached font for the family, looking it up on first use.
     */
    public static Font2 getFamily(int fontFamilyId) {
        // containsKey is used instead of a null check so that a failed lookup (null) is cached too
        // and not retried. The HashMap is not synchronized.
        if (!FontFamilyLookup.cache.containsKey(fontFamilyId))
            FontFamilyLookup.cache.put(fontFamilyId, findFamily(fontFamilyId));
        return FontFamilyLookup.cache.get(fontFamilyId);
    }

    private static Font2 findFamily(int fontFamilyId) {
        switch (fontFamilyId) {
            case 0:
                // Names are tried in list order and the first one that loads wins, so a name
                // placed earlier gets priority.
                for (String name : serifNames) {
                    Font2 font = FontFallback.tryLoadFontFile(name);
                    if (font != null)
                        return font;
                }
                break;

            case 1:
                for (String name : sansSerifNames) {
                    Font2 font = FontFallback.tryLoadFontFile(name);
                    if (font != null)
                        return font;
                }
                break;

            default:
                for (String name : monospacedNames) {
                    Font2 font = FontFallback.tryLoadFontFile(name);
                    if (font != null)
                        return font;
                }
                break;
        }

        return null;
    }

}

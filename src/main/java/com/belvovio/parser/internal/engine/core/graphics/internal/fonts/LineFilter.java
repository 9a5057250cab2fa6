/*
 * Maps a standard font kind to a FontDescriptor by trying a fixed list of family names per kind
 * and keeping the first one that TextMeasurer2.findFontDescriptor resolves. getStandardFont
 * memoizes the outcome in a static map keyed by the requested int, so a repeated key is not
 * searched again. Lists are tried in the order written, so earlier names take priority.
 */
package com.belvovio.parser.internal.engine.core.graphics.internal.fonts;

import com.belvovio.parser.internal.text.sst.FontDescriptor;

import java.util.HashMap;

/**
 * Resolves and caches the standard serif, sans-serif and monospace fonts.
 */
public class LineFilter {

    // Cache for standard fonts (SERIF=0, SANS=1, MONOSPACED=other)
    private static HashMap<Integer, FontDescriptor> fontCache =
        new HashMap<Integer, FontDescriptor>(3);

    /**
     * Tried top to bottom for type 1; moving a name earlier gives it priority.
     */
    private static String[] sansFamilyNames = new String[]{
        "Helvetica",
        "Helv",
        "Arial",
        "MS Sans Serif",
        "Microsoft Sans Serif",
        "Pragmatica",
        "Swiss 721",
        "Nimbus Sans",
        "Nimbus Sans L",
        "CNN Sans",
        "FreeSans",
        "CG Triumvirate",
        "Liberation Sans",
        "Europa Grotesk",
        "Arial Narrow",
        "Arial Black"
    };

    /**
     * Tried in order for type 0.
     */
    private static String[] serifFamilyNames = new String[]{
        "Times New Roman",
        "Times",
        "Georgia",
        "Nimbus Roman",
        "Times Roman"
    };

    /**
     * Tried in order for any type other than 0 or 1.
     */
    private static String[] monospaceFamilyNames = new String[]{
        "Courier New",
        "Courier",
        "Courier New Baltic",
        "Courier New CE",
        "Courier New Cyr",
        "Courier New Greek",
        "Courier New Tur",
        "Courier Final Draft",
        "Dark Courier",
        "Courier 10 Pitch BT",
        "Courier Prime",
        "Nimbus Mono L",
        "Nimbus Mono",
        "FreeMono",
        "Liberation Mono"
    };

    /**
     * Returns a FontDescriptor for the requested standard font type.
     *
     * @param type 0 = serif, 1 = sans-serif, other = monospace
     */
    public static FontDescriptor getStandardFont(int type) {
        // Testing containsKey rather than null means a failed search is cached too: the null
        // result is stored and returned later without searching again. Keys are the raw ints, so
        // types 2 and 7 both search the monospace list but are cached separately.
        if (!fontCache.containsKey(type)) {
            FontDescriptor standardFont = findStandardFont(type);
            fontCache.put(type, standardFont);
        }
        return fontCache.get(type);
    }

    private static FontDescriptor findStandardFont(int type) {
        FontDescriptor font = null;
        switch (type) {
            case 0: // SERIF
                for (String familyName : serifFamilyNames) {
                    font = TextMeasurer2.findFontDescriptor(familyName);
                    if (font != null) return font;
                }
                break;
            case 1: // SANS_SERIF
                for (String familyName : sansFamilyNames) {
                    font = TextMeasurer2.findFontDescriptor(familyName);
                    if (font != null) return font;
                }
                break;
            default: // MONOSPACED
                for (String familyName : monospaceFamilyNames) {
                    font = TextMeasurer2.findFontDescriptor(familyName);
                    if (font != null) return font;
                }
                break;
        }
        // Reached only when no name in the chosen list resolved; getStandardFont caches this null.
        return null;
    }
}

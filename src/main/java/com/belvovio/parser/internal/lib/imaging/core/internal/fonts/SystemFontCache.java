/*
 * Loads, once during class initialization, every family name the local graphics environment
 * reports (under Locale.ROOT) into a four-style font map. getFontsByFamily returns that one shared
 * map.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

public final class SystemFontCache {

    private static Map<String, Font[]> fontsByFamily = null;

    static {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        fontsByFamily = FontHelper2.loadFontMap(env.getAvailableFontFamilyNames(Locale.ROOT));
    }

    public static Map<String, Font[]> getFontsByFamily() {
        return fontsByFamily;
    }
}

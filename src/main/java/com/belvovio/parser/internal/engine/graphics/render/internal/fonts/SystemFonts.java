/*
 * Builds, once at class load, a map from every font family name in the local graphics environment
 * to its four style fonts, and hands out that same mutable map to every caller.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.fonts;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Locale;
import java.util.Map;

/**
 * Font families available in the local graphics environment.
 */
public final class SystemFonts {

    private static Map<String, Font[]> systemFonts;

    static {
        systemFonts = null;
        String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames(Locale.ROOT);
        SystemFonts.systemFonts = FontUtils.loadFamilies(names);
    }

    public static Map<String, Font[]> getSystemFonts() {
        return SystemFonts.systemFonts;
    }
}

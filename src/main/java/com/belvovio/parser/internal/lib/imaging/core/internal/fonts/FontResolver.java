/*
 * Wraps a family-to-fonts map and resolves lookups against it. A FontProvider and a FontFamily
 * array are supplied later through initialize. resolveRun and resolveFont call the provider, so
 * initialize has to run before them. getFamilyFonts first passes the name through
 * FontHelper2.canonicalFamily, so aliases find the entry of the family they resolve to.
 */
package com.belvovio.parser.internal.lib.imaging.core.internal.fonts;

import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.c.a.e.internal.opentype.FontProvider;
import com.belvovio.parser.internal.c.a.e.internal.opentype.GlyphEntryCollection;
import com.belvovio.parser.internal.c.a.e.internal.opentype.GlyphInfo;

import java.awt.Font;
import java.util.Map;

public final class FontResolver {

    /**
     * Kept by reference; getFontMap returns this same map instance.
     */
    private final Map<String, Font[]> fontsByFamily;
    private FontProvider metricsProvider;
    private FontFamily[] families;

    public FontResolver(Map<String, Font[]> fontMap) {
        this.fontsByFamily = fontMap;
    }

    public GlyphInfo resolveRun(String text, int style) {
        return metricsProvider.findFont(text, style);
    }

    public GlyphEntryCollection resolveFont(String text) {
        return metricsProvider.findFontFamily(text);
    }

    public Font[] getFamilyFonts(String family) {
        // A null name returns null. A canonical name that is absent from the map also yields null.
        if (family == null) return null;
        String canonical = FontHelper2.canonicalFamily(family);
        return fontsByFamily.get(canonical);
    }

    public Map<String, Font[]> getFontMap() {
        return fontsByFamily;
    }

    public FontFamily[] getFamilies() {
        return families;
    }

    public void initialize(FontFamily[] fontFamilies, FontProvider provider) {
        this.metricsProvider = provider;
        this.families = fontFamilies;
    }
}

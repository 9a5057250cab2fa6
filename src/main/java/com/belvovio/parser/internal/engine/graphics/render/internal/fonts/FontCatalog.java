/*
 * Holds a map from normalized family name to an array of four style fonts, plus family descriptors
 * and a font lookup that resolveFace and resolveFamily delegate to. setSources must run before
 * either resolver, because provider stays null until then.
 */
package com.belvovio.parser.internal.engine.graphics.render.internal.fonts;

import com.belvovio.parser.internal.text.sst.FontDescriptor;
import com.belvovio.parser.internal.font.CmapTable;
import com.belvovio.parser.internal.font.FontFace;
import com.belvovio.parser.internal.font.FontLookup;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

public final class FontCatalog {
    private final Map<String, Font[]> fontsByFamily;
    private FontDescriptor[] families;
    private FontLookup provider;

    public FontCatalog(Map<String, Font[]> map) {
        this.fontsByFamily = map;
    }

    public FontFace resolveFace(String s, int i) {
        return provider.findFont(s, i);
    }

    public CmapTable resolveFamily(String name) {
        return provider.findFontByName(name);
    }

    /**
     * A null family returns null; otherwise the name goes through FontUtils.normalizeFamily so
     * that aliases reach the same map key.
     */
    public Font[] findFonts(String family) {
        if (family == null) {
            return null;
        }
        String norm = FontUtils.normalizeFamily(family);
        return fontsByFamily.get(norm);
    }

    public Map<String, Font[]> getFontMap() {
        return fontsByFamily;
    }

    public FontDescriptor[] getFamilies() {
        return families;
    }

    public FontLookup getProvider() {
        return provider;
    }

    /**
     * Replaces any existing entry for the same normalized family with freshly created style fonts.
     */
    public void addFont(Font font) {
        String family = FontUtils.normalizeFamily(font.getFamily(Locale.ROOT));
        Font[] fonts = FontUtils.createFonts(family);
        fontsByFamily.put(family, fonts);
    }

    public void setSources(FontDescriptor[] families, FontLookup provider) {
        this.provider = provider;
        this.families = families;
    }

    /**
     * The map cleared here is the one passed to the constructor, so it is emptied for every other
     * holder of that map too.
     */
    public void clear() {
        this.families = null;
        this.provider = null;
        this.fontsByFamily.clear();
    }
}

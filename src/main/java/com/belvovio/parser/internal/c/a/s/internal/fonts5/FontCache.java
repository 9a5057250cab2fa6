/*
 * Holds the font lookup state for one parse: a caller-supplied map from normalized family name to
 * four style fonts, plus Font2 families and a CffDataSource that setFamilies installs together.
 * getFonts and addFont both run names through FontFamilies.normalizeFamily, so a lookup finds
 * entries added under any name that resolves to the same family. findFont and findFontDescriptor
 * dereference the data source, so setFamilies must be called before them and again after clear.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.CffDataSource;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.FontFamily;
import com.belvovio.parser.internal.c.a.s.internal.fonttable.ParseSettings;

import java.awt.Font;
import java.util.Locale;
import java.util.Map;

public final class FontCache {

    /**
     * Kept by reference, not copied, so addFont and clear change the caller's map as well.
     */
    private final Map<String, Font[]> fontMap;
    private Font2[] families;
    private CffDataSource fontSource;

    public FontCache(Map<String, Font[]> fontMap) {
        this.fontMap = fontMap;
    }

    public ParseSettings findFont(String family, int style) {
        return this.fontSource.getIndexedData(family, style);
    }

    public FontFamily findFontDescriptor(String familyName) {
        return this.fontSource.getDataByName(familyName);
    }

    public Font[] getFonts(String name) {
        if (name == null) {
            return null;
        }
        final String normalized = FontFamilies.normalizeFamily(name);
        return fontMap.get(normalized);
    }

    public Map<String, Font[]> getFontMap() {
        return fontMap;
    }

    public Font2[] getFamilies() {
        return families;
    }

    public void addFont(Font font) {
        final String name = FontFamilies.normalizeFamily(font.getFamily(Locale.ROOT));
        this.fontMap.put(name, FontFamilies.createFonts(name));
    }

    public void setFamilies(Font2[] families, CffDataSource cffDataSource) {
        this.fontSource = cffDataSource;
        this.families = families;
    }

    public void clear() {
        this.families = null;
        this.fontSource = null;
        this.fontMap.clear();
    }
}

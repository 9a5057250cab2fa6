/*
 * Resolves fonts first from a FontManager built over the given sources. For each of the three
 * lookups, it calls the same lookup on FontSettings.getDefaultResolver() only when the manager
 * returns null. The default resolver is fetched on every call rather than stored.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

public class CompositeFontFallback extends FontFallbackResolver {

    public CompositeFontFallback(FontDataSource[] fontSources) {
        // Font sets are loaded from all the sources once, here, when the object is built.
        this.primary = new FontManager(fontSources);
    }

    @Override
    public TrueTypeFont findFontByName(String fontName, int style) {
        TrueTypeFont result = this.primary.findFont(fontName, style);
        if (result == null) {
            result = FontSettings.getDefaultResolver().findFontByName(fontName, style);
        }
        return result;
    }

    @Override
    public TrueTypeFont findDefaultFont(int style) {
        TrueTypeFont result = this.primary.findDefaultFont(style);
        if (result == null) {
            result = FontSettings.getDefaultResolver().findDefaultFont(style);
        }
        return result;
    }

    @Override
    public TrueTypeFont findAnyFont() {
        TrueTypeFont result = this.primary.findAnyFont();
        if (result == null) {
            result = FontSettings.getDefaultResolver().findAnyFont();
        }
        return result;
    }

    private final FontManager primary;
}

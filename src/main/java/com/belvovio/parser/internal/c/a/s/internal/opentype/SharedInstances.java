/*
 * Holds one process-wide set of font, glyph, metrics and layout caches and an error logger behind
 * the static shared field. Each getter creates its object on the first call and returns that same
 * object afterwards, so callers going through shared see one instance of each.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class SharedInstances {
    /**
     * Created when the class is initialised, while the objects it hands out are created lazily by
     * the getters.
     */
    public static final SharedInstances shared = new SharedInstances();
    private FontCache fontCache;
    private ErrorLogger errorLogger;
    private GlyphCache glyphCache;
    private MetricsCache metricsCache;
    private LayoutCache layoutCache;

    public final FontCache getFontCache() {
        if (fontCache == null) {
            fontCache = new FontCache();
        }
        return fontCache;
    }

    public final ErrorLogger getErrorLogger() {
        if (errorLogger == null) {
            errorLogger = new ErrorLogger();
        }
        return errorLogger;
    }

    public final GlyphCache getGlyphCache() {
        if (glyphCache == null) {
            glyphCache = new GlyphCache();
        }
        return glyphCache;
    }

    public final MetricsCache getMetricsCache() {
        if (metricsCache == null) {
            metricsCache = new MetricsCache();
        }
        return metricsCache;
    }

    public final LayoutCache getLayoutCache() {
        if (layoutCache == null) {
            layoutCache = new LayoutCache();
        }
        return layoutCache;
    }
}

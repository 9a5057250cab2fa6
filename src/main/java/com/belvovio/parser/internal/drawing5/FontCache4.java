/*
 * Finds font descriptors and glyph sets by searching an ordered chain of font caches, and
 * remembers descriptors per name and style key. The chain runs from a primary cache tied to
 * embedded fonts, through a cache over the folders and in-memory fonts given at construction, to a
 * process-wide registry cache and a shared fallback resolver. The first non-null answer wins. A
 * static version counter lets addMemoryFont or incrementVersion invalidate every instance's
 * remembered descriptors, which each instance drops on its next getFont.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSourceBase;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSourceRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

class FontCache4 implements IDisposable {
    /**
     * The outer key is the name plus the rendering mode; the inner key is the packed style integer
     * built in getFont.
     */
    private final Dictionary<String, Dictionary<Integer, FontDescriptor>> fontsByName = new Dictionary<>();

    private int cachedVersion;

    private FontCache3 fontFolderCache;
    private final FontCache3 primaryCache;
    private static int version = 0;

    private final FontCache3[] cacheList;

    private final EmbeddedFontCollection glyphs;

    /**
     * This cache and glyphSource are static, so every instance shares them and clearing either one
     * affects all instances.
     */
    private static final FontCache3 defaultCache = new FontCache3(FontSourceRegistry.getInstance());

    private final static FallbackFontResolver2 glyphSource = new FallbackFontResolver2();

    public final EmbeddedFontCollection getGlyphCache() {
        return glyphs;
    }

    public FontCache4(IFontSources fontSources) {
        glyphs = new EmbeddedFontCollection();
        primaryCache = new FontCache3(5, getGlyphCache());

        String[] sources = null;
        byte[][] memoryFonts = null;
        // With no font sources, a null folder list and null memory fonts are passed on to
        // FontSourceBase.
        if (fontSources != null) {
            sources = fontSources.getFontFolders();
            memoryFonts = fontSources.getMemoryFonts();
        }

        fontFolderCache = new FontCache3(new FontSourceBase(sources, memoryFonts));
        // Search order used by both getFont and findTypeface.
        cacheList = new FontCache3[]{
                primaryCache,
                fontFolderCache,
                defaultCache,
                glyphSource
        };
    }

    public final FontDescriptor getFont(String name, byte color, int hinting, float size, int renderingMode, boolean bold) {
        this.validateCache();
        // The colour ends up in the top 8 bits, then hinting (8 bits), size times ten (low 12 bits
        // only), and rendering mode (low 4 bits only; the full mode is part of the name key).
        // Bold inverts every bit. Example: colour 1, hinting
        // 0, size 12, mode 0 gives 16779136, and bold gives -16779137.
        int key = ((((((((color & 255) << 8) + (hinting & 255)) << 12) + (ObjectCasts.toInt(Float.valueOf(size * 10.0F), 13) & 4095)) << 4) + (renderingMode & 15)) ^ (bold ? -1 : 0));
        String nameKey = name + "|" + renderingMode;
        Dictionary<Integer, FontDescriptor> fonts;
        FontDescriptor font = null;

        boolean hasRecordsByName;
        Dictionary[] recordsByNameRef = {null};
        hasRecordsByName = fontsByName.tryGetValue(nameKey, recordsByNameRef);
        fonts = recordsByNameRef[0];
        if (hasRecordsByName) {
            FontDescriptor[] fontRef = {font};
            boolean hasFont = fonts.tryGetValue(key, fontRef);
            font = fontRef[0];
            if (hasFont) {
                return font;
            }
        }

        // Stops at the first cache that produces a descriptor; if none does, font stays null and
        // null is what gets stored and returned.
        for (FontCache3 cache : this.cacheList) {
            font = cache.getOrCreate(name, color, hinting, size, renderingMode, bold);
            if (font != null) {
                break;
            }
        }

        // The inner map is created only when the name key was absent.
        if (fonts == null) {
            fontsByName.addItem(nameKey, (fonts = new Dictionary<>()));
        }

        fonts.addItem(key, font);
        return font;
    }

    private void validateCache() {
        // Compares against the static counter, so a bump made anywhere clears this instance's map
        // on its next lookup.
        if (this.cachedVersion != version) {
            this.clearFontsByName();
            this.cachedVersion = version;
        }
    }

    /**
     * Does not check the version or memoise; each call queries the caches in order.
     */
    public final FontSpec findTypeface(String name, float size, int id) {
        for (FontCache3 cache : this.cacheList) {
            FontSpec glyph = cache.createGlyphs(name, size, id);
            if (glyph != null) {
                return glyph;
            }
        }

        return null;
    }

    public static void addMemoryFont(byte[] data) {
        FontSourceRegistry.getInstance().addFontData(data);
        // Bumping the version makes every instance forget descriptors resolved before this font
        // was added.
        incrementVersion();
    }

    public static void incrementVersion() {
        defaultCache.clearCache();
        version++;
    }

    public final void clearPrimaryCache() {
        this.primaryCache.clearCache();
        // The per-name map is cleared too, since it may hold descriptors that came from the
        // primary cache.
        this.clearFontsByName();
    }

    public final void clearGlyphSource() {
        glyphSource.clearCache();
    }

    public final void clearFontsByName() {
        fontsByName.clear();
    }

    @Override
    public final void dispose() {
        this.getGlyphCache().dispose();
        for (FontCache3 cache : this.cacheList) {
            cache.clear();
        }
        primaryCache.clear();
        fontFolderCache.clear();
    }
}

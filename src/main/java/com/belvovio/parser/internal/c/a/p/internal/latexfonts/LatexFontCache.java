/*
 * Builds a process-wide index of bundled TrueType font resources and answers font, file and width
 * queries from it. On first use, a fixed table of definitions is filled in; each definition gives
 * a family, a point size, a style, a short name and a resource path. Every listed `.ttf` resource
 * that has a definition is then parsed and stored under a hash of family, size and style.
 * `getFont` resolves a request through a cascade: an exact lookup, a name-plus-size lookup, a
 * short-name-to-family mapping, a size-10 fallback, and finally a font from the platform font
 * source, which is cached per name and style. `findFontFile` and `findFontFamilyName` answer from
 * the definition table alone, relaxing style and size in a fixed order. All state is static and
 * shared, and one lock guards initialization, the name list and the loaded-font cache.
 */
package com.belvovio.parser.internal.c.a.p.internal.latexfonts;

import com.belvovio.parser.internal.c.a.p.internal.graphics.FontNameParser;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.imaging4.EnvironmentHelper;
import com.belvovio.parser.internal.imaging4.FontResolver;
import com.belvovio.parser.internal.c.a.p.internal.font2.Font2;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontSourceFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.fontcatalog.FontFileCatalog;
import com.belvovio.parser.internal.c.a.p.internal.latexlayout.TextFormat;
import com.belvovio.parser.internal.c.a.p.internal.latexlayout.TextSize;
import com.belvovio.parser.internal.c.a.p.internal.lookup.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.streams.StreamHelper;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontWidthInfo;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphChar;
import com.belvovio.parser.internal.c.a.p.internal.truetype.GlyphMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MemoryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static. Every entry point that reads the tables calls `ensureInitialized` first:
 * `findFont`, `resolveFontName`, `measureString`, `getFont`, `findFontFamilyName` and
 * `findFontFile`. The stream helpers `loadFontFile`, `loadTrueTypeFont`, `readTrueTypeFont` and
 * `computeFontHash` do not touch the tables and skip that call.
 */
class LatexFontCache {

    private static boolean initialized = false;
    private static final String fontsDirectory = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/";
    /**
     * Maps `computeFontHash(family, size, style)` to a small map. In that map,
     * "FONT_FILE_NAME_KEY" holds the full resource path and "FONT_KEY" holds the parsed
     * `FontFactory`, or null if the resource could not be read. It is written only by
     * `registerFonts`, during initialization.
     */
    private static final HashMap<Integer, HashMap<String, Object>> fontInfoByHash = new HashMap<Integer, HashMap<String, Object>>();
    /**
     * Keyed by bare file name such as "cmr10.ttf". These keys must match the names the resource
     * listing returns, because `getTtfFontDefinitions` pairs the two by that name.
     */
    private static final HashMap<String, FontDefinition> fontDefinitions = new HashMap<String, FontDefinition>();
    /**
     * Caches fonts obtained from the platform font source. The key is `computeFontHash(name, 10,
     * style)`, so every requested size of one name and style shares a single entry.
     */
    private static final HashMap<Integer, FontFactory> loadedFonts = new HashMap<Integer, FontFactory>();
    private static final String fontSizeKey = "FONT_SIZE";
    private static final String fontStyleKey = "FONT_STYLE";
    private static final String fontFamilyKey = "FONT_FAMILY_KEY";
    private static final String fontKey = "FONT_KEY";
    private static final String fontNameKey = "FONT_NAME_KEY";
    private static final String fontFileNameKey = "FONT_FILE_NAME_KEY";
    private static final String fontPathKey = "FONT_PATH_KEY";
    private static final String customFontsParametersPath = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/custom_fonts_parameters.xml";
    /**
     * Built lazily, once, by `loadFontNames`. It holds catalog file names followed by the family
     * name of each registered font, and `resolveFontName` searches it.
     */
    private static List<String> fontNames;
    private static volatile boolean loaded = false;
    /**
     * The single monitor for initialization, the `fontNames` build and writes to `loadedFonts`.
     */
    private static Object lock = new Object();
    private static final FontResolver fontLoader = new FontResolver();
    /**
     * The position of each entry defines the integer style used throughout. "Regular" is 0, "Bold"
     * is 1, "Italic" is 2, and both orderings of bold-italic map to 3 in `parseFontStyle`.
     */
    private static final AttributeNames fontStyles = new AttributeNames("Regular", "Bold", "Italic", "Bold|Italic", "Italic|Bold");
    
    /**
     * Double-checked guard: the volatile 'loaded' flag is read once without the lock and checked
     * again inside it, so at most one thread runs the guarded block. The block fills
     * fontDefinitions and fontInfoByHash, then sets the two flags.
     */
    private static void ensureInitialized()
    {
        if (!loaded)
        {
            synchronized (lock)
            {
                if (!loaded)
                {
                    // 'loaded' is set after the fonts are registered, so other threads never see
                    // partially filled tables.
                    initFontDefinitions();
                    registerFonts(getTtfFontDefinitions());
                    LatexFontCache.initialized = false;
                    loaded = true;
                }
            }
        }
    }
    
    /**
     * Looks up by exact family name, so a short name such as "cmr10" misses here, and only
     * "Computer Modern Roman" with size 10 and style 0 hits. It returns null both when no entry
     * exists and when the entry's font failed to load, because "FONT_KEY" is null in that case.
     */
    static FontFactory findFont(String name, int size, int style)
    {
        ensureInitialized();
        int hash = computeFontHash(name, size, style);
        Map<String, Object> info = com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontInfoByHash.get(Integer.valueOf(hash));
        if (info == null)
        {
            return null;
        }
        return (FontFactory)info.get("FONT_KEY");
    }
    
    /**
     * Runs the build only once, under the lock; later calls see a non-null list and leave it
     * unchanged. It must run after initialization, because it reads `fontInfoByHash`.
     */
    private static void loadFontNames()
    {
        synchronized (lock)
        {
            if (fontNames == null)
            {
                // `listFontFileNames` returns a freshly created `ArrayList`, so appending family
                // names to it does not alter the catalog.
                fontNames = listFontFileNames();
                for (HashMap<String, Object> item : fontInfoByHash.values())
                {
                    fontNames.add(((FontFactory)item.get("FONT_KEY")).getFamilyName());
                }
            }
        }
    }
    
    /**
     * Appends the size to the trimmed name and accepts the result only on an exact, case-sensitive
     * match in `fontNames`. For example, ("cmr ", 10) tests "cmr10". On a miss it returns the
     * caller's name unchanged, including any trailing whitespace.
     */
    static String resolveFontName(String name, int size)
    {
        ensureInitialized();
        loadFontNames();
        String name2 = trimTrailingWhitespace(name) + size;
        for (String fontName : fontNames)
        {
            if (fontName.equals(name2))
            {
                return fontName;
            }
        }
        return name;
    }
    
    private static List<String> listFontFileNames()
    {
        List<String> names = new ArrayList<String>();
        FontNameParser[] lst = new FontFileCatalog().listFiles();
        for (FontNameParser item : lst)
        {
            names.add(item.getName());
        }
        return names;
    }
    
    /**
     * Scans from the end for the last non-whitespace character and cuts after it, so "cmr  "
     * becomes "cmr". An empty string, or one made only of whitespace, never enters the branch and
     * is returned unchanged.
     */
    private static String trimTrailingWhitespace(String value)
    {
        int len = value.length();
        String result = value;
        for (int i = len - 1; i >= 0; i--)
        {
            if (!CharHelper.isWhiteSpace(value.charAt(i)))
            {
                result = StringHelper.substring(value, 0, i + 1);
                break;
            }
        }
        return result;
    }
    
    /**
     * Sums the first component of each character's size and keeps the largest second component.
     * Every character is measured with the same `format`, so kerning and glyph substitution play
     * no part.
     */
    static TextSize measureString(String value, TextFormat format)
    {
        ensureInitialized();
        float width = 0.0f;
        // The start value of -1 means an empty string yields a `TextSize` of (0, -1) rather than a
        // zero height.
        float height = -1.0f;
        for (int i = 0; i < value.length(); ++i)
        {
            char c = value.charAt(i);
            SizeF2 size = measureChar(c, format);
            height = Math.max(height, size.getHeight());
            width += size.getWidth();
        }
        return new TextSize(width, height);
    }
    
    /**
     * Maps the character to a glyph through the typeface's character map. It then scales two
     * font-unit values by point size divided by units per em. For example, an advance of 500 units
     * at size 12 with 1000 units per em gives 500 * 12 / 1000 = 6.
     */
    private static SizeF2 measureChar(char ch, TextFormat format)
    {
        Glyph glyph = format.getFont().getTypeface().getCharMap().getGlyph(ch);
        GlyphMetrics2 metrics = format.getMetricsSource().getMetrics(new GlyphChar(glyph.getGlyphIndex()));
        FontWidthInfo width = metrics.getWidthInfo();
        return new SizeF2(
            glyph.getAdvance() * format.getFont().getSize() / metrics.getUnitsPerEm(), 
            (float) width.getAdvanceWidth() * format.getFont().getSize() / metrics.getUnitsPerEm());
    }
    
    /**
     * Fills the definition table with one entry per bundled file. The family name is shared across
     * sizes and styles, and the short `name` is what `findFontFamilyName` matches against. The
     * `path` is returned by `findFontFile`, while `registerFonts` builds its own path from the map
     * key. A repeated key would replace the earlier definition.
     */
    private static void initFontDefinitions()
    {
        FontDefinition curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr10.ttf";
        fontDefinitions.put("cmr10.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 5;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr5.ttf";
        fontDefinitions.put("cmr5.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 6;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr6.ttf";
        fontDefinitions.put("cmr6.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 7;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr7.ttf";
        fontDefinitions.put("cmr7.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 8;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr8.ttf";
        fontDefinitions.put("cmr8.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 9;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr9.ttf";
        fontDefinitions.put("cmr9.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 12;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr12";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr12.ttf";
        fontDefinitions.put("cmr12.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 17;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmr17";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmr17.ttf";
        fontDefinitions.put("cmr17.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb10.ttf";
        fontDefinitions.put("cmb10.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 5;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb5.ttf";
        fontDefinitions.put("cmb5.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 6;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb6.ttf";
        fontDefinitions.put("cmb6.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 7;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb7.ttf";
        fontDefinitions.put("cmb7.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 8;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb8.ttf";
        fontDefinitions.put("cmb8.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 9;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb9.ttf";
        fontDefinitions.put("cmb9.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 12;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb12";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb12.ttf";
        fontDefinitions.put("cmb12.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Roman");
        curFont.size = 17;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "cmb17";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmb17.ttf";
        fontDefinitions.put("cmb17.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Sans Serif");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "CMU Sans Serif";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/CMUSansSerif.ttf";
        fontDefinitions.put("CMUSansSerif.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Typewriter");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "CMU Typewriter Text";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/CMUTypewriter-Bold.ttf";
        fontDefinitions.put("CMUTypewriter-Bold.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Typewriter");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold|Italic");
        curFont.name = "CMU Typewriter Text";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/CMUTypewriter-BoldItalic.ttf";
        fontDefinitions.put("CMUTypewriter-BoldItalic.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Typewriter");
        curFont.size = 10;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "CMU Typewriter Text";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/CMUTypewriter-Italic.ttf";
        fontDefinitions.put("CMUTypewriter-Italic.ttf", curFont);
        curFont = new FontDefinition("Computer Modern Typewriter");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "CMU Typewriter Text";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/CMUTypewriter-Regular.ttf";
        fontDefinitions.put("CMUTypewriter-Regular.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy10.ttf";
        fontDefinitions.put("cmsy10.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 5;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy5.ttf";
        fontDefinitions.put("cmsy5.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 6;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy6.ttf";
        fontDefinitions.put("cmsy6.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 7;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy7.ttf";
        fontDefinitions.put("cmsy7.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 8;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy8.ttf";
        fontDefinitions.put("cmsy8.ttf", curFont);
        curFont = new FontDefinition("Computer Modern math symbols");
        curFont.size = 9;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "cmsy9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/cmsy9.ttf";
        fontDefinitions.put("cmsy9.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb10.ttf";
        fontDefinitions.put("eufb10.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 5;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb5.ttf";
        fontDefinitions.put("eufb5.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 6;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb6.ttf";
        fontDefinitions.put("eufb6.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 7;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb7.ttf";
        fontDefinitions.put("eufb7.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 8;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb8.ttf";
        fontDefinitions.put("eufb8.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 9;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "eufb9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufb9.ttf";
        fontDefinitions.put("eufb9.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm10.ttf";
        fontDefinitions.put("eufm10.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 5;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm5.ttf";
        fontDefinitions.put("eufm5.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 6;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm6.ttf";
        fontDefinitions.put("eufm6.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 7;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm7.ttf";
        fontDefinitions.put("eufm7.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 8;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm8.ttf";
        fontDefinitions.put("eufm8.ttf", curFont);
        curFont = new FontDefinition("Eufrak");
        curFont.size = 9;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "eufm9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/eufm9.ttf";
        fontDefinitions.put("eufm9.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman10-Bold.ttf";
        fontDefinitions.put("LMRoman10-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 5;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman5-Bold.ttf";
        fontDefinitions.put("LMRoman5-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 6;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman6-Bold.ttf";
        fontDefinitions.put("LMRoman6-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 7;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman7-Bold.ttf";
        fontDefinitions.put("LMRoman7-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 8;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman8-Bold.ttf";
        fontDefinitions.put("LMRoman8-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 9;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman9-Bold.ttf";
        fontDefinitions.put("LMRoman9-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 12;
        curFont.style = parseFontStyle("Bold");
        curFont.name = "LM Roman 12";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman12-Bold.ttf";
        fontDefinitions.put("LMRoman12-Bold.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "LM Roman 10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman10-Italic.ttf";
        fontDefinitions.put("LMRoman10-Italic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 7;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "LM Roman 7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman7-Italic.ttf";
        fontDefinitions.put("LMRoman7-Italic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 8;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "LM Roman 8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman8-Italic.ttf";
        fontDefinitions.put("LMRoman8-Italic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 9;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "LM Roman 9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman9-Italic.ttf";
        fontDefinitions.put("LMRoman9-Italic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 12;
        curFont.style = parseFontStyle("Italic");
        curFont.name = "LM Roman 12";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman12-Italic.ttf";
        fontDefinitions.put("LMRoman12-Italic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Bold|Italic");
        curFont.name = "LM Roman 10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman10-BoldItalic.ttf";
        fontDefinitions.put("LMRoman10-BoldItalic.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 10;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 10";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman10-Regular.ttf";
        fontDefinitions.put("LMRoman10-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 5;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 5";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman5-Regular.ttf";
        fontDefinitions.put("LMRoman5-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 6;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 6";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman6-Regular.ttf";
        fontDefinitions.put("LMRoman6-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 7;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 7";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman7-Regular.ttf";
        fontDefinitions.put("LMRoman7-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 8;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 8";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman8-Regular.ttf";
        fontDefinitions.put("LMRoman8-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 9;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 9";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman10-Regular.ttf";
        fontDefinitions.put("LMRoman9-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 12;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 12";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman12-Regular.ttf";
        fontDefinitions.put("LMRoman12-Regular.ttf", curFont);
        curFont = new FontDefinition("Latin Modern Roman");
        curFont.size = 17;
        curFont.style = parseFontStyle("Regular");
        curFont.name = "LM Roman 17";
        curFont.path = "/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/LMRoman17-Regular.ttf";
        fontDefinitions.put("LMRoman17-Regular.ttf", curFont);
    }
    
    /**
     * Translates a style word into the integer style by its position in `fontStyles`. For example,
     * "Italic|Bold" sits at position 4 and yields 3, the same value as "Bold|Italic".
     */
    private static int parseFontStyle(String str)
    {
        switch (com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontStyles.indexOf(str))
        {
            case 0:
            {
                return 0;
            }
            case 1:
            {
                return 1;
            }
            case 2:
            {
                return 2;
            }
            // Both orderings of the combined style collapse to one value, so definitions and
            // lookups agree whichever order is written.
            case 3:
            case 4:
            {
                return 3;
            }
        }
        // Any string outside the five accepted forms, including a different letter case, is
        // rejected with an exception instead of defaulting to regular.
        throw new ArgumentException3(StringHelper.concat(new String[] {"Specified fonts style '", str, "' can not be interpreted as FontStyle object"}));
    }
    
    /**
     * Pairs each `.ttf` resource found in the fonts directory with its definition. The result is
     * keyed by full resource path, because `registerFonts` opens the font by that key.
     */
    private static HashMap<String, FontDefinition> getTtfFontDefinitions()
    {
        HashMap<String, FontDefinition> result = new HashMap<String, FontDefinition>();
        for (String item : ResourceLister.listResources("/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/"))
        {
            if (item.endsWith(".ttf"))
            {
                // The lookup uses the bare listed name, so it finds a definition only when the
                // listing returns names without the directory prefix.
                FontDefinition fontDefinition = fontDefinitions.get(item);
                result.put("/com/belvovio/parser/internal/c/a/p/internal/latex/dependencies/fonts/" + item, fontDefinition);
            }
        }
        return result;
    }
    
    /**
     * Parses every paired resource eagerly and indexes it by family, size and style. This is why
     * the first call to any entry point reads all bundled fonts.
     */
    private static void registerFonts(Map<String, FontDefinition> fontDefinitions)
    {
        for (String fontFileName : fontDefinitions.keySet())
        {
            FontDefinition fontHeader = fontDefinitions.get(fontFileName);
            // The key uses the family name, not the short name or file name, so lookups in
            // `fontInfoByHash` must also pass a family such as "Eufrak".
            int fontHash = computeFontHash(fontHeader.familyName, fontHeader.size, fontHeader.style);
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("FONT_FILE_NAME_KEY", fontFileName);
            // `loadTrueTypeFont` returns null when the resource stream fails, and that null is
            // stored as-is. The file name is still recorded, so `findFontByFamily` and
            // `findFontBySize` can retry the load later.
            info.put("FONT_KEY", loadTrueTypeFont(fontFileName));
            // Two definitions with equal hashes would share one slot, and whichever the map
            // iterates last would win.
            com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontInfoByHash.put(fontHash, info);
        }
    }
    
    /**
     * Tries progressively looser matches and returns the first non-null font. The order is: exact
     * family; a name resolved with a size suffix; a short name mapped to its family; the same
     * family at size 10; and finally a platform font by the original name.
     */
    static FontFactory getFont(String name, int size, int style)
    {
        ensureInitialized();
        FontFactory font = findFont(name, size, style);
        if (font != null)
        {
            return font;
        }
        // For example, ("cmr", 10, 0) becomes "cmr10" only if `fontNames` contains that exact
        // string; otherwise `fontName` stays "cmr".
        String fontName = resolveFontName(name, size);
        font = findFont(fontName, size, style);
        if (font != null)
        {
            return font;
        }
        // Handles short names. For example, ("cmr7", 7, 1) maps through `findFontFamilyName` to
        // "Computer Modern Roman". It then finds the size 7 Bold entry, which is the definition
        // for cmb7.ttf.
        font = findFontByFamily(fontName, size, style);
        if (font != null)
        {
            return font;
        }
        // Handles families requested at a size that has no file. For example, ("Latin Modern
        // Roman", 14, 2) falls back to the size 10 Italic entry.
        font = findFontBySize(fontName, size, style);
        if (font != null)
        {
            return font;
        }
        // Passes the caller's original name rather than the resolved one, so the platform source
        // is asked for exactly what was requested.
        return getOrLoadFont(name, style);
    }
    
    /**
     * Fetches a font from `FontSourceFactory` and caches it per name and style. It checks the
     * cache, then checks again under the lock, so concurrent callers that both miss load the font
     * only once.
     */
    private static FontFactory getOrLoadFont(String name, int style)
    {
        // Size is fixed at 10 in the key, because the platform font is loaded without a size and
        // serves every size.
        int hash = computeFontHash(name, 10, style);
        FontFactory font = loadedFonts.get(Integer.valueOf(hash));
        if (font == null)
        {
            synchronized (lock)
            {
                // Re-reads under the lock, because another thread may have stored the font between
                // the first check and acquiring the lock.
                font = loadedFonts.get(Integer.valueOf(hash));
                if (font == null)
                {
                    FontSourceFactory fontFactory = FontSourceFactory.getInstance();
                    // The whole font stream is read into memory by `readTrueTypeFont`, and the
                    // resulting parsed font is what gets cached.
                    Stream stream = fontFactory.loadFont(name, style, StringHelper.DEFAULT).getSource().openStream();
                    FontFactory result = readTrueTypeFont(stream);
                    loadedFonts.put(Integer.valueOf(hash), result);
                    return result;
                }
            }
        }
        return font;
    }
    
    /**
     * Maps a short font name to its family in three passes, each looser than the last. The first
     * requires name, size and style to match; the second name and style; the third name with
     * Regular style. If all three miss, it returns the input unchanged. For example, ("eufb7", 5,
     * 1) fails the first pass because that file is size 7, then matches "Eufrak" in the second.
     */
    static String findFontFamilyName(String afmFileName, int size, int style)
    {
        ensureInitialized();
        for (FontDefinition fontDefinition : fontDefinitions.values())
        {
            if ((fontDefinition.name.equals(afmFileName)) && (fontDefinition.size == size) && (fontDefinition.style == style))
            {
                return fontDefinition.familyName;
            }
        }
        // The size is dropped here, so a short name requested at a different size still yields its
        // family.
        for (FontDefinition fontDefinition : fontDefinitions.values())
        {
            if ((fontDefinition.name.equals(afmFileName)) && (fontDefinition.style == style))
            {
                return fontDefinition.familyName;
            }
        }
        // This pass accepts a regular definition for a styled request. For example, "cmr7" with
        // style 1 returns "Computer Modern Roman", and the caller then searches that family with
        // the requested style.
        for (FontDefinition fontDefinition : fontDefinitions.values())
        {
            if ((fontDefinition.name.equals(afmFileName)) && (fontDefinition.style == 0))
            {
                return fontDefinition.familyName;
            }
        }
        // Returning the input lets a caller that already holds a family name pass it through
        // unchanged.
        return afmFileName;
    }
    
    /**
     * Resolves the name to a family, then looks that family up at the exact requested size and
     * style. It returns null when no registered font matches.
     */
    private static FontFactory findFontByFamily(String familyName, int size, int style)
    {
        String family = findFontFamilyName(familyName, size, style);
        int fontHash = computeFontHash(family, size, style);
        HashMap<String, Object> info = com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontInfoByHash.get(fontHash);
        if (info == null)
        {
            return null;
        }
        String fontPath = (String)info.get("FONT_FILE_NAME_KEY");
        // Opens and parses the resource again instead of returning the stored "FONT_KEY", so each
        // hit here costs a full read of the file.
        return loadTrueTypeFont(fontPath);
    }
    
    /**
     * Ignores the requested size and tries size 10 with the requested style, then size 10 Regular.
     * The name must already be a family name, because no short-name mapping happens here.
     */
    private static FontFactory findFontBySize(String familyName, int size, int style)
    {
        int fontHash = computeFontHash(familyName, 10, style);
        HashMap<String, Object> info = com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontInfoByHash.get(fontHash);
        if (info == null)
        {
            // The second attempt drops the style. For example, a Bold request for "Computer Modern
            // math symbols" finds no size 10 Bold entry and returns the cmsy10 Regular file.
            fontHash = computeFontHash(familyName, 10, 0);
            info = com.belvovio.parser.internal.c.a.p.internal.latexfonts.LatexFontCache.fontInfoByHash.get(fontHash);
            if (info == null)
            {
                return null;
            }
        }
        String fontPath = (String)info.get("FONT_FILE_NAME_KEY");
        return loadTrueTypeFont(fontPath);
    }
    
    /**
     * Returns the map key and resource path of a bundled file, or null if none matches. Style is
     * relaxed before size, giving this order: (style, size), (Regular, size), (style, 10),
     * (Regular, 10). For example, ("Eufrak", 2, 7f) has no Italic Eufrak and falls to eufm7.ttf.
     */
    static String[] findFontFile(String familyName, int style, float size)
    {
        ensureInitialized();
        String[] fontKeyPath = findFontFileEntry(familyName, style, size);
        if (fontKeyPath != null)
        {
            return fontKeyPath;
        }
        fontKeyPath = findFontFileEntry(familyName, 0, size);
        if (fontKeyPath != null)
        {
            return fontKeyPath;
        }
        fontKeyPath = findFontFileEntry(familyName, style, 10.0f);
        if (fontKeyPath != null)
        {
            return fontKeyPath;
        }
        return findFontFileEntry(familyName, 0, 10.0f);
    }
    
    /**
     * Searches the whole definition table linearly. When several entries could match, the first
     * one in `HashMap` iteration order is returned, and that order is not fixed by insertion.
     */
    private static String[] findFontFileEntry(String familyName, int style, float size)
    {
        for (Map.Entry<String, FontDefinition> fontDefinitionEntry : fontDefinitions.entrySet())
        {
            FontDefinition fontDef = fontDefinitionEntry.getValue();
            // The int `size` field is widened to float for the comparison, so a fractional request
            // such as 7.5 never matches any entry.
            if ((fontDef.familyName.equals(familyName)) && (fontDef.style == style) && (size == fontDef.size))
            {
                // The first element is the bare file name used as the map key; the second is the
                // definition's own `path`.
                return new String[] {fontDefinitionEntry.getKey(), fontDef.path};
            }
        }
        return null;
    }
    
    /**
     * Reads the whole resource into a byte array before parsing, and uses the path as the font's
     * source name. The stream is disposed in `finally` even when parsing throws.
     */
    static Font2 loadFontFile(String fontPath)
    {
        Stream stream = EnvironmentHelper.openResource(fontPath);
        try
        {
            byte[] bytes = StreamHelper.readAllBytes(stream);
            return new FontLoader().load(new FontDataStream(bytes), fontPath);
        }
        finally
        {
            if (stream != null)
            {
                stream.dispose();
            }
        }
    }
    
    /**
     * Opens a bundled resource by its full path and parses it as TrueType. The stream is disposed
     * whether or not parsing succeeds.
     */
    static FontFactory loadTrueTypeFont(String fontPath)
    {
        try
        {
            Stream stream = EnvironmentHelper.openResource(fontPath);
            try
            {
                return readTrueTypeFont(stream);
            }
            finally
            {
                if (stream != null)
                {
                    stream.dispose();
                }
            }
        }
        catch (StreamException e)
        {
            // A stream failure becomes a null font rather than an exception, which lets
            // `registerFonts` and the `getFont` cascade carry on to other candidates.
            return null;
        }
    }
    
    /**
     * Reads `stream.getLength()` bytes from the current position and wraps them as an in-memory
     * TTF source. The stream must therefore report its length, and that length must fit in an int
     * because of the cast.
     */
    static FontFactory readTrueTypeFont(Stream stream)
    {
        return FontFactory.create(new FontRequest(FontSource2.TTF, new MemoryDataSource(new BinaryReader(stream).readBytes((int)stream.getLength()))));
    }
    
    // Combines name, size and style into a single lookup key
    static int computeFontHash(String name, int size, int style)
    {
        // Applies the 17/37 multiply-and-add pattern in order: name, then size, then style.
        // Distinct triples can still collide. `String.hashCode` makes the name case-sensitive, and
        // a null name throws.
        return 37 * (37 * (37 * 17 + name.hashCode()) + IntParser.hash(size)) + IntParser.hash(style);
    }
}

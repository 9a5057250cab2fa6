/*
 * Singleton font provider that resolves requests against its own font set, built from the
 * directories FontDirectoryProvider reports, and falls back to fonts in FontSourceRegistry.
 * createFont builds a FontSpec by name, or else by family with the closest available style.
 * findFontWithFallback walks a fixed chain of lookups and ends with a default font or an
 * exception. getDefaultFont and getSystemFallbackFont share one cached font field, so the first
 * non-null font stored there is what both return afterwards.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontDefaults;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontFamily;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.fonts3.FontDirectoryProvider;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;

import java.util.Iterator;

public class FontSubstitutionProvider extends FontProvider
{
    private OpenTypeFont cachedFallbackFont;

    /**
     * The instance is created during class initialization, so the directory lookup in the
     * constructor runs at that point.
     */
    private static final FontSubstitutionProvider instance = new FontSubstitutionProvider();

    public static FontSubstitutionProvider getInstance() {
        return instance;
    }

    @Override
    public FontSpec createFont(String family, float emSize, int style)
    {
        try
        {
            return FontSpec.fromName(family, emSize, style);
        }
        catch (ArgumentException ae)
        {
            FontFamily font = new FontFamily(family);
            int resolvedStyle = FontSubstitutionProvider.resolveStyle(font, style);
            return FontSpec.fromFamily(font, emSize, resolvedStyle);
        }
        catch (RuntimeException re)
        {
            // Any other runtime failure yields null instead of a FontSpec, so callers must handle
            // a null result.
            return null;
        }
    }


    /**
     * Picks a style the family offers. A request for 1 or 2 first tries 3, and a request for 3
     * tries 2 and then 1; after that 0, 1, 2 and 3 are tried in turn. For a request of 2 with only
     * style 1 available, 2, 3 and 0 fail and 1 is returned. If no style is available, the request
     * is returned unchanged.
     */
    private static int resolveStyle(FontFamily font, int style)
    {
        if (font.isStyleAvailable(style))
            return style;

        switch (style)
        {
            case 1:
            case 2:
                if (font.isStyleAvailable(3))
                    return 3;
                break;

            case 3:
                if (font.isStyleAvailable(2))
                    return 2;
                if (font.isStyleAvailable(1))
                    return 1;
                break;
        }

        if (font.isStyleAvailable(0))
            return 0;
        if (font.isStyleAvailable(1))
            return 1;
        if (font.isStyleAvailable(2))
            return 2;
        if (font.isStyleAvailable(3))
            return 3;

        return style;
    }

    @Override
    public OpenTypeFont findFont(String fontName, int style)
    {
        return this.getFontSet().findByName(fontName, style, true);
    }

    public final OpenTypeFont findFontWithFallback(String fontName, int style, String fallbackName)
    {
        // Lookup order: this set by name, then by fallback name, by style alone, and by the name
        // as resolved through FontSpec. Next come the registry by name and by fallback name, then
        // the default font and the system fallback font. The first non-null result wins.
        OpenTypeFont font = this.getFontSet().findByName(fontName, style, false);
        if (font == null)
        {
            if (ListHelper.isNotEmpty(fallbackName))
            {
                font = this.getFontSet().findByName(fallbackName, style, false);
            }

            if (font == null)
            {
                font = this.getFontSet().findByStyle(style);

                if (font == null)
                {
                    // Only the resolved name of this FontSpec is used here; the size argument is
                    // not read again in this method.
                    FontSpec fontSpec = new FontSpec(fontName, 10.0f);
                    font = this.getFontSet().findByName(fontSpec.getName(), style, false);

                    if (font == null)
                    {
                        font = FontSourceRegistry.getInstance().getFontSet().findByName(fontName, style, false);
                        if (font == null)
                        {
                            if (ListHelper.isNotEmpty(fallbackName))
                            {
                                font = FontSourceRegistry.getInstance().getFontSet().findByName(fallbackName, style, false);
                            }
                            if (font == null) {
                                font = this.getDefaultFont();
                                if (font == null)
                                {
                                    // This line is reached only when getDefaultFont returned null,
                                    // which also leaves the shared cache null, so this lookup
                                    // really searches the registry.
                                    font = this.getSystemFallbackFont();
                                }
                                if (font == null)
                                {
                                    throw new InvalidOperationException("Cannot find any fonts installed on the system.");
                                }
                            }
                        }
                    }
                }
            }
        }

        return font;
    }


    public final OpenTypeFont getDefaultFont()
    {
        // Tries a style-0 font, then the default family name, then the first font in the set. A
        // null result is stored as null, so the search runs again on the next call.
        if (this.cachedFallbackFont == null)
        {
            OpenTypeFont font = this.getFontSet().findByStyle(0);
            if (font == null)
            {
                font = this.getFontSet().findByName(FontDefaults.getInstance().getDefaultFamily().getName(), 0, false);
            }
            if (font == null)
            {
                font = this.getFontSet().findFirst();
            }

            this.cachedFallbackFont = font;
        }

        return this.cachedFallbackFont;
    }

    public final OpenTypeFont getSystemFallbackFont()
    {
        // This method shares cachedFallbackFont with getDefaultFont. If that method already cached
        // a font, that font is returned here and the registry is not searched.
        if (this.cachedFallbackFont == null)
        {

            OpenTypeFont font = FontSourceRegistry.getInstance().getFontSet().findByStyle(0);
            if (font == null)
            {
                font = FontSourceRegistry.getInstance().getFontSet().findFirst();
            }
            this.cachedFallbackFont = font;
        }

        return this.cachedFallbackFont;
    }
    
    @Override
    public FontEntry[] getFonts()
    {
        return this.getFontSet().getEntries();
    }

    @Override
    public OpenTypeFont createFontByFace(String fontName, int faceIndex)
    {
        return this.getFontSet().findByFace(fontName, faceIndex, true);
    }

    @Override
    public OpenTypeFont createFontByName(String fontName, int style )
    {
        return this.getFontSet().findByName(fontName, style, true);
    }

    @Override
    public OpenTypeFont createFontByIndex(int index)
    {
        // The index is passed to findByStyle as a style value; it is not used as a position in the
        // entry list.
        return this.getFontSet().findByStyle(index);
    }

    private FontSubstitutionProvider()
    {
        super(loadFontNames(), (byte[][]) null);
    }


    /**
     * Turns a failing directory lookup into null. Because this runs while the static instance is
     * being created, an exception here would otherwise fail class initialization.
     */
    private static String[] loadFontNames() {
        try {
            return FontDirectoryProvider.getInstance().getFontDirectories();
        } catch (RuntimeException e) {
            return null;
        }
    }


    @Override
    void collectNames(IGenericDictionary<String, String> names)
    {
        String name;
        // Every value of the dictionary built from names is written back into names as both key
        // and value and passed to processName. The temporary dictionary is then cleared.
        Dictionary<String, String> all = BrushFactory.create(names);
        for (Iterator<String> it = all.getValues().iterator(); it.hasNext();)
        {
            name = it.next();
            names.set_Item(name, name);
            this.processName(name);
        }

        all.clear();
    }
}

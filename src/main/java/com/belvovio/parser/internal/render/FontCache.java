/*
 * Resolves chart font descriptions to concrete font specs. A mapped font is preferred, then the
 * requested family, and on failure a fallback family taken from a name-keyed table of fonts loaded
 * once in the static initializer. Style fallback first tries the nearest related style and then
 * scans styles 0 to 3 in order. When no usable font or style can be found,
 * InvalidOperationException is thrown rather than null being returned.
 */
package com.belvovio.parser.internal.render;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.internal.fontinfo.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.fonts2.FontCollectionLoader;
import com.belvovio.parser.internal.fonts3.FontDirectoryProvider;

import java.util.Iterator;

public class FontCache
{
    /**
     * The table is filled once at class load and is keyed by font name.
     */
    private static final Dictionary<String, Font2> fontsByName = new Dictionary<String, Font2>();

    static
    {
        for (Font2 font : new FontCollectionLoader().loadFonts())
        {
            fontsByName.set_Item(font.getName(), font);
        }
    }

    /**
     * The mapper is tried only for fonts outside the font directory. A null result or a
     * RuntimeException from mapping falls through to building the spec from the family name.
     */
    public static FontSpec resolveFont(ChartSeries font, FontMapper mapper)
    {
        if (!FontDirectoryProvider.getInstance().isInFontDirectory(font))
        {
            try
            {
                Font2 mapped = mapper.mapFont(font);
                if (mapped != null)
                    return new FontSpec(mapped, font.getSize(), resolveStyle(mapped, font.getStyle()), 3);
            }
            catch (RuntimeException e)
            {
            }
        }
        return createFontOrFallback(font.getFamily(), font.getSize(), font.getStyle());
    }

    /**
     * Construction by name is tried first. If it throws, the family is replaced by a fallback, and
     * the style is adjusted to one that the fallback family supports.
     */
    public static FontSpec createFontOrFallback(String family, float size, int style)
    {
        try
        {
            return new FontSpec(family, size, style, 3);
        }
        catch (RuntimeException exception)
        {
            Font2 fallbackFamily = findFamily(family);
            int fallbackStyle = resolveStyle(fallbackFamily, style);
            return new FontSpec(fallbackFamily.getName(), size, fallbackStyle, 3);
        }
    }

    /**
     * Tries the requested name, then a fixed default family name, then whichever font the table
     * enumerates first.
     */
    private static Font2 findFamily(String family)
    {
        Font2 fallbackFamily = lookupFont(family);
        if (fallbackFamily == null)
            fallbackFamily = lookupFont("Times New Roman");
        if (fallbackFamily == null)
            fallbackFamily = firstInstalledFont();
        if (fallbackFamily == null)
            throw new InvalidOperationException("No fonts are installed on the system.");
        return fallbackFamily;
    }

    // Picks the requested style, else the closest one the family supports.
    private static int resolveStyle(Font2 family, int style)
    {
        if (family.supportsStyle(style))
            return style;

        // For example, an unsupported style 1 or 2 becomes 3 when 3 is supported. An unsupported
        // style 3 tries 2 and then 1. Style 0, or any other value, goes straight to the ordered
        // scan below.
        switch (style)
        {
            case 1:
            case 2:
                if (family.supportsStyle(3))
                    return 3;
                break;
            case 3:
            {
                if (family.supportsStyle(2))
                    return 2;
                if (family.supportsStyle(1))
                    return 1;
                break;
            }
            default:
                break;
        }

        // The final scan returns the lowest-numbered supported style from 0 to 3, so a family that
        // supports none of them throws.
        if (family.supportsStyle(0))
            return 0;
        if (family.supportsStyle(1))
            return 1;
        if (family.supportsStyle(2))
            return 2;
        if (family.supportsStyle(3))
            return 3;
        throw new InvalidOperationException("No fonts of this family are available.");
    }

    private static Font2 lookupFont(String name)
    {
        // The array starts with a null element, so the method returns null unless tryGetValue
        // stores a font there.
        Font2[] fontRef = new Font2[1];
        fontsByName.tryGetValue(name, fontRef);
        return fontRef[0];
    }

    private static Font2 firstInstalledFont()
    {
        Iterator<Font2> iterator = fontsByName.getValues().iterator();
        try
        {
            return !iterator.hasNext() ? null : iterator.next();
        }
        finally
        {
            // The iterator is disposed only when it implements IDisposable. The check runs in
            // finally, so it happens after next() as well.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }
    }
}

/*
 * Creates FontInstance objects for text. When the measurer's named style does not match an
 * installed family, it first tries a descriptor supplied by a ResourceCache. Otherwise, or when
 * that fails, it constructs the font by family name. If that constructor throws, it falls back to
 * a static FONTS dictionary filled once at class load from SystemFontProvider. The lookup tries
 * the exact name, then "Times New Roman", then the first entry, and resolveStyle adjusts the
 * requested style to one the chosen font offers.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utilities.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FontInstance;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p571.SystemFontProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typography.NamedTextStyle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typography.TextStyle;

import java.util.Iterator;

public final class FontResolver {
    /**
     * Keyed by font name and filled only by the static initializer, so fonts installed later are
     * not seen.
     */
    private final static FontDictionary FONTS = new FontDictionary();

    static {
        for (FontDescriptor font : new SystemFontProvider().getFonts()) {
            FONTS.put(font.getName(), font);
        }
    }

    public static FontInstance createFont(TextMeasurer2 measurer, ResourceCache resources) {
        float size = measurer.getSize();

        // The cache is consulted only for families that are not installed; a null descriptor or a
        // RuntimeException both fall through to name-based creation.
        if (!isInstalledFamily(measurer)) {
            try {
                FontDescriptor descriptor = resources.getImage(measurer);
                if (descriptor != null) {
                    // The style is resolved against the cached descriptor, so an unavailable
                    // requested style is replaced rather than causing a failure.
                    return new FontInstance(descriptor, size, resolveStyle(descriptor, measurer.getStyle()), 3);
                }
            } catch (RuntimeException ignored) {
                // Fallback to system fonts below.
            }
        }

        return createFont(measurer.getFontName(), size, measurer.getStyle());
    }

    public static FontInstance createFont(String familyName, float size, int style) {
        try {
            // The direct constructor is tried first with the requested name and style, and any
            // RuntimeException sends the lookup to the FONTS dictionary.
            return new FontInstance(familyName, size, style, 3);
        } catch (RuntimeException ignored) {
            // Fallback to system fonts below.
        }

        FontDescriptor descriptor = findFont(familyName);
        int resolvedStyle = resolveStyle(descriptor, style);
        // The font is rebuilt from the found descriptor's name, which may differ from the
        // requested family when a fallback was chosen.
        return new FontInstance(descriptor.getName(), size, resolvedStyle, 3);
    }

    private static FontDescriptor findFont(String family) {
        // Lookup order is exact name, then "Times New Roman", then any entry; an empty dictionary
        // throws.
        FontDescriptor font = findByName(family);
        if (font == null) {
            font = findByName("Times New Roman");
        }

        if (font == null) {
            font = findAny();
        }

        if (font == null) {
            throw new InvalidOperationException("No fonts are installed on the system.");
        }

        return font;
    }

    // Prefers the closest available style, then any available one.
    private static int resolveStyle(FontDescriptor font, int style) {
        if (font.isStyleAvailable(style)) {
            return style;
        }

        // For style 1 or 2 the code tries 3 next, and for 3 it tries 2 then 1; for example, a
        // request for 1 on a font offering only 3 returns 3. Failing those, styles 0, 1, 2, 3 are
        // tried in that order, and a font offering none of them throws.
        switch (style) {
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

        throw new InvalidOperationException("No fonts of this family are available.");
    }

    private static FontDescriptor findByName(String family) {
        return (FontDescriptor) FONTS.get(family);
    }

    private static FontDescriptor findAny() {
        // Returns the first value in the dictionary's iteration order, or null when it is empty.
        Iterator iterator = FONTS.values().iterator();
        if (iterator.hasNext()) {
            return (FontDescriptor) iterator.next();
        }

        return null;
    }

    private static boolean isInstalledFamily(TextMeasurer2 measurer) {
        TextStyle style = measurer.getFont().getTextStyle();
        if (!(style instanceof NamedTextStyle)) {
            return false;
        }

        // The style's source name is reduced with FileNameUtils.getBaseName and compared against
        // every installed family name; a non-named style or an empty name yields false.
        String family = ((NamedTextStyle) style).getSourceName();
        String familyName = ArgumentValidator.isNotEmpty(family) ? FileNameUtils.getBaseName(family) : null;
        if (ArgumentValidator.isNotEmpty(familyName)) {
            for (String installedFontFamilyName : FontFactory.getInstance().getInstalledFamilyNames()) {
                if (ArgumentValidator.areEqual(familyName, installedFontFamilyName)) {
                    return true;
                }
            }
        }

        return false;
    }

    private FontResolver() {
    }
}

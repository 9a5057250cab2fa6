/*
 * Moves theme font settings between a TextFontScheme markup element and an IFonts model, in both
 * directions. The settings are the Latin, East Asian and complex script fonts, the per-script
 * typeface substitutions and the extension list. Both directions cast the IFonts to Fonts to reach
 * its font properties.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextFontScheme;
import com.belvovio.parser.internal.c.a.s.internal.markup.TypefaceElement;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

class FontApplier
{
    /**
     * A null scheme leaves the target fonts unchanged.
     */
    public static void applyFonts(IFonts targetFonts, TextFontScheme sourceScheme)
    {
        if (sourceScheme == null)
        {
            return;
        }

        FontData latinFont = FontHelper2.toFontData(sourceScheme.getLatin());
        targetFonts.setLatinFont(latinFont);
        IFontData eaFontData = FontHelper2.toFontData(sourceScheme.getEa());
        // An East Asian font whose name is null or empty is replaced by the Latin font data.
        targetFonts.setEastAsianFont(StringHelper.isNullOrEmpty(eaFontData.getFontName()) ? latinFont : eaFontData);
        targetFonts.setComplexScriptFont(FontHelper2.toFontData(sourceScheme.getCs()));

        applyFontSubstitutions(targetFonts, sourceScheme);
    }

    private static void applyFontSubstitutions(IFonts targetFonts, TextFontScheme sourceScheme)
    {
        FontProperties substitutions = ((Fonts)targetFonts).getFontProperties();

        // Each script and typeface pair becomes a property keyed by the script, and the scheme's
        // extension list is kept as the properties' context.
        for (TypefaceElement ssFontMappingElement : sourceScheme.getFonts())
        {
            substitutions.setProperty(ssFontMappingElement.getScript(), ssFontMappingElement.getTypeface());
        }

        substitutions.setContext(sourceScheme.getExtLst());
    }

    public static void extractFonts(IFonts sourceFonts, TextFontScheme targetScheme)
    {
        FontHelper2.writeFontData(sourceFonts.getLatinFont(), targetScheme.getLatin());
        FontHelper2.writeFontData(sourceFonts.getEastAsianFont(), targetScheme.getEa());
        FontHelper2.writeFontData(sourceFonts.getComplexScriptFont(), targetScheme.getCs());

        extractFontSubstitutions(sourceFonts, targetScheme);
    }

    private static void extractFontSubstitutions(IFonts sourceFonts, TextFontScheme targetScheme)
    {
        FontProperties substitutions = ((Fonts)sourceFonts).getFontProperties();

        // Each stored substitution becomes a new font element, with its key as the script and its
        // value as the typeface.
        Iterator iterator = substitutions.getProperties().iterator();
        try
        {
            while (iterator.hasNext())
            {
                KeyValuePair substitution = (KeyValuePair)iterator.next();
                TypefaceElement ssFontElement = targetScheme.addFont();
                ssFontElement.setScript((String)substitution.getKey());
                ssFontElement.setTypeface((String)substitution.getValue());
            }
        }
        finally
        {
            // Disposes the iterator when it implements IDisposable, even if writing an element
            // throws.
            if (ObjectCasts.implementsInterface(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }

        targetScheme.setExtLst(substitutions.getContext());
    }
}

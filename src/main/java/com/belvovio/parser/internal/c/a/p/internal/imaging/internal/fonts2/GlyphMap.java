/*
 * Caches glyph info per character code. Cmap tables add entries, and findGlyph looks one up with
 * an optional case-swapped retry. getGlyphOrDefault and findGlyphByCode fall back to the default
 * glyph, or else the space glyph, when nothing matches.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.CharUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.ItemCollection;

public class GlyphMap
{
    private final FontDictionary glyphs = new FontDictionary();

    private final boolean includeUnicodeMapping;


    public GlyphMap(boolean includeUnicodeMapping)
    {
        this.includeUnicodeMapping = includeUnicodeMapping;
    }


    public GlyphInfo findGlyph(char charCode)
    {
        GlyphInfo g = (GlyphInfo) glyphs.get(charCode);
        if (g != null)
        {
            return g;
        }
        else if (includeUnicodeMapping)
        {
            // When the mapping is Unicode, a miss retries with the other letter case, e.g. 'A'
            // falls back to the entry for 'a'; that result may still be null.
            if (CharUtils.isUpper(charCode))
            {
                return (GlyphInfo) glyphs.get(CharUtils.toLower(charCode));
            }
            else
            {
                return (GlyphInfo) glyphs.get(CharUtils.toUpper(charCode));
            }
        }
        else
        {
            return null;
        }
    }

    public void addGlyph(char charCode, GlyphInfo glyph)
    {
        // Adding a code that is already present replaces its earlier entry.
        glyphs.put(charCode, glyph);
    }

    public int getCount()
    {
        return glyphs.size();
    }

    public void addGlyph(GlyphInfo glyph)
    {
        // The key is the glyph's own char code, so a second glyph for the same code replaces the
        // first.
        glyphs.put(glyph.getCharCode(), glyph);
    }

    public GlyphInfo getDefaultGlyph()
    {
        return defaultGlyph;
    }

    public void setDefaultGlyph(GlyphInfo defaultGlyph)
    {
        this.defaultGlyph = defaultGlyph;
    }

    private GlyphInfo defaultGlyph;

    public GlyphInfo getGlyphOrDefault(char charCode)
    {
        GlyphInfo g = findGlyph(charCode);
        if (g != null)
        {
            return g;
        }
        else
        {
            return getFallbackGlyph();
        }
    }

    public GlyphInfo findGlyphByCode(int code)
    {
        // This is a linear scan over all entries by glyph index, and the first match in the
        // dictionary's value order wins.
        for (GlyphInfo g : (ItemCollection<GlyphInfo>) glyphs.getValues())
        {
            if (g.getGlyphIndex() == code)
                return g;
        }

        return getFallbackGlyph();
    }

    private GlyphInfo getFallbackGlyph()
    {
        // Fallback order is the default glyph, then the glyph for a space, else an
        // InvalidOperationException.
        if (defaultGlyph != null)
        {
            return defaultGlyph;
        }

        char key = ' ';
        GlyphInfo g = findGlyph(key);
        if (g != null)
        {
            return g;
        }
        else
        {
            throw new InvalidOperationException("Cannot find a glyph for this character code.");
        }
    }
}

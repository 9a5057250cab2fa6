/*
 * Maps one font's character codes to glyph ids using two sorted caches. glyphIdCache gives each
 * font glyph index (the top of the Bounds the cmap returns) a dense id in first-seen order, and
 * charCache records the id each character code received. getGlyphId, mapText and mapGlyph fill the
 * caches, and applyFeatures and getGlyphClasses hand them to DocumentLoader. For OTF or fallback
 * fonts, the constructor instead fills charCache straight from the font's subtable with font glyph
 * indices.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format12Subtable;
import com.belvovio.parser.internal.c.a.s.internal.cmap.Format4Subtable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.layout.GlyphSequence;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;

public class GlyphMapper
{
    private final SortedIntObjectList charCache = new SortedIntObjectList();
    private final SortedIntObjectList glyphIdCache = new SortedIntObjectList();
    private final OpenTypeFont font;
    private boolean useFallback;

    public GlyphMapper(OpenTypeFont font, boolean isFallback, boolean useFallback)
    {
        this.font = font;
        this.useFallback = useFallback;

        if (this.font.isOtf() == false && isFallback == false)
        {

            // Mapping 0xFFFF first gives font glyph 0 the dense id 0. With empty caches,
            // getGlyphId replaces the glyph's top with 0, and mapGlyph assigns it the id 0, the
            // current size of glyphIdCache.
            this.getGlyphId(0xFFFF);
        }
        else {
            buildCharCache();
        }
    }

    public GlyphMapper(OpenTypeFont font, boolean isFallback)
    {
        this(font, isFallback, false);
    }

    public final int getGlyphId(int charCode)
    {
        int glyphId;
        Object obj = this.charCache.get(charCode);
        if (obj != null)
        {
            // A cached value is returned without consulting the cmap. For OTF or fallback fonts
            // this is the raw glyph index stored by buildCharCache.
            glyphId = ObjectCasts.requireNonNull(obj, int.class);
        }
        else
        {
            Bounds glyph = font.getCmap().getGlyph(charCode);

            // Code 0xFFFF is redirected to font glyph 0 unless the cmap already returns 0xFFFF for
            // it.
            if (charCode == 0xFFFF && glyph.getTop() != 0xFFFF)
            {
                glyph = new Bounds(0, 0, glyph.getRight(), glyph.getBottom());
            }

            glyphId = mapGlyph(glyph, charCode);
        }

        return glyphId;
    }

    public final void mapText(String text)
    {
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);

            Bounds glyphCode = font.getCmap().getGlyph(c);

            this.mapGlyph(glyphCode, c);
        }
    }

    public final int mapGlyph(Bounds glyphIndex, int code)
    {
        this.charCache.get(code);

        Object obj = this.glyphIdCache.get(glyphIndex.getTop());

        int glyphId = 0;

        if (obj != null)
        {
            glyphId = ObjectCasts.requireNonNull(obj, int.class);

            // Known codes are overwritten with set and new ones added with add, so remapping a
            // character replaces its previous id.
            if (this.charCache.containsKey(code))
            {
                this.charCache.set(code, glyphId);
            }
            else
            {
                charCache.add(code, glyphId);
            }
        }
        else
        {
            // Each new id is the current cache size, so ids run 0, 1, 2 in order of first use:
            // tops 50, 12, 50 get ids 0, 1, 0.
            glyphId = this.glyphIdCache.getCount();
            glyphIdCache.add(glyphIndex.getTop(), glyphId);

            if (this.charCache.containsKey(code))
            {
                this.charCache.set(code, glyphId);
            }
            else
            {
                this.charCache.add(code, glyphId);
            }
        }

        return glyphId;
    }

    public final void applyFeatures(GlyphSequence stream, boolean isSingle, boolean vertical)
    {
        DocumentLoader layoutBuilder = new DocumentLoader();

        if (this.font.isOtf() && this.useFallback)
        {
            layoutBuilder.applyFontFeatures(this.font, stream);
        }
        else
        {
            layoutBuilder.applyFeatures(this.font, this.charCache, this.glyphIdCache, stream, isSingle, vertical);
        }
    }

    public final Dictionary<Integer, GlyphClass> getGlyphClasses()
    {
        DocumentLoader layoutBuilder = new DocumentLoader();
        return layoutBuilder.buildGlyphClasses(this.font, this.glyphIdCache, font.getAscent());
    }

    public final SortedIntObjectList getCharCache()
    {
        // Returns the mapper's own cache object, so changes made through it affect this mapper's
        // later lookups.
        return this.charCache;
    }

    public final OpenTypeFont getFont()
    {
        return this.font;
    }

    private void buildCharCache()
    {
        Format4Subtable format4 = ObjectCasts.castTo(this.font.getFontFile().getSubtable(), Format4Subtable.class);
        if (format4 != null)
        {
            int localSegCount = format4.getSegCount();
            for (int k = 0; k < localSegCount; k++)
            {
                int localStartCode = format4.getStartCodes()[k];
                int localEndCode = format4.getEndCodes()[k];
                // Every code from start to end inclusive is looked up through the cmap and cached
                // with the font glyph index itself, not a dense id.
                for (int kk = localStartCode; kk <= localEndCode; kk++)
                {
                    char charCode = (char)kk;

                    Bounds bounds = this.font.getCmap().getGlyph(charCode);

                    this.charCache.add(charCode, bounds.getTop());
                }
            }
        }
        else
        {
            Format12Subtable format12 = ObjectCasts.castTo(this.font.getFontFile().getSubtable(), Format12Subtable.class);
            if (format12 != null)
            {
                // Codes 0 through 0xFFFE are filled from the format 12 subtable; this bound leaves
                // out 0xFFFF.
                for (int k = 0; k < 0xFFFF; k++)
                {
                    char charCode = (char)k;
                    int g = format12.getGlyphIndex(charCode);

                    charCache.add(charCode, g);
                }
            }
        }
    }
}

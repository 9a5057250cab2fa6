/*
 * Holds glyph records as Bounds objects keyed by their getLeft() value, and looks them up by key,
 * by getTop() value or by char. When no exact key matches and fallback was enabled, getGlyph
 * retries with a surrogate-derived key. The find and OrDefault methods then fall to
 * resolveDefaultGlyph, which tries the explicit default, then the space glyph, then a glyph built
 * from the first stored record and cached as the default. An empty collection with no default
 * makes those methods throw InvalidOperationException.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.helpers.Operators;
import com.belvovio.parser.internal.c.a.s.internal.text.SurrogateChars;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class GlyphCollection {
    private final Dictionary<Integer, Bounds> glyphsByCode;
    private Bounds defaultGlyph;
    private boolean useFallback;

    public GlyphCollection(boolean useFallback)
    {
        this.glyphsByCode = new Dictionary<Integer, Bounds>();
        this.useFallback = useFallback;
    }

    public final Bounds getGlyph(int code)
    {
        Bounds glyph = null;
        // A one-element array serves as the out parameter for tryGetValue.
        Bounds[] refGlyph = { glyph };
        if (glyphsByCode.tryGetValue(code, refGlyph))
        {
            glyph = refGlyph[0];
            return glyph;
        }

        // With fallback on, a surrogate code is retried under SurrogateChars.highSurrogate of it,
        // and any other code under lowSurrogate of it.
        if (useFallback)
        {
            if (SurrogateChars.isSurrogate(code))
            {
                glyphsByCode.tryGetValue((int)SurrogateChars.highSurrogate(code), refGlyph);
                glyph = refGlyph[0];
            }
            else
            {
                glyphsByCode.tryGetValue((int)SurrogateChars.lowSurrogate(code), refGlyph);
                glyph = refGlyph[0];
            }
            return glyph;
        }

        return null;
    }

    public final int getCount() {
        return glyphsByCode.size();
    }

    public final void addGlyph(Bounds glyph)
    {
        // The key is the glyph's getLeft() value, which getGlyph and findGlyphByChar both match
        // against.
        glyphsByCode.set_Item(glyph.getLeft(), glyph);
    }

    public final Bounds getDefaultGlyph() {
        return this.defaultGlyph;
    }

    public final void setDefaultGlyph(Bounds value) {
        this.defaultGlyph = value;
    }

    public final Bounds getGlyphOrDefault(int code)
    {
        Bounds glyph = this.getGlyph(code);
        if (glyph != null)
            return glyph;
        else
            return resolveDefaultGlyph();
    }

    public final Bounds findGlyphById(int id)
    {
        Iterator<Bounds> iterator = glyphsByCode.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Bounds glyph = iterator.next();
                // This is a linear scan, so cost grows with the collection; the first value whose
                // getTop() equals id wins.
                if (glyph.getTop() == id) {
                    return glyph;
                }
            }
        }
        finally
        {
            // Release the enumerator when it holds resources
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return resolveDefaultGlyph();
    }

    public final Bounds findGlyphByChar(int ch)
    {
        Iterator<Bounds> iterator = glyphsByCode.getValues().iterator();
        try
        {
            while (iterator.hasNext())
            {
                Bounds glyph = iterator.next();
                // ch is narrowed to char before comparing, so only its low 16 bits count; 0x10041
                // matches a key of 0x41.
                if (glyph.getLeft() == (char)ch)
                {
                    return glyph;
                }
            }
        }
        finally
        {
            // Release the enumerator when it holds resources
            if (Operators.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return resolveDefaultGlyph();
    }

    private Bounds resolveDefaultGlyph()
    {
        if (defaultGlyph != null)
            return this.defaultGlyph;

        Bounds spaceGlyph = getGlyph(' ');
        if (spaceGlyph != null) {
            return spaceGlyph;
        }

        IGenericEnumerator<Bounds> enumerator = glyphsByCode.getValues().iterator();
        if (enumerator.hasNext())
        {
            Bounds glyph = enumerator.next();
            if (glyph != null)
            {
                // A built default copies right and bottom from the first value the enumerator
                // yields, with left 50 and top 0, and is cached so later calls return it at once.
                defaultGlyph = new Bounds(50, 0, glyph.getRight(), glyph.getBottom());
                return defaultGlyph;
            }
        }

        throw new InvalidOperationException("Cannot find a glyph for this character code.");
    }
}

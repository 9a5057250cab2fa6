package com.belvovio.parser.internal.font;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.fonts.SymbolFontHelper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Map from UTF-16 char to glyph entry, with an optional default glyph used when a char is missing.
 */
public class GlyphCache {
    private final KeyMap glyphTable = new KeyMap();
    private CharMapEntry defaultGlyph;
    private boolean useCaseFallback;

    public GlyphCache(boolean useCaseFallback) {
        this.useCaseFallback = useCaseFallback;
    }

    /// <summary>
    /// Gets or sets the font brick.
    /// </summary>
    /// <param name="c">The index = UTF-16 character char.</param>
    /// <returns>The font brick if exists; otherwise null</returns>
    public final CharMapEntry getGlyph(char c) {
        CharMapEntry glyphData = (CharMapEntry) glyphTable.getItem(Character.valueOf(c));
        if (glyphData != null)
            return glyphData;

        // With case fallback on, a char in the symbol range is retried as its symbol char, and any
        // other as its private-use char; exactly one retry is made.
        if (useCaseFallback) {
            return SymbolFontHelper.isSymbolRange(c)
                    ? (CharMapEntry) glyphTable.getItem(Character.valueOf(SymbolFontHelper.toSymbolChar(c)))
                    : (CharMapEntry) glyphTable.getItem(Character.valueOf(SymbolFontHelper.toPrivateUseChar(c)));
        } else {
            return null;
        }
    }

    public final void setGlyph(char c, CharMapEntry value) {
        glyphTable.setItem(Character.valueOf(c), value);
    }

    public final int getCount() {
        return glyphTable.size();
    }

    public final void addGlyph(CharMapEntry glyph) {
        glyphTable.setItem(Character.valueOf(glyph.getChar()), glyph);
    }

    /// <summary>
    /// Gets or sets the default font brick.
    /// </summary>
    /// <value>
    /// The default font brick.
    /// </value>
    public final CharMapEntry getDefaultGlyph() {
        return defaultGlyph;
    }

    public final void setDefaultGlyph(CharMapEntry value) {
        defaultGlyph = value;
    }

    /// <summary>
    /// Returns the font brick for the specified <C>c</C>, or the fallback font brick if there is none.
    /// </summary>
    /// <param name="c">The index</param>
    /// <returns>The font brick for <C>c</C> if exists; otherwise the fallback font brick.</returns>
    public final CharMapEntry getGlyphOrDefault(char c) {
        CharMapEntry glyph = getGlyph(c);
        return (glyph != null) ? glyph : getFallbackGlyph();
    }

    /// <summary>
    /// Finds the font brick by a specific glyph code.
    /// </summary>
    /// <param name="c">The glyph code.</param>
    /// <returns>The font brick.</returns>
    /// <exception cref="System.InvalidOperationException">Cannot find glyph for this character code.</exception>
    public final CharMapEntry findGlyphByCode(int c) {
        // Linear scan over all entries, so the cost grows with the glyph count; the first entry
        // with a matching code wins.
        Iterator iterator = glyphTable.valueCollection().getEnumerator();
        try {
            while (iterator.hasNext()) {
                CharMapEntry entry = (CharMapEntry) iterator.next();
                if (entry.getCode() == c)
                    return entry;
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // An unmatched code falls back rather than failing, and throws only if no fallback exists.
        return getFallbackGlyph();
    }

    /**
     * Order is default glyph, then the space glyph, then an exception; the space lookup also
     * applies case fallback.
     */
    private CharMapEntry getFallbackGlyph() {
        CharMapEntry glyph = defaultGlyph;
        if (glyph != null)
            return glyph;

        glyph = getGlyph(' ');
        if (glyph != null)
            return glyph;

        throw new InvalidOperationException2("Cannot find a glyph for this character code.");
    }

}

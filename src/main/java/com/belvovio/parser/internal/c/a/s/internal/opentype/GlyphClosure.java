/*
 * Extends a wrapped font's glyph set with the glyphs that its glyphs refer to, then hands off to
 * the SubsetSaver save. Glyph ZERO is added first. Each glyph in the set is then read through the
 * underlying TrueTypeFont, and every referenced glyph not already present goes into a separate
 * components set. After the pass, that set is merged into the font's set.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class GlyphClosure extends SubsetSaver {

    @Override
    public void save() {
        FontWrapper font = (FontWrapper) this.font;
        // Glyph ZERO is forced into the set, so it is always part of what the base save receives.
        if (!font.loadCffTable().contains(FontValue.ZERO)) {
            font.loadCffTable().add(FontValue.ZERO);
        }
        ListenerHub newGlyphs = new ListenerHub();
        // Components are collected in their own set while the glyph set is iterated and merged
        // afterwards, so the glyph set is never changed under its own iterator.
        ListenerHub components = new ListenerHub();
        Iterator<FontValue2> glyphIterator = font.loadCffTable().iterator();
        try {
            while (glyphIterator.hasNext()) {
                FontValue2 glyph = glyphIterator.next();
                // The scratch set is cleared for each glyph, so only the current glyph's
                // references are scanned.
                newGlyphs.clear();
                ((TrueTypeFont) font.getRealFont()).readGlyph(glyph, newGlyphs);
                if (newGlyphs.size() > 0) {
                    Iterator<FontValue2> newGlyphIterator = newGlyphs.iterator();
                    try {
                        while (newGlyphIterator.hasNext()) {
                            FontValue2 newGlyph = newGlyphIterator.next();
                            // The two checks keep out duplicates, so a component shared by several
                            // glyphs is added once. Only one level is followed: components found
                            // here are not read again for their own references.
                            if (!font.loadCffTable().contains(newGlyph) && !components.contains(newGlyph)) {
                                components.add(newGlyph);
                            }
                        }
                    } finally {
                        if (ObjectCasts.isDisposable(newGlyphIterator, IDisposable.class)) {
                            ((IDisposable) newGlyphIterator).dispose();
                        }
                    }
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(glyphIterator, IDisposable.class)) {
                ((IDisposable) glyphIterator).dispose();
            }
        }
        Iterator<FontValue2> componentIterator = components.iterator();
        try {
            while (componentIterator.hasNext()) {
                FontValue2 component = componentIterator.next();
                if (!font.loadCffTable().contains(component)) {
                    font.loadCffTable().add(component);
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(componentIterator, IDisposable.class)) {
                ((IDisposable) componentIterator).dispose();
            }
        }
        // The base save runs only after the merge, so the added components are part of its input.
        super.save();

    }
}

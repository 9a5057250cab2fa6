/*
 * Wraps another FontProgram and forwards name, glyph-mapping and font lookups to it. It also keeps
 * a StringSet of glyph names that is updated by notifications. The constructor registers the
 * instance in three lists of its own ListenerHub. accept(Object) empties the name set and
 * accept(Object, ValueHolder) adds the resolved name of an entry, each only between freeze and
 * unfreeze. getGlyph answers only for keys the hub contains.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class FontDocument extends FontProgram implements ChangeTrackable, Dirtyable, Notifiable, FontAccessor {
    private Object lock = new Object();
    private boolean initialized;
    private FontProgram source;
    private ListenerHub tables;
    private StringSet renderer;

    public FontDocument(FontProgram source) {
        super(source.getSource());
        setSource(source);

        tables = new ListenerHub();
        tables.pendingTables.add(this);
        tables.contextStack.add(this);
        tables.handlers.add(this);

        renderer = new StringSet();
        // Left unfrozen after construction; the accept methods freeze it only while they change
        // it.
        renderer.unfreeze();
    }

    @Override
    public String getName() {
        return source.getName();
    }

    @Override
    public GlyphInfo getGlyphMapping() {
        return source.getGlyphMapping();
    }

    @Override
    public final ListenerHub getTables() {
        return tables;
    }

    public final StringSet getRenderer() {
        return renderer;
    }

    @Override
    public Font2 getFont() {
        return source1();
    }

    @Override
    public GlyphGeometry getGlyph(FontValue2 key) {
        // Keys the hub does not contain give null instead of reaching the base lookup.
        if (getTables().contains(key)) {
            return super.getGlyph(key);
        }

        return null;
    }

    /**
     * Double-checked read of the initialized flag. The constructor sets the flag through
     * setSource, so on a constructed instance the exception branch is not reached.
     */
    private Font2 source1() {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    throw new NotImplementedException();
                }
            }
        }

        return source;
    }

    public final void setSource(FontProgram value) {
        source = value;
        initialized = true;
    }

    @Override
    public final void accept(Object value) {
        try {
            // The finally block unfreezes the set even if clearing it throws.
            renderer.freeze();

            renderer.clear();
        } finally {
            renderer.unfreeze();
        }
    }

    @Override
    public final void accept(Object sender, ValueHolder entry) {
        try {
            renderer.freeze();

            renderer.add(resolveFontName(entry.value));
        } finally {
            renderer.unfreeze();
        }
    }

    /**
     * A FontValue's int is narrowed to char, keeping the low 16 bits, and looked up in the glyph
     * mapping; a result that is not a GlyphName gives null. A GlyphName passes through unchanged,
     * and any other value gives the name of GlyphName.EMPTY.
     */
    public final String resolveFontName(FontValue2 value) {
        FontValue fontValue = ObjectCasts.castTo(value, FontValue.class);
        if (fontValue != null) {
            int unicode = fontValue.getValue();
            GlyphName glyphName = ObjectCasts.castTo(getGlyphMapping().lookup((char) unicode), GlyphName.class);

            return glyphName != null
                    ? glyphName.getName()
                    : null;
        } else {
            GlyphName glyphName = ObjectCasts.castTo(value, GlyphName.class);
            return glyphName != null
                    ? glyphName.getName()
                    : GlyphName.EMPTY.getName();
        }
    }
}

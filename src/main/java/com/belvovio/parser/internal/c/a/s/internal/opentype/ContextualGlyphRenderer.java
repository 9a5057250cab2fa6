/*
 * Wraps another GlyphFont, passing font name and glyph information through to it. It registers
 * itself in three lists of its own ListenerHub. A StringSet guard gathers glyph names:
 * runGuardedWith adds the name for a held code and runGuarded clears the set, each inside a
 * freeze/unfreeze pair that ends unfrozen. getGlyph serves only codes that the hub reports it
 * contains.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.exceptions.NotImplementedException;

import static com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils.castTo;

public class ContextualGlyphRenderer extends GlyphFont implements ChangeTrackable, Dirtyable, Notifiable, Renderable {

    private GlyphFont wrappedFont;
    private ListenerHub listeners;
    private StringSet guard;
    private Object syncRoot = new Object();
    private boolean initialized;

    public ContextualGlyphRenderer(GlyphFont font) {
        super(font.getName());

        // requireFont throws while no font is set, so the wrapped font is assigned here before
        // anything can call it.
        setFont(font);

        listeners = new ListenerHub();
        listeners.pendingTables.add(this);
        listeners.contextStack.add(this);
        listeners.handlers.add(this);

        guard = new StringSet();
        guard.unfreeze();
    }

    @Override
    public String getFontName() {
        return wrappedFont.getFontName();
    }

    @Override
    public GlyphInfo getGlyphInfo() {
        return wrappedFont.getGlyphInfo();
    }

    @Override
    public final ListenerHub getListeners() {
        return listeners;
    }

    @Override
    public Font2 getFontFace() {
        return requireFont();
    }

    @Override
    public GlyphData getGlyph(FontValue2 code) {
        // Codes the hub does not hold give null rather than a glyph from the base class.
        if (getListeners().contains(code)) {
            return super.getGlyph(code);
        }

        return null;
    }

    private Font2 requireFont() {
        if (!initialized) {
            // The flag is checked again under syncRoot before throwing NotImplementedException.
            // Once setFont has run, the wrapped font is returned.
            synchronized (syncRoot) {
                if (!initialized) {
                    throw new NotImplementedException();
                }
            }
        }

        return wrappedFont;
    }

    public final void setFont(GlyphFont font) {
        wrappedFont = font;
        initialized = true;
    }

    @Override
    public final void runGuarded(Object source) {
        try {
            // The guard is unfrozen in finally, so it ends unfrozen even if clear or add throws.
            guard.freeze();

            guard.clear();
        } finally {
            guard.unfreeze();
        }
    }

    @Override
    public final void runGuardedWith(Object source, ValueHolder holder) {
        try {
            FontValue2 code = holder.value;

            guard.freeze();
            // getGlyphName can return null, and that null is what gets added to the guard.
            guard.add(getGlyphName(code));
        } finally {
            guard.unfreeze();
        }
    }

    public final String getGlyphName(FontValue2 code) {
        FontValue fn;
        GlyphName id;
        // A FontValue is looked up by its value cast to char, and only a GlyphName result yields a
        // name; any other result gives null. A GlyphName gives its own name. Any other code type
        // falls back to the NOTDEF name.
        if ((fn = castTo(code, FontValue.class)) != null) {
            id = castTo(getGlyphInfo().getGlyphByCode((char) fn.getValue()), GlyphName.class);
            return id != null ? id.getName() : null;
        } else if ((id = castTo(code, GlyphName.class)) != null) {
            return id.getName();
        }

        return GlyphName.NOTDEF.getName();
    }
}

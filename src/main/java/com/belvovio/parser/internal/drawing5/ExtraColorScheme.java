/*
 * Pairs a color scheme with a color index map as one extra scheme of a collection, and keeps a
 * cached hash over both. The constructor subscribes to the scheme's change guard, so any scheme
 * change calls invalidate. invalidate clears the cached hash and notifies changeEvent subscribers
 * through the single dispatcher built in that list's initializer.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

public class ExtraColorScheme implements IExtraColorScheme, ParentContainer {
    // Dispatcher that forwards a change notification to every subscribed handler.
    private ChangeHandler changeHandler;
    /**
     * The anonymous list's instance initializer assigns changeHandler, so the dispatcher exists as
     * soon as this field is initialized; it walks the current items and skips null entries.
     */
    final DelegateList<ChangeHandler> changeEvent = new DelegateList<ChangeHandler>() {{
            changeHandler = new ChangeHandler() {
                @Override
                public void invoke() {
                    for(ChangeHandler observer : items) {
                        if (observer != null) {
                            observer.invoke();
                        }
                    }
                }
            };
        }
    };

    private ColorScheme colorScheme;
    private ColorIndexMap colorMapping;
    private ParentContainer parentCollection;
    private long cachedHash = 0L;

    ExtraColorScheme(ExtraColorSchemeCollection parentImmediate) {
        this(parentImmediate, false);
    }

    ExtraColorScheme(ExtraColorSchemeCollection parentImmediate, boolean colorMappingOn) {
        this.parentCollection = parentImmediate;

        this.colorScheme = new ColorScheme(this);
        // Only the two-argument constructor chooses the mapping flag; the one-argument form passes
        // false.
        this.colorMapping = new ColorIndexMap(colorMappingOn);

        this.colorScheme.changeGuard.addUnique(new ColorSchemeChangeCallback()
        {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.ExtraColorScheme.OnExtraColorSchemeChanged()";
            }

            @Override
            public void invoke() {
                ExtraColorScheme.this.invalidate();
            }
        });
    }

    /**
     * Extra color scheme name.
     *
     * @return Color scheme name.
     */
    @Override
    public final String getName() {
        return colorScheme.getName();
    }

    /**
     * Extra color scheme.
     *
     * @return Color scheme.
     */
    @Override
    public final IColorScheme getColorScheme() {
        return colorScheme;
    }

    final ColorIndexMap getColorMapping() {
        return colorMapping;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parentCollection;
    }

    /**
     * Zero doubles as the "not computed" marker, so a sum that wraps to exactly zero is recomputed
     * on every call. Example: versions 0xFFFFFFFF and 1 sum to 0x100000000, which masks to 0.
     */
    final long getHash() {
        // Unsigned 32-bit sum of the scheme and mapping versions, cached until invalidated.
        if ((cachedHash & 0xffffffffL) == 0L) {
            final long h1 = colorScheme.getVersion() & 0xffffffffL;
            final long h2 = colorMapping.getVersion() & 0xffffffffL;
            cachedHash = (h1 + h2 & 0xffffffffL);
        }
        return cachedHash;
    }

    private void invalidate() {
        cachedHash = 0L;

        final ChangeHandler h = changeHandler;
        // Subscribers are notified only when the list is non-empty, but the hash is cleared either
        // way.
        if (h != null && !this.changeEvent.isEmpty()) {
            h.invoke();
        }
    }
}

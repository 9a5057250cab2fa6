package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;

/**
 * Holds a master theme's color, font and format schemes. It registers a callback on each scheme's
 * changeGuard, so a change in any scheme clears the cached hash and fires this theme's own change
 * event. computeHash combines the three scheme versions and caches the result until the next
 * invalidation.
 */
class Theme2 implements IPresentationComponent, ParentContainer {

    private MasterTheme masterTheme;
    ColorScheme colorScheme;
    FontScheme fontScheme;
    FormatScheme formatScheme;
    private long cachedHash;

    private ChangeHandler changeListener;

    /**
     * The instance initializer runs during field initialization, before the constructor body, so
     * changeListener exists before any scheme callback can call invalidate.
     */
    final DelegateList<ChangeHandler> changeEvent = new DelegateList<ChangeHandler>() {
        {
            changeListener = new ChangeHandler() {
                @Override
                public void invoke() {
                    // Iterates over the handler list and skips null entries.
                    ChangeHandler[] handlers = items;

                    for (ChangeHandler handler : handlers) {

                        if (handler != null)
                            handler.invoke();
                    }
                }
            };
        }
    };

    Theme2(MasterTheme parent) {
        masterTheme = parent;

        colorScheme = new ColorScheme(this);
        fontScheme = new FontScheme(this);
        formatScheme = new FormatScheme(this);

        colorScheme.changeGuard.addUnique(new ColorSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void invoke() {
                invalidate();
            }
        });
        fontScheme.changeGuard.addUnique(new FontSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void invoke() {
                invalidate();
            }
        });
        formatScheme.changeGuard.addUnique(new FormatSchemeChangeCallback() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Theme.BaseStyles.OnBaseStylesChanged()";
            }

            @Override
            public void invoke() {
                invalidate();
            }
        });
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return masterTheme;
    }

    final long computeHash() {
        // Zero means not cached, so a sum that wraps to 0 is recomputed on every call. Example:
        // versions 3, 4 and 5 give 12, but 0xFFFFFFFF, 1 and 0 wrap to 0.
        if ((cachedHash & 0xFFFFFFFFL) == 0) {
            cachedHash =
                    ((colorScheme.getVersion() & 0xFFFFFFFFL) + (fontScheme.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (formatScheme.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

        }
        return cachedHash;
    }

    @Override
    public final IPresentation getPresentation() {
        return masterTheme.getPresentation();
    }

    private void invalidate() {
        // The hash is cleared before handlers run, so a handler that calls computeHash sees the
        // new versions.
        cachedHash = 0;

        ChangeHandler local = changeListener;
        // The listener is skipped when nobody has subscribed to changeEvent.
        if (local != null && !changeEvent.isEmpty())
            local.invoke();
    }
}

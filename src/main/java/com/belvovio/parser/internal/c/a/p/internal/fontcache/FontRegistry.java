/*
 * Records which fonts have been registered, keyed by font id with a FontUsage for each, plus a
 * flag telling whether any font was added and a separate finished flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;

public class FontRegistry implements FontTracker {
    private boolean fontsAdded = false;
    private Dictionary2<Integer, FontUsage> fontsById = new Dictionary2<Integer, FontUsage>();

    @Override
    public final boolean isFontsAdded() {
        return fontsAdded;
    }

    @Override
    public final void register(FontObject font, boolean subsetOnly) {
        if (!fontsAdded) {
            fontsAdded = true;
        }

        // Only the first registration of an id is kept, so a later call with a different
        // subsetOnly value does not change it.
        if (!fontsById.containsKey(font.getId())) {
            fontsById.addItem(font.getId(), new FontUsage(font, subsetOnly));
        }
    }

    /**
     * Resets the fonts and the added flag but leaves the finished flag as it is.
     */
    @Override
    public final void reset() {
        fontsById.clear();
        fontsAdded = false;
    }

    @Override
    public final Dictionary2<Integer, FontUsage> getFontsById() {
        // Returns the live dictionary itself, so changes made through it are seen by this
        // registry.
        return fontsById;
    }

    private boolean finished = false;

    @Override
    public final boolean isFinished() {
        return finished;
    }

    @Override
    public final void setFinished(boolean value) {
        finished = value;
    }
}

/*
 * Holds per-render state for the drawing code: a settable group and a settable extension list,
 * plus two lookup tables that are created once per instance and filled by callers through the
 * getters. One table maps shapes to related parts, and the other maps id attributes to raw bytes.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.markup.IdAttribute;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlExtensionList;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlGroup;
import com.belvovio.parser.internal.c.a.s.internal.markup.VmlShape7;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;

class RenderContext3 extends RenderBase {
    private VmlGroup settings;
    private VmlExtensionList theme;
    /**
     * This table is final and never replaced, so every caller of getObjectCache shares the same
     * table for the life of the context.
     */
    private final Dictionary<VmlShape7, RelatedPart> objectCache = new Dictionary<>();
    private final Dictionary<IdAttribute, byte[]> byteCache = new Dictionary<>();

    public final VmlGroup getSettings() {
        return settings;
    }

    public final void setSettings(VmlGroup value) {
        this.settings = value;
    }

    public final Dictionary<IdAttribute, byte[]> getByteCache() {
        return byteCache;
    }

    public final VmlExtensionList getTheme() {
        return theme;
    }

    public final void setTheme(VmlExtensionList value) {
        theme = value;
    }

    public final Dictionary<VmlShape7, RelatedPart> getObjectCache() {
        return objectCache;
    }
}

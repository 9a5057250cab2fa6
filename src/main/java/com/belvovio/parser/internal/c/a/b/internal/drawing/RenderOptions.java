/*
 * Holds one on/off rendering flag and writes the matching quality settings into a GraphicsContext.
 * applyStyle always sets render mode 3. It then sets text quality 5 with interpolation 7 when the
 * flag is on, or text quality 1 with interpolation 5 when it is off. Equality and the hash depend
 * only on the flag.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.BoolHasher;
import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.gdi.GraphicsContext;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.lang.TypeUtils;

public class RenderOptions {
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Protected, so outside the constructors only subclasses can change it.
     */
    protected boolean enabled;

    public RenderOptions(boolean enabled) {
        this.enabled = enabled;
    }

    public RenderOptions(RenderOptions source) {
        this.enabled = source.enabled;
    }

    public void applyTo(GraphicsContext g) {
        applyStyle(g, enabled);
    }

    protected static void applyStyle(GraphicsContext g, boolean enabled) {
        // A null context fails the debug assertion before any setter runs.
        Debug.assertTrue(g != null);
        g.setRenderMode(3);

        if (enabled) {
            g.setTextQuality(5);
            g.setInterpolation(7);
        } else {
            g.setTextQuality(1);
            g.setInterpolation(5);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (null != other) {
            // A non-null argument is cast to RenderOptions and compared by flag alone.
            return enabled == ((RenderOptions)(TypeUtils.cast(other, RenderOptions.class))).isEnabled();
        }

        return false;
    }

    @Override
    public int hashCode() {
        return BoolHasher.hash(enabled);
    }
}

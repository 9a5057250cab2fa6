package com.belvovio.parser.internal.vendor.engine.render.internal.paths;

import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;

/**
 * Restores stroke endpoint styles after outline generation.
 */
class LineEndings {
    ShapeOutline startCap;
    ShapeOutline endCap;

    /**
     * Remembers the custom start/end caps from the provided pen.
     *
     * @param pen Pen to inspect.
     */
    public LineEndings(Pen2 pen) {
        // 255 marks a custom line cap
        if (pen.getStartCap() == 255) {
            try {
                startCap = pen.getCustomStartCap();
            } catch (ArgumentException2 e) {
                // no start cap
            }
        }

        if (pen.getEndCap() == 255) {
            try {
                endCap = pen.getCustomEndCap();
            } catch (ArgumentException2 e) {
                // no end cap
            }
        }
    }

    /**
     * Applies the stored caps to the target pen.
     *
     * @param pen Pen to modify.
     */
    public void applyTo(Pen2 pen) {
        // Caps are restored only while the pen still has the custom style. This undoes the
        // overrides that stroking applies to the shared pen.
        if (startCap != null && pen.getStartCap() == 255)
            pen.setCustomStartCap(startCap);
        if (endCap != null && pen.getEndCap() == 255)
            pen.setCustomEndCap(endCap);
    }
}

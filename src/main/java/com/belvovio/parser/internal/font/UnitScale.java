/*
 * Holds a scale factor of 1024 divided by the font's units per em, wrapped in a GlyphPath.
 */
package com.belvovio.parser.internal.font;

public class UnitScale {
    private ScaleObserver observer;
    private final GlyphPath scale;
    private static final int DEFAULT_UNITS = 1024;

    public UnitScale(int units) {
        // Float division keeps the fraction, so 2048 units gives 0.5 rather than 0.
        scale = new GlyphPath(DEFAULT_UNITS / (float) units);
    }

    public final GlyphPath getScale() {
        return scale;
    }

    private ScaleObserver replaceObserver(ScaleObserver value) {
        ScaleObserver previous = observer;
        if (value != null) {
            observer = value;
            observer.setEnabled(true);
        }
        return previous;
    }
}

/*
 * Holds a TiffImageData fixed at construction and a RenderContext2 options value that stays null
 * until setOptions is called; the target setter is private.
 */
package com.belvovio.parser.internal.imaging;

public class ContextHolder {
    private TiffImageData target;
    private RenderContext2 options;

    public ContextHolder(TiffImageData target) {
        setTarget(target);
    }

    public final TiffImageData getTarget() {
        return this.target;
    }

    private void setTarget(TiffImageData value) {
        this.target = value;
    }

    public final RenderContext2 getOptions() {
        return this.options;
    }

    public final void setOptions(RenderContext2 value) {
        this.options = value;
    }
}

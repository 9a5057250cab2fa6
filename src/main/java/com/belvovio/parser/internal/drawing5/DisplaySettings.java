/*
 * Holds three plain display settings on top of BaseEffect. They start disabled, with a delay of
 * 220 and auto-size on, and the setters store any value without checks.
 */
package com.belvovio.parser.internal.drawing5;

class DisplaySettings extends BaseEffect {
    private boolean enabled = false;
    private long delay = 220;
    private boolean autoSize = true;

    public DisplaySettings() {
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public final long getDelay() {
        return this.delay;
    }

    public final void setDelay(long value) {
        this.delay = value;
    }

    public final boolean isAutoSize() {
        return this.autoSize;
    }

    public final void setAutoSize(boolean value) {
        this.autoSize = value;
    }
}

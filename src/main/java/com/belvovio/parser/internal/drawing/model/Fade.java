/*
 * Shape2 holding a float level and an on/off flag; the flag is not consulted when the level is
 * read or written.
 */
package com.belvovio.parser.internal.drawing.model;

public class Fade extends Shape2 {
    private float Level;
    private boolean Enabled;

    public final float getLevel() {
        return Level;
    }

    public final void setLevel(float value) {
        Level = value;
    }

    public final boolean isEnabled() {
        return Enabled;
    }

    public final void setEnabled(boolean value) {
        Enabled = value;
    }
}

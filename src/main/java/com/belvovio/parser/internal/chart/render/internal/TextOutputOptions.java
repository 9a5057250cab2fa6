/*
 * Holds three text output settings on top of the ParserSettings2-based base: an integer mode that
 * defaults to 1, and flatten and fit-to-viewport flags that default to false.
 */
package com.belvovio.parser.internal.chart.render.internal;

public final class TextOutputOptions extends TextSettingsBase {
    public TextOutputOptions(ParserSettings2 settings) {
        super(settings);
    }

    private int m__textOutputMode = 1;

    public final int getTextOutputMode() {
        return this.m__textOutputMode;
    }

    /**
     * Any int is stored; no range check is made here.
     */
    public final void setTextOutputMode(int value) {
        this.m__textOutputMode = value;
    }

    private boolean m__flatten;

    public final boolean isFlatten() {
        return m__flatten;
    }

    public final void setFlatten(boolean value) {
        m__flatten = value;
    }

    private boolean m__fitToViewPort;

    public final boolean getFitToViewPort() {
        return m__fitToViewPort;
    }

    public final void setFitToViewPort(boolean value) {
        m__fitToViewPort = value;
    }
}

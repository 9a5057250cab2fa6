/*
 * Adds to ChartSeriesModel an enabled flag, true until set otherwise, and an ExtensionBase format,
 * both stored and returned exactly as given.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;

class FlagState extends ChartSeriesModel {
    private boolean enabled = true;
    private ExtensionBase format;

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final ExtensionBase getFormat() {
        return format;
    }

    public final void setFormat(ExtensionBase value) {
        format = value;
    }
}

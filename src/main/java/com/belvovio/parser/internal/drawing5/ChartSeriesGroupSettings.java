/*
 * Holds an enabled flag, a PatternTable and an ExtensionBase on top of BaseEffect; each has a
 * plain getter and setter that store the value as given, with no checks and with Java's false and
 * null as defaults.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.drawing5.internal.odf.PatternTable;

class ChartSeriesGroupSettings extends BaseEffect {
    private boolean enabled;
    private PatternTable context;
    private ExtensionBase state;

    public final boolean getEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
    }

    public final PatternTable getContext() {
        return context;
    }

    public final void setContext(PatternTable value) {
        context = value;
    }

    public final ExtensionBase getState() {
        return state;
    }

    public final void setState(ExtensionBase value) {
        state = value;
    }
}

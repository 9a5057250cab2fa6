/*
 * Holds one mutable boolean, read and set only from classes in this package.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

public class RenderFlag {
    private boolean enabled;

    boolean getEnabled() {
        return this.enabled;
    }

    void setEnabled(boolean value) {
        this.enabled = value;
    }
}

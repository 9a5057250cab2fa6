/*
 * Combines a Detail with an int level. Appearance uses it as its shadow, and getInfo returns the
 * stored Detail reference unchanged.
 */
package com.belvovio.parser.internal.document.model;

public class Descriptor extends ModelObject {
    private Detail info;
    private int level;

    public final Detail getInfo() {
        return this.info;
    }

    public final void setInfo(Detail value) {
        this.info = value;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }
}

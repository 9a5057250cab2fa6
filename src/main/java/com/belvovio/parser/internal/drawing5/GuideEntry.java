/*
 * Describes one entry whose name, index, kind and numeric flag are fixed at construction, while
 * the resolved string can be set later; toString gives the name.
 */
package com.belvovio.parser.internal.drawing5;

class GuideEntry {
    private final String name;
    private final int index;
    private final byte kind;
    private final boolean numeric;
    private boolean enabled;
    private String resolved;

    /**
     * Builds a non-numeric entry; enabled keeps its default of false.
     */
    public GuideEntry(String name, int index, byte kind) {
        this.name = name;
        this.index = index;
        this.kind = kind;
        this.numeric = false;
    }

    /**
     * Builds a numeric entry with kind forced to 0. getKind alone cannot tell it from a
     * non-numeric entry built with kind 0, so check isNumeric.
     */
    public GuideEntry(String name, int index, boolean enabled) {
        this.name = name;
        this.index = index;
        this.kind = 0;
        this.numeric = true;
        this.enabled = enabled;
    }

    public final String getName() {
        return name;
    }

    public final boolean isNumeric() {
        return this.numeric;
    }

    public final int getIndex() {
        return index;
    }


    public final byte getKind() {
        return this.kind;
    }

    public final String getResolved() {
        return this.resolved;
    }

    public final void setResolved(String value) {
        this.resolved = value;
    }

    @Override
    public String toString() {
        return this.getName();
    }
}

package com.belvovio.parser.internal.c.a.b.internal.document;

/**
 * Labeled value with an index.
 */

public class LabelEntry {
    /**
     * Plain pair of label and index with no checks on either value.
     */
    private String label;

    /**
     * Label of the entry
     */
    public final String getLabel() {
        return this.label;
    }

    public final void setLabel(String value) {
        this.label = value;
    }

    private int index;

    /**
     * index of the label.
     */
    public final int getIndex() {
        return this.index;
    }

    public final void setIndex(int value) {
        this.index = value;
    }
}

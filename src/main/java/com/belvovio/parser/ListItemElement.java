/*
 * Element with type code 5 that holds a list level and a depth.
 */
package com.belvovio.parser;

final class ListItemElement extends MarkupElement {
    public ListItemElement() {
        this(0);
    }

    public ListItemElement(int level) {
        this(level, 0);
        {
            this.setLevel(level);
        }
    }

    /**
     * The one-argument constructor passes a depth of 0, and the no-argument constructor passes a
     * level and depth of 0.
     */
    public ListItemElement(int level, int depth) {
        super(5);
        this.setLevel(level);
        setDepth(depth);
    }

    private int level;

    public final int getLevel() {
        return level;
    }

    private void setLevel(int value) {
        level = value;
    }

    private int depth;

    private void setDepth(int value) {
        depth = value;
    }
}

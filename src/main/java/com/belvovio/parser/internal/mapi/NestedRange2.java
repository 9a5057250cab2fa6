package com.belvovio.parser.internal.mapi;

class NestedRange2 extends ImapNode {

    private final ImapNode parent;
    private final String label;

    /**
     * Creates node.
     *
     * @param parent Parent.
     * @param label Label.
     */
    public NestedRange2(int start, int end, ImapNode parent, String label) {
        super(start, end);
        this.parent = parent;
        this.label = label;
    }

    /**
     * Gets parent.
     */
    public final ImapNode getParent() {
        return parent;
    }

    /**
     * Gets label.
     */
    public final String getLabel() {
        return label;
    }
}

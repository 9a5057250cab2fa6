/*
 * Node that extends ImapNode with a position and length passed to its base, plus two child nodes
 * and a count stored unchanged; nothing here ties the count to the children.
 */
package com.belvovio.parser.internal.mapi;

class NestedRange extends ImapNode {
    private final ImapNode first;
    private final ImapNode second;
    private final int count;

    public NestedRange(int position, int length, ImapNode first, int count,
                       ImapNode second) {
        super(position,
                length);
        this.first = first;
        this.second = second;
        this.count = count;
    }

    public final ImapNode getFirst() {
        return first;
    }

    public final ImapNode getSecond() {
        return second;
    }

    public final int getCount() {
        return count;
    }
}

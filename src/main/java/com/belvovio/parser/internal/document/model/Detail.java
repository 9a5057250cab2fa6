/*
 * Holds an int kind and a Tag, which may be a PathSegment since that class extends Tag. Both are
 * stored as given.
 */
package com.belvovio.parser.internal.document.model;

public class Detail extends ObjectBase {
    private int kind;
    private Tag tag;

    public final int getKind() {
        return this.kind;
    }

    public final void setKind(int value) {
        this.kind = value;
    }

    public final Tag getTag() {
        return this.tag;
    }

    public final void setTag(Tag value) {
        this.tag = value;
    }
}

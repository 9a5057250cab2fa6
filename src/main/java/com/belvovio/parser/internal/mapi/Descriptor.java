/*
 * Immutable holder for a kind, flags, an offset and a Pointer, all fixed at construction and
 * exposed through getters; the class itself gives none of them a meaning.
 */
package com.belvovio.parser.internal.mapi;

class Descriptor {
    private final int kind;
    private final int flags;
    private final long offset;
    private final Pointer pointerValue;

    public Descriptor(int kind, int flags, long offset, Pointer pointerValue) {
        this.kind = kind;
        this.flags = flags;
        this.offset = offset;
        this.pointerValue = pointerValue;
    }

    public final Pointer getPointer() {
        return pointerValue;
    }

    public final long getOffset() {
        return offset;
    }

    public final int getFlags() {
        return flags;
    }

    public final int getKind() {
        return kind;
    }
}

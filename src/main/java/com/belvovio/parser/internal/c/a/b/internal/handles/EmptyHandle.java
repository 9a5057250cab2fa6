/*
 * Size-0 handle whose instances all share one sentinel target, so two EmptyHandles are equal when
 * their offsets match.
 */
package com.belvovio.parser.internal.c.a.b.internal.handles;

class EmptyHandle extends DataHandle {

    private static final Object EMPTY_TARGET = new Object();

    public EmptyHandle(int key, int offset) {
        super(EMPTY_TARGET, key, offset);
    }

    @Override
    public long size() {
        return 0L;
    }
}

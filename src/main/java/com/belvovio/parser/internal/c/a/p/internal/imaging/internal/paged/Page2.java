/*
 * Holds one page of a paged array: its backing array as an untyped object, a dirty flag, two
 * timestamps and a private lock object. The typed paged arrays synchronize on getLock() while the
 * page manager marks the page and one item is read or written.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paged;

public class Page2 {
    private final Object lock = new Object();
    private Object data;
    private boolean dirty;
    private long lastAccess;
    private long lastUse;

    public Object getLock() {
        return lock;
    }

    public final <T> T getData() {
        //noinspection unchecked
        return (T)this.data;
    }

    public final <T> void setData(T value) {
        this.data = value;
    }

    public final boolean isDirty() {
        return this.dirty;
    }

    public final void setDirty(boolean value) {
        this.dirty = value;
    }

    public final long getLastAccess() {
        return this.lastAccess;
    }

    public final void setLastAccess(long value) {
        this.lastAccess = value;
    }

    public final long getLastUse() {
        return this.lastUse;
    }

    public final void setLastUse(long value) {
        this.lastUse = value;
    }
}

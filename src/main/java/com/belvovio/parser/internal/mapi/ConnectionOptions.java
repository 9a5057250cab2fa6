/*
 * Holds a start position, a length and an active flag as plain mutable fields with getters and
 * setters, and does not check their values or ranges.
 */
package com.belvovio.parser.internal.mapi;

final class ConnectionOptions {
    private int start;
    private int length;
    private boolean active;

    public final int getStart() {
        return start;
    }

    public final void setStart(int value) {
        start = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setActive(boolean value) {
        active = value;
    }
}

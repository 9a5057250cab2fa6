/*
 * Adds a boolean and a long, false and zero at first, with plain getters and setters, to what
 * ColorProfiles provides.
 */
package com.belvovio.parser.internal.barcode.core;

public class LocalMeanFilter extends ColorProfiles {
    private boolean flag = false;
    private long ticks = 0L;

    public boolean getFlag() {
        return flag;
    } 
    public void setFlag(boolean value) {
        flag = value;
    }

    public long getTicks() {
        return ticks;
    }

    public void setTicks(long value) {
        this.ticks = value;
    }
}

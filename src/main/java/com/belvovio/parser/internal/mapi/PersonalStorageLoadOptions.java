package com.belvovio.parser.internal.mapi;

/**
 * Controls loading behavior of personal storages.
 *
 */
public class PersonalStorageLoadOptions {
    private CachedValueHolder holder;

    final CachedValueHolder getHolder() {
        return holder;
    }


    /**
     * Gets a value determining whether the loaded personal storage can be modified
     *
     */
    public final boolean getWritable() {
        return writable;
    }


    /**
     * Sets a value determining whether the loaded personal storage can be modified
     *
     * @param value The property value.
     */
    public final void setWritable(boolean value) {
        writable = value;
    }

    private boolean writable;

    /**
     * Gets if underlying stream has to be left open. True when closing is not required; false by default.
     *
     */
    public final boolean getLeaveStreamOpen() {
        return leaveStreamOpen;
    }


    /**
     * Sets if underlying stream has to be left open. True when closing is not required; false by default.
     *
     * @param value The property value.
     */
    public final void setLeaveStreamOpen(boolean value) {
        leaveStreamOpen = value;
    }

    private boolean leaveStreamOpen = false;

    /**
     * Creates load options with default settings.
     */
    public PersonalStorageLoadOptions() {
        this.setLeaveStreamOpen(false);
    }
}

/*
 * Holds per-document settings: a string-to-string property map, the owning Document2, a
 * WhiteSpaceProcessor created with the holder, and a locked flag. Nothing in this class reads the
 * flag, so any locking is left to callers.
 */
package com.belvovio.parser.internal.c.a.s.internal.position;

import com.belvovio.parser.internal.vendor.ported.library.Collections.Generic.Dictionary;

public class SettingsHolder {

    private Dictionary<String, String> properties = new Dictionary<String, String>();
    protected Document2 owner;
    protected WhiteSpaceProcessor state = new WhiteSpaceProcessor();
    private boolean locked = false;

    public final Dictionary<String, String> getProperties() {
        return properties;
    }

    public final Document2 getOwner() {
        return owner;
    }

    public final void setOwner(Document2 value) {
        owner = value;
    }

    public final WhiteSpaceProcessor getState() {
        return state;
    }

    public final void setLocked(boolean value) {
        locked = value;
    }

    public final boolean isLocked() {
        return locked;
    }
}

/*
 * Lists process priorities, each tied to an integer code. parse looks a constant up by its name
 * and fromValue looks it up by its code. fromValue reads a map that each constant's constructor
 * fills.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import java.util.HashMap;

public enum ProcessPriority
{
    AboveNormal(32768),

    BelowNormal(16384),

    High(128),

    Idle(64),

    Normal(32),

    RealTime(256);

    public static ProcessPriority[] getAll()
    {
            return values().clone();
    }

    public static ProcessPriority parse(String name) {
        return Enum.valueOf(ProcessPriority.class, name);
    }

    private int value;

    private static HashMap<Integer, ProcessPriority> lookup;

    /**
     * The map is created lazily because enum constants are built before the class's static
     * initializers run, so the map must exist by the time the constructors call this.
     */
    private static synchronized HashMap<Integer, ProcessPriority> getLookup()
    {
        if (lookup == null) {
            lookup = new HashMap<Integer, ProcessPriority>();
        }
		return lookup;
    }

    private ProcessPriority(int val)
    {
        value = val;
        getLookup().put(val, this);
    }

    public int getValue()
    {
        return value;
    }

    public static ProcessPriority fromValue(int value)
    {
        // Returns null for a code that no constant has, for example fromValue(0).
        return getLookup().get(value);
    }

}

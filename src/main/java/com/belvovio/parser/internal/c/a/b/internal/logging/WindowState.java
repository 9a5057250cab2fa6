/*
 * Lists window states with codes Normal 0, Hidden 1, Minimized 2 and Maximized 3. Each constructor
 * registers its code in a map, so fromValue reverses getValue.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import java.util.HashMap;

public enum WindowState
{
    Hidden(1),

    Maximized(3),

    Minimized(2),

    Normal(0);

    public static WindowState[] getAll()
    {
            return values().clone();
    }

    public static WindowState parse(String name) {
        return Enum.valueOf(WindowState.class, name);
    }

    private int value;

    private static HashMap<Integer, WindowState> lookup;

    /**
     * Creates the map on first use, because the constructors call this before any static field
     * initializer could run.
     */
    private static synchronized HashMap<Integer, WindowState> getLookup()
    {
        if (lookup == null) {
            lookup = new HashMap<Integer, WindowState>();
        }
		return lookup;
    }

    private WindowState(int val)
    {
        value = val;
        getLookup().put(val, this);
    }

    public int getValue()
    {
        return value;
    }

    public static WindowState fromValue(int value)
    {
        // fromValue(3) gives Maximized; any code outside 0 to 3 gives null.
        return getLookup().get(value);
    }

}

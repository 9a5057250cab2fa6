/*
 * Holds an integer index paired with a name; both are set only by the constructor and read through
 * the getters.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

public class IndexedName {
    private int index;
    private String name;

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
    
    public IndexedName(int index, String name)
    {
        this.index = index;
        this.name = name;        
    }
}

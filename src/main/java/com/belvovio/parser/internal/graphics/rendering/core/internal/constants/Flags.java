/*
 * Three typed int constants, 0, 4096 and 8192, whose equality and hash come from that int. The
 * private constructor means no other instances can be created.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.constants;

public final class Flags {
    
    public static final Flags NONE = new Flags(0);
    public static final Flags WIDE = new Flags(4096);
    public static final Flags TALL = new Flags(8192);

    private int value;

    private Flags(int value) {
        this.value = value;
    }
    
    public int getValue() {
        return value;
    }
    
    @Override
    public int hashCode() {
        return value;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Flags)) {
            return false;
        }
        
        return value == ((Flags) obj).value;
    }
}

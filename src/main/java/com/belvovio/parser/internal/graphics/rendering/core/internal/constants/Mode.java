/*
 * Wraps an int in a typed value whose equality and hash come from that int. The six constants, 0
 * through 5, and the constructor are all private, so only this class can create or reach
 * instances.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.constants;

public final class Mode {
    private static final Mode ZERO = new Mode(0);
    private static final Mode ONE = new Mode(1);
    private static final Mode TWO = new Mode(2);
    private static final Mode THREE = new Mode(3);
    private static final Mode FOUR = new Mode(4);
    private static final Mode FIVE = new Mode(5);

    private int value;

    private Mode(int value) {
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
        if (!(obj instanceof Mode)) {
            return false;
        }
        
        return value == ((Mode) obj).value;
    }
}

/*
 * Holds one boolean set at construction, false by default, which only a getter reads.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class BoolFlag {
    public BoolFlag() {
        value = false;
    }

    public BoolFlag(boolean value) {
        this.value = value;
    }

    private boolean value;
    
    public final boolean getValue() {
        return value;
    }
}

/*
 * Three typed int constants, 0, 256 and 512, compared and hashed by their value. With the
 * constructor private, no other instances can be made.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.constants;

public final class Options {

    public static final Options NONE = new Options(0);
    public static final Options FLAG256 = new Options(256);
    public static final Options FLAG512 = new Options(512);

    private int value;

    private Options(int value) {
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
        if (!(obj instanceof Options)) {
            return false;
        }
        
        return value == ((Options) obj).value;
    } 
}

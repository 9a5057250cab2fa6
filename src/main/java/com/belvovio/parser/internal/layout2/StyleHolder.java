/*
 * Holds a single ByteBuffer2 style value behind a getter and setter; it is null until set.
 */
package com.belvovio.parser.internal.layout2;

public final class StyleHolder extends StyleBase {
    private ByteBuffer2 style;
    
    public final ByteBuffer2 getStyle() {
        return style;
    }
    
    public final void setStyle(ByteBuffer2 value) {
        style =  value;
    }
}

/*
 * A RecordBuffer that passes 1024 to its superclass constructor and changes nothing else.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

public class LargeBuffer extends RecordBuffer {
    public LargeBuffer() {
        super(1024);
    }
}

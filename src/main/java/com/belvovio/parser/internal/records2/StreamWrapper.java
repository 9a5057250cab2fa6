/*
 * Keeps the CompoundFile passed to its constructor in a private field.
 */
package com.belvovio.parser.internal.records2;

public class StreamWrapper {
    private com.belvovio.parser.internal.compound.CompoundFile stream;

    public StreamWrapper(com.belvovio.parser.internal.compound.CompoundFile stream, boolean leaveOpen) {
        this.stream = stream;
    }
}

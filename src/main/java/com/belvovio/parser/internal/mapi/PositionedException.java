/*
 * An exception carrying a message plus start and end positions, fixed at construction and read
 * through getStart and getEnd.
 */
package com.belvovio.parser.internal.mapi;

/// <summary>
/// Exception that holds information about source location.
/// </summary>
class PositionedException extends AsposeException {
    private final int start;
    private final int end;

    public PositionedException(String message, int start, int end) {
        super(message);
        this.start = start;
        this.end = end;
    }

    public final int getEnd() {
        return this.end;
    }

    public final int getStart() {
        return this.start;
    }
}

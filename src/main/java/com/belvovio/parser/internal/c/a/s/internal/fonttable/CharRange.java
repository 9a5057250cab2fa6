/*
 * Immutable record pairing a character with first and last int bounds and an offset; only the
 * character and the bounds have getters, so the offset is never read here.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

public class CharRange {
    private final char character;
    private final int first;
    private final int last;
    private final int offset;

    public CharRange(char character, int first, int last, int offset) {
        this.character = character;
        this.first = first;
        this.last = last;
        this.offset = offset;
    }

    public final char getCharacter() {
        return this.character;
    }

    public final int getFirst() {
        return this.first;
    }

    public final int getLast() {
        return this.last;
    }
}

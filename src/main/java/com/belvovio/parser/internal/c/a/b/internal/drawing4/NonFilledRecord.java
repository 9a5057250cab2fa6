/*
 * FlaggedRecord variant whose isFlagged hook answers false, under type code 84.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing4;

public final class NonFilledRecord extends FlaggedRecord {
    @Override
    protected boolean isFlagged() {
        return false;
    }

    @Override
    public int getType() {
        return 84;
    }
}

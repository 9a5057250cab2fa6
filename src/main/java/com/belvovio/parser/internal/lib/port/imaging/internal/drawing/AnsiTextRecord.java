/*
 * Marks text records of type 0x60 as non-Unicode, so TextRecordBase reads their text elements with
 * isUnicode false.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

/**
 * ANSI text code EMF record.
 */
public final class AnsiTextRecord extends TextRecordBase {
    @Override
    protected boolean isUnicode() {
        return false;
    }

    @Override
    public int getRecordType() {
        return 0x60;
    }
}

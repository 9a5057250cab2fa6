/*
 * Marks text records of type 0x61 as Unicode, so TextRecordBase reads their elements with
 * isUnicode true.
 */
package com.belvovio.parser.internal.lib.port.imaging.internal.drawing;

/**
 * Unicode text code EMF record.
 */
public final class UnicodeTextRecord extends TextRecordBase {
    @Override
    protected boolean isUnicode() {
        return true;
    }

    @Override
    public int getRecordType() {
        return 0x61;
    }
}

/*
 * Holds a version and a header size unpacked from one packed int; only one version value is
 * accepted, and any other rejects the whole assignment.
 */
package com.belvovio.parser.internal.document.model;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;

public final class MetafileVersion extends ModelObject {
    public MetafileVersion() {
        setHeaderSize(2);
    }

    /**
     * Starts at the only value setVersion accepts, 900097 (0xDBC01).
     */
    private int version = 900097;

    public final int getVersion() {
        return this.version;
    }

    private void setVersion(int value) {
        if (value != 900097) {
            throw new ArgumentOutOfRangeException("value");
        }

        this.version = value;
    }

    private int headerSize;

    public final int getHeaderSize() {
        return this.headerSize;
    }

    private void setHeaderSize(int value) {
        this.headerSize = value;
    }

    // Initializes object instance. Version information coded as follows (DWORD)
    // High 20 bits: Version.
    // Low  12 bits: Header size.
    // Sets value (int)
    @Override
    public void assignValue(Object value) {
        int valueInt = TypeHelper.cast(value, int.class).intValue();
        // The long mask keeps bits 12-31 without sign extension, so 0xDBC01002 yields version
        // 0xDBC01 and header size 2; setVersion runs first, so a rejected version leaves
        // headerSize unchanged.
        setVersion((int) ((valueInt & 0xFFFFF000L) >> 12));
        setHeaderSize(valueInt & 0xFFF);
    }
}

/*
 * Groups seven numeric fields as an Item rather than a StructureBase. It declares no constructor,
 * so every field starts at zero. Two fields are long and the rest are int, and each setter stores
 * its argument as given except setReserved, which checks it first.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;

public class ExtendedIntRecord extends Item {
    private int mode;
    private int count;
    private int stride;
    private long address;
    private int lineCount;
    private long length;
    private int reserved;

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int value) {
        this.count = value;
    }

    public final int getStride() {
        return this.stride;
    }

    public final void setStride(int value) {
        this.stride = value;
    }

    public final long getAddress() {
        return this.address;
    }

    public final void setAddress(long value) {
        this.address = value;
    }

    public final int getLineCount() {
        return this.lineCount;
    }

    public final void setLineCount(int value) {
        this.lineCount = value;
    }

    public final long getLength() {
        return this.length;
    }

    public final void setLength(long value) {
        this.length = value;
    }

    public final int getReserved() {
        return this.reserved;
    }

    /**
     * Only the low 16 bits are tested, so 0x10000 passes and is stored whole. A value of 1 or
     * 0xFFFF throws ArgumentException and leaves the field unchanged.
     */
    public final void setReserved(int value) {
        if ((65535 & value) != 0) {
            throw new ArgumentException("SHOULD be 0x0000");
        }
        this.reserved = value;
    }
}

package com.belvovio.parser.internal.c.a.e.internal.model;

import com.belvovio.parser.internal.c.a.e.internal.objects.EmfPlusObjectTable;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.Dispatchable;

/**
 * The Record class.
 */
public class Record extends Dispatchable {

    /**
     * The owner
     */
    private final EmfPlusObjectTable owner;

    /**
     * The type
     */
    private short type;

    /**
     * The flags
     */
    private short flags;

    /**
     * The size
     */
    private int size;

    /**
     * The offset
     */
    private int offset;

    /**
     * Initializes a new instance of the {@link Record} class.
     *
     * @param owner the owner of the record
     */
    public Record(EmfPlusObjectTable owner) {
        this.owner = owner;
    }

    /**
     * Initializes a new instance of the {@link Record} class.
     *
     * @param sourceRecord The source record.
     */
    public Record(Record sourceRecord) {
        // The owner is shared with the source record, not copied.
        this(sourceRecord.getOwner());

        setType(sourceRecord.getType());
        // Flags are read through the getter, so a subclass override of it decides what is copied;
        // they are assigned directly, bypassing setFlags validation.
        flags = sourceRecord.getFlags();
        size = sourceRecord.getSize();
        offset = sourceRecord.getOffset();
    }

    /**
     * Gets the owner.
     *
     * @return the Owner
     */
    public final EmfPlusObjectTable getOwner() {
        return owner;
    }

    /**
     * Gets the type.
     *
     * @return the Type
     */
    public final short getType() {
        return type;
    }

    public final void setType(short value) {
        type = value;
    }

    /**
     * Gets the flags.
     *
     * @return the Flags
     */
    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Gets the size.
     *
     * @return the Size
     */
    public int getSize() {
        return size;
    }

    public void setSize(int value) {
        size = value;
    }

    /**
     * Gets the offset.
     *
     * @return the Offset
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int value) {
        offset = value;
    }

    /**
     * Gets the flags low byte.
     *
     * @return the low byte of the flags
     */
    final byte getFlagsLowByte() {
        // Keeps the lowest eight bits; flags 0x1234 give 0x34.
        return (byte) (flags & 255);
    }

    /**
     * Gets the flags high byte.
     *
     * @return the high byte of the flags
     */
    final byte getFlagsHighByte() {
        // Masks 0xFF00 then shifts, so flags 0x1234 give 0x12.
        return (byte) ((flags & 65280) >> 8);
    }

    /**
     * Determines whether this instance has flag.
     *
     * @param index The index.
     * @return {@code true} if this instance has flag; otherwise, {@code false}.
     */
    final boolean hasFlag(int index) {
        boolean result = false;
        // An index of 15 tests the top bit of the 16-bit flags; for a negative short flags value,
        // sign extension does not change bits 0 to 15.
        int flag = 1 << index;
        if ((flags & flag) == flag) {
            result = true;
        }

        return result;
    }

    /**
     * Gets the flags low byte.
     *
     * @return the low byte of the flags
     */
    public final byte getLowByte() {
        return (byte) (flags & 255);
    }

    @Override
    public int getDispatchType() {
        // The record type chooses the dispatch route.
        return (int) getType();
    }
}

/*
 * Holds eight signed 16-bit values named slot1 to slot8 on top of a base record, each with its own
 * getter and setter.
 */
package com.belvovio.parser.internal.c.a.s.internal.records5;

public class SlotRecord extends StructureBase {
    public SlotRecord(StructureBase baseRecord) {
        super(baseRecord);
    }

    /**
     * The slots are separate fields rather than an array, so code that walks them must call each
     * accessor by name, and adding a slot needs a new field with its own accessor pair.
     */
    private short slot1;

    public final short getSlot1() {
        return slot1;
    }

    public final void setSlot1(short value) {
        slot1 = value;
    }

    private short slot2;

    public final short getSlot2() {
        return slot2;
    }

    public final void setSlot2(short value) {
        slot2 = value;
    }

    private short slot3;

    public final short getSlot3() {
        return slot3;
    }

    public final void setSlot3(short value) {
        slot3 = value;
    }

    private short slot4;

    public final short getSlot4() {
        return slot4;
    }

    public final void setSlot4(short value) {
        slot4 = value;
    }

    /**
     * Like every slot, this one starts at zero, so an unset slot cannot be told apart from one set
     * to zero.
     */
    private short slot5;

    public final short getSlot5() {
        return slot5;
    }

    public final void setSlot5(short value) {
        slot5 = value;
    }

    private short slot6;

    public final short getSlot6() {
        return slot6;
    }

    public final void setSlot6(short value) {
        slot6 = value;
    }

    private short slot7;

    public final short getSlot7() {
        return slot7;
    }

    public final void setSlot7(short value) {
        slot7 = value;
    }

    private short slot8;

    public final short getSlot8() {
        return slot8;
    }

    public final void setSlot8(short value) {
        slot8 = value;
    }
}

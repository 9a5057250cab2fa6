/*
 * Fill record that packs its visibility and a level into the header flags and keeps its alignment
 * in the header byte value. The order index and the Container2 brush are plain fields.
 */
package com.belvovio.parser.internal.c.a.b.internal.headers;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.drawing.model.Container2;

public class ResultFilterBase extends BaseFillRecord {
    public ResultFilterBase(SegmentHeader header) {
        super(header);
    }

    public final boolean isVisible() {
        return this.isBitSet(15);
    }

    public final void setVisible(boolean flag) {
        this.setBit(15, flag);
    }

    /**
     * Masks bits 8 to 14 and shifts them down; bit 15 (visible) is excluded. For example, flags
     * 0x8500 give 0x0500 >> 8 = 5.
     */
    public final byte getLevel() {
        return (byte) ((this.getFlags() & 0x7f00) >> 8);
    }

    /**
     * Clears bits 8 to 14 first, so old level bits cannot mix with the new level. Then it ORs
     * TypeUtils.extractInt(level, 6), shifted left by 8.
     */
    public final void setLevel(byte level) {
        this.setFlags((short) (this.getFlags() & ~0x7f00));
        this.setFlags((short) (this.getFlags() | (short) (TypeUtils.extractInt(level, 6) << 8)));
    }

    public final byte getAlignment() {
        return this.getByteValue();
    }

    public final void setAlignment(byte value) {
        this.setByteValue(value);
    }

    private int orderIndex;

    public final int getOrderIndex() {
        return orderIndex;
    }

    public final void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }

    private Container2 brush;

    public final Container2 getBrush() {
        return brush;
    }

    public final void setBrush(Container2 brush) {
        this.brush = brush;
    }
}

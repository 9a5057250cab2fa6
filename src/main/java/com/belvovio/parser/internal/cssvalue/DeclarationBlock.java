/*
 * Stores one value and one short of bit flags per property id in two parallel arrays sized from
 * the owning style sheet, so ids index them directly. Bit 1 marks important, bit 2 locked and bit
 * 4 flagged. Each setter sets or clears only its own bit and leaves the value alone.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.c.a.s.internal.counters.CssStyleSheet;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public final class DeclarationBlock {
    private Value[] values;
    private short[] flags;
    private CssStyleSheet owner;

    public DeclarationBlock(CssStyleSheet owner) {
        this.owner = owner;
        // Length is the highest id plus one, so a max id of 120 allows ids 0..120 and any other id
        // throws ArrayIndexOutOfBoundsException.
        int length = owner.getMaxPropertyId() + 1;
        this.values = new Value[length];
        this.flags = new short[length];
    }

    public final Value getValue(int i) {
        return this.values[i];
    }

    public final void setValue(int i, Value value) {
        this.values[i] = value;
    }

    public final boolean isImportant(int i) {
        return (this.flags[i] & 1) != 0;
    }

    public final void setImportant(int i, boolean value) {
        if (value) {
            short[] sArr = this.flags;
            sArr[i] = (short) (sArr[i] | 1);
            return;
        }
        short[] sArr = this.flags;
        // −2 has every bit set but bit 1, so the AND clears only the important flag; −3 and −5
        // below clear bits 2 and 4 the same way.
        sArr[i] = (short) (sArr[i] & -2);
    }

    public final boolean isLocked(int i) {
        return (this.flags[i] & 2) != 0;
    }

    public final void setLocked(int i, boolean value) {
        if (value) {
            short[] sArr = this.flags;
            sArr[i] = (short) (sArr[i] | 2);
            return;
        }
        short[] sArr = this.flags;
        sArr[i] = (short) (sArr[i] & -3);
    }

    public final boolean isFlagged(int i) {
        return (this.flags[i] & 4) != 0;
    }

    public final void setFlagged(int i, boolean value) {
        if (value) {
            short[] sArr = this.flags;
            sArr[i] = (short) (sArr[i] | 4);
            return;
        }
        short[] sArr = this.flags;
        sArr[i] = (short) (sArr[i] & -5);
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        for (int i = 0; i < this.values.length; i++) {
            Value v = this.values[i];
            // Unset slots are skipped. Each set slot prints as name: value, with !important added
            // when bit 1 is set, in id order.
            if (v != null) {
                sb.append(this.owner.getPropertyName(i));
                sb.append(": ");
                sb.appendObject(v);
                if (isImportant(i)) {
                    sb.append(" !important");
                }
                sb.append(";\n");
            }
        }
        return sb.toString();
    }
}

/*
 * Pairs a custom line cap with an integer size value and gives the pair value semantics. equals
 * requires the exact same runtime type and compares both fields. getSize counts a fixed 4 bytes
 * plus the cap's own size when a cap is set.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public class CustomEndCapObject extends GraphicsObjectBase {

    private CustomLineCap customEndCap;
    private int customEndCapSize;

    public final CustomLineCap getCustomEndCap() {
        return this.customEndCap;
    }

    public final void setCustomEndCap(CustomLineCap value) {
        this.customEndCap = value;
    }

    public final int getCustomEndCapSize() {
        return this.customEndCapSize;
    }

    public final void setCustomEndCapSize(int value) {
        this.customEndCapSize = value;
    }

    @Override
    public String toString() {
        return StringHelper.format("CustomEndCap: {0}, CustomEndCapSize: {1}", this.customEndCap,
                this.customEndCapSize);
    }

    protected final boolean equalsFields(CustomEndCapObject value) {
        return ObjectUtils.referenceOrEquals(this.customEndCap, value.customEndCap)
                && this.customEndCapSize == value.customEndCapSize;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            // Exact type check, so a subclass instance never equals a plain CustomEndCapObject.
            return false;
        }

        return this.equalsFields((CustomEndCapObject) obj);
    }

    @Override
    public int hashCode() {
        // Multiplies the cap hash by 397 and XORs in the size field; a null cap contributes 0.
        return ((this.customEndCap != null ? this.customEndCap.hashCode() : 0) * 397) ^ this.customEndCapSize;
    }

    @Override
    public int getSize() {
        // The 4 bytes stand for the size field itself, and that field's value is not added; a cap
        // reporting 20 gives 24, and no cap gives 4.
        return this.customEndCap != null ? 4 + this.customEndCap.getSize() : 4;
    }

}

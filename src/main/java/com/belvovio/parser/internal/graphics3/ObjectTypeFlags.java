/*
 * Keeps an object's flags and type next to the single data value they are packed into. setData
 * derives flags and type from the data value, while setType and setFlags store their own value and
 * merge it into data. All three fields take part in equals, hashCode and toString, and the encoded
 * size is always one byte.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.ObjectFlags;
import com.belvovio.parser.internal.vendor.bundle.runtime.internal.enums.ObjectType;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.bundle.runtime.ms.System.StringHelper;

public final class ObjectTypeFlags extends PathHolder {

    /**
     * The whole packed value; the setters below update it together with the two split fields, so
     * callers should change any of them only through these setters.
     */
    private int data;
    private int flags;
    private int type;

    public final int getData() {
        return this.data;
    }

    public final void setData(int value) {
        this.data = value;
        // The low four bits of data become the flags.
        this.flags = this.data & 0x0F;
        this.type = this.data << 4;
    }

    public final void setType(int value) {
        this.type = value;
        this.data &= 0xF0;
        this.data |= (byte) this.type & 0xFF;
    }

    public final void setFlags(int value) {
        this.flags = value;
        this.data &= 0x0F;
        this.data |= (byte) (this.flags << 4) & 0xFF;
    }

    @Override
    public String toString() {
        return StringHelper.format("Data: {0}, Flags: {1}, Type: {2}", this.data,
                EnumHelper.format(ObjectFlags.class, this.flags),
                EnumHelper.format(ObjectType.class, this.type));
    }

    private boolean equalsFields(ObjectTypeFlags value) {
        // Compares all three fields, so two instances with equal data but different flags or type
        // are unequal.
        return this.data == value.data && this.flags == value.flags && this.type == value.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectCasts.isInstanceOf(obj, ObjectTypeFlags.class)) {
            return this.equalsFields((ObjectTypeFlags) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies data by 397 and XORs in flags, then multiplies by 397 again and XORs in type.
        return ((this.data * 397) ^ this.flags) * 397 ^ this.type;
    }

    @Override
    public int getSize() {
        // The encoding is always one byte, whatever the field values are.
        return 1;
    }

}

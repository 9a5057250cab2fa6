/*
 * Handle type that adds a long id to HandleBase; the id is shown in toString and included in
 * equality and hashing after the base fields.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.engine.imaging.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.engine.imaging.ms.System.StringHelper;

public class ObjectIdRecord2 extends HandleBase {
    private long id;

    public ObjectIdRecord2(HandleBase handle) {
        super(handle);
    }

    public final long getId() {
        return id;
    }

    public final void setId(long value) {
        id = value;
    }

    @Override
    public String toString() {
        // Appends ", IhObject: " and the id to the base text. The {1:X4} specifier asks for the id
        // in hexadecimal padded to at least four digits, so 26 shows as 001A.
        return StringHelper.format("{0}, IhObject: {1:X4}", new Object[]{super.toString(), Long.valueOf(id)});
    }

    protected final boolean equalsFields(ObjectIdRecord2 other) {
        return super.equalsFields(other) && id == other.id;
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
            return false;
        }

        return this.equalsFields((com.belvovio.parser.internal.metafile.records3.ObjectIdRecord2) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        // The (int) cast drops the high 32 bits of id.
        return (hashCode * 397) ^ (int) id;
    }
}

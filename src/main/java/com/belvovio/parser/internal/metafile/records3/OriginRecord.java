/*
 * Adds a Size2 origin to MetaStyledObject and includes it in equality, in hashing and in the text
 * form.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;

public class OriginRecord extends MetaStyledObject {
    private Size2 origin;

    public OriginRecord(EmfRecord2 record) {
        super(record);
    }

    public final Size2 getOrigin() {
        return this.origin;
    }

    public final void setOrigin(Size2 origin) {
        this.origin = origin;
    }

    @Override
    public String toString() {
        // The text is the base toString followed by ", Origin: " and the Size2 value. The value is
        // read through getOrigin and rendered by StringHelper.format.
        return StringHelper.format("{0}, Origin: {1}", new Object[]{super.toString(), getOrigin()});
    }

    protected final boolean equalsRecord(OriginRecord other) {
        return super.equalsRecord(other) && ObjectUtils.referenceOrEquals(this.origin, other.origin);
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
        return equalsRecord((OriginRecord) obj);
    }

    @Override
    public int hashCode() {
        // The base hash is multiplied by 397 and XORed with the origin's hash, or with 0 when
        // origin is null.
        return (super.hashCode() * 397) ^ (this.origin != null ? this.origin.hashCode() : 0);
    }
}

/*
 * Carries a raw byte payload inside a CommentRecord3. It is built from another CommentRecord3 and
 * takes that record's data size. Equality covers the base fields, the data size and the bytes. The
 * hash covers the base hash and the bytes.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;

public class PrivateDataRecord extends CommentRecord3 {
    /**
     * data is held by reference, because getData returns the stored array and setData keeps the
     * array it is given. Changing that array later therefore changes what equals and hashCode see.
     */
    private byte[] data;

    public PrivateDataRecord(CommentRecord3 source) {
        super(source);
        setDataSize(source.getDataSize());
    }

    public final byte[] getData() {
        return this.data;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return StringHelper.format("{0}, PrivateData: {1}", new Object[]{super.toString(), this.data});
    }

    protected final boolean equalsRecord(PrivateDataRecord other) {
        // The data sizes are compared with ==, and the byte arrays through
        // GraphicsUtils2.arraysEqual.
        return super.equalsRecord(other) && getDataSize() == other.getDataSize() && GraphicsUtils2.arraysEqual(this.data, other.data);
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
        return equalsRecord((PrivateDataRecord) obj);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ (this.data != null ? ArrayHelper2.wrap(this.data).hashCode() : 0);
    }
}

/*
 * Wraps an array of RecordBase entries and a comment identifier inside a CommentRecord3, and keeps
 * the record's size fields in step with that array. Callers set the records and then call
 * updateSize, which recomputes the data size and the total size from each entry's getRecordSize.
 * toString names the identifier through CommentRecord3.CommentType and prints one tab-indented
 * line per entry.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.common.shared.internal.emfplusrecords.RecordBase;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class CommentRecord extends CommentRecord3 {
    private long identifier;
    private RecordBase[] records;

    public CommentRecord() {
        // Records built from scratch get type 70 here. The other constructor passes its source to
        // the base constructor and copies the source's data size.
        setType(70L);
    }

    public CommentRecord(CommentRecord3 source) {
        super(source);
        setDataSize(source.getDataSize());
    }

    public final long getIdentifier() {
        return this.identifier;
    }

    public final void setIdentifier(long identifier) {
        this.identifier = identifier;
    }

    public final RecordBase[] getRecords() {
        return this.records;
    }

    public final void setRecords(RecordBase[] records) {
        this.records = records;
    }

    @Override
    public String toString() {
        TextBuilder2 builder = new TextBuilder2();
        builder.clear();
        // getRecords() must not be null, because a for-each over a null array throws
        // NullPointerException. Each entry becomes one line that starts with two tabs.
        for (RecordBase recordBase : getRecords()) {
            builder.appendLine(StringHelper.concat(new String[]{"\t\t", recordBase.toString()}));
        }
        return StringHelper.format("{0}, CommentIdentifier: {1}, EmfPlusRecords: {2}",
                new Object[]{super.toString(), EnumHelper.format(CommentRecord3.CommentType.class, this.identifier),
                builder.toString()});
    }

    /**
     * Both sizes come from the current records, so call this after changing the array. With
     * entries of 20 and 36 bytes, the data size is 60 and the total size is 72.
     */
    public final void updateSize() {
        // Data covers 4 bytes plus every record; the total size adds 12 more.
        int i = 4;
        for (RecordBase recordBase : this.records) {
            i += recordBase.getRecordSize();
        }
        // The mask reads i as an unsigned 32-bit value. If the sum passes Integer.MAX_VALUE it
        // wraps negative, and a wrapped -4 is stored as 4294967292.
        setDataSize(i & 0xffffffffL);
        setSize((int) ((getDataSize() & 0xffffffffL) + 12L));
    }

    protected final boolean equalsRecord(CommentRecord other) {
        // Only the low 32 bits of each data size are compared, read as unsigned values.
        return super.equalsRecord(other) && (getDataSize() & 0xffffffffL) == (other.getDataSize() & 0xffffffffL)
                && this.identifier == other.identifier && GraphicsUtils2.arraysEqual(this.records, other.records);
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
        return equalsRecord((CommentRecord) obj);
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 397 ^ (int) this.identifier) * 397
                ^ (this.records != null ? ArrayHelper2.wrap((Object) this.records).hashCode() : 0);
    }
}

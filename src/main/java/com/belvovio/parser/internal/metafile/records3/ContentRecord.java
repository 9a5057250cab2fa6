/*
 * Adds one PointL value to MetaStyledObject and includes it in value equality and in the hash.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.emf.PointL;

public class ContentRecord extends MetaStyledObject {
    /**
     * content is null until setContent runs. equalsRecord compares it with
     * ObjectUtils.referenceOrEquals, and hashCode uses 0 for null.
     */
    private PointL content;

    public ContentRecord(EmfRecord2 record) {
        super(record);
    }

    public final PointL getContent() {
        return this.content;
    }

    public final void setContent(PointL content) {
        this.content = content;
    }

    protected final boolean equalsRecord(ContentRecord other) {
        return super.equalsRecord(other) && ObjectUtils.referenceOrEquals(this.content, other.content);
    }

    @Override
    public boolean equals(Object obj) {
        // equals rejects null, accepts the same instance, and rejects an object whose
        // ObjectUtils.getType differs, all before it casts for equalsRecord.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsRecord((ContentRecord) obj);
    }

    @Override
    public int hashCode() {
        return (super.hashCode() * 397) ^ (this.content != null ? this.content.hashCode() : 0);
    }
}

/*
 * Extends CommentRecord3 with a width, a height and an array of ClipEntry values, and gives the
 * record value equality and a hash. A record is built from another CommentRecord3, and its data
 * size is set from that source after the base constructor runs.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.common.shared.internal.clipping.ClipEntry;

public class ClipRecord extends CommentRecord3 {
    private long width;
    private long height;
    /**
     * Equality compares the entries element by element through GraphicsUtils2.arraysEqual. The
     * hash wraps the array with ArrayHelper2, and a null array hashes as 0.
     */
    private ClipEntry[] entries;

    public ClipRecord(CommentRecord3 source) {
        super(source);
        // The data size taken from source here is one of the values equalsRecord compares,
        // together with width, height and entries.
        setDataSize(source.getDataSize());
    }

    public final long getWidth() {
        return this.width;
    }

    public final void setWidth(long width) {
        this.width = width;
    }

    public final long getHeight() {
        return this.height;
    }

    public final void setHeight(long height) {
        this.height = height;
    }

    protected final boolean equalsRecord(ClipRecord other) {
        // Here the data sizes are compared with == on the raw getDataSize values, not masked as
        // CommentRecord does.
        return super.equalsRecord(other) && getDataSize() == other.getDataSize() && this.width == other.width && this.height == other.height && GraphicsUtils2.arraysEqual(this.entries, other.entries);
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
        return equalsRecord((ClipRecord) obj);
    }

    @Override
    public int hashCode() {
        return (((((super.hashCode() * 397) ^ ((int) this.width)) * 397) ^ ((int) this.height)) * 397) ^ (this.entries != null ? ArrayHelper2.wrap((Object) this.entries).hashCode() : 0);
    }
}

/*
 * Holds a text alignment value on MetaStyledObject and includes it in equality, in hashing and in
 * the text form.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.core.common.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.common.shared.ms.System.StringHelper;

public class TextAlignmentRecord extends MetaStyledObject {
    /**
     * alignment is set without any check, and toString prints the raw number rather than a name.
     */
    private long alignment;

    public TextAlignmentRecord(EmfRecord2 record) {
        super(record);
    }

    public final long getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(long alignment) {
        this.alignment = alignment;
    }

    @Override
    public String toString() {
        // Long.valueOf boxes the value so that StringHelper.format receives an object in its
        // argument array.
        return StringHelper.format("{0}, TextAlignmentMode: {1}",
                new Object[]{super.toString(), Long.valueOf(getAlignment())});
    }

    protected final boolean equalsRecord(TextAlignmentRecord other) {
        return super.equalsRecord(other) && this.alignment == other.alignment;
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
        return equalsRecord((TextAlignmentRecord) obj);
    }

    @Override
    public int hashCode() {
        // The int cast keeps only the low 32 bits for the hash, while equalsRecord still compares
        // the full long.
        return (super.hashCode() * 397) ^ ((int) this.alignment);
    }
}

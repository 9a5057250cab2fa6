/*
 * Holds four plain fields describing a block with value semantics. copy, clone, Clone and CloneTo
 * all go through copyTo, which writes every field into another instance, and equals and hashCode
 * both use all four fields.
 */
package com.belvovio.parser.internal.c.a.e.internal.deflate;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.ported.toolkit.imaging.system.Struct;

public class BlockInfo extends Struct {
    public byte kind;
    public byte level;
    public int offset;
    public int length;

    public void copyTo(BlockInfo target) {
        target.kind = this.kind;
        target.level = this.level;
        target.offset = this.offset;
        target.length = this.length;
    }

    public BlockInfo copy() {
        BlockInfo result = new BlockInfo();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() { return copy(); }

    private boolean equalsFields(BlockInfo other) { return (other.kind == this.kind) && (other.level == this.level) && (other.offset == this.offset) && (other.length == this.length); }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled a null argument stops here with an AssertionError; otherwise the
        // null check below returns false.
        assert (obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) return false;
        if (ObjectHelper.referenceEquals(this, obj)) return true;
        if (!(obj instanceof BlockInfo)) return false;
        BlockInfo other = (BlockInfo)obj;
        return equalsFields(other);
    }

    @Override
    public int hashCode() { return (31 * (31 * (31 * this.kind + this.level) + this.offset) + this.length); }

    @Override
    public Object Clone() { return copy(); }

    @Override
    public void CloneTo(Object obj) { copyTo((BlockInfo)obj); }
}

/*
 * Value holder for a record that carries a Size2 named brush, an RgbQuad named pen and a flags
 * word. Equality and hashing build on the ValueRecordBase versions. The setters keep the passed
 * references as given.
 */
package com.belvovio.parser.internal.metafile.records3;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Size2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;

public class BrushRecord extends ValueRecordBase
{

	private Size2 brush;
	private RgbQuad pen;
	private long flags;

	public BrushRecord(EmfRecord old)
	{
		super(old);
	}

	public final Size2 getBrush()
	{
		return this.brush;
	}

	public final void setBrush(Size2 value)
	{
		this.brush = value;
	}

	public final RgbQuad getPen()
	{
		return this.pen;
	}

	public final void setPen(RgbQuad value)
	{
		this.pen = value;
	}

	public final long getFlags()
	{
		return this.flags;
	}

	public final void setFlags(long value)
	{
		this.flags = value;
	}

	protected final boolean equalsFields(BrushRecord other)
	{
		// Compares the same three fields that hashCode folds in, and flags is compared as a full
		// long.
		return super.equalsFields(other) && ObjectUtils.referenceOrEquals(this.brush, other.brush) && ObjectUtils.referenceOrEquals(this.pen, other.pen) && this.flags ==
				other.flags;
	}

	@Override
	public boolean equals(Object other)
	{
		if (ObjectUtils.isSameReference(null, other))
			return false;
		if (ObjectUtils.isSameReference(this, other))
			return true;
		if (ObjectUtils.getType(other) != ObjectUtils.getType(this))
			return false;
		return equalsFields((BrushRecord) other);
	}

	@Override
	public int hashCode()
	{
		int hashCode = super.hashCode();
		// A null brush or pen contributes 0 rather than throwing.
		hashCode = (hashCode * 397) ^ (this.brush != null ? this.brush.hashCode() : 0);
		hashCode = (hashCode * 397) ^ (this.pen != null ? this.pen.hashCode() : 0);
		// Only the low 32 bits of flags reach the hash. Two flag values that differ only in their
		// high half hash alike but are unequal, which equals permits.
		hashCode = (hashCode * 397) ^ (int) this.flags;
		return hashCode;
	}
}

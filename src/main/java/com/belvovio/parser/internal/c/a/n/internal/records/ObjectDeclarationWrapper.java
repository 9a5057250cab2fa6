/*
 * Represents a record that holds nothing beyond the node header from its base class. Its size and
 * byte image are exactly the header's size and bytes. Two instances are equal when their runtime
 * classes match and their headers compare equal.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;

/**
 * Node that consists of its header only.
 */
public final class ObjectDeclarationWrapper extends RecordBase<ObjectDeclarationWrapper>
{
	public ObjectDeclarationWrapper(getNamespace metadata)
	{
		super(metadata);
	}

	@Override
	public long getSize()
	{
		return this.getNodeHeader().getSize();
	}

	@Override
	public void accept(canvas visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		return this.getNodeHeader().toBytes();
	}

	public boolean isEqualTo(ObjectDeclarationWrapper other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		// Both runtime classes must match before the headers are compared.
		if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other)))
		{
			return false;
		}

		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectDeclarationWrapper)
		{
			return this.isEqualTo((ObjectDeclarationWrapper)obj);
		}

		// An argument of any other type falls back to the base class equals.
		return super.equals(obj);
	}
}

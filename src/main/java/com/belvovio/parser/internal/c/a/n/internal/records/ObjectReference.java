/*
 * Models a record made of a node header followed by one item key descriptor. It provides the byte
 * image, a 32-bit size, visitor dispatch, and equality that needs a matching runtime class, header
 * and descriptor.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.bundled.library.core.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.List;

/**
 * Node holding a single item key descriptor.
 */
public final class ObjectReference extends RecordBase<ObjectReference>
{
	private ItemKey descriptor;

	public ObjectReference(getNamespace metadata, ItemKey descriptor)
	{
		super(metadata);
		this.setDescriptor(descriptor);
	}

	public ItemKey getDescriptor()
	{
		return this.descriptor;
	}

	private void setDescriptor(ItemKey value)
	{
		this.descriptor = value;
	}

	@Override
	public long getSize()
	{
		// The descriptor's size is never asked for: a fixed 20 is added and the sum is masked to
		// 32 bits. A header of 8 gives 28, and a header of 0xFFFFFFF0 wraps to 4.
		return (getNodeHeader().getSize() & 0xffff_ffffL) + 20L & 0xffff_ffffL;
	}

	@Override
	public void accept(canvas visitor)
	{
		visitor.visit(this);
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> list = new List<Byte>();
		// The header bytes come first and the descriptor bytes follow directly, with nothing
		// between them.
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getNodeHeader().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getDescriptor().toBytes())));

		return Enumerable.toArray((IGenericList) list);
	}

	public boolean isEqualTo(ObjectReference other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		// Both runtime classes must match before the header and descriptor are compared.
		if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other)))
		{
			return false;
		}

		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader())
			&& this.getDescriptor().isEqualTo(other.getDescriptor());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectReference)
		{
			return this.isEqualTo((ObjectReference)obj);
		}

		// An argument of any other type falls back to the base class equals.
		return super.equals(obj);
	}

}

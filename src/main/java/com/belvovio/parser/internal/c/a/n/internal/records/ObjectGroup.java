/*
 * Models a record that groups child records under an item key descriptor. Its own bytes are the
 * node header, a base-class reference and the descriptor, while apply hands the children to the
 * writer together with the reference. accept walks depth-first: it visits this group, then each
 * child in iteration order, then calls endVisit, so a visitor can pair the start and end of a
 * group. Equality also compares the children.
 */
package com.belvovio.parser.internal.c.a.n.internal.records;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.bundled.library.core.internal.keys.ItemKey;
import com.belvovio.parser.internal.c.a.n.internal.format.DataStoreRecord;
import com.belvovio.parser.internal.c.a.n.internal.linq.Enumerable;
import com.belvovio.parser.internal.bundled.library.core.internal.output.BitPackedPixelWriter;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.bundled.library.core.system.collections.Generic.List;

/**
 * Node that groups child nodes under an item key descriptor.
 */
public class ObjectGroup extends RecordBase2<ObjectGroup>
{
	/**
	 * Holds 20 and is added by getSize for the descriptor that toBytes writes; ObjectReference
	 * adds the same fixed 20 for its descriptor.
	 */
	public final static byte typeId = 0x0000_0014;

	private ItemKey descriptor;

	/**
	 * There is no setter. The constructor assigns this once and getChildren returns the same
	 * reference.
	 */
	private initPage children;

	public ObjectGroup(getNamespace metadata, DataStoreRecord reference, ItemKey descriptor, initPage children)
	{
		super(metadata, reference);
		this.setDescriptor(descriptor);
		this.children = children;
	}

	public ItemKey getDescriptor()
	{
		return this.descriptor;
	}

	private void setDescriptor(ItemKey value)
	{
		this.descriptor = value;
	}

	public initPage getChildren()
	{
		return this.children;
	}

	@Override
	public long getSize()
	{
		// Each size and every sum is masked to 32 bits, so the total wraps modulo 2^32. Header 8
		// and reference 12 give 8 + 12 + 20 = 40, while header 0xFFFFFFF0 and reference 0x10 wrap
		// to 0 before the 20 is added, giving 20. The children add nothing to this size.
		return ((getNodeHeader().getSize() & 0xffff_ffffL) + (getMeta().getSize() & 0xffff_ffffL) & 0xffff_ffffL & 0xffff_ffffL) + (typeId & 0x000000ffL) & 0xffff_ffffL;
	}

	@Override
	public void accept(canvas visitor)
	{
		visitor.visit(this);
		// Children are visited after visit and before endVisit, so their callbacks fall between
		// the group's two callbacks.
		for (displayStyle child : this.children)
		{
			child.accept(visitor);
		}

		visitor.endVisit(this);
	}

	@Override
	public void apply(BitPackedPixelWriter visitor)
	{
		// The children are passed to the writer along with the reference instead of being emitted
		// by toBytes.
		visitor.write(this.children, this.getMeta());
	}

	@Override
	public byte[] toBytes()
	{
		List<Byte> list = new List<Byte>();
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getNodeHeader().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getMeta().toBytes())));
		list.addRange(Buffers.toEnumerable(Buffers.wrap(this.getDescriptor().toBytes())));

		return Enumerable.toArray((IGenericList) list);
	}

	public boolean isEqualTo(ObjectGroup other)
	{
		if (AnnotationTypes.referenceEquals(other, null))
		{
			return false;
		}

		if (AnnotationTypes.referenceEquals(this, other))
		{
			return true;
		}

		if (!AnnotationTypes.getType(this).isEqualTo(AnnotationTypes.getType(other)))
		{
			return false;
		}

		boolean result = this.getNodeHeader().isEqualTo(other.getNodeHeader())
			&& this.getMeta().isEqualTo(other.getMeta())
			&& this.getDescriptor().isEqualTo(other.getDescriptor())
			&& this.children.isEqualTo(other.getChildren());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof ObjectGroup)
		{
			return this.isEqualTo((ObjectGroup)obj);
		}

		return super.equals(obj);
	}

}

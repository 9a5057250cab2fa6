/*
 * Addresses one slot of an ItemStore's table. Count, read, add and clear calls go to the owner's
 * single builder, and storeItems moves what that builder holds into the slot's entry. All slots of
 * one owner share the builder, so items added through any of them collect together, and a slot's
 * values must be stored or cleared before another slot starts adding.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shared.email.mapi.system.Struct;

class ItemStoreSlot extends Struct
{
	public ItemStoreSlot()
	{
	}

	ItemStoreSlot(ItemStore owner, int slot)
	{
		this.owner = owner;
		this.slot = slot;
	}

	private ItemStore owner;
	private int slot;

	final int getCount()
	{
		return owner.builder.getCount();
	}

	final AttributeValue getItem(int i)
	{
		return owner.builder.getItem(i);
	}

	final void addItem(AttributeValue value)
	{
		owner.builder.addItem(value.copy());
	}

	final void storeItems()
	{
		owner.table.entries[slot].values = owner.builder.takeItems();
	}

	final void clearItems()
	{
		owner.builder.clearItems();
	}

	public void copyTo(ItemStoreSlot me)
	{
		me.owner = this.owner;
		me.slot = this.slot;
	}

	public ItemStoreSlot duplicate()
	{
		ItemStoreSlot clone = new ItemStoreSlot();
		copyTo(clone);
		return clone;
	}

	@Override
	public Object clone()
	{
		return (ItemStoreSlot) duplicate();
	}

	/**
	 * Slots are equal when their owners match by ObjectHelper.areEqual and their slot numbers are
	 * the same; hashCode mixes the same two fields.
	 */
	private boolean isSameSlot(ItemStoreSlot me)
	{
		return ObjectHelper.areEqual(me.owner, this.owner) && me.slot == this.slot;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.owner == null) ? 0 : this.owner.hashCode());
		result = prime * result + this.slot;
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		assert (obj != null);
		if (ObjectHelper.referenceEquals(null, obj))
		{
			return false;
		}
		if (ObjectHelper.referenceEquals(this, obj))
		{
			return true;
		}
		if (!(obj instanceof ItemStoreSlot))
		{
			return false;
		}
		return isSameSlot((ItemStoreSlot) obj);
	}

	@Override
	public Object Clone()
	{
		return (Object) duplicate();
	}

	@Override
	public void CloneTo(Object dst)
	{
		copyTo((ItemStoreSlot) dst);
	}
}

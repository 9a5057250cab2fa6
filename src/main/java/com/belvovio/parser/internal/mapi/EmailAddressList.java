/*
 * Keeps a list of e-mail addresses and marks at most one address per category as preferred for
 * items added through add, insert or the set methods. Each of these, when given a preferred item,
 * first clears the preferred flag on every stored address of the same category. The named getters
 * and get_Item(category) search the list for the preferred address of a category, and the generic
 * list interface methods forward to the matching public methods.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericEnumerator;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

public class EmailAddressList implements IGenericList<EmailAddress>
{
	/**
	 *  Gets the work address.
	*/	 
	public final EmailAddress getWork()
	{
		// The first address, in list order, whose category matches by text and whose preferred
		// flag is set is returned, or null if none matches.
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), EmailAddressCategory.getWork()) && addr.getPrefered())
				return addr;
		}
		return null;
	}
	/**
	 * Sets the category and preferred flag on the given instance itself before add clears the flag
	 * on the other work addresses. Only this setter checks for null first; the other setters throw
	 * NullPointerException on a null item as soon as they call it.
	 */
	public final void setWork(EmailAddress value)
	{
		ArgumentValidator.checkNotNull(value, StringDecoder.decode(new byte[] {  }));
		value.setCategory(EmailAddressCategory.getWork());
		value.setPrefered(true);
		this.add(value);
	}

	/**
	 *  Gets the home address.
	*/	 
	public final EmailAddress getHome()
	{
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), EmailAddressCategory.getHome()) && addr.getPrefered())
				return addr;
		}
		return null;
	}
	public final void setHome(EmailAddress item)
	{
		item.setCategory(EmailAddressCategory.getHome());
		item.setPrefered(true);
		this.add(item);
	}

	/**
	 *  Gets the Email1 address.
	*/	 
	public final EmailAddress getEmail1()
	{
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), EmailAddressCategory.getEmail1())
					&& addr.getPrefered())
				return addr;
		}
		return null;
	}
	public final void setEmail1(EmailAddress item)
	{
		item.setCategory(EmailAddressCategory.getEmail1());
		item.setPrefered(true);
		this.add(item);
	}

	/**
	 *  Gets the Email2 address.
	*/	 
	public final EmailAddress getEmail2()
	{
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), EmailAddressCategory.getEmail2())
					&& addr.getPrefered())
				return addr;
		}
		return null;
	}
	public final void setEmail2(EmailAddress item)
	{
		item.setCategory(EmailAddressCategory.getEmail2());
		item.setPrefered(true);
		this.add(item);
	}

	/**
	 *  Gets the Email3 address.
	*/	 
	public final EmailAddress getEmail3()
	{
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), EmailAddressCategory.getEmail3()) && addr.getPrefered())
				return addr;
		}
		return null;
	}
	public final void setEmail3(EmailAddress item)
	{
		item.setCategory(EmailAddressCategory.getEmail3());
		item.setPrefered(true);
		this.add(item);
	}

	/**
	 *  Returns the preferred email address with specified category.
	*/	 
	public final EmailAddress get_Item(EmailAddressCategory index)
	{
		for (EmailAddress addr: this)
		{
			if (EmailAddressCategory.op_Equality(addr.getCategory(), index) && addr.getPrefered())
				return addr;
		}
		return null;
	}
	public final void set_Item(EmailAddressCategory index, EmailAddress value)
	{
		value.setCategory(index);
		value.setPrefered(true);
		this.add(value);
	}
	private final List<EmailAddress> items = new List<EmailAddress>();

	/**
	 * A preferred item first clears the flag on every stored address with an equal category, and
	 * two null categories count as equal. If the same instance is already in the list, its own
	 * flag is cleared too, because the loop runs before the item is added. An item that is not
	 * preferred is added without changing any stored address.
	 */
	public final void add( EmailAddress item)
	{
		if (item.getPrefered())
		{
			for (EmailAddress e : items)
			{
				if (EmailAddressCategory.op_Equality(e.getCategory(), item.getCategory()))
					e.setPrefered(false);
			}
		}
		items.addItem( item);
	}

	/**
	 * Follows the same preferred-flag rule as add before inserting at the given index.
	 */
	public final void insert( int index,  EmailAddress item)
	{
		if (item.getPrefered())
		{
			for (EmailAddress e : items)
			{
				if (EmailAddressCategory.op_Equality(e.getCategory(), item.getCategory()))
					e.setPrefered(false);
			}
		}
		items.insertItem(index, item);
	}

	@Override
	public final EmailAddress get_Item( int index)
	{
		return items.get_Item( index);
	}

	@Override
	public final void set_Item( int index,  EmailAddress value)
	{
		// The address being replaced is included in the loop, so its flag may be cleared as well
		// before it leaves the list.
		if (value.getPrefered())
		{
			for (EmailAddress e : items)
			{
				if (EmailAddressCategory.op_Equality(e.getCategory(), value.getCategory()))
					e.setPrefered(false);
			}
		}
		items.set_Item(index, value);
	}

	public final boolean contains( EmailAddress value)
	{
		return items.containsItem(value);
	}

	@Override
	public final void clear()
	{
		items.clear();
	}

	public final int indexOf( EmailAddress value)
	{
		return items.indexOf(value);
	}

	public final boolean remove( EmailAddress value)
	{
		return items.removeItem(value);
	}

	@Override
	public final void removeAt( int index)
	{
		items.removeAt( index);
	}

	@Override
	public final boolean isReadOnly()
	{
		return items.isReadOnly();
	}

	public final void copyTo(EmailAddress[] array, int arrayIndex)
	{
		items.copyToTArray(array, arrayIndex);
	}

	@Override
	public final int size()
	{
		return items.size();
	}

	public final Object getSyncRoot()
	{
		return syncRoot;
	}
	@Override
	public final IGenericEnumerator<EmailAddress> iterator()
	{
		return items.iterator();
	}

	private final Object syncRoot = new Object();

	/**
	 * These interface methods forward to add, remove, insert, indexOf, contains and copyTo, so
	 * calls made through IGenericList also follow the preferred-flag rule.
	 */
	@Override
	public void addItem( EmailAddress item)
	{
		add(item);
	}

	@Override
	public boolean removeItem( EmailAddress item)
	{
		return remove(item);
	}

	@Override
	public void insertItem( int index,  EmailAddress item)
	{
		insert(index, item);
	}

	@Override
	public int indexOfItem( EmailAddress item)
	{
		return indexOf(item);
	}

	@Override
	public boolean containsItem( EmailAddress item)
	{
		return contains(item);
	}

	@Override
	public void copyToTArray(EmailAddress[] array, int arrayIndex)
	{
		copyTo(array, arrayIndex);
	}

}

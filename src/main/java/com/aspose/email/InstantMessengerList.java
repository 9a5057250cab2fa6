package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 The collection of <see cref="T:com.aspose.email.InstantMessengerAddress"></see> objects
*/
public class InstantMessengerList implements g<InstantMessengerAddress>
{

	/** 
	 Gets or sets AIM address
	 
	*/
	public final String getAIM()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getAIM()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setAIM(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getAIM());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets Google Talk address.
	*/
	public final String getGoogleTalk()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getGoogleTalk()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setGoogleTalk(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getGoogleTalk());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets ICQ address
	 
	*/
	public final String getICQ()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getICQ()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setICQ(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getICQ());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets Jabber address
	 
	*/
	public final String getJabber()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getJabber()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setJabber(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getJabber());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets MSN address
	 
	*/
	public final String getMSN()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getMSN()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setMSN(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getMSN());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets QQ address
	 
	*/
	public final String getQQ()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getQQ()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setQQ(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getQQ());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets Skype address
	*/
	public final String getSkype()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getSkype()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setSkype(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getSkype());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets Yahoo address
	 
	*/
	public final String getYahoo()
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), InstantMessengerCategory.getYahoo()) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void setYahoo(String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(InstantMessengerCategory.getYahoo());
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	/** 
	 Gets or sets the preferred IM address by category.
	 
	 @param category Category
	 @return IM Address
	*/
	public final String get_Item(InstantMessengerCategory category)
	{
		for (InstantMessengerAddress address : this)
		{
			if (InstantMessengerCategory.op_Equality(address.getCategory(), category) && address.getPrefered())
			{
				return address.getAddress();
			}
		}
		return null;
	}
	public final void set_Item(InstantMessengerCategory category, String value)
	{
		InstantMessengerAddress address = new InstantMessengerAddress();
		address.setCategory(category);
		address.setAddress(value);
		address.setPrefered(true);
		add(address);
	}

	private final i<InstantMessengerAddress> items = new i<InstantMessengerAddress>();

	/** 
	 Adds the specified instant messenger address.
	 
	 @param value The instant messenger address.
	*/
	public final void add(InstantMessengerAddress value)
	{
		if (value.getPrefered())
		{
			for (InstantMessengerAddress address : items)
			{
				if (InstantMessengerCategory.op_Equality(address.getCategory(), value.getCategory()))
				{
					address.setPrefered(false);
				}
			}
		}
		items.addItem(value);
	}

	/** 
	 Inserts the specified instant messenger address to the specified position.
	 
	 @param index The zero-based index position.
	 @param value The instant messenger address.
	*/
	public final void insert(int index, InstantMessengerAddress value)
	{
		if (value.getPrefered())
		{
			for (InstantMessengerAddress address : items)
			{
				if (InstantMessengerCategory.op_Equality(address.getCategory(), value.getCategory()))
				{
					address.setPrefered(false);
				}
			}
		}
		items.insertItem(index, value);
	}

	@Override
	public final InstantMessengerAddress get_Item(int index)
	{
		return items.get_Item(index);
	}
	@Override
	public final void set_Item(int index, InstantMessengerAddress value)
	{
		if (value.getPrefered())
		{
			for (InstantMessengerAddress address : items)
			{
				if (InstantMessengerCategory.op_Equality(address.getCategory(), value.getCategory()))
				{
					address.setPrefered(false);
				}
			}
		}
		items.set_Item(index, value);
	}

	/** 
	 Determines whether the <see cref="T:com.aspose.email.InstantMessengerList"></see> contains the specified value.
	 
	 @param value The value to check.
	 @return True if the value exists.
	*/
	public final boolean contains(InstantMessengerAddress value)
	{
		return items.containsItem(value);
	}

	/** 
	 Removes all values from the collection.
	 
	*/
	@Override
	public final void clear()
	{
		items.clear();
	}

	/** 
	 Gets the index of the specified value in the collection.
	 
	 @param value The value to check.
	 @return The zero-based index value.
	*/
	public final int indexOf(InstantMessengerAddress value)
	{
		return items.indexOf(value);
	}

	/** 
	 Removes the specified value from the collection.
	 
	 @param value The value to remove.
	 @return True if the value was removed.
	*/
	public final boolean remove(InstantMessengerAddress value)
	{
		return items.removeItem(value);
	}

	/** 
	 Removes the item at the specified index from the collection.
	 
	 @param index The zero-based index value.
	*/
	@Override
	public final void removeAt(int index)
	{
		items.removeAt(index);
	}

	/** 
	 Gets a value indicating whether this collection is read only.
	 
	*/
	@Override
	public final boolean isReadOnly()
	{
		return items.isReadOnly();
	}

	/** 
	 Copies the collection elements to the destination array.
	 
	 @param array The destination array.
	 @param index The zero-based index at which copying begins.
	*/
	public final void copyTo(InstantMessengerAddress[] array, int index)
	{
		items.copyToTArray(array, index);
	}

	/** 
	 Gets the number of elements contained in the collection.
	 
	*/
	@Override
	public final int size()
	{
		return items.size();
	}

	/** 
	 Iterates through the collection values.
	 
	 @return The enumerator.
	*/
	@Override
	public final e<InstantMessengerAddress> iterator()
	{
		return items.iterator();
	}

	@Override
	public void addItem(InstantMessengerAddress value)
	{
		add(value);
	}

	@Override
	public boolean removeItem(InstantMessengerAddress value)
	{
		return remove(value);
	}

	@Override
	public void insertItem(int index, InstantMessengerAddress value)
	{
		insert(index, value);
	}

	@Override
	public int indexOfItem(InstantMessengerAddress value)
	{
		return indexOf(value);
	}

	@Override
	public boolean containsItem(InstantMessengerAddress value)
	{
		return contains(value);
	}

	@Override
	public void copyToTArray(InstantMessengerAddress[] array, int index)
	{
		copyTo(array, index);
	}
}

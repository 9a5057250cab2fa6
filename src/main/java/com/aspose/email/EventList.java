/*
 * Holds a list of customer events, handing all storage to one internal i list, and adds birthday
 * and anniversary shortcuts on top. Each shortcut getter returns the date of the first event whose
 * category equals the wanted one. Each setter either builds a new event and puts it at the front,
 * or removes the first matching event when given null. The interface methods addItem, removeItem
 * and the like forward to the public methods, so both routes reach the same items.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.e;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.Date;

public class EventList implements g<CustomerEvent>
{
	private final i<CustomerEvent> items = new i<CustomerEvent>();
	
	public final Date getAnniversary()
    {
    	return com.belvovio.parser.internal.c.a.e.s.g.E(getAnniversaryValue());
    }
    /**
     * Scans in iteration order and stops at the first anniversary event; returns null when there
     * is none, and getAnniversary passes that result to g.E.
     */
    com.belvovio.parser.internal.c.a.e.s.g getAnniversaryValue()
    {
        for (CustomerEvent ev : this)
        {
            if (EventCategory.op_Equality(
                    ev.getCategory(),
                    EventCategory.getAnniversary()))
            {
                return ev.getDateRaw();
            }
        }
        return null;
    }

    public final void setAnniversary(Date value)
    {
    	setAnniversaryValue(com.belvovio.parser.internal.c.a.e.s.g.f(value));
    }
    /**
     * A non-null value makes a fresh anniversary event holding value.bAZ() and hands it to
     * replaceEvent; null deletes only the first anniversary event found.
     */
    void setAnniversaryValue(com.belvovio.parser.internal.c.a.e.s.g value)
    {
    	if (value != null)
    	{
	    	CustomerEvent item = new CustomerEvent();
	    	item.setCategory(EventCategory.getAnniversary());
	    	item.setDateRaw(value.bAZ());
	    	replaceEvent(item);
    	}
    	else
    	{
    		removeByCategory(EventCategory.getAnniversary());
    	}
    }

    public final Date getBirthday()
    {
    	return com.belvovio.parser.internal.c.a.e.s.g.E(getBirthdayValue());
    }
    /**
     * Same scan as getAnniversaryValue, matching the birthday category instead.
     */
    com.belvovio.parser.internal.c.a.e.s.g getBirthdayValue()
    {
        for (CustomerEvent ev : this)
        {
            if (EventCategory.op_Equality(
                    ev.getCategory(),
                    EventCategory.getBirthday()))
            {
                return ev.getDateRaw();
            }
        }
        return null;
    }

    public final void setBirthday(Date value)
    {
    	setBirthdayValue(com.belvovio.parser.internal.c.a.e.s.g.f(value));
    }
    void setBirthdayValue(com.belvovio.parser.internal.c.a.e.s.g value)
    {
    	if (value != null)
    	{
	    	CustomerEvent item = new CustomerEvent();
	    	item.setCategory(EventCategory.getBirthday());
	    	item.setDateRaw(value.bAZ());
	    	replaceEvent(item);
    	}
    	else
    	{
    		removeByCategory(EventCategory.getBirthday());
    	}
    }
    
    /**
     * Finds the first event with the given category and removes it by index; later events of that
     * category remain, and because op_Equality treats two nulls as equal, a null category matches
     * an event whose category is null.
     */
    final void removeByCategory(EventCategory category)
    {
    	CustomerEvent item = null;
    	
    	for (CustomerEvent ev : this)
        {
            if (EventCategory.op_Equality(ev.getCategory(), category))
            {
            	item = ev;
            	break;
            }
        }
    	
    	if (item != null)
    	{
    		int index = this.indexOf(item);

        	if (index != -1)
        	{
        		this.removeAt(index);
        	}
    	}
    }
    
    /**
     * Removes any entry that indexOf finds for item, then inserts item at index 0, so it sits
     * ahead of older events of its category.
     */
    final void replaceEvent(CustomerEvent item)
	{
    	int index = this.indexOf(item);

    	if (index != -1)
    	{
    		this.removeAt(index);
    	}

    	this.insert(0 , item);
	}

    public final void add(CustomerEvent value)
    {
        items.addItem(value);
    } 

    public final boolean contains(CustomerEvent value)
    {
        return items.containsItem(value);
    }

    @Override
	public final void clear()
    {
        items.clear();
    }

    public final int indexOf(CustomerEvent value)
    {
        return items.indexOf(value);
    }

    public final void insert(int index, CustomerEvent value)
    {
        items.insertItem(index, value);
    }

    public final boolean remove(CustomerEvent value)
    {
        return items.removeItem(value);
    }

    @Override
	public final void removeAt(int index)
    {
        items.removeAt(index);
    }

    @Override
	public final CustomerEvent get_Item(int index)
    {
        return items.get_Item(index);
    }

    @Override
	public final void set_Item(int index, CustomerEvent value)
    {
        items.set_Item(index, value);
    }

    @Override
	public final boolean isReadOnly()
    {
        return items.isReadOnly();
    }

    public final void copyTo(CustomerEvent[] array, int index)
    {
        items.copyToTArray(array, index);
    }
    
    @Override
	public final int size()
    {
        return items.size();
    }

	@Override
	public final e<CustomerEvent> iterator()
	{
		return items.iterator();
	}

	/**
	 * Each interface entry point calls the matching public method, which in turn calls items.
	 */
	@Override
	public void addItem(CustomerEvent value) 
	{
        this.add(value);
	}

	@Override
	public boolean removeItem(CustomerEvent value) 
	{
        return this.remove(value);
	}

	@Override
	public void insertItem(int index, CustomerEvent value)
	{
        this.insert(index, value);
	}

	@Override
	public int indexOfItem(CustomerEvent value) 
	{
		return this.indexOf(value);
	}

	@Override
	public boolean containsItem(CustomerEvent value) 
	{
		return this.contains(value);
	}

	@Override
	public void copyToTArray(CustomerEvent[] array, int arrayIndex) 
	{
        this.copyTo(array, arrayIndex);
	}
}

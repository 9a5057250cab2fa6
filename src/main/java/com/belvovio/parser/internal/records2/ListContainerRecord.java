/*
 * Abstract container record with header type 0x1388 and instance 0 that holds list entries as
 * children. addListItem appends one entry, and the getters scan the children in order without
 * changing them.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public abstract class ListContainerRecord extends OfficeArtContainer
{	
	public ListContainerRecord()
	{
		getHeader().setType(0x1388);
		getHeader().setInstance((short)0);
	}
	
	/**
	 * Instance 0 also turns on deferred layout and adds an ElementBase, while instances 1 and 2
	 * add a ListInstanceEntry; in each case the new child's list index is the instance.
	 */
	final void addListItem(int listInstance)
	{
		ShapeBase listItem = null;
		switch(listInstance)
		{
			case 0: 
				setLayoutDeferred(true);
				listItem = new ElementBase();
				listItem.setListIndex(listInstance);
				break;
			
			case 1: 
			case 2:
				listItem = new ListInstanceEntry();
				listItem.setListIndex(listInstance);
				break;
		}
	
		getChildren().addItem(listItem);
	}
	public final ListItemRecord[] getListItems()
	{
		List<ListItemRecord> list = new List<ListItemRecord>();
		for(int i = 0; i < getChildren().size(); i++)
		{
			Object child = getChildren().get_Item(i);
			ListItemRecord owner = child instanceof ListItemRecord ? (ListItemRecord) child : null;
			if(owner != null) list.addItem(owner);
		}
		
		ListItemRecord[] result = new ListItemRecord[list.size()];
		for(int i = 0; i < result.length; i++)
		{
			result[i] = (ListItemRecord) list.get_Item(i);
		}
		
		return result;
	}
	/**
	 * Keeps ShapeBase children that have at least two children and whose second child is a
	 * LayoutRecordBase.
	 */
	public final ShapeBase[] getListsWithLevel()
	{
		List<ShapeBase> listsWithLevel = new List<ShapeBase>();
		for(int i = 0; i < getChildren().size(); i++)
		{
			ShapeBase listEntry = ObjectCasts.tryCastTo(getChildren().get_Item(i), ShapeBase.class);
			if(listEntry != null && listEntry.getChildren().size() > 1 
				&& ObjectCasts.isInstanceOf(listEntry.getChildren().get_Item(1), LayoutRecordBase.class))
			{
				listsWithLevel.addItem(listEntry);
			}
		}
		
		return (ShapeBase[]) listsWithLevel.toArray(new ShapeBase[0]);
	}
	/**
	 * Returns the first type 5002 child whose first child is a type 4026 string record with text
	 * equal to name, or null if there is none. Every child is cast to AtomRecord first, so a child
	 * of any other class throws ClassCastException.
	 */
	final ShapeBase findListByName(String name)
	{
		for(int i = 0; i < getChildren().size(); i++)
		{
			// Only the low 16 bits of the record type take part in the comparison.
			if((((AtomRecord)getChildren().get_Item(i)).getRecordType() & 0xFFFF) == 5002)
			{
				ShapeBase listEntry = (ShapeBase)getChildren().get_Item(i);
				if(listEntry.getChildren().size() > 0
					&& (((AtomRecord)listEntry.getChildren().get_Item(0)).getRecordType() & 0xFFFF) == 4026
					&& StringHelper.areEqual(((StringRecord2)listEntry.getChildren().get_Item(0)).getText(), name))
					return (ShapeBase)getChildren().get_Item(i);
			}
		}
		
		return null;
	}
}

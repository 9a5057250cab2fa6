/*
 * Holds four separate lists of DXF tags for a dictionary object and lets a visitor process it. The
 * constructor fixes the type id and starts every list empty, the accessors hand out or swap whole
 * list references, and accept passes the object to the visitor's dictionary callback.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DxfTag;
import com.belvovio.parser.internal.bundled.core.lib.internal.generic.ObjectList;

public class DictionaryObject extends BaseSettings
{
	/**
	 * Each list starts empty in the constructor, so it stays non-null unless a setter stores null;
	 * a setter replaces the reference, so code still holding the old list no longer affects this
	 * object.
	 */
	private ObjectList<DxfTag> firstEntries;
	private ObjectList<DxfTag> secondEntries;
	private ObjectList<DxfTag> thirdEntries;
	private ObjectList<DxfTag> fourthEntries;

	public DictionaryObject()
	{
		setTypeId(82);
		this.firstEntries = new ObjectList<DxfTag>();
		this.secondEntries = new ObjectList<DxfTag>();
		this.thirdEntries = new ObjectList<DxfTag>();
		this.fourthEntries = new ObjectList<DxfTag>();
	}

	public final ObjectList<DxfTag> getFourthEntries()
	{
		return this.fourthEntries;
	}

	public final void setFourthEntries(ObjectList<DxfTag> value)
	{
		this.fourthEntries = value;
	}

	public final ObjectList<DxfTag> getThirdEntries()
	{
		return this.thirdEntries;
	}

	public final void setThirdEntries(ObjectList<DxfTag> value)
	{
		this.thirdEntries = value;
	}

	public final ObjectList<DxfTag> getSecondEntries()
	{
		return this.secondEntries;
	}

	public final void setSecondEntries(ObjectList<DxfTag> value)
	{
		this.secondEntries = value;
	}

	public final ObjectList<DxfTag> getFirstEntries()
	{
		return this.firstEntries;
	}

	public final void setFirstEntries(ObjectList<DxfTag> value)
	{
		this.firstEntries = value;
	}

	@Override
	public void accept(EntityVisitor visitor)
	{
		// Double dispatch: the visitor's dictionary-specific method receives this instance.
		visitor.visitDictionary(this);
	}
}

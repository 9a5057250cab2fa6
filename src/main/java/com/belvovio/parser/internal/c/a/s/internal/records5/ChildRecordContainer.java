package com.belvovio.parser.internal.c.a.s.internal.records5;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;

/**
 Record with child data.

*/
public class ChildRecordContainer extends StructureBase
{
	/**
	 Contained data
	*/
	private EntryTable privateChild;
	public final EntryTable getChild()
	{
		return privateChild;
	}
	public final void setChild(EntryTable value)
	{
		privateChild = value;
	}

	/**
	 Initializes a new instance of the {@link ChildRecordContainer} class.

	@param header Record header.
	*/
	public ChildRecordContainer(StructureBase header)
	{
		// The child table is not copied from the header and stays null until setChild is called.
		super(header);
	}
}

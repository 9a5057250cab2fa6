/*
 * Marks where an editable range ends, and pairs with its start only through a shared id, not a
 * stored reference. The start is looked up by that id in the owning document whenever it is asked
 * for, so changing the id through setId or setIdInternal re-pairs the node. It dispatches to the
 * visitor's end callback and carries a custom-XML displacement value that starts at 2 and can be
 * set directly.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Specifies the location within the document at which the editable range specified by the paired EditableRangeStart ends.
 * 
 **/
public final class EditableRangeEnd extends Node implements DisplacedNode, DisplacementAware 
{
	private int id;
	private int displacedByCustomXml = 2;
	
	EditableRangeEnd(DocumentBase doc) 
	{
		super(doc);
	}
	
	/**
	 * For internal use only.
	 **/
	EditableRangeEnd(DocumentBase doc, int id) 
	{
		super(doc);
		this.id = id;
	}
	
	/**
	 * Gets EditableRangeStart associated with this EditableRangeEnd.
	 * @throws Exception 
	 **/
	public final EditableRangeStart getEditableRangeStart() throws Exception
	{
		// A fresh search runs on every call; nothing is cached here.
		return EditableRangeFinder.findStart(this.getDocument(), this.getId());
	}
	
	@Override
	public final boolean accept(DocumentVisitor visitor) throws Exception
	{
		return visitorActionToBool(visitor.visitEditableRangeEnd(this));
	}
	
	/**
	 * Gets the editable range identifier.
	 **/
	public final int getId()
	{
		return this.id;
	}
	
	public final void setId(int value)
	{
		this.id = value;
	}
	
	@Override
	public final int getNodeType()
	{
		return 12;
	}
	
	final void setDisplacedByCustomXmlDirect(int value) 
	{
		this.displacedByCustomXml = value;
	}
	
	////////////////////////////////////////////////////////////////////////////////
	/// <summary>
	/// For internal usage only.
	/// </summary>
	////////////////////////////////////////////////////////////////////////////////
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final int getDisplacedByCustomXml() 
	{
		return displacedByCustomXml;
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final void setDisplacedByCustomXml(int value)
	{
		displacedByCustomXml = value;
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final int getIdInternal() 
	{
		return this.getId();
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final void setIdInternal(int value) 
	{
		this.id = value;
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final int getParentIdInternal() 
	{
		// Returns all bits set, which as an int is -1; setParentIdInternal ignores its argument,
		// so this value never changes.
		return 0xFFFFFFFF;
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final void setParentIdInternal(int value) 
	{
	}
}

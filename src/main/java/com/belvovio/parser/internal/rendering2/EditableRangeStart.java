/*
 * Marks where an editable range begins and holds its settings: an id, a single user name, an
 * editor group and a packed flags word. In the flags word, bit 0x8000 is the flag that isColumn
 * tests, the low seven bits hold the first column, and bits 8 to 14 hold the last column.
 * getEditableRange wraps this node in a new EditableRange on each call, and that wrapper finds the
 * matching end by id.
 */
package com.belvovio.parser.internal.rendering2;

/**
 * Specifies the location within the document at which the protected region shall begin.
 * 
 **/
public final class EditableRangeStart extends Node implements DisplacedNode, DisplacementAware
{
	private int id;
	private int flags;
	private String singleUser = "";
	private int editorGroup;
	private int displacedByCustomXml = 2;
	
	EditableRangeStart(DocumentBase doc) 
	{
		// The id comes from the document's counter through nextId.
		this(doc, doc.nextId());
	}
	
	private EditableRangeStart(DocumentBase doc, int id)
	{
		super(doc);
		this.id = id;
	}
	
	EditableRangeStart(DocumentBase doc, int id, String singleUser, int editorGroup) 
	{
		this(doc, id, singleUser, editorGroup, 0);
	}
	
	EditableRangeStart(DocumentBase doc, int id, String singleUser, int editorGroup, int flags) 
	{
		super(doc);
		this.id = id;
		this.singleUser = singleUser;
		this.editorGroup = editorGroup;
		this.flags = flags;
	}
	
	@Override
	public final boolean accept(DocumentVisitor visitor) throws Exception
	{
		return visitorActionToBool(visitor.visitEditableRangeStart(this));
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
	
	/**
	 * Gets an EditableRange instance associated with this.
	 **/
	public final EditableRange getEditableRange() 
	{
		return new EditableRange(this);
	}
	
	@Override
	public final int getNodeType()
	{
		return 11;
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
		return 0xFFFFFFFF;
	}
	
	@Override
	@ReservedForInternalUse
	@Deprecated
	public final void setParentIdInternal(int value) 
	{
	}
	
	final int getFlags() 
	{
		return this.flags;
	}
	
	final String getSingleUser() 
	{
		return this.singleUser;
	}
	
	final void setSingleUser(String value) 
	{
		this.singleUser = value;
	}
	
	final int getEditorGroup() 
	{
		return this.editorGroup;
	}
	
	final void setEditorGroup(int value) 
	{
		this.editorGroup = value;
	}
	
	final boolean isColumn() 
	{
		if ((this.flags & 0x8000) == 0x8000) 
		{
			return true;
		}
		return false;
	}
	
	final int getFirstColumn() 
	{
		int column = this.flags & 0x7F;
		return column;
	}
	
	final void setFirstColumn(int firstColumn) 
	{
		// Clears the old first column, keeps only seven bits of the new one, and sets the column
		// flag. For example, flags 0 with firstColumn 3 becomes 0x8003, and a firstColumn of 130
		// is masked to 2.
		this.flags = (this.flags & ~0x7F) | (firstColumn & 0x7F) | 0x8000;
	}
	
	final int getLastColumn() 
	{
		// Stored one-based in bits 8..14
		int column = (this.flags & 0x7F00) >> 8;
		
		// Subtracts one from the stored value: flags 0x8503 give a stored 5 and return 4, and with
		// none of those bits set the result is -1.
		return column - 1;
	}
	
	final void setLastColumn(int lastColumn) 
	{
		// Adds one before masking, so lastColumn 4 puts 5 in bits 8 to 14 next to the column flag.
		this.flags = (this.flags & ~0x7F00) | (((lastColumn + 1) & 0x7F) << 8) | 0x8000;
	}
}

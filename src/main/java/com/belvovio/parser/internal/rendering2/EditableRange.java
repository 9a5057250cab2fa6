package com.belvovio.parser.internal.rendering2;

public class EditableRange 
{
	private EditableRangeStart rangeStart;
	private EditableRangeEnd rangeEnd;
	
	EditableRange(EditableRangeStart editableRangeStart) 
	{
		this.rangeStart = editableRangeStart;
	}
	
	/**
	 * Removes EditableRange specifying protected regions from Document.
	 * 
	 * @throws Exception 
	 **/
	public void remove() throws Exception
	{
		// The start is removed first; if the end lookup then fails, the start is already gone.
		this.getEditableRangeStart().remove();
		this.getEditableRangeEnd().remove();
	}
	
	/**
	 * Returns the editable range identifier.
	 **/
	public int getId()
	{
		return this.rangeStart.getId();
	}
	
	/**
	 * Gets full qualified usernames of users who are allowed to edit the protected region in Microsoft Word.
	 * 
	 * @see #getEditorGroup
	 **/
	public String getSingleUser()
	{
		return this.getEditableRangeStart().getSingleUser();
	}
	
	/**
	 * Sets full qualified usernames of users who are allowed to edit the protected region in Microsoft Word.
	 * 
	 * @see #setEditorGroup(int)
	 **/
	public void setSingleUser(String value)
	{
		this.getEditableRangeStart().setSingleUser(value);
		// A single user and an editor group are exclusive: setting one clears the other to 0 or
		// "".
		this.getEditableRangeStart().setEditorGroup(0);
	}
	
	/**
	 * Returns a group which is allowed to modify the protected region.
	 **/
	public int getEditorGroup()
	{
		return this.getEditableRangeStart().getEditorGroup();
	}
	
	/**
	 * Sets a group which is allowed to modify the protected region.
	 **/
	public void setEditorGroup(int value)
	{
		this.getEditableRangeStart().setEditorGroup(value);
		this.getEditableRangeStart().setSingleUser("");
	}
	
	/**
	 * Gets EditableRangeStart associated with this.
	 **/
	public EditableRangeStart getEditableRangeStart() 
	{
		return this.rangeStart;
	}
	
	/**
	 * Gets EditableRangeEnd associated with this.
	 * @throws Exception 
	 **/
	public EditableRangeEnd getEditableRangeEnd() throws Exception 
	{
		// The end is looked up by id in the start's document on first use and cached after that.
		if (this.rangeEnd == null) 
		{
			this.rangeEnd = EditableRangeFinder.findEnd(this.rangeStart.getDocument(), this.getId());
		}
		
		return this.rangeEnd;
	}
}

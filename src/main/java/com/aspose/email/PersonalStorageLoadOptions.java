package com.aspose.email;

/** 
 Options for loading a personal storage file.
*/
public class PersonalStorageLoadOptions
{
	/** 
	 Initializes a new instance of the PersonalStorageLoadOptions class.
	*/
	public PersonalStorageLoadOptions()
	{
		this.setLeaveStreamOpen(false);
	}

	private StorageSource encapsulated;
	final StorageSource getSource()
	{
		return encapsulated;
	}

	private boolean isWritable;
	/** 
	 Determines whether open file for modification.
	*/
	public final boolean getWritable()
	{
		return isWritable;
	}
	public final void setWritable(boolean value)
	{
		isWritable = value;
	}

	/** 
	 Indicates whether the source <b>Stream</b> is left open after the extraction/writing is complete.
	*/
	private boolean leaveStreamOpen = false;
	public final boolean getLeaveStreamOpen()
	{
		return leaveStreamOpen;
	}
	public final void setLeaveStreamOpen(boolean value)
	{
		leaveStreamOpen = value;
	}
}

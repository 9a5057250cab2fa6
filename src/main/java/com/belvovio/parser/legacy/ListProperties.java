package com.belvovio.parser.legacy;

public final class ListProperties extends StructuredElementProperties
{
	public ListProperties()
	{
		this(0);
	}
	
	public ListProperties(int listType)
	{
		// The depth defaults to 0 when only a list type is given.
		this(listType, 0);
		
		setListType(listType);
	}
	
	public ListProperties(int listType, int depth)
	{
		super(5);
		setListType(listType);
		setDepth(depth);
	}
	
	private int listType;
	
	public int getListType()
	{
		return listType;
	}
	
	private void setListType(int value)
	{
		listType = value;
	}
	
	private int depth;
	
	public int getDepth()
	{
		return depth;
	}
	
	private void setDepth(int value)
	{
		depth = value;
	}
}

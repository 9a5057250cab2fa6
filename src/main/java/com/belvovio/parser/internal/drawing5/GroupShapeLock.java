/*
 * Lock for a group shape whose flags are seven bits in the base lock: grouping, ungrouping,
 * selection, rotation, aspect ratio, position and size. Each getter reads its bit through
 * isLocked, and each setter writes it through setLock.
 */
package com.belvovio.parser.internal.drawing5;

public class GroupShapeLock extends BaseShapeLock implements IGroupShapeLock
{
	/**
	 * Combines the seven bit indices used by the accessors below and passes them to the base
	 * constructor.
	 */
	private final static int lockMask = fromBits((byte)0,(byte)0xC,(byte)1,(byte)2,(byte)3,(byte)4,(byte)5);

	GroupShapeLock()
	{
		super(lockMask);
	}

	/// <summary>
	/// Lock grouping shapes.
	/// </summary>
	@Override
	public boolean getGroupingLocked( )
	{
		return isLocked((byte)0);
	}

	@Override
	public void setGroupingLocked(boolean value)
	{
		setLock((byte)0, value);
	}

	/// <summary>
	/// Lock ungrouping shapes.
	/// </summary>
	@Override
	public boolean getUngroupingLocked( )
	{
		return isLocked((byte)0xC);
	}

	@Override
	public void setUngroupingLocked(boolean value)
	{
		setLock((byte)0xC, value);
	}

	@Override
	public boolean getSelectLocked( )
	{
		return isLocked((byte)1);
	}

	@Override
	public void setSelectLocked(boolean value)
	{
		setLock((byte)1, value);
	}

	@Override
	public boolean getRotationLocked( )
	{
		return isLocked((byte)2);
	}

	@Override
	public void setRotationLocked(boolean value)
	{
		setLock((byte)2, value);
	}

	@Override
	public boolean getAspectRatioLocked( )
	{
		return isLocked((byte)3);
	}

	@Override
	public void setAspectRatioLocked(boolean value)
	{
		setLock((byte)3, value);
	}

	@Override
	public boolean getPositionLocked( )
	{
		return isLocked((byte)4);
	}

	@Override
	public void setPositionLocked(boolean value)
	{
		setLock((byte)4, value);
	}

	@Override
	public boolean getSizeLocked( )
	{
		return isLocked((byte)5);
	}

	@Override
	public void setSizeLocked(boolean value)
	{
		setLock((byte)5, value);
	}
}

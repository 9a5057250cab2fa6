package com.belvovio.parser.internal.drawing5;

/**
 Represents connector lock restrictions of end user interface.
 */
public class ConnectorLock extends BaseShapeLock implements IConnectorLock
{
    /**
     * Enables lock bits 0 through 9, one for each lock exposed by this class.
     */
    private static final int flagsMask = fromBits(
        (byte) 0, (byte) 1, (byte) 2,
        (byte) 3, (byte) 4, (byte) 5,
        (byte) 6, (byte) 7, (byte) 8,
            (byte) 9);

    ConnectorLock()
    {
        super(flagsMask);
    }


    /**
     Gets a value indicating whether a grouping of the shape is locked.

     @return true if a grouping of the shape is locked

     False if a grouping of the shape is unlocked.
     */
    @Override
    public boolean getGroupingLocked()
    {
        return isLocked((byte) 0);
    }

    /**
     Sets a value indicating whether a grouping of the shape is locked.

     @param value True if a grouping of the shape is locked

     False if a grouping of the shape is unlocked.
     */
    @Override
    public void setGroupingLocked(boolean value)
    {
        setLock((byte) 0, value);
    }


    /**
     Gets a value indicating whether the selecting of the shape is locked.

     @return true if the selecting of the shape is locked

     False if the selecting of the shape is unlocked.
     */
    @Override
    public boolean getSelectLocked()
    {
        return isLocked((byte) 1);
    }

    /**
     Sets a value indicating whether the selecting of the shape is locked.

     @param value True if the selecting of the shape is locked

     False if the selecting of the shape is unlocked.
     */
    @Override
    public void setSelectLocked(boolean value)
    {
        setLock((byte) 1, value);
    }


    /**
     Gets a value indicating whether the rotation of the shape is locked.

     @return true if the rotation of the shape is locked

     False if the rotation of the shape is unlocked.
     */
    @Override
    public boolean getRotateLocked()
    {
        return isLocked((byte) 2);
    }

    /**
     Sets a value indicating whether the rotation of the shape is locked.

     @param value True if the rotation of the shape is locked

     False if the rotation of the shape is unlocked.
     */
    @Override
    public void setRotateLocked(boolean value)
    {
        setLock((byte) 2, value);
    }


    /**
     Gets a value indicating whether the changing of the shape's aspect ratio is locked.

     @return true if the changing of the shape's aspect ratio is locked

     False if the changing of the shape's aspect ratio is unlocked.
     */
    @Override
    public boolean getAspectRatioLocked()
    {
        return isLocked((byte) 3);
    }

    /**
     Sets a value indicating whether the changing of the shape's aspect ratio is locked.

     @param value True if the changing of the shape's aspect ratio is locked

     False if the changing of the shape's aspect ratio is unlocked.
     */
    @Override
    public void setAspectRatioLocked(boolean value)
    {
        setLock((byte) 3, value);
    }


    /**
     Gets a value indicating whether changing the shape's position is locked.

     @return true if the changing of the shape's position is locked

     False if the changing of the shape's position is unlocked.
     */
    @Override
    public boolean getPositionMove()
    {
        return isLocked((byte) 4);
    }

    /**
     Sets a value indicating whether changing the shape's position is locked.

     @param value True if the changing of the shape's position is locked

     False if the changing of the shape's position is unlocked.
     */
    @Override
    public void setPositionMove(boolean value)
    {
        setLock((byte) 4, value);
    }


    /**
     Gets a value indicating whether changing the shape's size is locked.

     @return true if the changing of the shape's size is locked

     False if the changing of the shape's size is unlocked.
     */
    @Override
    public boolean getSizeLocked()
    {
        return isLocked((byte) 5);
    }

    /**
     Sets a value indicating whether changing the shape's size is locked.

     @param value True if the changing of the shape's size is locked

     False if the changing of the shape's size is unlocked.
     */
    @Override
    public void setSizeLocked(boolean value)
    {
        setLock((byte) 5, value);
    }


    /**
     Gets a value indicating whether editing the shape's points is locked.

     @return true if the changing of the shape's points is locked

     False if the changing of the shape's points is unlocked.
     */
    @Override
    public boolean getEditPointsLocked()
    {
        return isLocked((byte) 6);
    }

    /**
     Sets a value indicating whether editing the shape's points is locked.

     @param value True if the changing of the shape's points is locked

     False if the changing of the shape's points is unlocked.
     */
    @Override
    public void setEditPointsLocked(boolean value)
    {
        setLock((byte) 6, value);
    }


    /**
     Gets a value indicating whether editing the shape's adjustment handles is locked.

     @return true if the changing of the shape's adjustment handles is locked

     False if the changing of the shape's adjustment handles is unlocked.
     */
    @Override
    public boolean getAdjustHandlesLocked()
    {
        return isLocked((byte) 7);
    }

    /**
     Sets a value indicating whether editing the shape's adjustment handles is locked.

     @param value True if the changing of the shape's adjustment handles is locked

     False if the changing of the shape's adjustment handles is unlocked.
     */
    @Override
    public void setAdjustHandlesLocked(boolean value)
    {
        setLock((byte) 7, value);
    }


    /**
     Gets a value indicating whether editing the shape's arrowheads is locked.

     @return true if the changing of the shape's arrowheads is locked

     False if the changing of the shape's arrowheads is unlocked.
     */
    @Override
    public boolean getArrowheadsLocked()
    {
        return isLocked((byte) 8);
    }

    /**
     Sets a value indicating whether editing the shape's arrowheads is locked.

     @param value True if the changing of the shape's arrowheads is locked

     False if the changing of the shape's arrowheads is unlocked.
     */
    @Override
    public void setArrowheadsLocked(boolean value)
    {
        setLock((byte) 8, value);
    }

    /**
     Gets a value indicating whether editing the shape's type is locked.

     @return true if the changing of the shape's type is locked

     False if the changing of the shape's type is unlocked.
     */
    @Override
    public boolean getShapeTypeLocked()
    {
        return isLocked((byte) 9);
    }

    /**
     * Sets whether the shape's type is locked; bit 9.
     */
    @Override
    public void setShapeTypeLocked(boolean value)
    {
        setLock((byte) 9, value);
    }

}

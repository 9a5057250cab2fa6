/*
 * Lock flags of a picture frame, each stored as one bit in the base lock. Every getter reads its
 * bit with isLocked and every setter writes the same bit with setLock, so each getter and setter
 * pair agrees on its position.
 */
package com.belvovio.parser.internal.drawing5;

public class PictureFrameLock extends BaseShapeLock implements IPictureFrameLock {
    /**
     * Bit positions passed to the base lock at construction: 0 through 9 and 11, the same
     * positions the accessors below use; position 10 is not used by this class.
     */
    private final static int lockedFlags = fromBits((byte) 0, (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6, (byte) 7, (byte) 8, (byte) 9, (byte) 11);

    PictureFrameLock() {
        super(lockedFlags);
    }

    @Override
    public boolean getGroupingLocked() {
        return isLocked((byte) 0);
    }

    @Override
    public void setGroupingLocked(boolean value) {
        setLock((byte) 0, value);
    }

    @Override
    public boolean getSelectLocked() {
        return isLocked((byte) 1);
    }

    @Override
    public void setSelectLocked(boolean value) {
        setLock((byte) 1, value);
    }

    @Override
    public boolean getRotationLocked() {
        return isLocked((byte) 2);
    }

    @Override
    public void setRotationLocked(boolean value) {
        setLock((byte) 2, value);
    }

    /**
     * PictureFrame's width and height setters read this bit to decide whether to keep the aspect
     * ratio.
     */
    @Override
    public boolean getAspectRatioLocked() {
        return isLocked((byte) 3);
    }

    @Override
    public void setAspectRatioLocked(boolean value) {
        setLock((byte) 3, value);
    }

    @Override
    public boolean getPositionLocked() {
        return isLocked((byte) 4);
    }

    @Override
    public void setPositionLocked(boolean value) {
        setLock((byte) 4, value);
    }

    @Override
    public boolean getSizeLocked() {
        return isLocked((byte) 5);
    }

    @Override
    public void setSizeLocked(boolean value) {
        setLock((byte) 5, value);
    }

    @Override
    public boolean getEditPointsLocked() {
        return isLocked((byte) 6);
    }

    @Override
    public void setEditPointsLocked(boolean value) {
        setLock((byte) 6, value);
    }

    @Override
    public boolean getAdjustHandlesLocked() {
        return isLocked((byte) 7);
    }

    @Override
    public void setAdjustHandlesLocked(boolean value) {
        setLock((byte) 7, value);
    }

    @Override
    public boolean getArrowheadsLocked() {
        return isLocked((byte) 8);
    }

    @Override
    public void setArrowheadsLocked(boolean value) {
        setLock((byte) 8, value);
    }

    @Override
    public boolean getShapeTypeLocked() {
        return isLocked((byte) 9);
    }

    @Override
    public void setShapeTypeLocked(boolean value) {
        setLock((byte) 9, value);
    }

    /**
     * Crop uses position 11, skipping 10.
     */
    @Override
    public boolean getCropLocked() {
        return isLocked((byte) 11);
    }

    @Override
    public void setCropLocked(boolean value) {
        setLock((byte) 11, value);
    }
}

/*
 * Exposes six lock switches for a graphical object; each getter and setter pair reads or writes
 * one bit through BaseShapeLock's isLocked and setLock.
 */
package com.belvovio.parser.internal.drawing5;

public class GraphicalObjectLock extends BaseShapeLock implements IGraphicalObjectLock {

  // Lock bits: 0 grouping, 13 drilldown, 1 select, 3 aspect ratio, 4 position, 5 size.
  private static final int lockFlags = BaseShapeLock.fromBits(
      (byte) 0, (byte) 13,
      (byte) 1, (byte) 3, (byte) 4, (byte) 5);

  /**
   * Every instance starts from the same static lockFlags value.
   */
  GraphicalObjectLock() {
    super(lockFlags);
  }

  /**
   * The bit numbers the accessors below use are the same six given to fromBits in lockFlags.
   */
  @Override
  public boolean getGroupingLocked() {
    return isLocked((byte) 0);
  }

  @Override
  public void setGroupingLocked(boolean value) {
    setLock((byte) 0, value);
  }

  @Override
  public boolean getDrilldownLocked() {
    return isLocked((byte) 13);
  }

  @Override
  public void setDrilldownLocked(boolean value) {
    setLock((byte) 13, value);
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
}

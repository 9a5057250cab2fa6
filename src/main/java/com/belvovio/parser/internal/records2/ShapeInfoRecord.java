/*
 * Container of type 4055 that returns its 4051 child as shape options and three text records
 * looked up by instance 0, 1 and 3.
 */
package com.belvovio.parser.internal.records2;

public class ShapeInfoRecord extends OfficeArtContainer {


  public ShapeInfoRecord() {
    getHeader().setType(4055);
  }

  public final ShapeOptionsAtom getShapeOptions() {
    return (ShapeOptionsAtom) getChildByType(4051);
  }

  public final StringRecord2 getPrimaryText() {
    return findPropertyRecord((short) 0);
  }

  public final StringRecord2 getSecondaryText() {
    return findPropertyRecord((short) 1);
  }

  public final StringRecord2 getTertiaryText() {
    return findPropertyRecord((short) 3);
  }

  private static int[] childTypes;

  static {
    // Entries come in pairs; for 4026 the second values 0, 1 and 3 match the instances the three
    // text getters request.
    childTypes =
      new int[]{4051, Integer.MAX_VALUE, 4026, 0, 4026, 1, 4026, 3};
  }

  @Override
  protected int[] getAllowedChildTypes() {
    return childTypes;
  }
}

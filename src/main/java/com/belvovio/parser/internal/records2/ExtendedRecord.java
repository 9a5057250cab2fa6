package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Container whose getExtension finds and caches a child of type 4012, or creates and appends one
 * when the record is editable.
 */
public class ExtendedRecord extends RecordBase {


  private ShapeRecord extension;

  public final ShapeRecord getExtension() {
    if (this.extension != null) {
      return this.extension;
    }

    this.extension = ObjectCasts.castTo(getChildByType(4012),
      ShapeRecord.class);
    // When the child is absent and the record is not editable, null is returned and not cached, so
    // the lookup runs again on the next call.
    if ((this.extension == null) && (isEditable())) {
      this.extension = new ShapeRecord();

      getChildren().addItem(this.extension);
    }

    return this.extension;
  }

  private static int[] supportedTypes;

  static {
    supportedTypes = new int[]{4012, Integer.MAX_VALUE};
  }

  @Override
  protected int[] getAllowedChildTypes() {
    return supportedTypes;
  }
}

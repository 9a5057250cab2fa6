package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/**
 * Abstract container of type 5003 and version 0. Its own payload is two 32-bit values, both 46448
 * by default, read and written in order for a size of 8. addItemByType appends a ColorInfo child
 * for 0 and a SegmentList for any other value, each with version and instance 0.
 */
public abstract class RecordBase extends OfficeArtContainer {
  protected RecordBase() {
    getHeader().setType(5003);
    getHeader().setVersion((byte) 0);
  }

  void addItemByType(int addByType) {
    switch (addByType) {
      case 0: {
        ColorInfo colorInfo = new ColorInfo();
        // The new child gets the same 46448 pair that first and second default to.
        colorInfo.setForeground(46448);
        colorInfo.setBackground(46448);

        colorInfo.getHeader().setVersion((byte) 0);
        colorInfo.getHeader().setInstance((short) 0);

        getChildren().addItem(colorInfo);
        break;
      }
      default: {
        SegmentList segment = new SegmentList();
        segment.getHeader().setVersion((byte) 0);
        segment.getHeader().setInstance((short) 0);
        getChildren().addItem(segment);
        break;
      }
    }
  }

  private int first = 46448;

  private int second = 46448;

  public final void setFirst(int value) {
    first = value;
  }

  public final void setSecond(int value) {
    second = value;
  }

  @Override
  protected void readFrom(StreamReader2 reader) {
    first = reader.readInt32();
    second = reader.readInt32();
  }

  @Override
  public void writeTo(StreamWriter2 writer) {
    writer.writeInt32(first);
    writer.writeInt32(second);
  }

  @Override
  public int size() {
    return 8;
  }
}

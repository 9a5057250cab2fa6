package com.belvovio.parser.internal.records2;

public abstract class RecordBase extends OfficeArtContainer {
  protected RecordBase() {
    getHeader().setType(5003);
    getHeader().setVersion((byte) 0);
  }

  /**
   * 0 adds a ColorInfo; every other value adds a SegmentList.
   */
  void addItemByType(int addByType) {
    switch (addByType) {
      case 0: {
        ColorInfo colorInfo = new ColorInfo();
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
}

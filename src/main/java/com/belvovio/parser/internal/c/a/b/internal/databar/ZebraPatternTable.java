/*
 * A FontCharset built from a list of BarPatterns. The first pattern fixes the element count and,
 * through its checksum field, the zebra width. The constructor then adds every pattern, including
 * that first one.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

class ZebraPatternTable extends FontCharset {
  public ZebraPatternTable(ObjectList<BarPattern> patterns, SingleDecodeType decodeType) {
    super(patterns.getItem(0).data.length, patterns.getItem(0).checksum, decodeType);

    for (int i = 0; i < patterns.size(); i++) {
      addPattern(patterns.getItem(i));
    }
  }

  /**
   * Throws ArgumentException2 when either value differs from the table's. A pattern whose computed
   * key is already present is ignored, so the first kind stored for a key wins and addZebra is not
   * called for the repeat.
   */
  public void addPattern(BarPattern pattern) {
    if (this.zebraWidth != pattern.checksum) {
      throw new ArgumentException2("Zebra width must be the same.");
    }

    if (zebraCount != pattern.data.length) {
      throw new ArgumentException2("Zebra count must be the same.");
    }

    int key = computeKey(pattern.data);

    if (!codes.containsKey(key)) {
      codes.addEntry(key, pattern.kind);
      addZebra(pattern.data);
    }
  }

}

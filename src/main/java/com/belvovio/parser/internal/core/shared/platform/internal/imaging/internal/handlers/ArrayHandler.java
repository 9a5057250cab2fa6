/*
 * Fills a BitmapMask with unsigned 16-bit values that follow a 16-bit count. The untagged read and
 * tag 1 both go through readArray, and any other tag consumes nothing. readIndexed passes the low
 * 16 bits of tagValue and the mask's values to the array handler held by the context.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaps.BitmapMask;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.io.DataReader;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;

public class ArrayHandler extends BaseHandler
    implements Handler<BitmapMask> {
  @Override
  public final void read(ReadContext context, BitmapMask sink) {
    readArray(context, sink);
  }

  @Override
  public final void readTagged(ReadContext context, BitmapMask sink, byte tag, int tagValue) {
    if (tag == 1)
      readArray(context, sink);
  }

  @Override
  public final void readIndexed(ReadContext context, BitmapMask sink, int tagValue) {
    context.handlers().getArrayHandler().read(tagValue & 0xFFFF, sink.getValues());
  }

  private void readArray(ReadContext context, BitmapMask sink) {
    DataReader reader = context.reader();

    // the 16-bit count is passed through readCountInto before use
    int[] count = new int[1];
    count[0] = reader.readInt16();
    readCountInto(context, count, 2);
    // Both sides are masked to 16 bits, so a count read as -1 runs 65535 times rather than zero
    // times. Each value is masked too, so a raw 0xFFFF adds 65535.
    for (int i = 0; (i & 0xFFFF) < (count[0] & 0xFFFF); i++)
      sink.addValue(reader.readInt16() & 0xFFFF);
  }
}

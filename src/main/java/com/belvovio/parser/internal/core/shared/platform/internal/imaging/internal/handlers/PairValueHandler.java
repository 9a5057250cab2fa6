/*
 * Adds two values to a LineEnd: a count from readCount, then a 32-bit integer. The untagged read
 * passes 5 to readCount and tag 1 passes 9; other tags read nothing. readIndexed delegates to the
 * context's pair handler with the low 16 bits of tagValue.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.core.shared.platform.internal.lines.LineEnd;

public class PairValueHandler extends BaseHandler
    implements Handler<LineEnd> {
  @Override
  public final void read(ReadContext context, LineEnd sink) {
    // The count is read and added before the integer, so the sink receives values in stream order.
    sink.add(readCount(context, 5));
    sink.add(context.reader().readInt32());
  }

  @Override
  public final void readTagged(ReadContext context, LineEnd sink, byte tag, int tagValue) {
    if (tag == 1) {
      sink.add(readCount(context, 9));
      sink.add(context.reader().readInt32());
    }
  }

  @Override
  public final void readIndexed(ReadContext context, LineEnd sink, int tagValue) {
    context.handlers().getPairHandler().read(tagValue & 0xFFFF, sink);
  }
}

/*
 * Sets a PointSink's X and then its Y from two consecutive bytes. read and tag 1 share readPair,
 * and other tags leave both the stream and the sink untouched. readIndexed delegates to the
 * context's point pair handler using the low 16 bits of tagValue.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.model.PointSink;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;

public class PointPairHandler extends BaseHandler
    implements Handler<PointSink> {
  @Override
  public final void read(ReadContext context, PointSink sink) {
    readPair(context, sink);
  }

  @Override
  public final void readTagged(ReadContext context, PointSink sink, byte tag, int tagValue) {
    if (tag == 1)
      readPair(context, sink);
  }

  @Override
  public final void readIndexed(ReadContext context, PointSink sink, int tagValue) {
    context.handlers().getPointPairHandler().read(tagValue & 0xFFFF, sink);
  }

  private static void readPair(ReadContext context, PointSink sink) {
    // Unlike the byte reads in ByteCountHandler and UnsupportedHandler, these bytes are passed on
    // without a 0xff mask.
    sink.setX(context.reader().readByte());
    sink.setY(context.reader().readByte());
  }
}

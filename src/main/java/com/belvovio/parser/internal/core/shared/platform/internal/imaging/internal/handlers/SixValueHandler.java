/*
 * Fills the six slots of a SixValueSink, in order, from six consecutive 16-bit reads, twelve bytes
 * in all. The untagged read and tag 1 share readSix, and any other tag reads nothing. readIndexed
 * delegates to the context's six-value handler with tagValue masked to 16 bits.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.io.DataReader;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.model.SixValueSink;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;

public class SixValueHandler extends BaseHandler
    implements Handler<SixValueSink> {
  @Override
  public final void read(ReadContext context, SixValueSink sink) {
    readSix(context, sink);
  }

  @Override
  public final void readTagged(ReadContext context, SixValueSink sink, byte tag, int tagValue) {
    if (tag == 1)
      readSix(context, sink);
  }

  @Override
  public final void readIndexed(ReadContext context, SixValueSink sink, int tagValue) {
    context.handlers().getSixValueHandler().read(tagValue & 0xFFFF, sink);
  }
  
  private static void readSix(ReadContext context, SixValueSink sink) {
      DataReader reader = context.reader();
      // Values go to the sink unmasked, unlike the unsigned 16-bit reads in ArrayHandler and
      // SizeRectHandler. Their sign is therefore whatever readInt16 returns.
      sink.setValue1(reader.readInt16());
      sink.setValue2(reader.readInt16());
      sink.setValue3(reader.readInt16());
      sink.setValue4(reader.readInt16());
      sink.setValue5(reader.readInt16());
      sink.setValue6(reader.readInt16());
    }
}

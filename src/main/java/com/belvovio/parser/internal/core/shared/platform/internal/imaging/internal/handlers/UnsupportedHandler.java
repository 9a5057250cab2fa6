/*
 * Throws NotSupportedException for untagged reads, while tagged reads still fill a ValueSink. Tag
 * 1 stores a 64-bit long. Tag 2 picks a scaled byte and a flag byte out of an eight-byte block,
 * and other tags read nothing. Unlike the other handlers it does not extend BaseHandler.
 * readIndexed delegates to the context's unsupported handler with tagValue masked to 16 bits.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.model.ValueSink;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;

public class UnsupportedHandler
    implements Handler<ValueSink> {
  @Override
  public final void read(ReadContext context, ValueSink sink) {
    throw new NotSupportedException();
  }

  @Override
  public final void readTagged(ReadContext context, ValueSink sink, byte tag, int tagValue) {
    if (tag == 1) {
      sink.setLong(context.reader().readInt64());
    } else if (tag == 2) {
      context.stream().seek(2L, 1);
      // The unsigned byte is multiplied by 100, so a raw 12 stores 1200.
      sink.setInt((context.reader().readByte() & 0xff) * 100);
      context.stream().seek(4L, 1);
      // Stores true only when this last byte equals 9; any other value stores false.
      sink.setBoolean((context.reader().readByte() & 0xff) == 9);
    }
  }

  @Override
  public final void readIndexed(ReadContext context, ValueSink sink, int tagValue) {
    context.handlers().getUnsupportedHandler().read(tagValue & 0xFFFF, sink);
  }
}

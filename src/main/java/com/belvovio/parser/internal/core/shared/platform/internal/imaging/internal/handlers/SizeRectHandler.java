/*
 * Fills a SizeRectSink with an id, a width, a height and flags. The untagged read skips two bytes
 * before the flags and so consumes 16 bytes. Tag 1 reads the same fields back to back in 14 bytes,
 * and other tags read nothing. readIndexed delegates to the context's size-rect handler with the
 * low 16 bits of tagValue.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.model.SizeRectSink;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;

public class SizeRectHandler extends BaseHandler
    implements Handler<SizeRectSink> {
  @Override
  public final void read(ReadContext context, SizeRectSink sink) {
    sink.setId(context.reader().readInt32());
    // The raw width is read as unsigned 16 bits and divided by 100. A raw 1200 gives 12.0F, and
    // 0xFFFF gives 655.35F instead of a negative value.
    sink.setWidth((context.reader().readInt16() & 0xFFFF) / 100.0F);
    sink.setHeight(context.reader().readSingle());
    // skip two bytes before the flags
    context.stream().seek(2L, 1);
    sink.setFlags(context.reader().readUInt32());
  }

  @Override
  public final void readTagged(ReadContext context, SizeRectSink sink, byte tag, int tagValue) {
    if (tag == 1) {
      sink.setId(context.reader().readInt32());
      sink.setWidth((context.reader().readInt16() & 0xFFFF) / 100.0F);
      sink.setHeight(context.reader().readSingle());
      // There is no two-byte skip here, so in this layout the flags follow the height directly.
      sink.setFlags(context.reader().readUInt32());
    }
  }

  @Override
  public final void readIndexed(ReadContext context, SizeRectSink sink, int tagValue) {
    context.handlers().getSizeRectHandler().read(tagValue & 0xFFFF, sink);
  }
}

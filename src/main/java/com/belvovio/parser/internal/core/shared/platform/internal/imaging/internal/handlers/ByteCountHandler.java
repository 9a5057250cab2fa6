/*
 * Adds values to a LongIntPair: a one-byte value converted by ByteConverter and a four-byte
 * integer decoded by IntBytes. The untagged read adds both, byte first. Tag 1 adds only the byte
 * value and then skips one byte. Tag 2 adds only the integer, and other tags read nothing.
 * readIndexed delegates to the context's byte count handler with tagValue masked to 16 bits.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handlers;

import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.conversion.IntBytes;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.BaseHandler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.handling.Handler;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.io.ByteConverter;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.reading.ReadContext;
import com.belvovio.parser.internal.core.shared.platform.internal.values.LongIntPair;

public class ByteCountHandler extends BaseHandler
    implements Handler<LongIntPair> {
  @Override
  public final void readIndexed(ReadContext context, LongIntPair sink, int tagValue) {
    context.handlers().getByteCountHandler().read(tagValue & 0xFFFF, sink);
  }

  @Override
  public final void read(ReadContext context, LongIntPair sink) {
    // The cast binds before the mask, so the byte reaches the converter as 0..255; a raw 0xFF
    // becomes 255, not -1.
    sink.add(ByteConverter.fromByte((byte) context.reader().readInt8() & 0xff));
    readFourByteInt(context, sink);
  }

  @Override
  public final void readTagged(ReadContext context, LongIntPair sink, byte tag, int tagValue) {
    if (tag == 1) {
      // Tag 1 spans two bytes, the value byte plus the skipped byte after it.
      sink.add(ByteConverter.fromByte(context.reader().readByte() & 0xff));
      // skip one byte
      context.stream().seek(1L, 1);
    } else if (tag == 2) {
      readFourByteInt(context, sink);
    }
  }

  private static void readFourByteInt(ReadContext context, LongIntPair sink) {
    // Decodes from offset 0 of exactly four freshly read bytes, in whatever byte order
    // IntBytes.fromBytes applies.
    sink.add(IntBytes.fromBytes(context.reader().readBytes(4), 0));
  }
}

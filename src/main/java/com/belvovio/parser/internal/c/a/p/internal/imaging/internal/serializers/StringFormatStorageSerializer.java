/*
 * Registers a handler that stores a StringFormat2 in a DataStorage as one byte array. Write runs
 * the binary serializer registered for StringFormat2 into an in-memory stream and saves the
 * resulting bytes under the StringFormatData key. Read takes those bytes back, wraps them in a
 * memory stream and decodes them with the same serializer. Both sides therefore share one binary
 * layout, and any change to that serializer changes what is stored here.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.image.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs5.AbstractObjectCodec;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.Serializer;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.DataStorage;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationContext;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationHandler;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.storage.SerializationReadContext;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.io.DataStream;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.io.MemoryStream2;

public class StringFormatStorageSerializer extends AbstractObjectCodec {
  public StringFormatStorageSerializer() {
    register(StringFormat2.class, new StringFormatHandler());
  }

  private static class StringFormatHandler implements SerializationHandler {
    @Override
    public final void write(Object obj, DataStorage storage, SerializationContext context) {
      StringFormat2 stringFormat = TypeUtils.asType(obj, StringFormat2.class);
      if (stringFormat == null) {
        return;
      }
      // The stream is disposed in finally, so it is released whether the write succeeds or throws.
      MemoryStream2 stream = new MemoryStream2();
      try {
        Serializer.getSerializer(TypeUtils.typeOf(StringFormat2.class)).write(stringFormat, new BinaryWriter(stream));
        // The stored bytes begin with the serializer's presence flag, which the read side consumes
        // before the format fields.
        storage.put("StringFormatData", stream.toArray());
      } finally {
        stream.dispose();
      }
    }

    @Override
    public final Object read(Object obj, DataStorage storage, SerializationContext context, SerializationReadContext readContext) {
      byte[] byteArray =
          TypeUtils.asType(storage.get("StringFormatData", TypeUtils.typeOf(byte[].class)), byte[].class);
      if (byteArray == null) {
        return null;
      }
      DataStream stream = new MemoryStream2(byteArray);
      try {
        // The same registered serializer that produced the bytes on write decodes them, so both
        // sides use the same field order.
        return Serializer.getSerializer(TypeUtils.typeOf(StringFormat2.class)).read(new BinaryReader(stream));
      } finally {
        stream.dispose();
      }
    }
  }
}

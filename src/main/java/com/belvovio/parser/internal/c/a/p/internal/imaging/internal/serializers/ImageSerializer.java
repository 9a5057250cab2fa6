/*
 * Embeds a whole image inside the surrounding binary stream as a length-prefixed chunk. Write
 * saves the image after a 64-bit slot and then fills that slot with the stream position where the
 * chunk ends. Read uses that stored end offset to jump past the image, so later fields line up
 * however much of the image data the loader consumes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.serializers;

import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.BinaryWriter;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.imaging.internal.serialization.ObjectSerializer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.substreams.SubStream;
import com.belvovio.parser.internal.thirdparty.graphics.core.internal.io.DataStream;

public class ImageSerializer implements ObjectSerializer {
  @Override
  public final void write(Object obj, BinaryWriter writer) {
    writer.writeBoolean(obj != null);
    if (obj == null) {
      return;
    }
    Image2 image = (Image2) obj;
    DataStream stream = writer.getBaseStream();
    long chunkOffset = stream.getPosition();
    // placeholder for the end offset, patched once the image is written
    writer.writeInt64(0L);
    image.saveTo(new SubStream(stream, 0L));
    // The stream length is taken as the chunk's end, so the image must be the last thing written
    // before this point.
    long position = stream.getLength();
    // Seek back to the placeholder, overwrite it with the end offset, then return to the end so
    // the next field is appended after the image.
    stream.setPosition(chunkOffset);
    writer.writeInt64(position);
    stream.setPosition(position);
  }

  @Override
  public final Object read(BinaryReader reader) {
    boolean objNotNull = reader.readBoolean();
    if (!objNotNull) {
      return null;
    }
    long nextChunkOffset = reader.readInt64();
    DataStream stream = reader.getBaseStream();
    try {
      return Image2.loadFromDataStart(new SubStream(stream, 0L));
    } finally {
      stream.setPosition(nextChunkOffset);
    }
  }
}

/*
 * Loads an image by reading a header, then an optional colour map at the offset the header gives,
 * then a run of blocks. The run ends at the end of the stream or at the first block it cannot
 * read, and the result is wrapped in a JpegImage. Each block is read by the handler
 * SegmentHandlers picks from the next byte. When no handler matches, a two-byte prefix is tested
 * and the block is read as a typed data record. The first HeaderRecord met is also passed on
 * separately.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.blocks.JpegHeader;
import com.belvovio.parser.internal.c.a.p.internal.blocks.JpegImage;
import com.belvovio.parser.internal.c.a.p.internal.blocks.JpegSegment;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SegmentHandler;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SegmentHandlers;
import com.belvovio.parser.internal.c.a.p.internal.blocks.SegmentUtils;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ColorMap;
import com.belvovio.parser.internal.c.a.p.internal.imagecore.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.LoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.records.HeaderRecord;
import com.belvovio.parser.internal.c.a.p.internal.records.TypedDataRecord;

public class JpegLoader implements ImageLoader {
  @Override
  public RasterImageBase load(ImageStream stream, LoadOptions options) {
    JpegHeader header = JpegHeader.read(stream, false);
    // Stays null when the header has no colour map; handlers receive it either way.
    ColorMap colors = null;
    if (header.hasColorMap()) {
      colors = SegmentUtils.readColorMap(stream, header.getColorMapOffset());
    }

    GenericList<JpegSegment> segments = new GenericList<JpegSegment>();
    boolean hasTerminator = false;
    HeaderRecord hdt = null;
    while (stream.getPosition() < stream.getLength()) {
      // When exactly one byte remains, it is consumed as a possible ';' terminator. The position
      // then equals the length and the loop stops.
      if (stream.getPosition() == stream.getLength() - 1) {
        hasTerminator = ';' == stream.readByte();
        continue;
      }

      // Try to read some standard segment
      SegmentHandler handler = SegmentHandlers.forMarker(stream.peekByte());
      if (handler != null) {
        JpegSegment segment = handler.read(stream, colors);
        // Only the first HeaderRecord is kept here; later ones are still added to the list.
        if (TypeHelper.isInstance(segment, HeaderRecord.class) && hdt == null) {
          hdt = TypeHelper.cast(segment, HeaderRecord.class);
        }
        segments.addItem(segment);
        continue;
      }

      // Try to read some typed data
      byte[] bytes = new byte[2];
      // Both bytes are consumed whether or not they match. A short read or a mismatch reaches the
      // break, so the rest of the stream is ignored.
      boolean is0x21 = stream.readBytes(bytes) == 2 &&
        TypeHelper.getValue(bytes[0], 6) == TypeHelper.getValue((byte)0x21, 6);
      if (is0x21) {
        byte[] data = SegmentUtils.readSegmentData(stream);
        // The second prefix byte becomes the record's type.
        segments.addItem(new TypedDataRecord(bytes[1], data));
        continue;
      }

      // Exit the loop if nothing can be read from this point
      break;
    }

    return new JpegImage(header, segments.toArray(new JpegSegment[0]), colors, hasTerminator, hdt);
  }
}

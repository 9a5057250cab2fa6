/*
 * Passes everything written to it through a DeflateOutputStream into an in-memory buffer and emits
 * the result as PNG chunks. processBytes pushes each block's bytes and ignores the rectangle and
 * points. finish, called once after the last block, closes that stream, rewinds the buffer and
 * writes it to output in chunks of at most CHUNK_SIZE bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.c.a.b.internal.compression.DeflateOutputStream;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.cache.lookup.base.internal.chunks.PngChunk;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngBinaryStream;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

class ZlibDecoder implements ByteRowFilter {
  private final PngBinaryStream output;
  private DeflateOutputStream inflater;
  private static final int CHUNK_SIZE = 32767;
  private ByteArrayStream buffer;

  public ZlibDecoder(PngBinaryStream output, int method) {
    this.output = output;
    buffer = new ByteArrayStream();
    inflater = new DeflateOutputStream(buffer, method, true, true);
  }

  public void finish() {
    // Closed before reading, so the buffer holds everything the stream produced.
    inflater.close();
    buffer.seek(0L, 0);

    // Split the buffered data into chunks written to the output stream
    byte[] bytes = ImageSettings.allocate(CHUNK_SIZE);
    int bytesRead = 0;
    // Each read yields up to 32767 bytes, so 70000 buffered bytes become chunks of 32767, 32767
    // and 4466.
    while ((bytesRead = buffer.read(bytes, 0, bytes.length)) > 0) {
      // Copied to an exact-length array because the reused read buffer can still hold bytes past
      // bytesRead from the previous read.
      byte[] chunkData = new byte[bytesRead];
      System.arraycopy(bytes, 0, chunkData, 0, bytesRead);
      PngChunk chunk = new PngChunk();
      chunk.setData(chunkData);
      chunk.writeTo(output);
    }
    // Both the stream and the buffer are closed at this point, so nothing may be written after
    // finish.
    buffer.close();
  }

  public void processBytes(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint) {
    inflater.write(data, 0, data.length);
  }

  @Override
  public void processBytesWithOptions(Rectangle2 rectangle, byte[] data, Point2 startPoint, Point2 endPoint, FrameData globalData) {
    throw new NotImplementedException2();
  }
}

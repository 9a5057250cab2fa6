/*
 * Decodes PNG image data into a caller-supplied ByteRowFilter chain, optionally limited to a
 * rectangle. The constructor keeps the PngChunk segments in their given order. decode has
 * inflateData join their payloads and inflate them into a buffer sized by computeDataSize. For a
 * non-interlaced image, decode itself unfilters, unpacks and crops the data; for an interlaced one
 * it hands the still-filtered bytes to Adam7Deinterlacer. When the destination pixel format
 * differs from the source, a DelegatingDecoder is placed in front of the caller's filter. readInto
 * picks a PixelReader for the PNG color type and runs decode with it.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.cache.lookup.base.internal.chunks.PngChunk;
import com.belvovio.parser.internal.cache.lookup.base.internal.chunks.Segment;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.compression.ZlibDecompressor;
import com.belvovio.parser.internal.cache.lookup.base.internal.filters.RowDecoder;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.BlockCopier;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteBlockConverter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ByteRowFilter;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.pixelcodec.Argb32Reader;
import com.belvovio.parser.internal.pixelcodec.Gray16Reader;
import com.belvovio.parser.internal.pixelcodec.Gray8Reader;
import com.belvovio.parser.internal.pixelcodec.PaletteReader;
import com.belvovio.parser.internal.pixelcodec.PixelReader;
import com.belvovio.parser.internal.pixelcodec.Rgb24Reader;
import com.belvovio.parser.internal.pixelconvert.PixelConverterFactory;
import com.belvovio.parser.internal.pixelconvert.PixelRowConverter;
import com.belvovio.parser.internal.c.a.b.internal.png.PngHeader;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.cache.lookup.base.internal.errors.ImageException;
import com.belvovio.parser.internal.exceptions.NullValueException;
import com.belvovio.parser.internal.cache.lookup.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeResult;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageSettings;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class PngImageReader implements ImageLoader {
  private final PngHeader info;
  private final FrameData options;
  private final ObjectList<PngChunk> headerChunks;
  /**
   * Set by inflateData to true when the decompressor does not report the zlib stream as finished.
   */
  private boolean incomplete;

  /**
   * Segments of other types are dropped; the rest keep their array order, which matters because
   * inflateData joins their payloads into one zlib stream in sequence.
   */
  public PngImageReader(PngHeader info, Segment[] headerChunks, FrameData options) {
    this.info = info;
    this.options = options;

    this.headerChunks = new ObjectList<>();
    for (Segment segment : headerChunks) {
      if (TypeUtils.isInstance(segment, PngChunk.class)) {
        this.headerChunks.add(TypeUtils.<PngChunk>cast(segment, PngChunk.class));
      }
    }
  }

  public boolean isReady() {
    return false;
  }

  public PngHeader getInfo() {
    return info;
  }

  /**
   * Builds the source format anew on each call: palette from the header, no block copier or byte
   * converter, start bit 0, and row bytes for the full width taken from getSourceLength.
   */
  public FrameFormat getFormat() {
    FrameFormat format = new FrameFormat();

    format.setPalette(getInfo().getPalette());
    format.setBlockCopier((BlockCopier) null);
    format.setStartBit(0);
    format.setByteConverter((ByteBlockConverter) null);
    format.setRowBytes(getInfo().getRowBytes(TypeUtils.toInt(Long.valueOf(info.getSourceLength()), 10)));

    // Only PNG color types 0, 2, 3, 4 and 6 map to a pixel layout; any other value throws
    // NullValueException wrapping ArgumentOutOfRangeException2.
    switch (getInfo().getColorType()) {
      case 0: {
        format.setPixelFormat(ByteBuffer2.gray8());
        break;
      }
      case 4: {
        format.setPixelFormat(ByteBuffer2.gray16());
        break;
      }
      case 2: {
        format.setPixelFormat(ByteBuffer2.rgb24());
        break;
      }
      case 3: {
        format.setPixelFormat(ByteBuffer2.palette());
        break;
      }
      case 6: {
        format.setPixelFormat(ByteBuffer2.argb32());
        break;
      }
      default: {
        throw new NullValueException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
      }
    }
    return format;
  }

  public void readInto(Rectangle2 rect, IntPixelTransform destination) {
    PixelReader reader = null;
    // Covers the same five color types as getFormat, so both reject the same values; the chosen
    // reader receives destination and sits at the end of the chain.
    switch (getInfo().getColorType()) {
      case 0: {
        reader = new Gray8Reader(destination, info);
        break;
      }
      case 2: {
        reader = new Rgb24Reader(destination, info);
        break;
      }
      case 3: {
        reader = new PaletteReader(destination, getInfo().getPalette(), info);
        break;
      }
      case 6: {
        reader = new Argb32Reader(destination, info);
        break;
      }
      case 4: {
        reader = new Gray16Reader(destination, info);
        break;
      }
      default: {
        throw new NullValueException("Unsupported color mode.", new ArgumentOutOfRangeException2("Unsupported color mode."));
      }
    }
    // Because this reader's own format is the destination, decode compares matching channel count,
    // bits and depth, so no conversion stage is added.
    decode(rect.copy(), this.getFormat(), reader);
  }

  public void decode(Rectangle2 rect, FrameFormat destFormat, ByteRowFilter next) {
    final FrameFormat srcFormat = this.getFormat();

    // A conversion stage is needed when the channel count, the bits per pixel or the depth differs
    // between source and destination.
    if (srcFormat.getPixelFormat().getChannelCount() != destFormat.getPixelFormat().getChannelCount() ||
        srcFormat.getPixelFormat().getBitsPerPixel() != destFormat.getPixelFormat().getBitsPerPixel() || srcFormat.getPixelFormat().getDepth() != destFormat.getPixelFormat().getDepth()) {
      // The converter gets the full image size, the source row bytes, both palettes and the
      // rectangle. Its destination stride is rect width times destination bits per pixel / 8, so
      // 20 pixels at 24 bits give 60 bytes.
      PixelRowConverter converter = PixelConverterFactory.createConverter(
          TypeUtils.toInt(this.getInfo().getSourceLength(), 10),
          TypeUtils.toInt(this.getInfo().getTransparentColor(), 10),
          info.getRowBytes(TypeUtils.toInt(Long.valueOf(info.getSourceLength()), 10)),
          this.getInfo().getPalette(),
          srcFormat.getPixelFormat(),
          rect.copy(),
          destFormat.getPalette(),
          destFormat.getPixelFormat(),
          rect.getWidth() * destFormat.getPixelFormat().getBitsPerPixel() / 8,
          destFormat.getStartBit(),
          destFormat.getByteConverter(),
          destFormat.getBlockCopier(),
          destFormat.getEndBit());
      // Reassigning next means every later processBytes call in this method passes through the
      // converter first.
      next = new DelegatingDecoder(converter, next);
    }

    // The whole image is inflated at once before any row filtering is undone.
    ByteArrayStream stream = new ByteArrayStream(inflateData());
    switch (this.getInfo().getInterlaceMethod()) {
      case 0: {
        // Unfilters the entire inflated image in one step, using the row bytes of the full width.
        byte[] data = new RowDecoder(info.getRowBytes(TypeUtils.toInt(Long.valueOf(this.getInfo().getSourceLength()), 10)), TypeUtils.toInt(this.getInfo().getBitDepth(), 6), info.getSamplesPerPixel()).decode(stream.toByteArray());
        PixelTransform unpacker = UnpackerFactory.createUnpacker(
            TypeUtils.toInt(info.getBitDepth(), 6),
            TypeUtils.toInt(info.getSourceLength(), 10),
            TypeUtils.toInt(info.getTransparentColor(), 10),
            info.getColorType() == 3);
        // createUnpacker returns null for 8-bit depth, and then the unfiltered bytes pass through
        // unchanged.
        if (unpacker != null) {
          data = unpacker.transform(data);
        }

        // A rectangle covering the whole image from the origin gets the data without copying,
        // together with the FrameData given to the constructor.
        if (rect.getHeight() == TypeUtils.toIntValue(Long.valueOf(info.getTransparentColor()), 10) && rect.getWidth() == TypeUtils.toIntValue(Long.valueOf(info.getSourceLength()), 10) && rect.getX() == 0 && rect.getY() == 0) {
          next.processBytesWithOptions(rect.copy(), data, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()), options);
        } else {
          byte[] resultedData = ImageSettings.allocate(rect.getHeight() * rect.getWidth() * info.getSamplesPerPixel());
          // Start of the crop, counting samplesPerPixel bytes per pixel: width 100, 3 samples and
          // a rect at (10, 5) give 3 * 10 + 5 * 100 * 3 = 1530.
          int sourceIndex = TypeUtils.toInt(info.getSamplesPerPixel() * rect.getX() + rect.getY() * TypeUtils.toLong(info.getSourceLength(), 10) * info.getSamplesPerPixel(), 11);

          int destinationIndex = 0;
          // Each row copies rect width times samples bytes (60 for a 20-pixel rect), then steps
          // the source by one full image row (300 bytes) and the destination by one cropped row.
          for (int y = 0; y < rect.getHeight(); y++) {
            System.arraycopy(data, sourceIndex, resultedData, destinationIndex, info.getSamplesPerPixel() * rect.getWidth());
            sourceIndex += TypeUtils.toInt(info.getSourceLength(), 10) * info.getSamplesPerPixel();
            destinationIndex += info.getSamplesPerPixel() * rect.getWidth();
          }

          next.processBytes(rect.copy(), resultedData, new Point2(rect.getX(), rect.getY()), new Point2(rect.getRight(), rect.getBottom()));
        }
        break;
      }
      case 1: {
        // Interlaced data is passed on still filtered, because Adam7Deinterlacer unfilters each
        // pass with that pass's own row width.
        ByteRowFilter deinterlacer = new Adam7Deinterlacer(next, this.getInfo());
        deinterlacer.processBytes(rect.copy(), stream.toByteArray(), rect.getLocation().getIndex(), new Point2(rect.getRight(), rect.getBottom()));
        break;
      }
      default: {
        // Interlace methods other than 0 and 1 are rejected only after inflateData has already
        // run.
        throw new ImageException(
            StringUtils.format("This interlace {0} method is not supported yet.",
                TypeUtils.box(info.getInterlaceMethod())),
            new NotSupportedException2()
        );
      }
    }
  }

  /**
   * Expected size of the inflated stream, including one filter byte per row: a non-interlaced
   * image 4 rows high with 30 row bytes gives 4 * 31 = 124.
   */
  private int computeDataSize() {
    if (TypeUtils.toInt(Byte.valueOf(this.getInfo().getInterlaceMethod()), 6) == 0) {
      return
          TypeUtils.toInt(
              TypeUtils.toIntValue(
                  (TypeUtils.toLong(this.getInfo().getTransparentColor(), 10) * (info.getRowBytes(TypeUtils.toInt(Long.valueOf(info.getSourceLength()), 10)) + 1)),
                  11),
              11);
    }

    // For Adam7, sums passHeight times (row bytes of that pass's width + 1) over all seven passes.
    if (TypeUtils.toInt(Byte.valueOf(this.getInfo().getInterlaceMethod()), 6) == 1) {
      int dataSize = 0;

      for (int j = 0; j < 7; j++) {
        int passWidth = Adam7Deinterlacer.passWidth(TypeUtils.toInt(Long.valueOf(this.getInfo().getSourceLength()), 10), j);
        dataSize += Adam7Deinterlacer.passHeight(TypeUtils.toInt(Long.valueOf(this.getInfo().getTransparentColor()), 10), j) * (info.getRowBytes(passWidth) + 1);
      }
      return dataSize;
    }
    throw new ImageException(
        "Interlace not supported.",
        new NullValueException(
            StringUtils.format("Interlace {0} method is not supported.",
                TypeUtils.box(this.getInfo().getInterlaceMethod()))
        )
    );
  }

  private byte[] inflateData() {
    ByteArrayStream stream = new ByteArrayStream();

    // Each chunk's payload is read from its own stream at its stored offset and appended in list
    // order.
    for (int i = 0; i < this.headerChunks.size(); i++) {
      PngChunk chunk = this.headerChunks.get_Item(i);
      AbstractStream instream = chunk.getStream();

      instream.seek(chunk.getOffset(), 0);
      byte[] buffer = new byte[chunk.getLength()];
      // Writes only the count the read returned, so a short read appends fewer bytes rather than
      // zero padding.
      stream.write(buffer, 0, instream.read(buffer, 0, chunk.getLength()));
    }

    stream.seek(0L, 0);

    final ByteArrayStream output = new ByteArrayStream();
    // The joined payloads form a single zlib stream, which is why the chunks are concatenated
    // before decompressing.
    ZlibDecompressor decompressor = new ZlibDecompressor(new ByteArrayImageSource(stream.toByteArray()), true);

    int approximateSize = computeDataSize();
    // Output is capped at the expected size; this array is the only room the decompressor is
    // given.
    byte[] bytes = new byte[approximateSize];
    DecodeResult decodeResult = decompressor.decompress(bytes, 0, bytes.length).getResult();
    this.incomplete = !decodeResult.finished;

    // If decompression did not finish, the whole expected-size array is kept, so later stages
    // still get full-length data; any part the decompressor did not write stays zero.
    output.write(bytes, 0, decodeResult.finished ? decodeResult.bytesRead : approximateSize);
    return output.toByteArray();
  }
}

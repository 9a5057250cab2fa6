/*
 * Decodes a lossless, prefix-coded image from a bit stream into the four-byte-per-pixel buffer of
 * codeGroups[0]. decodeImage reads the image size, then up to four transforms, then the main
 * entropy-coded image, and finally undoes the transforms. Each transform with data decodes its own
 * small sub-image into codeGroups 2, 3 or 4 first. All five CodeGroup slots share one BitReader,
 * so every read must happen in stream order, and each sub-image must be fully decoded before the
 * main image that depends on it. copyToFrame uses the same path for a single-channel plane, which
 * it writes into channel 3 of a destination frame and can then unfilter.
 */
package com.belvovio.parser.internal.c.a.i.internal.webp;

import com.belvovio.parser.internal.vendor.ported.imaging.coreexceptions.CompressorException;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.codec.BitReader;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.codec.ImageHeader;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.codec.PixelOps;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.collections.CollectionCopier;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.frames.DistanceMap;
import com.belvovio.parser.internal.c.a.i.internal.frames.FrameBuffer;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.huffman.PrefixCode;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.math.MathUtil;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.vendor.ported.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.vendor.ported.imaging.system.io.MemoryStream;
import com.belvovio.parser.internal.vendor.ported.imaging.system.io.Stream;

public class LosslessDecoder {
   private final MemoryScope allocator;
   private BitReader bitReader;
   /**
    * Slot roles as used below: 0 is the main image, 1 the meta prefix image, 2 the predictor
    * modes, 3 the color transform multipliers and 4 the color table. Every slot is created in
    * initialize and reused across decodes.
    */
   private final CodeGroup[] codeGroups = new CodeGroup[5];
   private int width;
   private int height;
   /**
    * Packed row width in pixels when color indexing stores several palette indices per pixel, and
    * 0 otherwise. readTransformBits, readMetaPrefixes and decodeEntropyImage use it in place of
    * width, so a later transform or the main image is sized for the packed rows.
    */
   private int transformBlockSize;
   /**
    * Number of prefix-code groups for the main image: the largest meta index found in the meta
    * image plus one.
    */
   private int metaPrefixCount;
   private Transform[] transforms;
   private ImageHeader imageHeader;

   /**
    * allocator is assigned before initialize runs, because initialize builds one FrameBuffer per
    * slot from it.
    */
   public LosslessDecoder(Stream stream, ImageHeader imageHeader, MemoryScope allocator) {
      this.allocator = allocator;
      this.initialize(new BitReader(stream), imageHeader);
   }

   public LosslessDecoder(BitReader bitReader, ImageHeader imageHeader, MemoryScope allocator) {
      this.allocator = allocator;
      this.initialize(bitReader, imageHeader);
   }

   /**
    * Signed fixed-point product with three fractional bits dropped. For example, 64 and -32 give
    * -2048 >> 5 = -64, and the result is truncated to a byte.
    */
   public static byte multiplyScaled(byte s1, byte s2) {
      return (byte)((int)s1 * (int)s2 >> 5);
   }

   public final void decodeImage() {
      this.decodeImage((FrameBuffer)null);
   }

   /**
    * When destination is non-null it becomes the main image buffer, so decoded pixels land
    * directly in the caller's frame.
    */
   public final void decodeImage(FrameBuffer destination) {
      // Without a known size the stream carries width-1 and height-1 in 14 bits each, so sizes run
      // from 1 to 16384. One flag bit and three further bits follow, and they are read only to
      // advance the stream.
      if (!this.imageHeader.hasKnownSize()) {
         this.width = this.bitReader.readBits(14) + 1;
         this.height = this.bitReader.readBits(14) + 1;
         this.bitReader.readBit();
         this.bitReader.readBits(3);
      } else {
         this.width = this.imageHeader.getWidth();
         this.height = this.imageHeader.getHeight();
      }

      this.transforms = new Transform[4];

      int transformIndex;
      // Bit mask of transform types already read. A type is two bits (0 to 3), so 1 << type gives
      // a distinct bit, and a repeated type throws.
      int seenTypes = 0;
      for(transformIndex = 0; this.bitReader.readBit(); ++transformIndex) {
         if (transformIndex >= this.transforms.length) {
            throw new CompressorException("Error decode image: too many transforms");
         }

         Transform transform = this.transforms[transformIndex] = new Transform();
         transform.setType(this.bitReader.readBits(2));
         // For example, type 3 sets bit 8. A second type-3 transform finds that bit already set
         // and is rejected.
         int typeBit = 1 << transform.getType();
         if ((seenTypes & typeBit) != 0) {
            throw new CompressorException("Error decode image: transform used more than once");
         }

         seenTypes |= typeBit;
         // Type 2 has no case here because it carries no data in the stream. It is only applied
         // after decoding.
         switch(transform.getType()) {
            case 0:
               this.readPredictorTransform(this.transforms[transformIndex]);
               break;
            case 1:
               this.readColorTransform(this.transforms[transformIndex]);
               break;
            case 3:
               this.readColorIndexing();
         }
      }

      // A fresh main image is sized here only after all transforms are read, so a color-indexing
      // transform has already fixed transformBlockSize.
      CodeGroup image = this.codeGroups[0];
      if (destination != null) {
         image.setImage(destination);
      }

      image.setSize(this.width, this.height);
      // Format 1 is set only when the size came from the header.
      if (this.imageHeader.hasKnownSize()) {
         this.codeGroups[0].setFormat(1);
      }

      // The main image uses the full width here. decodeEntropyImage substitutes transformBlockSize
      // as the row length when indices are packed.
      this.decodeEntropyImage(0, this.width, this.height);

      // transforms are undone in reverse order of reading
      for(int dataTypeIndex = transformIndex - 1; dataTypeIndex >= 0; --dataTypeIndex) {
         switch(this.transforms[dataTypeIndex].getType()) {
            case 0:
               this.applyPredictor();
               break;
            case 1:
               this.applyColorTransform();
               break;
            case 2:
               this.addGreenToRedBlue();
               break;
            case 3:
               this.applyColorIndexing();
         }
      }

   }

   /**
    * The first 8 bits are consumed as the signature even when they don't match. In that case null
    * is returned and nothing is decoded.
    */
   public final FrameBuffer decodeFrame(FrameBuffer destination) {
      if (!this.readHeaderFlag()) {
         return null;
      } else {
         this.decodeImage(destination);
         return this.codeGroups[0].getImage();
      }
   }

   public final FrameBuffer decodeFrame() {
      if (!this.readHeaderFlag()) {
         return null;
      } else {
         this.decodeImage((FrameBuffer)null);
         return this.codeGroups[0].getImage();
      }
   }

   /**
    * Compression 0 copies raw bytes, one per pixel, row by row into channel 3 at each row's
    * stride. Compression 1 decodes a full lossless image and keeps one byte per pixel. Any other
    * value writes nothing, but the filter step still runs. The method always returns 0.
    */
   public final int copyToFrame(FrameBuffer destination) {
      switch(this.imageHeader.getCompression()) {
      case 0: {
         BufferCollection[] channels = destination.getChannels();
         int[] strides = destination.getStrides();
         int h = destination.getHeight();
         int w = destination.getWidth();

         for(int y = 0; y < h; ++y) {
            byte[] rgba = this.bitReader.readBytes(w);
            ByteBuffer2.copy(rgba, 0L, channels[3], (long)y * (long)strides[3], (long)rgba.length);
         }
         break;
      }
      case 1: {
         this.decodeImage();
         FrameBuffer image = this.codeGroups[0].getImage();
         int h = destination.getHeight();
         int[] strides = destination.getStrides();
         BufferCollection source = image.getChannels()[0];
         int w = destination.getWidth();

         // the green byte of each decoded pixel holds the alpha value
         for(int y = 0; y < h; ++y) {
            // Pixels are four bytes apart, so pos starts on the green byte of the row's first
            // pixel and steps by 4.
            int pos = image.getOffset(0, y) + 2;
            int dpos = strides[3] * y;

            for(int x = 0; x < w; ++x) {
               destination.getChannels()[3].set(dpos++, source.get(pos));
               pos += 4;
            }
         }
         break;
      }
      default:
         break;
      }

      // Filter 0 means the plane is stored unfiltered. Any non-zero value triggers the in-place
      // reconstruction.
      if (this.imageHeader.getFilter() != 0) {
         this.applyPixelFilter(destination);
      }

      return 0;
   }

   /**
    * Works in place on channel 3 in raster order, so each left, top and top-left neighbor is
    * already reconstructed when it is added. Sums wrap modulo 256 through the byte cast. The first
    * row assumes that row 0 starts at index 0.
    */
   public final void applyPixelFilter(FrameBuffer img) {
      int width = img.getWidth();
      int height = img.getHeight();
      int off = 1;

      // the first row is always filtered horizontally, the first column vertically
      int i;
      // Running sum along row 0. For example, stored bytes 10, 5, 250 become 10, 15, 9, because
      // 265 wraps to 9.
      for(i = 1; i < width; ++off) {
         img.getChannels()[3].set(off, (byte)((img.getChannels()[3].get(off) & 255) + (img.getChannels()[3].get(off - 1) & 255)));
         ++i;
      }

      // i now walks down column 0, one stride per row, adding the byte above.
      i = img.getStrides()[3];

      int x;
      int y;
      for(x = 1; x < height; i += img.getStrides()[3]) {
         img.getChannels()[3].set(i, (byte)((img.getChannels()[3].get(i) & 255) + (img.getChannels()[3].get(i - img.getStrides()[3]) & 255)));
         ++x;
      }

      // Cases 1, 2 and 3 add the left value, the top value and a clipped gradient respectively.
      // Each inner loop starts at column 1 of row 1, because the first row and the first column
      // were handled above.
      switch(this.imageHeader.getFilter()) {
      case 1:
         y = 1;

         for(x = img.getStrides()[3] + 1; y < height; x += img.getStrides()[3]) {
            i = x;

            for(int x1 = 1; x1 < width; ++i) {
               img.getChannels()[3].set(i, (byte)((img.getChannels()[3].get(i) & 255) + (img.getChannels()[3].get(i - 1) & 255)));
               ++x1;
            }

            ++y;
         }
         break;
      case 2:
         y = 1;

         for(x = img.getStrides()[3] + 1; y < height; x += img.getStrides()[3]) {
            i = x;

            for(int x2 = 1; x2 < width; ++i) {
               img.getChannels()[3].set(i, (byte)((img.getChannels()[3].get(i) & 255) + (img.getChannels()[3].get(i - img.getStrides()[3]) & 255)));
               ++x2;
            }

            ++y;
         }
         break;
      case 3:
         y = 1;

         for(x = img.getStrides()[3] + 1; y < height; x += img.getStrides()[3]) {
            i = x;

            for(int x3 = 1; x3 < width; ++i) {
               // Gradient prediction is left + top - topLeft, clipped. For example, left 200, top
               // 100 and topLeft 50 predict 250, and a stored delta of 10 gives 260, which wraps
               // to 4.
               img.getChannels()[3].set(i, (byte)((img.getChannels()[3].get(i) & 255) + (PixelOps.clip((img.getChannels()[3].get(i - 1) & 255) + (img.getChannels()[3].get(i - img.getStrides()[3]) & 255) - (img.getChannels()[3].get(i - img.getStrides()[3] - 1) & 255)) & 255)));
               ++x3;
            }

            ++y;
         }
      }

   }

   /**
    * Replaces each pixel of the main image with its color-table entry, looked up by the index held
    * in its green byte (offset 2). When extractArray yields a byte array the loops index it
    * directly; otherwise they go through the BufferCollection. The reassignments from srcArr pick
    * up whatever buffer extractArray leaves there.
    */
   private void applyColorIndexing() {
      CodeGroup colorsCodeGroup = this.codeGroups[0];
      CodeGroup colorIndexingCodeGroup = this.codeGroups[4];
      BufferCollection image = colorsCodeGroup.getImage().getChannels()[0];
      BufferCollection colorTableBytes = colorIndexingCodeGroup.getImage().getChannels()[0];
      BufferCollection[] srcArr = new BufferCollection[]{image};
      byte[] imageBytes = CollectionCopier.extractArray(srcArr);
      image = srcArr[0];
      srcArr = new BufferCollection[]{colorTableBytes};
      byte[] colorTableBytesItem = CollectionCopier.extractArray(srcArr);
      colorTableBytes = srcArr[0];
      FrameBuffer imageFrameBuffer = colorsCodeGroup.getImage();
      FrameBuffer colorTableBytesFrameBuffer = colorIndexingCodeGroup.getImage();
      int h = imageFrameBuffer.getHeight();
      int w = imageFrameBuffer.getWidth();
      // With sizeBits > 0 the decoded rows are packed. Each pixel's green byte holds 1 << sizeBits
      // indices of 8 >> sizeBits bits each, which are unpacked here to one index per pixel before
      // the lookup.
      if (colorIndexingCodeGroup.getSizeBits() > 0) {
         // several palette indices are packed into the green byte of one pixel
         int rshift = 8 >> colorIndexingCodeGroup.getSizeBits();
         // The whole row is copied into buff first, because writing unpacked indices into the same
         // row would overwrite packed bytes not yet read.
         int buffLen = colorsCodeGroup.getImage().getStrides()[0];
         byte[] buff = new byte[buffLen];
         MemoryStream memoryStream = new MemoryStream(buff);

         try {
            if (imageBytes != null) {
               for(int pr = 0; pr < h; ++pr) {
                  System.arraycopy(imageBytes, colorsCodeGroup.getImage().getOffset(0, pr), buff, 0, buffLen);
                  memoryStream.seek(0L, 0);
                  BitReader bitReader = new BitReader(memoryStream);
                  // Skips the two bytes before the first pixel's green byte.
                  bitReader.skipBits(16);
                  int pc = 0;

                  for(int px = 0; px < w; ++px) {
                     imageBytes[imageFrameBuffer.getOffset(px, pr) + 2] = (byte)bitReader.readBits(rshift);
                     ++pc;
                     // After all indices of one green byte are read, 24 bits skip the next pixel's
                     // bytes 3, 0 and 1, landing on its green byte.
                     if (pc == 1 << colorIndexingCodeGroup.getSizeBits()) {
                        pc = 0;
                        bitReader.skipBits(24);
                     }
                  }
               }
            } else {
               for(int pr = 0; pr < h; ++pr) {
                  ByteBuffer2.copy(image, colorsCodeGroup.getImage().getOffset(0, pr), buff, 0L, (long)buffLen);
                  memoryStream.seek(0L, 0);
                  BitReader bitReader = new BitReader(memoryStream);
                  bitReader.skipBits(16);
                  int pc = 0;

                  for(int px = 0; px < w; ++px) {
                     image.set(imageFrameBuffer.getOffset(px, pr) + 2, (byte)bitReader.readBits(rshift));
                     ++pc;
                     if (pc == 1 << colorIndexingCodeGroup.getSizeBits()) {
                        pc = 0;
                        bitReader.skipBits(24);
                     }
                  }
               }
            }
         } finally {
            memoryStream.dispose();
         }
      }

      // Larger images copy the table into a 256-entry buffer, so any index from 0 to 255 stays
      // inside it. Indices past the table's width read zero bytes. Smaller images index the table
      // frame directly.
      if (h * w > 300) {
         byte[] colorInfo = new byte[1024];
         int nextColorIndex = colorTableBytesFrameBuffer.getWidth() * 4;
         if (colorTableBytesItem != null) {
            System.arraycopy(colorTableBytesItem, 0, colorInfo, 0, nextColorIndex);
         } else {
            ByteBuffer2.copy(colorTableBytes, 0L, colorInfo, 0L, (long)nextColorIndex);
         }

         int pix_index;
         if (imageBytes != null) {
            for(int pr = 0; pr < h; ++pr) {
               for(int px = 0; px < w; ++px) {
                  pix_index = imageFrameBuffer.getOffset(px, pr);
                  PixelOps.copyPixel(imageBytes, colorInfo, pix_index, (image.get(pix_index + 2) & 255) * 4);
               }
            }
         } else {
            for(int pr = 0; pr < h; ++pr) {
               for(int px = 0; px < w; ++px) {
                  pix_index = imageFrameBuffer.getOffset(px, pr);
                  ByteBuffer2.copy(colorInfo, (long)(image.get(pix_index + 2) & 255) * 4L, image, pix_index, 4L);
               }
            }
         }
      } else {
         int index;
         // The direct path needs both arrays. Otherwise each lookup copies 4 bytes between the
         // buffers.
         if (colorTableBytesItem != null && imageBytes != null) {
            for(int pr = 0; pr < h; ++pr) {
               for(int px = 0; px < w; ++px) {
                  index = imageFrameBuffer.getOffset(px, pr);
                  PixelOps.copyPixel(imageBytes, colorTableBytesItem, index, colorTableBytesFrameBuffer.getOffset(imageBytes[index + 2] & 255, 0));
               }
            }
         } else {
            for(int pr = 0; pr < h; ++pr) {
               for(int px = 0; px < w; ++px) {
                  index = imageFrameBuffer.getOffset(px, pr);
                  ByteBuffer2.copy(colorTableBytes, colorTableBytesFrameBuffer.getOffset(image.get(index + 2) & 255, 0), image, index, 4L);
               }
            }
         }
      }

   }

   /**
    * Undoes the color transform. Each pixel reads the multiplier pixel of its block in
    * codeGroups[3] and adds scaled green to red (byte 1), then scaled green and scaled new red to
    * blue (byte 3). The array path is taken only when both buffers expose arrays.
    */
   private void applyColorTransform() {
      CodeGroup imageWithTransforms = this.codeGroups[0];
      CodeGroup transform = this.codeGroups[3];
      byte[] GREEN = new byte[4];
      byte[] TRANSFORM = new byte[4];
      BufferCollection recipientRed = imageWithTransforms.getImage().getChannels()[0];
      BufferCollection donorRed = transform.getImage().getChannels()[0];
      byte[] recipientArr = CollectionCopier.extractArray(new BufferCollection[]{recipientRed});
      byte[] donorArr = CollectionCopier.extractArray(new BufferCollection[]{donorRed});
      int h = imageWithTransforms.getImage().getHeight();
      int w = imageWithTransforms.getImage().getWidth();
      if (recipientArr == null || donorArr == null) {
         for(int y = 0; y < h; ++y) {
            for(int x = 0; x < w; ++x) {
               // Block coordinates. For example, with sizeBits 3, pixel (17, 5) uses multiplier
               // pixel (2, 0).
               int dx = x >> transform.getSizeBits();
               int dy = y >> transform.getSizeBits();
               readPixel(transform.getImage(), dx, dy, TRANSFORM);
               readPixel(imageWithTransforms.getImage(), x, y, GREEN);
               // Red gains multiplyScaled of the multiplier's byte 3 and green. The bytes are
               // added unsigned and wrap modulo 256.
               GREEN[1] = (byte)((GREEN[1] & 255) + (multiplyScaled(TRANSFORM[3], GREEN[2]) & 255));
               // Blue uses green and the red value already updated on the line above, so these two
               // statements must stay in this order.
               GREEN[3] = (byte)((GREEN[3] & 255) + ((byte)(multiplyScaled(TRANSFORM[2], GREEN[2]) + multiplyScaled(TRANSFORM[1], GREEN[1])) & 255));
               writePixel(imageWithTransforms.getImage(), x, y, GREEN);
            }
         }
      } else {
         for(int y = 0; y < h; ++y) {
            for(int x = 0; x < w; ++x) {
               int dx = x >> transform.getSizeBits();
               int dy = y >> transform.getSizeBits();
               copyPixel(transform.getImage(), donorArr, dx, dy, TRANSFORM);
               copyPixel(imageWithTransforms.getImage(), recipientArr, x, y, GREEN);
               GREEN[1] = (byte)((GREEN[1] & 255) + (multiplyScaled(TRANSFORM[3], GREEN[2]) & 255));
               GREEN[3] = (byte)((GREEN[3] & 255) + ((byte)(multiplyScaled(TRANSFORM[2], GREEN[2]) + multiplyScaled(TRANSFORM[1], GREEN[1])) & 255));
               storePixel(imageWithTransforms.getImage(), recipientArr, x, y, GREEN);
            }
         }
      }

   }

   /**
    * Undoes the predictor transform in raster order, so each pixel's left, top, top-left and
    * top-right neighbors are already reconstructed when predictPixel reads them. The mode for each
    * block is the green byte (channel 2) of the matching pixel in codeGroups[2].
    */
   private void applyPredictor() {
      CodeGroup image = this.codeGroups[0];
      CodeGroup predictor = this.codeGroups[2];
      BufferCollection imageBuffer = image.getImage().getChannels()[0];
      byte[] imageBytes = CollectionCopier.extractArray(new BufferCollection[]{imageBuffer});
      int h = image.getImage().getHeight();
      int w = image.getImage().getWidth();
      if (imageBytes != null) {
         for(int y = 0; y < h; ++y) {
            for(int x = 0; x < w; ++x) {
               int blockX = x >> predictor.getSizeBits();
               int blockY = y >> predictor.getSizeBits();
               int mode = selectChannel(predictor.getImage(), blockX, blockY, 2);
               // the first column predicts from the top, the first row from the left
               if (x == 0) {
                  // The corner uses mode 0, which adds an alpha of 0xff and zero color.
                  mode = y == 0 ? 0 : 2;
               } else if (y == 0) {
                  mode = 1;
               }

               // Modes 14 to 255 are rejected. The mode byte comes from decoded image data, so any
               // byte value can appear.
               if (mode > 13) {
                  throw new CompressorException("Error apply predictor transform: incorrect mode");
               }

               predictPixel(image.getImage(), imageBytes, mode, x, y);
            }
         }
      } else {
         for(int y = 0; y < h; ++y) {
            for(int x = 0; x < w; ++x) {
               int blockX = x >> predictor.getSizeBits();
               int blockY = y >> predictor.getSizeBits();
               int mode = selectChannel(predictor.getImage(), blockX, blockY, 2);
               if (x == 0) {
                  mode = y == 0 ? 0 : 2;
               } else if (y == 0) {
                  mode = 1;
               }

               if (mode > 13) {
                  throw new CompressorException("Error apply predictor transform: incorrect mode");
               }

               predictPixel(image.getImage(), mode, x, y);
            }
         }
      }

   }

   /**
    * Adds green (offset 2) to red (offset 1) and blue (offset 3) of every pixel in place, wrapping
    * modulo 256. For example, red 250 plus green 10 becomes 4.
    */
   private void addGreenToRedBlue() {
      CodeGroup image = this.codeGroups[0];
      BufferCollection bytes = image.getImage().getChannels()[0];

      for(int y = 0; y < image.getImage().getHeight(); ++y) {
         for(int x = 0; x < image.getImage().getWidth(); ++x) {
            int pos = image.getImage().getOffset(x, y);
            byte green = bytes.get(pos + 2);
            bytes.set(pos + 1, (byte)((bytes.get(pos + 1) & 255) + (green & 255)));
            bytes.set(pos + 3, (byte)((bytes.get(pos + 3) & 255) + (green & 255)));
         }
      }

   }

   /**
    * Floor of the unsigned mean. For example, 255 and 0 give 127.
    */
   private static byte averageBytes(byte s1, byte s2) {
      return (byte)((s1 & 255) + (s2 & 255) >> 1);
   }

   private static void averagePixels(byte[] pixelA, byte[] pixelB, byte[] resPixel) {
      for(int i = 0; i < 4; ++i) {
         resPixel[i] = averageBytes(pixelA[i], pixelB[i]);
      }

   }

   // a lossless stream starts with the signature byte 0x2f
   private boolean readHeaderFlag() {
      // Always consumes 8 bits, whether or not they match.
      return this.bitReader.readBits(8) == 47;
   }

   /**
    * Gradient estimate left + top - topLeft, passed through MathUtil.clampToByte. For example, 200
    * + 100 - 50 gives 250.
    */
   private static byte gradientPredict(int s1, int s2, int s3) {
      return MathUtil.clampToByte((double)s1 + (double)s2 - (double)s3);
   }

   /**
    * Adds half the difference to s1, using Java integer division, which truncates toward zero. For
    * example, s1 100 and s2 105 give 100 + (-5)/2 = 98.
    */
   private static byte halfDeltaPredict(int s1, int s2) {
      return MathUtil.clampToByte((double)(s1 + (s1 - s2) / 2));
   }

   private static void insertIntoCache(CodeGroup transform, int point) {
      // multiplicative hash of the pixel value selects the cache slot
      long index = (0xffffffffL & 506832829 * point & 0xffffffffL) >> 32 - transform.getCacheBits();
      int[] cache = transform.getCache();
      cache[(int)index] = point;
   }

   /**
    * Decodes the entropy-coded image for slot dataType. In order, it reads the optional color
    * cache, the optional meta prefix image (main image only), five prefix codes per group, and
    * then the pixel symbols. The returned value is 0 on every shown path.
    */
   private int decodeEntropyImage(int dataType, int width, int height) {
      CodeGroup stg = this.codeGroups[dataType];
      stg.setIndex(dataType);
      // The main image keeps a buffer already sized for a caller's destination. Sub-images are
      // always resized to the requested block dimensions.
      if (dataType != 0 || stg.getAllocatedSize() == 0) {
         stg.setSize(width, height);
      }

      // Cache size is 2^cacheBits entries, with 1 to 11 bits allowed, so 2 to 2048 entries. A
      // fresh cache array is created for each decode.
      boolean useColorCache = this.bitReader.readBit();
      if (useColorCache) {
         stg.setCacheBits(this.bitReader.readBits(4));
         if (stg.getCacheBits() < 1 || stg.getCacheBits() > 11) {
            throw new CompressorException("Error decode entropy coded image: incorrect cache");
         }

         stg.setCache(new int[1 << stg.getCacheBits()]);
      } else {
         stg.setCacheBits(0);
      }

      stg.setGroupCount(1);
      // The meta prefix image is read only for the main image. For slot 0 this read follows the
      // cache bits, as the stream order requires.
      if (dataType == 0 && this.bitReader.readBit()) {
         this.readMetaPrefixes();
         stg.setGroupCount(this.metaPrefixCount);
      }

      stg.initPrefixCodes(5);

      for(int group = 0; group < stg.getGroupCount(); ++group) {
         PrefixCode[] codes = stg.getPrefixCodes()[group];

         // Code 0 covers green literals, length prefixes and cache indices. Codes 1 to 3 cover the
         // other three bytes and code 4 covers distances. Code 0's alphabet grows by the cache
         // size so cache symbols start at 280.
         for(int j = 0; j < 5; ++j) {
            int alphabetSize = CodeLengthOffsets.ALPHABET_SIZES[j];
            if (j == 0 && stg.getCacheBits() > 0) {
               alphabetSize += 1 << stg.getCacheBits();
            }

            // One bit per code chooses the simple form or a full code of alphabetSize symbols.
            if (this.bitReader.readBit()) {
               codes[j].readSimpleCode();
            } else {
               codes[j].readCode(alphabetSize);
            }
         }
      }

      int xsize = stg.getImage().getWidth();
      // With packed color indices each row holds transformBlockSize pixels. That value also sets
      // where x wraps and how distances convert to rows.
      if (dataType == 0 && this.transformBlockSize > 0) {
         xsize = this.transformBlockSize;
      }

      int x = 0;
      int y = 0;
      byte[] finalColorBytes = new byte[4];
      byte[] cacheColorBytes = new byte[4];
      BufferCollection img = stg.getImage().getChannels()[0];
      BufferCollection[] arr = new BufferCollection[]{img};
      byte[] imgb = CollectionCopier.extractArray(arr);
      img = arr[0];

      while(y < stg.getImage().getHeight()) {
         // The code group is chosen per pixel from the meta image, so it must be re-selected after
         // every literal or copy.
         PrefixCode[] codes = this.selectCodes(stg, x, y);
         int symbol = codes[0].readSymbol();
         if (symbol < 256) {
            // literal pixel
            cacheColorBytes[2] = (byte)symbol;
            cacheColorBytes[1] = (byte)codes[1].readSymbol();
            cacheColorBytes[3] = (byte)codes[2].readSymbol();
            cacheColorBytes[0] = (byte)codes[3].readSymbol();
            writePixel(stg.getImage(), imgb, x, y, cacheColorBytes);
            if (stg.getCacheBits() != 0) {
               insertIntoCache(stg, PixelOps.toArgb(cacheColorBytes));
            }

            ++x;
            if (x == xsize) {
               x = 0;
               ++y;
            }
         } else if (symbol < 280) {
            // backward reference: length and distance
            int lengthCode = symbol - 256;
            int length;
            // Length prefix to length. Codes 0 to 3 give 1 to 4. Code 5 gives extraBits 1 and base
            // (2 + 1) << 1 = 6, so length is 7 or 8 depending on the extra bit.
            if (lengthCode < 4) {
               length = lengthCode + 1;
            } else {
               int extraBits = lengthCode - 2 >> 1;
               length = ((2 + (lengthCode & 1)) << extraBits) + this.bitReader.readBits(extraBits) + 1;
            }

            int distSymbol = codes[4].readSymbol();
            // Distance symbols run from 0 to 39 and decode the same way as lengths.
            if (distSymbol > 39) {
               throw new CompressorException("Error decode entropy coded image: incorrect prefix code");
            }

            int dist;
            if (distSymbol < 4) {
               dist = distSymbol + 1;
            } else {
               int extraBits = distSymbol - 2 >> 1;
               dist = ((2 + (distSymbol & 1)) << extraBits) + this.bitReader.readBits(extraBits) + 1;
            }

            // the first 120 distance codes map to nearby two-dimensional offsets
            if (dist <= 120) {
               // The OFFSETS entry gives a column and row offset that is turned into a linear
               // distance using the current row width. A result below 1 is raised to 1, so a copy
               // never reads the pixel being written.
               dist = MathUtil.max(1, DistanceMap.OFFSETS[dist - 1][0] + DistanceMap.OFFSETS[dist - 1][1] * xsize);
            } else {
               // Larger distances are plain linear distances shifted down by the 120 mapped codes.
               dist -= 120;
            }

            int srcX;
            int srcY = y;
            int remaining;
            // Converts the linear distance back to a column and row. For example, with xsize 10 at
            // (3, 5) and dist 25, remaining is 22. That steps back two rows to 2 and then to
            // column 8, row 2, which is linear position 53 - 25 = 28.
            if (dist <= x) {
               srcX = x - dist;
               remaining = 0;
            } else {
               srcX = 0;
               remaining = dist - x;
            }

            while(remaining >= xsize) {
               --srcY;
               remaining -= xsize;
            }

            if (remaining > 0) {
               srcX = xsize - remaining;
               --srcY;
            }

            // A distance reaching before the first pixel is clamped to row 0, column 0.
            srcX = MathUtil.max(0, srcX);
            srcY = MathUtil.max(0, srcY);

            // Pixels are copied one at a time, so when the distance is shorter than the length the
            // copy repeats pixels it has just written.
            for(int copied = 0; copied < length; ++copied) {
               // With a cache, every copied pixel is also inserted into it, so later cache symbols
               // can refer to it.
               if (stg.getCacheBits() != 0) {
                  loadPixel(stg.getImage(), imgb, srcX, srcY, finalColorBytes);
                  writePixel(stg.getImage(), imgb, x, y, finalColorBytes);
                  insertIntoCache(stg, PixelOps.toArgb(finalColorBytes));
               } else if (imgb != null) {
                  PixelOps.copyPixel(imgb, imgb, stg.getImage().getOffset(x, y), stg.getImage().getOffset(srcX, srcY));
               } else {
                  ByteBuffer2.copy(img, stg.getImage().getOffset(srcX, srcY), img, stg.getImage().getOffset(x, y), 4L);
               }

               ++x;
               ++srcX;
               if (x == xsize) {
                  x = 0;
                  ++y;
               }

               if (srcX == xsize) {
                  srcX = 0;
                  ++srcY;
               }

               // The copy stops early at the end of the image instead of writing past the last
               // row.
               if (y == stg.getImage().getHeight() || srcY == stg.getImage().getHeight()) {
                  break;
               }
            }
         } else {
            // color cache lookup
            int index = symbol - 280;
            // A cache symbol in an image without a cache throws.
            if (stg.getCacheBits() == 0) {
               throw new CompressorException("Error decode entropy coded image: color cache not found");
            }

            if (index >= 1 << stg.getCacheBits()) {
               return 0;
            }

            // The cached 32-bit value is split back into four bytes and written as a literal would
            // be.
            PixelOps.fromArgb(cacheColorBytes, stg.getCache()[index]);
            writePixel(stg.getImage(), imgb, x, y, cacheColorBytes);
            ++x;
            if (x == xsize) {
               x = 0;
               ++y;
            }
         }
      }

      return 0;
   }

   /**
    * Reads the meta prefix image into codeGroups[1]. Its block size is 2^(3 bits + 2), from 4 to
    * 512 pixels. The image is sized to cover the main image, or its packed width, in whole blocks.
    */
   private int readMetaPrefixes() {
      int size = this.width;
      if (this.transformBlockSize > 0) {
         size = this.transformBlockSize;
      }

      int b = this.bitReader.readBits(3) + 2;
      size = MathUtil.roundUp(size, 1 << b);
      size >>= b;
      int h = MathUtil.roundUp(this.height, 1 << b);
      h >>= b;
      int err = this.decodeEntropyImage(1, size, h);
      if (err < 0) {
         return err;
      } else {
         CodeGroup stg = this.codeGroups[1];
         // sizeBits is set only after the meta image's own pixels are decoded, so selectCodes does
         // not consult slot 1 while it is being filled.
         stg.setSizeBits(b);
         int maxValue = 0;

         for(int y = 0; y < stg.getImage().getHeight(); ++y) {
            for(int x = 0; x < stg.getImage().getWidth(); ++x) {
               // The meta index is byte 1 as the high byte and byte 2 as the low byte, so up to
               // 65536 groups. For example, bytes 1 and 3 give index 259.
               maxValue = MathUtil.max(maxValue, selectChannel(stg.getImage(), x, y, 1) << 8 | selectChannel(stg.getImage(), x, y, 2));
            }
         }

         this.metaPrefixCount = maxValue + 1;
         return 0;
      }
   }

   /**
    * Returns the five prefix codes for the block holding (x, y). Group 0 is used whenever slot 1
    * has no block size.
    */
   private PrefixCode[] selectCodes(CodeGroup stg, int x, int y) {
      CodeGroup stgMetaCodes = this.codeGroups[1];
      int metaIndex = 0;
      if (stgMetaCodes.getSizeBits() > 0) {
         int metaX = x >> stgMetaCodes.getSizeBits();
         int metaY = y >> stgMetaCodes.getSizeBits();
         metaIndex = selectChannel(stgMetaCodes.getImage(), metaX, metaY, 1) << 8 | selectChannel(stgMetaCodes.getImage(), metaX, metaY, 2);
      }

      return stg.getPrefixCodes()[metaIndex];
   }

   /**
    * Copies the four bytes at (x, y) into pixel, or zeros when getOffset reports a negative
    * position.
    */
   private static void readPixel(FrameBuffer buffer, int x, int y, byte[] pixel) {
      int pos = buffer.getOffset(x, y);
      if (pos < 0) {
         for(int c = 0; c < 4; ++c) {
            pixel[c] = 0;
         }
      } else {
         BufferCollection bytes = buffer.getChannels()[0];

         for(int c = 0; c < 4; ++c) {
            pixel[c] = bytes.get(pos + c);
         }
      }

   }

   /**
    * Array form of readPixel, with the same zero fill for a negative position.
    */
   private static void copyPixel(FrameBuffer buffer, byte[] bytes, int x, int y, byte[] pixel) {
      int pos = buffer.getOffset(x, y);
      if (pos < 0) {
         for(int c = 0; c < 4; ++c) {
            pixel[c] = 0;
         }
      } else {
         System.arraycopy(bytes, pos, pixel, 0, 4);
      }

   }

   /**
    * Returns a new array, so each neighbor in predictPixel is an independent copy. Out-of-range
    * neighbors read as zero.
    */
   private static byte[] getPixel(FrameBuffer buffer, int x, int y) {
      byte[] pixel = new byte[4];
      int pos = buffer.getOffset(x, y);
      if (pos < 0) {
         return pixel;
      } else {
         int c = 0;

         while(c < 4) {
            pixel[c] = buffer.getChannels()[0].get(pos + c);
            ++c;
         }

         return pixel;
      }
   }

   private static byte[] getPixel(FrameBuffer buffer, byte[] bytes, int x, int y) {
      byte[] pixel = new byte[4];
      int pos = buffer.getOffset(x, y);
      if (pos < 0) {
         return pixel;
      } else {
         System.arraycopy(bytes, pos, pixel, 0, 4);
         return pixel;
      }
   }

   /**
    * Uses the array when one is given and the BufferCollection otherwise, with zero fill for a
    * negative position.
    */
   private static void loadPixel(FrameBuffer buffer, byte[] bytes, int x, int y, byte[] colors) {
      int pos = buffer.getOffset(x, y);
      if (pos < 0) {
         for(int c = 0; c < 4; ++c) {
            colors[c] = 0;
         }
      } else if (bytes != null) {
         System.arraycopy(bytes, pos, colors, 0, 4);
      } else {
         for(int c = 0; c < 4; ++c) {
            colors[c] = buffer.getChannels()[0].get(pos + c);
         }
      }

   }

   /**
    * Returns one byte as an unsigned value from 0 to 255, or 0 when the computed position is
    * negative.
    */
   private static int selectChannel(FrameBuffer buffer, int x, int y, int channel) {
      int pos = buffer.getOffset(x, y) + channel;
      if (pos < 0) {
         return 0;
      } else {
         return buffer.getChannels()[0].get(pos) & 255;
      }
   }

   /**
    * Writes the prediction for one mode into resultPixel. Every average and gradient works byte by
    * byte on unsigned values. Mode values outside 0 to 13 leave resultPixel unchanged.
    */
   private static void applyPredictionMode(int mode, byte[] resultPixel, byte[] leftPixel, byte[] topLeftPixel, byte[] topPixel, byte[] topRightPixel) {
      switch(mode) {
         case 0:
            // Byte 0 is set to 0xff and the rest to zero. Only this mode produces a constant
            // prediction.
            resultPixel[0] = -1;
            resultPixel[1] = 0;
            resultPixel[2] = 0;
            resultPixel[3] = 0;
            break;
         case 1:
            PixelOps.copy(resultPixel, leftPixel);
            break;
         case 2:
            PixelOps.copy(resultPixel, topPixel);
            break;
         case 3:
            PixelOps.copy(resultPixel, topRightPixel);
            break;
         case 4:
            PixelOps.copy(resultPixel, topLeftPixel);
            break;
         case 5:
            resultPixel[0] = averageBytes(averageBytes(leftPixel[0], topRightPixel[0]), topPixel[0]);
            resultPixel[1] = averageBytes(averageBytes(leftPixel[1], topRightPixel[1]), topPixel[1]);
            resultPixel[2] = averageBytes(averageBytes(leftPixel[2], topRightPixel[2]), topPixel[2]);
            resultPixel[3] = averageBytes(averageBytes(leftPixel[3], topRightPixel[3]), topPixel[3]);
            break;
         case 6:
            averagePixels(leftPixel, topLeftPixel, resultPixel);
            break;
         case 7:
            averagePixels(leftPixel, topPixel, resultPixel);
            break;
         case 8:
            averagePixels(topLeftPixel, topPixel, resultPixel);
            break;
         case 9:
            averagePixels(topPixel, topRightPixel, resultPixel);
            break;
         case 10:
            resultPixel[0] = averageBytes(averageBytes(leftPixel[0], topLeftPixel[0]), averageBytes(topPixel[0], topRightPixel[0]));
            resultPixel[1] = averageBytes(averageBytes(leftPixel[1], topLeftPixel[1]), averageBytes(topPixel[1], topRightPixel[1]));
            resultPixel[2] = averageBytes(averageBytes(leftPixel[2], topLeftPixel[2]), averageBytes(topPixel[2], topRightPixel[2]));
            resultPixel[3] = averageBytes(averageBytes(leftPixel[3], topLeftPixel[3]), averageBytes(topPixel[3], topRightPixel[3]));
            break;
         case 11:
            // selectPixel returns the left or the top array itself, and its bytes are copied into
            // resultPixel.
            PixelOps.copy(resultPixel, selectPixel(leftPixel, topPixel, topLeftPixel));
            break;
         case 12:
            resultPixel[0] = gradientPredict(leftPixel[0] & 255, topPixel[0] & 255, topLeftPixel[0] & 255);
            resultPixel[1] = gradientPredict(leftPixel[1] & 255, topPixel[1] & 255, topLeftPixel[1] & 255);
            resultPixel[2] = gradientPredict(leftPixel[2] & 255, topPixel[2] & 255, topLeftPixel[2] & 255);
            resultPixel[3] = gradientPredict(leftPixel[3] & 255, topPixel[3] & 255, topLeftPixel[3] & 255);
            break;
         case 13:
            resultPixel[0] = halfDeltaPredict(averageBytes(leftPixel[0], topPixel[0]) & 255, topLeftPixel[0] & 255);
            resultPixel[1] = halfDeltaPredict(averageBytes(leftPixel[1], topPixel[1]) & 255, topLeftPixel[1] & 255);
            resultPixel[2] = halfDeltaPredict(averageBytes(leftPixel[2], topPixel[2]) & 255, topLeftPixel[2] & 255);
            resultPixel[3] = halfDeltaPredict(averageBytes(leftPixel[3], topPixel[3]) & 255, topLeftPixel[3] & 255);
      }

   }

   private static void predictPixel(FrameBuffer buffer, int mode, int x, int y) {
      byte[] topLeftPixel = getPixel(buffer, x - 1, y - 1);
      byte[] topPixel = getPixel(buffer, x, y - 1);
      // For the last column the top-right neighbor is the first pixel of the current row, which is
      // already reconstructed.
      byte[] topRightPixel = x == buffer.getWidth() - 1 ? getPixel(buffer, 0, y) : getPixel(buffer, x + 1, y - 1);
      byte[] leftPixel = getPixel(buffer, x - 1, y);
      byte[] resultingPixel = new byte[4];
      applyPredictionMode(mode, resultingPixel, leftPixel, topLeftPixel, topPixel, topRightPixel);
      // The stored residual and the prediction are added per byte, modulo 256, and written back in
      // place.
      byte[] predictedPixel = getPixel(buffer, x, y);
      predictedPixel[0] = (byte)((predictedPixel[0] & 255) + (resultingPixel[0] & 255));
      predictedPixel[1] = (byte)((predictedPixel[1] & 255) + (resultingPixel[1] & 255));
      predictedPixel[2] = (byte)((predictedPixel[2] & 255) + (resultingPixel[2] & 255));
      predictedPixel[3] = (byte)((predictedPixel[3] & 255) + (resultingPixel[3] & 255));
      writePixel(buffer, x, y, predictedPixel);
   }

   /**
    * Array form of predictPixel. It reads neighbors from bytes and stores the result back into
    * bytes.
    */
   private static void predictPixel(FrameBuffer buffer, byte[] bytes, int mode, int x, int y) {
      byte[] topLeftPixel = getPixel(buffer, bytes, x - 1, y - 1);
      byte[] topPixel = getPixel(buffer, bytes, x, y - 1);
      byte[] topRightPixel = x == buffer.getWidth() - 1 ? getPixel(buffer, bytes, 0, y) : getPixel(buffer, bytes, x + 1, y - 1);
      byte[] leftPixel = getPixel(buffer, bytes, x - 1, y);
      byte[] resultingPixel = new byte[4];
      applyPredictionMode(mode, resultingPixel, leftPixel, topLeftPixel, topPixel, topRightPixel);
      byte[] predictedPixel = getPixel(buffer, bytes, x, y);
      predictedPixel[0] = (byte)((predictedPixel[0] & 255) + (resultingPixel[0] & 255));
      predictedPixel[1] = (byte)((predictedPixel[1] & 255) + (resultingPixel[1] & 255));
      predictedPixel[2] = (byte)((predictedPixel[2] & 255) + (resultingPixel[2] & 255));
      predictedPixel[3] = (byte)((predictedPixel[3] & 255) + (resultingPixel[3] & 255));
      storePixel(buffer, bytes, x, y, predictedPixel);
   }

   /**
    * Reads the block size, then the multiplier image into codeGroups[3]. The slot's sizeBits is
    * copied from the transform so applyColorTransform can map pixels to blocks.
    */
   private void readColorTransform(Transform transform) {
      this.readTransformBits(transform);
      this.decodeEntropyImage(3, transform.getWidth(), transform.getHeight());
      CodeGroup imageTransform = this.codeGroups[3];
      imageTransform.setSizeBits(transform.getSizeBits());
   }

   /**
    * Reads a color table of 1 to 256 entries into codeGroups[4] as a one-row image. It then sets
    * the packing used by the main image and turns the stored deltas into absolute colors.
    */
   private void readColorIndexing() {
      int tableSize = this.bitReader.readBits(8) + 1;
      int wbits;
      // Smaller tables pack more indices per pixel. Up to 2 colors use 8 indices per green byte,
      // up to 4 colors use 4, up to 16 colors use 2, and larger tables use 1.
      if (tableSize <= 2) {
         wbits = 3;
      } else if (tableSize <= 4) {
         wbits = 2;
      } else if (tableSize <= 16) {
         wbits = 1;
      } else {
         wbits = 0;
      }

      this.decodeEntropyImage(4, tableSize, 1);
      CodeGroup stg = this.codeGroups[4];
      stg.setSizeBits(wbits);
      if (wbits > 0) {
         // Ceiling division of the width by the pack factor. For example, width 10 with wbits 2
         // gives (10 + 3) >> 2 = 3 pixels per row.
         this.transformBlockSize = this.width + (1 << wbits) - 1 >> wbits;
      }

      int count = stg.getImage().getWidth();
      BufferCollection bytes = stg.getImage().getChannels()[0];

      // palette entries are stored as deltas to the previous entry
      for(int i = 4; i < 4 * count; ++i) {
         // Each byte adds the same byte of the previous entry, which is already absolute. Sums
         // wrap modulo 256.
         bytes.set(i, (byte)((bytes.get(i) & 255) + (bytes.get(i - 4) & 255)));
      }

   }

   /**
    * Reads the block size, then the per-block mode image into codeGroups[2]. The slot's sizeBits
    * is copied from the transform so applyPredictor can map pixels to blocks.
    */
   private void readPredictorTransform(Transform transform) {
      this.readTransformBits(transform);
      this.decodeEntropyImage(2, transform.getWidth(), transform.getHeight());
      CodeGroup stg = this.codeGroups[2];
      stg.setSizeBits(transform.getSizeBits());
   }

   private void readTransformBits(Transform transform) {
      // Block sizes run from 2^2 to 2^9 pixels.
      transform.setSizeBits(this.bitReader.readBits(3) + 2);
      // The width counts packed rows when color indexing was read earlier. Both dimensions are
      // rounded up to the block size before the shift, so a partial last block still gets its own
      // entry.
      transform.setWidth(MathUtil.roundUp(this.transformBlockSize > 0 ? this.transformBlockSize : this.width, 1 << transform.getSizeBits()));
      transform.setWidth(transform.getWidth() >> transform.getSizeBits());
      transform.setHeight(MathUtil.roundUp(this.height, 1 << transform.getSizeBits()));
      transform.setHeight(transform.getHeight() >> transform.getSizeBits());
   }

   /**
    * Computes the gradient estimate per byte, then the summed absolute distance from the estimate
    * to left (pL) and to top (pT). For example, left (0,10,10,10), top (0,20,20,20) and topLeft
    * equal to left give an estimate equal to top, so pL is 30, pT is 0 and top is chosen.
    */
   private static byte[] selectPixel(byte[] leftPixel, byte[] topPixel, byte[] topLeftPixel) {
      int p0 = (leftPixel[0] & 255) + (topPixel[0] & 255) - (topLeftPixel[0] & 255);
      int p1 = (leftPixel[1] & 255) + (topPixel[1] & 255) - (topLeftPixel[1] & 255);
      int p2 = (leftPixel[2] & 255) + (topPixel[2] & 255) - (topLeftPixel[2] & 255);
      int p3 = (leftPixel[3] & 255) + (topPixel[3] & 255) - (topLeftPixel[3] & 255);
      int pL = MathHelper.abs(p0 - (leftPixel[0] & 255)) + MathHelper.abs(p1 - (leftPixel[1] & 255)) + MathHelper.abs(p2 - (leftPixel[2] & 255)) + MathHelper.abs(p3 - (leftPixel[3] & 255));
      int pT = MathHelper.abs(p0 - (topPixel[0] & 255)) + MathHelper.abs(p1 - (topPixel[1] & 255)) + MathHelper.abs(p2 - (topPixel[2] & 255)) + MathHelper.abs(p3 - (topPixel[3] & 255));
      byte[] resultPixel;
      // Left is chosen only when strictly closer. Ties go to top.
      if (pL < pT) {
         resultPixel = leftPixel;
      } else {
         resultPixel = topPixel;
      }

      return resultPixel;
   }

   /**
    * Writes four bytes at the pixel's offset. Unlike the readers, it does not check for a negative
    * position.
    */
   private static void writePixel(FrameBuffer buffer, int x, int y, byte[] pixel) {
      int pos = buffer.getOffset(x, y);
      BufferCollection img = buffer.getChannels()[0];

      for(int c = 0; c < 4; ++c) {
         img.set(pos + c, pixel[c]);
      }

   }

   /**
    * Array form of writePixel. It copies the four bytes into bytes at the pixel's offset.
    */
   private static void storePixel(FrameBuffer buffer, byte[] bytes, int x, int y, byte[] pixel) {
      int pos = buffer.getOffset(x, y);
      System.arraycopy(pixel, 0, bytes, pos, 4);
   }

   /**
    * Writes to the array when one was extracted and to the BufferCollection otherwise. This lets
    * decodeEntropyImage use one call for both kinds of buffer.
    */
   private static void writePixel(FrameBuffer buffer, byte[] bytes, int x, int y, byte[] pixel) {
      int pos = buffer.getOffset(x, y);
      if (bytes != null) {
         System.arraycopy(pixel, 0, bytes, pos, 4);
      } else {
         BufferCollection img = buffer.getChannels()[0];

         for(int c = 0; c < 4; ++c) {
            img.set(pos + c, pixel[c]);
         }
      }

   }

   /**
    * Both constructors call this method, so every slot exists before any decode runs.
    */
   private void initialize(BitReader bitReader, ImageHeader imageHeader) {
      this.bitReader = bitReader;
      this.imageHeader = imageHeader;

      // Every slot shares this.bitReader, which is why sub-image decoding and main-image decoding
      // advance the same stream position.
      for(int index = 0; index < this.codeGroups.length; ++index) {
         this.codeGroups[index] = new CodeGroup(this.bitReader);
         this.codeGroups[index].setIndex(index);
         this.codeGroups[index].setImage(new FrameBuffer(this.allocator));
      }
   }
}

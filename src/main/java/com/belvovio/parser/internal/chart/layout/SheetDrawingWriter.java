/*
 * Serializes drawing group data, pictures and shape data into a record of type 235 plus
 * continuation chunks of at most maxChunkSize bytes each. build totals the size and allocates the
 * first chunk. It then writes an 8-byte header, the drawing group, the picture container and the
 * shape data, or a fixed default block when there is none. setData and writeDrawingGroup fill the
 * current buffer at position, and flushChunk records its used length and allocates the next buffer
 * from remaining. build must run before writeTo, which emits the first chunk and then each
 * continuation as type 60.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import com.belvovio.parser.internal.chart.layout.system.ByteConverter2;
import com.belvovio.parser.internal.chart.layout.system.collections.ListHelper;

class SheetDrawingWriter extends DataRecord {
   /**
    * Limit for every chunk: 8224 minus the reserved amount given to the constructor.
    */
   private short maxChunkSize;
   private WorksheetCollection worksheets;
   private ShapeExtendedData shapeData;
   /**
    * Created only when the total does not fit in one chunk; holds every buffer after the first.
    */
   private ArrayList continueChunks;
   private long picturesSize;
   private ArrayList pictures;
   private byte[] buffer;
   /**
    * Bytes not yet allocated to any buffer; flushChunk draws the next buffer size from it.
    */
   private int remaining;
   private int position;
   /**
    * Used length of each flushed chunk in order, the first entry belonging to data.
    */
   ArrayList chunkLengths;

   SheetDrawingWriter(WorksheetCollection worksheets, int reserved) {
      this.setRecordType(235);
      this.worksheets = worksheets;
      this.maxChunkSize = (short)(8224 - reserved);
   }

   ArrayList getContinueChunks() {
      return this.continueChunks;
   }

   /**
    * Picture references are resolved to their pictures. Each picture adds an 8-byte header to its
    * record size, and 8 more bytes go to the container header. Example: records of 100 and 50 give
    * 108 + 58 + 8 = 174. The masks keep sums within unsigned 32 bits.
    */
   private void computePicturesSize() throws Exception {
      PictureCollection collection = this.shapeData.pictures;
      if(collection != null && collection.getCount() != 0) {
         this.pictures = new ArrayList();

         for(int index = 0; index < collection.getCount(); ++index) {
            PictureEntry entry = collection.get(index);
            if(entry.isPicture()) {
               this.pictures.add((MetafilePicture)entry);
            } else {
               this.pictures.add(((PictureReference)entry).getPicture());
            }
         }

         long size = 0L;
         Iterator iterator = this.pictures.iterator();

         // each picture takes an 8 byte header in front of its record
         while(iterator.hasNext()) {
            size = (size & 4294967295L) + (8L + (((MetafilePicture)iterator.next()).getRecordSize() & 4294967295L));
         }

         this.picturesSize = (size & 4294967295L) + 8L;
      }
   }

   void build(ShapeExtendedData shapeData) throws Exception {
      this.shapeData = shapeData;
      this.computePicturesSize();
      // Total payload is shape data plus pictures, and 8 more for the outer header. Example: a
      // size of 10000 with a limit of 8224 gives a first chunk of 8224 and leaves 1784 remaining.
      int size = (int)(shapeData.getSize() + (this.picturesSize & 4294967295L));
      this.remaining = size + 8;
      this.position = 0;
      if(size + 8 > this.maxChunkSize) {
         this.setDataLength(this.maxChunkSize);
         this.continueChunks = new ArrayList();
         this.remaining -= this.getDataLength();
      } else {
         this.setDataLength((short)(size + 8));
         this.remaining = 0;
      }

      this.data = new byte[this.getDataLength()];
      this.buffer = this.data;
      // Outer header: the size goes at offset 4, and byte 1 is left zero.
      this.buffer[this.position] = 15;
      this.buffer[this.position + 2] = 0;
      this.buffer[this.position + 3] = -16;
      System.arraycopy(ByteConverter2.getBytes(size), 0, this.buffer, this.position + 4, 4);
      this.position += 8;
      this.writeDrawingGroup(shapeData.getExtensions());
      this.writePictures();
      ArrayList items;
      if((items = this.shapeData.getData()) != null && items.size() != 0) {
         Iterator iterator = items.iterator();

         while(iterator.hasNext()) {
            this.setData((byte[])iterator.next());
         }
      } else {
         // default block written when the shape data has none of its own
         this.setData(new byte[]{(byte)51, (byte)0, (byte)11, (byte)-16, (byte)18, (byte)0, (byte)0, (byte)0, (byte)-65, (byte)0, (byte)8, (byte)0, (byte)8, (byte)0, (byte)-127, (byte)1, (byte)9, (byte)0, (byte)0, (byte)8, (byte)-64, (byte)1, (byte)64, (byte)0, (byte)0, (byte)8, (byte)64, (byte)0, (byte)30, (byte)-15, (byte)16, (byte)0, (byte)0, (byte)0, (byte)13, (byte)0, (byte)0, (byte)8, (byte)12, (byte)0, (byte)0, (byte)8, (byte)23, (byte)0, (byte)0, (byte)8, (byte)-9, (byte)0, (byte)0, (byte)16});
      }

      // The buffer is dropped after build; setData and flushChunk need a fresh build before any
      // further use.
      this.buffer = null;
   }

   void writePictures() {
      if(this.pictures != null && this.pictures.size() != 0) {
         byte[] bytes = new byte[8];
         // The first two bytes hold the picture count shifted left 4 and ORed with 15; for
         // example, 3 pictures give 0x3F. The stored length leaves out the container's own 8
         // bytes.
         System.arraycopy(ByteConverter2.getBytes(this.pictures.size() << 4 | 15), 0, bytes, 0, 2);
         bytes[2] = 1;
         bytes[3] = -16;
         System.arraycopy(ByteConverter2.getBytes((this.picturesSize & 4294967295L) - 8L), 0, bytes, 4, 4);
         this.setData(bytes);
         Iterator iterator = this.pictures.iterator();

         while(iterator.hasNext()) {
            MetafilePicture picture = (MetafilePicture)iterator.next();
            // Each picture is written into a buffer of its size plus 8, followed by its raw image
            // bytes when it has any.
            bytes = new byte[picture.getSize() + 8];
            picture.write(bytes);
            this.setData(bytes);
            if(picture.getImageData() != null && picture.getImageData().getBytes() != null) {
               this.setData(picture.getImageData().getBytes());
            }
         }

      }
   }

   // copies the bytes into the current chunk, starting a new chunk whenever one is full
   @Override
   void setData(byte[] bytes) {
      // Example: with a 10-byte buffer at position 6, writing 7 bytes copies 4, flushes, then
      // copies 3 into the new chunk. A write that exactly fills a buffer is flushed after the
      // loop.
      int offset = 0;
      int count;

      boolean more;
      do {
         if(more = (count = bytes.length - offset) > this.buffer.length - this.position) {
            count = this.buffer.length - this.position;
         }

         System.arraycopy(bytes, offset, this.buffer, this.position, count);
         offset += count;
         if(more) {
            this.position = this.buffer.length;
            this.flushChunk();
         }
      } while(more);

      this.position += count;
      if(this.position == this.buffer.length) {
         this.flushChunk();
      }

   }

   /**
    * Writes an 8-byte header and four 4-byte header fields directly, without splitting, so the
    * current buffer must have room for those 24 bytes. The cluster count written is one more than
    * the cluster list size. Each cluster then takes 8 bytes.
    */
   void writeDrawingGroup(DrawingGroupData group) {
      this.buffer[this.position + 2] = 6;
      this.buffer[this.position + 3] = -16;
      System.arraycopy(ByteConverter2.getBytes(group.getLength()), 0, this.buffer, this.position + 4, 4);
      this.position += 8;
      System.arraycopy(ByteConverter2.getBytes(group.getHeader().maxShapeId), 0, this.buffer, this.position, 4);
      this.position += 4;
      System.arraycopy(ByteConverter2.getBytes(group.getClusters().size() + 1), 0, this.buffer, this.position, 4);
      this.position += 4;
      System.arraycopy(ByteConverter2.getBytes(group.getHeader().savedShapeCount), 0, this.buffer, this.position, 4);
      this.position += 4;
      System.arraycopy(ByteConverter2.getBytes(group.getHeader().savedDrawingCount), 0, this.buffer, this.position, 4);
      this.position += 4;
      Iterator iterator = group.getClusters().iterator();

      while(iterator.hasNext()) {
         IdCluster cluster = (IdCluster)iterator.next();
         System.arraycopy(ByteConverter2.getBytes(cluster.drawingId), 0, this.buffer, this.position, 4);
         System.arraycopy(ByteConverter2.getBytes(cluster.shapeIdCount), 0, this.buffer, this.position + 4, 4);
         this.position += 8;
         // Flushes as soon as another 8-byte cluster pair would not fit, so no pair is split
         // across chunks.
         if(this.position == this.buffer.length || this.position + 8 > this.buffer.length) {
            this.flushChunk();
         }
      }

   }

   /**
    * The unused tail of a buffer is added back to remaining, so the total still gets allocated.
    * Example: with remaining 1784 and a limit of 8224, the next buffer is 1784 bytes and remaining
    * becomes 0. When remaining is 0, no new buffer is made.
    */
   void flushChunk() {
      if(this.position < this.buffer.length) {
         this.remaining += this.buffer.length - this.position;
      }

      if(this.chunkLengths == null) {
         this.chunkLengths = new ArrayList();
      }

      ListHelper.add(this.chunkLengths, Integer.valueOf(this.position));
      if(this.remaining != 0) {
         if(this.remaining <= this.maxChunkSize) {
            this.buffer = new byte[this.remaining];
            this.remaining = 0;
         } else {
            this.buffer = new byte[this.maxChunkSize];
            this.remaining -= this.maxChunkSize;
         }

         ListHelper.add(this.continueChunks, this.buffer);
         this.position = 0;
      }
   }

   @Override
   void writeTo(OutputStream2 stream) throws Exception {
      // Without any flush, the whole data length is written; otherwise only the first chunk's used
      // length is written.
      int length = this.chunkLengths == null?(int)this.getDataLength():((Integer)this.chunkLengths.get(0)).intValue();
      stream.writeShort(this.getRecordType());
      stream.writeShort((short)length);
      stream.writeBytes(Arrays.copyOf(this.data, length));
      if(this.continueChunks != null) {
         for(int index = 0; index < this.continueChunks.size(); ++index) {
            byte[] chunk = (byte[])this.continueChunks.get(index);
            int chunkLength;
            // The last continuation may never have been flushed, so its full buffer length is
            // used.
            if(index + 1 < this.chunkLengths.size()) {
               chunkLength = ((Integer)this.chunkLengths.get(index + 1)).intValue();
            } else {
               chunkLength = chunk.length;
            }

            stream.writeType(60);
            stream.writeShort((short)chunkLength);
            stream.writeBytes(Arrays.copyOf(chunk, chunkLength));
         }
      }

   }
}

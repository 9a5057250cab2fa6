/*
 * Models one 128-byte record of a compound-file directory, built in memory through the
 * constructors or parsed from a reader, and written back with write. Records link into a tree
 * through the left sibling, right sibling and child ids, with NO_STREAM marking an absent link.
 * When the reader constructor does not stop early, it consumes exactly one record on both the
 * type-zero path and the full path, so records can be parsed back to back. write emits the fields
 * in the same order the reader takes them.
 */
package com.belvovio.parser.internal.c.a.p.internal.compoundfile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;

public class DirectoryEntry {
   public String name;
   public int type;
   public int color;
   public long leftSiblingId;
   public long rightSiblingId;
   public long childId;
   public ByteArrayUtil clsid = new ByteArrayUtil();
   public long stateBits;
   public long creationTime;
   public long modifiedTime;
   public long startSector;
   public long size;
   public boolean isValid;
   public static final int ENTRY_SIZE = 128;
   /**
    * 4294967295 is the largest unsigned 32-bit value, used for links to no entry and for storages
    * with no start sector.
    */
   public static final long NO_STREAM = 4294967295L;
   private static final int NAME_FIELD_SIZE = 64;
   private static final int CLSID_SIZE = 16;
   private static final int EXTENDED_FIELDS_SIZE = 20;

   /**
    * Starts as an unused entry (type 0) with color 1, every link set to NO_STREAM and the class id
    * copied from ByteArrayUtil.EMPTY.
    */
   public DirectoryEntry() {
      this.type = 0;
      this.color = 1;
      this.leftSiblingId = 4294967295L;
      this.rightSiblingId = 4294967295L;
      this.childId = 4294967295L;
      ByteArrayUtil.EMPTY.copyTo(this.clsid);
   }

   public DirectoryEntry(String name, boolean isStorage, ByteArrayUtil clsid) {
      this();
      this.name = name;
      // Storages get type 5 and streams type 1; storages also start with no sector, while streams
      // start at sector 0.
      this.type = isStorage ? 5 : 1;
      clsid.copyTo(this.clsid);
      this.startSector = isStorage ? 4294967295L : 0L;
   }

   public DirectoryEntry(String name, int type, long size) {
      this();
      this.name = name;
      this.type = type;
      this.size = size;
      this.startSector = 4294967295L;
   }

   /**
    * Does not call the no-argument constructor, so on an early return the links and color stay 0
    * rather than NO_STREAM, and the name stays null.
    */
   public DirectoryEntry(BinaryReader reader) {
      int startPosition = (int) reader.baseStream().getPosition();
      byte[] nameBytes = reader.readBytes(64);
      // A short read of the name field means the record is truncated, and the entry is left
      // unfilled.
      if (nameBytes.length < 64) {
         return;
      } else {
         int nameLength = reader.readUInt16() & '\uffff';
         if (nameLength > 0) {
            // A length above 64 cannot fit the name field, so parsing stops with the entry
            // unfilled.
            if (nameLength > nameBytes.length) {
               return;
            }

            // the stored length includes the terminating null character
            this.name = EncodingHelper.getDefault().getString(nameBytes, 0, nameLength - 2);
         } else {
            this.name = null;
         }

         this.type = reader.readByte() & 255;
         // Type 0 marks an unused slot, so the rest of the record is skipped by jumping to 128
         // bytes past its start.
         if (this.type == 0) {
            reader.baseStream().setPosition(startPosition + 128);
         } else {
            this.color = reader.readByte() & 255;
            this.leftSiblingId = reader.readUInt32();
            this.rightSiblingId = reader.readUInt32();
            this.childId = reader.readUInt32();
            this.clsid = new ByteArrayUtil(reader.readBytes(16));
            this.stateBits = reader.readUInt32();
            this.creationTime = reader.readInt64();
            // The last three fields are read only when 20 bytes remain; otherwise modifiedTime,
            // startSector and size keep 0.
            if (EmptyArrays.hasRemaining(reader, 20)) {
               this.modifiedTime = reader.readInt64();
               this.startSector = reader.readUInt32();
               this.size = reader.readUInt32() & 4294967295L;
               reader.skipPadding();
            }

         }
      }
   }

   public void write(BinaryWriter writer) {
      byte[] nameBuffer = new byte[64];
      int nameSize;
      // Names of 62 encoded bytes or fewer fit, leaving two zero bytes of the 64-byte buffer for
      // the terminator; a 10-byte name writes a stored length of 12, and a null or empty name
      // writes 0.
      if (EmptyArrays.isNotEmpty(this.name)) {
         byte[] nameBytes = EncodingHelper.getDefault().getBytes(this.name);
         if (nameBytes.length > 62) {
            throw new ArgumentException2(StringHelper.format("The name '{0}' is too long for writing to structured storage.", new Object[]{this.name}));
         }

         SystemArray.copy(SystemArray.wrap(nameBytes), 0, SystemArray.wrap(nameBuffer), 0, nameBytes.length);
         nameSize = nameBytes.length + 2;
      } else {
         nameSize = 0;
      }

      writer.write(nameBuffer);
      writer.writeUInt16(nameSize);
      writer.write((byte)this.type);
      writer.write((byte)this.color);
      // Links, state bits and the start sector are masked to their low 32 bits before writing.
      writer.write(this.leftSiblingId & 0xFFFFFFFFL);
      writer.write(this.rightSiblingId & 0xFFFFFFFFL);
      writer.write(this.childId & 0xFFFFFFFFL);
      writer.write(this.clsid.toBytes());
      writer.write(this.stateBits & 0xFFFFFFFFL);
      writer.writeTime(this.creationTime);
      writer.writeTime(this.modifiedTime);
      writer.write(this.startSector & 0xFFFFFFFFL);
      writer.write(this.size);
      writer.writeTime(0);
   }
}

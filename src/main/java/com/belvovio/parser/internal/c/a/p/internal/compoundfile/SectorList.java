package com.belvovio.parser.internal.c.a.p.internal.compoundfile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;

public class SectorList {
   private final GenericList<Long> sectors;

   public SectorList() {
      this.sectors = new GenericList<>();
   }

   /**
    * Reads from the start of the stream, one entry per four bytes; trailing bytes that do not make
    * a whole entry are ignored.
    */
   public SectorList(Stream stream) {
      this.sectors = new GenericList<>();
      stream.setPosition(0L);
      this.loadSectors(stream, (int)stream.getLength() / 4);
   }

   public void loadSectors(Stream stream, int sectorCount) {
      BinaryReader reader = new BinaryReader(stream, EncodingHelper.getDefault());

      for(int i = 0; i < sectorCount; ++i) {
         this.sectors.addItem(reader.readUInt32());
      }

   }

   public MemoryStream2 toStream() {
      MemoryStream2 result = new MemoryStream2();

      BinaryWriter writer = new BinaryWriter(result, EncodingHelper.getDefault());

      // Entries are written in list order, so entry k starts at byte 4k of the returned stream.
      for(long index = 0; (index & 0xFFFFFFFFL) < this.sectors.size(); index += 1) {
         writer.write(this.getSector(index) & 0xFFFFFFFFL);
      }

      return result;
   }

   public void addSector(long sector) {
      this.sectors.addItem(sector);
   }

   /**
    * The index is masked to its low 32 bits and cast to int, so it must lie between 0 and
    * getCount() minus 1.
    */
   public long getSector(long index) {
      return this.sectors.get_Item((int) (index & 0XFFFFFFFFL));
   }

   public void setSector(long index, long value) {
      this.sectors.set_Item((int) (index & 0XFFFFFFFFL), value);
   }

   public int getCount() {
      return this.sectors.size();
   }
}

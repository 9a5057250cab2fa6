package com.belvovio.parser.internal.c.a.p.internal.compoundfile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;

public class FatTable extends SectorList {
   private final Stream stream;
   private final GlyphInfo header;

   public FatTable(Stream stream, GlyphInfo header) {
      this.stream = stream;
      this.header = header;
   }

   public void loadFat() {
      SectorList difatSectors = SectorChains.readDifatChain(this.stream, header.fatSectorCount, header.firstDifatSector, header.difatSectorCount);
      byte[] array;
      // One 512-byte buffer and reader are reused for every FAT sector; resetting the reader
      // position on each pass makes it parse the freshly read bytes from the start.
      BinaryReader reader = new BinaryReader(new MemoryStream2(array = new byte[512]), EncodingHelper.getDefault());

      for(long i = 0; (i & 0xFFFFFFFFL) < header.fatSectorCount; i += 1) {
         this.stream.setPosition(SectorUtils.sectorOffset(difatSectors.getSector(i), true));
         this.stream.read(array,0, 512);
         reader.baseStream().setPosition(0L);

         for(int j = 0; j < 128; ++j) {
            this.addSector(reader.readUInt32());
         }
      }

   }

   public void saveFat() {
      MemoryStream2 fatStream = super.toStream();
      BinaryWriter writer = new BinaryWriter(this.stream, EncodingHelper.getDefault());
      // The first FAT sector comes from the position before anything is written, so the caller
      // must place the stream where the table is to start; writeFatChain numbers the table's
      // sectors consecutively from it.
      long firstFatSector = SectorUtils.offsetToSector(this.stream.getPosition(), true);
      int fatSize = super.getCount();
      int difatSize = EmptyArrays.roundUp(fatSize + EmptyArrays.roundUp(fatSize, 128), 128);
      this.stream.write(fatStream.toArray(), 0, (int) fatStream.getLength());

      // 0xFFFFFFFD marks sectors that hold the FAT itself
      for(int i = 0; i < difatSize; ++i) {
         writer.write(0xFFFFFFFDL);
      }

      int fatSectorCount = EmptyArrays.roundUp(fatSize + difatSize, 128);
      // The header holds at most 109 FAT sector numbers; beyond that, DIFAT sectors of 127 entries
      // each are needed, and they get their own marker entries.
      boolean flag = fatSectorCount > 109;
      int chainCount;
      if (flag) {
         chainCount = EmptyArrays.roundUp(fatSectorCount - 109, 127);

         for(int i = 0; i < chainCount; ++i) {
            writer.write(0xFFFFFFFDL);
         }

         // 0xFFFFFFFC marks DIFAT sectors
         for(int i = 0; i < chainCount; ++i) {
            writer.write(0xFFFFFFFCL);
         }

         fatSectorCount = EmptyArrays.roundUp(fatSize + difatSize + chainCount, 128);
      }

      this.header.fatSectorCount = fatSectorCount;
      SectorUtils.padToSector(writer);
      SectorChains.writeFatChain(this.stream, firstFatSector, fatSectorCount, this.header);
   }
}

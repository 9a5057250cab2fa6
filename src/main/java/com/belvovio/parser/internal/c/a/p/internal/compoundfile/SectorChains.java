package com.belvovio.parser.internal.c.a.p.internal.compoundfile;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import java.util.HashSet;
import java.util.Set;

public class SectorChains {
   private SectorChains() {
   }

   public static SectorList readDifatChain(Stream sourceStream, int fatSectorCount, long difatStart, int difatSectorCount) {
      MemoryStream2 result = new MemoryStream2();
      byte[] tmp = new byte[512];
      sourceStream.setPosition(76L);
      // Only the used header slots are copied, four bytes each; for example, 3 FAT sectors copy 12
      // bytes.
      int fatSectorsInHeader = MathHelper.min(fatSectorCount, 109) * 4;
      sourceStream.read(tmp, 0, fatSectorsInHeader);
      result.write(tmp, 0 , fatSectorsInHeader);
      long nextSector = difatStart;
      // a file cannot hold more DIFAT sectors than it has sectors
      long maxDifatSectors = Math.min((long) difatSectorCount, sourceStream.getLength() / 512L);
      // Remembering visited sectors stops a chain that loops back on itself.
      Set<Long> visitedSectors = new HashSet<>();

      for(int i = 0; i < maxDifatSectors; ++i) {
         if (!visitedSectors.add(nextSector)) {
            break;
         }

         sourceStream.setPosition(SectorUtils.sectorOffset(nextSector, true));
         sourceStream.read(tmp, 0, 512);
         int count = 508;
         // These 508 bytes are the 127 FAT sector numbers held in this DIFAT sector.
         result.write(tmp, 0, count);
         // the last four bytes of a DIFAT sector point to the next one
         nextSector = (tmp[count] & 255) | (tmp[count + 1 ] & 255) << 8 | (tmp[count + 2 ] & 255) << 16 | (tmp[count + 3] & 255) << 24;
      }

      return new SectorList(result);
   }

   /**
    * The second argument is the first FAT sector, and each following FAT sector number is one
    * higher. The stream's current position, where any DIFAT sectors go, is restored after the
    * header slots are filled.
    */
   public static void writeFatChain(Stream targetStream, long firstDifatSector, int required, GlyphInfo header) {
      long difatSector = firstDifatSector;
      BinaryWriter writer = new BinaryWriter(targetStream, EncodingHelper.getDefault());
      long savedPosition = targetStream.getPosition();
      targetStream.setPosition(76L);
      int fatSectorsInHeader = MathHelper.min(required, 109);

      int difatSectorCount;
      for(difatSectorCount = 0; difatSectorCount < fatSectorsInHeader; ++difatSectorCount) {
         writer.write(difatSector & 0xFFFFFFFFL);
         ++difatSector;
      }

      // Padding fills the unused header slots up to the end of the 512-byte header.
      SectorUtils.padToSector(writer);
      targetStream.setPosition(savedPosition);
      required -= fatSectorsInHeader;
      if (required > 0) {
         header.firstDifatSector = SectorUtils.offsetToSector(targetStream.getPosition(), true);

         for(difatSectorCount = 0; required > 0; ++difatSectorCount) {
            // Worked case: 300 FAT sectors put 109 in the header and 191 in DIFAT sectors, 127 in
            // the first and 64 in the second, leaving difatSectorCount at 2.
            int difatEntries = MathHelper.min(required, 127);

            int count;
            for(count = 0; count < difatEntries; ++count) {
               writer.write(difatSector & 0xFFFFFFFFL);
               ++difatSector;
            }

            SectorUtils.padToSector(writer);
            required -= difatEntries;
            header.difatSectorCount = difatSectorCount + 1;
            // overwrite the last entry of the sector with the link to the next DIFAT sector
            targetStream.setPosition(targetStream.getPosition() - 4L);
            if (required > 0) {
               // After padding, the position is at the last four bytes of this DIFAT sector, so
               // the link is this sector's number plus one, which is the next DIFAT sector
               // written; the last sector gets 4294967294 as end of chain.
               writer.write((SectorUtils.offsetToSector(targetStream.getPosition(), true) & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL);
            } else {
               writer.write(4294967294L);
            }
         }
      } else {
         // With every FAT sector listed in the header there is no chain, so the start is set to
         // the end-of-chain value 4294967294.
         header.firstDifatSector = 4294967294L;
         header.difatSectorCount = 0;
      }

   }
}

/*
 * Reads and writes the FAT sector list of a compound file with 512-byte sectors. readSectorChain
 * gathers the sector numbers stored in the header area at byte 76, then follows linked DIFAT
 * sectors and copies the first 508 bytes of each into a memory stream, which it wraps as a
 * SectorChain. fillSectorChain is the writing side. It numbers FAT sectors one after another from
 * a start sector and fills the header area first. Any remaining entries go into DIFAT sectors
 * written at the stream's current position, each ending in a four-byte link to the next. Both
 * methods cap the header area at 109 entries, which at four bytes each fill offsets 76 to 511.
 */
package com.belvovio.parser.internal.c.a.s.internal.compound;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

public class SectorChainBuilder {
    public static SectorChain readSectorChain(SeekableStream stream, int sectorAllocationTableSectorCount, long previewSector, int maxSectors) {
        MemoryStream2 fatStream = new MemoryStream2();
        byte[] sector = new byte[512];

        // Read the FAT locations from the DIFAT section
        stream.setPosition(76L);
        // Each entry is four bytes, so at most 109 * 4 = 436 bytes are read; with fewer FAT
        // sectors only their entries are copied, e.g. 3 sectors copy 12 bytes.
        int headerFatSectorCount = MathHelper.min(sectorAllocationTableSectorCount, 109);
        stream.read(sector, 0, headerFatSectorCount * 4);
        fatStream.write(sector, 0, headerFatSectorCount * 4);

        // Read the other FAT sectors
        long nextSector = previewSector;
        // Exactly maxSectors DIFAT sectors are visited; the loop does not stop on any link value,
        // so the caller's count decides how far the chain is followed.
        for(int i = 0; i < maxSectors; i++) {
            stream.setPosition(SectorMath.sectorToOffset(nextSector, true));
            stream.read(sector, 0, 512);

            // The last four bytes of the sector hold the next sector number
            int nextSectorPosition = 508;
            fatStream.write(sector, 0, nextSectorPosition);
            // The link is read little-endian into an int and then widened; the mask on the next
            // line undoes sign extension, e.g. bytes 00 00 00 80 give int -2147483648, which the
            // mask turns into 2147483648.
            nextSector = (sector[nextSectorPosition] & 0xFF) |
                    ((sector[nextSectorPosition + 1] & 0xFF) << 8) |
                    ((sector[nextSectorPosition + 2] & 0xFF) << 16) |
                    ((sector[nextSectorPosition + 3] & 0xFF) << 24);
            nextSector = nextSector & 0xFFFFFFFFL;
        }

        return new SectorChain(fatStream);
    }

    public static void fillSectorChain(SeekableStream stream, long startLocation, int fatSectorCount, CompoundHeader header) {
        long currentLocation = startLocation;
        StreamWriter2 writer = new StreamWriter2(stream, AsciiEncoding.getInstance());
        // The caller's position is saved because any DIFAT sectors are written there, after the
        // header entries have been placed at byte 76.
        long startOffset = stream.getPosition();

        // Write the first FAT sectors to the header section
        stream.setPosition(76L);
        int headerFatSectorCount = MathHelper.min(fatSectorCount, 109);

        for(int i = 0; i < headerFatSectorCount; i++) {
            // FAT sectors are taken to be contiguous, so each entry is just the previous sector
            // number plus one, starting at startLocation.
            writer.writeUInt32(currentLocation & 0xFFFFFFFFL);
            currentLocation++;
        }

        SectorMath.padToSector(writer);
        stream.setPosition(startOffset);

        // Write FAT DIFAT
        int alreadyUsedFatSectors = headerFatSectorCount;
        // Example: 300 FAT sectors put 109 entries in the header, 127 in a first DIFAT sector and
        // 64 in a second, leaving difatCount at 2.
        int remainingFatSectors = fatSectorCount - alreadyUsedFatSectors;
        if (remainingFatSectors > 0) {
            header.difatSector = SectorMath.offsetToSector(stream.getPosition(), true);
            header.difatCount = 0;

            // Write each required chain
            while (remainingFatSectors > 0) {

                // Write the chain
                int sectorsInChain = MathHelper.min(remainingFatSectors, 127);
                // 127 entries take 508 bytes, which leaves the last four bytes of a 512-byte
                // sector for the link that readSectorChain reads at offset 508.
                for (int i = 0; i < sectorsInChain; i++) {
                    writer.writeUInt32(currentLocation & 0xFFFFFFFFL);
                    currentLocation++;
                }
                SectorMath.padToSector(writer);

                // Check if we need another chain
                remainingFatSectors -= sectorsInChain;
                header.difatCount++;
                // Moves back over the last four bytes written so the link replaces them; when more
                // entries remain, the link is this sector's number plus one, and the next chain is
                // written right after the link.
                stream.setPosition(stream.getPosition() - 4);
                if (remainingFatSectors > 0) {
                    long defaultDifatNext = SectorMath.offsetToSector(stream.getPosition(), true);
                    writer.writeUInt32((defaultDifatNext + 1) & 0xFFFFFFFFL);
                }
                else {
                    // Write the end-of-chain indicator
                    writer.writeUInt32(4294967294L);
                }
            }
        }
        else {

            // No need to write a DIFAT chain
            header.difatSector = 4294967294L;
            header.difatCount = 0;
        }
    }
}

package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Base class for FatTable and MiniFatTable (Ancillary classes).
 */
public abstract class SectorTable {
    /**
     * Each entry is an unsigned 32-bit sector id held in a long.
     */
    protected long[] entries = null;
    protected int count = 0;
    protected int reserved = 0;

    /**
     * Gets the entries of table.
     *
     * @return the result.
     */
    public long[] getEntries() {
        return entries;
    }

    /**
     * Reads ssize bytes as 4-byte entries appended at count, e.g. 512 bytes adds 128. The array
     * needs room for count + ssize / 4 entries beforehand.
     */
    protected final void parseSector(Sector sector, int ssize) {
        byte[] sctr = sector.getData();
        int index = 0;

        // Each entry is a little-endian unsigned 32-bit value
        while (index < ssize) {
            // Bytes 01 02 00 00 give 0x201, i.e. 513.
            long cnt = ((sctr[index] & 255) + (((sctr[index + 1] & 255) << 8) & 0xFFFFFFFFL) & 0xFFFFFFFFL) + (((sctr[index + 2] & 255) << 16) & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            entries[count] = (cnt + (((sctr[index + 3] & 255) << 24) & 0xFFFFFFFFL) & 0xFFFFFFFFL);
            index += 4;
            count++;
        }
    }

    public SectorTable() {
        this.entries = new long[0];
    }

    public int getEntryCount() {
        return this.entries.length;
    }


    /**
     * Gets the cloned chain from the specified start sector.
     *
     * @param startSector the start sector.
     * @return the result.
     */
    public final long[] getChain(long startSector) {
        // An empty table yields an empty chain instead of throwing.
        if (this.entries.length == 0)
            return new long[0];

        List<Long> chain = new List<Long>();
        long current = startSector;
        do {
            // An id outside the table, or a chain longer than the table (a loop), is rejected.
            if ((current & 0xFFFFFFFFL) >= this.entries.length || chain.size() >= this.entries.length)
                throw new CompoundFileException("Chain of sectors corrupted!");
            chain.addItem(current);
            current = this.entries[(int) current];
        } while (((current & 0xFFFFFFFFL) < this.entries.length || (current & 0xFFFFFFFFL) >=
                0xFFFFFFFAL) && (current & 0xFFFFFFFFL) != 0xFFFFFFFEL && (current & 0xFFFFFFFFL) !=
                            0xFFFFFFFFL);

        return MiscUtils.toLongArray(chain);
    }

    protected final void grow() {
        if (this.entries == null) {
            this.entries = new long[128];
        } else {
            // The table grows by 128 entries, and slots past the old length are set to 0xFFFFFFFF.
            long[] oldentries = new long[this.entries.length + 128];
            MiscUtils.fillLongs(oldentries, 0xFFFFFFFFL);
            System.arraycopy(this.entries, 0, oldentries, 0, this.entries.length);
            this.entries = oldentries;
        }
    }

    /**
     * Gets count of sectors needed to store FAT table.
     *
     * @param sectorSize the sector size.
     * @return the result.
     */
    public int getSectorCount(int sectorSize) {
        // Each entry takes 4 bytes. At 512 bytes, 128 entries fit in 1 sector and 129 need 2.
        return ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(this.entries.length * 4.0 / sectorSize)), 14);
    }


    /**
     * Creates an array of Sector objects for the specified FAT table.
     *
     * @param sectorSize the sector size.
     * @return the result.
     */
    public List<Sector> toSectors(int sectorSize) {
        List<Sector> sectors = new List<Sector>();
        int offset = 0;

        // An empty table produces no sectors.
        while (offset < this.getEntryCount()) {
            byte[] sectorData = new byte[sectorSize];
            MiscUtils.fillBytes(sectorData, (byte) 0xFF);

            // A full sector or only the remaining entries is written, and the rest stays 0xFF. For
            // example, 130 entries at 512 give 512 bytes and then 8 bytes.
            int size = (offset * 4) + sectorSize < this.getEntryCount() * 4 ? sectorSize : ((this.getEntryCount() -
                    offset) * 4);

            for (int i = 0; i < size; i += 4) {
                sectorData[i] = (byte) (((entries[offset] & 0xFFFFFFFFL) & 0xFF) & 0xFFFFFFFFL);
                sectorData[i + 1] = (byte) ((((entries[offset] & 0xFFFFFFFFL) >> 8) & 0xFF) & 0xFFFFFFFFL);
                sectorData[i + 2] = (byte) ((((entries[offset] & 0xFFFFFFFFL) >> 16) & 0xFF) & 0xFFFFFFFFL);
                sectorData[i + 3] = (byte) ((((entries[offset] & 0xFFFFFFFFL) >> 24) & 0xFF) & 0xFFFFFFFFL);
                offset++;
            }

            sectors.addItem(new Sector(sectorData));
        }

        return sectors;
    }
}

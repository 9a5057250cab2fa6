/*
 * Holds a stream's bytes in a growable array whose used length is streamSize. Data arrives through
 * appendBytes or by following a sector chain, and toSectors splits it back into padded sectors for
 * writing. The loaders mark the entry corrupted when a chain is short or unreadable, after which
 * data access and appending throw; a missing source sector marks it incomplete instead.
 */
package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Represents a stream entry of Compound File.
 */
public class StreamEntry extends DirectoryEntry {
    /**
     * May be longer than streamSize; only the first streamSize bytes are meaningful once appending
     * has been used.
     */
    private byte[] data = null;
    private boolean corrupted = false;
    /**
     * Set when the source returns no sector for a chain member; the bytes past that point remain
     * zero.
     */
    private boolean incomplete = false;

    /**
     * Initializes a new empty instance of the StreamEntry class.
     */
    public StreamEntry() {
        // Starts with 10 bytes of capacity and a stream size of zero.
        data = new byte[10];
        this.type = 2;
    }

    /**
     * Initializes a new empty instance of the StreamEntry class with Name.
     *
     * @param name name.
     */
    public StreamEntry(String name) {
        data = new byte[10];
        this.type = 2;
        this.setName(name);
    }

    /**
     * The chain is loaded while streamSize is still zero, so data covers the whole chain.
     */
    public StreamEntry(long startSector, SectorTable sectorTable, SectorSource source) {
        this.loadFromChain(startSector, sectorTable, source);
        this.type = 2;
    }

    /**
     * Only sets the capacity; streamSize stays zero until bytes are appended.
     */
    public StreamEntry(int size) {
        this.data = new byte[size];
        this.type = 2;
    }

    private void checkNotCorrupted() {
        if (this.corrupted)
            throw new InvalidOperationException("The stream data is corrupted");
    }

    /**
     * Append bytes to the stream.
     *
     * @param bt the source bytes.
     * @return true, if any bytes were appended.
     */
    public final boolean appendBytes(byte[] bt) {
        int size = bt.length;
        checkNotCorrupted();
        // For example, with streamSize 8, capacity 10 and 64 new bytes, ensureCapacity(72)
        // computes 10*3/2+1 = 16, which is too small, so it grows to 72.
        this.ensureCapacity(this.streamSize + size);
        ArrayHelper2.copy(ArrayHelper2.wrap(bt), 0, ArrayHelper2.wrap(this.data), this.streamSize, size);
        this.streamSize += size;
        return (size != 0);
    }

    private void ensureCapacity(int minCapacity) {
        int currentCap = this.data.length;

        if (minCapacity > currentCap) {
            // Grows by half plus one, or straight to minCapacity if that is larger, and copies the
            // old bytes over.
            int newCapacity = (((currentCap * 3) / 2) + 1);
            if (newCapacity < minCapacity)
                newCapacity = minCapacity;

            byte[] newArray = new byte[newCapacity];

            ArrayHelper2.copyPrefix(ArrayHelper2.wrap(this.data), ArrayHelper2.wrap(newArray), this.data.length);
            this.data = newArray;
        }
    }

    /**
     * Creates an array of Sector objects for the specified Streams data.
     *
     * @param sectorSize the sector size.
     * @return the sectors.
     */
    public final List<Sector> toSectors(int sectorSize) {
        checkNotCorrupted();

        List<Sector> sectors = new List<Sector>();
        int startOffset = 0;

        // The do-while always yields at least one sector, so an empty stream still produces one
        // all-0xFF sector. For example, 100 bytes at 64 give a full sector and then 36 bytes
        // followed by 28 bytes of 0xFF.
        do {
            byte[] sectorData = new byte[sectorSize];
            MiscUtils.fillBytes(sectorData, (byte) 0xFF);

            int count = (startOffset + sectorSize < this.streamSize) ? sectorSize : this.streamSize - startOffset;
            ArrayHelper2.copy(ArrayHelper2.wrap(this.data), startOffset, ArrayHelper2.wrap(sectorData), 0, count);

            sectors.addItem(new Sector(sectorData));

            startOffset += sectorSize;
        } while (startOffset < this.streamSize);
        return sectors;
    }

    public final int getSectorCount(int shortSectorSize) {
        // Rounds up, so 100 bytes at 64 give 2 sectors and 0 bytes give 0.
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling((double) this.streamSize / shortSectorSize)), 14);
    }

    public final void loadFromChain(long startSector, SectorTable sectorTable, SectorSource source) {
        long[] chain = sectorTable.getChain(startSector);
        // The sector size is taken from the source's first sector.
        int sectorSize = source.getSector(0).getData().length;

        int required = this.getStreamSize();
        // If the declared size exceeds the chain's capacity, the read is truncated and the entry
        // is flagged. For example, 2 sectors of 512 with a declared size of 1500 give required =
        // 1024 and corrupted = true.
        if ((chain.length * sectorSize < required)) {
            required = chain.length * sectorSize;
            this.corrupted = true;
        }

        // A zero stream size means the whole chain is read.
        if (required == 0)
            required = chain.length * sectorSize;

        this.data = new byte[required];

        for (int i = 0; i < chain.length; i++) {
            Sector sct = source.getSector((int) chain[i]);
            // A missing sector stops the copy early and marks the entry incomplete; data keeps its
            // full allocated length.
            if (sct == null) {
                this.incomplete = true;
                return;
            }
            // Every full sector is copied until the remainder fits. For example, 1300 bytes at 512
            // copy 512, then 512, then 276 bytes at offset 1024.
            if (required <= sectorSize) {
                ArrayHelper2.copy(ArrayHelper2.wrap(sct.getData()), 0, ArrayHelper2.wrap(this.data), i * sectorSize,
                        required);
                break;
            } else {
                ArrayHelper2.copy(ArrayHelper2.wrap(sct.getData()), 0, ArrayHelper2.wrap(this.data), i * sectorSize,
                        sectorSize);
                required -= sectorSize;
            }
        }
    }

    public final void loadFromSectors(long startSector, SectorTable sectorTable, List<Sector> sectors) {
        // Start values at or above 0xFFFFFFFA leave the entry unchanged.
        if ((startSector & 0xFFFFFFFFL) >= 0xFFFFFFFAL)
            return;
        // A one-element array acts as an out parameter for tryGetChain.
        long[][] chainHolder = {null};
        boolean failed = !this.tryGetChain(startSector, sectorTable, chainHolder);
        long[] chain = chainHolder[0];
        if (failed) {
            this.corrupted = true;
            return;
        }
        // Requires a non-empty sector list, because the mini sector size is read from its first
        // item.
        int sectorSize = sectors.get_Item(0).getData().length;

        int required = this.getStreamSize();
        // Unlike loadFromChain, a chain that is too short throws here instead of truncating.
        if ((chain.length * sectorSize < required)) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Size of entry less that it is declared!");
        }

        if (required == 0)
            required = chain.length * sectorSize;

        this.data = new byte[required];

        for (int i = 0; i < chain.length; i++) {
            // Chain values index the mini sector list directly.
            Sector sct = sectors.get_Item((int) chain[i]);
            if (required <= sectorSize) {
                ArrayHelper2.copy(ArrayHelper2.wrap(sct.getData()), 0, ArrayHelper2.wrap(this.data), i * sectorSize,
                        required);
                break;
            } else {
                ArrayHelper2.copy(ArrayHelper2.wrap(sct.getData()), 0, ArrayHelper2.wrap(this.data), i * sectorSize,
                        sectorSize);
                required -= sectorSize;
            }
        }
    }

    /**
     * Returns the internal array itself, which may be longer than streamSize.
     */
    public final byte[] getData() {
        checkNotCorrupted();
        return this.data;
    }

    /**
     * Returns exactly streamSize bytes.
     */
    public final byte[] copyData() {
        checkNotCorrupted();
        byte[] result = new byte[this.streamSize];
        ArrayHelper2.copyPrefix(ArrayHelper2.wrap(this.data), ArrayHelper2.wrap(result), this.streamSize);
        return result;
    }

    public final boolean isIncomplete() {
        return incomplete;
    }

    /**
     * Turns any RuntimeException from getChain into false and a corrupted flag.
     */
    private boolean tryGetChain(long startSector, SectorTable sectorTable, long[][] chain) {
        chain[0] = null;
        try {
            long[] result = sectorTable.getChain(startSector);
            chain[0] = result;
            return true;
        } catch (RuntimeException e) {
            this.corrupted = true;
        }
        return false;
    }
}

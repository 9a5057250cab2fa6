/*
 * Reads and writes a compound file made of a header, a FAT for full-size sectors, a mini FAT for
 * small sectors, a mini stream that holds the small sectors, and a directory of entries. Loading
 * goes through a CompoundFileReader, which supplies the header, the FAT and the raw sectors. The
 * mini stream is then cut into mini sectors, and each stream entry pulls its bytes either through
 * the mini FAT or through the FAT, depending on its size against the header's cutoff. Saving
 * rebuilds the header and tables, allocates chains for all parts, then writes every sector in
 * ascending sector-number order.
 */
package com.belvovio.parser.internal.compound;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * @brief Represents Compound File.
 */
public class CompoundFile {
    /**
     * Holds either the header read by load or the one built by initHeader during save; its sector
     * sizes and mini stream cutoff decide every split below.
     */
    private CompoundFileHeader header = null;
    private FatTable fat = null;
    private MiniFatTable miniFat = null;
    /**
     * Set only while load runs and cleared at its end.
     */
    private SectorSource source = null;
    /**
     * The mini stream cut into mini-sector-size pieces, so index n is mini sector n; it exists
     * only during load.
     */
    private List<Sector> miniSectors = null;
    private Directory directory;
    /**
     * Created by initTables during save and linked to the FAT there.
     */
    private MiniStream miniStream;

    /**
     * Initializes a new empty instance of the CompoundFile class.
     */
    public CompoundFile() {
        // Starts with an empty directory whose root is named "Root Entry", so entries can be added
        // before save.
        directory = new Directory();
        directory.setRoot(new RootEntry("Root Entry"));
    }

    /**
     * Initializes a new instance of the CompoundFile class from stream.
     *
     * @param stream the stream.
     */
    public CompoundFile(SeekableStream stream) {
        this.load(stream);
    }

    /**
     * Loads compound file from the specified stream.
     *
     * @param stream the stream.
     */
    public final void load(SeekableStream stream) {
        // The reader parses the header, sectors and FAT in its constructor, so they are ready on
        // the next lines.
        source = new CompoundFileReader(stream);
        this.header = this.source.getHeader();
        this.fat = this.source.getFat();

        directory = new Directory();
        // The root entry's start sector is where the mini stream's FAT chain begins.
        long dirStartSector = directory.readRootStartSector(source);

        // The mini FAT and mini sectors are read only when the header declares mini FAT sectors
        // with a start that is neither reserved value and the root's start is not the end-of-chain
        // value; otherwise this load does not set them.
        if (this.header.getMiniFatSectorCount() > 0 && (this.header.getMiniFatStartSector() & 0xFFFFFFFFL) != 0xFFFFFFFFL
                && (this.header.getMiniFatStartSector() & 0xFFFFFFFFL) != 0xFFFFFFFEL &&
                (dirStartSector & 0xFFFFFFFFL) != 0xFFFFFFFEL && (this.header.getMiniFatSectorCount() > 0)) {
            miniFat = new MiniFatTable(this.header.getMiniSectorSize());
            miniFat.load(this.header.getMiniFatStartSector(), this.fat, source);
            loadMiniStream(dirStartSector);
        }
        // The entries are loaded after the mini sectors are ready, because the loop below reads
        // small streams from them.
        directory.load(source);
        List<DirectoryEntry> entries = directory.getEntries();

        for (int i = 0; i < entries.size(); i++) {
            DirectoryEntry entry = entries.get_Item(i);
            if (ObjectCasts.isInstanceOf(entry, StreamEntry.class)) {
                StreamEntry stream_entry = (StreamEntry) entry;
                // The comparison is strict: with a cutoff of 4096, a 100-byte stream is read from
                // mini sectors, while a 4096-byte stream follows its FAT chain.
                if (stream_entry.getStreamSize() < this.header.getMiniStreamCutoff()) {
                    stream_entry.loadFromSectors(stream_entry.getStartSector(), miniFat, miniSectors);
                } else {
                    stream_entry.loadFromChain(stream_entry.getStartSector(), fat, source);
                }
            }
        }

        // Once every entry holds its own bytes, the reader and mini sectors are no longer needed.
        source = null;
        miniSectors = null;
    }

    /**
     * Reads the root's whole FAT chain as one stream and slices it into pieces of the mini sector
     * size, in order, so chain values from the mini FAT can index miniSectors directly.
     */
    private void loadMiniStream(long miniStartSector) {
        // This entry is new, so its stream size is zero and loadFromChain sizes the data as chain
        // length times sector size; for example, 3 sectors of 512 give 1536 bytes, which splits
        // evenly into 24 mini sectors of 64.
        StreamEntry miniEntry = new StreamEntry(miniStartSector, fat, source);
        miniSectors = new List<Sector>();
        int msize = this.header.getMiniSectorSize();
        for (int i = 0; i < miniEntry.getData().length; i += msize) {
            byte[] buff = new byte[msize];
            System.arraycopy(miniEntry.getData(), i, buff, 0, msize);
            Sector sct = new Sector(buff);
            miniSectors.addItem(sct);
        }
    }

    /**
     * Save compound file to the specified stream.
     *
     * @param stream the stream.
     */
    public final void save(SeekableStream stream) {
        // The steps depend on each other: initTables uses the sizes set by initHeader, and every
        // later allocation uses the tables it creates. The mini FAT is sized only after
        // assignSectorChains has placed the small streams in it.
        this.initHeader();
        this.initTables();
        this.assignSectorChains();
        this.allocateMiniFat();
        List<DirectoryEntry> streamEntries = directory.getEntries();
        // Merges all small streams into one block and records its FAT start and size on the root
        // entry.
        StreamEntry rootSector = buildMiniStream(streamEntries);
        // The directory is serialized after buildMiniStream, so the root's start sector and size
        // are already set when its record is written.
        StreamEntry directorySector = directory.toStream();

        this.allocateStream(directorySector);

        // The counts are taken only after all allocations, so they cover the final table sizes.
        header.setFatSectorCount(fat.getSectorCount(header.getSectorSize()));
        header.setMiniFatSectorCount(miniFat.getSectorCount(header.getSectorSize()));
        header.setMiniStreamStartSector(miniStream.getStartSector() & 0xFFFFFFFFL);
        header.setMiniStreamSectorCount(miniStream.getSectorCount(header.getSectorSize()));
        // The header is written before any sector data.
        header.writeTo(stream);

        // The keys are sector numbers, so the values come out in ascending sector order whichever
        // collect step added them.
        SortedList<Long, Sector> sectors = new SortedList<Long, Sector>();

        // Despite its name, this writes the mini stream's raw bytes straight to the output and
        // queues its sectors.
        this.writeHeader(stream, sectors);
        this.collectFatSectors(sectors);
        this.collectMiniFatSectors(sectors);
        this.collectRootChildSectors(rootSector, sectors);
        this.collectSectors(directorySector, sectors);
        this.collectChildSectors(streamEntries, sectors);

        // The iterator is disposed only when it implements IDisposable; the finally block runs
        // even if a write throws.
        Iterator<Sector> iterator = sectors.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                Sector sector = iterator.next();
                stream.write(sector.getData(), 0, sector.getData().length);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * For each stream at or above the cutoff, pairs the n-th sector of its data with the n-th
     * number in its FAT chain. For example, a 1300-byte stream in 512-byte sectors gives 3 sectors
     * keyed by chain[0..2].
     */
    private void collectChildSectors(List<DirectoryEntry> streamEntries,
                                     SortedList<Long, Sector> sectors) {
        for (int i = 0; i < streamEntries.size(); i++) {
            if (ObjectCasts.isInstanceOf(streamEntries.get_Item(i), StreamEntry.class)) {
                StreamEntry streamEntry = (StreamEntry) streamEntries.get_Item(i);
                if (streamEntry.getStreamSize() >= this.header.getMiniStreamCutoff()) {
                    List<Sector> streamSectors = streamEntry.toSectors(this.header.getSectorSize());
                    long[] chain = fat.getChain(streamEntry.getStartSector());
                    for (int j = 0; j < streamSectors.size(); j++) {
                        sectors.addItem(chain[j], streamSectors.get_Item(j));
                    }
                }
            }
        }
    }

    /**
     * Queues the serialized directory under the numbers of the chain that allocateStream gave it.
     */
    private void collectSectors(StreamEntry sector, SortedList<Long, Sector> sectors) {
        List<Sector> streamSectors = sector.toSectors(this.header.getSectorSize());
        long[] chain = fat.getChain(sector.getStartSector());
        for (int i = 0; i < streamSectors.size(); i++) {
            sectors.addItem(chain[i], streamSectors.get_Item(i));
        }
    }

    /**
     * The chain starts at the root's start sector, which buildMiniStream set for the merged mini
     * stream.
     */
    private void collectRootChildSectors(StreamEntry sector, SortedList<Long, Sector> sectors) {
        List<Sector> streamSectors = sector.toSectors(this.header.getSectorSize());
        long[] chain = fat.getChain((directory.getRoot()).getStartSector());
        for (int i = 0; i < streamSectors.size(); i++) {
            sectors.addItem(chain[i], streamSectors.get_Item(i));
        }
    }

    /**
     * The FAT's own sector numbers come from the mini stream object, not from a FAT chain.
     */
    private void collectFatSectors(SortedList<Long, Sector> sectors) {
        long[] chain = miniStream.getFatSectors();
        List<Sector> fatSectors = fat.toSectors(this.header.getSectorSize());
        for (int i = 0; i < fatSectors.size(); i++) {
            sectors.addItem(chain[i], fatSectors.get_Item(i));
        }
    }

    /**
     * The loop runs over the chain, so the chain must have exactly as many numbers as the mini FAT
     * has sectors.
     */
    private void collectMiniFatSectors(SortedList<Long, Sector> sectors) {
        List<Sector> miniFatSectors = miniFat.toSectors(this.header.getSectorSize());
        long[] chain = fat.getChain(this.header.getMiniFatStartSector());
        for (int i = 0; i < chain.length; i++) {
            sectors.addItem(chain[i], miniFatSectors.get_Item(i));
        }
    }

    /**
     * Sector numbers for the mini stream's own sectors come from fat.getMiniStreamSectors.
     */
    private void writeHeader(SeekableStream stream, SortedList<Long, Sector> sectors) {
        stream.write(this.miniStream.getRawData(), 0, this.miniStream.getRawData().length);
        List<Sector> miniStreamSectors = miniStream.toSectors(this.header.getSectorSize());

        long[] sctrs = fat.getMiniStreamSectors();

        if (miniStreamSectors.size() > 0) {
            Sector sector = miniStreamSectors.get_Item(0);
            sectors.addItem(sctrs[0], miniStreamSectors.get_Item(0));
            // Because off equals the sector size, the four writes below fill the last four bytes
            // of the last queued sector with the end-of-chain value in little-endian order.
            int off = this.header.getSectorSize();
            for (int i = 1; i < miniStreamSectors.size(); i++) {
                sectors.addItem(sctrs[i], miniStreamSectors.get_Item(i));
                sector = miniStreamSectors.get_Item(i);
            }
            // The last sector ends with the end-of-chain marker 0xFFFFFFFE
            sector.getData()[off - 4] = (byte) 0xFE;
            sector.getData()[off - 3] = (byte) 0xFF;
            sector.getData()[off - 2] = (byte) 0xFF;
            sector.getData()[off - 1] = (byte) 0xFF;
        }
    }

    /**
     * Used for the directory stream: allocates a chain sized to its data and records the start in
     * both the header and the entry.
     */
    private void allocateStream(StreamEntry streamEntry) {
        long sectorID = fat.allocate(streamEntry.getSectorCount(header.getSectorSize()));
        header.setDirectoryStartSector(sectorID);
        streamEntry.setStartSector(sectorID);
    }

    /**
     * Gathers every stream below the cutoff, merges them, and allocates a FAT chain for the
     * result. For example, 1000 merged bytes need 2 sectors of 512.
     */
    private StreamEntry buildMiniStream(List<DirectoryEntry> streamEntries) {
        List<StreamEntry> miniStreams = new List<StreamEntry>();

        for (int i = 0; i < streamEntries.size(); i++) {
            if (ObjectCasts.isInstanceOf(streamEntries.get_Item(i), StreamEntry.class)) {
                StreamEntry entry = (StreamEntry) streamEntries.get_Item(i);
                if (entry.getStreamSize() < this.header.getMiniStreamCutoff()) {
                    miniStreams.addItem(entry);
                }
            }
        }

        StreamEntry mFStream = mergeStreams(miniStreams, this.miniFat, this.header);
        long sectorID = fat.allocate(mFStream.getSectorCount(header.getSectorSize()));
        (directory.getRoot()).setStartSector(sectorID);
        (directory.getRoot()).setStreamSize(mFStream.getStreamSize());
        return mFStream;
    }

    /**
     * Runs after assignSectorChains so that the mini FAT's sector count covers all small-stream
     * allocations.
     */
    private void allocateMiniFat() {
        long sectorID = fat.allocate(miniFat.getSectorCount(this.header.getSectorSize()));
        this.header.setMiniFatStartSector(sectorID);
    }

    /**
     * Small streams get mini FAT chains counted in mini sectors, and large ones get FAT chains
     * counted in full sectors. For example, a 100-byte stream takes ceil(100/64) = 2 mini sectors,
     * and a 5000-byte stream takes ceil(5000/512) = 10 sectors.
     */
    private void assignSectorChains() {
        List<DirectoryEntry> streamEntries = directory.getEntries();
        for (int i = 0; i < streamEntries.size(); i++) {
            if (ObjectCasts.isInstanceOf(streamEntries.get_Item(i), StreamEntry.class)) {
                StreamEntry entry = (StreamEntry) streamEntries.get_Item(i);
                if (entry.getStreamSize() < header.getMiniStreamCutoff()) {
                    long sectorID = miniFat.allocate(entry.getSectorCount(header.getMiniSectorSize()));
                    entry.setStartSector(sectorID);
                } else {
                    long sectorID = fat.allocate(entry.getSectorCount(header.getSectorSize()));
                    entry.setStartSector(sectorID);
                }
            }
        }
    }

    /**
     * Links the FAT and the mini stream to each other.
     */
    private void initTables() {
        fat = new FatTable(this.header.getSectorSize());
        miniStream = new MiniStream(this.header.getSectorSize());
        miniFat = new MiniFatTable(this.header.getMiniSectorSize());
        fat.setMiniStream(miniStream);
        miniStream.setFat(fat);
    }

    /**
     * Replaces any loaded header with fixed values: 512-byte sectors, 64-byte mini sectors and a
     * 4096-byte cutoff.
     */
    private void initHeader() {

        this.header = new CompoundFileHeader();
        this.header.setByteOrder((short) 0xFFFE);
        this.header.setMiniStreamCutoff(4096);
        this.header.setSectorSize((short) 512);
        this.header.setMiniSectorSize((short) 64);
    }

    /**
     * Places each small stream's 0xFF-padded mini sectors under their mini FAT numbers, then
     * concatenates them in ascending number order. The merged data therefore lists mini sectors in
     * the order their numbers sort.
     */
    private StreamEntry mergeStreams(List<StreamEntry> streamEntries,
                                     MiniFatTable miniFat, CompoundFileHeader header) {
        StreamEntry streamEntry = new StreamEntry();
        long[] allocated = null;
        SortedList<Long, Sector> sectors = new SortedList<Long, Sector>();
        for (int i = 0; i < streamEntries.size(); i++) {
            StreamEntry entry = streamEntries.get_Item(i);
            List<Sector> streamSectors = entry.toSectors((int) header.getMiniSectorSize());
            allocated = miniFat.getChain(entry.getStartSector());
            for (int j = 0; j < streamSectors.size(); j++) {
                sectors.addItem(allocated[j], streamSectors.get_Item(j));
            }
        }
        Iterator<Sector> iterator = sectors.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                // appendBytes grows the merged entry's buffer as needed, so its stream size ends
                // up equal to the total appended bytes.
                streamEntry.appendBytes(iterator.next().getData());
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return streamEntry;
    }

    /**
     * Gets the root of compound file.
     *
     * @return the root
     */
    public final RootEntry getRoot() {
        // After load, this returns the root of the directory read from the stream.
        return this.directory.getRoot();
    }
}

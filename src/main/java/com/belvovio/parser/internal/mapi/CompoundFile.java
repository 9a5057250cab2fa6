/*
 * Converts between a sector-based compound file and a tree of PropertyStreamMap storages holding
 * nested maps and MemoryStream data. load reads the header, the allocation table, the mini
 * allocation table, the directory and the mini stream in that order, then walks the directory with
 * two stacks to rebuild rootStorage. save writes all stream data starting one sector in, then the
 * mini stream, the mini table, the directory and the allocation table, and writes the header last
 * at offset 0 once every start sector is known. Both paths overwrite the same header, table,
 * directory and stream fields.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.d.Stack2;
import com.belvovio.parser.internal.components.mail.mapi.internal.diagnostics.Assert;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.components.mail.mapi.internal.io.FileUtil;
import com.belvovio.parser.internal.components.mail.mapi.internal.io.StreamReader2;
import com.belvovio.parser.internal.components.mail.mapi.internal.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.e.internal.util.Guid;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.components.mail.mapi.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.components.mail.mapi.system.io.FileStream;
import com.belvovio.parser.internal.components.mail.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.components.mail.mapi.system.io.Stream;

class CompoundFile
{
	private Stream stream;
    private CompoundFileHeader header;
    private FileAllocationTable fat;
    /**
     * Table for 64-byte mini sectors; readStream and writeStream use it, together with miniStream,
     * for data that header.requiresNormalSectors does not force into normal sectors.
     */
    private SectorAllocationTable miniFat;
    private DirectoryEntryList directory;
    /**
     * On load it is read from the root entry's chain; on save small streams are appended to it,
     * and it is then written out as one normal stream.
     */
    private MemoryStream miniStream;
    private PropertyStreamMap rootStorage;

    /**
     * Parallel stacks for readEntries: each entry is paired with the storage that receives it, so
     * both are always pushed and popped together.
     */
    private final Stack2<DirectoryEntry> entryQueue = new Stack2<DirectoryEntry>();
    private final Stack2<PropertyStreamMap> storageQueue = new Stack2<PropertyStreamMap>();

    public CompoundFile(Guid clsid)
    {
    	this(new PropertyStreamMap(clsid.toByteArray()));
    }

    public CompoundFile(PropertyStreamMap rootStorage)
    {
        this.rootStorage = rootStorage;
    }

    public CompoundFile(String fileName)
    {
    	loadFile(fileName);
    }

    public CompoundFile(Stream stream)
    {
        load(stream);
    }

    public final void loadFile(String fileName)
    {
    	FileStream stream = FileUtil.openRead(fileName);
    	try
    	{
    		if (LicenseState.isMeteredLicense())
    		{
    			Metered.countUsage(stream);
    		}
    		load(stream);
    	}
    	finally
    	{
    		// The stream is disposed even when counting or load throws.
    		if (stream != null)
    		{
    			stream.dispose();
    		}
    	}
    }

    public final void load(Stream stream)
    {
        Assertions.check(stream != null);

        this.stream = stream;
        this.stream.setPosition(0);
        
        // Read file header
        header = new CompoundFileHeader(new StreamReader2(stream, TextEncoding.getStreamEncoding()));

        // Load FAT
        fat = new FileAllocationTable(this.stream, header);
        // Loaded before anything else reads sectors, because the mini table read and readDirectory
        // both follow its chains.
        fat.load();

        // Read mini FAT
        miniFat = new SectorAllocationTable(readStream(header.miniFatStartSector, header.getMiniFatStreamSize(), true));

        // Load directory entries
        readDirectory();

        // Read mini stream
        DirectoryEntry rootEntry = directory.get_Item(0);
        // When the root's start sector is 4294967295, no mini stream is read and miniStream keeps
        // its previous value.
        if (rootEntry.startSector != 4294967295L)
        {
            miniStream = readStream(rootEntry.startSector, (int)rootEntry.size, true);
        }

        // Read root storage
        enqueue(rootEntry, null);
        readEntries();
    }

    public final void save(Stream stream)
    {
        Assertions.check(stream != null);
        
        // Initialize data storage
        this.stream = stream;
        header = new CompoundFileHeader();
        // Skips the first sector, for example to offset 512 with 512-byte sectors, which leaves
        // room for the header written at the end.
        this.stream.setPosition(header.getSectorLayout().getSectorSize());
        fat = new FileAllocationTable(this.stream, header);
        miniFat = new SectorAllocationTable();
        miniStream = new MemoryStream();
        directory = new DirectoryEntryList();

        // Write storage
        writeEntries(rootStorage, null);

        // Write mini stream
        if (miniStream.getLength() > 0)
        {
            // The mini stream is stored in normal sectors, and its location goes into entry 0, the
            // root that writeEntries adds first.
            directory.get_Item(0).startSector = writeStreamDefault(miniStream, true);
            directory.get_Item(0).size = miniStream.getLength();
            // The one-element array acts as an out parameter that receives the mini table's sector
            // count.
            int[] tempVar = new int[]{header.miniFatSectorCount};
            header.miniFatStartSector = writeStream(miniFat.toStream(), true, tempVar);
            header.miniFatSectorCount = tempVar[0];
        }
        else
        {
            header.miniFatStartSector = 4294967294L;
        }

        // Write directory entries
        header.directoryStartSector = writeStreamDefault(directory.toStream(header.getSectorLayout()), true);

        // Write FAT
        fat.save();

        // Write file header
        this.stream.setPosition(0);
        // Written last because it holds start sectors and counts that are known only at this
        // point.
        header.write(new StreamWriter2(this.stream, TextEncoding.getStreamEncoding()));
        this.stream.setPosition(this.stream.getLength());
    }

    public final PropertyStreamMap getRootStorage()
    {
        return rootStorage;
    }

    /**
     * Adds entries in pre-order and links them by list index: childId is the list size before the
     * first child is added, and every child except the last gets leftSiblingId equal to the list
     * size after its own subtree, which is the next sibling's index. Example: a root holding
     * storage A with stream a1, then stream B, gives root 0 with childId 1, A at 1 with childId 2,
     * a1 at 2, A.leftSiblingId 3, and B at 3.
     */
    private void writeEntries(PropertyStreamMap storage, DirectoryEntry entry)
    {
        // Add root entry
        if (entry == null)
        {
            // Only the top-level call creates this root, so it always lands at index 0.
            entry = new DirectoryEntry(ByteStringDecoder.decode(new byte[]{}), true, storage.getSettings().toByteArray());
            directory.addItem(entry);
        }

        // Set entry children
        if (storage.size() > 0)
        {
            entry.childId = directory.size();
        }
        
        // Write child entries
        int index = 0;
        for (String key : storage.getKeys())
        {
            Object pair = storage.getValue(key);
            DirectoryEntry child;

            if (pair instanceof PropertyStreamMap)
            {
            	PropertyStreamMap child_pair = (PropertyStreamMap)pair;

            	child = new DirectoryEntry(key, false, child_pair.getSettings().toByteArray());
                directory.addItem(child);
                writeEntries(child_pair, child);
            }
            else if (pair instanceof MemoryStream)
            {
            	MemoryStream child_stream = (MemoryStream)pair;

                // Create entry
                child = new DirectoryEntry(key, 2, child_stream.getLength());
                directory.addItem(child);
                
                // Write stream
                child.startSector = writeStreamDefault(child_stream, false);
            }
            else
            {
                throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
            }

            // Set entry neighbours
            if (index < storage.size() - 1)
                child.leftSiblingId = directory.size();
            
            index++;
        }
    }

    /**
     * Copies stream into the main stream with fat, or into miniStream with miniFat, pads it to
     * whole sectors and appends one table entry per sector. Each entry points its sector to the
     * next consecutive one, which holds only because table entries are appended in the same order
     * as sectors are written. For example, a 3-sector stream starting at sector 10 adds 11, 12 and
     * then 0xfffffffe. Empty input writes nothing and returns 0xfffffffe with a count of 0.
     */
    private long writeStream(Stream stream, boolean forceNormal, int[] sectorCount)
    {
        sectorCount[0] = 0;

        // Check stream size
        if (stream.getLength() == 0)
            return 0xfffffffeL;

        // Get storage for stream
        boolean useNormal = header.requiresNormalSectors(stream.getLength()) || forceNormal;
        SectorAllocationTable sat = useNormal ? this.fat : this.miniFat;
        Stream satData = useNormal ? this.stream : this.miniStream;
        int satEntrySize = useNormal ? header.getSectorLayout().getSectorSize() : 64;

        // Create storage for stream
        long startSector = header.getSectorLayout().getSectorIndex(satData.getPosition(), useNormal);

        // Write stream data
        stream.setPosition(0);
        StreamUtils.copyStream(stream, satData);

        // Write padding data
        SectorUtils.writePadding(satData, satEntrySize);

        // Count sectors
        sectorCount[0] = SectorUtils.getSectorCount(stream.getLength(), satEntrySize);

        // Write sector allocation table
        for (long sector = 1;
            sector < sectorCount[0];
            sector++)
        {
            sat.addItem(startSector + (sector));
        }

        // Write end sector
        sat.addItem(0xfffffffeL);

        // Return
        return startSector;
    }

    private long writeStreamDefault(Stream stream, boolean forceNormal)
    {
    	int sectorCount = 0;
        return writeStream(stream, forceNormal, new int[] {sectorCount });
    }

    /**
     * Follows the FAT chain from directoryStartSector and reads sectorSize/128 entries per sector,
     * for example 4 for 512-byte sectors. The reader wraps this.stream, so seeking the stream
     * moves the reader. A chain that comes back to its first sector throws, and a sector whose FAT
     * entry points to itself ends the walk after that sector is read.
     */
    private void readDirectory()
    {
        // Check header, file allocation table
        Assertions.check(header != null, ByteStringDecoder.decode(new byte[]{}));
        Assertions.check(fat != null, ByteStringDecoder.decode(new byte[]{}));

        // Create storage for directory
        directory = new DirectoryEntryList();
        StreamReader2 reader = new StreamReader2(this.stream, TextEncoding.getStreamEncoding());

        // Count directory entries per sector
        int directoryEntriesPerSector = header.getSectorLayout().getSectorSize() / 128;

        // Read directory
        for (long sector = header.directoryStartSector;
            sector != 4294967294L;
            sector = fat.getEntry(sector))
        {
            // Set position at sector start
            stream.setPosition(header.getSectorLayout().getSectorOffset(sector, true));

            // Check directory corruption - avoid infinity loop
            if (directory.size() > 0 && sector == header.directoryStartSector)
                throw new FileCorruptedException(ByteStringDecoder.decode(new byte[]{}));

            // Read all entries in sector
            for (int entry = 0;
                entry < directoryEntriesPerSector;
                entry++)
            {
                // Read entry
                directory.addItem(new DirectoryEntry(reader));
            }

            // Stop on a sector that points to itself
            if (fat.getEntry(sector) == sector)
                break;

        }
    }

    /**
     * Fills a new MemoryStream of exactly streamSize bytes from a sector chain, taking min(sector
     * size, remaining) bytes per sector; for example, 100 bytes over 64-byte mini sectors are read
     * as 64 and then 36. It seeks only when the next sector lies elsewhere and inside the data.
     * The walk ends at 0xfffffffe, at 0xfffffffd, or when all bytes are read.
     */
    private MemoryStream readStream(long startSector, int streamSize, boolean forceNormal)
    {
        // Get storage for stream
        boolean useNormal = this.header.requiresNormalSectors(streamSize) || forceNormal;
        SectorAllocationTable sat = useNormal ? this.fat : this.miniFat;
        Stream satData = useNormal ? this.stream : this.miniStream;
        int satEntrySize = useNormal ? this.header.getSectorLayout().getSectorSize() : 64;
        int readStreamSize = 0;

        // Stream data must fit into its sector storage
        if (streamSize < 0 || (satData != null && streamSize > satData.getLength()))
            throw new FileCorruptedException(ByteStringDecoder.decode(new byte[]{}));

        // Create storage for file data
    	MemoryStream stream = new MemoryStream(streamSize);
        stream.setLength(streamSize);

        // Read stream
        long currentSector = startSector;
        long currentStreamPosition = satData.getPosition();
        while (currentSector != 0xfffffffeL)
        {
            if (currentSector == 0xfffffffdL)
                break;

            // Set position to stream data block start
            long targetStreamPosition = this.header.getSectorLayout().getSectorOffset(currentSector, useNormal);
            if (currentStreamPosition != targetStreamPosition && targetStreamPosition < satData.getLength())
            {
                currentStreamPosition = targetStreamPosition;
                satData.setPosition(currentStreamPosition);
            }

            // Get data block size
            int remainingSize = streamSize - readStreamSize;
            if (remainingSize == 0)
                break;
            int blockSize = MathHelper.min(satEntrySize, remainingSize);

            // Read stream data
            if (satData.read(stream.getBuffer(), readStreamSize, blockSize) != blockSize)
                Assert.fail(ByteStringDecoder.decode(new byte[]{}));

            readStreamSize += blockSize;
            currentStreamPosition += blockSize;

            // Check next sector result
            if (currentSector < sat.size())
            {
                currentSector = sat.getEntry(currentSector);
            }
            else
            {
            	// A next sector beyond the table throws unless tryHandle accepts the exception; in
            	// that case the stream is returned with only the bytes read so far filled in.
            	AsposeException exc = new FileCorruptedException(ByteStringDecoder.decode(new byte[]{}));
                exc.setDetails(ByteStringDecoder.decode(new byte[]{}));
                if (!exc.tryHandle(ByteStringDecoder.decode(new byte[]{}), ""))
                    throw exc;
                break;
            }
        }

        // Return
        return stream;
    }

    private void enqueue(DirectoryEntry entry, PropertyStreamMap storage)
    {
        entryQueue.push(entry);
        storageQueue.push(storage);
    }

    /**
     * Depth-first walk: siblings are pushed with the same parent storage, and children with the
     * storage made for their parent. Type 5 replaces rootStorage, type 1 adds a nested storage,
     * type 2 loads a stream only when the name is absent so the first one popped wins, type 255 is
     * skipped and any other type throws. An entry reached twice triggers Assert.fail and ends the
     * walk.
     */
    private void readEntries()
    {
        // Read entries
        while (entryQueue.size() != 0)
        {
            // Remove entry from queue
            DirectoryEntry entry = entryQueue.pop();
            PropertyStreamMap storage = storageQueue.pop();

            // Check infinity loop
            if (entry.visited)
            {
                Assert.fail(ByteStringDecoder.decode(new byte[]{}));
                break;
            }

            // Set item readed
            entry.visited = true;

            // Check entry left neighbour
            DirectoryEntry readEntry;
            // Following both siblings reads the left-only chains that save writes as well as
            // two-sided sibling trees.
            readEntry = directory.findEntry(entry.leftSiblingId);
            if (readEntry != null)
                enqueue(readEntry, storage);

            // Check entry right neighbour
            readEntry = directory.findEntry(entry.rightSiblingId);
            if (readEntry != null)
                enqueue(readEntry, storage);

            // Read storage, stream
            switch (entry.type)
            {
                case 5:
                case 1:
                    // Create sub-storage
                    PropertyStreamMap subStorage = new PropertyStreamMap(entry.classId.toByteArray());

                    // Add storage to parent storage
                    if (entry.type == 5)
                        rootStorage = subStorage;
                    else
                        storage.addNested(entry.name, subStorage);

                    // Check entry children
                    readEntry = directory.findEntry(entry.childId);
                    if (readEntry != null)
                    {
                        enqueue(readEntry, subStorage);
                    }
                    break;

                case 0x02:
                    // Check if entry with same name exists
                    if (storage.getValue(entry.name) == null)
                    {
                        // Load stream
                        storage.addStream(entry.name, readStream(entry.startSector, (int)entry.size, false));
                    }
                    break;

                case 255:
                    break;

                default:
                    throw new InvalidOperationException(ByteStringDecoder.decode(new byte[]{}));
            }
        }
    }

}
